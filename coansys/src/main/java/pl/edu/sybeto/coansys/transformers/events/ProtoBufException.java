/*
 * Unchecked exception for protocol-buffer failures; both constructors take the underlying cause,
 * and one adds a message.
 */
package pl.edu.sybeto.coansys.transformers.events;

public class ProtoBufException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public ProtoBufException(Throwable cause) {
		super(cause);
	}

	public ProtoBufException(String message, Throwable cause) {
		super(message, cause);
	}

}
