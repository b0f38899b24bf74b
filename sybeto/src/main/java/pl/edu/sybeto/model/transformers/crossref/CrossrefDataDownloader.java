package pl.edu.sybeto.model.transformers.crossref;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Downloads the Crossref records of a DOI: the unixref XML and the works JSON. The address comes
 * from setup or, when none is given there, from the system property crossref.address, by default
 * the public Crossref API.
 */
public class CrossrefDataDownloader {

    private static final Logger log = LoggerFactory.getLogger(CrossrefDataDownloader.class);
    public static final String ADDRESS_PROPERTY = "crossref.address";
    static final String DEFAULT_ADDRESS = "https://api.crossref.org";

    private String address;
    private String authorization;

    /**
     * @param address the Crossref address, or null for the crossref.address setting
     * @param user user name sent with each request, if any
     * @param password the user's password
     */
    public void setup(String address, String user, String password) {
        this.address = address != null ? address : System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS);
        this.authorization = user == null ? null
                : "Basic " + Base64.getEncoder().encodeToString((user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the unixref record, or null when the answer is no record of this DOI (an error
     * document, another DOI, no XML).
     *
     * @throws FileNotFoundException when Crossref doesn't know the DOI
     */
    public byte[] downloadUnixrefAndCheckCorrecteness(String doi) throws FileNotFoundException {
        byte[] body = download(doi, "/transform/application/vnd.crossref.unixref+xml");
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document xml = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            // A journal record holds the journal's and the doi_data before the article's.
            NodeList articles = xml.getElementsByTagName("journal_article");
            NodeList dois = (articles.getLength() > 0 ? (Element) articles.item(0) : xml.getDocumentElement()).getElementsByTagName("doi");
            if (xml.getElementsByTagName("error").getLength() == 0 && dois.getLength() > 0
                    && doi.trim().equalsIgnoreCase(dois.item(0).getTextContent().trim())) {
                return body;
            }
        } catch (Exception e) {
            log.warn("No unixref record for " + doi, e);
        }
        return null;
    }

    /**
     * Returns the works record, or null when the answer is not an "ok" record of this DOI.
     *
     * @throws FileNotFoundException when Crossref doesn't know the DOI
     */
    public byte[] downloadCrossrefJson(String doi) throws FileNotFoundException {
        byte[] body = download(doi, "");
        try {
            JsonNode json = new ObjectMapper().readTree(new ByteArrayInputStream(body));
            if ("ok".equals(json.path("status").getTextValue())
                    && doi.trim().equalsIgnoreCase(json.path("message").path("DOI").getTextValue())) {
                return body;
            }
        } catch (IOException e) {
            log.warn("No JSON record for " + doi, e);
        }
        return null;
    }

    /**
     * An unknown DOI answers 404, which HttpURLConnection reports as FileNotFoundException; other
     * failures give an empty body.
     */
    private byte[] download(String doi, String suffix) throws FileNotFoundException {
        try {
            URL url = new URL(address + "/works/" + URLEncoder.encode(doi.trim(), "UTF-8").replace("%2F", "/") + suffix);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            try (InputStream in = connection.getInputStream()) {
                return IOUtils.toByteArray(in);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            log.error("Download failed for " + doi, e);
            return new byte[0];
        }
    }
}
