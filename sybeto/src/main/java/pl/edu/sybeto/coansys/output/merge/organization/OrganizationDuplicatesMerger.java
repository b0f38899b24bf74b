package pl.edu.sybeto.coansys.output.merge.organization;

import java.util.List;

import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapper;

/**
 * Makes one OrganizationWrapper from several with the same id.
 */
public interface OrganizationDuplicatesMerger {

    OrganizationWrapper merge(List<OrganizationWrapper> duplicates);
}
