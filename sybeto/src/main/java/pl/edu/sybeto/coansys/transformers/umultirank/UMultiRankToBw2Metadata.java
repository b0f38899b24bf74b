/*
 * Parses a U-Multirank organization record from a media item's bytes, decoded as UTF-8, and adds
 * what the reader returns straight into the caller's parse result under the new document id.
 */
package pl.edu.sybeto.coansys.transformers.umultirank;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.transformers.ProtoMediaMetadataToMetadata;
import pl.edu.sybeto.model.transformers.coansys.MultiTypeParseResult;
import pl.edu.sybeto.model.transformers.coansys.umultirank.UMultiRankReader;

public class UMultiRankToBw2Metadata implements ProtoMediaMetadataToMetadata {

    private static final Logger log = LoggerFactory.getLogger(UMultiRankToBw2Metadata.class);

    @Override
    public String getSupportedKey() {
        return "umultirak_record";
    }

    UMultiRankReader reader = new UMultiRankReader();

    @Override
    public boolean transform(DocumentProtos.Media media, String docNewId, MultiTypeParseResult result,
            DocumentProtos.MediaContainerOrBuilder mediaToCopy) {
        try {
            log.info("UMultiRank organization parsing " + docNewId);
            // The UTF-8 decoding happens in the InputStreamReader constructor, which is what
            // declares the caught exception.
            result.add(reader.read(
                    new InputStreamReader(new ByteArrayInputStream(media.getContent().toByteArray()), "UTF-8"),docNewId));
            // Unlike the other transformers, success does not depend on how much was read; any run
            // without that exception returns true.
            return true;
        } catch (UnsupportedEncodingException ex) {
            log.error(ex.getMessage(), ex);
            return false;
        }
    }

}
