/*
 * Checks the two blog processors against small pages built in memory. It covers which URLs each
 * processor counts as an entry, and which metadata, parent and media each fills in. It also checks
 * that an author gets the same person id across name variants of one writer and a different one
 * for another writer. Pages go through crawler4j's Parser as in a crawl, so the processors see
 * real parse data.
 */
package pl.edu.sybeto.coansys.coansys.io.blog.crawler.sitesCheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.crawler4j.crawler.CrawlConfig;
import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.parser.Parser;
import edu.uci.ics.crawler4j.url.WebURL;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import pl.edu.sybeto.coansys.models.DocumentProtos.Author;
import pl.edu.sybeto.coansys.models.DocumentProtos.BasicMetadata;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentMetadata;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;

/**
 * Both processors on pages parsed by crawler4j's own parser.
 */
public class BlogsProcessorsTest {

    private static WebURL url(String address) {
        WebURL url = new WebURL();
        url.setURL(address);
        return url;
    }

    /**
     * Wraps the head and body fragments in a minimal HTML document, sets it as UTF-8 HTML content
     * and parses it, giving a Page in the state a crawl would leave it.
     */
    private static Page page(String address, String head, String body) throws Exception {
        Page page = new Page(url(address));
        page.setContentData(("<html><head>" + head + "</head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        page.setContentType("text/html");
        page.setContentCharset("UTF-8");
        new Parser(new CrawlConfig()).parse(page, address);
        return page;
    }

    /**
     * Reads the first external id of the first author, so a document with no authors or no author
     * ids fails here with an IndexOutOfBoundsException.
     */
    private static String personId(DocumentWrapper doc) {
        return doc.getDocumentMetadata().getBasicMetadata().getAuthor(0).getExtId(0).getValue();
    }

    @Test
    public void sciamProcessorBuildsBlogEntry() throws Exception {
        SciamBlogsProcessor processor = new SciamBlogsProcessor();
        // An entry needs a post slug under the blog path on the site's host; the blog's about
        // page, the bare blog path and the same path on another host are all refused.
        assertTrue(processor.isSiteEntry(url("https://blogs.scientificamerican.com/observations/whales/")));
        assertFalse(processor.isSiteEntry(url("https://blogs.scientificamerican.com/observations/about/")));
        assertFalse(processor.isSiteEntry(url("https://blogs.scientificamerican.com/observations/")));
        assertFalse(processor.isSiteEntry(url("https://example.org/observations/whales/")));

        String blogLink = "<div class=\"article-header__inner__blog-category\"><a href=\"/observations/\">Observations</a></div>";
        String address = "https://blogs.scientificamerican.com/observations/whales/";
        // The head has both a title element and og:title, and the checks below expect the
        // og:title, "Whales", not "Fallback"; description, keywords and author come from meta tags
        // and the blog name from the header link.
        DocumentWrapper doc = processor.processPageFromSite(page(address,
                "<title>Fallback</title><meta name=\"author\" content=\"Jane Q Doe\"><meta name=\"keywords\" content=\"ecology,oceans\">"
                        + "<meta property=\"og:title\" content=\"Whales\"><meta property=\"og:description\" content=\"About whales.\">",
                blogLink)).build();

        DocumentMetadata dm = doc.getDocumentMetadata();
        BasicMetadata bm = dm.getBasicMetadata();
        // The row id is "blog-source:" followed by the full page URL, trailing slash included.
        assertEquals("blog-source:" + address, doc.getRowId());
        assertEquals(DocumentMetadata.Type.BLOG_ENTRY, dm.getType());
        assertEquals("Whales", bm.getTitle(0).getText());
        assertEquals("About whales.", dm.getDocumentAbstract(0).getText());
        // The keywords meta "ecology,oceans" is expected split at the comma into two keywords,
        // kept in order.
        assertEquals(Arrays.asList("ecology", "oceans"), dm.getKeywords(0).getKeywordsList());
        assertEquals("Observations", bm.getJournal());
        assertEquals(BasicMetadata.ParentType.BLOG, bm.getParentType());
        // The relative blog link "/observations/" is expected as an absolute URL on the page's
        // host with the trailing slash dropped.
        assertEquals("https://blogs.scientificamerican.com/observations", bm.getParentUrl(0));
        Author author = bm.getAuthor(0);
        // "Jane Q Doe" is expected as forenames "Jane" and surname "Doe", so the middle initial is
        // in neither part.
        assertEquals(Arrays.asList("Jane Q Doe", "Jane", "Doe"), Arrays.asList(author.getName(), author.getForenames(), author.getSurname()));
        assertEquals("blog_page", doc.getMediaContainer().getMedia(0).getKey());

        // " jane q doe" differs from "Jane Q Doe" only in case and a leading space and must still
        // give the same person id; "John Roe" below must not.
        DocumentWrapper second = processor.processPageFromSite(page("https://blogs.scientificamerican.com/observations/storms/",
                "<meta name=\"author\" content=\" jane q doe\">", blogLink)).build();
        assertEquals(personId(doc), personId(second));
        DocumentWrapper other = processor.processPageFromSite(page("https://blogs.scientificamerican.com/observations/rain/",
                "<meta name=\"author\" content=\"John Roe\">", blogLink)).build();
        assertNotEquals(personId(doc), personId(other));
    }

    @Test
    public void scienceBlogsProcessorBuildsBlogEntry() throws Exception {
        ScienceBlogsDotComBlogsProcessor processor = new ScienceBlogsDotComBlogsProcessor();
        String address = "https://scienceblogs.com/pharyngula/2015/01/02/octopus/";
        assertTrue(processor.isSiteEntry(url(address)));
        // A path with "about" where the year goes is refused, so the segments after the blog name
        // must have the year/month/day form seen in the accepted address.
        assertFalse(processor.isSiteEntry(url("https://scienceblogs.com/pharyngula/about/01/02/x/")));
        assertFalse(processor.isSiteEntry(url("https://scienceblogs.com/pharyngula/")));

        String byline = "<div class=\"byline vcard author\"><span class=\"fn\"><a href=\"/u\">PZ Myers</a></span></div>";
        // There is no og:title here, so the title comes from the title element; the blog name
        // comes from og:site_name and the author from the byline's fn span.
        DocumentWrapper doc = processor.processPageFromSite(page(address,
                "<title>Octopus</title><meta property=\"og:site_name\" content=\"Pharyngula\">", byline)).build();
        BasicMetadata bm = doc.getDocumentMetadata().getBasicMetadata();
        assertEquals("Octopus", bm.getTitle(0).getText());
        assertEquals("Pharyngula", bm.getJournal());
        // The parent id is the blog's row id: the same "blog-source:" prefix followed by the host
        // and the first path segment.
        assertEquals("blog-source:https://scienceblogs.com/pharyngula", bm.getParentId(0));
        assertEquals("Myers", bm.getAuthor(0).getSurname());

        // This page has no og:site_name meta, and the test expects it to get no parent id; the
        // same byline must still give the same person id as before.
        DocumentWrapper second = processor.processPageFromSite(page("https://scienceblogs.com/pharyngula/2015/01/03/squid/",
                "<title>Squid</title>", byline)).build();
        assertEquals(personId(doc), personId(second));
        assertEquals(0, second.getDocumentMetadata().getBasicMetadata().getParentIdCount());
    }
}
