package com.belnelia.inner.logic.utils.http;

@Deprecated
public class HttpClientException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new http client exception.
	 * 
	 * @param message
	 *            the message
	 * @param e
	 *            the cause
	 */
	HttpClientException(String message, Throwable e) {
		super(message);
		initCause(e);
	}

	/**
	 * Instantiates a new http client exception.
	 * 
	 * @param message
	 *            the message
	 */
	HttpClientException(String message) {
		// Passing null still calls initCause, so the cause cannot be set later; a second initCause
		// throws IllegalStateException.
		this(message, null);
	}

}
