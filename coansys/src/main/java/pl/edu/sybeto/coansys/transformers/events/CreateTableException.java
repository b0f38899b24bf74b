/*
 * Unchecked exception for table-creation failures; HBaseClientRest.createTable wraps the admin
 * call's IOException in it.
 */
package pl.edu.sybeto.coansys.transformers.events;

public class CreateTableException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public CreateTableException(Throwable cause) {
		super(cause);
	}
	
	public CreateTableException(String message, Throwable cause) {
		super(message, cause);
	}

}
