/*
 * All tests share one Thrift client and a table named wrappers with families c and m, set up once
 * before any test and dropped after the last. Row ids differ between tests, and each test deletes
 * the rows it writes to wrappers. The range reads therefore see only their own rows, whatever
 * order JUnit picks. The publication test writes to its own table through the example.
 */
package pl.edu.sybeto.coansys.protobuf.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.edu.sybeto.coansys.examples.StoreAndReadExample;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.models.DocumentProtos.Media;
import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapper;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper;
import pl.edu.sybeto.coansys.protobuf.scanner.ProtoBufScanner;
import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;
import pl.edu.sybeto.coansys.transformers.impl.HBaseClientThrift;
import pl.edu.sybeto.stubs.hbase.LocalHBase;

/**
 * Each connector round-trips its wrapper through a real HBase over Thrift; the publication
 * service stores a publication that reads back as a document.
 */
public class ConnectorsTest {

    private static HBaseClientThrift client;

    @BeforeClass
    public static void connect() throws Exception {
        client = new HBaseClientThrift("127.0.0.1", LocalHBase.shared().getThriftPort());
        client.openConnection();
        client.createTable("wrappers", "c", "m");
    }

    @AfterClass
    public static void disconnect() {
        client.deleteTable("wrappers");
        client.closeConnection();
    }

    /**
     * Stores, reads back, deletes, then expects a second get to throw, so one call covers the
     * write, the read, the delete and the not-found path. The copy read before deleting is
     * returned for comparison.
     */
    private static <T> T roundTrip(DefaultProtoBufHBaseConnector<T> connector, T wrapper, String rowId) {
        connector.setHbaseClient(client);
        connector.setHbaseTableName("wrappers");
        connector.store(wrapper);
        T read = connector.get(rowId);
        connector.delete(rowId);
        try {
            connector.get(rowId);
            // Reached only when get returns a value for a deleted key.
            fail(rowId + " was deleted");
        } catch (DocumentNotFoundException e) {
            // expected
        }
        return read;
    }

    private static Media media(String key, String content) {
        return Media.newBuilder().setKey(key).setMediaType("text/plain").setContent(ByteString.copyFromUtf8(content)).build();
    }

    @Test
    public void connectorsRoundTripTheirWrappers() {
        PersonWrapper.Builder person = PersonWrapper.newBuilder().setRowId("p1");
        person.getPersonMetadataBuilder().setKey("p1").addName("Ada Lovelace");
        person.getMediaContainerBuilder().addMedia(media("cv", "notes"));
        // Message equality compares every field, so the wrapper read back must match the original
        // field for field, media included.
        assertEquals(person.build(), roundTrip(new PersonWrapperHBaseConnector(), person.build(), "p1"));

        ProjectWrapper.Builder project = ProjectWrapper.newBuilder().setRowId("pr1");
        project.getProjectMetadataBuilder().setKey("pr1").setPersonCoordinatorId("p1").addPersonParticipantId("p2");
        assertEquals(project.build(), roundTrip(new ProjectWrapperHBaseConnector(), project.build(), "pr1"));

        OrganizationWrapper.Builder institution = OrganizationWrapper.newBuilder().setRowId("o1");
        institution.getOrganizationMetadataBuilder().setKey("o1").addName("University");
        assertEquals(institution.build(), roundTrip(new InstitutionWrapperHBaseConnector(), institution.build(), "o1"));
    }

    @Test
    public void documentConnectorReadsRangesAndScans() throws Exception {
        DocumentWrapperHBaseConnector connector = new DocumentWrapperHBaseConnector();
        connector.setHbaseClient(client);
        connector.setHbaseTableName("wrappers");
        List<DocumentWrapper> docs = new ArrayList<DocumentWrapper>();
        for (String id : new String[] { "d1", "d2", "d3" }) {
            DocumentWrapper.Builder doc = DocumentWrapper.newBuilder().setRowId(id);
            doc.getDocumentMetadataBuilder().setKey(id).getBasicMetadataBuilder().setDoi("10.1/" + id);
            doc.getMediaContainerBuilder().addMedia(media("text", "body of " + id));
            docs.add(doc.build());
        }
        connector.store(docs);

        // A null start reads from the table's start. With only d1, d2 and d3 present, limit 2
        // gives d1 and d2.
        assertEquals(docs.subList(0, 2), connector.get(null, 2));
        // The start row is inclusive, and limit 10 exceeds the two rows from d2 on, so d2 and d3
        // come back.
        assertEquals(docs.subList(1, 3), connector.get("d2", 10));
        // Naming only m:mproto keeps c:cproto out of the read, so the converter leaves the media
        // container unset.
        DocumentWrapper metadataOnly = connector.get("d3", Collections.singletonList("m:mproto"));
        assertEquals("10.1/d3", metadataOnly.getDocumentMetadata().getBasicMetadata().getDoi());
        assertFalse(metadataOnly.hasMediaContainer());

        List<DocumentWrapper> scanned = new ArrayList<DocumentWrapper>();
        // Limit 2 is the chunk size here, yet all three documents arrive. Try-with-resources
        // closes the underlying row scanner.
        try (ProtoBufScanner<DocumentWrapper> scanner = connector.getProtoBufScanner("d1", 2)) {
            for (DocumentWrapper doc : scanner) {
                scanned.add(doc);
            }
        }
        assertEquals(docs, scanned);
        connector.delete(Arrays.asList("d1", "d2", "d3"));
        // A range read with no rows at or after d1 returns an empty list instead of throwing,
        // unlike the single-row get.
        assertEquals(Collections.emptyList(), connector.get("d1", 10));
    }

    /**
     * Through the example, which stores a publication with one attachment as the service's callers
     * do.
     */
    @Test
    public void serviceStoresPublicationWithAttachment() throws Exception {
        // The example creates the publications table when absent, also stores doc-1 and doc-2
        // there, and closes its own client, leaving the shared one open.
        StoreAndReadExample.main(new String[] { "127.0.0.1", String.valueOf(LocalHBase.shared().getThriftPort()), "publications" });

        DocumentWrapperHBaseConnector connector = new DocumentWrapperHBaseConnector();
        connector.setHbaseClient(client);
        connector.setHbaseTableName("publications");
        DocumentWrapper read = connector.get("publication-1");
        assertEquals(2, read.getMediaContainer().getMediaCount());
        // These keys come from getPublicationMetadataKey and from the attachment's getKey in the
        // example.
        assertEquals(Arrays.asList("bwmeta_record", "fulltext"), Arrays.asList(read.getMediaContainer().getMedia(0).getKey(),
                read.getMediaContainer().getMedia(1).getKey()));
        assertEquals("<bwmeta/>", read.getMediaContainer().getMedia(0).getContent().toStringUtf8());
        assertEquals("Full text.", read.getMediaContainer().getMedia(1).getContent().toStringUtf8());
        // The publication reads back with no document metadata, and DocumentWrapper2Row writes
        // m:mproto only when metadata is set.
        assertFalse(read.hasDocumentMetadata());
    }
}
