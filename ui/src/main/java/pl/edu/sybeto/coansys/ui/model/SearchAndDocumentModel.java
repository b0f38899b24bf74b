/*
 * Carries a search form together with one document's details for a document view: the raw document
 * text, its id and type, an error message, and parsed fields such as titles, authors, abstracts,
 * references, collections, keywords and original docs. The array setters store a shallow copy, so
 * later changes to the caller's array don't reach the model, while the getters return the stored
 * array itself.
 */
package pl.edu.sybeto.coansys.ui.model;

import java.util.Arrays;

public class SearchAndDocumentModel extends SearchModel {

    /**
     * The setter's parameter is named document but fills this field.
     */
    private String rawDocument;
    private String documentId;
    private String documentType;
    private String error;
    private String[] titles;
    private AuthorModel[] authors;
    private String journal;
    private String year;
    private String[] abstracts;
    private ReferenceModel[] references;
    private String[] collections;
    private String[] keywords;
    private String[] originalDocs;

    public String getRawDocument() {
        return rawDocument;
    }

    public void setRawDocument(String document) {
        this.rawDocument = document;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String[] getTitles() {
        return titles;
    }

    /**
     * Arrays.copyOf reads titles.length, so a null argument throws NullPointerException; every
     * array setter here has the same precondition.
     */
    public void setTitles(String[] titles) {
        this.titles = Arrays.copyOf(titles, titles.length);
    }

    public AuthorModel[] getAuthors() {
        return authors;
    }

    /**
     * Shallow copy: the AuthorModel objects themselves stay shared with the caller.
     */
    public void setAuthors(AuthorModel[] authors) {
        this.authors = Arrays.copyOf(authors, authors.length);
    }

    public String getJournal() {
        return journal;
    }

    public void setJournal(String journal) {
        this.journal = journal;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String[] getAbstracts() {
        return abstracts;
    }

    public void setAbstracts(String[] abstracts) {
        this.abstracts = Arrays.copyOf(abstracts, abstracts.length);
    }

    public ReferenceModel[] getReferences() {
        return references;
    }

    public void setReferences(ReferenceModel[] references) {
        // Shallow copy as well, so ReferenceModel elements are shared.
        this.references = Arrays.copyOf(references, references.length);
    }

    public String[] getCollections() {
        return collections;
    }

    public void setCollections(String[] collections) {
        this.collections = Arrays.copyOf(collections, collections.length);
    }

    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = Arrays.copyOf(keywords, keywords.length);
    }

    public String[] getOriginalDocs() {
        return originalDocs;
    }

    public void setOriginalDocs(String[] originalDocs) {
        this.originalDocs = Arrays.copyOf(originalDocs, originalDocs.length);
    }
}
