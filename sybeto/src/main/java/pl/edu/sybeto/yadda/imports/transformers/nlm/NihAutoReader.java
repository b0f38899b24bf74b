/*
 * read turns the XML into one Y element for the article and one cited Y element per reference.
 * readCitation reuses readName and readPublication, so the article and its citations share the
 * same rules for names and pages. Only parsing and the root check can cut the work short, and then
 * the result is an empty list.
 */
package pl.edu.sybeto.yadda.imports.transformers.nlm;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YXml;

/**
 * Reads an NLM article (article/front, back/ref-list) into one Y element: article title,
 * contributors of type author in order, DOI, first publication year, journal title, ISSN, volume,
 * issue, pages, abstract, keywords, and the cited works of the reference list.
 */
public class NihAutoReader {

    /**
     * Returns an empty list when the text is no NLM article.
     */
    public List<YExportable> read(String xml) {
        List<YExportable> result = new ArrayList<YExportable>();
        Element article = YXml.parse(xml);
        // A DOM built without namespace awareness gives a null local name, so the node name is
        // compared instead.
        if (article == null || !"article".equals(article.getLocalName() != null ? article.getLocalName() : article.getNodeName())) {
            return result;
        }
        Element meta = YXml.descendant(article, "article-meta");
        // The id is unknown until the DOI has been read; it is set from the DOI further down.
        YElement element = new YElement(null);
        String title = YXml.text(YXml.descendant(meta, "title-group"), "article-title");
        if (title != null) {
            element.getTitles().add(title);
        }
        for (Element contrib : YXml.descendants(meta, "contrib")) {
            // A missing attribute reads as the empty string in DOM, so contributors with no type
            // count as authors and any other type, such as editor, is skipped.
            if (contrib.getAttribute("contrib-type").isEmpty() || "author".equals(contrib.getAttribute("contrib-type"))) {
                readName(element, contrib);
            }
        }
        for (Element id : YXml.children(meta, "article-id")) {
            if ("doi".equals(id.getAttribute("pub-id-type"))) {
                // Every doi article-id overwrites the one before, so with several the last one
                // wins.
                element.setDoi(YXml.text(id));
            }
        }
        element.setId(element.getDoi());
        // Only the first pub-date under article-meta is read, whatever its type.
        Element pubDate = YXml.descendant(meta, "pub-date");
        element.setYear(YXml.text(pubDate, "year"));
        element.setJournal(YXml.text(YXml.descendant(article, "journal-meta"), "journal-title"));
        element.setIssn(YXml.text(YXml.descendant(article, "journal-meta"), "issn"));
        readPublication(element, meta);
        String abstractText = YXml.text(meta, "abstract");
        if (abstractText != null) {
            element.getAbstracts().add(abstractText);
        }
        for (Element kwd : YXml.descendants(meta, "kwd")) {
            element.getKeywords().add(YXml.text(kwd));
        }
        // Each ref becomes one cited element, in document order.
        for (Element ref : YXml.descendants(YXml.descendant(article, "ref-list"), "ref")) {
            element.getReferences().add(readCitation(ref));
        }
        result.add(element);
        return result;
    }

    /**
     * A cited work from a ref's element-citation, mixed-citation or citation.
     */
    private static YElement readCitation(Element ref) {
        // A ref without an id attribute gives the empty string as the cited element's id.
        YElement cited = new YElement(ref.getAttribute("id"));
        String title = YXml.text(ref, "article-title");
        if (title != null) {
            cited.getTitles().add(title);
        }
        // Every name anywhere under the ref is added as an author, whichever person-group holds
        // it.
        for (Element name : YXml.descendants(ref, "name")) {
            readName(cited, name);
        }
        for (Element id : YXml.descendants(ref, "pub-id")) {
            if ("doi".equals(id.getAttribute("pub-id-type"))) {
                cited.setDoi(YXml.text(id));
            }
        }
        cited.setJournal(YXml.text(ref, "source"));
        cited.setYear(YXml.text(ref, "year"));
        readPublication(cited, ref);
        return cited;
    }

    /**
     * A surname gives a structured author. Without one, a string-name is parsed by YXml.author.
     * With neither, no author is added.
     */
    private static void readName(YElement element, Element nameHolder) {
        String surname = YXml.text(nameHolder, "surname");
        String given = YXml.text(nameHolder, "given-names");
        if (surname != null) {
            element.getAuthors().add(new YElement.YAuthor(given, surname, null));
        } else if (YXml.text(nameHolder, "string-name") != null) {
            element.getAuthors().add(YXml.author(YXml.text(nameHolder, "string-name")));
        }
    }

    private static void readPublication(YElement element, Element holder) {
        element.setVolume(YXml.text(holder, "volume"));
        element.setIssue(YXml.text(holder, "issue"));
        String first = YXml.text(holder, "fpage");
        String last = YXml.text(holder, "lpage");
        if (first != null) {
            // For example, fpage 12 and lpage 19 give "12-19", and fpage 12 alone gives "12".
            // Without an fpage the pages stay unset even when an lpage exists.
            element.setPages(last == null ? first : first + "-" + last);
        }
    }
}
