/*
 * Extends the search form with what the source view needs: the id, and a type ("result" or "orig")
 * that PrepareSearchAndSourceModel uses to pick the store. The preparer fills in the document
 * metadata as text, its media entries and an error message.
 */
package pl.edu.sybeto.coansys.ui.model;

import java.util.Arrays;

public class SearchAndSourceModel extends SearchModel {

    private String documentId;
    /**
     * Any value other than "result" or "orig" makes the preparer report that no such document
     * exists.
     */
    private String documentType;
    private String docMetadata;
    private MediaModel[] medias;
    private String error;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDocMetadata() {
        return docMetadata;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocMetadata(String docMetadata) {
        this.docMetadata = docMetadata;
    }

    public MediaModel[] getMedias() {
        return medias;
    }

    /**
     * Shallow copy of the array; a null argument throws, since copyOf reads its length.
     */
    public void setMedias(MediaModel[] medias) {
        this.medias = Arrays.copyOf(medias, medias.length);
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
