package pl.edu.sybeto.coansys.output.merge.person;

import java.util.List;

import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;

/**
 * Makes one PersonWrapper from several with the same id.
 */
public interface PersonDuplicatesMerger {

    PersonWrapper merge(List<PersonWrapper> duplicates);
}
