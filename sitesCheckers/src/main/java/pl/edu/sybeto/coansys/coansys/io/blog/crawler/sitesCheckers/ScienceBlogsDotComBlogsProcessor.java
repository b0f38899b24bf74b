/*
 * Turns crawled pages from scienceblogs.com into blog-entry document records, in the same way as
 * the Scientific American processor but with this site's own rules. Entry URLs must have exactly
 * five path segments, the blog title comes from the og:site_name meta tag, and the parent blog URL
 * comes from blogUrlForPage. The author name is read from byline markup rather than from a meta
 * tag. Person ids are cached per blog URL and normalized name in a map owned by the processor, so
 * they stay stable across pages.
 */
package pl.edu.sybeto.coansys.coansys.io.blog.crawler.sitesCheckers;

import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.parser.HtmlParseData;
import edu.uci.ics.crawler4j.url.WebURL;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import pl.edu.sybeto.coansys.coansys.io.blog.crawler.SiteDataProcessor;
import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.model.bwmeta.utils.IdGenerator;

public class ScienceBlogsDotComBlogsProcessor extends SiteDataProcessor {

    /**
     * Maps a blog URL to a map from lowercased, trimmed author name to person id, shared by every
     * page this instance handles.
     */
    Map<String, Map<String, String>> mapBlogToMapPersonId;
    IdGenerator idGen;

    public ScienceBlogsDotComBlogsProcessor() {
        domain = "scienceblogs.com";
        mapBlogToMapPersonId = new ConcurrentHashMap<String, Map<String, String>>();
        idGen = new IdGenerator();
    }

    @Override
    public boolean isSiteEntry(WebURL url) {
        if (!url.getURL().contains(domain)) {
            return false;
        }
        // Blank segments are dropped before counting, so doubled or trailing slashes do not change
        // the segment count.
        ArrayList<String> path = new ArrayList<String>();
        for (String s : url.getPath().split("/")) {
            if (StringUtils.isNotBlank(s)) {
                path.add(s);
            }
        }
        // Only paths with exactly five non-blank segments qualify, and one whose second segment is
        // "about" is rejected.
        if (path.size() == 5) {
            if (path.get(1).equals("about")) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the text of the first link inside an element with class fn, nested in an element
     * carrying all of byline, vcard and author; null when no such link exists.
     */
    String parseAuthorName(HtmlParseData data, Document doc) {
        Elements els = doc.getElementsByClass("byline");
        for (Element el : els) {
            if (el.classNames().contains("vcard") && el.classNames().contains("author")) {
                for (Element fnEl : el.getElementsByClass("fn")) {
                    for (Element aEl : fnEl.getElementsByTag("a")) {
                        return aEl.text();
                    }
                }
            }
        }
        return null;
    }

    public String blogUrlForPage(Page page) {
        String uPart = null;
        for (String s : page.getWebURL().getPath().split("/")) {
            if (uPart == null && StringUtils.isNotBlank(s)) {
                uPart = s;
            }
        }
        if (uPart == null) {
            return null;
        }
        return page.getWebURL().getURL().split(Pattern.quote(page.getWebURL().getPath()))[0] + "/" + uPart;
    }

    @Override
    public DocumentProtos.DocumentWrapper.Builder processPageFromSite(Page page) {
        if (page.getParseData() instanceof HtmlParseData) {
            HtmlParseData parsedData = (HtmlParseData) page.getParseData();
            Document doc = Jsoup.parse(parsedData.getHtml());
            DocumentProtos.DocumentWrapper.Builder build = DocumentProtos.DocumentWrapper.newBuilder();
            String id = blogEntryUrlToRowId(page.getWebURL().getURL());
            build.setRowId(id);
            addContent(build, page);
            DocumentProtos.DocumentMetadata.Builder metadataBuild = build.getDocumentMetadataBuilder();
            metadataBuild.setType(DocumentProtos.DocumentMetadata.Type.BLOG_ENTRY);
            metadataBuild.setKey(id);
            if (parsedData.getMetaTags().containsKey("og:description")) {
                metadataBuild.addDocumentAbstractBuilder().setText(parsedData.getMetaTags().get("og:description"));
            }
            DocumentProtos.BasicMetadata.Builder basBuild = metadataBuild.getBasicMetadataBuilder();
            if (parsedData.getMetaTags().containsKey("og:title")) {
                basBuild.addTitleBuilder().setText(parsedData.getMetaTags().get("og:title"));
            } else if (StringUtils.isNotBlank(parsedData.getTitle())) {
                basBuild.addTitleBuilder().setText(parsedData.getTitle());
            }
            // Without og:site_name the missing title is reported on stderr and the parent blog
            // fields stay unset.
            String blogTitle = null;
            if (parsedData.getMetaTags().containsKey("og:site_name")) {
                blogTitle = parsedData.getMetaTags().get("og:site_name");
            } else {
                System.err.println("BlogEntry: " + page.getWebURL().getURL() + " has no page Entry");
            }
            String blogUrl = blogUrlForPage(page);
            // The journal and parent fields are set only when both the blog title and the blog URL
            // are known.
            if (blogTitle != null && blogUrl != null) {
                basBuild.setJournal(blogTitle);
                basBuild.setParentType(DocumentProtos.BasicMetadata.ParentType.BLOG);
                basBuild.addParentId(blogEntryUrlToRowId(blogUrl));
                basBuild.addParentUrl(blogUrl);
            }
            int authId = 1;
            String auth = parseAuthorName(parsedData, doc);
            if (auth != null) {
                DocumentProtos.Author.Builder ab = basBuild.addAuthorBuilder().setDocId(id).setKey(id + "#c-" + authId).setName(auth);
                // A null blog URL leaves the author without a blogPersonId; otherwise an id is
                // created once per blog and normalized name, then reused.
                if (blogUrl != null) {
                    if (!mapBlogToMapPersonId.containsKey(blogUrl)) {
                        mapBlogToMapPersonId.put(blogUrl, new ConcurrentHashMap<String, String>());
                    }
                    // person ids are kept per blog, keyed by the normalized author name
                    Map<String, String> personToId = mapBlogToMapPersonId.get(blogUrl);
                    String normalizedAuth = auth.toLowerCase().trim();
                    String pid = personToId.get(normalizedAuth);
                    if (pid == null) {
                        pid = blogUrl + "-" + idGen.generateIdSuffix(new String[]{normalizedAuth});
                        personToId.put(normalizedAuth, pid);
                    }
                    ab.addExtIdBuilder().setKey("blogPersonId").setValue(pid);
                }
                // The first space-separated token becomes the forenames and the last the surname;
                // any middle tokens are dropped.
                if (auth.contains(" ")) {
                    String[] split = auth.split(" ");
                    ab.setSurname(split[split.length - 1]);
                    ab.setForenames(split[0]);
                }
                authId++;
            }
            return build;
        }

        // Non-HTML pages yield null, so the caller gets no record for them.
        return null;
    }

}
