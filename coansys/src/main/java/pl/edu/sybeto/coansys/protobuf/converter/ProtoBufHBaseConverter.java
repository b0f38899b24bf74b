package pl.edu.sybeto.coansys.protobuf.converter;

import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

/**
 * Converts objects of type T into rows and back.
 */
public interface ProtoBufHBaseConverter<T> {

    public Row toRow(T protoBuffObject);

    public T toProtoBuf(Row row);
}
