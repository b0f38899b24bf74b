/*
 * Builds a Solr query from the filled-in criteria of a search-and-results model, runs it through
 * the inherited Solr connector, and stores the hits and their count (or an error message) plus a
 * page holder back on the model. prepareModel first defaults start to 0 and rows to
 * resultsPerPage. It then appends one " AND field:..." fragment per non-empty criterion using the
 * private print helpers, runs the query, and finally calls the parent, which HTML-escapes search,
 * title and author. That escaping therefore happens after the query has been built from the raw
 * values. Models of any other type go straight to the parent. resultsPerPage must be set before
 * the first call, because it supplies the default rows and divides the offset into a page index.
 */
package pl.edu.sybeto.coansys.ui.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.common.SolrDocumentList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.support.PagedListHolder;

import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;

public class PrepareSearchAndResultModel extends PrepareSearchModel {

    private static final String ERROR_STRING = "";
    /**
     * Page size, used both as the default row count sent to Solr and as the PagedListHolder page
     * size; set through the setter.
     */
    private Integer resultsPerPage;
    
    private static Logger log = LoggerFactory.getLogger(PrepareSearchAndResultModel.class);

    @Override
    public void prepareModel(AbstractModel model) throws DocumentNotFoundException {
        // Other model types still get the base escaping from the parent, then nothing else.
        if (!(model instanceof SearchAndResultModel)) {
            super.prepareModel(model);
            return;
        }
        SearchAndResultModel searchAndResultModel = (SearchAndResultModel) model;
        // A missing offset means the first page; a missing row count means one full page of
        // resultsPerPage hits.
        if (searchAndResultModel.getStart() == null) {
            searchAndResultModel.setStart(0);
        }

        if (searchAndResultModel.getRows() == null) {
            searchAndResultModel.setRows(resultsPerPage);
        }

        
        SolrDocumentList documentList;
        String query;
        // Free text is wrapped in parentheses so its own operators bind before the appended AND
        // clauses; null or empty becomes (*) so the clauses still have a left operand. Example:
        // search "graph theory" with author Smith gives (graph theory) AND author:"Smith"~100.
        if (searchAndResultModel.getSearch() != null && !searchAndResultModel.getSearch().isEmpty()) {
            query = "(" + searchAndResultModel.getSearch() + ")";
        } else {
            query = "(*)";
        }

        query += printQueryFragmentWithExactValue(searchAndResultModel.getAuthor(), "author");
        query += printQueryFragmentWithValue(searchAndResultModel.getTitle(), "title");
        query += printQueryFragmentWithRanges(searchAndResultModel.getYearBegin(),
                searchAndResultModel.getYearEnd(), "year");
        query += printQueryFragmentWithValue(searchAndResultModel.getDocId(), "id");
        query += printQueryFragmentWithKeyAndValue(searchAndResultModel.getDocExtIdKey(), searchAndResultModel.getDocExtIdValue(), "extId");
        query += printQueryFragmentWithValue(searchAndResultModel.getParentTitle(), "parentTitle");
        query += printQueryFragmentWithKeyAndValue(searchAndResultModel.getParentExtIdKey(), searchAndResultModel.getParentExtIdValue(), "parentExtId");
        query += printQueryFragmentWithValue(searchAndResultModel.getParentType(), "parentType");
        query += printQueryFragmentWithValue(searchAndResultModel.getOrigId(), "origId");
        query += printQueryFragmentWithRanges(searchAndResultModel.getOrigCountBegin(), searchAndResultModel.getOrigCountEnd(), "origCount");
        query += printQueryFragmentWithValue(searchAndResultModel.getCitationId(), "citationId");
        query += printQueryFragmentWithRanges(searchAndResultModel.getCitationCountBegin(),
                searchAndResultModel.getCitationCountEnd(), "citationCount");
        query += printQueryFragmentWithValue(searchAndResultModel.getCollection(), "collection");
        query += printQueryFragmentWithValue(searchAndResultModel.getContributorId(), "personId");
        log.debug("QUERY: " + query);
        // Kept as the message for zero hits unless the query fails and the catch replaces it.
        String noResultsError = "No results found. We're so sorry.";
        try {
            documentList = getSolrConnector().query(query, searchAndResultModel.getStart(), searchAndResultModel.getRows());
        } catch (SolrServerException ex) {
            log.error("", ex);
            documentList = new SolrDocumentList();
            noResultsError = "Error: Search failed.";
        }
        // With zero hits only the error is set; documentList and numFound keep whatever values the
        // model already had.
        if (documentList.getNumFound() == 0) {
            searchAndResultModel.setError(noResultsError);
        } else {
            searchAndResultModel.setDocumentList(documentList);
            searchAndResultModel.setNumFound((int) documentList.getNumFound());
        }
        
        
        // The page holder is built even for zero hits, from the offset rather than a page number.
        searchAndResultModel.setPagedList(generatePagedListHolder(searchAndResultModel.getStart(), documentList.getNumFound()));

        super.prepareModel(model);
    }

    public PrepareSearchAndResultModel() {
    }

    /**
     * Fills the holder with placeholder integers 0..numberOfResults-1 only so PagedListHolder can
     * count pages; the current page is offset divided by page size, e.g. start 40 with
     * resultsPerPage 20 gives page 2.
     */
    private PagedListHolder<Integer> generatePagedListHolder(Integer current, long numberOfResults) {
        PagedListHolder<Integer> pagedListHolder = new PagedListHolder<Integer>();

        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < numberOfResults; i++) {
            list.add(i);
        }
        pagedListHolder.setSource(list);

        pagedListHolder.setPageSize(resultsPerPage);
        pagedListHolder.setPage(current / resultsPerPage);

        // Allows two linked pages per started ten results: 25 results gives (25+9)/10 = 3, times 2
        // = 6.
        pagedListHolder.setMaxLinkedPages((int) (numberOfResults + 9) / 10 * 2);

        return pagedListHolder;
    }

    /**
     * Joins key and value with a wildcard: key doi and value 10.1 give " AND extId:(doi*10.1)",
     * key alone gives (doi*), value alone (*10.1), neither an empty string.
     */
    private String printQueryFragmentWithKeyAndValue(String key, String value, String type) {
        String query = new String();

        if (key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
            query += " AND " + type + ":" + "(" + key + "*" + value + ")";
        } else if (key != null && !key.isEmpty()) {
            query += " AND " + type + ":" + "(" + key + "*" + ")";
        } else if (value != null && !value.isEmpty()) {
            query += " AND " + type + ":" + "(" + "*" + value + ")";
        }

        return query;
    }

    private String printQueryFragmentWithValue(String value, String type) {
        String query = new String();

        if (value != null && !value.isEmpty()) {
            query += " AND " + type + ":" + "(" + value + ")";
        }

        return query;
    }

    /**
     * Phrase query with slop 100, so the phrase's words may match up to 100 positions apart.
     */
    private String printQueryFragmentWithExactValue(String value, String type) {
        String query = new String();

        if (value != null && !value.isEmpty()) {
            query += " AND " + type + ":" + "\"" + value + "\"~100";
        }

        return query;
    }

    /**
     * Inclusive range with an open side as *: begin 2000 and no end give " AND year:[2000 TO *]";
     * both null add nothing.
     */
    private String printQueryFragmentWithRanges(Integer begin, Integer end, String type) {
        String query = new String();

        if (begin != null || end != null) {
            query += " AND " + type + ":" + "[" + ((begin != null) ? begin : "*") + " TO " + ((end != null) ? end : "*") + "]";
        }

        return query;
    }

    public Integer getResultsPerPage() {
        return resultsPerPage;
    }

    public void setResultsPerPage(Integer resultsPerPage) {
        this.resultsPerPage = resultsPerPage;
    }
}
