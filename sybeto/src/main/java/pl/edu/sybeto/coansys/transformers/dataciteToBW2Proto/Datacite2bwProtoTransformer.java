/*
 * Parses the XML, requires a resource root and copies its DataCite fields into one YElement. Each
 * referenced DOI becomes a reference element, and mergeElement then reports whether a title or DOI
 * was found.
 */
package pl.edu.sybeto.coansys.transformers.dataciteToBW2Proto;

import org.w3c.dom.Element;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.transformers.DocumentBasicMediaMetadataToMetadata;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YXml;

/**
 * Reads a DataCite kernel record (media "datacite_record"): identifier of type DOI, creators
 * (givenName and familyName, or creatorName), titles, publicationYear, the title of the
 * relatedItem it IsPublishedIn as the journal, descriptions of type Abstract, subjects, and
 * relatedIdentifiers of type DOI that it References.
 */
public class Datacite2bwProtoTransformer extends DocumentBasicMediaMetadataToMetadata {

    @Override
    public String getSupportedKey() {
        return "datacite_record";
    }

    @Override
    public boolean transform(DocumentProtos.Media media, String docNewId, DocumentProtos.DocumentMetadata.Builder dmBuider,
            DocumentProtos.DocumentWrapper.Builder builder) {
        Element resource = YXml.parse(media.getContent().toStringUtf8());
        // The local name is compared, so the root matches with or without a namespace prefix.
        if (resource == null || !"resource".equals(resource.getLocalName())) {
            return false;
        }
        YElement element = new YElement(docNewId);
        Element identifier = YXml.child(resource, "identifier");
        if (identifier != null && "DOI".equalsIgnoreCase(identifier.getAttribute("identifierType"))) {
            element.setDoi(YXml.text(identifier));
        }
        for (Element creator : YXml.descendants(YXml.child(resource, "creators"), "creator")) {
            String family = YXml.text(creator, "familyName");
            // When familyName is present, the author is built from givenName, familyName and
            // creatorName; otherwise creatorName alone goes to YXml.author.
            element.getAuthors().add(family != null
                    ? new YElement.YAuthor(YXml.text(creator, "givenName"), family, YXml.text(creator, "creatorName"))
                    : YXml.author(YXml.text(creator, "creatorName")));
        }
        for (Element title : YXml.children(YXml.child(resource, "titles"), "title")) {
            element.getTitles().add(YXml.text(title));
        }
        element.setYear(YXml.text(resource, "publicationYear"));
        for (Element item : YXml.descendants(resource, "relatedItem")) {
            if ("IsPublishedIn".equals(item.getAttribute("relationType"))) {
                // setJournal overwrites, so when there are several IsPublishedIn items the last
                // one wins.
                element.setJournal(YXml.text(item, "title"));
            }
        }
        for (Element description : YXml.descendants(resource, "description")) {
            // Other description types, such as Methods, are skipped.
            if ("Abstract".equalsIgnoreCase(description.getAttribute("descriptionType"))) {
                element.getAbstracts().add(YXml.text(description));
            }
        }
        for (Element subject : YXml.descendants(resource, "subject")) {
            // Every subject, at any depth, becomes a keyword; null texts are dropped later by the
            // parser.
            element.getKeywords().add(YXml.text(subject));
        }
        for (Element related : YXml.descendants(resource, "relatedIdentifier")) {
            // relationType must match exactly, while the identifier type ignores case. The cited
            // element has no id and holds only the DOI; the parser assigns its position later.
            if ("References".equals(related.getAttribute("relationType")) && "DOI".equalsIgnoreCase(related.getAttribute("relatedIdentifierType"))) {
                YElement cited = new YElement(null);
                cited.setDoi(YXml.text(related));
                element.getReferences().add(cited);
            }
        }
        return mergeElement(element, dmBuider);
    }
}
