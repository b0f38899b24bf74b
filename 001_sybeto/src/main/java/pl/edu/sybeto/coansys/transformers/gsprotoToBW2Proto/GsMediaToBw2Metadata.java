package pl.edu.sybeto.coansys.transformers.gsprotoToBW2Proto;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.transformers.DocumentBasicMediaMetadataToMetadata;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos.MetaNameP;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos.ScholarRecordP;

/**
 * Reads a crawled page (media "scholar_record", ScholarRecordP bytes) through its HighWire meta
 * tags: citation_title, citation_author, citation_doi, citation_date or
 * citation_publication_date, citation_journal_title, citation_abstract, citation_issn,
 * citation_volume, citation_issue, citation_firstpage and citation_lastpage, and keywords.
 */
public class GsMediaToBw2Metadata extends DocumentBasicMediaMetadataToMetadata {

    private static final Logger log = LoggerFactory.getLogger(GsMediaToBw2Metadata.class);
    private static final Pattern YEAR = Pattern.compile("\\d{4}");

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
        DocumentProtos.BasicMetadata.Builder basic = dmBuider.getBasicMetadataBuilder();
        String firstPage = null;
        String lastPage = null;
        for (MetaNameP meta : record.getMetaNameList()) {
            String content = meta.getContent().trim();
            if (content.isEmpty()) {
                continue;
            }
            switch (meta.getName().toLowerCase()) {
                case "citation_title":
                    basic.addTitleBuilder().setText(content);
                    break;
                case "citation_author":
                    addAuthor(basic, content);
                    break;
                case "citation_doi":
                    basic.setDoi(content);
                    break;
                case "citation_date":
                case "citation_publication_date":
                    Matcher year = YEAR.matcher(content);
                    if (!basic.hasYear() && year.find()) {
                        basic.setYear(year.group());
                    }
                    break;
                case "citation_journal_title":
                    basic.setJournal(content);
                    break;
                case "citation_issn":
                    basic.setIssn(content);
                    break;
                case "citation_volume":
                    basic.setVolume(content);
                    break;
                case "citation_issue":
                    basic.setIssue(content);
                    break;
                case "citation_firstpage":
                    firstPage = content;
                    break;
                case "citation_lastpage":
                    lastPage = content;
                    break;
                case "citation_abstract":
                    dmBuider.addDocumentAbstractBuilder().setText(content);
                    break;
                case "keywords":
                case "citation_keywords":
                    DocumentProtos.KeywordsList.Builder keywords = dmBuider.addKeywordsBuilder();
                    for (String keyword : content.split("[,;]")) {
                        if (StringUtils.isNotBlank(keyword)) {
                            keywords.addKeywords(keyword.trim());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        if (firstPage != null) {
            basic.setPages(lastPage == null ? firstPage : firstPage + "-" + lastPage);
        }
        return basic.getTitleCount() > 0 || basic.hasDoi();
    }

    /**
     * "Surname, Forenames" or "Forenames Surname"; the author's position is its order on the page.
     */
    private static void addAuthor(DocumentProtos.BasicMetadata.Builder basic, String name) {
        DocumentProtos.Author.Builder author = basic.addAuthorBuilder().setName(name).setPositionNumber(basic.getAuthorCount() - 1);
        int comma = name.indexOf(',');
        int space = name.lastIndexOf(' ');
        if (comma > 0) {
            author.setSurname(name.substring(0, comma).trim()).setForenames(name.substring(comma + 1).trim());
        } else if (space > 0) {
            author.setSurname(name.substring(space + 1)).setForenames(name.substring(0, space).trim());
        }
    }
}
