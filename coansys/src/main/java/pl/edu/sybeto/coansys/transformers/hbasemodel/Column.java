package pl.edu.sybeto.coansys.transformers.hbasemodel;

import java.util.Arrays;

/**
 *A database table column envelope
 *
 */

public class Column {
	private String family;
	private String columnName;
	private String familyAndQualifier;
	private byte[] value;
	private long timestamp;
	
	/**
	 * Simple constructor creates Column container with family, qualifier,
	 * value and a zero timestamp
	 * 
	 * @param family
	 * @param qualifier
	 * @param value
	 */
	Column(String family, String qualifier, byte[] value) {
		// A timestamp of 0 is stored as given.
		this(family, qualifier, value, 0);
	}

	/**
	 * Complete constructor creates Column container with familyAndQualifier,
	 * value and timestamp
	 * 
	 * @param family
	 * @param qualifier
	 * @param value
	 * @param timstamp
	 */
	Column(String family, String qualifier, byte[] value, long timstamp) {
		this.family = family;
		this.columnName = qualifier;
		// Joined name, e.g. family "m" and qualifier "t" give "m:t".
		this.familyAndQualifier = family+":"+qualifier;
		// The array is copied so later changes by the caller do not alter the column. A null value
		// stays null.
		this.value = (null != value) ? Arrays.copyOf(value, value.length) : null;
		this.timestamp = timstamp;
	}
	
	/**
	 * Complete constructor creates Column container with familyAndQualifier,
	 * value and timestamp
	 * 
	 * @param familyAndQualifier
	 * @param value
	 * @param timstamp
	 */
	Column(String familyAndQualifier, byte[] value, long timstamp) {
		this.familyAndQualifier = familyAndQualifier;
		parseFamilyAndQualifierNames(familyAndQualifier);
		this.value = Arrays.copyOf(value, value.length);
		this.timestamp = timstamp;
	}


	
	/**
	 * Parse column Family and Qualifier names
	 * 
	 * @param familyAndQualifier
	 */
	private void parseFamilyAndQualifierNames(String familyAndQualifier) {
		// split drops trailing empty parts, so "f:" gives one part and throws, while ":q" gives an
		// empty family. Exactly one colon is required; "f:q:x" throws.
		String[] familyAndQualifierArray = familyAndQualifier.split(":");
		if (familyAndQualifierArray.length==2) {
			family = familyAndQualifierArray[0];
			columnName = familyAndQualifierArray[1];
		} else {
			throw new RuntimeException("Incorrect format of familyAndQualifier name");	
		}

	}

	public byte[] getFamily(){
		// Encoded with the platform default charset.
		return family.getBytes();
	}

	public byte[] getQualifier() {
		return columnName.getBytes();
	}
	
	/**
	 * Rebuilt from the separate parts, so it matches getFamilyAndQualifier whenever the name came
	 * from parsing.
	 */
	public byte[] getFamilyAndQualifier1(){
		return (new String(family)+":"+new String(columnName)).getBytes();
	}

	public byte[] getValue() {
		return value;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public byte[] getFamilyAndQualifier() {
		return familyAndQualifier.getBytes();
	}

}
