package pl.edu.sybeto.coansys.protobuf.converter;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentMetadata;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.models.DocumentProtos.MediaContainer;
import pl.edu.sybeto.coansys.transformers.converters.DocumentWrapper2Row;
import pl.edu.sybeto.coansys.transformers.events.ProtoBufException;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Column;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 *  Class transforming DocumentWrapper into Row and vice versa.
 */
public class DocumentWrapperConverter implements ProtoBufHBaseConverter<DocumentWrapper> {

    /**
     * Converts DocumentWrapper to Row.
     * 
     * @param doc A document wrapper to be converted
     * @return A row representation
     */
    @Override
    public Row toRow(DocumentWrapper doc) {
        return DocumentWrapper2Row.translate(doc);
    }

    /**
     * Converts Row to DocumentWrapper, reading the "m:mproto" and "c:cproto" columns that
     * DocumentWrapper2Row writes. Missing or empty values leave their field unset.
     * 
     * @param row The row to be converted
     * @return A document wrapper representation
     */
    @Override
    public DocumentWrapper toProtoBuf(Row row) {
        DocumentWrapper.Builder dwb = DocumentWrapper.newBuilder();
        dwb.setRowId(new String(row.getId()));
        try {
            for (Column column : row.getColumns()) {
                String name = new String(column.getFamilyAndQualifier());
                byte[] value = column.getValue();
                if (value == null || value.length == 0) {
                    continue;
                }
                if (name.equals("m:mproto")) {
                    dwb.setDocumentMetadata(DocumentMetadata.parseFrom(value));
                } else if (name.equals("c:cproto")) {
                    dwb.setMediaContainer(MediaContainer.parseFrom(value));
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw new ProtoBufException(e.getMessage(), e);
        }
        return dwb.build();
    }
}
