/*
 * Turns crawled pages from the Scientific American blogs domain into blog-entry document records.
 * isSiteEntry decides which URLs count as entries. processPageFromSite parses the HTML with Jsoup
 * and fills the row id, content, abstract, keywords and title from meta tags, then calls
 * addBlogData to link the entry to its parent blog. Author person ids are cached per blog URL in a
 * map held by the processor, so the same author name on the same blog gets the same id across
 * pages.
 */
package pl.edu.sybeto.coansys.coansys.io.blog.crawler.sitesCheckers;

import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.parser.HtmlParseData;
import edu.uci.ics.crawler4j.url.WebURL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import pl.edu.sybeto.coansys.coansys.io.blog.crawler.SiteDataProcessor;
import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.model.bwmeta.utils.IdGenerator;

public class SciamBlogsProcessor extends SiteDataProcessor {

    /**
     * Maps a blog URL to a map from lowercased, trimmed author name to person id; it lives as long
     * as this processor, so ids persist across pages.
     */
    Map<String, Map<String, String>> mapBlogToMapPersonId;
    IdGenerator idGen;

    public SciamBlogsProcessor() {
        domain = "blogs.scientificamerican.com";
        mapBlogToMapPersonId = new ConcurrentHashMap<String, Map<String, String>>();
        idGen = new IdGenerator();
    }

    @Override
    public boolean isSiteEntry(WebURL url) {
        if (!url.getURL().contains(domain)) {
            return false;
        }
        // Blank segments from leading, trailing or doubled slashes are dropped, so
        // "/observations/some-post/" becomes ["observations", "some-post"] (size 2, accepted),
        // "/observations/about/" is rejected and "/observations/" (size 1) is rejected.
        ArrayList<String> path = new ArrayList<String>();
        for (String s : url.getPath().split("/")) {
            if (StringUtils.isNotBlank(s)) {
                path.add(s);
            }
        }
        if (path.size() == 2) {
            if (path.get(1).equals("about")) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The blog slug is the first non-blank path segment. Every div with the category class is
     * searched for links whose href is exactly "/slug/"; each match sets the journal title and
     * BLOG parent type and adds one more parent id and URL. It returns the last URL set, or null
     * when nothing matched.
     */
    String addBlogData(DocumentProtos.BasicMetadata.Builder builder, Document doc, Page page) {
        String burl = null;
        for (Element el : doc.getElementsByClass("article-header__inner__blog-category")) {
            if (el.tagName().equalsIgnoreCase("div")) {
                String uPart = null;
                for (String s : page.getWebURL().getPath().split("/")) {
                    if (uPart == null && StringUtils.isNotBlank(s)) {
                        uPart = s;
                    }
                }
                if (uPart != null) {
                    for (Element in : el.getElementsByAttributeValue("href", "/" + uPart + "/")) {
                        String title = in.text();
                        String url = page.getWebURL().getURL().split(Pattern.quote(page.getWebURL().getPath()))[0] + "/" + uPart;
                        System.out.println(title + "-" + url);
                        builder.setJournal(title);
                        builder.setParentType(DocumentProtos.BasicMetadata.ParentType.BLOG);
                        builder.addParentId(blogEntryUrlToRowId(url));
                        builder.addParentUrl(url);
                        burl = url;
                    }
                }
            }
        }
        return burl;
    }

    @Override
    public DocumentProtos.DocumentWrapper.Builder processPageFromSite(Page page) {
        // Pages without HTML parse data produce no record and return null.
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
            if (parsedData.getMetaTags().containsKey("keywords")) {
                metadataBuild.addKeywordsBuilder().addAllKeywords(Arrays.asList(parsedData.getMetaTags().get("keywords").split(",")));
            }

            DocumentProtos.BasicMetadata.Builder basBuild = metadataBuild.getBasicMetadataBuilder();
            // Blog data is added before the author so its URL can scope the person id; with a null
            // URL the author gets no blogPersonId.
            String blogUrl = addBlogData(basBuild, doc, page);
            int authId = 1;
            if(parsedData.getMetaTags().containsKey("author")){
                    String auth = parsedData.getMetaTags().get("author");
                    // With authId at 1 the author key is the row id followed by "#c-1".
                    DocumentProtos.Author.Builder ab = basBuild.addAuthorBuilder().setDocId(id).setKey(id + "#c-" + authId).setName(parsedData.getMetaTags().get("author"));
                    if (blogUrl != null) {
                        if (!mapBlogToMapPersonId.containsKey(blogUrl)) {
                            mapBlogToMapPersonId.put(blogUrl, new ConcurrentHashMap<String, String>());
                        }
                        // person ids are kept per blog, keyed by the normalized author name
                        Map<String, String> personToId = mapBlogToMapPersonId.get(blogUrl);
                        String normalizedAuth = auth.toLowerCase().trim();
                        String pid = personToId.get(normalizedAuth);
                        if (pid == null) {
                            // A new id is the blog URL, a dash and a suffix generated from the
                            // normalized name; later pages with the same name on the same blog
                            // reuse it.
                            pid = blogUrl + "-" + idGen.generateIdSuffix(new String[]{normalizedAuth});
                            personToId.put(normalizedAuth, pid);
                        }
                        ab.addExtIdBuilder().setKey("blogPersonId").setValue(pid);
                    }
                    // Splitting on single spaces takes the first token as forenames and the last
                    // as surname, so "Jane Q Doe" gives forenames "Jane" and surname "Doe", and
                    // middle tokens are dropped.
                    if (auth.contains(" ")) {
                        String[] split = auth.split(" ");
                        ab.setSurname(split[split.length - 1]);
                        ab.setForenames(split[0]);
                    }
                    authId++;
                }
            // The og:title meta tag wins; the HTML title is used only when it is not blank.
            if (parsedData.getMetaTags().containsKey("og:title")) {
                basBuild.addTitleBuilder().setText(parsedData.getMetaTags().get("og:title"));
            } else if (StringUtils.isNotBlank(parsedData.getTitle())) {
                basBuild.addTitleBuilder().setText(parsedData.getTitle());
            }

            return build;
        }

        return null;
    }

}
