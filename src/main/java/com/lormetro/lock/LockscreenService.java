/*
 * Ties a LockscreenIntentReceiver's registration to the service's life: it is registered in
 * onCreate and unregistered in onDestroy, so it exists exactly while the service runs. A static
 * keep-alive runnable, rescheduled through the shared handler, restarts the service whenever it
 * has stopped. isSimLocked reports whether the SIM is waiting for a code.
 */
package com.lormetro.lock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.lormetro.LormetroApplication;

/**
 * Registers LockscreenIntentReceiver for screen off/on while it runs. Sticky, so the system
 * restarts it after killing it.
 */
public class LockscreenService extends Service {

	/** Set by the lock screen's phone-state listeners while a call rings or is off hook. */
	public static boolean callRunning = false;
	/**
	 * keepAliveMethod reschedules only while this is non-null, so setting it to null ends the loop
	 * after the current run.
	 */
	public static Handler handler;

	/**
	 * 15 × 60 × 1000 = 900,000 ms.
	 */
	private static final long KEEP_ALIVE_INTERVAL = 15 * 60 * 1000;

	private LockscreenIntentReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		receiver = new LockscreenIntentReceiver();
		// From API 33 a flag is needed; screen broadcasts come from the system, which reaches
		// non-exported receivers too.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// No work here; setup happens once in onCreate, so repeated starts never register a second
		// receiver.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and is only started.
		return null;
	}

	/** Every 15 minutes restarts this service (and so its receiver) if it is not running. */
	public static Runnable keepAliveMethod(Context ctx) {
		// The runnable holds the application context, not a short-lived caller such as an
		// activity.
		final Context app = ctx.getApplicationContext();
		return new Runnable() {
			@Override
			public void run() {
				if (!LormetroApplication.isMyServiceRunning(LockscreenService.class, app))
					app.startService(new Intent(app, LockscreenService.class));
				if (handler != null)
					handler.postDelayed(this, KEEP_ALIVE_INTERVAL);
			}
		};
	}

	/** True while the SIM waits for a PIN or PUK or is network-locked. */
	public static boolean isSimLocked(Context ctx) {
		int state = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
		return state == TelephonyManager.SIM_STATE_PIN_REQUIRED || state == TelephonyManager.SIM_STATE_PUK_REQUIRED
				|| state == TelephonyManager.SIM_STATE_NETWORK_LOCKED;
	}
}
