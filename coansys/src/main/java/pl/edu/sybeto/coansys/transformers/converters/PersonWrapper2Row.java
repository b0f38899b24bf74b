package pl.edu.sybeto.coansys.transformers.converters;

import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 * A class converting PersonWrapper into row.
 */
public class PersonWrapper2Row {

    /**
     * Converts PersonWrapper into row.
     * @param projectWrapper a PersonWrapper to be converted
     * @return an obtained row
     */
    public static Row translate(PersonWrapper projectWrapper) {
        Row row = new Row(projectWrapper.getRowId());
        // Both columns are always added, empty when a field is unset. The "projmproto" qualifier
        // is the one PersonWrapperConverter reads back.
        row.add("c", "cproto", projectWrapper.getMediaContainer().toByteArray());
        row.add("m", "projmproto", projectWrapper.getPersonMetadata().toByteArray());
        return row;
    }
}
