/*
 * Stores seven document rows in an HBase table through the local Thrift gateway and points the
 * Crossref downloader at a local server that serves a temp copy of the sample data. It then runs
 * Augmenter.main on the table and reads each row back, comparing its media keys and, in places,
 * the added content. The rows cover a unixref answer, a JSON answer, an unknown DOI, a row already
 * holding a Crossref record, a row without a scholar record, and a served record whose DOI differs
 * from the one requested. The second test captures standard output to check the help text.
 */
package pl.edu.sybeto.commoncrawl.crossref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.models.DocumentProtos.Media;
import pl.edu.sybeto.coansys.protobuf.connector.DocumentWrapperHBaseConnector;
import pl.edu.sybeto.coansys.transformers.impl.HBaseClientThrift;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos.MetaNameP;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos.ScholarRecordP;
import pl.edu.sybeto.model.transformers.crossref.CrossrefDataDownloader;
import pl.edu.sybeto.stubs.crossref.CrossrefStandIn;
import pl.edu.sybeto.stubs.hbase.LocalHBase;

/**
 * Augmenter's main against the local HBase's Thrift gateway and the Crossref stand-in serving
 * stubs/crossref-standin/data.
 */
public class AugmenterTest {

    private static Media media(String key, byte[] content) {
        return Media.newBuilder().setKey(key).setMediaType("test").setContent(ByteString.copyFrom(content)).build();
    }

    /**
     * The DOI travels in a citation_doi meta name inside a serialized ScholarRecordP, stored under
     * the scholar_record key.
     */
    private static Media scholarRecord(String doi) {
        return media("scholar_record", ScholarRecordP.newBuilder().setUrl("http://example.org/" + doi)
                .addMetaName(MetaNameP.newBuilder().setName("citation_doi").setContent(doi)).build().toByteArray());
    }

    /**
     * Media are added in argument order, and the key lists compared below depend on that order.
     */
    private static DocumentWrapper doc(String id, Media... media) {
        DocumentWrapper.Builder doc = DocumentWrapper.newBuilder().setRowId(id);
        for (Media m : media) {
            doc.getMediaContainerBuilder().addMedia(m);
        }
        return doc.build();
    }

    private static List<String> keys(DocumentWrapper doc) {
        List<String> keys = new ArrayList<String>();
        for (Media m : doc.getMediaContainer().getMediaList()) {
            keys.add(m.getKey());
        }
        return keys;
    }

    @Test
    public void addsCrossrefRecordsToDocumentsWithDoi() throws Exception {
        // The stand-in's data, and the krill record served as the record of its journal's DOI too.
        Path data = Files.createTempDirectory("crossref");
        for (Path record : Files.newDirectoryStream(Paths.get("../stubs/crossref-standin/data"))) {
            Files.copy(record, data.resolve(record.getFileName()));
        }
        Files.copy(data.resolve("10.5555_krill.102.xml"), data.resolve("10.5555_polarplankton.xml"));
        // Port 0 is passed, and the real port is read back from getPort to build the downloader's
        // address.
        CrossrefStandIn crossref = new CrossrefStandIn(data, 0);
        // The downloader reads its address from this system property, so it is set before
        // Augmenter.main runs.
        System.setProperty(CrossrefDataDownloader.ADDRESS_PROPERTY, "http://127.0.0.1:" + crossref.getPort());
        int port = LocalHBase.shared().getThriftPort();
        HBaseClientThrift client = new HBaseClientThrift("127.0.0.1", port);
        client.openConnection();
        // Creates the table with families c and m before any row is stored.
        client.createTable("augmented", "c", "m");
        DocumentWrapperHBaseConnector connector = new DocumentWrapperHBaseConnector();
        connector.setHbaseClient(client);
        connector.setHbaseTableName("augmented");
        connector.store(doc("a-unixref", scholarRecord("10.1234/whale.1")));
        connector.store(doc("b-json", scholarRecord("10.1234/storm.2")));
        connector.store(doc("c-unknown", scholarRecord("10.9999/unknown")));
        // This row already holds a cf_json_record and must come out unchanged.
        connector.store(doc("d-done", scholarRecord("10.1234/whale.1"), media("cf_json_record", "{}".getBytes())));
        connector.store(doc("e-no-record", media("pdf", "%PDF".getBytes())));
        connector.store(doc("f-journal-doi-first", scholarRecord("10.5555/krill.102")));
        // The file served for this DOI is the krill record, whose own DOI differs; the expected
        // outcome is that nothing is attached.
        connector.store(doc("g-other-doi", scholarRecord("10.5555/polarplankton")));

        // The arguments are host, Thrift port and table name; main has finished before the server
        // is stopped and the rows are read.
        Augmenter.main(new String[] { "-h", "127.0.0.1", "-po", String.valueOf(port), "-t", "augmented" });
        crossref.stop();

        DocumentWrapper a = connector.get("a-unixref");
        assertEquals(List.of("scholar_record", "cf_unixref_record"), keys(a));
        assertTrue(a.getMediaContainer().getMedia(1).getContent().toStringUtf8().contains("<doi>10.1234/whale.1</doi>"));
        DocumentWrapper b = connector.get("b-json");
        assertEquals(List.of("scholar_record", "cf_json_record"), keys(b));
        assertTrue(b.getMediaContainer().getMedia(1).getContent().toStringUtf8().contains("Storm sensing"));
        // The server has no record for the unknown DOI, so only the original media remain.
        assertEquals(List.of("scholar_record"), keys(connector.get("c-unknown")));
        assertEquals(List.of("scholar_record", "cf_json_record"), keys(connector.get("d-done")));
        assertEquals(List.of("pdf"), keys(connector.get("e-no-record")));
        assertEquals(List.of("scholar_record", "cf_unixref_record"), keys(connector.get("f-journal-doi-first")));
        assertEquals(List.of("scholar_record"), keys(connector.get("g-other-doi")));
        client.closeConnection();
    }

    @Test
    public void helpPrintsUsage() {
        // Standard output is restored in finally, so a failing main does not leave later tests
        // writing into the buffer.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            Augmenter.main(new String[] { "-he" });
        } finally {
            System.setOut(stdout);
        }
        // The captured text is the assertion message, so a failure shows what was printed.
        assertTrue(out.toString(), out.toString().startsWith("usage: Augmenter"));
        assertTrue(out.toString(), out.toString().contains("-po,--port <arg>"));
    }
}
