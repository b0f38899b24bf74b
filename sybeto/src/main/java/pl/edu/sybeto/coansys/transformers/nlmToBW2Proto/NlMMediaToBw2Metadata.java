/*
 * Turns an NLM or JATS XML record, stored as the bytes of a media item, into document metadata.
 * transform decodes the bytes as UTF-8 and picks the JATS reader when the text carries the JATS
 * public DTD identifier, or the NLM reader otherwise. Each YElement that the reader returns is
 * converted by the shared parser and merged into the caller's builder. Success is reported only
 * when at least one element converted.
 */
package pl.edu.sybeto.coansys.transformers.nlmToBW2Proto;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.parsers.MetadataToProtoMetadataParser;
import pl.edu.sybeto.coansys.parsers.MetadataToProtoMetadataParserImpl;
import pl.edu.sybeto.coansys.transformers.DocumentBasicMediaMetadataToMetadata;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.imports.transformers.nlm.NihAutoReader;
import pl.edu.sybeto.yadda.imports.transformers.nlm.jats.NlmToYTransformer;

public class NlMMediaToBw2Metadata extends DocumentBasicMediaMetadataToMetadata {

    private static final Logger log = LoggerFactory.getLogger(NlMMediaToBw2Metadata.class);
    /**
     * One parser per transformer instance, reused by every transform call.
     */
    private MetadataToProtoMetadataParser parser = new MetadataToProtoMetadataParserImpl();

    @Override
    public String getSupportedKey() {
        return "nlm_record";
    }

    /**
     * Returns true only if some YElement produced non-null metadata. Several converted elements
     * are merged into dmBuider in turn, so under protobuf merge rules later singular fields
     * overwrite earlier ones and repeated fields are appended.
     */
    @Override
    public boolean transform(DocumentProtos.Media media, String docNewId, DocumentProtos.DocumentMetadata.Builder dmBuider,
            DocumentProtos.DocumentWrapper.Builder builder) {
        try {
            NihAutoReader nlmToY = new NihAutoReader();
            NlmToYTransformer jatsReader = new NlmToYTransformer();
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // reached in practice.
            String art = new String(media.getContent().toByteArray(), "UTF-8");
            List<YExportable> exps = null;
            // The choice rests on a plain substring test of the DOCTYPE public identifier, not on
            // parsing it.
            if (art.contains(" PUBLIC \"-//NLM//DTD JATS ")) {
                // strip the DOCTYPE declaration before handing JATS to its reader
                art = art.replaceFirst("<![^>]*>", "");
                exps = jatsReader.read(art);
            } else {
                exps = nlmToY.read(art);
            }
            boolean found = false;
            for (YExportable yExportable : exps) {
                if (yExportable instanceof YElement) {
                    // Non-YElement results are skipped; the parser gets two nulls and the fixed
                    // "medline" value.
                    DocumentProtos.DocumentMetadata dm = parser.yelementToDocumentMetadata((YElement) yExportable, null, null, "medline");
                    if (dm != null) {
                        dmBuider.mergeFrom(dm);
                        found = true;
                        // Runs once for each converted element, and each time it receives the full
                        // list of read results.
                        addBwmetaMedia(exps, docNewId, builder);
                    }
                }
            }

            if (found) {
                // Drops any collection value brought in by the merges, so the returned metadata
                // carries none from this record.
                dmBuider.clearCollection();
            }
            return found;
        } catch (UnsupportedEncodingException ex) {
            log.error(ex.getMessage(), ex);
            return false;
        }
    }
}
