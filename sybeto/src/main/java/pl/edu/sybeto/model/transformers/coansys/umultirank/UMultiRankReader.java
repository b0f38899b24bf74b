package pl.edu.sybeto.model.transformers.coansys.umultirank;

import java.io.IOException;
import java.io.Reader;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapper;

/**
 * Reads a U-Multirank institution record, a JSON object such as
 * {@code {"name": "..", "country": "PL", "city": "..", "website": "https://.."}}, into an
 * organization with the given id.
 */
public class UMultiRankReader {

    /**
     * @throws IllegalArgumentException when the record is no JSON object
     */
    public OrganizationWrapper.Builder read(Reader record, String id) {
        JsonNode json;
        try {
            json = new ObjectMapper().readTree(record);
        } catch (IOException e) {
            throw new IllegalArgumentException("No U-Multirank record", e);
        }
        if (json == null || !json.isObject()) {
            throw new IllegalArgumentException("No U-Multirank record");
        }
        OrganizationWrapper.Builder organization = OrganizationWrapper.newBuilder().setRowId(id);
        organization.getOrganizationMetadataBuilder().setKey(id);
        if (json.has("name")) {
            organization.getOrganizationMetadataBuilder().addName(json.get("name").getTextValue());
        }
        if (json.has("country")) {
            organization.getOrganizationMetadataBuilder().setCountry(json.get("country").getTextValue());
        }
        if (json.has("city")) {
            organization.getOrganizationMetadataBuilder().setCity(json.get("city").getTextValue());
        }
        if (json.has("website")) {
            organization.getOrganizationMetadataBuilder().setWebAddress(json.get("website").getTextValue());
        }
        return organization;
    }
}
