/*
 * Implements the HBase client over the HBase REST gateway. openConnection builds one shared REST
 * client and admin for the configured host and port, and each table call wraps that client in a
 * fresh RemoteHTable that is closed in a finally block. Checked IOExceptions become unchecked
 * table exceptions, while close failures are mostly only logged. Rows go out through Row2HBasePut
 * and come back by flattening each Result into family, qualifier, value and timestamp columns.
 * Reads start at a row id and report not found unless that exact id comes back first.
 */
package pl.edu.sybeto.coansys.transformers.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.client.Delete;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.rest.client.Client;
import org.apache.hadoop.hbase.rest.client.Cluster;
import org.apache.hadoop.hbase.rest.client.RemoteAdmin;
import org.apache.hadoop.hbase.rest.client.RemoteHTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.transformers.HBaseClient;
import pl.edu.sybeto.coansys.transformers.converters.Row2HBasePut;
import pl.edu.sybeto.coansys.transformers.events.CreateTableException;
import pl.edu.sybeto.coansys.transformers.events.DeleteTableException;
import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;
import pl.edu.sybeto.coansys.transformers.events.ModifyTableException;
import pl.edu.sybeto.coansys.transformers.events.ReadTableException;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;
import pl.edu.sybeto.coansys.transformers.hbasemodel.RowScanner;

/**
 * The purpose of this implementation is to provide access to HBase tables via
 * rest
 * 
 */
public class HBaseClientRest implements HBaseClient {

    private final static Logger LOGGER = LoggerFactory.getLogger(HBaseClientRest.class);
    private static final String EXCEPTION_DURING_CLOSING_H_BASE_TABLE = "Exception during closing HBase table. Exception original message: {}";
    private static final String EXCEPTION_DURING_CLOSING_TABLE = "Exception during closing table";
    private static final String EXCEPTION_DURING_DELETING_ROW = "Exception during deleting row";
    private static final String PREPARE_NEXT_CHUNK_DOCUMENT_NOT_FOUND_EXCEPTION = "prepareNextChunk::DocumentNotFoundException";
    private static final int FIRST = 0;
    private static final int ONE = 1;
    private String host;
    private int port;
    private RemoteAdmin remoteAdmin = null;
    /**
     * Protected so the batch subclass can build its own table handles; it is null until
     * openConnection and again after closeConnection.
     */
    protected Client client = null;
    private final Object mutex;

    public HBaseClientRest(String host, int port) {
        this.host = host;
        this.port = port;
        // The lock object is the instance itself, so the synchronized methods and the
        // synchronized(mutex) blocks all contend for one monitor.
        this.mutex  = this;
    }

    @Override
    public synchronized void openConnection() {
        synchronized (mutex) {
            // Repeat calls keep the existing client, so host or port changes made after opening
            // apply only after closeConnection and then openConnection.
            if (client != null) {
                return;
            }
            client = new Client(new Cluster().add(host, port)) {
                @Override
                public void shutdown() {
                    // RemoteHTable.close() shuts its client down after every table call, while
                    // this client serves the whole connection; closeConnection releases it.
                }
            };
            // Configuration(true) loads the default resources, and admin requests go through the
            // same client as table calls.
            remoteAdmin = new RemoteAdmin(client, new Configuration(true));
        }
    }

    @Override
    public synchronized void closeConnection() {
        synchronized (mutex) {
            if (client == null) {
                return;
            }
            // A zero idle timeout closes every pooled connection that is currently idle before the
            // references are dropped.
            client.getHttpClient().getHttpConnectionManager().closeIdleConnections(0);
            // Clearing both fields lets a later openConnection rebuild them, possibly with a new
            // host or port.
            client = null;
            remoteAdmin = null;
        }
    }

    @Override
    public void createTable(String tableName, String... families) {
        HTableDescriptor hTableDescriptor = prepareSchema(tableName, families);
        createTable(hTableDescriptor);
    }

    private HTableDescriptor prepareSchema(String tableName, String... families) {
        HTableDescriptor hTableDescriptor = new HTableDescriptor(tableName);
        // A null varargs array gives a table with no column families; each name becomes a
        // descriptor from its default-charset bytes.
        if (families != null) {
            for (String family : families) {
                hTableDescriptor.addFamily(new HColumnDescriptor(family
                        .getBytes()));
            }
        }
        return hTableDescriptor;
    }

    private void createTable(HTableDescriptor hTableDescriptor) {
        try {
            synchronized (mutex) {
                // Holding the lock keeps closeConnection from clearing remoteAdmin in the middle
                // of this call.
                remoteAdmin.createTable(hTableDescriptor);
            }
        } catch (IOException e) {
            throw new CreateTableException(e);
        }
    }

    @Override
    public void deleteTable(String tableName) {
        try {
            synchronized (mutex) {
                remoteAdmin.deleteTable(tableName);
            }
        } catch (IOException e) {
            throw new DeleteTableException(e);
        }
    }

    @Override
    public boolean isTableExists(String tableName) {
        boolean result = false;
        try {
            synchronized (mutex) {
                // A REST failure surfaces as ReadTableException rather than as false.
                result = remoteAdmin.isTableAvailable(tableName);
            }
        } catch (IOException e) {
            throw new ReadTableException(e);
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void addOrUpdateRows(String tableName, List<Row> rows) {
        RemoteHTable table = null;
        // Only building the handle is locked, which gives a consistent read of client; the put
        // itself runs outside the lock, so concurrent writes are not serialized.
        synchronized (mutex) {
            table = new RemoteHTable(client, tableName);
        }

        try {
            // Every row is translated, and the whole list is then sent in a single put call.
            table.put(convertRowsToPuts(rows));
        } catch (IOException e) {
            throw new ModifyTableException(e);
        } finally {
            try {
                table.close();
            } catch (IOException e) {
                // A close failure is only logged, so it cannot mask the put's own result or
                // exception.
                LOGGER.warn(EXCEPTION_DURING_CLOSING_H_BASE_TABLE, e);
            }
        }
    }

    /**
     * converts rows to puts;
     * 
     * @param rows
     * @return
     */
    protected List<Put> convertRowsToPuts(List<Row> rows) {
        // Puts follow the input order; an empty list gives an empty put list.
        List<Put> result = new ArrayList<Put>();
        for (Row row : rows) {
            result.add(Row2HBasePut.translate(row));
        }
        return result;

    }

    @SuppressWarnings("deprecation")
    @Override
    public void addOrUpdateRow(String tableName, Row row) {
        // Translation happens before the handle is built, so a row that fails to translate never
        // opens a table.
        Put p = Row2HBasePut.translate(row);
        // Instantiating HTable class
        RemoteHTable table = null;
        synchronized (mutex) {
            table = new RemoteHTable(client, tableName);
        }
        try {
            table.put(p);
        } catch (IOException e) {
            throw new ModifyTableException(e);
        } finally {
            try {
                table.close();
            } catch (IOException e) {
                LOGGER.warn(EXCEPTION_DURING_CLOSING_H_BASE_TABLE, e);
            }
        }
    }

    @Override
    public List<Row> getRows(String tableName, Row startRow, int numberOfRows)
            throws DocumentNotFoundException {
        // The scan starts at the row key, so the first result is the start row only if that row
        // exists. For example, asking for b in a table holding a and c returns c first, and the id
        // check below then reports not found.
        Result[] rawRowsResultList = getRawRows(tableName, startRow,
                numberOfRows);
        if (rawRowsResultList.length == 0) {
            throw new DocumentNotFoundException(null);
        }
        List<Row> result = convertResultToRows(rawRowsResultList);
        // Only the first row must match the start id; the rows after it are whatever keys follow
        // in table order.
        if (!Arrays.equals(startRow.getId(), result.get(FIRST).getId())) {
            throw new DocumentNotFoundException(null);
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    private Result[] getRawRows(String tableName, Row startRow,
            int numberOfRows) {
        // Starting from an empty array means the caller never receives null.
        Result[] result = new Result[0];
        RemoteHTable table = null;
        synchronized (mutex) {
            table = new RemoteHTable(client, tableName);
        }
        try {
            // The scan includes the start key and has no stop row, so it moves toward the end of
            // the table until numberOfRows results are taken.
            ResultScanner resultScanner = table
                    .getScanner(new Scan(startRow.getId()));
            try {
                // Returns at most numberOfRows results, possibly fewer; null when no rows remain.
                result = resultScanner.next(numberOfRows);
                result = result != null ? result : new Result[0];
            } finally {
                resultScanner.close();
            }
        } catch (IOException e) {
            throw new ReadTableException("Exception during fetching rows", e);
        } finally {
            try {
                table.close();
            } catch (IOException e) {
                LOGGER.warn(EXCEPTION_DURING_CLOSING_H_BASE_TABLE, e);
            }
        }

        return result;
    }

    /**
     * Every stored cell version becomes its own column. For example, family f, qualifier q and two
     * timestamps give two f:q columns in one row. Keys are decoded with the default charset.
     */
    private List<Row> convertResultToRows(Result[] results) {
        List<Row> result = new ArrayList<Row>();
        if (results != null) {
            for (Result r : results) {
                Row row = new Row(new String(r.getRow()));
                for (Map.Entry<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>> family : r
                        .getMap().entrySet()) {
                    NavigableMap<byte[], NavigableMap<Long, byte[]>> qualifiers = family
                            .getValue();
                    for (Map.Entry<byte[], NavigableMap<Long, byte[]>> qualifier : qualifiers
                            .entrySet()) {
                        for (Map.Entry<Long, byte[]> timeStamp : qualifier
                                .getValue().entrySet()) {
                            row.add(new String(family.getKey()), new String(
                                    qualifier.getKey()), timeStamp.getValue(),
                                    timeStamp.getKey().longValue());
                        }
                    }
                }
                result.add(row);
            }

        }
        return result;
    }

    public String getHost() {
        return host;
    }

    @Override
    public void setHost(String host) {
        // A null host is ignored, and a new host reaches the client only when the connection is
        // next opened.
        if (host != null) {
            this.host = host;
        }
    }

    public Integer getPort() {
        return port;
    }

    @Override
    public void setPort(Integer port) {
        // A null port is ignored; any other value is unboxed into the int field.
        if (port != null) {
            this.port = port;
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void deleteRow(String tableName, Row row) {

        RemoteHTable table;
        synchronized (mutex) {
            table = new RemoteHTable(client, tableName);
        }
        try {
            // A Delete built only from the row id removes the whole row, across all families and
            // versions.
            table.delete(new Delete(row.getId()));
        } catch (IOException e) {
            throw new ModifyTableException(EXCEPTION_DURING_DELETING_ROW, e);
        } finally {
            try {
                table.close();
            } catch (IOException e) {
                // Here a close failure is rethrown instead of logged; because it is thrown from
                // the finally block, it takes the place of any exception from the delete.
                throw new ModifyTableException(EXCEPTION_DURING_CLOSING_TABLE,
                        e);
            }
        }
    }

    @Override
    public void deleteRows(String tableName, List<Row> rows) {
        // Each row gets its own REST delete, in list order; a failure stops the loop, leaving
        // earlier rows deleted and later ones untouched.
        for (Row row : rows) {
            deleteRow(tableName, row);
        }
    }

    @Override
    public Row getRow(String tableName, Row row) throws DocumentNotFoundException {
        // Asking for one row from the given id makes getRows throw DocumentNotFoundException
        // unless a row with exactly that id exists.
        List<Row> rows = getRows(tableName, row, ONE);
        if (rows.isEmpty()) {
            throw new DocumentNotFoundException(null);
        }
        return rows.get(FIRST);
    }

    @Override
    public RowScanner getRowScanner(final String tableName, final Row startRow,
            final int chunkSize) {
        // Each iterator() call starts a fresh scan from startRow, and close does nothing because
        // each chunk fetch opens and closes its own table.
        return new RowScanner() {
            @Override
            public Iterator<Row> iterator() {
                return new Iterator<Row>() {

                    List<Row> rows = new ArrayList<Row>(0);
                    Iterator<Row> it = rows.iterator();
                    // Counts how many rows of the current chunk have been handed out; hasNxt
                    // compares it with the chunk size.
                    int step = 0;
                    // The last row handed out; the next chunk starts there.
                    Row last = null;

                    @Override
                    public boolean hasNext() {
                        // A new chunk is fetched only when the current one is used up; an empty
                        // new chunk ends the iteration.
                        if (!hasNxt()) {
                            prepareNextChunk();
                        }
                        return hasNxt();
                    }

                    @Override
                    public Row next() {
                        // If hasNext found nothing, the extra fetch finds nothing as well, and
                        // it.next() throws NoSuchElementException.
                        if (!hasNext()) {
                            prepareNextChunk();
                        }
                        step++;
                        return last = it.next();
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }

                    private void prepareNextChunk() {
                        try {
                            if (last == null) {
                                // The first chunk needs startRow itself to exist; otherwise
                                // getRows throws and the scan yields nothing.
                                rows = getRows(tableName, startRow, chunkSize);
                            } else {
                                // The chunk reads from the last row again, which is dropped.
                                rows = getRows(tableName, last, chunkSize + 1);
                                // Example with chunkSize 2 over a, b, c, d, e: the chunks are a,b,
                                // then b,c,d trimmed to c,d, then d,e trimmed to e, then e trimmed
                                // to empty, which ends the scan. If the last row has been deleted
                                // in the meantime, the fetch throws and the scan stops.
                                rows = rows.subList(1, rows.size());
                            }
                            it = rows.iterator();

                        } catch (DocumentNotFoundException e) {
                            // A missing start row is logged at debug and not passed to the caller;
                            // the scan ends there.
                            LOGGER.debug(PREPARE_NEXT_CHUNK_DOCUMENT_NOT_FOUND_EXCEPTION, e);
                            rows = new ArrayList<Row>(0);
                        }
                        // The counter restarts for every new chunk, including the empty one left
                        // after a miss.
                        step = 0;
                    }

                    private boolean hasNxt() {
                        return rows.size() > step;

                    }
                };
            }

            @Override
            public void close() throws IOException {
            }
        };
    }

}
