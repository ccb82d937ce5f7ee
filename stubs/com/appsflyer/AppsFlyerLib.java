// A plain stand-in for the AppsFlyer attribution SDK: trackEvent logs each event and keeps it in
// a static list that a run can read.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

	/** Every tracked event, as "name {values}", in order. */
	public static final List<String> events = new ArrayList<String>();

	/**
	 * Nothing is sent; the SDK uploads events to AppsFlyer's servers.
	 */
	public static synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		String event = eventName + " " + eventValues;
		events.add(event);
		Log.d("AppsFlyerLib", event);
	}
}
