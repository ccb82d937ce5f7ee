// A plain stand-in for the Facebook SDK 3 sign-in: the outcome of a Request.
package com.facebook;

public class Response {

	private final String error;

	Response(String error) {
		this.error = error;
	}

	/** The error message, or null when the request succeeded. */
	public String getError() {
		// The SDK gives a FacebookRequestError here, not a String.
		return error;
	}

	@Override
	public String toString() {
		return "{Response: " + (error == null ? "ok" : "error: " + error) + "}";
	}
}
