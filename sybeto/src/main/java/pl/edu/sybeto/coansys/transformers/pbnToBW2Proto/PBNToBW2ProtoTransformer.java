/*
 * Parses a PBN record from a media item's UTF-8 bytes into the caller's multi-type parse result.
 * It works like the OpenAIRE transformer but uses no id translator. The root id is built from
 * docNewId and flagged as a comac id. All documents, persons, projects and organizations read are
 * appended, and the return is true when the reader gives back at least one result.
 */
package pl.edu.sybeto.coansys.transformers.pbnToBW2Proto;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.transformers.ProtoMediaMetadataToMetadata;
import pl.edu.sybeto.model.transformers.coansys.MultiTypeParseResult;
import pl.edu.sybeto.model.transformers.coansys.pbn.PbnId;
import pl.edu.sybeto.model.transformers.coansys.pbn.PbnToProtoTransformer;

public class PBNToBW2ProtoTransformer implements ProtoMediaMetadataToMetadata {

    private static final Logger log = LoggerFactory.getLogger(PBNToBW2ProtoTransformer.class);

    @Override
    public String getSupportedKey() {
        return "pbn_record";
    }

    /**
     * One reader per transformer instance, reused across calls.
     */
    PbnToProtoTransformer reader = new PbnToProtoTransformer();

    @Override
    public boolean transform(DocumentProtos.Media media, String docNewId, MultiTypeParseResult result,
            DocumentProtos.MediaContainerOrBuilder mediaToCopy) {
        try {
            log.info("Opeanir records parsing: " + docNewId);
            PbnId rootId = new PbnId(docNewId);
            rootId.isComacId = true;
            List<MultiTypeParseResult> readResults = reader.read(
                    new String(media.getContent().toByteArray(), "UTF-8"),rootId);
            // Results accumulate in result across calls, in the order documents, persons,
            // projects, organizations.
            readResults.stream().forEach(t->{
                t.getDocuments().forEach(b -> result.add(b));
                t.getPersons().forEach(b -> result.add(b));
                t.getProjects().forEach(b -> result.add(b));
                t.getOrganizations().forEach(b -> result.add(b));
                
            });

            // A single result with empty lists still counts as success.
            return readResults.size() >= 1;
        } catch (UnsupportedEncodingException ex) {
            log.error(ex.getMessage(), ex);
            return false;
        }
    }

}
