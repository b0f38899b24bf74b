/*
 * Runs the same table lifecycle through the Thrift and REST clients, then probes single
 * behaviours. These are a REST read of a missing key, reopening a Thrift client after a failed
 * open, whether reads close their gateway scanners, the batch REST client's write failure, and
 * reconnection on write. Each test opens its own client and creates and drops its own table. The
 * ports come from a LocalHBase obtained before any test runs.
 */
package pl.edu.sybeto.coansys.transformers.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.thrift.generated.Hbase;
import org.apache.hadoop.hbase.thrift.generated.IllegalArgument;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.edu.sybeto.coansys.transformers.HBaseClient;
import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;
import pl.edu.sybeto.coansys.transformers.events.ModifyTableException;
import pl.edu.sybeto.coansys.transformers.events.OpenConnectionException;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;
import pl.edu.sybeto.stubs.hbase.LocalHBase;

/**
 * Both gateways' clients against a real HBase from the stubs/ launcher.
 */
public class HBaseClientsTest {

    private static LocalHBase hbase;

    @BeforeClass
    public static void startHBase() throws Exception {
        hbase = LocalHBase.shared();
    }

    /**
     * Each row gets one column f:q holding "value of <id>", so tables need family f, and
     * tableLifecycle reads that value back.
     */
    private static List<Row> rows(String... ids) {
        List<Row> rows = new ArrayList<Row>();
        for (String id : ids) {
            Row row = new Row(id);
            row.add("f", "q", ("value of " + id).getBytes());
            rows.add(row);
        }
        return rows;
    }

    /**
     * Scans with chunk size 2, so a five-row table needs more than one chunk. Try-with-resources
     * closes the scanner even when iteration throws.
     */
    private static List<String> scanIds(HBaseClient client, String table, String start) throws Exception {
        List<String> ids = new ArrayList<String>();
        try (pl.edu.sybeto.coansys.transformers.hbasemodel.RowScanner scanner = client.getRowScanner(table, new Row(start), 2)) {
            for (Row row : scanner) {
                ids.add(new String(row.getId()));
            }
        }
        return ids;
    }

    /**
     * Creates a table, stores five rows, scans them in chunks of two, reads one, deletes two rows
     * and the table.
     */
    private static void tableLifecycle(HBaseClient client, String table) throws Exception {
        client.openConnection();
        client.createTable(table, "f");
        assertTrue(client.isTableExists(table));
        // Writes go through both the batch call and the single-row call, so each is covered.
        client.addOrUpdateRows(table, rows("r1", "r2", "r3", "r4"));
        client.addOrUpdateRow(table, rows("r5").get(0));

        // With five rows and chunk 2, r5 appears only if the scanner continues past its first
        // chunk; ids come back in key order.
        assertEquals(Arrays.asList("r1", "r2", "r3", "r4", "r5"), scanIds(client, table, "r1"));
        Row r3 = client.getRow(table, new Row("r3"));
        assertEquals("r3", new String(r3.getId()));
        // Each stored row has just the one column from rows(), so index 0 is f:q.
        assertEquals("value of r3", new String(r3.getColumns().get(0).getValue()));
        assertEquals("f:q", new String(r3.getColumns().get(0).getFamilyAndQualifier()));

        client.deleteRows(table, rows("r1", "r2"));
        assertEquals(Arrays.asList("r3", "r4", "r5"), scanIds(client, table, "r3"));

        client.deleteTable(table);
        assertFalse(client.isTableExists(table));
        client.closeConnection();
    }

    @Test
    public void thriftClientManagesTablesAndRows() throws Exception {
        tableLifecycle(new HBaseClientThrift("127.0.0.1", hbase.getThriftPort()), "thrift_table");
    }

    @Test
    public void restClientManagesTablesAndRows() throws Exception {
        tableLifecycle(new HBaseClientRest("127.0.0.1", hbase.getRestPort()), "rest_table");
    }

    @Test
    public void restClientReportsMissingRow() throws Exception {
        HBaseClient client = new HBaseClientRest("127.0.0.1", hbase.getRestPort());
        client.openConnection();
        client.createTable("rest_missing", "f");
        client.addOrUpdateRows("rest_missing", rows("b"));
        // a: the scan finds b first; c: the scan finds no row at or after it
        for (String missing : new String[] { "a", "c" }) {
            try {
                // getRow must still throw for a, although a row exists after it.
                client.getRow("rest_missing", new Row(missing));
                fail("row " + missing + " is missing");
            } catch (DocumentNotFoundException e) {
                // expected
            }
            assertTrue(scanIds(client, "rest_missing", missing).isEmpty());
        }
        client.deleteTable("rest_missing");
        client.closeConnection();
    }

    @Test
    public void thriftClientOpensAgainAfterFailedOpen() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port, and closing the socket right away
        // leaves nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HBaseClientThrift client = new HBaseClientThrift("127.0.0.1", closedPort);
        try {
            client.openConnection();
            fail("nothing listens on " + closedPort);
        } catch (OpenConnectionException e) {
            // expected
        }
        // The same object is reused after the failure: setPort replaces the port and
        // openConnection is called again.
        client.setPort(hbase.getThriftPort());
        client.openConnection();
        assertFalse(client.isTableExists("no_such_table"));
        client.closeConnection();
    }

    /** A read closes the scanner it opens on the gateway, over Thrift and over REST. */
    @Test
    public void readsCloseTheirScanners() throws Exception {
        HBaseClientThrift thrift = new HBaseClientThrift("127.0.0.1", hbase.getThriftPort());
        thrift.openConnection();
        thrift.createTable("scanned", "f");
        thrift.addOrUpdateRows("scanned", rows("a", "b"));
        TSocket socket = new TSocket("127.0.0.1", hbase.getThriftPort());
        socket.open();
        Hbase.Client gateway = new Hbase.Client(new TBinaryProtocol(socket, true, true));
        // Opening and closing a scanner directly yields the gateway's latest scanner id. The test
        // expects the scanner that getRow opens next to get before + 1.
        int before = gateway.scannerOpen(ByteBuffer.wrap("scanned".getBytes()), ByteBuffer.wrap("a".getBytes()), new ArrayList<ByteBuffer>(), null);
        gateway.scannerClose(before);
        thrift.getRow("scanned", new Row("a"));
        try {
            // Closing before + 1 must fail, which shows that getRow has already closed that
            // scanner.
            gateway.scannerClose(before + 1);
            fail("getRow left its scanner open");
        } catch (IllegalArgument e) {
            // expected: the scanner of getRow is closed already
        }
        socket.close();

        // The REST server keeps its open scanners in a static map of ScannerResource, read here by
        // reflection to count them.
        java.lang.reflect.Field field = Class.forName("org.apache.hadoop.hbase.rest.ScannerResource").getDeclaredField("scanners");
        field.setAccessible(true);
        Map<?, ?> restScanners = (Map<?, ?>) field.get(null);
        HBaseClient rest = new HBaseClientRest("127.0.0.1", hbase.getRestPort());
        rest.openConnection();
        // The count is taken after openConnection, so only scanners opened by the reads below can
        // change it.
        int open = restScanners.size();
        rest.getRow("scanned", new Row("a"));
        assertEquals(Arrays.asList("a", "b"), scanIds(rest, "scanned", "a"));
        // An unchanged size means both getRow and the scan through scanIds closed their scanners.
        assertEquals(open, restScanners.size());
        rest.closeConnection();
        thrift.deleteTable("scanned");
        thrift.closeConnection();
    }

    @Test
    public void batchRestClientCannotBatch() throws Exception {
        // The batch REST client still creates and drops the table; only its batch row write is
        // expected to fail.
        HBaseClient client = new HBaseClientBatchRest("127.0.0.1", hbase.getRestPort());
        client.openConnection();
        client.createTable("rest_batch", "f");
        try {
            client.addOrUpdateRows("rest_batch", rows("a"));
            fail("RemoteHTable.batch is not supported");
        } catch (ModifyTableException e) {
            // Checking the cause's message keeps an unrelated failure from passing the test.
            assertTrue(e.getCause().getMessage().contains("batch not supported"));
        }
        client.deleteTable("rest_batch");
        client.closeConnection();
    }

    @Test
    public void writeFailureResistantClientRetriesOnBrokenConnection() throws Exception {
        HBaseClientThrift plain = new HBaseClientThrift("127.0.0.1", hbase.getThriftPort());
        plain.openConnection();
        plain.createTable("thrift_retry", "f");
        // Closing before the write shows that the plain client reports ModifyTableException
        // instead of reopening.
        plain.closeConnection();
        try {
            plain.addOrUpdateRow("thrift_retry", rows("a").get(0));
            fail("the connection is closed");
        } catch (ModifyTableException e) {
            // expected: the plain client does not reconnect
        }

        HBaseClientThrift resistant = new HBaseClientThriftWriteFailureResistant("127.0.0.1", hbase.getThriftPort());
        resistant.openConnection();
        resistant.closeConnection();
        // Each write follows a closeConnection, covering reconnection for both the batch call and
        // the single-row call.
        resistant.addOrUpdateRows("thrift_retry", rows("a", "b"));
        resistant.closeConnection();
        resistant.addOrUpdateRow("thrift_retry", rows("c").get(0));
        // An empty start scans the whole table, and a, b and c all being present shows both writes
        // landed after reconnecting.
        assertEquals(Arrays.asList("a", "b", "c"), scanIds(resistant, "thrift_retry", ""));
        // deleteTable and the final close use the connection reopened by the last write.
        resistant.deleteTable("thrift_retry");
        resistant.closeConnection();
    }
}
