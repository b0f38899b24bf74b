package pl.edu.sybeto.coansys.transformers.hbasemodel;

import java.io.Closeable;
import java.io.IOException;
import java.util.Iterator;

/**
 * Scanner interface for obtaining row containers (of the type {@link Row}) to operate on data stored in data stores.
 * It is guaranteed to support for each and foreach loops. It is not guaranteed to
 * support modification by remove() calls.  
 *
 */
public interface RowScanner extends Closeable, Iterable<Row> {
	@Override
	public void close() throws IOException;

	/**
	 * Supports for-each loops. Calling remove() may throw.
	 */
	@Override
	public Iterator<Row> iterator();
}
