/*
 * Runs one search and one source lookup from the command line through the UI's prepare classes and
 * prints what they put into the models. A SolrConnector feeds PrepareSearchAndResultModel, and two
 * HBaseConnector instances on the same host and port but different tables feed
 * PrepareSearchAndSourceModel.
 */
package pl.edu.sybeto.coansys.ui.examples;

import java.util.Collections;

import org.apache.solr.common.SolrDocument;

import pl.edu.sybeto.coansys.ui.hbase.HBaseConnector;
import pl.edu.sybeto.coansys.ui.model.MediaModel;
import pl.edu.sybeto.coansys.ui.model.PrepareSearchAndResultModel;
import pl.edu.sybeto.coansys.ui.model.PrepareSearchAndSourceModel;
import pl.edu.sybeto.coansys.ui.model.SearchAndResultModel;
import pl.edu.sybeto.coansys.ui.model.SearchAndSourceModel;
import pl.edu.sybeto.coansys.ui.solr.SolrConnector;

/**
 * Example: wires the UI's model layer as its controllers would, runs a search and a source lookup,
 * and prints both models. Arguments: Solr core address, HBase host, Thrift port, results table,
 * originals table, search text, author, document id (of the results table).
 */
public class SearchExample {

    /**
     * Only sets the bean properties; a non-numeric port string fails here with
     * NumberFormatException.
     */
    private static HBaseConnector hbase(String host, String port, String table) {
        HBaseConnector connector = new HBaseConnector();
        connector.setHost(host);
        connector.setPort(Integer.parseInt(port));
        connector.setTable(table);
        return connector;
    }

    public static void main(String[] args) throws Exception {
        SolrConnector solr = new SolrConnector();
        solr.setSolrAddress(args[0]);
        // The Solr fl parameter limits returned fields to these four, so id, title and year are
        // there for printing below.
        solr.setParams(Collections.singletonMap("fl", "id,title,author,year"));

        PrepareSearchAndResultModel search = new PrepareSearchAndResultModel();
        search.setSolrConnector(solr);
        // Ten results per page decides the page count printed below.
        search.setResultsPerPage(10);
        SearchAndResultModel results = new SearchAndResultModel();
        results.setSearch(args[5]);
        results.setAuthor(args[6]);
        search.prepareModel(results);
        System.out.println("search: " + results.getSearch() + ", author: " + results.getAuthor());
        System.out.println("found: " + results.getNumFound() + ", error: " + results.getError() + ", pages: "
                + results.getPagedList().getPageCount());
        // The document list stays null when nothing was found, as the search test shows, so it is
        // checked before looping.
        if (results.getDocumentList() != null) {
            for (SolrDocument doc : results.getDocumentList()) {
                System.out.println("  " + doc.getFieldValue("id") + " " + doc.getFieldValue("title") + " " + doc.getFieldValue("year"));
            }
        }

        PrepareSearchAndSourceModel source = new PrepareSearchAndSourceModel();
        source.setHBaseResultsConnector(hbase(args[1], args[2], args[3]));
        // Same host and port as the results connector, but args[4] names the table of originals.
        source.setHBaseOrigsConnector(hbase(args[1], args[2], args[4]));
        SearchAndSourceModel document = new SearchAndSourceModel();
        document.setDocumentId(args[7]);
        document.setDocumentType("result");
        source.prepareModel(document);
        System.out.println("source of " + document.getDocumentId() + ", error: " + document.getError());
        System.out.println(document.getDocMetadata());
        // Medias are checked for null before each key and media type is printed.
        if (document.getMedias() != null) {
            for (MediaModel media : document.getMedias()) {
                System.out.println("  media " + media.getKey() + " " + media.getMediaType());
            }
        }
    }
}
