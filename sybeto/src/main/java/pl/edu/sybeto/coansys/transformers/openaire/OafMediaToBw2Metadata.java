/*
 * Reads an OpenAIRE-format record from a media item into a multi-type parse result that holds
 * documents, persons, projects and organizations. A reader from the shared transformer factory
 * parses the UTF-8 text. It gets a root id built from the new document id and flagged as a comac
 * id, plus a translator that turns every kind of OpenAIRE identifier into the same prefixed form.
 * transform appends every parsed entity to the caller's result, and findWrapperForThisId lets
 * callers look up any entity in such a result by its row id.
 */
package pl.edu.sybeto.coansys.transformers.openaire;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.models.OrganizationProtos;
import pl.edu.sybeto.coansys.models.PersonProtos;
import pl.edu.sybeto.coansys.models.ProjectProtos;
import pl.edu.sybeto.coansys.transformers.ProtoMediaMetadataToMetadata;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.coansys.CoansysTransformers;
import pl.edu.sybeto.model.transformers.coansys.CoansysTransformersConstants;
import pl.edu.sybeto.model.transformers.coansys.MultiTypeParseResult;
import pl.edu.sybeto.model.transformers.coansys.openaireformat.OafId;
import pl.edu.sybeto.model.transformers.coansys.openaireformat.OpenAireIDToId;

public class OafMediaToBw2Metadata implements ProtoMediaMetadataToMetadata {

    private static final Logger log = LoggerFactory.getLogger(OafMediaToBw2Metadata.class);

    @Override
    public String getSupportedKey() {
        return "openaire_record";
    }

    /**
     * Built once per instance for the fixed OpenAIRE format and multi-type model, then reused by
     * every transform call.
     */
    MetadataReader<MultiTypeParseResult> reader = CoansysTransformers.CTF.getReader(
            CoansysTransformersConstants.OPENAIRE_FORMAT,
            CoansysTransformersConstants.MULTI_TYPE_MODEL);

    /**
     * All four entity kinds map through the one helper below. A person and a project with the same
     * OpenAIRE id therefore get the same translated id.
     */
    OpenAireIDToId idTranslator = new OpenAireIDToId() {
        // Prepends a fixed prefix to the raw id. For example, "x1" becomes the prefix followed
        // directly by "x1", with no separator added.
        String oaIdToId(String oaId) {
            return "http://comac.sybeto.edu.pl/elements/oai/api.openaire.eu_oai_pmhoai:dnet:" + oaId;
        }

        @Override
        public String personOAIDToId(String personId) {
            return oaIdToId(personId);
        }

        @Override
        public String projectOAIDToId(String projectId) {
            return oaIdToId(projectId);
        }

        @Override
        public String institutionOAIDToId(String institutionId) {
            return oaIdToId(institutionId);
        }

        @Override
        public String resultOAIDToId(String resultId) {
            return oaIdToId(resultId);
        }

    };

    /**
     * Searches documents first, then organizations, projects and persons. The first entry whose
     * row id matches case-insensitively wins, entries without a row id are skipped, and null means
     * no match. The Object result must be cast by the caller according to its runtime type.
     */
    public Object findWrapperForThisId(String id, MultiTypeParseResult parseResult) {
        for (DocumentProtos.DocumentWrapperOrBuilder dwo : parseResult.getDocuments()) {
            if (dwo.hasRowId() && dwo.getRowId().equalsIgnoreCase(id)) {
                return dwo;
            }
        }

        for (OrganizationProtos.OrganizationWrapperOrBuilder owo : parseResult.getOrganizations()) {
            if (owo.hasRowId() && owo.getRowId().equalsIgnoreCase(id)) {
                return owo;
            }
        }
        for (ProjectProtos.ProjectWrapperOrBuilder pwo : parseResult.getProjects()) {
            if (pwo.hasRowId() && pwo.getRowId().equalsIgnoreCase(id)) {
                return pwo;
            }
        }
        for (PersonProtos.PersonWrapperOrBuilder pwo : parseResult.getPersons()) {
            if (pwo.hasRowId() && pwo.getRowId().equalsIgnoreCase(id)) {
                return pwo;
            }
        }
        return null;
    }

    /**
     * Appends to result rather than replacing it, so repeated calls accumulate entities. Nothing
     * here removes duplicates.
     */
    @Override
    public boolean transform(DocumentProtos.Media media, String docNewId, MultiTypeParseResult result,
            DocumentProtos.MediaContainerOrBuilder mediaToCopy) {
        try {
            log.info("Opeanir records parsing: " + docNewId);
            OafId rootId = new OafId(docNewId);
            // The flag is set before reading so the reader sees docNewId as a comac id.
            rootId.isComacId = true;
            List<MultiTypeParseResult> readResults = reader.read(
                    new String(media.getContent().toByteArray(), "UTF-8"),rootId, idTranslator);
            // Copies documents, persons, projects and organizations, in that order, from each read
            // result.
            readResults.stream().forEach(t->{
                t.getDocuments().forEach(b -> result.add(b));
                t.getPersons().forEach(b -> result.add(b));
                t.getProjects().forEach(b -> result.add(b));
                t.getOrganizations().forEach(b -> result.add(b));
                
            });

            // True as soon as the reader returns one result, even if that result holds no
            // entities.
            return readResults.size() >= 1;
        } catch (UnsupportedEncodingException ex) {
            log.error(ex.getMessage(), ex);
            return false;
        }
    }

}
