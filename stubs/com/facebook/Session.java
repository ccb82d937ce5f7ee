// A plain stand-in for the Facebook SDK 3 sign-in: opening a session signs in the user set up in
// GraphUser.signedIn() and reports OPENED, or CLOSED_LOGIN_FAILED with an error when there is none.
// Callbacks run on the main thread, as the SDK's do.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		/**
		 * The permissions are ignored; the SDK asks the user to grant them at login.
		 */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session active;
	private SessionState state = SessionState.CREATED;
	GraphUser user;

	public Session(Context ctx) {
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	/**
	 * allowLoginUI is ignored and no login screen ever shows; the SDK opens its login activity or
	 * dialog when allowed.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.open(callback);
		return session;
	}

	public void openForRead(OpenRequest request) {
		open(request.callback);
	}

	private void open(final StatusCallback callback) {
		user = GraphUser.signedIn();
		state = user != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		final Exception error = user != null ? null : new Exception("Login failed: no Facebook user is set up");
		onMainThread(() -> {
			if (callback != null)
				callback.call(this, state, error);
		});
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		user = null;
	}

	/** No login activity is ever started, so no result belongs to the session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	static void onMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
