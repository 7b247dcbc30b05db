/*
 * A plain stand-in for the old Facebook Android SDK's FacebookError, not the real one: the error
 * that a failed authorize hands to its listener.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
