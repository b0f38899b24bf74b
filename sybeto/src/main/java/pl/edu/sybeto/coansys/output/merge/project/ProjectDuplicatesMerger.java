package pl.edu.sybeto.coansys.output.merge.project;

import java.util.List;

import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper;

/**
 * Makes one ProjectWrapper from several with the same id.
 */
public interface ProjectDuplicatesMerger {

    ProjectWrapper merge(List<ProjectWrapper> duplicates);
}
