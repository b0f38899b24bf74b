/*
 * Converts ProjectWrapper messages to and from HBase rows. toRow delegates to ProjectWrapper2Row,
 * which writes the media container to c:cproto and the project metadata to m:projmproto.
 * toProtoBuf scans the row for exactly those columns, parses whichever hold bytes and assembles
 * the wrapper with the row id. Both directions depend on the same column names, so renaming one
 * side leaves that field unset on read.
 */
package pl.edu.sybeto.coansys.protobuf.converter;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import pl.edu.sybeto.coansys.models.DocumentProtos.MediaContainer;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectMetadata;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper;
import pl.edu.sybeto.coansys.transformers.converters.ProjectWrapper2Row;
import pl.edu.sybeto.coansys.transformers.events.ProtoBufException;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Column;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 *  Class transforming ProjectWrapper into Row and vice versa.
 */
public class ProjectWrapperConverter implements ProtoBufHBaseConverter<ProjectWrapper>{

    /**
     * Converts ProjectWrapper to Row.
     * 
     * @param projectWrapper A Project wrapper to be converted
     * @return A row representation
     */
    @Override
    public Row toRow(ProjectWrapper projectWrapper) {
        // Every row gets both columns; for an unset field the stored value is the zero-byte
        // encoding of its default instance.
        return ProjectWrapper2Row.translate(projectWrapper);
    }

    /**
     * Converts Row to ProjectWrapper.
     * 
     * @param row The row to be converted
     * @return A Project wrapper representation
     */
    @Override
    public ProjectWrapper toProtoBuf(Row row) {
        
        List<Column> columns = row.getColumns();
        byte[] metadataColumnValue = null;
        byte[] contentColumnValue = null;

        // Columns are matched by family:qualifier text; unknown names are skipped and a duplicate
        // name keeps the last value seen.
        for(Column column : columns){
            if(new String(column.getFamilyAndQualifier()).equals("m:projmproto"))
                metadataColumnValue = column.getValue();
            if(new String(column.getFamilyAndQualifier()).equals("c:cproto"))
                contentColumnValue = column.getValue();
        }
        
        ProjectMetadata metadata = null;
        MediaContainer mc = null;
        // Skipping null or zero-length values means an unset field written by toRow comes back
        // unset rather than as an empty message.
        if(null != metadataColumnValue && metadataColumnValue.length>0)
            try {
                metadata = ProjectMetadata.parseFrom(metadataColumnValue);
        } catch (InvalidProtocolBufferException e) {
            // Any parse error is wrapped in ProtoBufException with its cause kept.
            throw new ProtoBufException(e.getMessage(), e);
        }
        if(null != contentColumnValue && contentColumnValue.length>0)
            try {
                mc = MediaContainer.parseFrom(contentColumnValue);
        } catch (InvalidProtocolBufferException e) {
            throw new ProtoBufException(e.getMessage(), e);
        }
        
        ProjectWrapper.Builder builder = ProjectWrapper.newBuilder();
        // The row key bytes are decoded with the platform default charset.
        builder.setRowId(new String(row.getId()));
        if(metadata!=null)
            builder.setProjectMetadata(metadata);
        if(mc!=null)
            builder.setMediaContainer(mc);
        return builder.build();
    }

}
