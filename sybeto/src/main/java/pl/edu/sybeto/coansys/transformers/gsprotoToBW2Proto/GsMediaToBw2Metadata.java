/*
 * Decodes the media bytes as a ScholarRecordP and walks its meta tags in order, filling one
 * YElement. Repeatable tags accumulate and single-valued tags overwrite, except for the year,
 * where the first usable date is kept. Page tags are collected separately and joined after the
 * loop, and then mergeElement builds the metadata.
 */
package pl.edu.sybeto.coansys.transformers.gsprotoToBW2Proto;

import com.google.protobuf.InvalidProtocolBufferException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.transformers.DocumentBasicMediaMetadataToMetadata;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos.MetaNameP;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos.ScholarRecordP;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YXml;

/**
 * Reads a crawled page (media "scholar_record", ScholarRecordP bytes) through its HighWire meta
 * tags: citation_title, citation_author, citation_doi, citation_date or
 * citation_publication_date, citation_journal_title, citation_abstract, citation_issn,
 * citation_volume, citation_issue, citation_firstpage and citation_lastpage, and keywords.
 */
public class GsMediaToBw2Metadata extends DocumentBasicMediaMetadataToMetadata {

    private static final Logger log = LoggerFactory.getLogger(GsMediaToBw2Metadata.class);

    @Override
    public String getSupportedKey() {
        return "scholar_record";
    }

    /**
     * Returns false when the bytes are no record or the page has neither a title nor a DOI.
     */
    @Override
    public boolean transform(DocumentProtos.Media media, String docNewId, DocumentProtos.DocumentMetadata.Builder dmBuider,
            DocumentProtos.DocumentWrapper.Builder builder) {
        ScholarRecordP record;
        try {
            record = ScholarRecordP.parseFrom(media.getContent());
        } catch (InvalidProtocolBufferException e) {
            log.error(e.getMessage(), e);
            return false;
        }
        YElement element = new YElement(docNewId);
        String firstPage = null;
        String lastPage = null;
        for (MetaNameP meta : record.getMetaNameList()) {
            // Content is trimmed and blank tags are skipped, so an empty tag never overwrites an
            // earlier value.
            String content = meta.getContent().trim();
            if (content.isEmpty()) {
                continue;
            }
            // Names are lowercased, so Citation_Title and citation_title are treated alike.
            switch (meta.getName().toLowerCase()) {
                case "citation_title":
                    element.getTitles().add(content);
                    break;
                case "citation_author":
                    // Each author tag adds one author, and the authors' positions follow the order
                    // of the tags.
                    element.getAuthors().add(YXml.author(content));
                    break;
                case "citation_doi":
                    // Scalar tags overwrite: with two citation_doi tags, the later one is kept.
                    element.setDoi(content);
                    break;
                case "citation_date":
                case "citation_publication_date":
                    // Only an unset year is filled, so the first date that YXml.year turns into a
                    // value wins, whichever of the two tags it came from.
                    if (element.getYear() == null) {
                        element.setYear(YXml.year(content));
                    }
                    break;
                case "citation_journal_title":
                    element.setJournal(content);
                    break;
                case "citation_issn":
                    element.setIssn(content);
                    break;
                case "citation_volume":
                    element.setVolume(content);
                    break;
                case "citation_issue":
                    element.setIssue(content);
                    break;
                case "citation_firstpage":
                    // First and last pages are held until the loop ends, because the tags may come
                    // in either order.
                    firstPage = content;
                    break;
                case "citation_lastpage":
                    lastPage = content;
                    break;
                case "citation_abstract":
                    element.getAbstracts().add(content);
                    break;
                case "keywords":
                case "citation_keywords":
                    // A keyword tag may list several terms: "a, b;;c" gives a, b and c, with blank
                    // pieces dropped and each term trimmed.
                    for (String keyword : content.split("[,;]")) {
                        if (StringUtils.isNotBlank(keyword)) {
                            element.getKeywords().add(keyword.trim());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        if (firstPage != null) {
            // The pages are joined as first-last, so 5 and 9 give 5-9; a last page alone sets
            // nothing.
            element.setPages(lastPage == null ? firstPage : firstPage + "-" + lastPage);
        }
        return mergeElement(element, dmBuider);
    }
}
