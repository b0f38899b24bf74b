/*
 * Runs the document connector and the publication service against one HBase Thrift client, in the
 * order they need. The connection opens first, and the table is created with families c and m when
 * it is absent. The connector gets the client and table before its writes, and the service gets
 * the same client and table. Reads go through the connector after all writes, and the connection
 * closes last.
 */
package pl.edu.sybeto.coansys.examples;

import com.google.protobuf.TextFormat;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.protobuf.connector.DocumentWrapperHBaseConnector;
import pl.edu.sybeto.coansys.transformers.PublicationAttachment;
import pl.edu.sybeto.coansys.transformers.PublicationData;
import pl.edu.sybeto.coansys.transformers.impl.HBaseClientThrift;
import pl.edu.sybeto.coansys.transformers.impl.PublicationAnalysisServiceImpl;

/**
 * Example: stores two documents and a publication over HBase Thrift and prints what reads back.
 * Arguments: host port [table].
 */
public class StoreAndReadExample {

    public static void main(String[] args) {
        String table = args.length > 2 ? args[2] : "example_documents";
        // args[0] and args[1] are required: fewer than two arguments throws
        // ArrayIndexOutOfBoundsException, and a port that is not a number throws
        // NumberFormatException here.
        HBaseClientThrift client = new HBaseClientThrift(args[0], Integer.parseInt(args[1]));
        client.openConnection();
        if (!client.isTableExists(table)) {
            // Families c and m match the columns c:cproto and m:mproto that DocumentWrapper2Row
            // writes.
            client.createTable(table, "c", "m");
        }
        DocumentWrapperHBaseConnector connector = new DocumentWrapperHBaseConnector();
        connector.setHbaseClient(client);
        connector.setHbaseTableName(table);
        for (String id : new String[] { "doc-1", "doc-2" }) {
            DocumentWrapper.Builder doc = DocumentWrapper.newBuilder().setRowId(id);
            // Only metadata is set, so the media container is the empty default.
            // DocumentWrapper2Row stores its zero-byte serialization in c:cproto, and
            // DocumentWrapperConverter skips empty values, so these documents read back with no
            // media container.
            doc.getDocumentMetadataBuilder().setKey(id).getBasicMetadataBuilder().addTitleBuilder().setText("Title of " + id);
            connector.store(doc.build());
        }

        new PublicationAnalysisServiceImpl(client, table, "c", "m").storePublications(
                Collections.<PublicationData> singletonList(new PublicationData() {
                    public String getId() {
                        return "publication-1";
                    }

                    public String getPublicationMetadataKey() {
                        return "bwmeta_record";
                    }

                    public String getPublicationMetadataFormat() {
                        return "text/xml";
                    }

                    public InputStream getPublicationMetadata() {
                        return new ByteArrayInputStream("<bwmeta/>".getBytes());
                    }

                    public Collection<PublicationAttachment> getPublicationContents() {
                        return Arrays.<PublicationAttachment> asList(new PublicationAttachment() {
                            public String getKey() {
                                return "fulltext";
                            }

                            public String getMimeType() {
                                return "text/plain";
                            }

                            public InputStream getData() {
                                return new ByteArrayInputStream("Full text.".getBytes());
                            }
                        });
                    }
                }));

        // A null start row makes the connector start from the empty key, which is the table's
        // start. Limit 10 covers the three rows written here, doc-1, doc-2 and publication-1,
        // returned in key order.
        for (DocumentWrapper doc : connector.get(null, 10)) {
            System.out.println(TextFormat.printToString(doc));
        }
        client.closeConnection();
    }
}
