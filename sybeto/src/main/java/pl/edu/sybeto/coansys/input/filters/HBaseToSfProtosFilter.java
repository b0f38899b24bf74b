package pl.edu.sybeto.coansys.input.filters;

import org.apache.hadoop.mapreduce.Mapper;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapperOrBuilder;
import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapperOrBuilder;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapperOrBuilder;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapperOrBuilder;

/**
 * Decides which entities the export writes. Every kind passes unless a filter says otherwise.
 */
public abstract class HBaseToSfProtosFilter {

    public abstract String getName();

    /**
     * Reads the filter's settings from the job; there are none by default.
     */
    public void setupFilterFromContext(Mapper.Context context) {
    }

    public boolean shouldDocumentBeSavedToSequenceFile(DocumentWrapperOrBuilder document) {
        return true;
    }

    public boolean shouldPersonBeSavedToSequenceFile(PersonWrapperOrBuilder person) {
        return true;
    }

    public boolean shouldOrganizationBeSavedToSequenceFile(OrganizationWrapperOrBuilder organization) {
        return true;
    }

    public boolean shouldProjectBeSavedToSequenceFile(ProjectWrapperOrBuilder project) {
        return true;
    }
}
