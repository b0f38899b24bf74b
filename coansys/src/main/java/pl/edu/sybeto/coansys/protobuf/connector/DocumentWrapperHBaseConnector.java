/*
 * Fixes the generic connector to DocumentWrapper by installing a DocumentWrapperConverter in the
 * constructor, so callers only set the client and the table name before use.
 */
package pl.edu.sybeto.coansys.protobuf.connector;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.protobuf.converter.DocumentWrapperConverter;

/**
 *
 * @see pl.edu.sybeto.coansys.protobuf.connector.DefaultProtoBufHBaseConnector
 */
public class DocumentWrapperHBaseConnector extends DefaultProtoBufHBaseConnector<DocumentWrapper> {

    public DocumentWrapperHBaseConnector()
    {
        super();
        this.setConverter(new DocumentWrapperConverter());
    }
}
