/*
 * Unchecked exception for failed store reads; both constructors take the underlying cause, and one
 * also takes a message.
 */
package pl.edu.sybeto.coansys.transformers.events;

public class ReadStoreException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public ReadStoreException(Throwable cause) {
		super(cause);
	}
	public ReadStoreException(String message, Throwable cause) {
		super(message, cause);
	}


}
