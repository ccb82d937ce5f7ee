/*
 * Stores string lists as JSON array text in a private preferences file, kept apart from other
 * settings.
 */
package com.lormetro.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Lists of strings, each kept as a JSON array string under its key in its own SharedPreferences
 * file. getArray returns a fresh list, empty when nothing is stored.
 */
public class ArrayHelper {

	public static final String FILE = "lormetro_arrays";

	private final Context ctx;

	public ArrayHelper(Context ctx) {
		this.ctx = ctx;
	}

	private SharedPreferences file() {
		return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public ArrayList<String> getArray(String key) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			// A missing key reads as "[]" and gives an empty list; unparsable text also gives an
			// empty list, after the stack trace is printed.
			JSONArray array = new JSONArray(file().getString(key, "[]"));
			for (int i = 0; i < array.length(); i++)
				list.add(array.getString(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void saveArray(String key, ArrayList<String> list) {
		// apply() writes to disk in the background, but later reads in this process see the new
		// value at once.
		file().edit().putString(key, new JSONArray(list).toString()).apply();
	}
}
