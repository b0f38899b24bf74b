package pl.edu.sybeto.coansys.transformers.converters;

import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapper;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 *  A class converting OrganizationWrapper into row.
 */
public class OrganizationWrapper2Row {

    /**
     * Converts OrganizationWrapper into row.
     * 
     * @param organizationWrapper Organization wrapper to be converted
     * @return Resultant row
     */
    public static Row translate(OrganizationWrapper organizationWrapper) {
        Row row = new Row(organizationWrapper.getRowId());
        // Both columns are always added. An unset field gives its default message, which
        // serializes to zero bytes, and the reader treats those as absent.
        row.add("c", "cproto", organizationWrapper.getMediaContainer().toByteArray());
        row.add("m", "orgmproto", organizationWrapper.getOrganizationMetadata().toByteArray());
        return row;
    }
}
