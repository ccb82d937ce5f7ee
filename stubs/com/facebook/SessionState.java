// A plain stand-in for the Facebook SDK 3 sign-in: the states a Session reports.
package com.facebook;

public enum SessionState {
	/**
	 * The SDK's enum has more states, such as OPENING and OPENED_TOKEN_UPDATED.
	 */
	CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
