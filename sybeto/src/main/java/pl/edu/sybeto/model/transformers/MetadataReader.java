package pl.edu.sybeto.model.transformers;

import java.util.List;

/**
 * Reads records of one format into objects of one model.
 *
 * @param <T> the model's type
 */
public interface MetadataReader<T> {

    /**
     * @param source the record
     * @param hints what the format's reader needs besides the record, such as ids
     */
    List<T> read(String source, Object... hints);
}
