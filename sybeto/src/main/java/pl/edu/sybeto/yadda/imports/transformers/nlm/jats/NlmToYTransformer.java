package pl.edu.sybeto.yadda.imports.transformers.nlm.jats;

import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.imports.transformers.nlm.NihAutoReader;

/**
 * Reads a JATS article, its DOCTYPE already removed, into Y elements. JATS keeps the NLM
 * article's element names (front, article-meta, contrib, ref-list with element-citation or
 * mixed-citation), so the NLM reader serves it.
 */
public class NlmToYTransformer {

    private final NihAutoReader reader = new NihAutoReader();

    public List<YExportable> read(String jats) {
        return reader.read(jats);
    }
}
