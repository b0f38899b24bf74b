package pl.edu.sybeto.model.transformers.coansys;

/**
 * Names of the formats and models that {@link CoansysTransformers} has readers for.
 */
public final class CoansysTransformersConstants {

    private CoansysTransformersConstants() {
    }

    /** OpenAIRE's OAF XML records. */
    public static final String OPENAIRE_FORMAT = "OAF";

    /** Documents, persons, projects and organizations in a {@link MultiTypeParseResult}. */
    public static final String MULTI_TYPE_MODEL = "MultiType";
}
