/*
 * Variant of the REST client that writes a row list through one batch call on a remote table
 * instead of a multi-row put, and inherits every other operation. Like the parent, it wraps the
 * shared protected client in a fresh table handle for each call and closes that handle afterwards,
 * so openConnection must have run first.
 */
package pl.edu.sybeto.coansys.transformers.impl;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.rest.client.RemoteHTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.transformers.events.ModifyTableException;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 * This implementation has batch mechanism implemented.
 * 
 * 
 */
public class HBaseClientBatchRest extends HBaseClientRest {

    private final static String EXCEPTION_MESSAGE = "Exception during closing HBase table. Exception original message: {}";

    private final static Logger LOGGER = LoggerFactory.getLogger(HBaseClientBatchRest.class);

    public HBaseClientBatchRest(String host, int port) {
        super(host, port);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void addOrUpdateRows(String tableName, List<Row> rows) {
        RemoteHTable table = new RemoteHTable(client, tableName);
        List<Put> puts = convertRowsToPuts(rows);
        try {
            table.batch(puts);
        } catch (IOException e) {
            // Only a batch failure reaches the caller; a close failure in the finally block is
            // just logged, so it never replaces the batch outcome.
            throw new ModifyTableException(e);
        } finally {
            try {
                table.close();
            } catch (IOException e) {
                LOGGER.warn(EXCEPTION_MESSAGE, e);
            }
        }
    }

}
