/*
 * Gives the two write methods of HBaseClientThrift one second chance: a ModifyTableException
 * triggers a reconnect and a single repeated write. If the repeated write fails, its exception
 * reaches the caller.
 */
package pl.edu.sybeto.coansys.transformers.impl;

import java.util.List;

import pl.edu.sybeto.coansys.transformers.events.ModifyTableException;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 * 
 * Retries a failed write once after reopening the connection.
 * 
 */
public class HBaseClientThriftWriteFailureResistant extends HBaseClientThrift{

    public HBaseClientThriftWriteFailureResistant(String host, int port){
        super(host, port);
    }
    
    @Override
    public void addOrUpdateRows(String tableName, List<Row> rows){
        try{
            super.addOrUpdateRows(tableName, rows);
        } catch (ModifyTableException e){
            // Closing first is required because openConnection returns at once while a transport
            // is still set.
            closeConnection();
            openConnection();
            super.addOrUpdateRows(tableName, rows);
        }
    }
    
    @Override
    public void addOrUpdateRow(String tableName, Row row) {
        try{
            super.addOrUpdateRow(tableName, row);
        } catch (ModifyTableException e){
            closeConnection();
            openConnection();
            super.addOrUpdateRow(tableName, row);
        }
    }
}
