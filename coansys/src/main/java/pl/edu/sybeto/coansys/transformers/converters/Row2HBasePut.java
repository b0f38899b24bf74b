package pl.edu.sybeto.coansys.transformers.converters;

import org.apache.hadoop.hbase.HConstants;
import org.apache.hadoop.hbase.client.Put;

import pl.edu.sybeto.coansys.transformers.hbasemodel.Column;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 * A class converting a row into an HBase Put.
 */
public class Row2HBasePut {

    /**
     * Converts a row into a Put holding all its columns.
     * 
     * @param row the row to be converted
     * @return a Put for the row's id
     */
    public static Put translate(Row row) {
        Put put = new Put(row.getId());
        for (Column column : row.getColumns()) {
            // A column without a timestamp (0) takes the server's time, as the Thrift client's
            // mutations do.
            long timestamp = column.getTimestamp() == 0 ? HConstants.LATEST_TIMESTAMP : column.getTimestamp();
            put.addColumn(column.getFamily(), column.getQualifier(), timestamp, column.getValue());
        }
        return put;
    }
}
