package pl.edu.sybeto.model.transformers.coansys;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapperOrBuilder;
import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapperOrBuilder;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapperOrBuilder;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapperOrBuilder;

/**
 * The entities read from one record, of each kind in the order they were added. Built messages
 * and builders may be mixed.
 */
public class MultiTypeParseResult {

    private final List<DocumentWrapperOrBuilder> documents = new ArrayList<DocumentWrapperOrBuilder>();
    private final List<PersonWrapperOrBuilder> persons = new ArrayList<PersonWrapperOrBuilder>();
    private final List<OrganizationWrapperOrBuilder> organizations = new ArrayList<OrganizationWrapperOrBuilder>();
    private final List<ProjectWrapperOrBuilder> projects = new ArrayList<ProjectWrapperOrBuilder>();

    public void add(DocumentWrapperOrBuilder document) {
        documents.add(document);
    }

    public void add(PersonWrapperOrBuilder person) {
        persons.add(person);
    }

    public void add(OrganizationWrapperOrBuilder organization) {
        organizations.add(organization);
    }

    public void add(ProjectWrapperOrBuilder project) {
        projects.add(project);
    }

    public List<DocumentWrapperOrBuilder> getDocuments() {
        return documents;
    }

    public List<PersonWrapperOrBuilder> getPersons() {
        return persons;
    }

    public List<OrganizationWrapperOrBuilder> getOrganizations() {
        return organizations;
    }

    public List<ProjectWrapperOrBuilder> getProjects() {
        return projects;
    }
}
