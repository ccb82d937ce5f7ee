/*
 * Application subclass with two static helpers: one scans the running services by class name, the
 * other reads the installed version name and falls back to an empty string.
 */
package com.lormetro;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The application class named in the manifest, with two helpers used across the app.
 */
public class LormetroApplication extends Application {

	/** True when a service of the given class is running in this app. */
	public static boolean isMyServiceRunning(Class<?> serviceClass, Context ctx) {
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service so no size cap hides a match, and
		// matching uses the fully qualified class name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName()))
				return true;
		}
		return false;
	}

	/** The versionName from the manifest, or "" when it cannot be read. */
	public static String getAppVersion(Context ctx) {
		try {
			String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
