package pl.edu.sybeto.coansys.coansys.io.blog.crawler;

import com.google.protobuf.ByteString;

import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.url.WebURL;

import pl.edu.sybeto.coansys.models.DocumentProtos;

/**
 * Base of the processors that turn the crawled pages of one blog site into blog-entry documents.
 */
public abstract class SiteDataProcessor {

    static final String ROW_ID_PREFIX = "blog-source:";
    static final String PAGE_MEDIA_KEY = "blog_page";

    /**
     * The site's host; processors accept only URLs that contain it.
     */
    protected String domain;

    public String getDomain() {
        return domain;
    }

    /**
     * Tells whether the URL is a blog entry of this site.
     */
    public abstract boolean isSiteEntry(WebURL url);

    /**
     * Builds the blog-entry document of a crawled page, or returns null when the page has no HTML.
     */
    public abstract DocumentProtos.DocumentWrapper.Builder processPageFromSite(Page page);

    /**
     * Row id of a blog entry or a blog, from its URL.
     */
    public String blogEntryUrlToRowId(String url) {
        return ROW_ID_PREFIX + url;
    }

    /**
     * Adds the page itself to the document, as a media holding the crawled bytes.
     */
    public void addContent(DocumentProtos.DocumentWrapper.Builder build, Page page) {
        build.getMediaContainerBuilder().addMediaBuilder()
                .setKey(PAGE_MEDIA_KEY)
                .setMediaType(page.getContentType() == null ? "text/html" : page.getContentType())
                .setContent(ByteString.copyFrom(page.getContentData()));
    }
}
