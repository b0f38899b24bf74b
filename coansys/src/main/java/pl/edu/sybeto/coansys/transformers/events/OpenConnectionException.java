/*
 * Unchecked exception for connection-opening failures; both constructors take the underlying
 * cause, and one also takes a message.
 */
package pl.edu.sybeto.coansys.transformers.events;

public class OpenConnectionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public OpenConnectionException(Throwable cause) {
		super(cause);
	}

	public OpenConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

}
