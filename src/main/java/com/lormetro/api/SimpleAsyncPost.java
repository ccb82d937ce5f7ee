/*
 * Posts a JSON body to a URL on a background thread and logs only the response status, under a tag
 * built from the request code.
 */
package com.lormetro.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.entity.StringEntity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A fire-and-forget JSON POST: the answer is only logged.
 */
public class SimpleAsyncPost extends AsyncTask<Void, Void, Void> {

	private final String url;
	private final int code;
	private final StringEntity entity;

	/**
	 * ctx and extra are accepted but not kept.
	 */
	public SimpleAsyncPost(String url, Context ctx, int code, StringEntity entity, int extra) {
		this.url = url;
		this.code = code;
		this.entity = entity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			// getResponseCode waits for the reply; the response body is never read.
			Log.d(code + " response", String.valueOf(conn.getResponseCode()));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// conn is null only when opening failed. Otherwise disconnect runs after both success
			// and failure.
			if (conn != null)
				conn.disconnect();
		}
		return null;
	}
}
