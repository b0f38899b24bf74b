/*
 * Merges duplicate project records by passing the list unchanged to a ProtoMerger built with an
 * identity lambda, and returns what it builds.
 */
package pl.edu.sybeto.coansys.output.merge.project;

import java.util.List;

import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper;
import pl.edu.sybeto.coansys.output.merge.ProtoMerger;

/**
 * Merges duplicates field by field, keeping every distinct repeated value.
 */
public class SimpleProjectMerger implements ProjectDuplicatesMerger {

    private final ProtoMerger merger = new ProtoMerger(message -> message);

    @Override
    public ProjectWrapper merge(List<ProjectWrapper> duplicates) {
        return merger.merge(duplicates);
    }
}
