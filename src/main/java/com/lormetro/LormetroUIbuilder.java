/*
 * Acts as the app's host activity: onCreate starts the lock-screen service if it is not running,
 * saves screen size and device details in shared preferences, requests interests and, under some
 * conditions, ads or campaigns, then builds a root RelativeLayout whose child 0 is a shared footer
 * and child 1 is the current page. The static commonHeader and commonFooter helpers build the tab
 * icons and the share bar; each tab replaces child 1 of grandLayout and calls showHeaderSelection
 * to highlight its icon. Nearly all state is static (grandLayout, whereWeAre, the header
 * ImageViews, selectedInterests), so commonHeader must have run before showHeaderSelection is
 * called. onActivityResult picks, crops and uploads a profile photo and hands any other result to
 * the Facebook session. onResume consumes one-shot flags the lock screen sets before opening the
 * app.
 */
package com.lormetro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.android.Facebook;
import com.dornetia.circleprogress.DonutProgress;
import com.lormetro.api.LormetroApi;
import com.lormetro.lock.DownloadImagesService;
import com.lormetro.lock.LockScreen;
import com.lormetro.lock.LockscreenService;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.ui.Points;
import com.lormetro.ui.Profile;
import com.lormetro.ui.Rewards;
import com.lormetro.ui.Settings;
import com.lormetro.ui.StartScreen;
import com.lormetro.utils.DebouncedOnClickListener;
import com.lormetro.utils.LormetroUtility;
import com.lormetro.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;

import twitter4j.TwitterFactory;

/**
 * Almost all state here is static, so it persists across recreations of this activity within one
 * process; onCreate reassigns cont, grandLayout and mainFooterLayout each time it runs.
 */
public class LormetroUIbuilder extends Activity implements LocationListener {

	public static GridView imagegrid;
	/**
	 * Set to the activity in onCreate and used as the Context for preferences, API requests and
	 * view creation throughout this class.
	 */
	public static Context cont;
	public static Typeface lormetroTF;
	public static Boolean acceptTerms = false, isFbLogin = false;
	/**
	 * Names the page now in grandLayout slot 1: the code here writes "points", "profile",
	 * "rewards" or "settings", and the mobile-number checks compare it with "profile" to avoid
	 * rebuilding that page.
	 */
	public static String selectedGender = "", whereWeAre = "";
	/**
	 * grandLayout is the content view; its child 0 is mainFooterLayout and child 1 is the page,
	 * which every tab handler replaces with removeViewAt(1) followed by addView(..., 1).
	 */
	public static RelativeLayout grandLayout, mainFooterLayout;
	/**
	 * Kept in a field so the widget branch of onCreate can re-add the footer with the same
	 * bottom-aligned, 20%-of-height params.
	 */
	public static RelativeLayout.LayoutParams mainFootLp;
	/**
	 * Interest entries read by Imageadapter through the keys "imageid", "imageurl", "imageselect"
	 * and "imageselected"; getInterestsFromServer only sends a request while this list is empty,
	 * so it acts as a process-wide cache.
	 */
	public static ArrayList<HashMap<String, String>> interestimages = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> userdetails = new ArrayList<HashMap<String, String>>();
	public static Boolean nouserinterest = false;
	/**
	 * Interest ids (the "imageid" strings) toggled on in the grid; a tap adds an absent id and
	 * removes a present one.
	 */
	public static ArrayList<String> selectedInterests = new ArrayList<String>();
	/**
	 * Request codes for startActivityForResult; onActivityResult matches SELECT_PHOTO and
	 * RESULT_CROP, and passes any other code to the Facebook session.
	 */
	public static final int CAMERA_REQUEST = 1884;
	public static final int SELECT_PHOTO = 100;
	public static final int RESULT_CROP = 101;
	/**
	 * File-system path of the picked photo, resolved from the media store by getRealPathFromURI;
	 * null when the lookup finds no row.
	 */
	public static String selectedImagePath;
	public static String profilePicImageUrl;
	/**
	 * The raw path component of the picked content URI, stored alongside selectedImagePath.
	 */
	public static String filemanagerstring;
	public static ImageView profileImg;
	/**
	 * redirectToTom is consumed in onResume, which resets it and replays a click on the REWARDS
	 * icon.
	 */
	public static Boolean showGuide = false, redirectToTom = false;
	// set by the lock screen's "profile" ad before it opens the app; onResume runs the PROFILE header's action
	public static Boolean redirectToProfile = false;
	public static int count = 0;
	public static Calendar cal = null;
	public static double latitude, longitude;
	public static String userCountry = "", address = "", nearestCity = "", COUNTRYCODE = "", task = "";
	public static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static Geocoder geocoder;
	public static EditText dateEdtxt, monthEdtxt, yearEdtxt, medit;
	public static int year, month, day;
	public static DonutProgress arcProgress;
	public static TextView splashTxt;
	public static Timer timer;
	static ImageView ptImage, rewImage, prImage, setImage;
	public static ImageView startBtn, logoImg, facebookBtn, rewardBtn;
	public static TextView loginBtn, daysTextView, pointsTextView,
			pointsTextViewProfile;
	public static LocationManager locationManager;
	public static Thread logoTimer;
	public static boolean isTablet;
	public static String birthday;
	public static String namefb;
	public static String emailfb;
	public static String genderfb;
	public static String fbcountry;
	public static int agefb;
	public static String profilepicfb;
	public static String facebookid;
	public static String updatename;
	public static String updateemail;
	// the password typed on the sign-in and sign-up pages, kept in memory only (never stored)
	public static String updatepassword = "";
	public static String updateRepassword;
	public static String updateage;
	public static String updateFBemail;
	static String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	public static String shareVia = "";
	public static Facebook facebook = new Facebook(LormetroUIbuilder.APP_ID);

	private static List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	/**
	 * Multipart body with an image part "vcImage" and an "iUserId" part, built in onActivityResult
	 * and handed to the type-10 upload request; each new pick or crop replaces it.
	 */
	public static MultipartEntity entity;

	public static Boolean facebookUserSignup = false;
	public static boolean guideShownonce = false;
	BroadcastReceiver mReceiver;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// cont must be set first, because the static helpers and SharePrefs calls below all take
		// it.
		cont = LormetroUIbuilder.this;
        LormetroUtility.turnGPSOn(this);

		// The shortcut is added at most once, since addShortcut sets the "sCut" flag after
		// broadcasting.
		if(!new SharePrefs(LormetroUIbuilder.this).getFromSPBool("sCut"))
		{
			addShortcut();
		}
		Point size = new Point();
		WindowManager w = getWindowManager();
		IntentFilter filter = new IntentFilter(
				"android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");

		LormetroUtility.getResolution(cont);

		System.out
				.println("isMyServiceRunning: "
						+ LormetroApplication.isMyServiceRunning(LockscreenService.class, cont)+new ArrayHelper(LormetroUIbuilder.this).getArray("lockScreenAds").size());



		// Starts the lock-screen service when it isn't running. Only in that case, and only for a
		// signed-in user (non-empty userId) with nothing cached under "lockScreenAds", are ads
		// requested straight away.
		if(!LormetroApplication.isMyServiceRunning(LockscreenService.class, cont)){
			LormetroUIbuilder.this.startService(new Intent(LormetroUIbuilder.this,
					LockscreenService.class));
			if(new ArrayHelper(cont).getArray("lockScreenAds").size()==0 && !new SharePrefs(LormetroUIbuilder.this).getFromSP("userId").equals(""))
			{

				String timeStamp ="";
				// The request carries the last saved update timestamp, or the current one when
				// nothing was stored (null or empty).
				if(new SharePrefs(cont).getFromSP("lastUpdate")==null || new SharePrefs(cont).getFromSP("lastUpdate").equals(""))
				{
					timeStamp = LormetroUtility.getCurrentTimeStamp();
				}
				else
				{
					timeStamp = new SharePrefs(cont).getFromSP("lastUpdate");
				}

				// Builds the ads filter as a JSON array of {property, value} objects. Only the
				// property names and the status go through URLEncoder here; preference values are
				// spliced in as stored, and the whole string is encoded once more when placed in
				// the URL. The iInterestId value is wrapped in brackets, so a comma-separated id
				// list in "intsSelected" becomes a JSON array.
				String adsRequest = "["+"{\"property\":\""+URLEncoder.encode("iInterestId")+"\",\"value\":"+"["+new SharePrefs(cont).getFromSP("intsSelected")+"]"+"}"+","+
						"{\"property\":\""+URLEncoder.encode("vcCountry")+"\",\"value\":\""+new SharePrefs(cont).getFromSP("userCountry")+"\"}"+","+
						"{\"property\":\""+URLEncoder.encode("iStatus")+"\",\"value\":\""+URLEncoder.encode(1+"")+"\"}"+","+
						"{\"property\":\""+URLEncoder.encode("vcGender")+"\",\"value\":\""+new SharePrefs(cont).getFromSP("userGender")+"\"}"+","+
						"{\"property\":\""+URLEncoder.encode("iAgeLimit")+"\",\"value\":\""+new SharePrefs(cont).getFromSP("userAge")+"\"}"+","+
						"{\"property\":\""+URLEncoder.encode("vcMake")+"\",\"value\":\""+new SharePrefs(cont).getFromSPKAlive("make")+"\"}"+","
						+"{\"property\":\""+URLEncoder.encode("vcModel")+"\",\"value\":\""+new SharePrefs(cont).getFromSPKAlive("model")+"\"}"+","
						+"{\"property\":\""+URLEncoder.encode("vcVersion")+"\",\"value\":\""+new SharePrefs(cont).getFromSPKAlive("version")+"\"}"+","
						+"{\"property\":\""+URLEncoder.encode("iUserId")+"\",\"value\":\""+new SharePrefs(cont).getFromSP("userId")+"\"}"+","
						+"{\"property\":\""+URLEncoder.encode("width")+"\",\"value\":\""+LormetroUtility.getWidth(cont)+"\"}"+","
						+"{\"property\":\""+URLEncoder.encode("height")+"\",\"value\":\""+LormetroUtility.getHeight(cont)+"\"}"+","
						+"{\"property\":\""+URLEncoder.encode("vcNearestCity")+"\",\"value\":\""+new SharePrefs(cont).getFromSP("nearestCity")+"\"}"
						+","+"{\"property\":\""+URLEncoder.encode("vcTimeStamp")+"\",\"value\":\""+timeStamp+"\"}"
						+","+"{\"property\":\""+URLEncoder.encode("vcNetworkStatus")+"\",\"value\":\""+LormetroUtility.checkNetworkStatus(cont)+"\"}"
						+","+"{\"property\":\""+URLEncoder.encode("vcCarrier")+"\",\"value\":\""+new SharePrefs(cont).getFromSPKAlive("opr")+"\"}"
						+ "]";
				Log.d("REQ FOR ADS WHILE UPDATE:____ ", adsRequest);
				// Without a connection the ads are simply not requested on this start.
				if(LormetroUtility.haveNetworkConnection(cont))
				{
					// Request type 6 goes to the ads endpoint with the filter URL-encoded as the
					// filter query parameter.
					LormetroApi adsRequests = new LormetroApi(Constants.commUrl+"ads/?"+"filter="+URLEncoder.encode(adsRequest),6,null,LormetroUIbuilder.this,false,true,false,true,null);
					adsRequests.execute();
				}

			}
		}


		// Store the screen size in pixels if not yet saved

		if ((new SharePrefs(LormetroUIbuilder.this).getHWFromSP("mwidth") == 0)
				&& (new SharePrefs(LormetroUIbuilder.this)
				.getHWFromSP("mheight") == 0)) {
			// Screen size is measured only while both saved values are 0, which in practice means
			// the first run. Display.getSize exists from API 13 (HONEYCOMB_MR2) on; older devices
			// fall back to getWidth and getHeight. Every layout size in this class is a fraction
			// of these saved values.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				w.getDefaultDisplay().getSize(size);
				new SharePrefs(LormetroUIbuilder.this).putHW("mwidth",
						size.x);
				new SharePrefs(LormetroUIbuilder.this).putHW("mheight",
						size.y);
			} else {
				Display d = w.getDefaultDisplay();
				new SharePrefs(LormetroUIbuilder.this).putHW("mwidth",
						d.getWidth());
				new SharePrefs(LormetroUIbuilder.this).putHW("mheight",
						d.getHeight());
			}
		}

		// The typeface is loaded from assets on every onCreate and kept in lormetroTF for other
		// views to use.
		lormetroTF = Typeface.createFromAsset(this.getAssets(),
				"FS Albert-Thin.otf");
		// The resolution string is saved under "res" on every start.
		new SharePrefs(LormetroUIbuilder.this).putInSP("res",
				LormetroUtility.getResolution(cont));

		new LormetroUtility().getMakeModelAndOpr(cont);					// getting make model and operator and storing in SP

		//  call the interests
		getInterestsFromServer(cont);

		// isTablet comes from a resource boolean, so it follows the resource qualifiers the device
		// matches; it is also saved under "isTablet" in preferences.
		isTablet = getResources().getBoolean(R.bool.isTablet);

		if (isTablet) {
			System.out.println("THE DEVICE IS A TABLET");
			new SharePrefs(LormetroUIbuilder.this).putInSPBool("isTablet",
					true);
		} else {
			System.out.println("THE DEVICE IS A SMARTPHONE");
			new SharePrefs(LormetroUIbuilder.this).putInSPBool("isTablet",
					false);
		}

		try {
			if (!new SharePrefs(LormetroUIbuilder.this).getFromSP(
					"userId").equals("")) {
				System.out
						.println("UID EXISTSSSSS");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		grandLayout = new RelativeLayout(cont);
		LinearLayout.LayoutParams grandPar = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		grandLayout.setLayoutParams(grandPar);
		// The root background is decoded through Utils.readBitmap; if that throws, the layout
		// keeps no background and startup continues.
		try {
			grandLayout.setBackgroundDrawable(Utils.readBitmap(
					R.drawable.bgmain, LormetroUIbuilder.this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		mainFooterLayout = new RelativeLayout(cont);
		// Footer height is 20% of the saved screen height: on a 1080x1920 screen that is 384 px,
		// aligned to the bottom.
		mainFootLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(
				LormetroUIbuilder.this).getHWFromSP("mheight") * 0.2));
		mainFootLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// set the line view on the mainFooter:
		RelativeLayout lineView = new RelativeLayout(LormetroUIbuilder.this);
		lineView.setBackgroundColor(Color.parseColor("#ABAAA9"));
		// The divider spans 95% of the width with 2.5% margins on each side, so at 1080 px wide it
		// is 1026 px plus 27 px margins; its height of 0.2% of 1920 is 3.84, cast to 3 px.
		RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(LormetroUIbuilder.this)
						.getHWFromSP("mwidth") * 0.95),
				(int) (new SharePrefs(LormetroUIbuilder.this)
						.getHWFromSP("mheight") * 0.002));
		lineLp.setMargins((int) (new SharePrefs(LormetroUIbuilder.this)
				.getHWFromSP("mwidth") * 0.025), 0, (int) (new SharePrefs(
				LormetroUIbuilder.this).getHWFromSP("mwidth") * 0.025), 0);
		lineLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Footer children are ordered: index 0 this line, index 1 the thumb icon, index 2 the slot
		// that commonFooter fills and replaces.
		mainFooterLayout.addView(lineView, lineLp);

		ImageView thumbIcon = new ImageView(LormetroUIbuilder.this);
		try {
			thumbIcon.setBackgroundDrawable(Utils.readBitmap(
					R.drawable.header_icon, LormetroUIbuilder.this));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		// The thumb icon is about 8.3% of width by 4.7% of height, 89 x 90 px on 1080x1920, so
		// roughly square.
		RelativeLayout.LayoutParams thumbIconParams = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(LormetroUIbuilder.this)
						.getHWFromSP("mwidth") * 0.08333), (int) (new SharePrefs(
				LormetroUIbuilder.this).getHWFromSP("mheight") * 0.046875));
		thumbIconParams.setMargins((int) (new SharePrefs(
				LormetroUIbuilder.this).getHWFromSP("mwidth") * 0.01851),
				0, 0, (int) (new SharePrefs(LormetroUIbuilder.this)
				.getHWFromSP("mheight") * 0.01));
		thumbIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		thumbIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mainFooterLayout.addView(thumbIcon, thumbIconParams);
		// The footer is added first so it is child 0, and the page added next becomes child 1, the
		// index every tab handler replaces.
		grandLayout.addView(mainFooterLayout, mainFootLp);

		// check if widget redirect
		if (task.equals("start")) {
			grandLayout
					.addView(new StartScreen().getStartPage(LormetroUIbuilder.this));
			task = "";		// set to default
		} else if (new ArrayHelper(cont)
				.getArray("intIdsForWidget").size() > 0 && !new SharePrefs(LormetroUIbuilder.this).getFromSP(
				"userId").equals("")) {
			grandLayout.removeAllViews();
			if (mainFooterLayout.getChildAt(2) != null) {
				mainFooterLayout.removeViewAt(2);
			}
			whereWeAre = "points";
			grandLayout.addView(mainFooterLayout, mainFootLp);
			grandLayout.addView(new Points().getPoints(LormetroUIbuilder.this, 80));
			// showHeaderSelection dereferences ptImage and the other header views, which only
			// commonHeader assigns.
			showHeaderSelection(1, cont);
		}
		else {
			// call the campaigns:
			if(!new SharePrefs(cont).getFromSPBool("campaignFlag"))
			{
				new SharePrefs(cont).putInSPBool("campaignFlag", true);
				try {
					// Request type 45 carries the device's local IP as its only query parameter.
					LormetroApi request = new  LormetroApi(Constants.campUrl+"?IP="+LormetroUtility.getLocalIpAddress(cont),45,null,LormetroUIbuilder.this,false);
					request.execute();
				} catch (SocketException e) {

					e.printStackTrace();
				}
			}


			grandLayout.addView(new StartScreen().getStartPage(LormetroUIbuilder.this));
		}
		setContentView(grandLayout);
	}

	/**
	 * Fills slot 2 of mainFooterLayout according to textRew: null gives the share prompt plus a
	 * row of five share buttons, "rew" gives the saved point balance, and any other value is read
	 * as a reward cost. In that last case textRew and the saved "userPoints" must both parse as
	 * integers or Integer.parseInt throws; for example, 500 saved points with textRew "120" shows
	 * "- 120 POINTS" and "REMAINING POINTS: 380". The share row is built in every case but
	 * attached only when textRew is null.
	 */
	public static void commonFooter(final Context cont, String textRew) {
		// get the footer text view:
		LinearLayout footerTextLayout = new LinearLayout(cont);
		footerTextLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams footTextPar = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		footTextPar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		footTextPar.setMargins(20, 8, 20, 0);
		footerTextLayout.setGravity(Gravity.CENTER);

		// Any footer text already at index 2 is removed first so repeated calls don't stack; the
		// new block goes in at the same index.
		if (mainFooterLayout.getChildAt(2) != null) {
			mainFooterLayout.removeViewAt(2);
		}
		mainFooterLayout.addView(footerTextLayout, 2, footTextPar);

		TextView footTxthead = new TextView(cont);
		footTxthead.setGravity(Gravity.CENTER);
		footTxthead.setTextSize(12f);
		LinearLayout.LayoutParams footTextHPar = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		footTextHPar.setMargins(0, 0, 0, 8);
		if (textRew == null) {
			footTxthead.setText("Earn more airtime points by sharing the app");
			footerTextLayout.addView(footTxthead, footTextHPar);
		} else if (textRew.equals("rew")) {
			footTxthead.setText("USE YOUR POINTS TO CLAIM REWARDS");
			footerTextLayout.addView(footTxthead, footTextHPar);
			TextView points = new TextView(cont);
			points.setGravity(Gravity.CENTER);
			points.setTypeface(Typeface.DEFAULT_BOLD);
			points.setTextSize(20f);
			points.setText(new SharePrefs(cont)
					.getFromSP("userPoints"));
			footerTextLayout.addView(points);
			TextView pointsText = new TextView(cont);
			pointsText.setGravity(Gravity.CENTER);
			pointsText.setTextSize(14f);
			pointsText.setText("POINTS");
			footerTextLayout.addView(pointsText);
		} else {
			footTxthead.setText("CONFIRM PURCHASE");
			footerTextLayout.addView(footTxthead, footTextHPar);
			TextView points = new TextView(cont);
			points.setGravity(Gravity.CENTER);
			points.setTypeface(Typeface.DEFAULT_BOLD);
			points.setTextSize(20f);
			points.setText("- " + textRew + " POINTS");
			footerTextLayout.addView(points);
			TextView pointsText = new TextView(cont);
			pointsText.setGravity(Gravity.CENTER);
			pointsText.setTextSize(14f);
			pointsText
					.setText("REMAINING POINTS: "
							+ String
							.valueOf(Integer.parseInt(new SharePrefs(
									cont)
									.getFromSP("userPoints"))
									- Integer.parseInt(textRew)));
			footerTextLayout.addView(pointsText);
		}

		// get the footer image:
		LinearLayout sharelayLayout = new LinearLayout(cont);
		sharelayLayout.setOrientation(LinearLayout.HORIZONTAL);
		sharelayLayout.setGravity(Gravity.CENTER);
		sharelayLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageView fImage = new ImageView(cont);
		try {
			fImage.setImageDrawable(Utils.readBitmap(R.drawable.sharef,
					cont));
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Each share icon is 13.89% of width by 7.8125% of height, which is 150 x 150 px on a
		// 1080x1920 screen.
		LinearLayout.LayoutParams fiParams = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1389),
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.078125));
		fImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Facebook share asks the Socialpostcontent endpoint (request type 46) for post
				// content filtered by vcType "fbshare" and the user id; without a connection it
				// shows an alert instead.
				if (LormetroUtility.haveNetworkConnection(cont)) {
					String equal = "=";
					String json_string = "[{\"property\":\""
							+ URLEncoder.encode("vcType")
							+ "\",\"value\":\"fbshare\",\"operator\":\""
							+ equal
							+ "\"},{\"property\":\""
							+ URLEncoder.encode("iUserId")
							+ "\",\"value\":\""
							+ new SharePrefs(cont)
							.getFromSP("userId")
							+ "\"}]";
					Log.e("json string", "ds" + Constants.commUrl
							+ "Redemptions/?filter=" + json_string);
					LormetroApi request = new LormetroApi(
							Constants.commUrl
									+ "Socialpostcontent/?filter="
									+ URLEncoder
									.encode(json_string),
							46, null, cont, true, true, true,
							null);
					request.execute();
				} else {
					LormetroUtility
							.showAlertGen(
									cont,
									"Please check the network connection.");
				}
			}
		});

		ImageView tImage = new ImageView(cont);
		LinearLayout.LayoutParams tiParams = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1389),
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.078125));
		try {
			tImage.setImageDrawable(Utils.readBitmap(R.drawable.sharet,
					cont));
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		tImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LormetroUtility.haveNetworkConnection(cont)) {
					LockScreen.flag = 1;
					// The shared Twitter client is replaced and given its consumer credentials
					// before any tweet or token request is made.
					LormetroUtility.twitter = new TwitterFactory().getInstance();
					LormetroUtility.twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);

					if (LockScreen.flag == 2) {
						if (new SharePrefs(cont).getFromSP("TwitterLogin")
								.equals(("true"))) {

							(new LormetroUtility()).new PostTweet(cont, LockScreen.flag)
									.execute();
						} else {
							(new LormetroUtility()).new TokenGet(cont, LockScreen.flag)
									.execute();
						}

					} else {
						String equal = "=";
						// Requests "twshare" content through the same type-46 call the other share
						// buttons use.
						String json_string = "[{\"property\":\""
								+ URLEncoder.encode("vcType")
								+ "\",\"value\":\"twshare\",\"operator\":\""
								+ equal
								+ "\"},{\"property\":\""
								+ URLEncoder.encode("iUserId")
								+ "\",\"value\":\""
								+ new SharePrefs(cont)
								.getFromSP("userId")
								+ "\"}]";
						Log.e("json string", "ds" + Constants.commUrl
								+ "Redemptions/?filter=" + json_string);
						LormetroApi request = new LormetroApi(
								Constants.commUrl
										+ "Socialpostcontent/?filter="
										+ URLEncoder
										.encode(json_string),
								46, null, cont, true, true,
								true, null);
						request.execute();
					}

				} else {
					LormetroUtility.showAlertGen(cont,
							"Please check the network connection.");
				}
			}
		});

		ImageView wImage = new ImageView(cont);
		LinearLayout.LayoutParams wiParams = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1389),
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.078125));
		try {
			wImage.setImageDrawable(Utils.readBitmap(R.drawable.sharew,
					cont));
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		wImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// shareVia is set to "whatsapp" before the request for whatever reads it once the
				// content arrives; the SMS and "more" buttons set "sms" and "other" in the same
				// way, all three with vcType "share".
				shareVia = "whatsapp";
				if (LormetroUtility.haveNetworkConnection(cont)) {
					String equal = "=";
					String json_string = "[{\"property\":\""
							+ URLEncoder.encode("vcType")
							+ "\",\"value\":\"share\",\"operator\":\""
							+ equal
							+ "\"},{\"property\":\""
							+ URLEncoder.encode("iUserId")
							+ "\",\"value\":\""
							+ new SharePrefs(cont)
							.getFromSP("userId")
							+ "\"}]";
					Log.e("json string", "ds" + Constants.commUrl
							+ "Redemptions/?filter=" + json_string);
					LormetroApi request = new LormetroApi(
							Constants.commUrl
									+ "Socialpostcontent/?filter="
									+ URLEncoder
									.encode(json_string),
							46, null, cont, true, true, true,
							null);
					request.execute();
				} else {
					LormetroUtility
							.showAlertGen(
									cont,
									"Please check the network connection.");
				}
			}
		});

		ImageView mImage = new ImageView(cont);
		LinearLayout.LayoutParams miParams = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1389),
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.078125));
		try {
			mImage.setImageDrawable(Utils.readBitmap(R.drawable.sharem,
					cont));
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		mImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareVia = "sms";
				if (LormetroUtility.haveNetworkConnection(cont)) {
					String equal = "=";
					String json_string = "[{\"property\":\""
							+ URLEncoder.encode("vcType")
							+ "\",\"value\":\"share\",\"operator\":\""
							+ equal
							+ "\"},{\"property\":\""
							+ URLEncoder.encode("iUserId")
							+ "\",\"value\":\""
							+ new SharePrefs(cont)
							.getFromSP("userId")
							+ "\"}]";
					Log.e("json string", "ds" + Constants.commUrl
							+ "Redemptions/?filter=" + json_string);
					LormetroApi request = new LormetroApi(
							Constants.commUrl
									+ "Socialpostcontent/?filter="
									+ URLEncoder
									.encode(json_string),
							46, null, cont, true, true, true,
							null);
					request.execute();
				} else {
					LormetroUtility
							.showAlertGen(
									cont,
									"Please check the network connection.");
				}
			}
		});

		ImageView moreImage = new ImageView(cont);
		LinearLayout.LayoutParams moreiParams = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1389),
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.078125));
		try {
			moreImage.setImageDrawable(Utils.readBitmap(R.drawable.sharemore,
					cont));
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		moreImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareVia = "other";
				if (LormetroUtility.haveNetworkConnection(cont)) {
					String equal = "=";
					String json_string = "[{\"property\":\""
							+ URLEncoder.encode("vcType")
							+ "\",\"value\":\"share\",\"operator\":\""
							+ equal
							+ "\"},{\"property\":\""
							+ URLEncoder.encode("iUserId")
							+ "\",\"value\":\""
							+ new SharePrefs(cont)
							.getFromSP("userId")
							+ "\"}]";
					Log.e("json string", "ds" + Constants.commUrl
							+ "Redemptions/?filter=" + json_string);
					LormetroApi request = new LormetroApi(
							Constants.commUrl
									+ "Socialpostcontent/?filter="
									+ URLEncoder
									.encode(json_string),
							46, null, cont, true, true, true,
							null);
					request.execute();
				} else {
					LormetroUtility
							.showAlertGen(
									cont,
									"Please check the network connection.");
				}
			}
		});

		// Row order: Facebook, Twitter, WhatsApp, SMS, more.
		sharelayLayout.addView(fImage, fiParams);
		sharelayLayout.addView(tImage, tiParams);
		sharelayLayout.addView(wImage, wiParams);
		sharelayLayout.addView(mImage, miParams);
		sharelayLayout.addView(moreImage, moreiParams);

		if (textRew == null) {
			footerTextLayout.addView(sharelayLayout);
		}
	}

	/**
	 * Builds a header strip 18% of the screen height (345 px on a 1920 px screen) with four
	 * 20%-wide columns for points, rewards, profile and settings. Their ImageViews are stored in
	 * static fields so showHeaderSelection and onResume can reach them, and each call replaces
	 * those fields with the views of the newest header. Every tab uses DebouncedOnClickListener,
	 * and the tabs that switch pages do so by replacing grandLayout child 1.
	 */
	public static View commonHeader(final Context cont){

		// add the header:
		LinearLayout headLayout = new LinearLayout(cont);
		LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.18));
		headLayout.setLayoutParams(headerLp);
		// load the image:
		LinearLayout iconsLayout = new LinearLayout(cont);
		iconsLayout.setOrientation(LinearLayout.HORIZONTAL);
		iconsLayout.setGravity(Gravity.CENTER);
		iconsLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ptImage = new ImageView(cont);
		LinearLayout.LayoutParams ptiParams = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1389),
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.078125));
		try {
			ptImage.setImageDrawable(Utils.readBitmap(R.drawable.points, cont));
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Points and rewards require a saved mobile number. With one, points replaces the page.
		// Without one, the profile page is shown with the mobile field scrolled into view and an
		// alert; when whereWeAre is already "profile", the page is not rebuilt and only the scroll
		// and alert happen.
		ptImage.setOnClickListener(new DebouncedOnClickListener() {
			@Override
			public void onDebouncedClick(View v) {

				if (!new SharePrefs(cont)
						.getFromSP("userMobilenum").equals(""))
				{
					whereWeAre = "points";
					LormetroUIbuilder.grandLayout.removeViewAt(1);
					LormetroUIbuilder.grandLayout.addView(new Points().getPoints(cont,80),1);

					showHeaderSelection(1, cont);

				}
				else
				{
					if (!whereWeAre.equals("profile")) {
						whereWeAre = "profile";
						LormetroUIbuilder.grandLayout.removeViewAt(1);
						LormetroUIbuilder.grandLayout.addView(new Profile()
								.getProfile(cont, true),1);
						showHeaderSelection(3, cont);
						// clearFocus followed by scrollToView brings the mobile-number field into
						// view inside Profile.scView.
						medit.clearFocus();
						Profile.scrollToView(Profile.scView, medit,cont);
						LormetroUtility.showAlertGen(cont,
								"Please enter a valid mobile number.");					
					}else
					{
						medit.clearFocus();
						Profile.scrollToView(Profile.scView, medit,cont);
						LormetroUtility.showAlertGen(cont,
								"Please enter a valid mobile number.");
					}
				}

			}
		});
		// adding the text view:
		TextView ptTxt = new TextView(cont);
		ptTxt.setTextSize(12f);
		ptTxt.setText("POINTS");
		ptTxt.setGravity(Gravity.CENTER);
		LinearLayout ptlayLayout = new LinearLayout(cont);
		ptlayLayout.setOrientation(LinearLayout.VERTICAL);
		ptlayLayout.setGravity(Gravity.CENTER);
		ptlayLayout.setLayoutParams(new LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.2),
				LayoutParams.WRAP_CONTENT));
		ptlayLayout.addView(ptImage, ptiParams);
		ptlayLayout.addView(ptTxt);
		// getting the image of rewards:
		rewImage = new ImageView(cont);
		LinearLayout.LayoutParams rewiParams = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1389),
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.078125));
		try {
			rewImage.setImageDrawable(Utils
					.readBitmap(R.drawable.rewards, cont));
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		rewImage.setOnClickListener(new DebouncedOnClickListener() {
			@Override
			public void onDebouncedClick(View v) {

				if (!new SharePrefs(cont)
						.getFromSP("userMobilenum").equals(""))
				{

					// Unlike the other tabs, this handler does not replace the page itself: it
					// sets whereWeAre and sends request type 9 filtered by country and user id, or
					// shows a retry alert when offline.
					if (LormetroUtility.haveNetworkConnection(cont)) {
						whereWeAre = "rewards";

						String equal = "=";
						String json_string = "["
								+ "{\"property\":\""
								+ URLEncoder.encode("vcCountry")
								+ "\",\"value\":\""
								+ new SharePrefs(cont)
								.getFromSP("userCountry")
								+ "\",\"operator\":\""
								+ equal
								+ "\"},"
								+ "{\"property\":\""
								+ URLEncoder.encode("iUserdId")
								+ "\",\"value\":\""
								+ new SharePrefs(cont)
								.getFromSP("userId")
								+ "\",\"operator\":\"" + equal + "\"}]";
						Log.e("json string", "ds" + Constants.rewardGet + "?"
								+ "filter=" + json_string);
						LormetroApi request = new LormetroApi(
								Constants.rewardGet + "?" + "filter="
										+ URLEncoder.encode(json_string), 9,
								null, cont, true, true, true, null);
						request.execute();
					} else {
						LormetroUtility.noNetworkAlert(cont, "No network",
								"Please try again");
					}	
				}
				else
				{

					if (!whereWeAre.equals("profile")) {
						whereWeAre = "profile";
						LormetroUIbuilder.grandLayout.removeViewAt(1);
						LormetroUIbuilder.grandLayout.addView(new Profile()
								.getProfile(cont, true),1);
						showHeaderSelection(3, cont);
						medit.clearFocus();
						Profile.scrollToView(Profile.scView, medit,cont);
						LormetroUtility.showAlertGen(cont,
								"Please enter a valid mobile number.");
					}else
					{
						medit.clearFocus();
						Profile.scrollToView(Profile.scView, medit,cont);
						LormetroUtility.showAlertGen(cont,
								"Please enter a valid mobile number.");
					}
				}

			}
		});
		// adding the text view:
		TextView reTxt = new TextView(cont);
		reTxt.setTextSize(12f);
		reTxt.setText("REWARDS");
		reTxt.setGravity(Gravity.CENTER);
		LinearLayout rewlayLayout = new LinearLayout(cont);
		rewlayLayout.setOrientation(LinearLayout.VERTICAL);
		rewlayLayout.setGravity(Gravity.CENTER);
		rewlayLayout.setLayoutParams(new LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.2),
				LayoutParams.WRAP_CONTENT));
		rewlayLayout.addView(rewImage, rewiParams);
		rewlayLayout.addView(reTxt);
		// getting the image of profile:
		prImage = new ImageView(cont);
		LinearLayout.LayoutParams priParams = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1389),
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.078125));
		try {
			prImage.setImageDrawable(Utils.readBitmap(R.drawable.profile, cont));
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		prImage.setOnClickListener(new DebouncedOnClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				// Profile and settings need no mobile number; getProfile's second argument is
				// false here and true on the mobile-number prompts.
				whereWeAre = "profile";
				LormetroUIbuilder.grandLayout.removeViewAt(1);
				LormetroUIbuilder.grandLayout.addView(new Profile().getProfile(cont, false),1);
				showHeaderSelection(3, cont);
			}
		});
		// adding the text view:
		TextView prTxt = new TextView(cont);
		prTxt.setTextSize(12f);
		prTxt.setText("PROFILE");
		prTxt.setGravity(Gravity.CENTER);
		LinearLayout prlayLayout = new LinearLayout(cont);
		prlayLayout.setOrientation(LinearLayout.VERTICAL);
		prlayLayout.setGravity(Gravity.CENTER);
		prlayLayout.setLayoutParams(new LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.2),
				LayoutParams.WRAP_CONTENT));
		prlayLayout.addView(prImage, priParams);
		prlayLayout.addView(prTxt);

		setImage = new ImageView(cont);
		LinearLayout.LayoutParams setiParams = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1389),
				(int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.078125));
		try {
			setImage.setImageDrawable(Utils.readBitmap(R.drawable.settings,
					cont));
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		setImage.setOnClickListener(new DebouncedOnClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				whereWeAre = "settings";
				LormetroUIbuilder.grandLayout.removeViewAt(1);
				LormetroUIbuilder.grandLayout.addView(new Settings().getSettings(cont),1);
				showHeaderSelection(4, cont);
			}
		});
		// adding the text view:
		TextView setTxt = new TextView(cont);
		setTxt.setTextSize(12f);
		setTxt.setText("SETTINGS");
		setTxt.setGravity(Gravity.CENTER);
		LinearLayout setlayLayout = new LinearLayout(cont);
		setlayLayout.setOrientation(LinearLayout.VERTICAL);
		setlayLayout.setGravity(Gravity.CENTER);
		setlayLayout.setLayoutParams(new LayoutParams(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.2),
				LayoutParams.WRAP_CONTENT));
		setlayLayout.addView(setImage, setiParams);
		setlayLayout.addView(setTxt);
		// Left to right: points, rewards, profile, settings, the same order as ids 1 to 4 in
		// showHeaderSelection.
		iconsLayout.addView(ptlayLayout);
		iconsLayout.addView(rewlayLayout);
		iconsLayout.addView(prlayLayout);
		iconsLayout.addView(setlayLayout);
		headLayout.addView(iconsLayout);
		return headLayout;
	}

	/**
	 * Sets one header icon to its _selected drawable and the other three to their plain drawables:
	 * 1 is points, 2 rewards, 3 profile, 4 settings, and any other id changes nothing. Each load
	 * catches only IOException, and all four static ImageViews must already be set by
	 * commonHeader, or the call throws NullPointerException.
	 */
	public static void showHeaderSelection(int id, Context con) {
		switch (id) {
			case 1:
				// points is selected:
				try {
					ptImage.setImageDrawable(Utils.readBitmap(
							R.drawable.points_selected, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					rewImage.setImageDrawable(Utils.readBitmap(
							R.drawable.rewards, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					prImage.setImageDrawable(Utils.readBitmap(
							R.drawable.profile, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					setImage.setImageDrawable(Utils.readBitmap(
							R.drawable.settings, con));
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			case 2:
				// reward is selected:
				try {
					ptImage.setImageDrawable(Utils.readBitmap(
							R.drawable.points, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					rewImage.setImageDrawable(Utils.readBitmap(
							R.drawable.rewards_selected, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					prImage.setImageDrawable(Utils.readBitmap(
							R.drawable.profile, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					setImage.setImageDrawable(Utils.readBitmap(
							R.drawable.settings, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// profile selected:
				try {
					ptImage.setImageDrawable(Utils.readBitmap(
							R.drawable.points, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					rewImage.setImageDrawable(Utils.readBitmap(
							R.drawable.rewards, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					prImage.setImageDrawable(Utils.readBitmap(
							R.drawable.profile_selected, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					setImage.setImageDrawable(Utils.readBitmap(
							R.drawable.settings, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				// settings is selected:
				try {
					ptImage.setImageDrawable(Utils.readBitmap(
							R.drawable.points, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					rewImage.setImageDrawable(Utils.readBitmap(
							R.drawable.rewards, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					prImage.setImageDrawable(Utils.readBitmap(
							R.drawable.profile, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					setImage.setImageDrawable(Utils.readBitmap(
							R.drawable.settings_selected, con));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never finishes the activity directly: it drops the logoTimer reference, shows the
		// quit dialog and returns true to consume the key. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (logoTimer != null) {
				logoTimer = null;
			}

			new LormetroUtility().showQuitAlert(LormetroUIbuilder.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	// check if any changes are made in the orientation
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Gallery pick: the content URI is resolved to a file path and sent to the system crop
		// activity, and the RESULT_CROP branch below then saves and uploads the cropped bitmap.
		if (requestCode == SELECT_PHOTO) {
			// nothing was picked (e.g. the picker was cancelled)
			if (resultCode != RESULT_OK || imageReturnedIntent == null) {
				// super is called here because this early return skips the call at the end of the
				// method.
				super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
				return;
			}
			Uri selectedImageUri = imageReturnedIntent.getData();

			filemanagerstring = selectedImageUri.getPath();
			// When the media store has no DATA entry, selectedImagePath is null and new File(null)
			// throws, which the toast reports, leaving selectedImageFile null.
			selectedImagePath = getRealPathFromURI(selectedImageUri);
			File selectedImageFile = null;
			try {
				selectedImageFile = new File(selectedImagePath);
			} catch (Exception e1) {
				Toast.makeText(this, "Image upload failed.", Toast.LENGTH_SHORT).show();
				e1.printStackTrace();
			}
			// cropping the image using the in buit crop feature:
			try {
				// Asks for a square 1:1 crop scaled to 256 x 256 with return-data, so the result
				// intent carries the bitmap itself under "data", which the RESULT_CROP branch
				// reads.
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(Uri.fromFile(selectedImageFile), "image/*");
				cropIntent.putExtra("crop", "true");
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				cropIntent.putExtra("outputX", 256);
				cropIntent.putExtra("outputY", 256);
				cropIntent.putExtra("return-data", true);
				startActivityForResult(cropIntent, RESULT_CROP);
			} catch (ActivityNotFoundException anfe) {
				// Without a crop activity, the uncropped file is uploaded instead, provided it is
				// at most 3 MB.
				String errorMessage = "your device doesn't support the crop action!";
				Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
				toast.show();

				// KB uses integer division and MB float division: 3,500,000 bytes gives 3417 KB
				// and about 3.34 MB, over the limit, so the alert shows; 3,145,728 bytes gives
				// exactly 3.0 and is uploaded.
				long filesizeinbytes = selectedImageFile.length();
				float fileSizeInKB = filesizeinbytes / 1024;
				float fileSizeInMB = fileSizeInKB / 1024f;
				Log.e("file size", filesizeinbytes + "  " + fileSizeInKB + "   " + fileSizeInMB);
				if (fileSizeInMB <= 3) {
					entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					try {
						File file = new File(selectedImagePath.toString());
						entity.addPart("vcImage", new FileBody(file, "image/jpg"));
						StringBody sUserId = new StringBody(new SharePrefs(this).getFromSP("userId"));
						entity.addPart("iUserId", sUserId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The upload is request type 10 to fileUpload.php with the multipart entity;
					// an exception while adding parts is only logged, and the request is still
					// sent.
					new LormetroApi(Constants.profilePicUrls + "fileUpload.php", 10, this, entity, true).execute();
				} else {
					LormetroUtility.showAlertGen(this, "Image size should not exceed 3MB");

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == RESULT_CROP) {
			// Only a successful crop is handled; a cancelled crop just falls through to the super
			// call.
			if (resultCode == RESULT_OK) {
				try {
					Bundle extras = imageReturnedIntent.getExtras();
					Bitmap selectedBitmap = extras.getParcelable("data");

					// The file name is the user id followed by the current time as yyyy-MM-dd
					// HH:mm:ss and ".jpg", so each crop writes a new file in the app's files
					// directory.
					SimpleDateFormat date = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String timeStampNew = date.format(new Date());

					File filesDir = getFilesDir();
					File imageFile = new File(filesDir, new SharePrefs(this).getFromSP("userId")+timeStampNew + ".jpg");

					// try-with-resources closes the stream, and the bitmap is written as JPEG at
					// quality 100. If writing fails, the method returns before building the upload
					// and without reaching the super call at the end.
					try (OutputStream os = new FileOutputStream(imageFile)) {
						selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								os);
						os.flush();
					} catch (Exception e) {
						Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
						// no image to upload
						return;
					}
					entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					try {
						entity.addPart("vcImage", new FileBody(imageFile, "image/jpg"));
						StringBody sUserId = new StringBody(new SharePrefs(this).getFromSP("userId"));
						entity.addPart("iUserId", sUserId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					new LormetroApi(Constants.profilePicUrls + "fileUpload.php", 10, this, entity, true).execute();

				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		else
		{

			// Any other request code belongs to the Facebook login flow and goes to the active
			// session. If that call throws NullPointerException and the saved "isFbLogin" flag is
			// set, Facebook login starts again. Any other exception re-enables facebookBtn, when
			// it exists, so it can be tapped again.
			try
			{
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, imageReturnedIntent);
			}
			catch (NullPointerException e) {
				if(new SharePrefs(LormetroUIbuilder.this).getFromSPBool("isFbLogin"))
				{
					new FacebookLogin();
					FacebookLogin.loginToFacebook(LormetroUIbuilder.this);
				}
			} catch (Exception e) {
				if(facebookBtn!=null)
				{
					facebookBtn.setClickable(true);
				}
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Grid adapter over the static interestimages list. Each cell's look depends on three things:
	 * ids already saved under "intIdsForWidget" in ArrayHelper, selectedInterests toggled in this
	 * session, and the asset names in the entry. getView builds a fresh cell on every call instead
	 * of reusing convertView, so each bind reads the current state.
	 */
	public class Imageadapter extends BaseAdapter {

		private Context context;
		LinearLayout ll;
		ArrayList<HashMap<String, String>> map;

		public Imageadapter(Context c) {
			context = c;
			// map is the same list object as interestimages, not a copy, so getCount follows that
			// list's current size.
			map = interestimages;
		}

		@Override
		public int getCount() {
			return map.size();
		}

		@Override
		public Object getItem(int position) {
			return map.get(position);
		}

		@Override
		public long getItemId(int position) {
			return map.size();
		}

		@Override

		public View getView(final int position, View convertView,
							ViewGroup parent) {

			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			final ImageView img = new ImageView(context);
			// Each cell image is 25.46% of width by 14.32% of height, which is 274 x 274 px on
			// 1080x1920.
			img.setLayoutParams(new LayoutParams(
					(int) (new SharePrefs(context).getHWFromSP("mwidth") * 0.2546),
					(int) (new SharePrefs(context).getHWFromSP("mheight") * 0.1432)));
			layout.addView(img);
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// When some interests are already saved, tapping a saved one asks the server
					// to delete it instead of toggling, while unsaved ones toggle locally between
					// the "imageurl" and "imageselect" assets. With nothing saved, every tap is a
					// local toggle.
					if (new ArrayHelper(context)
							.getArray("intIdsForWidget") != null
							&& new ArrayHelper(context)
							.getArray("intIdsForWidget").size() > 0) {
						if (!new ArrayHelper(context)
								.getArray("intIdsForWidget")
								.contains(interestimages.get(position)
										.get("imageid"))) {
							if (selectedInterests.contains(interestimages.get(
									position).get("imageid"))) {
								selectedInterests.remove(interestimages.get(
										position).get("imageid"));
								// set the default icon of the interest:
								try {
									Drawable d = Drawable.createFromStream(context
											.getAssets()
											.open(interestimages.get(position).get(
													"imageurl")), null);
									img.setImageDrawable(d);
								} catch (IOException ex) {
									ex.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								selectedInterests.add(interestimages.get(position)
										.get("imageid"));
								try {
									Drawable d = Drawable.createFromStream(context
											.getAssets().open(
													interestimages.get(position).get(
															"imageselect")), null);
									img.setImageDrawable(d);
								} catch (IOException ex) {
									ex.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						} else {
							// call for removal of the saved interest from the server:
							String equal = "=";
							// Each JSON fragment is URL-encoded separately and the pieces are
							// joined into a filter on user id, interest id and status 1; the "="
							// operators are inserted as they are.
							String json = URLEncoder.encode("[{\"property\":\"")
									+ URLEncoder.encode("iUserId")
									+ URLEncoder.encode("\",\"value\":\"")
									+ URLEncoder.encode(new SharePrefs(context)
									.getFromSP("userId"))
									+ URLEncoder.encode("\",")
									+ URLEncoder.encode("\"operator\":\"")
									+ equal
									+ URLEncoder.encode("\"},{\"property\":\"")
									+ URLEncoder.encode("iInterestId")
									+ URLEncoder.encode("\",\"value\":\"")
									+ URLEncoder.encode(interestimages.get(position)
									.get("imageid"))
									+ URLEncoder.encode("\",")
									+ URLEncoder.encode("\"operator\":\"")
									+ equal
									+ URLEncoder.encode("\"},{\"property\":\"")
									+ URLEncoder.encode("iStatus")
									+ URLEncoder.encode("\",\"value\":\"")
									+ URLEncoder.encode("1")
									+ URLEncoder.encode("\",")
									+ URLEncoder.encode("\"operator\":\"")
									+ equal
									+ URLEncoder.encode("\"}]");
							String url = Constants.deleteInterest + "?" + "filter=" + json;
							// Request type 7 also receives the interest id as an int, so "imageid"
							// must parse as an integer.
							new LormetroApi(url, 7, context,
									Integer.parseInt(interestimages.get(position)
											.get("imageid")), true).execute();
						}
					} else {
						// call for addition of interest:
						if (selectedInterests.contains(interestimages.get(
								position).get("imageid"))) {
							selectedInterests.remove(interestimages.get(
									position).get("imageid"));
							// set the default icon of the interest:
							try {
								Drawable d = Drawable.createFromStream(context
										.getAssets()
										.open(interestimages.get(position).get(
												"imageurl")), null);
								img.setImageDrawable(d);
							} catch (IOException ex) {
								ex.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							selectedInterests.add(interestimages.get(position)
									.get("imageid"));
							try {
								Drawable d = Drawable.createFromStream(context
										.getAssets().open(
												interestimages.get(position).get(
														"imageselect")), null);
								img.setImageDrawable(d);
							} catch (IOException ex) {
								ex.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			System.out.println("INTERESTS SELECTED: "
					+ new ArrayHelper(context)
					.getArray("intIdsForWidget").size()
					+ "\n"
					+ new ArrayHelper(context)
					.getArray("intIdsForWidget").toString() + "\n"
					+ interestimages.get(position).get("imageid"));
			// Initial image: a saved interest shows its "imageselected" asset; any other shows
			// "imageurl", replaced by "imageselect" when its id is in selectedInterests. An
			// OutOfMemoryError while decoding is caught and leaves the cell without that image.
			if (new ArrayHelper(context)
					.getArray("intIdsForWidget") != null
					&& new ArrayHelper(context)
					.getArray("intIdsForWidget").size() > 0) {
				if (new ArrayHelper(context)
						.getArray("intIdsForWidget")
						.contains(interestimages.get(position).get("imageid"))) {
					try {
						Drawable d = Drawable.createFromStream(context.getAssets()
								.open(interestimages.get(position).get(
										"imageselected")), null);
						img.setImageDrawable(d);
					} catch (IOException ex) {
						ex.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						Drawable d = Drawable.createFromStream(context.getAssets()
								.open(interestimages.get(position).get("imageurl")),
								null);
						img.setImageDrawable(d);
					} catch (IOException ex) {
						ex.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (selectedInterests.contains(interestimages.get(position)
							.get("imageid"))) {
						try {
							Drawable d = Drawable.createFromStream(context
									.getAssets().open(
											interestimages.get(position).get(
													"imageselect")), null);
							img.setImageDrawable(d);
						} catch (IOException ex) {
							ex.printStackTrace();
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				try {
					Drawable d = Drawable.createFromStream(context.getAssets()
							.open(interestimages.get(position).get("imageurl")),
							null);
					img.setImageDrawable(d);
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (selectedInterests.contains(interestimages.get(position).get(
						"imageid"))) {
					try {
						Drawable d = Drawable.createFromStream(context.getAssets()
								.open(interestimages.get(position).get("imageselect")),
								null);
						img.setImageDrawable(d);
					} catch (IOException ex) {
						ex.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return layout;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each lock-screen flag is cleared before its action runs, so returning to the activity
		// again does not repeat the share, competition or redirect.
		if (LockScreen.twitterShare) {
			LockScreen.twitterShare = false;
			(new LormetroUtility()).new PostTweet(LormetroUIbuilder.this,
					LockScreen.flag).execute();
		}
		if (LockScreen.comptition) {
			LockScreen.comptition = false;
			// The competitions view opens only if the lock screen found enough points; otherwise
			// an alert shows. Either way both flags end up false.
			if(LockScreen.enoughPointsForcomptition)
			{
				LockScreen.enoughPointsForcomptition = false;
				LormetroUtility.getCompetitionsView(LormetroUIbuilder.this);
				System.out.println("TASK TO BE DONE2222: "+LockScreen.comptition+" : "+LockScreen.enoughPointsForcomptition);	
			}
			else
			{
				LormetroUtility.showAlertGen(LormetroUIbuilder.this, "You do not have sufficient points to enter the competition.");				
			}

		}
		if (LockScreen.fbAdShare) {
			LockScreen.fbAdShare = false;
			LockScreen.flag = 3;
			// The ad id is looked up at the index saved under "gallerySelection", which must parse
			// as an integer; flag 3 is set before posting.
			LockScreen.addIdToShare = LormetroApi.getAddDetail(LormetroUIbuilder.this, "iAdId", Integer.parseInt(new SharePrefs(LormetroUIbuilder.this).getFromSPS("gallerySelection")));
			if (LormetroUtility.haveNetworkConnection(LormetroUIbuilder.this)) {
				LormetroUtility.poststatus(LormetroUIbuilder.this, null);
			} else {
				LormetroUtility.showAlertGen(LormetroUIbuilder.this,
						"Please check the network connection.");
			}

		}

		if (LockScreen.twitterAdShare) {
			LockScreen.twitterAdShare = false;
			LockScreen.flag = 3;

			// Tweets at once when "TwitterLogin" is "true"; otherwise TokenGet runs first.
			if (new SharePrefs(LormetroUIbuilder.this)
					.getFromSP("TwitterLogin").equals(("true"))) {

				(new LormetroUtility()).new PostTweet(LormetroUIbuilder.this,
						LockScreen.flag).execute();
			} else {
				(new LormetroUtility()).new TokenGet(LormetroUIbuilder.this,
						LockScreen.flag).execute();
			}

		}

		if(LockScreen.redirectReward )
		{
			LockScreen.redirectReward = false;
			actionWhenRedirectToReward( LormetroUIbuilder.this );
		}
		// set by the lock screen's rewards row before it opens the app: the REWARDS header's action
		if (redirectToTom && rewImage != null) {
			// The null checks skip these redirects while no header exists; the flags then stay set
			// and are tried again on the next onResume.
			redirectToTom = false;
			rewImage.performClick();
		}
		if (redirectToProfile && prImage != null) {
			redirectToProfile = false;
			prImage.performClick();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// The soft keyboard is hidden whenever the activity pauses, so it is not left open once
		// the activity is no longer in front.
		hideKeyboard(LormetroUIbuilder.this);
	}

	public void getInterestsFromServer(Context context) {

		// Skips the request while interestimages already holds entries. The filter matches
		// country, status 1 and the app version, each with operator "=", and is sent as request
		// type 1 tagged "beforeLogin".
		if (interestimages.size() == 0) {
			// call the interests api
			String equal = "=";
			String json = "["
					+ "{\"property\":\""
					+ URLEncoder.encode("vcCountry")
					+ "\",\"value\":\""
					+ new SharePrefs(context)
					.getFromSP("userCountry")
					+ "\","
					+ "\"operator\":\""
					+ equal
					+ "\"},"
					+ "{\"property\":\""
					+ URLEncoder.encode("iStatus")
					+ "\",\"value\":\""
					+ URLEncoder.encode(1 + "")
					+ "\",\"operator\":\""
					+ equal
					+ "\"},"
					+ "{\"property\":\""
					+ URLEncoder.encode("vcVersion")
					+ "\",\"value\":\""
					+ LormetroApplication.getAppVersion(context)
					+ "\",\"operator\":\"" + equal + "\"}]";
			LormetroApi request = new LormetroApi(Constants.commUrl
					+ "Interests/?" + "filter=" + URLEncoder.encode(json), 1, null,
					context, false, "beforeLogin");
			request.execute();
			Log.d("1req", json);

		}

	}

	/**
	 * Looks up the MediaStore DATA column for a content URI and returns the first row's value. It
	 * returns null when there is no row or any exception occurs, including a null cursor, and
	 * closes the cursor on both paths.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(contentUri, proj, null, null, null);
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				res = cursor.getString(column_index);
			}
			cursor.close();
		} catch (Exception e) {
			res = null;
			if (cursor != null)
				cursor.close();
		}
		return res;
	}

	/**
	 * Tests membership in the static receivers list by equals and logs the answer.
	 */
	public boolean isReceiverRegistered(BroadcastReceiver receiver) {
		boolean registered = receivers.contains(receiver);
		Log.i(getClass().getSimpleName(), "is receiver " + receiver + " registered? " + registered);
		return registered;
	}

	/**
	 * Opens the reward the lock screen asked for. If rewards are cached in
	 * LormetroApi.rewardObjectsList, it scans for the entry whose iRedemptionId equals
	 * LockScreen.rewardIdtoberedirected and shows its terms page; when nothing matches, the screen
	 * stays as it is. With no cached rewards it selects the REWARDS tab and requests the list as
	 * type 9 instead.
	 */
	public static void actionWhenRedirectToReward(Context ctx)
	{
		if(LormetroApi.rewardObjectsList.size()>0)
		{
			for(int j=0;j<LormetroApi.rewardObjectsList.size();j++)
			{
				try {
					// A JSONException from a missing field in one entry is logged, and the scan
					// moves on to the next entry.
					if(LormetroApi.rewardObjectsList.get(j).get("iRedemptionId").equals(LockScreen.rewardIdtoberedirected))
					{
						String min = LormetroApi.rewardObjectsList.get(j).getString("iCriteriaLimit");
						String swipevalue = LormetroApi.rewardObjectsList.get(j).getString("vcCriteria");
						boolean swipeFlag = LormetroApi.rewardObjectsList.get(j).getBoolean("vcSwipeFlag");
						boolean redeemFlag = LormetroApi.rewardObjectsList.get(j).getBoolean("vcLimitFlag");
						String userPoints = new SharePrefs(ctx).getFromSP("userPoints");
						String redeempts = LormetroApi.rewardObjectsList.get(j).getString("iRedemptionPoints");
						String description = LormetroApi.rewardObjectsList.get(j).getString("vcDescription");
						String terms = LormetroApi.rewardObjectsList.get(j).getString("vcTC");

						String REDEEMID = LormetroApi.rewardObjectsList.get(j).getString("iRedemptionId");
						String redeemname = LormetroApi.rewardObjectsList.get(j).getString("vcRedemptionName");
						String redeemLimit = LormetroApi.rewardObjectsList.get(j).getString("iLimit");
						String redeemPointsLimit = LormetroApi.rewardObjectsList.get(j).getString("iLimit");
						String redeemimage = Constants.redeemimgurl + LormetroApi.rewardObjectsList.get(j).getString("vcImage");
						String swipedDays = LormetroApi.rewardObjectsList.get(j).getString("iSwipedDays");
						whereWeAre = "rewards";
						grandLayout.removeViewAt(1);
						// Eligibility compares the points as floats: 250 saved points against a
						// 200-point reward gives true, 150 gives false.
						grandLayout.addView(
								Rewards.getTermsAndConditions(
										ctx,
										description,
										terms,
										Float.parseFloat(userPoints) >= Float.parseFloat(redeempts),
										swipeFlag,swipedDays,redeemimage,redeemname,redeempts,REDEEMID)
								,1);
						LormetroUIbuilder.showHeaderSelection(2, ctx);
						// opened once: a later rewards request must show the list
						LockScreen.rewardIdtoberedirected = "";
					}



				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		else

		{
			// The tab is highlighted before the request, so the header already shows REWARDS while
			// the list loads; offline, only the alert appears.
			if (LormetroUtility.haveNetworkConnection(ctx)) {
				whereWeAre = "rewards";
				LormetroUIbuilder.showHeaderSelection(2, ctx);

				String equal = "=";
				String json_string = "["
						+ "{\"property\":\""
						+ URLEncoder.encode("vcCountry")
						+ "\",\"value\":\""
						+ new SharePrefs(ctx)
						.getFromSP("userCountry")
						+ "\",\"operator\":\""
						+ equal
						+ "\"},"
						+ "{\"property\":\""
						+ URLEncoder.encode("iUserdId")
						+ "\",\"value\":\""
						+ new SharePrefs(ctx)
						.getFromSP("userId")
						+ "\",\"operator\":\"" + equal + "\"}]";
				Log.e("json string", "ds" + Constants.rewardGet + "?"
						+ "filter=" + json_string);
				LormetroApi request = new LormetroApi(
						Constants.rewardGet + "?" + "filter="
								+ URLEncoder.encode(json_string), 9,
						null, ctx, true, true, true, null);
				request.execute();
			} else {
				LormetroUtility.noNetworkAlert(ctx, "No network",
						"Please try again");
			}
		}

	}
	/**
	 * Hides the soft keyboard using the focused view's window token, and falls back to a new,
	 * unattached View when nothing has focus, so there is always a view to ask.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

		View view = activity.getCurrentFocus();
		if (view == null) {
			view = new View(activity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}



	/**
	 * Broadcasts the launcher's INSTALL_SHORTCUT action with an intent that reopens this activity
	 * as single-top, named "Lormetro" with the launcher icon and "duplicate" false. It then sets
	 * "sCut" so onCreate does not send it again; the flag is set whether or not a launcher handles
	 * the broadcast.
	 */
	private void addShortcut(){
		Intent shortcutIntent = new Intent(getApplicationContext(), LormetroUIbuilder.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Lormetro");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.lormetro_launcher));
		addIntent.putExtra("duplicate", false);
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);

		new SharePrefs(this).putInSPBool("sCut", true);

	}

	/**
	 * Starts DownloadImagesService with the given context; being static, it needs no instance of
	 * this activity.
	 */
	public static void start(Context context){

		context.startService(new Intent(context, DownloadImagesService.class));

	}

}
