/*
 * Parses the XML and locates the journal_article. It fills one YElement from that article and from
 * the journal_metadata and journal_issue elsewhere in the record, and adds one YElement per
 * citation; mergeElement then reports success only when a title or DOI was found.
 */
package pl.edu.sybeto.coansys.transformers.crossref;

import org.w3c.dom.Element;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.transformers.DocumentBasicMediaMetadataToMetadata;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YXml;

/**
 * Reads a Crossref unixref record (media "cf_unixref_record", as Augmenter stores it): the
 * journal article's titles, person_name authors, publication year, doi_data, pages, the
 * journal's full_title, ISSN, volume and issue, its abstract, and the citation_list.
 */
public class UnixrefMediaToBw2Metadata extends DocumentBasicMediaMetadataToMetadata {

    @Override
    public String getSupportedKey() {
        return "cf_unixref_record";
    }

    @Override
    public boolean transform(DocumentProtos.Media media, String docNewId, DocumentProtos.DocumentMetadata.Builder dmBuider,
            DocumentProtos.DocumentWrapper.Builder builder) {
        Element root = YXml.parse(media.getContent().toStringUtf8());
        Element article = YXml.descendant(root, "journal_article");
        // A record with no article, or one that carries an error element anywhere, is rejected
        // before any field is read.
        if (article == null || YXml.descendant(root, "error") != null) {
            return false;
        }
        YElement element = new YElement(docNewId);
        for (Element title : YXml.children(YXml.child(article, "titles"), "title")) {
            element.getTitles().add(YXml.text(title));
        }
        for (Element person : YXml.descendants(YXml.child(article, "contributors"), "person_name")) {
            // Only the author role is kept. DOM getAttribute returns an empty string when the
            // attribute is missing, so unlabelled names are skipped too.
            if ("author".equals(person.getAttribute("contributor_role"))) {
                element.getAuthors().add(new YElement.YAuthor(YXml.text(person, "given_name"), YXml.text(person, "surname"), null));
            }
        }
        element.setYear(YXml.text(YXml.child(article, "publication_date"), "year"));
        element.setDoi(YXml.text(YXml.child(article, "doi_data"), "doi"));
        Element pages = YXml.child(article, "pages");
        String first = YXml.text(pages, "first_page");
        String last = YXml.text(pages, "last_page");
        if (first != null) {
            // Pages are joined as first-last, so 12 and 19 give 12-19; a last page without a first
            // page sets nothing.
            element.setPages(last == null ? first : first + "-" + last);
        }
        // journal_metadata and journal_issue sit beside journal_article, not inside it, so they
        // are searched from the root.
        Element journal = YXml.descendant(root, "journal_metadata");
        element.setJournal(YXml.text(journal, "full_title"));
        element.setIssn(YXml.text(journal, "issn"));
        Element issue = YXml.descendant(root, "journal_issue");
        // The volume is nested one level deeper, inside journal_volume.
        element.setVolume(YXml.text(YXml.child(issue, "journal_volume"), "volume"));
        element.setIssue(YXml.text(issue, "issue"));
        // The abstract is kept as YXml.text returns it, without the tag stripping that the JSON
        // reader applies.
        String abstractText = YXml.text(article, "abstract");
        if (abstractText != null) {
            element.getAbstracts().add(abstractText);
        }
        for (Element citation : YXml.descendants(article, "citation")) {
            // Each citation becomes a reference keyed by its key attribute, which is empty when
            // absent; missing sub-fields stay null.
            YElement cited = new YElement(citation.getAttribute("key"));
            String title = YXml.text(citation, "article_title");
            if (title != null) {
                cited.getTitles().add(title);
            }
            String author = YXml.text(citation, "author");
            if (author != null) {
                cited.getAuthors().add(YXml.author(author));
            }
            cited.setJournal(YXml.text(citation, "journal_title"));
            cited.setYear(YXml.text(citation, "cYear"));
            cited.setDoi(YXml.text(citation, "doi"));
            element.getReferences().add(cited);
        }
        return mergeElement(element, dmBuider);
    }
}
