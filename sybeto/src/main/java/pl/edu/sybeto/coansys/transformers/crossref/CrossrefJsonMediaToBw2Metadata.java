/*
 * Parses the JSON, then uses work and text to build one YElement for the work from its message
 * node and one for each reference, and hands the result to mergeElement. Fields absent from the
 * record stay null and are skipped when the metadata is built.
 */
package pl.edu.sybeto.coansys.transformers.crossref;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.transformers.DocumentBasicMediaMetadataToMetadata;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YXml;

/**
 * Reads a Crossref works JSON record (media "cf_json_record", as Augmenter stores it): the
 * message's title, author (given, family), DOI, issued date-parts, container-title, ISSN, volume,
 * issue, page, abstract (its JATS markup dropped), subject and reference.
 */
public class CrossrefJsonMediaToBw2Metadata extends DocumentBasicMediaMetadataToMetadata {

    private static final Logger log = LoggerFactory.getLogger(CrossrefJsonMediaToBw2Metadata.class);

    @Override
    public String getSupportedKey() {
        return "cf_json_record";
    }

    @Override
    public boolean transform(DocumentProtos.Media media, String docNewId, DocumentProtos.DocumentMetadata.Builder dmBuider,
            DocumentProtos.DocumentWrapper.Builder builder) {
        JsonNode message;
        try {
            // path returns a missing node rather than throwing, so a record without a message
            // yields no title or DOI, and the method returns false.
            message = new ObjectMapper().readTree(media.getContent().toStringUtf8()).path("message");
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return false;
        }
        YElement element = work(message, docNewId);
        for (JsonNode author : message.path("author")) {
            // A structured name needs family; otherwise the single name string is passed to
            // YXml.author.
            element.getAuthors().add(author.has("family")
                    ? new YElement.YAuthor(text(author, "given"), text(author, "family"), null)
                    : YXml.author(text(author, "name")));
        }
        // ISSN is an array; text with a null field reads the node itself and keeps only its first
        // entry.
        element.setIssn(text(message.path("ISSN"), null));
        element.setVolume(text(message, "volume"));
        element.setIssue(text(message, "issue"));
        element.setPages(text(message, "page"));
        String abstractText = text(message, "abstract");
        if (abstractText != null) {
            // The regex removes every tag, so <jats:p>Text</jats:p> becomes Text.
            element.getAbstracts().add(abstractText.replaceAll("<[^>]+>", "").trim());
        }
        for (JsonNode subject : message.path("subject")) {
            // getTextValue is null for non-string subjects; the parser later removes null
            // keywords.
            element.getKeywords().add(subject.getTextValue());
        }
        for (JsonNode reference : message.path("reference")) {
            YElement cited = work(reference, text(reference, "key"));
            // The unstructured citation string stands in as the title only when no article-title
            // or title was found.
            if (cited.getTitles().isEmpty() && text(reference, "unstructured") != null) {
                cited.getTitles().add(text(reference, "unstructured"));
            }
            if (text(reference, "author") != null) {
                cited.getAuthors().add(YXml.author(text(reference, "author")));
            }
            element.getReferences().add(cited);
        }
        return mergeElement(element, dmBuider);
    }

    /**
     * What works and references share: title or article-title, DOI, container-title or
     * journal-title, issued year or year.
     */
    private static YElement work(JsonNode node, String id) {
        YElement element = new YElement(id);
        // References carry article-title and journal-title as strings, while works carry title and
        // container-title as arrays; the first entry of each array is used.
        String title = node.has("article-title") ? text(node, "article-title") : text(node.path("title"), null);
        if (title != null) {
            element.getTitles().add(title);
        }
        element.setDoi(text(node, "DOI"));
        element.setJournal(node.has("journal-title") ? text(node, "journal-title") : text(node.path("container-title"), null));
        JsonNode year = node.path("issued").path("date-parts").path(0).path(0);
        // issued.date-parts has the form [[year, month, day]], so path(0).path(0) is the year when
        // it is numeric; otherwise the year string goes through YXml.year.
        element.setYear(year.isNumber() ? year.asText() : YXml.year(text(node, "year")));
        return element;
    }

    /**
     * The text of a field, of the first element when it is an array (field null: of node itself).
     */
    private static String text(JsonNode node, String field) {
        JsonNode value = field == null ? node : node.path(field);
        if (value.isArray()) {
            value = value.path(0);
        }
        // Numbers are value nodes too, so a volume of 12 gives "12"; objects, missing fields and
        // empty arrays give null.
        return value.isValueNode() ? value.asText() : null;
    }
}
