/*
 * Declares operations to store, delete and read objects of type T, keyed by string row keys in a
 * settable table, either one at a time, as lists, or through a scanner.
 */
package pl.edu.sybeto.coansys.protobuf.connector;

import java.util.List;

import pl.edu.sybeto.coansys.protobuf.scanner.ProtoBufScanner;
import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;

public interface ProtoBufHBaseConnector<T> {
    
    public void setHbaseTableName(String hbaseTableName);
    
    public void store(T protoBuffObject);
    
    public void store(List<T> protoBuffObjects);
    
    public void delete(String rowKey);
    
    public void delete(List<String> rowKeys);
    
    /**
     * Single-row reads declare DocumentNotFoundException, which callers must handle; the
     * list-returning range reads below declare none.
     */
    public T get(String rowKey, List<String> columnNames) throws DocumentNotFoundException;
    
    public T get(String rowKey) throws DocumentNotFoundException;
    
    public List<T> get(String startRow, List<String> columnNames, int limit);
    
    public List<T> get(String startRow, int limit);
    
    /**
     * Takes the same arguments as the range get above but returns a ProtoBufScanner instead of a
     * List.
     */
    public ProtoBufScanner<T> getProtoBufScanner(String startRow, List<String> columnNames, int limit);
    
    public ProtoBufScanner<T> getProtoBufScanner(String startRow, int limit);
    
}
