/*
 * Parses a saved HTML file with crawler4j as if it had been fetched from the given URL. It hands
 * the page to the first processor whose isSiteEntry accepts the URL, then prints that document's
 * row id, metadata and one line per media; if no processor accepts, it prints a notice instead.
 */
package pl.edu.sybeto.coansys.coansys.io.blog.crawler.examples;

import com.google.protobuf.TextFormat;

import edu.uci.ics.crawler4j.crawler.CrawlConfig;
import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.parser.Parser;
import edu.uci.ics.crawler4j.url.WebURL;

import java.nio.file.Files;
import java.nio.file.Paths;

import pl.edu.sybeto.coansys.coansys.io.blog.crawler.SiteDataProcessor;
import pl.edu.sybeto.coansys.coansys.io.blog.crawler.sitesCheckers.SciamBlogsProcessor;
import pl.edu.sybeto.coansys.coansys.io.blog.crawler.sitesCheckers.ScienceBlogsDotComBlogsProcessor;
import pl.edu.sybeto.coansys.models.DocumentProtos;

/**
 * Example: parses a local HTML file as the crawled page of a URL, runs the processor of the URL's
 * site and prints the document,
 * its media by key and size. Arguments: HTML file, URL.
 */
public class ProcessPageExample {

    public static void main(String[] args) throws Exception {
        WebURL url = new WebURL();
        // The URL is args[1] and the file is args[0]; with fewer than two arguments an
        // ArrayIndexOutOfBoundsException is thrown before any work.
        url.setURL(args[1]);
        Page page = new Page(url);
        page.setContentData(Files.readAllBytes(Paths.get(args[0])));
        page.setContentType("text/html; charset=UTF-8");
        page.setContentCharset("UTF-8");
        // Fills the page's parse data from its bytes; this must happen before processPageFromSite,
        // which builds its document from the page.
        new Parser(new CrawlConfig()).parse(page, url.getURL());

        for (SiteDataProcessor processor : new SiteDataProcessor[] { new SciamBlogsProcessor(),
                new ScienceBlogsDotComBlogsProcessor() }) {
            if (processor.isSiteEntry(url)) {
                DocumentProtos.DocumentWrapper.Builder doc = processor.processPageFromSite(page);
                System.out.println("rowId: " + doc.getRowId());
                // printToUnicodeString prints non-ASCII text as it is rather than as escape
                // sequences.
                System.out.println(TextFormat.printToUnicodeString(doc.getDocumentMetadata()));
                for (DocumentProtos.Media media : doc.getMediaContainer().getMediaList()) {
                    System.out.println("media " + media.getKey() + " " + media.getMediaType() + " ("
                            + media.getContent().size() + " bytes)");
                }
                // Only the first processor that accepts the URL runs, and returning here also
                // skips the "not a blog entry" line.
                return;
            }
        }
        System.out.println("not a blog entry: " + url.getURL());
    }
}
