package com.lormetro.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.lormetro.R;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.DownloadFileFromURL;
import com.lormetro.utils.LormetroUtility;
import com.lormetro.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Activity that shows a slide-out panel over the lock screen and watches the phone call state.
 */
public class LockScreen extends Activity implements
		LockscreenUtils.OnLockStatusChangedListener, View.OnTouchListener {

	/**
	 * The background dim applied in getMAContent is cleared by pushLayoutDown only while this is
	 * false.
	 */
	static boolean lockButtonOn = false;
	static boolean slideOn = false;
	public static int slideWidth;
	public static Boolean isUpdateInProgress = false;
	Animation in;

	static LinearLayout maLayout;
	public static ViewGroup lockLayout;
	public static ViewGroup _root;
	private static ListView listSlide;
	private static ListView listServSlide;
	ImageView menuImg;

	ImageView menuImgInSlide;

	/**
	 * LockscreenService.callRunning is true while a call is ringing or off hook, and false only
	 * once the state returns to idle.
	 */
	private class StateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				LockscreenService.callRunning = false;
				break;

			case TelephonyManager.CALL_STATE_RINGING:

				// The home button is unlocked before the ringing call is flagged as running.
				unlockHomeButton();
				LockscreenService.callRunning = true;
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				// a call is dialling, active or on hold
				LockscreenService.callRunning = true;
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Builds the slide panel as one vertical column, top to bottom: menu bar, app list, add row,
	 * download row, rewards row, service list. Every size is a fraction of the stored screen
	 * height or width. For a 1080 x 1920 screen the menu bar is 144 px tall, the app list 768 px
	 * and each action row 157 px.
	 */
	public View getMAContent() {
		// Dims the whole screen while the panel is open; pushLayoutDown clears this again.
		_root.setBackgroundColor(Color.parseColor("#50000000"));
		final LinearLayout ma_layout = new LinearLayout(this);
		ma_layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ma_layoutLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ma_layout.setLayoutParams(ma_layoutLp);

		RelativeLayout menulayout = new RelativeLayout(this);
		LinearLayout.LayoutParams menuLLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(this)
						.getHWFromSP("height") * 0.075));
		ma_layout.addView(menulayout, menuLLp);
		menulayout.setGravity(Gravity.CENTER_VERTICAL);
		menuImgInSlide = new ImageView(this);
		try {
			menuImgInSlide.setImageDrawable(Utils.readBitmap(
					R.drawable.menu_right, this));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The int cast truncates: 1080 * 0.09259 gives 99 and 1920 * 0.052 gives 99, so the menu
		// icon is about square.
		RelativeLayout.LayoutParams menuLp = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(this).getHWFromSP("width") * 0.09259),
				(int) (new SharePrefs(this).getHWFromSP("height") * 0.052));
		menuLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		menuImgInSlide.setLayoutParams(menuLp);
		menulayout.addView(menuImgInSlide);
		menulayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every handler in this panel first slides the panel away, then does its own work.
				pushLayoutDown(slideWidth, 0, maLayout, LockScreen.this);

			}
		});
		LinearLayout Listlayout = new LinearLayout(this);
		LinearLayout.LayoutParams listLLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(this)
						.getHWFromSP("height") * 0.40));
		listSlide = new ListView(this);
		RelativeLayout.LayoutParams listLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		listSlide.setLayoutParams(listLp);
		ColorDrawable devidrColor = new ColorDrawable(
				Color.parseColor("#20ffffff"));
		listSlide.setDivider(devidrColor);
		listSlide.setDividerHeight(5);
		listSlide.setVerticalScrollBarEnabled(false);
		listSlide.setBackgroundColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= 13) {
			listSlide.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// A zero cache hint keeps the transparent list background from turning solid while
		// scrolling.
		listSlide.setCacheColorHint(0);
		// The list only gets an adapter when at least one package is stored; with none it stays
		// empty.
		if (new ArrayHelper(this).getArray("package").size() > 0) {
			listSlide.setAdapter(new slideListAdapter(this));
		}
		Listlayout.addView(listSlide);
		ma_layout.addView(Listlayout, listLLp);
		RelativeLayout addlayout = new RelativeLayout(this);
		addlayout.setBackgroundColor(Color.parseColor("#20000000"));
		RelativeLayout.LayoutParams addLLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(this)
						.getHWFromSP("height") * 0.082));
		// One Animation instance, `in`, is shared by every row. Each row changes its duration just
		// before starting it: 450, 500, 550, 600 ms, or 850 to 1000 ms when more than four
		// packages are stored.
		if (new ArrayHelper(this).getArray("package").size() > 4) {
			in.setDuration(850);
		} else {
			in.setDuration(450);
		}
		addlayout.startAnimation(in);
		ma_layout.addView(addlayout, addLLp);
		View lineForAddTop = new View(this);
		final LinearLayout ListServlayout = new LinearLayout(this);
		ListServlayout.setBackgroundColor(Color.RED);
		LinearLayout.LayoutParams listservLLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listServSlide = new ListView(this);
		RelativeLayout.LayoutParams listservLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listservLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		listServSlide.setLayoutParams(listservLp);
		ColorDrawable devidrColor1 = new ColorDrawable(
				Color.parseColor("#20ffffff"));
		listServSlide.setDivider(devidrColor1);
		listServSlide.setDividerHeight(5);
		listServSlide.setVerticalScrollBarEnabled(false);
		listServSlide.setBackgroundColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= 13) {
			listServSlide.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		listServSlide.setCacheColorHint(0);
		if (new ArrayHelper(this).getArray("slideListImg").size() > 0) {
			listServSlide.setAdapter(new slideListServAdapter(this,
					R.anim.wave_like_scale));
		}
		ListServlayout.addView(listServSlide);
		if (new ArrayHelper(this).getArray("package").size() > 4) {
			in.setDuration(900);
		} else {
			in.setDuration(500);
		}
		RelativeLayout.LayoutParams topLineLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 5);
		topLineLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lineForAddTop.setBackgroundColor(Color.parseColor("#20ffffff"));
		addlayout.addView(lineForAddTop, topLineLp);
		ImageView addImgInSlide = new ImageView(this);
		try {
			addImgInSlide.setImageDrawable(Utils.readBitmap(R.drawable.pluss,
					this));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// At 1080 x 1920 each action icon is 124 x 124 px.
		RelativeLayout.LayoutParams addLp = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(this).getHWFromSP("width") * 0.1157),
				(int) (new SharePrefs(this).getHWFromSP("height") * 0.0651));
		addLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addImgInSlide.setLayoutParams(addLp);
		addlayout.addView(addImgInSlide);
		addlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pushLayoutDown(slideWidth, 0, maLayout, LockScreen.this);
				getAppListDialog(LockScreen.this);
			}
		});
		View lineForAddBot = new View(this);
		lineForAddBot.setBackgroundColor(Color.parseColor("#20ffffff"));
		RelativeLayout.LayoutParams botLineLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 5);
		botLineLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		RelativeLayout imgDwlayout = new RelativeLayout(this);
		imgDwlayout.setBackgroundColor(Color.parseColor("#20000000"));
		imgDwlayout.setId(333);
		RelativeLayout.LayoutParams dwLLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(this)
						.getHWFromSP("height") * 0.082));
		if (new ArrayHelper(this).getArray("package").size() > 4) {
			in.setDuration(950);
		} else {
			in.setDuration(550);
		}
		imgDwlayout.startAnimation(in);
		ma_layout.addView(imgDwlayout, dwLLp);
		View lineonDw = new View(this);
		RelativeLayout.LayoutParams lineonDwLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 5);
		lineonDw.setBackgroundColor(Color.parseColor("#20ffffff"));
		lineonDwLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imgDwlayout.addView(lineonDw, lineonDwLp);
		ImageView dwImgInSlide = new ImageView(this);
		try {
			dwImgInSlide.setImageDrawable(Utils.readBitmap(R.drawable.download,
					this));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		RelativeLayout.LayoutParams dwdLp = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(this).getHWFromSP("width") * 0.1157),
				(int) (new SharePrefs(this).getHWFromSP("height") * 0.0651));
		dwdLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		dwImgInSlide.setLayoutParams(dwdLp);
		imgDwlayout.addView(dwImgInSlide);
		imgDwlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection the panel stays open and only the alert is shown.
				if (LormetroUtility.haveNetworkConnection(LockScreen.this)) {
					pushLayoutDown(slideWidth, 0, maLayout, LockScreen.this);

					// This download runs only when the ad list is not empty. It also needs
					// "gallerySelection" to hold an integer, or parseInt throws.
					if (new ArrayHelper(LockScreen.this).getArray(
							"lockScreenAds").size() > 0) {
						new DownloadFileFromURL(LockScreen.this)
								.execute(new LormetroApi(LockScreen.this)
										.getAddImgUrl("vcImage", Integer
												.parseInt(new SharePrefs(
														LockScreen.this)
														.getFromSPS("gallerySelection")),
												"lock"));
					}
				} else {
					LormetroUtility.showAlertGen(LockScreen.this,
							"Please check the network connection");
				}

			}

		});
		View lineOnRewards = new View(this);
		RelativeLayout.LayoutParams topRewLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 5);
		lineOnRewards.setBackgroundColor(Color.parseColor("#20ffffff"));
		topRewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		RelativeLayout imgRewardlayout = new RelativeLayout(this);
		imgRewardlayout.setBackgroundColor(Color.parseColor("#20000000"));
		imgRewardlayout.setId(444);
		RelativeLayout.LayoutParams reLLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(this)
						.getHWFromSP("height") * 0.082));
		if (new ArrayHelper(this).getArray("package").size() > 4) {
			in.setDuration(1000);
		} else {
			in.setDuration(600);
		}
		imgRewardlayout.startAnimation(in);
		ma_layout.addView(imgRewardlayout, reLLp);
		imgRewardlayout.addView(lineOnRewards, topRewLp);
		ImageView rewardInSlide = new ImageView(this);
		try {
			rewardInSlide.setImageDrawable(Utils.readBitmap(R.drawable.doller,
					this));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		RelativeLayout.LayoutParams rewLp = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(this).getHWFromSP("width") * 0.1157),
				(int) (new SharePrefs(this).getHWFromSP("height") * 0.0651));
		rewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rewardInSlide.setLayoutParams(rewLp);
		imgRewardlayout.addView(rewardInSlide);
		imgRewardlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pushLayoutDown(slideWidth, 0, maLayout, LockScreen.this);
				// The flag is set before the activity starts, so LormetroUIbuilder can read it
				// when it opens.
				LormetroUIbuilder.redirectToTom = true;
				final Intent i = new Intent(LockScreen.this, LormetroUIbuilder.class);
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// SINGLE_TOP reuses an instance that is already on top instead of stacking a
				// second one.
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				LockScreen.this.startActivity(i);

			}
		});
		ListServlayout.startAnimation(in);

		ma_layout.addView(ListServlayout, listservLLp);
		return ma_layout;
	}

	// Advances the gallery position; once past the last ad it wraps to 0
	// and requests a fresh ad list from the server.
	public static void positionImcrement(Context context) {

		// Throws NumberFormatException if the stored position is not an integer.
		int i = Integer.parseInt(new SharePrefs(context)
				.getFromSPS("gallerySelection"));
		++i;
		Log.d("GALLERY POSITION:::::::::: ", String.valueOf(i));
		new SharePrefs(context).putInSPS("gallerySelection", (String.valueOf(i)));
		// Wraps once the position passes the last index. With 3 ads, moving from 2 to 3 resets to
		// 0. With an empty ad list the limit is -1, so every call resets to 0 and requests a new
		// list.
		if (Integer.parseInt(new SharePrefs(context)
				.getFromSPS("gallerySelection")) > new ArrayHelper(
				context).getArray("lockScreenAds").size() - 1) {

			new SharePrefs(context).putInSPS("gallerySelection", "0");

			String timeStamp = "";

			// Falls back to the current time when no last-update stamp is stored or it is empty.
			if (new SharePrefs(context).getFromSP("lastUpdate") != null
					&& !new SharePrefs(context).getFromSP("lastUpdate")
							.equals("")) {
				timeStamp = new SharePrefs(context).getFromSP("lastUpdate");

			} else {
				timeStamp = LormetroUtility.getCurrentTimeStamp();
			}

			// Filter built as a JSON array of property/value pairs. Stored values are inserted as
			// they are, with no escaping, so they must not contain double quotes. "intsSelected"
			// goes unquoted inside brackets, so it must already be a comma-separated list. The
			// whole string is URL-encoded once more when it is added to the request URL.
			String adsFilter = "[{\"property\":\""
					+ URLEncoder.encode("iInterestId")
					+ "\",\"value\":["
					+ new SharePrefs(context).getFromSP("intsSelected")
					+ "]},{\"property\":\""
					+ URLEncoder.encode("vcCountry")
					+ "\",\"value\":\""
					+ new SharePrefs(context).getFromSP("userCountry")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("iStatus")
					+ "\",\"value\":\""
					+ URLEncoder.encode("1")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcGender")
					+ "\",\"value\":\""
					+ new SharePrefs(context).getFromSP("userGender")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("iAgeLimit")
					+ "\",\"value\":\""
					+ new SharePrefs(context).getFromSP("userAge")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcMake")
					+ "\",\"value\":\""
					+ new SharePrefs(context)
							.getFromSPKAlive("make")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcModel")
					+ "\",\"value\":\""
					+ new SharePrefs(context)
							.getFromSPKAlive("model")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcVersion")
					+ "\",\"value\":\""
					+ new SharePrefs(context)
							.getFromSPKAlive("version")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("iUserId")
					+ "\",\"value\":\""
					+ new SharePrefs(context).getFromSP("userId")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("width")
					+ "\",\"value\":\""
					+ LormetroUtility.getWidth(context)
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("height")
					+ "\",\"value\":\""
					+ LormetroUtility.getHeight(context)
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcNearestCity")
					+ "\",\"value\":\""
					+ new SharePrefs(context).getFromSP("nearestCity")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcTimeStamp")
					+ "\",\"value\":\""
					+ timeStamp
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcNetworkStatus")
					+ "\",\"value\":\""
					+ LormetroUtility.checkNetworkStatus(context)
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcCarrier")
					+ "\",\"value\":\""
					+ new SharePrefs(context)
							.getFromSPKAlive("opr") + "\"}]";

			Log.d("REQ FOR ADS WHEN SWIPE:____ ", adsFilter);

			// isUpdateInProgress is set only when a request is actually sent; offline, the
			// position still resets to 0.
			if (LormetroUtility.haveNetworkConnection(context)) {
				isUpdateInProgress = true;
				new LormetroApi(Constants.commUrl + "ads/?filter="
						+ URLEncoder.encode(adsFilter), 6, null, context, false,
						true, false, true, null).execute();
			}
		}

	}

	/**
	 * Slides the panel left by x px over 400 ms and tears it down when the animation ends.
	 */
	public void pushLayoutDown(int x, int y, final LinearLayout maLayout2,
			Context ctx) {
		if (!lockButtonOn) {
			_root.setBackgroundColor(Color.TRANSPARENT);
		}
		if (new ArrayHelper(ctx).getArray("slideListImg").size() > 0) {
			new slideListServAdapter(ctx, R.anim.wave_like_scale_back)
					.notifyDataSetChanged();
		}
		// The listener is attached after the animation starts, which still takes effect because
		// the animation only runs on the next frame.
		TranslateAnimation ta = new TranslateAnimation(0.0f, -x, 0.0f, 0.0f);
		ta.setDuration(400);
		maLayout2.startAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				AnimationUtils.loadAnimation(LockScreen.this,
						android.R.anim.fade_in).setDuration(800);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Empties the panel and detaches it. Then slideOn is cleared and the menu icon
				// shown again, so the panel can be reopened.
				maLayout2.removeAllViews();
				lockLayout.removeView(maLayout2);
				slideOn = false;
				menuImg.setVisibility(View.VISIBLE);

			}
		});

	}

	public class AppDetail {
		CharSequence label;
		CharSequence name;
		Drawable icon;
	}

	/**
	 * Deletes files in the private "abcd" directory whose names are in "alreadydownloaded" but not
	 * in "selectedIntUrl". A file that fails to delete is skipped and its index is not recorded.
	 */
	void DeleteDownloadedImages() {
		ArrayList<Integer> tempIntegers = new ArrayList<Integer>();
		tempIntegers.clear();
		for (int j = 0; j < new ArrayHelper(this).getArray("alreadydownloaded")
				.size(); j++) {
			if (!new ArrayHelper(this).getArray("selectedIntUrl").contains(
					new ArrayHelper(this).getArray("alreadydownloaded").get(j))) {
				File deldirthumb = this.getDir("abcd", Context.MODE_PRIVATE);
				File fileWithinMyDirthumb = new File(deldirthumb,
						(String) new ArrayHelper(this).getArray(
								"alreadydownloaded").get(j));
				Boolean boolean1 = fileWithinMyDirthumb.delete();

				if (boolean1) {
					Log.e("is file deleted",
							boolean1
									+ "     "
									+ (String) new ArrayHelper(this).getArray(
											"alreadydownloaded").get(j));
					tempIntegers.add(j);
				}
			}
		}

		for (int i = 0; i < tempIntegers.size(); i++) {
			Log.e("remove from array",
					""
							+ (String) new ArrayHelper(this).getArray(
									"alreadydownloaded").get(i));
			new ArrayHelper(this).getArray("alreadydownloaded").remove(i);
		}
	}

}
