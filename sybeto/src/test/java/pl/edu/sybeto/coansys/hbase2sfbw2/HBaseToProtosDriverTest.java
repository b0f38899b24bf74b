/*
 * Rows are written into an "export" table of the shared local HBase through the Thrift client and
 * the document connector. The driver then runs through ToolRunner, and its step files under
 * `/export` are read back per entity kind into maps keyed by id. Each row carries one or more
 * media whose keys name their format (scholar, Crossref unixref, OpenAIRE, PBN), and the
 * assertions check what each format contributes to documents, persons, projects and organizations.
 */
package pl.edu.sybeto.coansys.hbase2sfbw2;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.util.ToolRunner;
import org.junit.Test;

import pl.edu.sybeto.coansys.models.DocumentProtos.BasicMetadata;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentMetadata;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.models.DocumentProtos.Media;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectMetadata;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper;
import pl.edu.sybeto.coansys.protobuf.connector.DocumentWrapperHBaseConnector;
import pl.edu.sybeto.coansys.transformers.TransformersTest;
import pl.edu.sybeto.coansys.transformers.impl.HBaseClientThrift;
import pl.edu.sybeto.commoncrawl.filters.StepFiles;
import pl.edu.sybeto.commoncrawl.filters.examples.ExampleRecords;
import pl.edu.sybeto.stubs.hbase.LocalHBase;

/**
 * The export through its driver on the local runner, over a table of the local HBase.
 */
public class HBaseToProtosDriverTest {

    /**
     * Every medium gets the media type "test". The content bytes are copied into a ByteString.
     */
    private static Media media(String key, byte[] content) {
        return Media.newBuilder().setKey(key).setMediaType("test").setContent(ByteString.copyFrom(content)).build();
    }

    /**
     * Wraps an example record, built from alternating field names and values, as a scholar_record
     * medium.
     */
    private static Media scholar(String... namesAndContents) {
        return media("scholar_record", ExampleRecords.record("http://example.org/", namesAndContents).toByteArray());
    }

    private static DocumentWrapper.Builder row(String id, Media... media) {
        DocumentWrapper.Builder row = DocumentWrapper.newBuilder().setRowId(id);
        row.getMediaContainerBuilder().addAllMedia(List.of(media));
        return row;
    }

    /**
     * A TreeMap keeps the ids sorted, so the key lists compared below come out in a fixed order.
     * copyBytes takes only the value's valid bytes.
     */
    private static Map<String, byte[]> output(Configuration conf, String dir) throws Exception {
        Map<String, byte[]> byId = new TreeMap<String, byte[]>();
        for (Writable[] pair : StepFiles.read(conf, new Path(dir))) {
            byId.put(pair[0].toString(), ((BytesWritable) pair[1]).copyBytes());
        }
        return byId;
    }

    /**
     * OpenAIRE rows are keyed by the translated ids of their entities, so a project row and the
     * project a result names become one project.
     */
    @Test
    public void exportsDocumentsPersonsProjectsAndOrganizations() throws Exception {
        LocalHBase hbase = LocalHBase.shared();
        HBaseClientThrift client = new HBaseClientThrift("127.0.0.1", hbase.getThriftPort());
        client.openConnection();
        // The connection must be open before the table is made, and it is closed only after all
        // rows are stored.
        client.createTable("export", "c", "m");
        DocumentWrapperHBaseConnector rows = new DocumentWrapperHBaseConnector();
        rows.setHbaseClient(client);
        rows.setHbaseTableName("export");
        DocumentWrapper.Builder stored = DocumentWrapper.newBuilder().setRowId("stored");
        stored.getDocumentMetadataBuilder().getBasicMetadataBuilder().addTitleBuilder().setText("Stored title");
        stored.getMediaContainerBuilder().addMedia(media("pdf", new byte[] { 1 }));
        // The stored row already has metadata and a pdf. The "untitled" row lacks a title and
        // "no-author" lacks an author. The OpenAIRE rows are keyed by prefixed entity ids.
        for (DocumentWrapper.Builder row : List.of(stored,
                row("gs", scholar("citation_title", "Whale song structure", "citation_author", "Doe, Jane", "citation_doi", "10.1234/whale.1"),
                        media("cf_unixref_record", TransformersTest.record("10.1234_whale.1.xml"))),
                row("untitled", scholar("citation_author", "Roe, John", "citation_doi", "10.1/x")),
                row("no-author", scholar("citation_title", "Anonymous")),
                row(TransformersTest.OAF + "50|od_1::result1", media("openaire_record", TransformersTest.record("oaf-result.xml"))),
                row(TransformersTest.OAF + "40|corda::p7", media("openaire_record", TransformersTest.record("oaf-project.xml"))),
                row("pbn", media("pbn_record", TransformersTest.record("pbn.xml"))))) {
            rows.store(row.build());
        }
        client.closeConnection();
        Configuration conf = new Configuration(hbase.getConfiguration());

        // The driver takes the table name and the output directory. An exit code of 0 means the
        // run succeeded. It gets its own copy of the configuration.
        assertEquals(0, ToolRunner.run(new Configuration(conf), new HBaseToProtosDriver(), new String[] { "export", "/export" }));

        Map<String, byte[]> documents = output(conf, "/export/DOCUMENT");
        // The untitled and author-less rows must not appear among the documents. The other four
        // must, in sorted id order.
        assertEquals(List.of("gs", TransformersTest.OAF + "50|od_1::result1", "pbn", "stored"), List.copyOf(documents.keySet()));
        DocumentMetadata storedMetadata = DocumentWrapper.parseFrom(documents.get("stored")).getDocumentMetadata();
        // The stored row keeps its row id as key and takes the table name as its collection.
        assertEquals(List.of("stored", "export"), List.of(storedMetadata.getKey(), storedMetadata.getCollection(0)));
        BasicMetadata gs = DocumentWrapper.parseFrom(documents.get("gs")).getDocumentMetadata().getBasicMetadata();
        // The journal is not among the scholar fields, and the scholar record names one author
        // while two are expected. So the row's unixref medium must add to the scholar record.
        assertEquals(List.of("Whale song structure", "Jane", "Doe", "Marine Acoustics", "gs"), List.of(gs.getTitle(0).getText(),
                gs.getAuthor(0).getForenames(), gs.getAuthor(0).getSurname(), gs.getJournal(), gs.getAuthor(0).getDocId()));
        assertEquals(2, gs.getAuthorCount());

        Map<String, byte[]> persons = output(conf, "/export/PERSON");
        // Exactly four persons are expected across all sources.
        assertEquals(4, persons.size());
        String jane = TransformersTest.OAF + "30|od_1::jane";
        assertEquals(List.of("Jane Doe"), PersonWrapper.parseFrom(persons.get(jane)).getPersonMetadata().getNameList());
        ProjectMetadata project = ProjectWrapper.parseFrom(
                output(conf, "/export/PROJECT").get(TransformersTest.OAF + "40|corda::p7")).getProjectMetadata();
        assertEquals(List.of("Dolphin project"), project.getTitleList());
        // The project's coordinator is the same person id as the OpenAIRE person, which shows that
        // the ids were translated into one key space.
        assertEquals(jane, project.getPersonCoordinatorId());
        // The PBN organization id is the one PbnId.idOf builds for institution "u42".
        assertEquals(List.of(TransformersTest.OAF + "20|od_1::uni", "http://comac.sybeto.edu.pl/elements/pbn/institution/u42"),
                List.copyOf(output(conf, "/export/ORGANIZATION").keySet()));
    }
}
