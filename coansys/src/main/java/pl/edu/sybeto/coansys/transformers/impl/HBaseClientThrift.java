/*
 * Adapts the HBaseClient interface to an HBase Thrift server over a binary-protocol socket.
 * openConnection builds the socket and the generated Hbase.Client that every table and row method
 * uses, so it must run first; closeConnection drops the transport so a later open starts a new
 * socket. Writes turn Row and Column models into Thrift Mutation and BatchMutation lists. Reads
 * open a server-side scanner, fetch TRowResult lists and convert them back into Row objects.
 * Thrift exceptions are rethrown as the matching exception types from the events package, or as
 * IOException when a scanner is closed.
 */
package pl.edu.sybeto.coansys.transformers.impl;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.thrift.generated.AlreadyExists;
import org.apache.hadoop.hbase.thrift.generated.BatchMutation;
import org.apache.hadoop.hbase.thrift.generated.ColumnDescriptor;
import org.apache.hadoop.hbase.thrift.generated.Hbase;
import org.apache.hadoop.hbase.thrift.generated.IOError;
import org.apache.hadoop.hbase.thrift.generated.IllegalArgument;
import org.apache.hadoop.hbase.thrift.generated.Mutation;
import org.apache.hadoop.hbase.thrift.generated.TCell;
import org.apache.hadoop.hbase.thrift.generated.TRowResult;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import pl.edu.sybeto.coansys.transformers.HBaseClient;
import pl.edu.sybeto.coansys.transformers.events.CreateTableException;
import pl.edu.sybeto.coansys.transformers.events.DeleteTableException;
import pl.edu.sybeto.coansys.transformers.events.ModifyTableException;
import pl.edu.sybeto.coansys.transformers.events.OpenConnectionException;
import pl.edu.sybeto.coansys.transformers.events.ReadTableException;
import pl.edu.sybeto.coansys.transformers.events.ScannerException;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Column;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;
import pl.edu.sybeto.coansys.transformers.hbasemodel.RowScanner;

public class HBaseClientThrift implements HBaseClient {
    private static final String EXCEPTION_DURING_FETCHING_TABLE_NAMES = "Exception during fetching table names";
    private static final String EXCEPTION_DURING_FETCHING_ROWS = "Exception during fetching rows";
    private static final String EXCEPTION_DURING_OPENNING_SCANNER = "Exception during openning scanner";
    private static final String EXCEPTION_DURING_CLOSING_SCANNER = "Exception during closing scanner";
    private String host;
    private int port;
    /**
     * Stays 0 when the two-argument constructor is used; it is passed as the TSocket timeout, and
     * for a Java socket 0 means reads never time out.
     */
    private int readTimeout;
    /**
     * Null means not connected; openConnection and closeConnection both test it, so it doubles as
     * the connection flag.
     */
    private TTransport transport = null;
    /**
     * Set only by openConnection, so any table or row method called before the first open
     * dereferences null.
     */
    private Hbase.Client client;

    /**
     * Creates object of this class and assigns {@code host} and {@code port}
     * attributes
     * 
     * @param host
     * @param port
     */
    public HBaseClientThrift(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Creates object of this class and assigns {@code host}, {@code port} and
     * {@code readTimeout} attributes
     * 
     * @param host
     * @param port
     * @param readTimeout
     */
    public HBaseClientThrift(String host, int port, int readTimeout) {
        this.host = host;
        this.port = port;
        this.readTimeout = readTimeout;
    }

    /**
     * Performs setUp
     */
    @Override
    public synchronized void openConnection() {
        // Returning early keeps repeated calls on the same socket; synchronized stops two threads
        // from both seeing null and opening two sockets.
        if (transport != null) {
            return;
        }

        transport = new TSocket(host, port,
                readTimeout);
        // The two true flags make the binary protocol strict when reading and writing the message
        // version header.
        client = new Hbase.Client(new TBinaryProtocol(transport, true, true));
        try {
            transport.open();
        } catch (TTransportException e) {
            // A failed open leaves no transport, so a later call opens a new socket.
            transport = null;
            throw new OpenConnectionException(e);
        }
    }

    /**
     * Performs tearDown operation
     */
    @Override
    public synchronized void closeConnection() {
        // The null check makes closing twice, or closing before opening, do nothing.
        if (transport != null) {
            transport.close();
            transport = null;
        }
    }

    /**
     * Creates database table
     * 
     * @param tableName
     * @param families
     *            names of column families
     */
    @Override
    public void createTable(String tableName, String... families) {
        // A null families array yields an empty schema list rather than an error.
        ArrayList<ColumnDescriptor> columns = prepareSchema(families);
        createTable(tableName, columns);
    }

    private ArrayList<ColumnDescriptor> prepareSchema(String... families) {
        ArrayList<ColumnDescriptor> columns = new ArrayList<ColumnDescriptor>();
        if (families != null) {
            for (String family : families) {
                ColumnDescriptor columnDescriptor = new ColumnDescriptor();
                // getBytes uses the platform default charset, so a family named "meta" becomes the
                // bytes of "meta" in that charset; every other descriptor field keeps its
                // generated default.
                columnDescriptor.name = ByteBuffer.wrap(family.getBytes());
                columns.add(columnDescriptor);
            }
        }
        return columns;
    }

    private void createTable(String tableName, ArrayList<ColumnDescriptor> columns) {
        try {
            // AlreadyExists is also wrapped as CreateTableException, so callers that may meet an
            // existing table should ask isTableExists first.
            client.createTable(ByteBuffer.wrap(tableName.getBytes()), columns);
        } catch (IOError e) {
            throw new CreateTableException(e);
        } catch (IllegalArgument e) {
            throw new CreateTableException(e);
        } catch (AlreadyExists e) {
            throw new CreateTableException(e);
        } catch (TException e) {
            throw new CreateTableException(e);
        }
    }

    /**
     * Deletes database table
     * 
     * @param tableName
     */
    @Override
    public void deleteTable(String tableName) {
        try {
            // HBase refuses to delete an enabled table, so disabling must come first; if disabling
            // fails, the delete is never sent.
            client.disableTable(ByteBuffer.wrap(tableName.getBytes()));
            client.deleteTable(ByteBuffer.wrap(tableName.getBytes()));
        } catch (IOError e) {
            throw new DeleteTableException(e);
        } catch (TException e) {
            throw new DeleteTableException(e);
        }
    }

    /**
     * Is table exist
     * 
     * @param tableName
     * @return
     */
    @Override
    public boolean isTableExists(String tableName) {
        // Every call fetches the full list of table names from the server and scans it linearly.
        boolean result = false;
        List<ByteBuffer> tableNames = getTableNames();
        for (ByteBuffer tn : tableNames) {
            // ByteBuffer.equals compares the remaining bytes, so "docs" matches only a stored name
            // whose bytes are exactly those of "docs" in the default charset; there is no case
            // folding.
            if (tn.equals(ByteBuffer.wrap(tableName.getBytes()))) {
                result = true;
                break;
            }
        }
        return result;
    }

    private List<ByteBuffer> getTableNames() {
        List<ByteBuffer> tableNames = null;
        try {
            tableNames = client.getTableNames();
        } catch (IOError e) {
            // The message is appended with no separator, so a server message "boom" gives
            // "Exception during fetching table namesboom".
            throw new ReadTableException(EXCEPTION_DURING_FETCHING_TABLE_NAMES + e.message, e);
        } catch (TException e) {
            throw new ReadTableException(EXCEPTION_DURING_FETCHING_TABLE_NAMES + e.getMessage(), e);
        }
        return tableNames;
    }

    /**
     * Adds list of rows to table
     * 
     * @param tableName
     * @param rows
     */
    @Override
    public void addOrUpdateRows(String tableName, List<Row> rows) {
        // All rows go to the server in one mutateRows call, one BatchMutation per row.
        List<BatchMutation> batchMutations = getMutations(rows);
        addOrUpdateBatchRows(tableName, batchMutations);
    }

    private void addOrUpdateBatchRows(String tableName, List<BatchMutation> batchMutations) {
        try {
            // The empty map sends no per-call attributes.
            client.mutateRows(ByteBuffer.wrap(tableName.getBytes()), batchMutations, Collections.<ByteBuffer, ByteBuffer> emptyMap());
        } catch (IOError e) {
            throw new ModifyTableException(e);
        } catch (IllegalArgument e) {
            throw new ModifyTableException(e);
        } catch (TException e) {
            throw new ModifyTableException(e);
        }
    }

    private List<BatchMutation> getMutations(List<Row> rows) {
        List<BatchMutation> result = new ArrayList<BatchMutation>();
        for (Row row : rows) {
            // The row id bytes become the row key, and the row's columns become its mutations.
            result.add(new BatchMutation(ByteBuffer.wrap(row.getId()), getMutations(row)));
        }
        return result;
    }

    /**
     * Adds newRow
     * 
     * @param tableName
     * @param row
     */
    @Override
    public void addOrUpdateRow(String tableName, Row row) {
        List<Mutation> mutations = getMutations(row);
        addOrUpdateRow(tableName, row, mutations);
    }

    private List<Mutation> getMutations(Row row) {
        List<Mutation> mutations = new ArrayList<Mutation>();
        for (Column column : row.getColumns()) {
            // The first false makes each mutation a put rather than a delete; the trailing false
            // is the generated Mutation's write-ahead-log flag.
            mutations.add(new Mutation(false, ByteBuffer.wrap(column.getFamilyAndQualifier()),
                    ByteBuffer.wrap(column.getValue()), false));
        }
        return mutations;
    }

    private void addOrUpdateRow(String tableName, Row row, List<Mutation> mutations) {
        try {
            client.mutateRow(ByteBuffer.wrap(tableName.getBytes()), ByteBuffer.wrap(row.getId()), mutations, Collections
                    .<ByteBuffer, ByteBuffer> emptyMap());
        } catch (IOError e) {
            throw new ModifyTableException(e);
        } catch (IllegalArgument e) {
            throw new ModifyTableException(e);
        } catch (TException e) {
            throw new ModifyTableException(e);
        }
    }

    @Override
    public void deleteRow(String tableName, Row row) {
        try {
            // deleteAllRow removes every column of the row, so only the row id matters here; the
            // row's columns are ignored.
            client.deleteAllRow(ByteBuffer.wrap(tableName.getBytes()), ByteBuffer.wrap(row.getId()), null);
        } catch (IOError e) {
            throw new ModifyTableException(e);
        } catch (TException e) {
            throw new ModifyTableException(e);
        }
    }

    @Override
    public void deleteRows(String tableName, List<Row> rows) {
        // Each row is deleted in its own call; if one call fails, the loop stops and rows deleted
        // before it stay deleted.
        for (Row row : rows) {
            deleteRow(tableName, row);
        }
    }

    /**
     * Reads number of rows starting with startRow. Only specified columns are
     * returned.
     * 
     * @param tableName
     * @param startRow
     *            start row of scanning process
     * @param numberOfRows
     * @return
     */
    @Override
    public List<Row> getRows(String tableName, Row startRow, int numberOfRows) {
        // A short-lived scanner is opened at startRow, read once for up to numberOfRows rows, then
        // closed in getRawRows.
        List<TRowResult> rawRowsResultList = getRawRows(tableName, startRow, numberOfRows);
        return convertResultToRows(rawRowsResultList);
    }

    /**
     * Reads an existing row from table. Only specified columns are returned
     * 
     * @param tableName
     * @param row
     * @return
     */
    @Override
    public Row getRow(String tableName, Row row) {
        List<Row> rows = getRows(tableName, row, 1);
        // The scan starts at the given key, so this returns the first row whose key is equal to or
        // after it; if nothing lies at or after that key, next() throws NoSuchElementException.
        return rows.iterator().next();
    }

    /**
     * Creates row scanner starting with startRow. Only specified columns are
     * returned.
     * 
     * Scanning is done by chunks of chunkSize size.
     * 
     * @param tableName
     * @param startRow
     *            start row of scanning process
     * @param chunkSize
     * @return
     */
    @Override
    public RowScanner getRowScanner(String tableName, Row startRow, final int chunkSize) {
        // The scanner opens here, before any iteration, and stays open on the server until the
        // caller closes the returned RowScanner.
        final int scannerId = getScanner(tableName, startRow);
        return new RowScanner() {
            // These three fields are shared by every iterator taken from this scanner: the current
            // chunk, its iterator, and how many of its rows have been handed out.
            List<Row> rows = new ArrayList<Row>(0);
            Iterator<Row> it = rows.iterator();
            int step = 0;

            @Override
            public Iterator<Row> iterator() {
                return new Iterator<Row>() {

                    @Override
                    public boolean hasNext() {
                        // An exhausted chunk triggers a fetch; an empty fetch means the scan is
                        // over. With chunkSize 2 and rows a, b, c: after a and b, step is 2, so a
                        // fetch returns [c]; after c, a fetch returns [] and hasNext is false. At
                        // the end, each hasNext call sends another fetch.
                        if(!hasNxt()) {
                            prepareNextChunk();
                        }
                        return hasNxt();
                    }

                    @Override
                    public Row next() {
                        // hasNext has already refilled, so this extra fetch only runs at the end,
                        // and it.next() on the empty chunk then throws NoSuchElementException.
                        if(!hasNext()) {
                            prepareNextChunk();
                        }
                        // step must advance together with it so that hasNxt reflects how many rows
                        // of the chunk have been consumed.
                        step++;
                        return it.next();
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }

                    private void prepareNextChunk() {
                        rows = getRows(scannerId, chunkSize);
                        it = rows.iterator();
                        step=0;
                    }

                    private boolean hasNxt() {
                        // True while fewer rows have been handed out than the chunk holds.
                        return rows.size()>step;
                    }
                };
            }

            @Override
            public void close() throws IOException {
                closeScanner(scannerId);
            }
        };
    }

    private List<TRowResult> getRawRows(String tableName, Row startRow, int numberOfRows) {
        List<TRowResult> tRowResultList;
        try {
            // The start row's id and its column names limit the scan; null sends no attributes.
            int scannerId = client.scannerOpen(ByteBuffer.wrap(tableName.getBytes()), ByteBuffer.wrap(startRow.getId()),
                    startRow.getColumnNames(), null);
            // The finally block closes the scanner even when the fetch fails, so one-off reads
            // never leave a scanner open on the server.
            try {
                tRowResultList = client.scannerGetList(scannerId, numberOfRows);
            } finally {
                client.scannerClose(scannerId);
            }
        } catch (IOError e) {
            throw new ReadTableException(EXCEPTION_DURING_FETCHING_ROWS, e);
        } catch (TException e) {
            throw new ReadTableException(EXCEPTION_DURING_FETCHING_ROWS, e);
        }
        return tRowResultList;
    }

    /**
     * Unlike getRawRows, this leaves the scanner open; only RowScanner.close releases it.
     */
    private int getScanner(String tableName, Row startRow) {
        int scannerId;
        try {
            scannerId = client.scannerOpen(ByteBuffer.wrap(tableName.getBytes()), ByteBuffer.wrap(startRow.getId()),
                    startRow.getColumnNames(), null);
        } catch (IOError e) {
            throw new ScannerException(EXCEPTION_DURING_OPENNING_SCANNER, e);
        } catch (TException e) {
            throw new ScannerException(EXCEPTION_DURING_OPENNING_SCANNER, e);
        }
        return scannerId;
    }

    /**
     * Thrift errors are turned into IOException because RowScanner.close is declared to throw it.
     */
    private void closeScanner(int scannerId) throws IOException {
        try {
            client.scannerClose(scannerId);
        } catch (IOError e) {
            throw new IOException(EXCEPTION_DURING_CLOSING_SCANNER, e);
        } catch (IllegalArgument e) {
            throw new IOException(EXCEPTION_DURING_CLOSING_SCANNER, e);
        } catch (TException e) {
            throw new IOException(EXCEPTION_DURING_CLOSING_SCANNER, e);
        }
    }

    private List<Row> getRows(int scannerId, int numberOfRows) {
        // The empty list is always replaced on success; any failure throws, so it is never
        // returned.
        List<Row> result = new ArrayList<Row>(0);
        try {
            List<TRowResult> rawRowsResultList = client.scannerGetList(scannerId, numberOfRows);
            result = convertResultToRows(rawRowsResultList);
        } catch (IOError e) {
            throw new ReadTableException(EXCEPTION_DURING_FETCHING_ROWS, e);
        } catch (IllegalArgument e) {
            throw new ReadTableException(EXCEPTION_DURING_FETCHING_ROWS, e);
        } catch (TException e) {
            throw new ReadTableException(EXCEPTION_DURING_FETCHING_ROWS, e);
        }
        return result;
    }

    private List<Row> convertResultToRows(List<TRowResult> tRowResultList) {
        List<Row> result = new ArrayList<Row>();
        for (TRowResult tRowResult : tRowResultList) {
            // The row key and each column name are decoded with the platform default charset; each
            // cell keeps its value and timestamp.
            Row row = new Row(new String(tRowResult.getRow()));
            Map<ByteBuffer, TCell> columns = tRowResult.getColumns();
            for (Map.Entry<ByteBuffer, TCell> entry : columns.entrySet()) {
                TCell tCell = entry.getValue();
                row.add(new String(entry.getKey().array()), tCell.getValue(), tCell.getTimestamp());
            }
            result.add(row);
        }
        return result;
    }

    public String getHost() {
        return host;
    }

    @Override
    public void setHost(String host) {
        // A null host is ignored; a new host takes effect only at the next openConnection after
        // closeConnection, because an open transport is kept.
        if (host != null) {
            this.host = host;
        }
    }

    public Integer getPort() {
        return port;
    }

    @Override
    public void setPort(Integer port) {
        // A null port is ignored; like the host, it applies only to a socket opened later.
        if (port != null) {
            this.port = port;
        }
    }

}
