/*
 * Loads one stored document by id from one of two HBase connectors, chosen by the model's document
 * type, and copies its metadata as protobuf text plus a key and media type per media entry onto a
 * source-view model. prepareModel sets an error message instead when the id is empty or no
 * document comes back, which includes any type other than "result" or "orig". It then passes the
 * model to the parent for HTML escaping. Each lookup opens the chosen connector's connection,
 * reads a single record and closes it again.
 */
package pl.edu.sybeto.coansys.ui.model;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import com.google.protobuf.TextFormat;
import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;
import pl.edu.sybeto.coansys.ui.hbase.HBaseConnector;

public class PrepareSearchAndSourceModel extends PrepareSearchModel {

    /**
     * Injected through the setters; the results connector serves type "result" and the origs
     * connector type "orig".
     */
    private HBaseConnector hBaseResultsConnector;
    private HBaseConnector hBaseOrigsConnector;

    @Override
    public void prepareModel(AbstractModel model) throws DocumentNotFoundException {
        if (!(model instanceof SearchAndSourceModel)) {
            super.prepareModel(model);
            return;
        }
        SearchAndSourceModel searchAndSourceModel = (SearchAndSourceModel) model;
        if (searchAndSourceModel.getDocumentId() != null && !searchAndSourceModel.getDocumentId().isEmpty()) {
            DocumentProtos.DocumentWrapper document = null;
            // Any other type leaves document null and ends in "No such document".
            if ("result".equals(searchAndSourceModel.getDocumentType())) {
                document = getDocumentWrapper(searchAndSourceModel.getDocumentId(), hBaseResultsConnector);
            } else if ("orig".equals(searchAndSourceModel.getDocumentType())) {
                document = getDocumentWrapper(searchAndSourceModel.getDocumentId(), hBaseOrigsConnector);
            }
            if (document == null) {
                searchAndSourceModel.setError("Error: No such document.");
            } else {
                setModel(searchAndSourceModel, document);
            }
        } else {
            searchAndSourceModel.setError("Error: Empty id.");
        }

        super.prepareModel(model);
    }

    /**
     * Closing in finally releases the connection even when the read throws;
     * DocumentNotFoundException then propagates out of prepareModel before the parent escaping
     * runs.
     */
    private DocumentProtos.DocumentWrapper getDocumentWrapper(String documentId, HBaseConnector hBaseConnector) throws DocumentNotFoundException {

        hBaseConnector.openHBaseConnection();
        DocumentProtos.DocumentWrapper document = null;
        try {
            document = hBaseConnector.getHBaseRecord(documentId);
        } finally {
            hBaseConnector.closeHBaseConnection();
        }
        return document;
    }

    private void setModel(SearchAndSourceModel searchAndSourceModel, DocumentProtos.DocumentWrapper document) {
        // printToUnicodeString keeps non-ASCII characters readable instead of writing them as
        // escapes.
        String documentMetadataAsString = TextFormat.printToUnicodeString(document.getDocumentMetadata());
        searchAndSourceModel.setDocMetadata(documentMetadataAsString);

        // The array is sized to the media count, so index i fills every slot in list order.
        MediaModel[] medias = new MediaModel[document.getMediaContainer().getMediaCount()];
        int i = 0;
        for (DocumentProtos.Media media : document.getMediaContainer().getMediaList()) {
            medias[i] = new MediaModel(media.getKey(), media.getMediaType());
            i++;
        }
        searchAndSourceModel.setMedias(medias);
    }

    public PrepareSearchAndSourceModel() {
    }

    public HBaseConnector getHBaseResultsConnector() {
        return hBaseResultsConnector;
    }

    public void setHBaseResultsConnector(HBaseConnector hBaseResultsConnector) {
        this.hBaseResultsConnector = hBaseResultsConnector;
    }

    public HBaseConnector getHBaseOrigsConnector() {
        return hBaseOrigsConnector;
    }

    public void setHBaseOrigsConnector(HBaseConnector hBaseOrigsConnector) {
        this.hBaseOrigsConnector = hBaseOrigsConnector;
    }
}
