package pl.edu.sybeto.coansys.output.merge.person;

import java.util.List;

import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.output.merge.ProtoMerger;

/**
 * Merges duplicates field by field, keeping every distinct repeated value.
 */
public class SimplePersonMerger implements PersonDuplicatesMerger {

    private final ProtoMerger merger = new ProtoMerger(message -> message);

    @Override
    public PersonWrapper merge(List<PersonWrapper> duplicates) {
        return merger.merge(duplicates);
    }
}
