/*
 * Unchecked exception for failed row writes or deletes; the REST clients wrap put, batch and
 * delete IOExceptions in it.
 */
package pl.edu.sybeto.coansys.transformers.events;

public class ModifyTableException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ModifyTableException(Throwable cause) {
		super(cause);
	}

	public ModifyTableException(String message, Throwable cause) {
		super(message, cause);
	}

}
