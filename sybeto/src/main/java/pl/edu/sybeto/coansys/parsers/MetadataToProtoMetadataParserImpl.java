/*
 * Converts a YElement into DocumentMetadata. The top element's titles, authors and bibliographic
 * fields go through basicMetadata, then abstracts, keywords, references and the collection are
 * added to the builder. Each reference is converted by the same basicMetadata, without a language.
 * yelementToDocument wraps the result in a DocumentWrapper keyed by one id. The element's lists
 * are edited in place, because null entries are removed from them before use.
 */
package pl.edu.sybeto.coansys.parsers;

import java.util.Objects;

import pl.edu.sybeto.coansys.hbase2sfbw2.DocumentProtoUtil;
import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Maps a Y element field by field: its references become reference metadata in citation order.
 * Missing values (nulls in its lists) are dropped.
 */
public class MetadataToProtoMetadataParserImpl implements MetadataToProtoMetadataParser {

    @Override
    public DocumentProtos.DocumentMetadata yelementToDocumentMetadata(YElement element, String key, String language, String collection) {
        // Nulls are dropped before the check, so a title list holding only nulls counts as no
        // title.
        element.getTitles().removeIf(Objects::isNull);
        if (element.getTitles().isEmpty() && element.getDoi() == null) {
            return null;
        }
        DocumentProtos.DocumentMetadata.Builder dm = DocumentProtos.DocumentMetadata.newBuilder();
        if (key != null) {
            dm.setKey(key);
        }
        // Titles of the top element get the language; reference titles below get none.
        dm.setBasicMetadata(basicMetadata(element, language));
        // Protobuf builders reject null strings, so null abstracts and keywords are removed before
        // they are copied.
        element.getAbstracts().removeIf(Objects::isNull);
        element.getKeywords().removeIf(Objects::isNull);
        for (String text : element.getAbstracts()) {
            DocumentProtos.TextWithLanguage.Builder abstractText = dm.addDocumentAbstractBuilder().setText(text);
            if (language != null) {
                abstractText.setLanguage(language);
            }
        }
        // All keywords go into one Keywords entry, which is added only when at least one keyword
        // remains.
        if (!element.getKeywords().isEmpty()) {
            dm.addKeywordsBuilder().addAllKeywords(element.getKeywords());
        }
        // References are numbered from 1 by pre-increment, so three references get positions 1, 2
        // and 3. A reference is kept even without a title or DOI; that test applies only to the
        // top element.
        int position = 0;
        for (YElement reference : element.getReferences()) {
            DocumentProtos.ReferenceMetadata.Builder ref = dm.addReferenceBuilder().setPosition(++position)
                    .setBasicMetadata(basicMetadata(reference, null));
            if (key != null) {
                ref.setSourceDocKey(key);
            }
        }
        if (collection != null) {
            dm.addCollection(collection);
        }
        return dm.build();
    }

    /**
     * A document of the element whose row id, key and authors' document id are the given id; its
     * metadata stays empty when the element has neither a title nor a DOI.
     */
    public DocumentProtos.DocumentWrapper.Builder yelementToDocument(YElement element, String id) {
        DocumentProtos.DocumentWrapper.Builder doc = DocumentProtos.DocumentWrapper.newBuilder().setRowId(id);
        DocumentProtos.DocumentMetadata dm = yelementToDocumentMetadata(element, id, null, null);
        if (dm != null) {
            doc.setDocumentMetadata(dm);
        }
        // Runs after the metadata is attached, so the authors whose document id it sets are
        // already in the builder.
        new DocumentProtoUtil().setIDFor(doc, id);
        return doc;
    }

    private static DocumentProtos.BasicMetadata basicMetadata(YElement element, String language) {
        DocumentProtos.BasicMetadata.Builder basic = DocumentProtos.BasicMetadata.newBuilder();
        for (String title : element.getTitles()) {
            DocumentProtos.TextWithLanguage.Builder titleText = basic.addTitleBuilder().setText(title);
            if (language != null) {
                titleText.setLanguage(language);
            }
        }
        element.getTitles().removeIf(Objects::isNull);
        element.getAuthors().removeIf(Objects::isNull);
        // Authors are numbered from 0 by post-increment, unlike references: three authors get 0, 1
        // and 2. Forenames and surname are optional, while the name is set unconditionally.
        int position = 0;
        for (YElement.YAuthor a : element.getAuthors()) {
            DocumentProtos.Author.Builder author = basic.addAuthorBuilder().setName(a.getName()).setPositionNumber(position++);
            if (a.getForenames() != null) {
                author.setForenames(a.getForenames());
            }
            if (a.getSurname() != null) {
                author.setSurname(a.getSurname());
            }
        }
        // Scalar fields are copied only when non-null; otherwise the proto field stays unset.
        if (element.getDoi() != null) {
            basic.setDoi(element.getDoi());
        }
        if (element.getYear() != null) {
            basic.setYear(element.getYear());
        }
        if (element.getJournal() != null) {
            basic.setJournal(element.getJournal());
        }
        if (element.getIssn() != null) {
            basic.setIssn(element.getIssn());
        }
        if (element.getVolume() != null) {
            basic.setVolume(element.getVolume());
        }
        if (element.getIssue() != null) {
            basic.setIssue(element.getIssue());
        }
        if (element.getPages() != null) {
            basic.setPages(element.getPages());
        }
        return basic.build();
    }
}
