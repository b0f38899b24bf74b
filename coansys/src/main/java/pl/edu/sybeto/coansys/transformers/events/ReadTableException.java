/*
 * Unchecked exception for failed table reads; HBaseClientRest throws it from existence checks and
 * row fetches, wrapping IOException.
 */
package pl.edu.sybeto.coansys.transformers.events;

public class ReadTableException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public ReadTableException(Throwable cause) {
		super(cause);
	}
	public ReadTableException(String message, Throwable cause) {
		super(message, cause);
	}

}
