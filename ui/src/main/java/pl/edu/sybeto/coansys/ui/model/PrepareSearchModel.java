/*
 * Base preparer: for any SearchModel it HTML-escapes the free-text search, title and author fields
 * in place, and it holds the Solr connector that subclasses reach through getSolrConnector. Other
 * model types pass through untouched.
 */
package pl.edu.sybeto.coansys.ui.model;

import org.springframework.web.util.HtmlUtils;

import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;
import pl.edu.sybeto.coansys.ui.solr.SolrConnector;

public class PrepareSearchModel implements PrepareAbstractModel {

    private SolrConnector solrConnector;

    public PrepareSearchModel() {
    }

    @Override
    public void prepareModel(AbstractModel model) throws DocumentNotFoundException {
        if (!(model instanceof SearchModel)) {
            return;
        }
        SearchModel searchModel = (SearchModel) model;
        // The escaped text replaces the stored value, so a title with < ends up holding &lt;; each
        // further call would escape again (& to &amp; to &amp;amp;).
        searchModel.setSearch(HtmlUtils.htmlEscape(searchModel.getSearch()));
        searchModel.setTitle(HtmlUtils.htmlEscape(searchModel.getTitle()));
        searchModel.setAuthor(HtmlUtils.htmlEscape(searchModel.getAuthor()));
    }

    public SolrConnector getSolrConnector() {
        return solrConnector;
    }

    public void setSolrConnector(SolrConnector solrConnector) {
        this.solrConnector = solrConnector;
    }
}
