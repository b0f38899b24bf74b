package pl.edu.sybeto.coansys.transformers;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.model.transformers.coansys.MultiTypeParseResult;

/**
 * Turns a media of one format, recognised by its key, into the entities it describes.
 */
public interface ProtoMediaMetadataToMetadata {

    /**
     * The media key this transformer reads, compared ignoring case.
     */
    String getSupportedKey();

    /**
     * Adds what the media describes to result, under ids derived from docNewId; mediaToCopy is the
     * row's whole media container. Returns false when the content can't be read.
     */
    boolean transform(DocumentProtos.Media media, String docNewId, MultiTypeParseResult result,
            DocumentProtos.MediaContainerOrBuilder mediaToCopy);
}
