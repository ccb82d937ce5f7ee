/*
 * Tracks in one static field which activity holds the lock and clears it before telling that
 * activity it was released.
 */
package com.lormetro.lock;

import android.app.Activity;

/**
 * Keeps the activity that holds the lock. unlock() releases it and tells it through
 * onLockStatusChanged(false). The state is static, so any instance can unlock, and unlock() does
 * nothing when nothing is locked.
 */
public class LockscreenUtils {

	public interface OnLockStatusChangedListener {
		void onLockStatusChanged(boolean isLocked);
	}

	private static Activity lockedActivity;

	public void lock(Activity activity) {
		lockedActivity = activity;
	}

	public void unlock() {
		Activity activity = lockedActivity;
		// Cleared before the callback, so a callback that calls unlock again finds nothing locked.
		lockedActivity = null;
		if (activity instanceof OnLockStatusChangedListener)
			((OnLockStatusChangedListener) activity).onLockStatusChanged(false);
	}
}
