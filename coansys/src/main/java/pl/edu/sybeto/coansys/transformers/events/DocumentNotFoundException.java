/*
 * Unchecked error that HBaseClient's getRow and getRows declare; as a RuntimeException, callers
 * need not catch it.
 */
package pl.edu.sybeto.coansys.transformers.events;

public class DocumentNotFoundException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public DocumentNotFoundException(Throwable cause) {
		super(cause);
	}

	public DocumentNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
