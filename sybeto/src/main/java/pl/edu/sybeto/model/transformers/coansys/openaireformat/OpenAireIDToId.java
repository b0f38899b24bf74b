package pl.edu.sybeto.model.transformers.coansys.openaireformat;

/**
 * Turns the OpenAIRE ids of each entity kind into ids here.
 */
public interface OpenAireIDToId {

    String personOAIDToId(String personId);

    String projectOAIDToId(String projectId);

    String institutionOAIDToId(String institutionId);

    String resultOAIDToId(String resultId);
}
