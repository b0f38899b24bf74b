package pl.edu.sybeto.coansys.transformers.converters;

import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 * A class converting PersonWrapper into row.
 */
public class PersonWrapper2Row {

    /**
     * Converts PersonWrapper into row.
     * @param personWrapper a PersonWrapper to be converted
     * @return an obtained row
     */
    public static Row translate(PersonWrapper personWrapper) {
        Row row = new Row(personWrapper.getRowId());
        // Both columns are always added, empty when a field is unset. The "projmproto" qualifier
        // is the one PersonWrapperConverter reads back.
        row.add("c", "cproto", personWrapper.getMediaContainer().toByteArray());
        row.add("m", "projmproto", personWrapper.getPersonMetadata().toByteArray());
        return row;
    }
}
