package pl.edu.sybeto.coansys.transformers.converters;

import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 * A class converting ProjectWrapper into row.
 */
public class ProjectWrapper2Row {

    /**
     * Converts ProjectWrapper into row.
     * @param projectWrapper a ProjectWrapper to be converted
     * @return an obtained row
     */
    public static Row translate(ProjectWrapper projectWrapper) {
        Row row = new Row(projectWrapper.getRowId());
        // Both columns are always added. An unset field serializes to zero bytes, which
        // ProjectWrapperConverter reads back as an unset field.
        row.add("c", "cproto", projectWrapper.getMediaContainer().toByteArray());
        row.add("m", "projmproto", projectWrapper.getProjectMetadata().toByteArray());
        return row;
    }
}
