package pl.edu.sybeto.coansys.parsers;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Turns Y elements into document metadata.
 */
public interface MetadataToProtoMetadataParser {

    /**
     * @param element the described work
     * @param key the document key to set, or null to leave it unset
     * @param language the language of the titles and abstracts, or null when unknown
     * @param collection the collection to record, or null for none
     * @return the metadata, or null when the element has neither a title nor a DOI
     */
    DocumentProtos.DocumentMetadata yelementToDocumentMetadata(YElement element, String key, String language, String collection);
}
