/*
 * Converts PersonWrapper messages to and from HBase rows. toRow delegates to PersonWrapper2Row,
 * which writes the media container to c:cproto and the person metadata to m:projmproto. toProtoBuf
 * looks for exactly those two columns, parses any non-empty value and rebuilds the wrapper around
 * the row id. Changing a column name on one side only leaves that field unset on read.
 */
package pl.edu.sybeto.coansys.protobuf.converter;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import pl.edu.sybeto.coansys.models.DocumentProtos.MediaContainer;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonMetadata;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.transformers.converters.PersonWrapper2Row;
import pl.edu.sybeto.coansys.transformers.events.ProtoBufException;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Column;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 *  Class transforming PersonWrapper into Row and vice versa.
 */
public class PersonWrapperConverter implements ProtoBufHBaseConverter<PersonWrapper>{

    /**
     * Converts PersonWrapper to Row.
     * 
     * @param personWrapper A Person wrapper to be converted
     * @return A row representation
     */
    @Override
    public Row toRow(PersonWrapper personWrapper) {
        // Both columns are always written; an unset field serializes as its default instance,
        // which is zero bytes.
        return PersonWrapper2Row.translate(personWrapper);
    }

    /**
     * Converts Row to PersonWrapper.
     * 
     * @param row The row to be converted
     * @return A person wrapper representation
     */
    @Override
    public PersonWrapper toProtoBuf(Row row) {
        
        List<Column> columns = row.getColumns();
        byte[] metadataColumnValue = null;
        byte[] contentColumnValue = null;

        for(Column column : columns){
            // The qualifier projmproto matches the one PersonWrapper2Row writes for person
            // metadata; a repeated name keeps the last column seen.
            if(new String(column.getFamilyAndQualifier()).equals("m:projmproto"))
                metadataColumnValue = column.getValue();
            if(new String(column.getFamilyAndQualifier()).equals("c:cproto"))
                contentColumnValue = column.getValue();
        }
        
        PersonMetadata metadata = null;
        MediaContainer mc = null;
        // A null or zero-length value leaves the field unset, so an unset field round-trips as
        // unset.
        if(null != metadataColumnValue && metadataColumnValue.length>0)
            try {
                metadata = PersonMetadata.parseFrom(metadataColumnValue);
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes surface as ProtoBufException carrying the parser's message and
            // cause.
            throw new ProtoBufException(e.getMessage(), e);
        }
        if(null != contentColumnValue && contentColumnValue.length>0)
            try {
                mc = MediaContainer.parseFrom(contentColumnValue);
        } catch (InvalidProtocolBufferException e) {
            throw new ProtoBufException(e.getMessage(), e);
        }
        
        PersonWrapper.Builder builder = PersonWrapper.newBuilder();
        // The row key is decoded with the platform default charset.
        builder.setRowId(new String(row.getId()));
        if(metadata!=null)
            builder.setPersonMetadata(metadata);
        if(mc!=null)
            builder.setMediaContainer(mc);
        return builder.build();
    }

}
