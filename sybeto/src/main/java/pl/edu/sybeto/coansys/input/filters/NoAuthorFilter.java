/*
 * Keeps a document only if its basic metadata lists at least one author; what the authors contain
 * is not checked.
 */
package pl.edu.sybeto.coansys.input.filters;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapperOrBuilder;

/**
 * Drops documents without authors.
 */
public class NoAuthorFilter extends HBaseToSfProtosFilter {

    @Override
    public String getName() {
        return "NoAuthorFilter";
    }

    @Override
    public boolean shouldDocumentBeSavedToSequenceFile(DocumentWrapperOrBuilder document) {
        return document.getDocumentMetadataOrBuilder().getBasicMetadataOrBuilder().getAuthorCount() > 0;
    }
}
