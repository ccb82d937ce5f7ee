/*
 * Runs as an AsyncTask with one URL. doInBackground streams the body into a file on a worker
 * thread and returns that file, or null on any failure. onPostExecute then runs on the main thread
 * and either shows the failure toast or hands the path to the media scanner. Only the application
 * context is kept, so the task holds no Activity while it runs.
 */
package com.lormetro.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the image at the given URL into the public Pictures folder, has the media scanner add it
 * to the gallery and tells the user with a toast.
 */
public class DownloadFileFromURL extends AsyncTask<String, Void, File> {

	private final Context context;

	public DownloadFileFromURL(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected File doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			// The file takes the URL's last path segment as its name, and a URL without one gets a
			// time-based name. Two URLs that end in the same segment write to the same file, and
			// the later download replaces the earlier one.
			String name = Uri.parse(urls[0]).getLastPathSegment();
			if (name == null || name.equals(""))
				name = "wallpaper" + System.currentTimeMillis() + ".jpg";
			File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lormetro");
			dir.mkdirs();
			File file = new File(dir, name);
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			// Any status other than 200 returns null before a file is opened, so the user sees the
			// failure toast.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
			return;
		}
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		Toast.makeText(context, "Wallpaper saved to the gallery", Toast.LENGTH_SHORT).show();
	}
}
