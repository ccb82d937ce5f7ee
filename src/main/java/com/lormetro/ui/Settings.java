/*
 * Builds a settings screen entirely in code and runs the dialogs that it opens. getSettings stacks
 * a header over a scrolling column of bordered rows: an unlock frequency picker of five icons, a
 * deactivate switch, a location deals switch, and rows that open the store listing, support,
 * terms, promo entry and logout. Choices are kept in SharePrefs under lockFreq, deactivateTime and
 * deactivatedAt, and frequency choices are also posted to the server through LormetroApi when a
 * network is present. The static switch fields tie getSettings to showSettingsAlert and
 * lormetroDeactivate, whose dialog callbacks redraw the switches of the most recently built
 * screen. sendDailyService separately posts the stored service timing.
 */
package com.lormetro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.lormetro.R;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.api.SimpleAsyncPost;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.DebouncedOnClickListener;
import com.lormetro.utils.LormetroUtility;
import com.lormetro.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and there are no instances, so the switch views and flags below belong to
 * whichever screen getSettings built last. A second screen built while an older one is still shown
 * takes these fields over.
 */
public class Settings {

	/**
	 * Location deals switch of the last built screen. getSettings assigns it, its own listener
	 * redraws it, and the Cancel button in showSettingsAlert's main path redraws it to off.
	 */
	public static ImageView imageSwitch;
	/**
	 * Deactivate switch of the last built screen. It is redrawn by lormetroDeactivate's cancel and
	 * dismiss listeners.
	 */
	public static ImageView imageSwitch2;
	/**
	 * Location deals switch state. It is held only in memory: nothing in this file writes it to
	 * SharePrefs, so it keeps its value across rebuilds within one process and starts false in a
	 * new one.
	 */
	public static Boolean switchOn=false;
	/**
	 * Deactivate switch state. getSettings and the deactivate dialog's dismiss listener set it from
	 * deactivateTime, and imageSwitch2's listener toggles it.
	 */
	public static Boolean switchOn1=false;

	/**
	 * Builds the settings screen. Side effects: it assigns imageSwitch and imageSwitch2, may
	 * rewrite lockFreq and send it to the server, and hides LormetroUIbuilder.mainFooterLayout.
	 * All sizes are fractions of the stored mwidth and mheight, truncated to int.
	 */
	public static View getSettings(final Context ctx) {
		// Root column: the common header goes first, then remLayout, which fills the rest and
		// holds the scrolling rows.
		LinearLayout layout = new LinearLayout(ctx);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(lp);
		layout.addView(LormetroUIbuilder.commonHeader(ctx));
		
		RelativeLayout remLayout = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams remlp= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		remLayout.setGravity(Gravity.CENTER);
		
		
		
	
		// Rows are stacked top to bottom. Each bordered row is followed by a blank TextView spacer
		// 0.03 x mheight tall, which gives the gaps between rows.
		LinearLayout rowsLayout = new LinearLayout(ctx);
		rowsLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rowsLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rowsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		rowsLayout.setLayoutParams(rowsLp);
		
		TextView pointsTextView = new TextView(ctx);
		if(new SharePrefs(ctx).getFromSPBool("isTablet")){
			pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);	
		}else if(Integer.parseInt(Utils.getWidth(ctx)) <= 320){
			pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		}
		else
		{
			pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
		pointsTextView.setTextColor(Color.WHITE);
		pointsTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		RelativeLayout lineView = new RelativeLayout(ctx);
		// Empty top strip 0.4 x mwidth by 0.02 x mheight with 5 px margins above and below. On a
		// stored 1080 x 1920 screen that is 432 x 38, since 1920 x 0.02 = 38.4 truncates to 38.
		RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.4), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.02));
		lineLp.setMargins(0, 5, 0, 5);
		lineLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		
		rowsLayout.addView(lineView, lineLp);
		TextView dum1 = new TextView(ctx);
		dum1.setText(" ");
		// Spacer of 0.4 x mwidth by 0.03 x mheight, for example 432 x 57 at 1080 x 1920 (57.6
		// truncated). The same size is repeated for every later spacer.
		dum1.setLayoutParams(new LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.4), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03)));
		rowsLayout.addView(dum1);
		
		
		
		
		RelativeLayout freqLayout = new RelativeLayout(ctx);
		freqLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Frequency row: 0.9 x mwidth by 0.06 x mheight, so 972 x 115 at 1080 x 1920. Its top
		// margin of 0.05 x mheight (96) and bottom margin of 0.03 x mheight (57) are larger than
		// the other rows, which have no top margin.
		RelativeLayout.LayoutParams freqLp = new RelativeLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.9), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.06));
		freqLp.setMargins(0, (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.05), 0, (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03));
		freqLayout.setLayoutParams(freqLp);
		// Border drawable from Utils.setShape with a transparent fill, a white stroke color and
		// eight zero corner radii. The same call is reused for every row below so that all rows
		// share one look.
		freqLayout.setBackgroundDrawable(Utils.setShape(Color.TRANSPARENT,Color.TRANSPARENT, Color.parseColor("#ffffff"),2,4,
				new float[] { 0, 0, 0, 0, 0, 0,
						0, 0 }));	
		
		
		
		
		// Label pinned to the left edge and as tall as the row, so gravity CENTER also centres it
		// vertically within the row.
		TextView freqTxt = new TextView(ctx);
		freqTxt.setTextSize(16);
		freqTxt.setText("  Unlock frequency");
		freqTxt.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		textLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		freqLayout.addView(freqTxt, textLp);
		
		// Each of the five icons first loads its unselected drawable. A failed load, including
		// OutOfMemoryError, is only printed, which leaves that icon blank while the rest of the
		// screen still builds.
		final ImageView image1 = new ImageView(ctx);
		try {
			image1.setImageDrawable((Utils.readBitmap(R.drawable.setting1, ctx)));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		LinearLayout.LayoutParams fiParams = new LinearLayout.LayoutParams(
				(int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0648), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.036458));
		// Icons are spaced by 0.0138 x mwidth (14 px at 1080) on each side and 0.005 x mheight (9
		// px at 1920) above and below. The first icon has no left margin and the last has no right
		// margin, so the group is flush with its own edges.
		fiParams.setMargins( 0, (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.005), (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0138), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.005));
		
		
		
		
		final ImageView image2 = new ImageView(ctx);
		LinearLayout.LayoutParams tiParams = new LinearLayout.LayoutParams(
				(int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0648), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.036458));
	     tiParams.setMargins( (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0138), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.005), (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0138), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.005));
	    
	     try {
			image2.setImageDrawable((Utils.readBitmap(R.drawable.setting2, ctx)));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	     
		final ImageView image3 = new ImageView(ctx);
		LinearLayout.LayoutParams wiParams = new LinearLayout.LayoutParams(
				(int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0648), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.036458));
	     wiParams.setMargins((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0138), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.005), (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0138), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.005));
	     
	     try {
			image3.setImageDrawable((Utils.readBitmap(R.drawable.setting3, ctx)));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	     final ImageView image4 = new ImageView(ctx);
	 	LinearLayout.LayoutParams miParams = new LinearLayout.LayoutParams(
	 			(int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0648), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.036458));
	 	miParams.setMargins((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0138), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.005), (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0138), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.005));

	 	try {
			image4.setImageDrawable((Utils.readBitmap(R.drawable.setting4, ctx)));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	 	final ImageView image5 = new ImageView(ctx);
	 	LinearLayout.LayoutParams moreiParams = new LinearLayout.LayoutParams(
	 			(int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0648), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.036458));
	 	moreiParams.setMargins((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0138), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.005), 0, (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.005));

	 	try {
			image5.setImageDrawable((Utils.readBitmap(R.drawable.setting5, ctx)));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

		// Horizontal strip (the LinearLayout default orientation) that holds the five icons in
		// order 1 to 5. It is pinned to the row's right edge with a right margin of 0.0185 x
		// mwidth, 19 px at 1080.
		LinearLayout imgLayout = new LinearLayout(ctx);
		imgLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout.LayoutParams imglLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.MATCH_PARENT);
		imglLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imglLp.setMargins(0, 0, (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0185), 0);
		imgLayout.addView(image1, fiParams);
		imgLayout.addView(image2, tiParams);
		imgLayout.addView(image3, wiParams);
		imgLayout.addView(image4, miParams);
		imgLayout.addView(image5, moreiParams);

		freqLayout.addView(imgLayout, imglLp);
		
		
		rowsLayout.addView(freqLayout);
		
		
		
		
		
		// Restores the selection from lockFreq: each branch redraws all five icons with only the
		// matching one selected and writes the same value back. Branches are tried in the order
		// "1", empty or "3", "2", "4", "5". A value outside these matches none of them, so no icon
		// is shown as selected and nothing is written.
		if(new SharePrefs(ctx).getFromSP("lockFreq").equals("1")){
			try {
				image1.setImageDrawable((Utils.readBitmap(R.drawable.setting1select, ctx)));
				image2.setImageDrawable((Utils.readBitmap(R.drawable.setting2, ctx)));
				image3.setImageDrawable((Utils.readBitmap(R.drawable.setting3, ctx)));
				image4.setImageDrawable((Utils.readBitmap(R.drawable.setting4, ctx)));
				image5.setImageDrawable((Utils.readBitmap(R.drawable.setting5, ctx)));
				 new SharePrefs(ctx).putInSP("lockFreq",String.valueOf(1));
			
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(new SharePrefs(ctx).getFromSP("lockFreq").equals("")||new SharePrefs(ctx).getFromSP("lockFreq").equals("3")){
			
			// no frequency stored yet (or 3): select 3 and send it to the server
			try {
				image1.setImageDrawable((Utils.readBitmap(R.drawable.setting1, ctx)));
				image2.setImageDrawable((Utils.readBitmap(R.drawable.setting2, ctx)));
				image3.setImageDrawable((Utils.readBitmap(R.drawable.setting3select, ctx)));
				image4.setImageDrawable((Utils.readBitmap(R.drawable.setting4, ctx)));
				image5.setImageDrawable((Utils.readBitmap(R.drawable.setting5, ctx)));
				// The empty case turns into "3" here. A user who opens the screen for the first
				// time therefore ends up with lockFreq "3" both locally and, when online, on the
				// server.
				new SharePrefs(ctx).putInSP("lockFreq",String.valueOf(3));

			
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			// The post happens only with a network. lockFreq has already been saved above, so an
			// offline build keeps the local value and sends nothing; this file does not retry
			// later.
			if(LormetroUtility.haveNetworkConnection(ctx)){
				try {
					JSONObject jobject1 = new JSONObject();
					// create request json object

					try {
						// On a fresh JSONObject, accumulate acts like put, so the body is
						// {"iUserId": stored userId, "iAdLockFrequency": "3"}, with both values as
						// strings. A failure here is swallowed and the request is still built from
						// whatever keys were added.
						jobject1.accumulate("iUserId", new SharePrefs(ctx).getFromSP("userId"));
						jobject1.accumulate("iAdLockFrequency", "3");
					} catch (Exception e) {
					}

					if (LormetroApi.debugOn) {
						// Request bodies are logged only when LormetroApi.debugOn is set.
						Log.d("47 req: ", jobject1.toString());
					}
					if (LormetroUtility.haveNetworkConnection(ctx)) {
					// The StringEntity constructor declares UnsupportedEncodingException, which is
					// handled by the catch below. Every frequency request in this file uses
					// Constants.lockFrequency with request code 47.
					new LormetroApi(Constants.lockFrequency, 47, new StringEntity(
							jobject1.toString()),ctx,false).execute();
					}
				
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
		 else if(new SharePrefs(ctx).getFromSP("lockFreq").equals("2")){
				try {
					image1.setImageDrawable((Utils.readBitmap(R.drawable.setting1, ctx)));
					image2.setImageDrawable((Utils.readBitmap(R.drawable.setting2select, ctx)));
					image3.setImageDrawable((Utils.readBitmap(R.drawable.setting3, ctx)));
					image4.setImageDrawable((Utils.readBitmap(R.drawable.setting4, ctx)));
					image5.setImageDrawable((Utils.readBitmap(R.drawable.setting5, ctx)));
					new SharePrefs(ctx).putInSP("lockFreq",String.valueOf(2));

				
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		 else if(new SharePrefs(ctx).getFromSP("lockFreq").equals("4")){
				try {
					image1.setImageDrawable((Utils.readBitmap(R.drawable.setting1, ctx)));
					image2.setImageDrawable((Utils.readBitmap(R.drawable.setting2, ctx)));
					image3.setImageDrawable((Utils.readBitmap(R.drawable.setting3, ctx)));
					image4.setImageDrawable((Utils.readBitmap(R.drawable.setting4select, ctx)));
					image5.setImageDrawable((Utils.readBitmap(R.drawable.setting5, ctx)));
					new SharePrefs(ctx).putInSP("lockFreq",String.valueOf(4));
				
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		 else if(new SharePrefs(ctx).getFromSP("lockFreq").equals("5")){
				try {
					image1.setImageDrawable((Utils.readBitmap(R.drawable.setting1, ctx)));
					image2.setImageDrawable((Utils.readBitmap(R.drawable.setting2, ctx)));
					image3.setImageDrawable((Utils.readBitmap(R.drawable.setting3, ctx)));
					image4.setImageDrawable((Utils.readBitmap(R.drawable.setting4, ctx)));
					image5.setImageDrawable((Utils.readBitmap(R.drawable.setting5select, ctx)));
					new SharePrefs(ctx).putInSP("lockFreq",String.valueOf(5));

				
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		 
		// Tapping the first icon marks it alone as selected, stores "1" and posts it. A repeat tap
		// on the icon that is already selected saves and posts again. If a readBitmap call throws,
		// the putInSP at the end of the try is skipped, yet the network block below still posts
		// "1".
		image1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					image1.setImageDrawable((Utils.readBitmap(R.drawable.setting1select, ctx)));
					image2.setImageDrawable((Utils.readBitmap(R.drawable.setting2, ctx)));
					image3.setImageDrawable((Utils.readBitmap(R.drawable.setting3, ctx)));
					image4.setImageDrawable((Utils.readBitmap(R.drawable.setting4, ctx)));
					image5.setImageDrawable((Utils.readBitmap(R.drawable.setting5, ctx)));
					 new SharePrefs(ctx).putInSP("lockFreq",String.valueOf(1));
				
				
				
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				if(LormetroUtility.haveNetworkConnection(ctx)){
					try {
						JSONObject jobject1 = new JSONObject();
						// create request json object

						try {
							jobject1.accumulate("iUserId", new SharePrefs(ctx).getFromSP("userId"));
							jobject1.accumulate("iAdLockFrequency", "1");
						} catch (Exception e) {
						}

						if (LormetroApi.debugOn) {
							Log.d("47 req: ", jobject1.toString());
						}
						if (LormetroUtility.haveNetworkConnection(ctx)) {
						new LormetroApi(Constants.lockFrequency, 47, new StringEntity(
								jobject1.toString()),ctx,false).execute();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		
		// Same steps as the first icon, but this one selects the second icon and stores and posts
		// "2".
		image2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					image1.setImageDrawable((Utils.readBitmap(R.drawable.setting1, ctx)));
					image2.setImageDrawable((Utils.readBitmap(R.drawable.setting2select, ctx)));
					image3.setImageDrawable((Utils.readBitmap(R.drawable.setting3, ctx)));
					image4.setImageDrawable((Utils.readBitmap(R.drawable.setting4, ctx)));
					image5.setImageDrawable((Utils.readBitmap(R.drawable.setting5, ctx)));
					 new SharePrefs(ctx).putInSP("lockFreq",String.valueOf(2));
				
				
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				if(LormetroUtility.haveNetworkConnection(ctx)){
					try {
						JSONObject jobject1 = new JSONObject();
						// create request json object

						try {
							jobject1.accumulate("iUserId", new SharePrefs(ctx).getFromSP("userId"));
							jobject1.accumulate("iAdLockFrequency", "2");
						} catch (Exception e) {
						}

						if (LormetroApi.debugOn) {
							Log.d("47 req: ", jobject1.toString());
						}
						if (LormetroUtility.haveNetworkConnection(ctx)) {
						new LormetroApi(Constants.lockFrequency, 47, new StringEntity(
								jobject1.toString()),ctx,false).execute();
						}
					
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		
		// Selects the third icon and stores and posts "3", the same value that getSettings falls
		// back to when lockFreq is empty.
		image3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					image1.setImageDrawable((Utils.readBitmap(R.drawable.setting1, ctx)));
					image2.setImageDrawable((Utils.readBitmap(R.drawable.setting2, ctx)));
					image3.setImageDrawable((Utils.readBitmap(R.drawable.setting3select, ctx)));
					image4.setImageDrawable((Utils.readBitmap(R.drawable.setting4, ctx)));
					image5.setImageDrawable((Utils.readBitmap(R.drawable.setting5, ctx)));
					 new SharePrefs(ctx).putInSP("lockFreq",String.valueOf(3));
				
				
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				if(LormetroUtility.haveNetworkConnection(ctx)){
					try {
						JSONObject jobject1 = new JSONObject();
						// create request json object

						try {
							jobject1.accumulate("iUserId", new SharePrefs(ctx).getFromSP("userId"));
							jobject1.accumulate("iAdLockFrequency", "3");
						} catch (Exception e) {
						}

						if (LormetroApi.debugOn) {
							Log.d("47 req: ", jobject1.toString());
						}
						if (LormetroUtility.haveNetworkConnection(ctx)) {
						new LormetroApi(Constants.lockFrequency, 47, new StringEntity(
								jobject1.toString()),ctx,false).execute();
						}
					
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		
		// Selects the fourth icon and stores and posts "4".
		image4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					image1.setImageDrawable((Utils.readBitmap(R.drawable.setting1, ctx)));
					image2.setImageDrawable((Utils.readBitmap(R.drawable.setting2, ctx)));
					image3.setImageDrawable((Utils.readBitmap(R.drawable.setting3, ctx)));
					image4.setImageDrawable((Utils.readBitmap(R.drawable.setting4select, ctx)));
					image5.setImageDrawable((Utils.readBitmap(R.drawable.setting5, ctx)));
					 new SharePrefs(ctx).putInSP("lockFreq",String.valueOf(4));
				
				
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}

				if(LormetroUtility.haveNetworkConnection(ctx)){
					try {
						JSONObject jobject1 = new JSONObject();
						// create request json object

						try {
							jobject1.accumulate("iUserId", new SharePrefs(ctx).getFromSP("userId"));
							jobject1.accumulate("iAdLockFrequency", "4");
						} catch (Exception e) {
						}

						if (LormetroApi.debugOn) {
							Log.d("47 req: ", jobject1.toString());
						}
						if (LormetroUtility.haveNetworkConnection(ctx)) {
						new LormetroApi(Constants.lockFrequency, 47, new StringEntity(
								jobject1.toString()),ctx,false).execute();
						}
					
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		
		// Selects the fifth icon and stores and posts "5".
		image5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					image1.setImageDrawable((Utils.readBitmap(R.drawable.setting1, ctx)));
					image2.setImageDrawable((Utils.readBitmap(R.drawable.setting2, ctx)));
					image3.setImageDrawable((Utils.readBitmap(R.drawable.setting3, ctx)));
					image4.setImageDrawable((Utils.readBitmap(R.drawable.setting4, ctx)));
					image5.setImageDrawable((Utils.readBitmap(R.drawable.setting5select, ctx)));
					 new SharePrefs(ctx).putInSP("lockFreq",String.valueOf(5));
				
				
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				if(LormetroUtility.haveNetworkConnection(ctx)){
					try {
						JSONObject jobject1 = new JSONObject();
						// create request json object

						try {
							jobject1.accumulate("iUserId", new SharePrefs(ctx).getFromSP("userId"));
							jobject1.accumulate("iAdLockFrequency", "5");
						} catch (Exception e) {
						}

						if (LormetroApi.debugOn) {
							Log.d("47 req: ", jobject1.toString());
						}
						if (LormetroUtility.haveNetworkConnection(ctx)) {
						new LormetroApi(Constants.lockFrequency, 47, new StringEntity(
								jobject1.toString()),ctx,false).execute();
						}
					
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		TextView dum8 = new TextView(ctx);
		dum8.setText(" ");
		dum8.setLayoutParams(new LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.4), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03)));
		rowsLayout.addView(dum8);
		
		
		RelativeLayout LockOnOffLayout = new RelativeLayout(ctx);
		LockOnOffLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		// Deactivate row, the same 0.9 x 0.06 size as the frequency row. Its right margin is a
		// fixed 20 px rather than a fraction of mwidth, and its bottom margin is 0.03 x mheight.
		// Every later row copies these params.
		RelativeLayout.LayoutParams lOnLp = new RelativeLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.9), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.06));
		lOnLp.setMargins(0, 0, 20, (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03));
		LockOnOffLayout.setLayoutParams(lOnLp);
		LockOnOffLayout.setBackgroundDrawable(Utils.setShape(Color.TRANSPARENT,Color.TRANSPARENT, Color.parseColor("#ffffff"),2,4,
				new float[] { 0, 0, 0, 0, 0, 0,
						0, 0 }));	
		
		
		TextView lOnOffTxt = new TextView(ctx);
		lOnOffTxt.setTextSize(16);
		lOnOffTxt.setText("  Deactivate Lormetro");
		lOnOffTxt.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lOnOffTxtLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Right margin of 0.09259 x mwidth, which is 99 px at 1080 wide (99.99 truncated). Every
		// later row label uses the same value.
		lOnOffTxtLp.setMargins(0, 0, (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.09259), 0);
		lOnOffTxtLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		LockOnOffLayout.addView(lOnOffTxt, lOnOffTxtLp);
		
		
	
			// The static field is reassigned on every build. The dialog listeners in
			// lormetroDeactivate therefore redraw the switch of the most recently built screen.
			imageSwitch2 = new ImageView(ctx);
			// The switch is 0.1527 x mwidth by 0.07812 x mheight, which is 164 x 149 at 1080 x
			// 1920, and is pinned to the row's right edge. The location switch below uses the same
			// size.
			RelativeLayout.LayoutParams switchParams1 = new RelativeLayout.LayoutParams(
					(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.1527),
					(int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.07812));

			switchParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// The initial image and switchOn1 depend on deactivateTime alone. Any non-empty value,
			// including "0", draws the switch on.
			switchOn1 = !new SharePrefs(ctx).getFromSP("deactivateTime").equals("");
			if(!new SharePrefs(ctx).getFromSP("deactivateTime").equals(""))
			{
				try {
					imageSwitch2.setImageDrawable( (Utils.readBitmap(R.drawable.switchon, ctx)));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					imageSwitch2.setImageDrawable((Utils.readBitmap(R.drawable.switchoff, ctx)));
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// When switchOn1 is false, this sets it and opens the deactivate dialog; the switch
			// image changes only when that dialog is cancelled or dismissed. When switchOn1 is
			// true, Lormetro is turned back on by clearing deactivateTime.
			imageSwitch2.setOnClickListener(new DebouncedOnClickListener() {

				@Override
				public void onDebouncedClick(View v) {
					if (switchOn1 == false) {
						switchOn1 = true;
						lormetroDeactivate(ctx);
					} else {
						switchOn1 = false;
						try {
							imageSwitch2.setImageDrawable( (Utils.readBitmap(R.drawable.switchoff,
									ctx)));
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}catch(Exception e){
							e.printStackTrace();
						}
						// Reactivation is local only: no request is sent, and deactivatedAt keeps
						// its last stored value.
						Toast.makeText(ctx, "Activated Lormetro", Toast.LENGTH_SHORT).show();
						new SharePrefs(ctx).putInSP("deactivateTime","");
					}
				}
			});
			// The switch is added after the label, so where the two overlap it lies on top and
			// receives the taps.
			LockOnOffLayout.addView(imageSwitch2, switchParams1);
			rowsLayout.addView(LockOnOffLayout);
			
		
		
		
		TextView dum2 = new TextView(ctx);
		dum2.setText(" ");
		dum2.setLayoutParams(new LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.4), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03)));
		rowsLayout.addView(dum2);
		
		
		
		
		
		RelativeLayout locationLayout = new RelativeLayout(ctx);
		locationLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout.LayoutParams llLp = new RelativeLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.9), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.06));
		llLp.setMargins(0, 0, 20, (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03));
		locationLayout.setLayoutParams(llLp);
		locationLayout.setBackgroundDrawable(Utils.setShape(Color.TRANSPARENT,Color.TRANSPARENT, Color.parseColor("#ffffff"),2,4,
				new float[] { 0, 0, 0, 0, 0, 0,
						0, 0 }));	
		
		
		TextView lBasedTxt = new TextView(ctx);
		lBasedTxt.setTextSize(16);
		// A SpannableStringBuilder that holds plain text carries no spans, so this label renders
		// like the others.
		lBasedTxt.setText(new SpannableStringBuilder("  Location based deals"));
		lBasedTxt.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lBasedTxtLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lBasedTxtLp.setMargins(0, 0, (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.09259), 0);
		lBasedTxtLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		locationLayout.addView(lBasedTxt, lBasedTxtLp);
		
		
		

	// Reassigned on every build. That is why the Cancel button in showSettingsAlert and this row's
	// own listener always act on the most recently built location switch.
	imageSwitch = new ImageView(ctx);
		RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.1527),
				(int) (new SharePrefs(ctx)
						.getHWFromSP("mheight") * 0.07812));

		switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		try {
			// The first image follows the in-memory switchOn, so rebuilding the screen in the same
			// process shows whatever state was last set.
			imageSwitch.setImageDrawable((Utils.readBitmap(switchOn ? R.drawable.switchon : R.drawable.switchoff,
					ctx)));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		imageSwitch.setOnClickListener(new DebouncedOnClickListener() {

			@Override
			
			public void onDebouncedClick(View v) {
				// Turning on draws the switch on, then calls showSettingsAlert if
				// LormetroUtility.isLocationEnabled(ctx) returns false; that alert's Cancel can turn it
				// off again. Turning off only redraws the image.
				if (switchOn == false) {
					switchOn = true;
					try {
						imageSwitch.setImageDrawable( (Utils.readBitmap(R.drawable.switchon,
								ctx)));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}
					// Location services are checked only when the switch is turned on. Turning it
					// off never opens an alert.
					if(!LormetroUtility.isLocationEnabled(ctx))
					{
						showSettingsAlert(ctx);	
					}
				} else {
					switchOn = false;
					try {
						imageSwitch.setImageDrawable( (Utils.readBitmap(R.drawable.switchoff,
								ctx)));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
			}
		});

		locationLayout.addView(imageSwitch, switchParams);
		rowsLayout.addView(locationLayout);
		
		TextView dum3 = new TextView(ctx);
		dum3.setText(" ");
		dum3.setLayoutParams(new LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.4), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03)));
		rowsLayout.addView(dum3);
		
		
		RelativeLayout rateUsLayout = new RelativeLayout(ctx);
		rateUsLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout.LayoutParams ruLp = new RelativeLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.9), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.06));
		ruLp.setMargins(0, 0, 20, (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03));
		rateUsLayout.setLayoutParams(ruLp);
		rateUsLayout.setBackgroundDrawable(Utils.setShape(Color.TRANSPARENT,Color.TRANSPARENT, Color.parseColor("#ffffff"),2,4,
				new float[] { 0, 0, 0, 0, 0, 0,
						0, 0 }));	
		
		
		TextView rateUsTxt = new TextView(ctx);
		rateUsTxt.setTextSize(16);
		rateUsTxt.setText("  Rate us");
		rateUsTxt.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams rateUsTxtLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rateUsTxtLp.setMargins(0, 0, (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.09259), 0);
		rateUsTxtLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rateUsLayout.addView(rateUsTxt, rateUsTxtLp);
		
		
		ImageView imageArrow1 = new ImageView(ctx);
		RelativeLayout.LayoutParams ia1Params = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0555),
				(int) (new SharePrefs(ctx)
						.getHWFromSP("mheight") * 0.041666));
		ia1Params.setMargins(0,0,20,0);
		ia1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ia1Params.addRule(RelativeLayout.CENTER_VERTICAL);

		try {
			imageArrow1.setImageDrawable((Utils.readBitmap(R.drawable.right_arrow, ctx)));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		rateUsLayout.addView(imageArrow1, ia1Params);
		rowsLayout.addView(rateUsLayout);
		
		// transparent overlay that catches clicks on the whole row
		LinearLayout linRu = new LinearLayout(ctx);
		linRu.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		
		// Added after the label and arrow, so in the RelativeLayout it is drawn above them and
		// takes taps anywhere on the row.
		rateUsLayout.addView(linRu);
		linRu.setOnClickListener(new DebouncedOnClickListener() {
			
			@Override
			public void onDebouncedClick(View v) {
				// The UserID attribute is the stored userEmail when that is non-empty, and
				// userName otherwise. "Rate us" is used both as the event name and as User_Status.
				// The same pattern recurs for the Contact us and Logout clicked events.
				Map<String, Object> eventValue = new HashMap<String, Object>();
				if (!new SharePrefs(ctx).getFromSP("userEmail").equals("")) {
					eventValue.put("UserID", new SharePrefs(ctx)
							.getFromSP("userEmail"));
					eventValue.put("User_Status", "Rate us");
					AppsFlyerLib.trackEvent(
							ctx.getApplicationContext(),
							"Rate us", eventValue);
				} else {
					eventValue.put("UserID", new SharePrefs(ctx)
							.getFromSP("userName"));
					eventValue.put("User_Status", "Rate us");
					AppsFlyerLib.trackEvent(
							ctx.getApplicationContext(),
							"Rate us", eventValue);
				}
				// Opens the app's store listing with ACTION_VIEW. When no installed app handles
				// the market scheme, startActivity throws ActivityNotFoundException, and the user
				// gets an alert instead of a crash.
				Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.lormetro"));
				try {
					ctx.startActivity(rateIntent);
				} catch (ActivityNotFoundException e) {
					LormetroUtility.showAlertGen(ctx, "No app store is installed.");
				}
				
			}
		});
		
		
		
		TextView dum4 = new TextView(ctx);
		dum4.setText(" ");
		dum4.setLayoutParams(new LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.4), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03)));
		rowsLayout.addView(dum4);
		
		
		RelativeLayout supportLayout = new RelativeLayout(ctx);
		supportLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout.LayoutParams cuLp = new RelativeLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.9), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.06));
		cuLp.setMargins(0, 0, 20, (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03));
		supportLayout.setLayoutParams(cuLp);
		supportLayout.setBackgroundDrawable(Utils.setShape(Color.TRANSPARENT,Color.TRANSPARENT, Color.parseColor("#ffffff"),2,4,
				new float[] { 0, 0, 0, 0, 0, 0,
						0, 0 }));	
		
		
		TextView supportTxt = new TextView(ctx);
		supportTxt.setTextSize(16);
		supportTxt.setText("  Contact Support");
		supportTxt.setGravity(Gravity.CENTER);
		supportTxt.setHintTextColor(Color.WHITE);
		
		RelativeLayout.LayoutParams supportTxtLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		supportTxtLp.setMargins(0, 0, (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.09259), 0);
		supportTxtLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		supportLayout.addView(supportTxt, supportTxtLp);
		
		
		ImageView imageArrow2 = new ImageView(ctx);
		RelativeLayout.LayoutParams ia2Params = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0555),
				(int) (new SharePrefs(ctx)
						.getHWFromSP("mheight") * 0.041666));
		ia2Params.setMargins(0,0,20,0);
		ia2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ia2Params.addRule(RelativeLayout.CENTER_VERTICAL);

		try {
			imageArrow2.setImageDrawable((Utils.readBitmap(R.drawable.right_arrow, ctx)));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		supportLayout.addView(imageArrow2, ia2Params);
		rowsLayout.addView(supportLayout);
		
		LinearLayout linSup = new LinearLayout(ctx);
		linSup.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		
		supportLayout.addView(linSup);
		linSup.setOnClickListener(new DebouncedOnClickListener() {
			
			@Override
			public void onDebouncedClick(View v) {
				// Opens the support dialog built by Report first and logs the Contact us event
				// afterwards, so the event is recorded only if the dialog call returns without
				// throwing.
				LormetroUtility.getDialogView(ctx, new Report(ctx).getReport());
				Map<String, Object> eventValue = new HashMap<String, Object>();
				if (!new SharePrefs(ctx).getFromSP("userEmail").equals("")) {
					eventValue.put("UserID", new SharePrefs(ctx)
							.getFromSP("userEmail"));
					eventValue.put("User_Status", "Contact us");
					AppsFlyerLib.trackEvent(
							ctx.getApplicationContext(),
							"Contact us", eventValue);
				} else {
					eventValue.put("UserID", new SharePrefs(ctx)
							.getFromSP("userName"));
					eventValue.put("User_Status", "Contact us");
					AppsFlyerLib.trackEvent(
							ctx.getApplicationContext(),
							"Contact us", eventValue);
				}
				
				
				
			}
		});
		TextView dum5 = new TextView(ctx);
		dum5.setText(" ");
		dum5.setLayoutParams(new LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.4), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03)));
		rowsLayout.addView(dum5);
		
		
		
		RelativeLayout tcLayout = new RelativeLayout(ctx);
		tcLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout.LayoutParams tcLp = new RelativeLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.9), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.06));
		tcLp.setMargins(0, 0, 20, (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03));
		tcLayout.setLayoutParams(tcLp);
		tcLayout.setBackgroundDrawable(Utils.setShape(Color.TRANSPARENT,Color.TRANSPARENT, Color.parseColor("#ffffff"),2,4,
				new float[] { 0, 0, 0, 0, 0, 0,
						0, 0 }));	
		
		
		TextView tcTxt = new TextView(ctx);
		tcTxt.setTextSize(16);
		tcTxt.setText("  Terms and conditions");
		tcTxt.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tcTxtLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tcTxtLp.setMargins(0, 0, (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.09259), 0);
		tcTxtLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tcLayout.addView(tcTxt, tcTxtLp);
		
		
		ImageView imageArrow3 = new ImageView(ctx);
		RelativeLayout.LayoutParams ia3Params = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0555),
				(int) (new SharePrefs(ctx)
						.getHWFromSP("mheight") * 0.041666));
		ia3Params.setMargins(0,0,20,0);
		ia3Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ia3Params.addRule(RelativeLayout.CENTER_VERTICAL);

		try {
			imageArrow3.setImageDrawable((Utils.readBitmap(R.drawable.right_arrow, ctx)));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		tcLayout.addView(imageArrow3, ia3Params);
		
		rowsLayout.addView(tcLayout);
		
		LinearLayout linTc = new LinearLayout(ctx);
		linTc.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		
		tcLayout.addView(linTc);
		linTc.setOnClickListener(new DebouncedOnClickListener() {
			
			@Override
			public void onDebouncedClick(View v) {
				// Any failure to open the terms page, including no browser being installed, is
				// only printed. The user sees nothing, unlike the store case in Rate us.
				try {
					Uri uri = Uri
							.parse("http://www.app-site.example/terms/");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					ctx.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		TextView dum6 = new TextView(ctx);
		dum6.setText(" ");
		dum6.setLayoutParams(new LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.4), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03)));
		rowsLayout.addView(dum6);
		
		
		RelativeLayout promoLayout = new RelativeLayout(ctx);
		promoLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout.LayoutParams promoLayoutlLp = new RelativeLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.9), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.06));
		promoLayoutlLp.setMargins(0, 0, 20, (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03));
		promoLayout.setLayoutParams(promoLayoutlLp);
		promoLayout.setBackgroundDrawable(Utils.setShape(Color.TRANSPARENT,Color.TRANSPARENT, Color.parseColor("#ffffff"),2,4,
				new float[] { 0, 0, 0, 0, 0, 0,
						0, 0 }));	
		
		
		TextView promoTxt = new TextView(ctx);
		promoTxt.setTextSize(16);
		promoTxt.setText("  Enter promo");
		promoTxt.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams promoTxtLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		promoTxtLp.setMargins(0, 0, (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.09259), 0);
		promoTxtLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		promoLayout.addView(promoTxt, promoTxtLp);
		
		
		ImageView imageArrow5 = new ImageView(ctx);
		RelativeLayout.LayoutParams ia5Params = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0555),
				(int) (new SharePrefs(ctx)
						.getHWFromSP("mheight") * 0.041666));
		ia5Params.setMargins(0,0,20,0);
		ia5Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ia5Params.addRule(RelativeLayout.CENTER_VERTICAL);

		try {
			imageArrow5.setImageDrawable((Utils.readBitmap(R.drawable.right_arrow, ctx)));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		promoLayout.addView(imageArrow5, ia5Params);
		rowsLayout.addView(promoLayout);
		
		LinearLayout linPromo = new LinearLayout(ctx);
		linPromo.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		
		promoLayout.addView(linPromo);
		// Unlike the other link rows, this one uses a plain OnClickListener rather than
		// DebouncedOnClickListener, and every tap goes straight to Points.confirmReferral.
		linPromo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Points.confirmReferral(ctx);
				
			}
		});
		
		

		
		TextView dum9 = new TextView(ctx);
		dum9.setText(" ");
		dum9.setLayoutParams(new LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.4), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03)));
		rowsLayout.addView(dum9);
		
		RelativeLayout logoutLayout = new RelativeLayout(ctx);
		logoutLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout.LayoutParams loutlLp = new RelativeLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.9), (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.06));
		loutlLp.setMargins(0, 0, 20, (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.03));
		logoutLayout.setLayoutParams(loutlLp);
		logoutLayout.setBackgroundDrawable(Utils.setShape(Color.TRANSPARENT,Color.TRANSPARENT, Color.parseColor("#ffffff"),2,4,
				new float[] { 0, 0, 0, 0, 0, 0,
						0, 0 }));	
		
		
		TextView logoutTxt = new TextView(ctx);
		logoutTxt.setTextSize(16);
		logoutTxt.setText("  Logout");
		logoutTxt.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams logoutTxtLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		logoutTxtLp.setMargins(0, 0, (int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.09259), 0);
		logoutTxtLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logoutLayout.addView(logoutTxt, logoutTxtLp);
		
		
		ImageView imageArrow4 = new ImageView(ctx);
		RelativeLayout.LayoutParams ia4Params = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0555),
				(int) (new SharePrefs(ctx)
						.getHWFromSP("mheight") * 0.041666));
		ia4Params.setMargins(0,0,20,0);
		ia4Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ia4Params.addRule(RelativeLayout.CENTER_VERTICAL);

		try {
			imageArrow4.setImageDrawable((Utils.readBitmap(R.drawable.right_arrow, ctx)));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		logoutLayout.addView(imageArrow4, ia4Params);
		rowsLayout.addView(logoutLayout);
		
		// The rows are taller than the space under the header (about 1.2 x mheight), so they
		// scroll; otherwise Terms, Enter promo and Logout lie off the screen.
		ScrollView rowsScroll = new ScrollView(ctx);
		// A ScrollView accepts only one direct child, so all the rows sit inside rowsLayout
		// instead of being added one by one.
		rowsScroll.addView(rowsLayout);
		remLayout.addView(rowsScroll);
		
		
		// The scrolling area goes under the header, which was added first.
		layout.addView(remLayout, remlp);
		
		
		LinearLayout linLo = new LinearLayout(ctx);
		linLo.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		
		// The logout overlay is attached after the row is already in the view tree. Added last, it
		// still lies above the label and arrow.
		logoutLayout.addView(linLo);
		linLo.setOnClickListener(new DebouncedOnClickListener() {

			@Override
			public void onDebouncedClick(View v) {
				Map<String, Object> eventValue = new HashMap<String, Object>();
				if (!new SharePrefs(ctx).getFromSP("userEmail").equals("")) {
					eventValue.put("UserID", new SharePrefs(ctx)
							.getFromSP("userEmail"));
					eventValue.put("User_Status", "Logout clicked");
					AppsFlyerLib.trackEvent(
							ctx.getApplicationContext(),
							"Logout clicked", eventValue);
				} else {
					eventValue.put("UserID", new SharePrefs(ctx)
							.getFromSP("userName"));
					eventValue.put("User_Status", "Logout clicked");
					AppsFlyerLib.trackEvent(
							ctx.getApplicationContext(),
							"Logout clicked", eventValue);
				}
				try {
					// The dialog takes its theme from DialogBaseTheme through a
					// ContextThemeWrapper. Its body is the view returned by getGenAlertTitle, not
					// a standard message.
					final ContextThemeWrapper wrapper = new ContextThemeWrapper(
							ctx, R.style.DialogBaseTheme);
					final AlertDialog.Builder logoutalert = new AlertDialog.Builder(
							wrapper);
					logoutalert.setView(LormetroUtility.getGenAlertTitle(ctx, "Do you want to logout?"));
					logoutalert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// The stored report subject and description are cleared as
									// soon as Ok is pressed, before the network check, so they are
									// gone even when logout then fails offline.
									new SharePrefs(ctx).putInSP(
											"reportSubject", "");
									new SharePrefs(ctx).putInSP(
											"reportDescr", "");
									if (LormetroUtility
											.haveNetworkConnection(ctx)) {
										// Sends {"vcLoginStatus": "false"}, with the value as a
										// string, to Constants.commUrl + "Users/" + the stored
										// userId as request code 31. The userId is logged under
										// the tag LOGOUT. No login keys are removed here.
										JSONObject jobject = new JSONObject();
										try {
											jobject.accumulate("vcLoginStatus",
													"false");
											Log.d("LOGOUT",
													new SharePrefs(ctx)
															.getFromSP("userId"));

											new LormetroApi(
													Constants.commUrl + "Users/"
															+ new SharePrefs(ctx)
																	.getFromSP("userId"),
													31,
													new StringEntity(jobject
															.toString()), ctx,true,false,0,"NO").execute();

										} catch (Exception e) {

											Log.e("ERROR while logout:",
													e.toString());
										}

									}

									else {
										LormetroUtility
												.showAlertGen(
														ctx,
														"Logout failed. Please check your network");
									}
								}
							});
					// Cancel adds nothing beyond the dialog's own dismissal.
					logoutalert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
					final AlertDialog alertDialog = logoutalert.create();
					// AlertDialog.getButton returns the buttons only once the dialog has been
					// shown, so their color, bold face and size (18sp on tablets, 13sp otherwise)
					// are applied in the OnShowListener.
					alertDialog
							.setOnShowListener(new DialogInterface.OnShowListener() {
								@Override
								public void onShow(DialogInterface dlg) {
									Button btnPositive = alertDialog
											.getButton(Dialog.BUTTON_POSITIVE);
									Button btnNegative = alertDialog
											.getButton(Dialog.BUTTON_NEGATIVE);

									btnPositive.setTextColor(Color
											.parseColor("#06338E"));
									btnNegative.setTextColor(Color
											.parseColor("#06338E"));
									btnPositive.setTypeface(Typeface.DEFAULT_BOLD);
									btnNegative.setTypeface(Typeface.DEFAULT_BOLD);
									if(new SharePrefs(ctx).getFromSPBool("isTablet")){
										btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);	
									}else{
										btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);	
									}
									
									if(new SharePrefs(ctx).getFromSPBool("isTablet")){
										btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);	
									}else{
										btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);	
									}
								}
							});
					alertDialog.show();

				} catch (Exception e1) {
					e1.printStackTrace();
				}


			}
			
		});
		
		
		// The footer is hidden but still takes up its space in its parent.
		// This touches an existing view, so getSettings is meant to be called on that view's UI
		// thread.
		LormetroUIbuilder.mainFooterLayout.setVisibility(View.INVISIBLE);
		// The caller attaches the returned view. The static switch fields now point at this
		// screen's switches.
		return layout;
	}
	
	/**
	 * Shows the location services alert. Settings opens the system location settings screen. In
	 * the main path, Cancel reports the refusal and turns the location switch off. When the
	 * builder or show throws a RuntimeException, the dialog is rebuilt on a freshly prepared
	 * Looper.
	 */
	public static void showSettingsAlert(final Context ctx) {
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					ctx);

			// Setting Dialog Title
			alertDialog.setTitle(ctx.getString(R.string.loc_services_not));

			// Setting Dialog Message
			alertDialog
					.setMessage(ctx.getString(R.string.enable_loc_services));

			// On pressing Settings button
			alertDialog.setPositiveButton("Settings",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							ctx.startActivity(intent);
						}
					});

			// on pressing cancel button
			alertDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// The dialog closes first. The rest of this callback still runs after
							// that.
							dialog.cancel();

							// Cancel in the main path reports to Constants.locCancel as request
							// 34, using the Facebook id and email held in LormetroUIbuilder's
							// statics. It then turns the location switch back off.
							JSONObject jobject = new JSONObject();
							try {
								jobject.accumulate("iFacebookId",
										LormetroUIbuilder.facebookid);
								jobject.accumulate("vcFBEmail",
										LormetroUIbuilder.emailfb);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							Log.d("34Reuest: ", jobject.toString());
							try {
								// Posts through SimpleAsyncPost with request code 34 and a final
								// argument of 1. A failure to build or start the post is printed
								// to standard output only.
								new SimpleAsyncPost(Constants.locCancel, ctx, 34,
										new StringEntity(jobject.toString()),
										1).execute();

							} catch (Exception ex) {
								System.out.println("Exception at 34th call: "
										+ ex.toString());
							}
							// The switch is reset whether or not the post above could be started.
							switchOn = false;
							try {
								imageSwitch
										.setImageDrawable( (Utils.readBitmap(
												R.drawable.switchoff, ctx)));
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}catch(Exception e){
								e.printStackTrace();
							}
						}

					});
			
			
			// Showing Alert Message
			alertDialog.show();

		} catch (RuntimeException e) { // not on a looper thread: prepare one and show the dialog there
			// Looper.prepare attaches a looper to the current thread, and the same dialog is built
			// again. Its Cancel only closes the dialog: it neither posts to locCancel nor resets
			// switchOn.
			Looper.prepare();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					ctx);

			// Setting Dialog Title
			alertDialog.setTitle(ctx.getString(R.string.loc_services_not));

			// Setting Dialog Message
			alertDialog
					.setMessage(ctx.getString(R.string.enable_loc_services));

			// On pressing Settings button
			alertDialog.setPositiveButton("Settings",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							ctx.startActivity(intent);
						}
					});

			// on pressing cancel button
			alertDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			// Showing Alert Message
			alertDialog.show();
			// Looper.loop processes this thread's message queue until the looper quits, so
			// showSettingsAlert does not return while that loop runs.
			Looper.loop();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Posts the stored servicetimings as vcDailyService. The match is case sensitive: "evening"
	 * sends "Evening", "morning" sends "Morning", and anything else, "Always" and an empty value
	 * included, sends "always". For example, a stored "morning" gives {"iUserId": stored userId,
	 * "vcDailyService": "Morning"}.
	 */
	public static void sendDailyService(Context ctx,String timing) {

		
		
		
		JSONObject jobject = new JSONObject();
		try {
			if(new SharePrefs(ctx).getFromSP("servicetimings").equals("evening"))
			{
				jobject.accumulate("iUserId", new SharePrefs(ctx).getFromSP("userId"));
				jobject.accumulate("vcDailyService", "Evening");
			}
			else if(new SharePrefs(ctx).getFromSP("servicetimings").equals("morning"))
			{
				jobject.accumulate("iUserId", new SharePrefs(ctx).getFromSP("userId"));
				jobject.accumulate("vcDailyService", "Morning");
			}
			else if(new SharePrefs(ctx).getFromSP("servicetimings").equals("Always"))
			{
				jobject.accumulate("iUserId", new SharePrefs(ctx).getFromSP("userId"));
				jobject.accumulate("vcDailyService", "always");
			}
			else
			{
				jobject.accumulate("iUserId",new SharePrefs(ctx).getFromSP("userId"));
				jobject.accumulate("vcDailyService", "always");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The body is printed to standard output on every call, not only in debug mode.
			System.out.println("40Req2222:" + jobject.toString());
			// Without a network nothing is sent, and the method does not retry. The request goes
			// to Constants.Dayservices as request code 40.
			if (LormetroUtility.haveNetworkConnection(ctx)) {
				new LormetroApi(Constants.Dayservices, 40, new StringEntity(jobject
						.toString()), ctx, false,false,null).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Opens a custom dialog with four mutually exclusive checkboxes: 1, 4 or 8 hours, or
	 * Deactivate. Each change writes deactivateTime to SharePrefs at once. Closing the dialog by
	 * any route redraws imageSwitch2 from that value, and nothing in this dialog contacts the
	 * server.
	 */
	public static void lormetroDeactivate(final Context cont)

	{
		final Dialog dialog = new Dialog(cont);
		// FEATURE_NO_TITLE must be requested before content is set, so this precedes
		// setContentView below.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout mainDialogLayout = new RelativeLayout(cont);
		mainDialogLayout.setGravity(Gravity.CENTER);
		mainDialogLayout.setBackgroundColor(Color.TRANSPARENT);
		// Outer area of 0.93 x mwidth by 0.44 x mheight, which is 1004 x 844 at 1080 x 1920. The
		// window is set to the same size before show.
		mainDialogLayout.setLayoutParams(new LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.93),
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.44)));

		RelativeLayout exitlay = new RelativeLayout(cont);
		// The exit hit area is square because both sides use mwidth: 0.1 x 1080 = 108 px. Inside
		// it, the icon is 0.06 x mwidth (64 px), pinned to the top right with 3 px margins.
		RelativeLayout.LayoutParams pLp1 = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1),
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1));
		pLp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exitlay.setGravity(Gravity.CENTER);
		final ImageView imgExit = new ImageView(cont);
		RelativeLayout.LayoutParams pLp = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.06),
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.06));
		pLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pLp.setMargins(0, 3, 3, 0);
		// An IOException is printed and any other failure is dropped silently. Either way the exit
		// area keeps its click listener and still closes the dialog.
		try {
			imgExit.setImageDrawable(Utils.readBitmap(
					R.drawable.redeemcancel, cont));
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

		}

		LinearLayout mainLayout = new LinearLayout(cont);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// Centred card of 0.85 x mwidth by 0.4 x mheight (918 x 768 at 1080 x 1920), with a shape
		// drawable that has a radius of 9 on each corner.
		RelativeLayout.LayoutParams mainLp = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.85),
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.4));
		mainLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.setLayoutParams(mainLp);

		// ColorDrawable(0) is fully transparent, so only the rounded card shows, with no window
		// frame around it.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		mainLayout.setBackgroundDrawable(Utils.setShape(
				Color.parseColor("#5a504f"),
				Color.parseColor("#5a504f"),
				Color.parseColor("#000000"),
				3,
				4,
				new float[] { 9, 9, 9, 9, 9, 9,
						9, 9 }));

		mainLayout.setGravity(Gravity.CENTER);
		mainDialogLayout.addView(mainLayout);

		LinearLayout headerLayout = new LinearLayout(cont);
		headerLayout.setId(333);
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(cont)
						.getHWFromSP("mheight") * 0.1)));

		LinearLayout headerInnerLayout = new LinearLayout(cont);

		headerInnerLayout.setPadding((int) (new SharePrefs(cont)
				.getHWFromSP("mwidth") * 0.0185), 0, (int) (new SharePrefs(cont)
				.getHWFromSP("mwidth") * 0.00925), 0);
		headerInnerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		headerInnerLayout.setGravity(Gravity.CENTER);

		TextView title = new TextView(cont);

		title.setText("Deactivate Lormetro");
		if(new SharePrefs(cont).getFromSPBool("isTablet")){
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);	
		}else if(Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320){
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}else{
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);	
		}
		title.setTextColor(Color.parseColor("#d2d0d1"));
		
		headerInnerLayout.addView(title);
		headerLayout.addView(headerInnerLayout);

		
		// contentLayout holds a vertical, centred column of the four options and is the only child
		// added to the card.
		LinearLayout contentLayout = new LinearLayout(cont);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(lp);
		LinearLayout toggleLayout = new LinearLayout(cont);
		toggleLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams tLaypar = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		toggleLayout.setLayoutParams(tLaypar);

		toggleLayout.setGravity(Gravity.CENTER);

		contentLayout.addView(toggleLayout);

		final CheckBox checkbox1 = new CheckBox(cont);
		final TextView textView1 = new TextView(cont);
		
		try
		{
			// Scales the box to 65 percent. If the platform lacks these View methods, the
			// NoSuchMethodError is caught and the box keeps its full size.
			checkbox1.setScaleX(0.65f);
			checkbox1.setScaleY(0.65f);
		}
		catch(NoSuchMethodError e)
		{
			e.printStackTrace();
		}

		textView1.setText("1 hour   ");
		textView1.setClickable(true);

		// Label size: 20sp on tablets, 16sp when the width string parsed as an int is 320 or less,
		// and 18sp otherwise. The other three labels follow the same rule.
		if(new SharePrefs(cont).getFromSPBool("isTablet")){
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);	
		}else if(Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320){
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}else{
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);	
		}

		// Each option row is the checkbox followed by its label, centred horizontally.
		final LinearLayout optionLayout1 = new LinearLayout(cont);
		optionLayout1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		optionLayout1.setGravity(Gravity.CENTER);
		optionLayout1.addView(checkbox1);
		optionLayout1.addView(textView1);
		
		

		final CheckBox checkbox2 = new CheckBox(cont);
		final TextView textView2 = new TextView(cont);
		
		try
		{
			checkbox2.setScaleX(0.65f);
			checkbox2.setScaleY(0.65f);
		}
		catch(NoSuchMethodError e)
		{
			e.printStackTrace();
		}

		textView2.setText("4 hours  ");
		textView2.setClickable(true);

		if(new SharePrefs(cont).getFromSPBool("isTablet")){
			textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);	
		}else if(Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320){
			textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}else{
			textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);	
		}

		final LinearLayout optionLayout2 = new LinearLayout(cont);
		optionLayout2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		optionLayout2.setGravity(Gravity.CENTER);
		optionLayout2.addView(checkbox2);
		optionLayout2.addView(textView2);


		final CheckBox checkbox3 = new CheckBox(cont);
		final TextView textView3 = new TextView(cont);
		
		try
		{
			checkbox3.setScaleX(0.65f);
			checkbox3.setScaleY(0.65f);
		}
		catch(NoSuchMethodError e)
		{
			e.printStackTrace();
		}

		textView3.setText("8 hours  ");
		textView3.setClickable(true);

		if(new SharePrefs(cont).getFromSPBool("isTablet")){
			textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);	
		}else if(Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320){
			textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}else{
			textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);	
		}

		final LinearLayout optionLayout3 = new LinearLayout(cont);
		optionLayout3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		optionLayout3.setGravity(Gravity.CENTER);
		optionLayout3.addView(checkbox3);
		optionLayout3.addView(textView3);
		
		
		
		final CheckBox checkbox4 = new CheckBox(cont);
		final TextView textView4 = new TextView(cont);
		
		try
		{
			checkbox4.setScaleX(0.65f);
			checkbox4.setScaleY(0.65f);
		}
		catch(NoSuchMethodError e)
		{
			e.printStackTrace();
		}

		textView4.setText("Deactivate");
		textView4.setClickable(true);

		if(new SharePrefs(cont).getFromSPBool("isTablet")){
			textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);	
		}else if(Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320){
			textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}else{
			textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);	
		}

		final LinearLayout optionLayout4 = new LinearLayout(cont);
		optionLayout4.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		optionLayout4.setGravity(Gravity.CENTER);
		optionLayout4.addView(checkbox4);
		optionLayout4.addView(textView4);

		// restore the stored choice: "1", "4", "8" hours or "0" for deactivated
		if(new SharePrefs(cont).getFromSP("deactivateTime").equals("1"))
		{
			checkbox1.setChecked(true);
		}
		else if(new SharePrefs(cont).getFromSP("deactivateTime").equals("4"))
		{
			checkbox2.setChecked(true);
		}
		else if(new SharePrefs(cont).getFromSP("deactivateTime").equals("8"))
		{
			checkbox3.setChecked(true);
		}
		else if(new SharePrefs(cont).getFromSP("deactivateTime").equals("0"))
		{
			checkbox4.setChecked(true);
		}
		
		// Listeners are attached only after the stored choice has been restored above, so
		// restoring fires none of them and leaves deactivateTime and deactivatedAt as they were.
		checkbox1.setOnCheckedChangeListener(new OnCheckedChangeListener()
	    {
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	    {
	    	System.out.println("is checked: " + isChecked);
	    	// Clearing the other boxes must come before the write. Each box that is unchecked
	    	// fires its own listener, which writes "" to deactivateTime. For example, with "4"
	    	// stored, tapping 1 hour makes checkbox2 write "", and then "1" is written last.
	    	// Tapping a checked box again unchecks it and leaves "".
	    	if(isChecked)
	    	{
	    		checkbox2.setChecked(false);
				checkbox3.setChecked(false);
				checkbox4.setChecked(false);
				new SharePrefs(cont).putInSP("deactivateTime","1");
				// deactivatedAt is the current local time in the device's default zone, formatted
				// like 2020-01-31 14:05:09.123.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.SSS");
				String currentDateandTime = sdf.format(new Date());
				new SharePrefs(cont).putInSP("deactivatedAt",
						currentDateandTime);
			}
	    	else
	    	{
	    		new SharePrefs(cont).putInSP("deactivateTime","");
	    	}
	    }
	    });
		
		// Same as the 1 hour box: clears the others first, then stores "4" and the current time.
		checkbox2.setOnCheckedChangeListener(new OnCheckedChangeListener()
	    {
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	    {
	    	if(isChecked)
	    	{
	    		checkbox1.setChecked(false);
				checkbox3.setChecked(false);
				checkbox4.setChecked(false);
				new SharePrefs(cont).putInSP("deactivateTime","4");
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.SSS");
				String currentDateandTime = sdf.format(new Date());
				new SharePrefs(cont).putInSP("deactivatedAt",
						currentDateandTime);
			}
	    	else
	    	{
	    		new SharePrefs(cont).putInSP("deactivateTime","");
	    	}
	    }
	    });
		
		// Same pattern again, but stores "8" and the current time.
		checkbox3.setOnCheckedChangeListener(new OnCheckedChangeListener()
	    {
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	    {
	    	if(isChecked)
	    	{
	    		checkbox1.setChecked(false);
				checkbox2.setChecked(false);
				checkbox4.setChecked(false);
				new SharePrefs(cont).putInSP("deactivateTime","8");
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.SSS");
				String currentDateandTime = sdf.format(new Date());
				new SharePrefs(cont).putInSP("deactivatedAt",
						currentDateandTime);
			}
	    	else
	    	{
	    		new SharePrefs(cont).putInSP("deactivateTime","");
	    	}
	    }
	    });
		
		// Deactivate stores "0" and writes no time, so deactivatedAt keeps the value from any
		// earlier hour choice.
		checkbox4.setOnCheckedChangeListener(new OnCheckedChangeListener()
	    {
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	    {
	    	if(isChecked)
	    	{
	    		checkbox1.setChecked(false);
				checkbox2.setChecked(false);
				checkbox3.setChecked(false);
				new SharePrefs(cont).putInSP("deactivateTime","0");
				
			}
	    	else
	    	{
	    		new SharePrefs(cont).putInSP("deactivateTime","");
	    	}
	    }
	    });
		
		
		
		
		
		toggleLayout.addView(optionLayout1);
		toggleLayout.addView(optionLayout2);
		toggleLayout.addView(optionLayout3);
		toggleLayout.addView(optionLayout4);
		mainLayout.addView(contentLayout);
		exitlay.addView(imgExit, pLp);

		// The exit area is added after the card, so it is drawn over the card's top right corner.
		mainDialogLayout.addView(exitlay, pLp1);

		exitlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {

				// dismiss() runs only the OnDismissListener. Back or an outside touch cancels
				// instead, which runs the OnCancelListener and then the OnDismissListener.
				dialog.dismiss();
				

			}
		});
		
		// Redraws the switch from deactivateTime but leaves switchOn1 alone. The dismiss listener
		// that follows every cancel sets both.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (!new SharePrefs(cont).getFromSP(
						"deactivateTime").equals("")) {
					try {
						imageSwitch2
								.setImageDrawable((Utils.readBitmap(
										R.drawable.switchon, cont)));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else
				{
					try {
						imageSwitch2
								.setImageDrawable((Utils.readBitmap(
										R.drawable.switchoff, cont)));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Needed because imageSwitch2's listener set switchOn1 to true before opening this
				// dialog. If the user closes it with nothing checked, deactivateTime is "" and
				// switchOn1 falls back to false, matching the off image.
				switchOn1 = !new SharePrefs(cont).getFromSP("deactivateTime").equals("");
				if (!new SharePrefs(cont).getFromSP(
						"deactivateTime").equals("")) {
					try {
						imageSwitch2
								.setImageDrawable((Utils.readBitmap(
										R.drawable.switchon, cont)));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else
				{
					try {
						imageSwitch2
								.setImageDrawable((Utils.readBitmap(
										R.drawable.switchoff, cont)));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		dialog.setContentView(mainDialogLayout);
		// Fixes the window to the same 0.93 x 0.44 size as mainDialogLayout, so the transparent
		// outer area and the exit icon fit inside the window.
		dialog.getWindow().setLayout(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.93),
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.44));
		dialog.show();

	}
}
