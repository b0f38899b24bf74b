/*
 * Unchecked exception for table-deletion failures; HBaseClientRest.deleteTable wraps the admin
 * call's IOException in it.
 */
package pl.edu.sybeto.coansys.transformers.events;

public class DeleteTableException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public DeleteTableException(Throwable cause) {
		super(cause);
	}
	public DeleteTableException(String message, Throwable cause) {
		super(message, cause);
	}
}
