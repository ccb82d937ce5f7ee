/*
 * Wraps four private SharedPreferences files behind typed getter/setter pairs. Each pair is bound
 * to one file, so a key written through one pair is read back only by that pair's getter. Every
 * call reopens the file by name through the held Context. Writes use apply, so they reach disk in
 * the background, while later reads in the same process already see the new value.
 */
package com.lormetro.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored values, in four SharedPreferences files: the user's data (getFromSP/putInSP and the Bool
 * pair), the shown ad's position (S), values kept across logout (KAlive) and measured sizes (HW).
 */
public class SharePrefs {

	public static final String USER_FILE = "lormetro_user";
	public static final String S_FILE = "lormetro_selection";
	public static final String KALIVE_FILE = "lormetro_keepalive";
	public static final String HW_FILE = "lormetro_sizes";

	private final Context ctx;

	public SharePrefs(Context ctx) {
		this.ctx = ctx;
	}

	private SharedPreferences file(String name) {
		return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getFromSP(String key) {
		return file(USER_FILE).getString(key, "");
	}

	public void putInSP(String key, String value) {
		file(USER_FILE).edit().putString(key, value).apply();
	}

	public boolean getFromSPBool(String key) {
		return file(USER_FILE).getBoolean(key, false);
	}

	public void putInSPBool(String key, boolean value) {
		file(USER_FILE).edit().putBoolean(key, value).apply();
	}

	public String getFromSPS(String key) {
		// The "0" default lets callers parse the value straight to an int. LormetroUtility reads
		// gallerySelection with Integer.parseInt, so an unset position becomes index 0 rather than
		// a parse failure.
		return file(S_FILE).getString(key, "0");
	}

	public void putInSPS(String key, String value) {
		file(S_FILE).edit().putString(key, value).apply();
	}

	public String getFromSPKAlive(String key) {
		return file(KALIVE_FILE).getString(key, "");
	}

	public void putInSPKAlive(String key, String value) {
		file(KALIVE_FILE).edit().putString(key, value).apply();
	}

	public int getHWFromSP(String key) {
		return file(HW_FILE).getInt(key, 0);
	}

	public void putHW(String key, int value) {
		file(HW_FILE).edit().putInt(key, value).apply();
	}
}
