/*
 * Parses the UTF-8 content as BWMeta and merges every Y element it holds into the same metadata
 * builder.
 */
package pl.edu.sybeto.coansys.transformers.bwmetaToBW2Proto;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.transformers.DocumentBasicMediaMetadataToMetadata;
import pl.edu.sybeto.model.bwmeta.y.YBwmeta;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * Reads a BWMeta record (media "bwmeta_record"), such as the one addBwmetaMedia writes.
 */
public class BwMeta2bwProtoTransformer extends DocumentBasicMediaMetadataToMetadata {

    @Override
    public String getSupportedKey() {
        return "bwmeta_record";
    }

    @Override
    public boolean transform(DocumentProtos.Media media, String docNewId, DocumentProtos.DocumentMetadata.Builder dmBuider,
            DocumentProtos.DocumentWrapper.Builder builder) {
        boolean found = false;
        for (YElement element : YBwmeta.read(media.getContent().toStringUtf8())) {
            // mergeElement is called first so that every element gets merged; with found on the
            // left, || would skip the remaining elements after the first success. The record
            // counts as read when any element has a title or DOI.
            found = mergeElement(element, dmBuider) || found;
        }
        return found;
    }
}
