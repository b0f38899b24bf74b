package pl.edu.sybeto.coansys.transformers.hbasemodel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A generic envelope of a database row. It can be translated to
 * HBase-specific classes.
 * 
 * 
 */
public class Row {

	private String id;
	private List<Column> columns;

	/**
	 * Constructor
	 * 
	 * @param id
	 */
	public Row(String id) {
		this.id = id;
		this.columns = new ArrayList<Column>();
	}

	/**
	 * Add column without timestamp
	 * 
	 * @param family
	 * @param qualifier
	 * @param value
	 */
	public void add(String family, String qualifier, byte[] value) {
		columns.add(new Column(family, qualifier, value));
	}

	/**
	 * Add complete column
	 * 
	 * @param family
	 * @param qualifier
	 * @param value
	 * @param timstamp
	 */
	public void add(String family, String qualifier, byte[] value, long timstamp) {
		columns.add(new Column(family, qualifier, value, timstamp));
	}
	
	/**
	 * Add complete column
	 * 
	 * @param familyAndQualifier
	 * @param value
	 * @param timstamp
	 */
	public void add(String familyAndQualifier, byte[] value, long timstamp) {
		columns.add(new Column(familyAndQualifier, value, timstamp));
	}

	public byte[] getId() {
		// Encoded with the platform default charset.
		return id.getBytes();
	}

	public List<Column> getColumns() {
		// Read-only view: callers cannot add or remove, but later add calls still show through it.
		return Collections.unmodifiableList(columns);
	}
	
	/**
	 * One entry per column in insertion order. Repeated family and qualifier pairs are kept, not
	 * merged.
	 */
	public List<ByteBuffer> getColumnNames() {
		List<ByteBuffer> columnNames = new ArrayList<ByteBuffer>();
		for (Column column : columns) {
			columnNames.add(ByteBuffer.wrap(column.getFamilyAndQualifier()));
		}
		return columnNames;
	}
}
