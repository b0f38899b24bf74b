package pl.edu.sybeto.model.transformers.coansys;

import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.coansys.openaireformat.OafReader;

/**
 * Gives the reader of a format into a model.
 */
public class CoansysTransformers {

    public static final CoansysTransformers CTF = new CoansysTransformers();

    /**
     * @throws IllegalArgumentException when no reader reads that format into that model
     */
    @SuppressWarnings("unchecked")
    public <T> MetadataReader<T> getReader(String format, String model) {
        if (CoansysTransformersConstants.OPENAIRE_FORMAT.equals(format) && CoansysTransformersConstants.MULTI_TYPE_MODEL.equals(model)) {
            return (MetadataReader<T>) new OafReader();
        }
        throw new IllegalArgumentException("No reader of " + format + " into " + model);
    }
}
