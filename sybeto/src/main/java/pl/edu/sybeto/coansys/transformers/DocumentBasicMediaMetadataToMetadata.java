package pl.edu.sybeto.coansys.transformers;

import com.google.protobuf.ByteString;

import java.util.List;

import pl.edu.sybeto.coansys.hbase2sfbw2.DocumentProtoUtil;
import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.parsers.MetadataToProtoMetadataParser;
import pl.edu.sybeto.coansys.parsers.MetadataToProtoMetadataParserImpl;
import pl.edu.sybeto.model.bwmeta.y.YBwmeta;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.transformers.coansys.MultiTypeParseResult;

/**
 * A transformer whose media describes one document: subclasses fill its metadata, this class
 * builds the document around it.
 */
public abstract class DocumentBasicMediaMetadataToMetadata implements ProtoMediaMetadataToMetadata {

    static final String BWMETA_KEY = "bwmeta_record";

    private final MetadataToProtoMetadataParser yParser = new MetadataToProtoMetadataParserImpl();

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

    /**
     * Adds to the document a BWMeta media written from the Y elements, under the key that
     * BwMeta2bwProtoTransformer reads.
     */
    public void addBwmetaMedia(List<YExportable> exps, String docNewId, DocumentProtos.DocumentWrapper.Builder builder) {
        builder.getMediaContainerBuilder().addMediaBuilder().setKey(BWMETA_KEY).setMediaType("text/xml")
                .setContent(ByteString.copyFromUtf8(YBwmeta.write(exps)));
    }

    /**
     * Merges the metadata of a Y element into dmBuider; false when the element has neither a title
     * nor a DOI.
     */
    protected boolean mergeElement(YElement element, DocumentProtos.DocumentMetadata.Builder dmBuider) {
        DocumentProtos.DocumentMetadata dm = element == null ? null : yParser.yelementToDocumentMetadata(element, null, null, null);
        if (dm == null) {
            return false;
        }
        dmBuider.mergeFrom(dm);
        return true;
    }
}
