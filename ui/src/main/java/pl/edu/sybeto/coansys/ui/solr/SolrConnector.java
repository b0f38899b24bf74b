/*
 * Runs paged Solr queries over HTTP and adds a configured map of extra request parameters to each
 * query. Call setSolrAddress, which creates the server client, and setParams before query, because
 * query uses both.
 */
package pl.edu.sybeto.coansys.ui.solr;

import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocumentList;

public class SolrConnector {

    private String solrAddress;
    private SolrServer server;
    private Map<String, String> params;

    public SolrDocumentList query(String request, int start, int rows)
            throws SolrServerException {
        SolrQuery query = new SolrQuery();
        // Each map entry becomes a single-valued request parameter.
        for (String keyParam : params.keySet()) {
            query.add(keyParam, new String[] { params.get(keyParam) });
        }
        // start is the offset of the first hit and rows is the page size, so start 20 with rows 10
        // returns hits 21 to 30.
        query.setStart(start);
        query.setRows(rows);
        query.setQuery(request);
        QueryResponse result = server.query(query);

        return result.getResults();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getSolrAddress() {
        return solrAddress;
    }

    public void setSolrAddress(String solrAddress) {
        // A new client is built on every call, so later queries go to the new address.
        this.server = new HttpSolrServer(solrAddress);
        this.solrAddress = solrAddress;
    }
}
