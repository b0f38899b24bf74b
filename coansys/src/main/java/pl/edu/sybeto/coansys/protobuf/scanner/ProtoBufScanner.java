package pl.edu.sybeto.coansys.protobuf.scanner;

import java.io.Closeable;
import java.io.IOException;
import java.util.Iterator;

import pl.edu.sybeto.coansys.protobuf.converter.ProtoBufHBaseConverter;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;
import pl.edu.sybeto.coansys.transformers.hbasemodel.RowScanner;

/**
 * Iterates over the objects of type T stored in a table, converting each row a
 * {@link RowScanner} hands out. Closing it closes the row scanner.
 */
public class ProtoBufScanner<T> implements Closeable, Iterable<T> {

    private final RowScanner rowScanner;
    private final ProtoBufHBaseConverter<T> converter;

    public ProtoBufScanner(RowScanner rowScanner, ProtoBufHBaseConverter<T> converter) {
        this.rowScanner = rowScanner;
        this.converter = converter;
    }

    @Override
    public Iterator<T> iterator() {
        final Iterator<Row> rows = rowScanner.iterator();
        return new Iterator<T>() {

            @Override
            public boolean hasNext() {
                return rows.hasNext();
            }

            @Override
            public T next() {
                return converter.toProtoBuf(rows.next());
            }
        };
    }

    @Override
    public void close() throws IOException {
        rowScanner.close();
    }
}
