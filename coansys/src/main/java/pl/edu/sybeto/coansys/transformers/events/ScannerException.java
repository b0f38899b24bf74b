/*
 * Unchecked wrapper around a cause, with an optional message; callers need not declare or catch
 * it.
 */
package pl.edu.sybeto.coansys.transformers.events;

public class ScannerException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public ScannerException(Throwable cause) {
		super(cause);
	}

	public ScannerException(String message, Throwable cause) {
		super(message, cause);
	}

}
