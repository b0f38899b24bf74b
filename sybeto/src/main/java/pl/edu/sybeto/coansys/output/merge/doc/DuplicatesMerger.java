package pl.edu.sybeto.coansys.output.merge.doc;

import java.util.List;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;

/**
 * Makes one DocumentWrapper from several with the same id.
 */
public interface DuplicatesMerger {

    DocumentWrapper merge(List<DocumentWrapper> duplicates);
}
