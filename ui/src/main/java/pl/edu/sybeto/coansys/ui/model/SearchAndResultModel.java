/*
 * Extends the search form with the state of one results page: the Solr hits and their total count,
 * the requested offset and row count, a page holder for navigation links, and an error message.
 * PrepareSearchAndResultModel fills start and rows when they are null, then sets either the hits
 * and count or the error, and always sets the page holder.
 */
package pl.edu.sybeto.coansys.ui.model;

import java.util.Collection;

import org.apache.solr.common.SolrDocument;
import org.springframework.beans.support.PagedListHolder;

public class SearchAndResultModel extends SearchModel {
    
    private String error;
    private Collection<SolrDocument> documentList;
    /**
     * Set only when Solr reports at least one hit; otherwise it keeps its previous value, null on
     * a fresh model.
     */
    private Integer numFound;
    /**
     * Offset of the first hit, not a page number; the preparer divides it by its page size to get
     * the page.
     */
    private Integer start;
    private Integer rows;
    private PagedListHolder<Integer> pagedList;
    private String urlForPagedList;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Collection<SolrDocument> getDocumentList() {
        return documentList;
    }

    /**
     * Stored by reference, unlike the copying array setters of the sibling models.
     */
    public void setDocumentList(Collection<SolrDocument> documentList) {
        this.documentList = documentList;
    }

    public Integer getNumFound() {
        return numFound;
    }

    public void setNumFound(Integer numFound) {
        this.numFound = numFound;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getRows() {
        return rows;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }

    public PagedListHolder<Integer> getPagedList() {
        return pagedList;
    }

    public void setPagedList(PagedListHolder<Integer> pagedList) {
        this.pagedList = pagedList;
    }

    public String getUrlForPagedList() {
        return urlForPagedList;
    }

    public void setUrlForPagedList(String urlForPagedList) {
        this.urlForPagedList = urlForPagedList;
    }
}
