// A plain stand-in for the Facebook SDK 3 sign-in: the old Facebook object, which the app only creates.
package com.facebook.android;

public class Facebook {

	/**
	 * Takes any appId; the SDK's constructor throws IllegalArgumentException on null.
	 */
	public Facebook(String appId) {
	}
}
