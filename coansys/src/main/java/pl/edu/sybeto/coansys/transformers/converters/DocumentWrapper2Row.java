package pl.edu.sybeto.coansys.transformers.converters;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 * A class converting DocumentWrapper into row.
 */
public class DocumentWrapper2Row {

    /**
     * Converts DocumentWrapper into row.
     * @param documentWrapper a DocumentWrapper to be converted
     * @return an obtained row
     */
    public static Row translate(DocumentWrapper documentWrapper) {
        Row row = new Row(documentWrapper.getRowId());
        // "c:cproto" and "m:mproto" are the columns HBaseToProtosMapper reads. Metadata is written
        // only when set, since the mapper takes any stored metadata as final and skips the media.
        row.add("c", "cproto", documentWrapper.getMediaContainer().toByteArray());
        if (documentWrapper.hasDocumentMetadata()) {
            row.add("m", "mproto", documentWrapper.getDocumentMetadata().toByteArray());
        }
        return row;
    }
}
