/*
 * Parses the Dublin Core XML and copies its elements into one YElement, which mergeElement accepts
 * only when it has a title or DOI.
 */
package pl.edu.sybeto.coansys.transformers.dcOaiToBW2Proto;

import org.w3c.dom.Element;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.transformers.DocumentBasicMediaMetadataToMetadata;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YXml;

/**
 * Reads an OAI Dublin Core record (media "oai_dc_record"): dc:title, dc:creator ("Surname,
 * Forenames"), dc:identifier (a DOI as "doi:..", a doi.org link or a bare 10. prefix), dc:date,
 * dc:source as the journal, dc:description as the abstract, dc:subject as keywords.
 */
public class OaiDcMediaToBw2Metadata extends DocumentBasicMediaMetadataToMetadata {

    @Override
    public String getSupportedKey() {
        return "oai_dc_record";
    }

    @Override
    public boolean transform(DocumentProtos.Media media, String docNewId, DocumentProtos.DocumentMetadata.Builder dmBuider,
            DocumentProtos.DocumentWrapper.Builder builder) {
        Element dc = YXml.parse(media.getContent().toStringUtf8());
        if (dc == null) {
            return false;
        }
        YElement element = new YElement(docNewId);
        for (Element title : YXml.descendants(dc, "title")) {
            element.getTitles().add(YXml.text(title));
        }
        for (Element creator : YXml.descendants(dc, "creator")) {
            // Each creator string is handed whole to YXml.author.
            element.getAuthors().add(YXml.author(YXml.text(creator)));
        }
        for (Element identifier : YXml.descendants(dc, "identifier")) {
            String id = YXml.text(identifier);
            int doi = id == null ? -1 : id.indexOf("10.");
            // The DOI is taken from the first occurrence of "10.": doi:10.1000/x gives 10.1000/x,
            // as does a doi.org link or a bare 10.1000/x. An identifier that has "10." further in
            // but neither a doi: prefix nor doi.org is ignored, and a later DOI overwrites an
            // earlier one.
            if (doi >= 0 && (id.startsWith("doi:") || id.contains("doi.org/") || doi == 0)) {
                element.setDoi(id.substring(doi));
            }
        }
        element.setYear(YXml.year(YXml.text(dc, "date")));
        element.setJournal(YXml.text(dc, "source"));
        for (Element description : YXml.descendants(dc, "description")) {
            // Every description becomes an abstract, in document order.
            element.getAbstracts().add(YXml.text(description));
        }
        for (Element subject : YXml.descendants(dc, "subject")) {
            element.getKeywords().add(YXml.text(subject));
        }
        return mergeElement(element, dmBuider);
    }
}
