/*
 * Static helpers for building gradient shapes, decoding images into drawables, showing and
 * dismissing one progress dialog, finding the shorter screen side, and testing for a connected
 * Wi-Fi or mobile network. The progress dialog lives in a static field, so showProgressbar must
 * run before dismissProgressdialog. A second show replaces the dialog that a later dismiss would
 * have closed.
 */
package com.lormetro.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class Utils {
	
	/**
	 * Holds only the most recent dialog from showProgressbar; dismissProgressdialog acts on it and
	 * throws NullPointerException if none was shown.
	 */
	static ProgressDialog progressDialog;

	/**
	 * Draws a linear gradient from startColor at the bottom to endColor at the top; corners goes
	 * to setCornerRadii, which reads an x and a y radius for each of the four corners.
	 */
	public static GradientDrawable setShape(int startColor, int endColor, int strokeColor, int strokeWidth, int radius, float[] corners) {
		GradientDrawable sd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { startColor, endColor });
		sd.setStroke(strokeWidth, strokeColor);
		sd.setGradientRadius(radius);
		sd.setCornerRadii(corners);
		return sd;
	}
	
	/**
	 * Decodes the raw resource with purgeable options and closes the stream in finally. A null
	 * decode becomes an IOException that the inner catch wraps again, so the message repeats "File
	 * cannot be opened: ". An OutOfMemoryError is printed and null is returned, so callers must
	 * accept a null drawable.
	 */
	public static Drawable readBitmap(int resId, Context ctx) throws IOException {

		InputStream in = null;
		try {

			Drawable bd = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;// Tell to gc that whether it needs
											// free memory, the Bitmap can be
											// cleared
				Bitmap bitmap = BitmapFactory.decodeStream(in = ctx.getResources().openRawResource(resId), null, options);
				if (bitmap == null) {
					throw new IOException("File cannot be opened: It's value is null");
				}

				bd = new BitmapDrawable(bitmap);
			} catch (IOException e) {
				throw new IOException("File cannot be opened: " + e.getMessage());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			return bd;
		} finally {
			if (in != null)
				in.close();
		}

	}

	/**
	 * Makes an independent copy by encoding source as PNG in memory and decoding it again; PNG is
	 * lossless, so the quality value 100 has no effect. A null source throws NullPointerException
	 * at compress, and unlike the resource version, OutOfMemoryError is not caught here.
	 */
	public static Drawable readBitmap(Bitmap source, Context ctx) throws IOException {

		try {

			Drawable bd = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;// Tell to gc that whether it needs
											// free memory, the Bitmap can be
											// cleared
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
				Log.e("bitmap",""+source);
				source.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byte[] bitmapdata = bos.toByteArray();
				ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
				Bitmap bitmap = BitmapFactory.decodeStream(bs, null, options);
				if (bitmap == null) {
					throw new IOException("File cannot be opened: It's value is null");
				}

				bd = new BitmapDrawable(bitmap);
			} catch (IOException e) {
				throw new IOException("File cannot be opened: " + e.getMessage());
			}
			return bd;
		} finally {
		}

	}
	
	public static ProgressDialog showProgressbar(Context context){
		progressDialog =new ProgressDialog(context);
		progressDialog.show();
			RelativeLayout layout=new RelativeLayout(context);
			layout.setBackgroundColor(Color.TRANSPARENT);
			layout.setGravity(Gravity.CENTER);
			
			ProgressBar progressBar=new ProgressBar(context);
			layout.addView(progressBar);
			
			progressDialog.setContentView(layout);
		return progressDialog;
	}
	
	public static void dismissProgressdialog(){
		progressDialog.dismiss();
	}
	/**
	 * Returns the shorter display dimension as a decimal string, whatever the orientation: a 1920
	 * by 1080 landscape display gives "1080". If both the real-size and metrics lookups fail for a
	 * dimension, it stays 0, and being the smaller, "0" is returned.
	 */
	public static String getWidth(Context con) {

		Display display = ((Activity) con).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		int width = 0;
		int height = 0;

		// used try/catch as due to getRealSize is available above api level 16.
		try {
			display.getRealSize(size);
			width = size.x;
		} catch (NoSuchMethodError e) {
			try {
				DisplayMetrics displaymetrics = new DisplayMetrics();
				((Activity) con).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				width = displaymetrics.widthPixels;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// used try/catch as due to getRealSize is available above api level 16.
		try {
			display.getRealSize(size);
			height = size.y;
		} catch (NoSuchMethodError e) {
			try {

				DisplayMetrics displaymetrics = new DisplayMetrics();
				((Activity) con).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				height = displaymetrics.heightPixels;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		if (width > height) {
			return String.valueOf(height);
		} else {
			return String.valueOf(width);
		}
	}
	/**
	 * Only networks whose type name is WIFI or MOBILE, ignoring case, are counted; a connected
	 * network of any other type does not make the result true.
	 */
	public static boolean haveNetworkConnection(Context context) {
		/* Enters the actual check */
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		/*
		 * Creates a Connectivity manager and uses it to check the conditions
		 * for WiFi and Mobile
		 */
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}

		/* Returns the status of either one to caller, true or false */
		return haveConnectedWifi || haveConnectedMobile;
	}
}
