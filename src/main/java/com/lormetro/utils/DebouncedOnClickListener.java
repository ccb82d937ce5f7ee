/*
 * Subclasses implement onDebouncedClick, and onClick times each click with uptime before
 * forwarding or dropping it.
 */
package com.lormetro.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on a click only when the previous one it passed on is at least a
 * second old, so a double tap does not run an action twice.
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {

	private static final long MIN_INTERVAL = 1000;

	/**
	 * Starting at -MIN_INTERVAL lets the first click through even when uptime is under a second.
	 * Only forwarded clicks update this value, so dropped clicks do not extend the wait.
	 */
	private long lastClick = -MIN_INTERVAL;

	public abstract void onDebouncedClick(View v);

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (now - lastClick < MIN_INTERVAL)
			return;
		lastClick = now;
		onDebouncedClick(v);
	}
}
