package pl.edu.sybeto.coansys.transformers;

import pl.edu.sybeto.coansys.hbase2sfbw2.DocumentProtoUtil;
import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.model.transformers.coansys.MultiTypeParseResult;

/**
 * A transformer whose media describes one document: subclasses fill its metadata, this class
 * builds the document around it.
 */
public abstract class DocumentBasicMediaMetadataToMetadata implements ProtoMediaMetadataToMetadata {

    /**
     * Fills dmBuider from the media; builder is the document being built, for subclasses that add
     * media to it. Returns false when the content can't be read.
     */
    public abstract boolean transform(DocumentProtos.Media media, String docNewId,
            DocumentProtos.DocumentMetadata.Builder dmBuider, DocumentProtos.DocumentWrapper.Builder builder);

    /**
     * Builds the document with rowId docNewId and a copy of the row's media, and adds it to the
     * result when the media could be read.
     */
    @Override
    public boolean transform(DocumentProtos.Media media, String docNewId, MultiTypeParseResult result,
            DocumentProtos.MediaContainerOrBuilder mediaToCopy) {
        DocumentProtos.DocumentWrapper.Builder builder = DocumentProtos.DocumentWrapper.newBuilder().setRowId(docNewId);
        if (mediaToCopy instanceof DocumentProtos.MediaContainer) {
            builder.setMediaContainer((DocumentProtos.MediaContainer) mediaToCopy);
        } else if (mediaToCopy != null) {
            builder.setMediaContainer(((DocumentProtos.MediaContainer.Builder) mediaToCopy).build());
        }
        DocumentProtos.DocumentMetadata.Builder dmBuilder = DocumentProtos.DocumentMetadata.newBuilder();
        if (!transform(media, docNewId, dmBuilder, builder)) {
            return false;
        }
        builder.setDocumentMetadata(dmBuilder);
        new DocumentProtoUtil().setIDFor(builder, docNewId);
        result.add(builder);
        return true;
    }
}
