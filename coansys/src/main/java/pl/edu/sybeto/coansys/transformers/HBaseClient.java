package pl.edu.sybeto.coansys.transformers;

import java.util.List;

import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;
import pl.edu.sybeto.coansys.transformers.hbasemodel.RowScanner;

/**
 * Access to HBase tables through rows of type {@link Row}, whatever the gateway. openConnection
 * must run before any table call.
 */
public interface HBaseClient {

    public void openConnection();

    public void closeConnection();

    public void createTable(String tableName, String... families);

    public void deleteTable(String tableName);

    public boolean isTableExists(String tableName);

    public void addOrUpdateRows(String tableName, List<Row> rows);

    public void addOrUpdateRow(String tableName, Row row);

    public void deleteRow(String tableName, Row row);

    public void deleteRows(String tableName, List<Row> rows);

    /**
     * Reads at most numberOfRows rows, starting at startRow's id; startRow's columns, if any, limit
     * the columns read.
     */
    public List<Row> getRows(String tableName, Row startRow, int numberOfRows) throws DocumentNotFoundException;

    public Row getRow(String tableName, Row row) throws DocumentNotFoundException;

    /**
     * Scans from startRow, fetching chunkSize rows at a time.
     */
    public RowScanner getRowScanner(String tableName, Row startRow, int chunkSize);

    public void setHost(String host);

    public void setPort(Integer port);
}
