/*
 * Maps objects of type T to rows and back around an HBaseClient. Writes convert each object with
 * the converter and hand the rows to a single client call, and deletes send rows that carry only
 * an id. Reads build a start row with prepareStartRow, whose columns narrow what is fetched, then
 * convert every returned row. setHbaseClient, setHbaseTableName and setConverter must all run
 * before any other call.
 */
package pl.edu.sybeto.coansys.protobuf.connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import pl.edu.sybeto.coansys.protobuf.converter.ProtoBufHBaseConverter;
import pl.edu.sybeto.coansys.protobuf.scanner.ProtoBufScanner;
import pl.edu.sybeto.coansys.transformers.HBaseClient;
import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 * Stores and reads objects of type T through an {@link HBaseClient}, whose connection the caller
 * opens; the converter maps them to and from rows.
 */
public class DefaultProtoBufHBaseConnector<T> implements ProtoBufHBaseConnector<T> {

    /**
     * These fields are null until set, so a read or write before setHbaseClient or setConverter
     * ends in a NullPointerException.
     */
    private HBaseClient hbaseClient;
    private String hbaseTableName;
    private ProtoBufHBaseConverter<T> converter;

    public void setHbaseClient(HBaseClient hbaseClient) {
        this.hbaseClient = hbaseClient;
    }

    @Override
    public void setHbaseTableName(String hbaseTableName) {
        this.hbaseTableName = hbaseTableName;
    }

    public void setConverter(ProtoBufHBaseConverter<T> converter) {
        this.converter = converter;
    }

    @Override
    public void store(T protoBuffObject) {
        hbaseClient.addOrUpdateRow(hbaseTableName, converter.toRow(protoBuffObject));
    }

    @Override
    public void store(List<T> protoBuffObjects) {
        // All objects are converted before the single addOrUpdateRows call, so a converter
        // exception on any one of them stops the batch before anything is written.
        List<Row> rows = new ArrayList<Row>();
        for (T protoBuffObject : protoBuffObjects) {
            rows.add(converter.toRow(protoBuffObject));
        }
        hbaseClient.addOrUpdateRows(hbaseTableName, rows);
    }

    @Override
    public void delete(String rowKey) {
        hbaseClient.deleteRow(hbaseTableName, new Row(rowKey));
    }

    @Override
    public void delete(List<String> rowKeys) {
        List<Row> rows = new ArrayList<Row>();
        for (String rowKey : rowKeys) {
            rows.add(new Row(rowKey));
        }
        hbaseClient.deleteRows(hbaseTableName, rows);
    }

    /**
     * The clients read from the first row at or after the key, so a row with another id means the
     * key is missing.
     */
    @Override
    public T get(String rowKey, List<String> columnNames) throws DocumentNotFoundException {
        Row startRow = prepareStartRow(rowKey, columnNames);
        Row row;
        try {
            // A NoSuchElementException from the client is rethrown as DocumentNotFoundException,
            // with the original as its cause.
            row = hbaseClient.getRow(hbaseTableName, startRow);
        } catch (NoSuchElementException e) {
            throw new DocumentNotFoundException(e);
        }
        // Ids are byte arrays, so their contents are compared. For example, get("d2") on a table
        // holding only d3 gets row d3 back, the ids differ, and the lookup fails.
        if (!Arrays.equals(startRow.getId(), row.getId())) {
            throw new DocumentNotFoundException(null);
        }
        return converter.toProtoBuf(row);
    }

    @Override
    public T get(String rowKey) throws DocumentNotFoundException {
        return get(rowKey, Collections.<String> emptyList());
    }

    @Override
    public List<T> get(String startRow, List<String> columnNames, int limit) {
        List<T> result = new ArrayList<T>();
        // Rows come back from startRow inclusive, at most limit of them, in the client's order.
        // For example, get("d2", 10) over d1, d2 and d3 yields d2 and d3.
        for (Row row : hbaseClient.getRows(hbaseTableName, prepareStartRow(startRow, columnNames), limit)) {
            result.add(converter.toProtoBuf(row));
        }
        return result;
    }

    @Override
    public List<T> get(String startRow, int limit) {
        return get(startRow, Collections.<String> emptyList(), limit);
    }

    @Override
    public ProtoBufScanner<T> getProtoBufScanner(String startRow, List<String> columnNames, int limit) {
        // Here limit reaches the client as the chunk size, not as a cap on the total:
        // ConnectorsTest scans three documents with limit 2 and gets all three. The returned
        // scanner keeps the client's RowScanner open until it is closed.
        return new ProtoBufScanner<T>(hbaseClient.getRowScanner(hbaseTableName, prepareStartRow(startRow, columnNames), limit),
                converter);
    }

    @Override
    public ProtoBufScanner<T> getProtoBufScanner(String startRow, int limit) {
        return getProtoBufScanner(startRow, Collections.<String> emptyList(), limit);
    }

    /**
     * A null start row reads from the table's start. Column names are "family:qualifier".
     */
    private Row prepareStartRow(String startRow, List<String> columnNames) {
        Row row = new Row(startRow == null ? "" : startRow);
        for (String columnName : columnNames) {
            // Each column gets an empty value and timestamp 0, because this row only selects
            // columns and is never written.
            row.add(columnName, new byte[0], 0);
        }
        return row;
    }
}
