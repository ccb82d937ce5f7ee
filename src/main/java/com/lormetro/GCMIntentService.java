/*
 * Takes an incoming intent with a "message" extra, keeps the text in a static field and opens
 * DialogActivity with it passed as MESSAGENOTE.
 */
package com.lormetro;

import android.app.IntentService;
import android.content.Intent;

/**
 * Receives a push message (the Intent extra "message"), keeps it in notificationMessage and shows
 * it in DialogActivity.
 */
public class GCMIntentService extends IntentService {

	public static String notificationMessage = "";

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getStringExtra("message") == null)
			return;
		notificationMessage = intent.getStringExtra("message");
		Intent dialog = new Intent(this, DialogActivity.class);
		// NEW_TASK is needed because a service, not an activity, starts the dialog.
		dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.putExtra("MESSAGENOTE", notificationMessage);
		startActivity(dialog);
	}
}
