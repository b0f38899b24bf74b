/*
 * Integration test of the prepare classes against Solr started from the shipped Solr home with
 * four indexed documents, and the shared local HBase reached over Thrift. One
 * PrepareSearchAndResultModel, built once with two results per page and results sorted by id,
 * serves every search test, so expected id lists are exact. The source test stores one document in
 * HBase and reads it back through PrepareSearchAndSourceModel, then checks the empty-id and
 * not-found cases.
 */
package pl.edu.sybeto.coansys.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.protobuf.connector.DocumentWrapperHBaseConnector;
import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;
import pl.edu.sybeto.coansys.transformers.impl.HBaseClientThrift;
import pl.edu.sybeto.coansys.ui.hbase.HBaseConnector;
import pl.edu.sybeto.coansys.ui.solr.SolrConnector;
import pl.edu.sybeto.stubs.hbase.LocalHBase;
import pl.edu.sybeto.stubs.solr.LocalSolr;

/**
 * The prepare classes against a real Solr with the shipped Solr home, and a real HBase.
 */
public class PrepareModelsTest {

    private static LocalSolr solr;
    private static PrepareSearchAndResultModel search;

    @BeforeClass
    public static void indexDocuments() throws Exception {
        solr = new LocalSolr("src/main/resources/solr", 0);
        HttpSolrServer server = new HttpSolrServer(solr.getBaseUrl() + "/collection1");
        // Fixture: titles of d1, d2 and d4 contain whale, d1 and d3 are by Jane Doe, years run
        // from 2010 to 2016 and two collections are used; the expected results below follow from
        // this table.
        Object[][] docs = { { "d1", "Whale song structure", "Jane Doe", 2014, "medline" }, { "d2", "Whale migration", "John Roe", 2010, "medline" },
            { "d3", "Krill swarms", "Jane Doe", 2016, "pmc" }, { "d4", "Whale fall", "Ann Smith", 2015, "pmc" } };
        for (Object[] d : docs) {
            SolrInputDocument doc = new SolrInputDocument();
            doc.addField("id", d[0]);
            doc.addField("title", d[1]);
            doc.addField("author", d[2]);
            doc.addField("year", d[3]);
            doc.addField("collection", d[4]);
            server.add(doc);
        }
        // Commit makes the added documents searchable before any test runs.
        server.commit();
        SolrConnector connector = new SolrConnector();
        connector.setSolrAddress(solr.getBaseUrl() + "/collection1");
        // Sorting by id fixes the result order that the list assertions compare against.
        connector.setParams(Collections.singletonMap("sort", "id asc"));
        search = new PrepareSearchAndResultModel();
        search.setSolrConnector(connector);
        // Two per page makes the three whale hits span two pages.
        search.setResultsPerPage(2);
    }

    @AfterClass
    public static void stopSolr() throws Exception {
        solr.stop();
    }

    /**
     * Reads ids in returned order; it needs a non-null document list, so it is only used on
     * searches that find something.
     */
    private static List<Object> ids(SearchAndResultModel model) {
        List<Object> ids = new ArrayList<Object>();
        for (SolrDocument doc : model.getDocumentList()) {
            ids.add(doc.getFieldValue("id"));
        }
        return ids;
    }

    @Test
    public void searchCombinesFieldsAndPages() throws Exception {
        // Whale matches d1, d2 and d4, and Jane Doe matches d1 and d3; only d1 is in both, so the
        // fields must combine as AND.
        SearchAndResultModel byAuthor = new SearchAndResultModel();
        byAuthor.setSearch("whale");
        byAuthor.setAuthor("Jane Doe");
        search.prepareModel(byAuthor);
        assertEquals(List.of("d1"), ids(byAuthor));

        // Title whale gives d1 (2014, medline), d2 (2010, medline) and d4 (2015, pmc); the 2011 to
        // 2016 range drops d2 and collection pmc drops d1, leaving d4.
        SearchAndResultModel byTitleYearsAndCollection = new SearchAndResultModel();
        byTitleYearsAndCollection.setTitle("whale");
        byTitleYearsAndCollection.setYearBegin(2011);
        byTitleYearsAndCollection.setYearEnd(2016);
        byTitleYearsAndCollection.setCollection("pmc");
        search.prepareModel(byTitleYearsAndCollection);
        assertEquals(List.of("d4"), ids(byTitleYearsAndCollection));

        // Sorted whale hits are d1, d2, d4; start 2 skips the first two, so the page holds only d4
        // while numFound and the paged list's source still count all three.
        SearchAndResultModel secondPage = new SearchAndResultModel();
        secondPage.setSearch("whale");
        secondPage.setStart(2);
        search.prepareModel(secondPage);
        assertEquals(Integer.valueOf(3), secondPage.getNumFound());
        assertEquals(List.of("d4"), ids(secondPage));
        assertEquals(Integer.valueOf(2), secondPage.getRows());
        assertEquals(3, secondPage.getPagedList().getSource().size());
        assertNull(secondPage.getError());
    }

    @Test
    public void searchWithoutResultsSetsTheError() throws Exception {
        SearchAndResultModel none = new SearchAndResultModel();
        none.setSearch("narwhal");
        search.prepareModel(none);
        // Both the exact message and the null document list are checked, so changing either breaks
        // this test.
        assertEquals("No results found. We're so sorry.", none.getError());
        assertNull(none.getDocumentList());
    }

    @Test
    public void searchFieldsAreEscaped() throws Exception {
        SearchModel model = new SearchModel();
        model.setSearch("<b>whale</b>");
        model.setTitle("Fish & chips");
        model.setAuthor("O\"Neil");
        // PrepareSearchModel needs no Solr: it replaces <, >, & and double quotes in search, title
        // and author with their HTML entities in place.
        new PrepareSearchModel().prepareModel(model);
        assertEquals(List.of("&lt;b&gt;whale&lt;/b&gt;", "Fish &amp; chips", "O&quot;Neil"), List.of(model.getSearch(), model.getTitle(), model.getAuthor()));
    }

    @Test
    public void sourceShowsStoredDocumentOrItsError() throws Exception {
        int port = LocalHBase.shared().getThriftPort();
        HBaseClientThrift client = new HBaseClientThrift("127.0.0.1", port);
        client.openConnection();
        // Creates the results table that the row is stored into.
        client.createTable("results", "c", "m");
        DocumentWrapperHBaseConnector rows = new DocumentWrapperHBaseConnector();
        rows.setHbaseClient(client);
        rows.setHbaseTableName("results");
        DocumentWrapper.Builder doc = DocumentWrapper.newBuilder().setRowId("doc-1");
        doc.getDocumentMetadataBuilder().setKey("doc-1").getBasicMetadataBuilder().addTitleBuilder().setText("Whale song structure");
        doc.getMediaContainerBuilder().addMediaBuilder().setKey("scholar_record").setMediaType("pb/scholarRecord").setContent(ByteString.copyFromUtf8("x"));
        doc.getMediaContainerBuilder().addMediaBuilder().setKey("cf_json_record").setMediaType("pb/cfJsonRecord").setContent(ByteString.copyFromUtf8("{}"));
        rows.store(doc.build());
        client.closeConnection();
        PrepareSearchAndSourceModel source = new PrepareSearchAndSourceModel();
        // Builds two separate connectors on the same results table, one set as the results
        // connector and one as the originals connector, so both point at the stored row.
        for (boolean results : new boolean[] { true, false }) {
            HBaseConnector connector = new HBaseConnector();
            connector.setHost("127.0.0.1");
            connector.setPort(port);
            connector.setTable("results");
            if (results) {
                source.setHBaseResultsConnector(connector);
            } else {
                source.setHBaseOrigsConnector(connector);
            }
        }

        SearchAndSourceModel found = new SearchAndSourceModel();
        found.setDocumentId("doc-1");
        found.setDocumentType("result");
        source.prepareModel(found);
        // The metadata is checked in protobuf text form, with the metadata string as the failure
        // message, and the medias must come back in the order they were stored.
        assertTrue(found.getDocMetadata(), found.getDocMetadata().contains("text: \"Whale song structure\""));
        assertEquals(List.of("scholar_record pb/scholarRecord", "cf_json_record pb/cfJsonRecord"),
                List.of(found.getMedias()[0].getKey() + " " + found.getMedias()[0].getMediaType(),
                        found.getMedias()[1].getKey() + " " + found.getMedias()[1].getMediaType()));
        assertNull(found.getError());

        SearchAndSourceModel empty = new SearchAndSourceModel();
        // An empty id gives an error message rather than an exception, even with no document type
        // set.
        empty.setDocumentId("");
        source.prepareModel(empty);
        assertEquals("Error: Empty id.", empty.getError());

        SearchAndSourceModel missing = new SearchAndSourceModel();
        // An id that is not stored makes prepareModel throw DocumentNotFoundException instead of
        // setting the error.
        missing.setDocumentId("doc-0");
        missing.setDocumentType("orig");
        try {
            source.prepareModel(missing);
            fail("doc-0 is not stored");
        } catch (DocumentNotFoundException e) {
            // expected: the controller shows its not-found page
        }
    }
}
