package pl.edu.sybeto.model.transformers.coansys.openaireformat;

/**
 * The id of the entity a record describes: an OpenAIRE id, or, when isComacId is set, the id it
 * already has here, used as it is.
 */
public class OafId {

    public final String id;
    public boolean isComacId;

    public OafId(String id) {
        this.id = id;
    }
}
