package pl.edu.sybeto.coansys.ui.model;

import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;

/**
 * Fills a model before its view is shown; models of other kinds are left as they are.
 */
public interface PrepareAbstractModel {

    void prepareModel(AbstractModel model) throws DocumentNotFoundException;
}
