/*
 * Converts OrganizationWrapper messages to and from HBase rows. toRow delegates to
 * OrganizationWrapper2Row, which stores the media container under c:cproto and the metadata under
 * m:orgmproto. toProtoBuf reads those same two columns back, parses each non-empty value and
 * rebuilds the wrapper with the row id. The column names used in the two directions must stay in
 * step, or reading back silently leaves the field unset.
 */
package pl.edu.sybeto.coansys.protobuf.converter;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import pl.edu.sybeto.coansys.models.DocumentProtos.MediaContainer;
import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationMetadata;
import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapper;
import pl.edu.sybeto.coansys.transformers.converters.OrganizationWrapper2Row;
import pl.edu.sybeto.coansys.transformers.events.ProtoBufException;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Column;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 *  Class transforming OrganizationWrapper into Row and vice versa.
 */
public class OrganizationWrapperConverter implements ProtoBufHBaseConverter<OrganizationWrapper>{

    /**
     * Converts OrganizationWrapper to Row.
     * 
     * @param organizationWrapper A Organization wrapper to be converted
     * @return A row representation
     */
    @Override
    public Row toRow(OrganizationWrapper organizationWrapper) {
        // The wrapper's row id becomes the row key, and both columns are always written; an unset
        // field yields the protobuf default instance, which serializes to zero bytes.
        return OrganizationWrapper2Row.translate(organizationWrapper);
    }

    /**
     * Converts Row to OrganizationWrapper.
     * 
     * @param row The row to be converted
     * @return An organization wrapper representation
     */
    @Override
    public OrganizationWrapper toProtoBuf(Row row) {
        
        List<Column> columns = row.getColumns();
        byte[] metadataColumnValue = null;
        byte[] contentColumnValue = null;

        // Names are compared as decoded strings; if a name appears twice the later column wins,
        // and columns with any other name are ignored.
        for(Column column : columns){
            if(new String(column.getFamilyAndQualifier()).equals("m:orgmproto"))
                metadataColumnValue = column.getValue();
            if(new String(column.getFamilyAndQualifier()).equals("c:cproto"))
                contentColumnValue = column.getValue();
        }
        
        OrganizationMetadata metadata = null;
        MediaContainer mc = null;
        // A missing or zero-length value leaves the field unset, so an empty column that toRow
        // wrote for an unset field reads back as unset.
        if(null != metadataColumnValue && metadataColumnValue.length>0)
            try {
                metadata = OrganizationMetadata.parseFrom(metadataColumnValue);
        } catch (InvalidProtocolBufferException e) {
            // Parse failures are rethrown as ProtoBufException, with the original exception kept
            // as the cause.
            throw new ProtoBufException(e.getMessage(), e);
        }
        if(null != contentColumnValue && contentColumnValue.length>0)
            try {
                mc = MediaContainer.parseFrom(contentColumnValue);
        } catch (InvalidProtocolBufferException e) {
            throw new ProtoBufException(e.getMessage(), e);
        }
        
        OrganizationWrapper.Builder builder = OrganizationWrapper.newBuilder();
        // The row key bytes are decoded with the platform default charset.
        builder.setRowId(new String(row.getId()));
        if(metadata!=null)
            builder.setOrganizationMetadata(metadata);
        if(mc!=null)
            builder.setMediaContainer(mc);
        return builder.build();
    }
}
