/*
 * Bean that reads DocumentWrapper rows from one HBase table over Thrift. Set host, port and table,
 * then call openHBaseConnection, which builds the Thrift client and a
 * DocumentWrapperHBaseConnector bound to the table; only then can getHBaseRecord delegate to it,
 * and closeHBaseConnection closes the client.
 */
package pl.edu.sybeto.coansys.ui.hbase;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.protobuf.connector.DocumentWrapperHBaseConnector;
import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;
import pl.edu.sybeto.coansys.transformers.impl.HBaseClientThrift;

/**
 * Reads documents from one HBase table over Thrift; host, port and table are set as bean
 * properties.
 */
public class HBaseConnector {

    private String host;
    private int port;
    private String table;
    /**
     * Both are null until openHBaseConnection; changing host, port or table afterwards does not
     * affect the open connection.
     */
    private HBaseClientThrift client;
    private DocumentWrapperHBaseConnector connector;

    public void openHBaseConnection() {
        client = new HBaseClientThrift(host, port);
        client.openConnection();
        connector = new DocumentWrapperHBaseConnector();
        connector.setHbaseClient(client);
        connector.setHbaseTableName(table);
    }

    /**
     * @throws DocumentNotFoundException when the table holds no row of this id
     */
    public DocumentWrapper getHBaseRecord(String id) throws DocumentNotFoundException {
        // Before openHBaseConnection the connector is null, so this throws NullPointerException.
        return connector.get(id);
    }

    public void closeHBaseConnection() {
        client.closeConnection();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }
}
