package pl.edu.sybeto.stubs.solr;

import java.nio.file.Files;

import org.apache.solr.client.solrj.embedded.JettySolrRunner;

/**
 * Local host for runs and tests, not project code: a real Solr 4.10.4 (JettySolrRunner) on
 * 127.0.0.1 with the given Solr home; the index lives in a temporary folder. main prints the
 * address and runs until stopped. Arguments: Solr home, optional port (a free one by default).
 */
public class LocalSolr {

    private final JettySolrRunner jetty;

    public LocalSolr(String solrHome, int port) throws Exception {
        jetty = new JettySolrRunner(solrHome, "/solr", port);
        jetty.setDataDir(Files.createTempDirectory("solr-data").toString());
        jetty.start();
    }

    /**
     * The address of the Solr web application, such as http://127.0.0.1:8983/solr.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + jetty.getLocalPort() + "/solr";
    }

    public void stop() throws Exception {
        jetty.stop();
    }

    public static void main(String[] args) throws Exception {
        LocalSolr solr = new LocalSolr(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("solr: " + solr.getBaseUrl());
        System.out.println("running; stop with Ctrl-C");
        Thread.currentThread().join();
    }
}
