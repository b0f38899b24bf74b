/*
 * Merges duplicate organization records by handing the whole list to one ProtoMerger, which is
 * created with an identity lambda, and returning its result.
 */
package pl.edu.sybeto.coansys.output.merge.organization;

import java.util.List;

import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapper;
import pl.edu.sybeto.coansys.output.merge.ProtoMerger;

/**
 * Merges duplicates field by field, keeping every distinct repeated value.
 */
public class SimpleOrganizationMerger implements OrganizationDuplicatesMerger {

    /**
     * One merger per instance, reused across calls.
     */
    private final ProtoMerger merger = new ProtoMerger(message -> message);

    @Override
    public OrganizationWrapper merge(List<OrganizationWrapper> duplicates) {
        return merger.merge(duplicates);
    }
}
