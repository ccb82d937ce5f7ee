/*
 * Static helpers that screens call directly: alerts and dialogs built through the shared builder
 * and show, device and network facts, date arithmetic for the sign-up age, and Facebook and
 * Twitter sharing. The progress dialog, the date picker and the last getDialogView dialog are held
 * in static fields, so later calls can close or detect them. Dialogs are shown only when the
 * Context is an Activity; with any other Context they are built but stay hidden. Twitter sharing
 * runs PostTweet first, which falls back to the two-pass TokenGet sign-in, which ends by running
 * PostTweet again.
 */
package com.lormetro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings.Secure;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.R;
import com.lormetro.api.LormetroApi;
import com.lormetro.lock.DownloadImagesService;
import com.lormetro.lock.LockScreen;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.ui.Signup;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Alerts, dialogs, device facts, dates and sharing (Facebook and Twitter) used all over the app.
 * The Twitter access token is kept in SP "twitterToken"/"twitterSecret".
 */
@SuppressWarnings("deprecation")
public class LormetroUtility {

	/** The dialog opened by getDialogView. */
	public static Dialog dialog;
	/**
	 * One client shared by PostTweet and TokenGet through twitterClient. TokenGet clears it so
	 * that each sign-in starts on a new client.
	 */
	public static Twitter twitter;
	/** The app share text of the last code 46 response; posted for LockScreen.flag 1. */
	public static String shareMessage = "";
	/**
	 * The sign-in redirect target. TokenGet's WebView intercepts URLs with this prefix instead of
	 * loading them.
	 */
	static final String TWITTER_CALLBACK = "lormetro://twitter";
	/**
	 * English month names. getMonths can return a thirteenth entry, which copyOf trims so that
	 * indexes 0-11 match Calendar's months.
	 */
	static final String[] MONTHS = Arrays.copyOf(new DateFormatSymbols(Locale.ENGLISH).getMonths(), 12);
	private static ProgressDialog progressDialog;
	private static DatePickerDialog datePicker;
	/**
	 * Kept between TokenGet's two passes: the first pass stores it, and the second trades it with
	 * the verifier for an access token.
	 */
	private static RequestToken requestToken;

	// ============ alerts and dialogs ============

	public static void showAlertGen(Context ctx, String msg) {
		// A null or empty message shows nothing, so callers can pass a server message straight
		// through.
		if (msg == null || msg.equals(""))
			return;
		AlertDialog.Builder builder = builder(ctx);
		builder.setView(getGenAlertTitle(ctx, msg));
		builder.setPositiveButton("Ok", null);
		show(ctx, builder.create());
	}

	public static void noNetworkAlert(Context ctx, String title, String msg) {
		AlertDialog.Builder builder = builder(ctx);
		builder.setTitle(title);
		builder.setView(getGenAlertTitle(ctx, msg));
		builder.setPositiveButton("Ok", null);
		show(ctx, builder.create());
	}

	/**
	 * Unlike its neighbours this is an instance method. Ok finishes the Activity, while Cancel
	 * only closes the alert.
	 */
	public void showQuitAlert(final Activity activity) {
		AlertDialog.Builder builder = builder(activity);
		builder.setView(getGenAlertTitle(activity, "Do you want to quit?"));
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.setNegativeButton("Cancel", null);
		show(activity, builder.create());
	}

	/** The alert icon above a bold text, as in DialogActivity.getAlertTitle. */
	public static View getGenAlertTitle(Context ctx, String title) {
		LinearLayout titLayout = new LinearLayout(ctx);
		titLayout.setOrientation(LinearLayout.VERTICAL);
		titLayout.setGravity(Gravity.CENTER);
		ImageView img = new ImageView(ctx);
		// Sizes are fractions of the stored screen size (HW keys mwidth and mheight). On a
		// 1080-wide screen the icon is 205 px wide; before the sizes are stored they read 0,
		// giving a zero-sized icon.
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.19), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.1));
		ilp.setMargins(0, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.01), 0, 0);
		// A failing drawable read is only logged, so the alert shows the text without the icon.
		try {
			img.setImageDrawable(Utils.readBitmap(R.drawable.tom_alert, ctx));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView txt = new TextView(ctx);
		txt.setGravity(Gravity.CENTER_HORIZONTAL);
		txt.setText(title);
		txt.setTypeface(null, Typeface.BOLD);
		// isTablet is a Bool flag in the user file. When unset it reads false, which gives the 13
		// sp size.
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, new SharePrefs(ctx).getFromSPBool("isTablet") ? 18 : 13);
		txt.setTextColor(Color.parseColor("#06338E"));
		titLayout.addView(img, ilp);
		titLayout.addView(txt, new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.6), LinearLayout.LayoutParams.WRAP_CONTENT));
		return titLayout;
	}

	static AlertDialog.Builder builder(Context ctx) {
		// Non-cancelable, so Back and outside touches do nothing; only the alert's buttons close
		// it.
		return new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.DialogBaseTheme)).setCancelable(false);
	}

	/** Shows the alert with its buttons styled like DialogActivity's; only an Activity can show one. */
	static void show(final Context ctx, final AlertDialog alert) {
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Styling happens in onShow because an AlertDialog's buttons exist only once it is
				// shown.
				for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
					Button b = alert.getButton(which);
					b.setTextColor(Color.parseColor("#06338E"));
					b.setTypeface(Typeface.DEFAULT_BOLD);
					b.setTextSize(TypedValue.COMPLEX_UNIT_SP, new SharePrefs(ctx).getFromSPBool("isTablet") ? 18 : 13);
				}
			}
		});
		// The show listener is set either way, but a finishing or non-Activity context leaves the
		// alert unshown.
		if (ctx instanceof Activity && !((Activity) ctx).isFinishing())
			alert.show();
	}

	public static void getLoadingDialog(Context ctx) {
		// Any earlier progress dialog is closed first, so at most one is held in the static field.
		dismissProgressDialog(ctx);
		if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
			progressDialog = Utils.showProgressbar(ctx);
			progressDialog.setCancelable(false);
		}
	}

	public static void dismissProgressDialog(Context ctx) {
		// Dismissing can throw once the dialog's window is detached. The error is only logged, and
		// the field is cleared either way.
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressDialog = null;
	}

	public static void getDialogView(Context ctx, View content) {
		// Overwrites the static field, so only the latest dialog stays reachable for closing.
		dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// dark, like the deactivate dialog: the report form's text is white
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5a504f")));
		dialog.setContentView(content);
		if (ctx instanceof Activity)
			dialog.show();
	}

	/** The guide pages in a ViewPager; a touch outside or Back closes it. */
	public static void getGuidePopUp(Context ctx) {
		Dialog guide = new Dialog(ctx);
		guide.requestWindowFeature(Window.FEATURE_NO_TITLE);
		guide.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ViewPager pager = new ViewPager(ctx);
		pager.setAdapter(new MyPagerAdapter(ctx));
		// The pager takes 90% by 80% of the stored screen size, for example 972x1536 on a
		// 1080x1920 screen.
		guide.setContentView(pager, new ViewGroup.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.9), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.8)));
		guide.setCanceledOnTouchOutside(true);
		if (ctx instanceof Activity)
			guide.show();
	}

	/** The current lock-screen ad (gallerySelection) with its points; Enter sends request 50. */
	public static void getCompetitionsView(final Context ctx) {
		// The shown ad's index comes from the selection file; when unset it reads "0", so index 0
		// is used.
		final int pos = Integer.parseInt(new SharePrefs(ctx).getFromSPS("gallerySelection"));
		final String points = LormetroApi.getAddDetail(ctx, "iNoOfImpressions", pos);
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		ImageView img = new ImageView(ctx);
		// The instance is not kept. The constructor runs before the static getAddImgUrl call, both
		// here and in shareText.
		new LormetroApi(ctx);
		// AQuery loads the image into img asynchronously, so the alert can appear before the
		// picture does.
		new AQuery(ctx).id(img).image(LormetroApi.getAddImgUrl("vcImage", pos, "lock"));
		layout.addView(img, new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.6), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.35)));
		layout.addView(getGenAlertTitle(ctx, "Enter this competition for " + points + " points?"));
		AlertDialog.Builder builder = builder(ctx);
		builder.setView(layout);
		builder.setPositiveButton("Enter", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Points are the impressions count read when the alert opened, not when Enter is
				// pressed. A failure building the JSON or entity is only logged and sends nothing.
				try {
					JSONObject body = new JSONObject();
					body.put("iAdId", LormetroApi.getAddDetail(ctx, "iAdId", pos));
					body.put("iUserId", new SharePrefs(ctx).getFromSP("userId"));
					body.put("iPoints", points);
					new LormetroApi(Constants.competitionUrl, 50, new StringEntity(body.toString()), ctx, true).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("Cancel", null);
		show(ctx, builder.create());
	}

	/** Opens once at a time; the picked date goes to the date, month (name) and year fields. */
	public static void getDatePicker(Context ctx) {
		// The held picker blocks a second one only while it is showing. Once closed, the next call
		// builds a new picker seeded from the last picked date.
		if (datePicker != null && datePicker.isShowing())
			return;
		datePicker = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// month is Calendar's 0-11, which indexes MONTHS directly; for example, April
				// arrives as 3 and the month field shows "April".
				LormetroUIbuilder.year = year;
				LormetroUIbuilder.month = month;
				LormetroUIbuilder.day = day;
				LormetroUIbuilder.dateEdtxt.setText(String.valueOf(day));
				LormetroUIbuilder.monthEdtxt.setText(MONTHS[month]);
				LormetroUIbuilder.yearEdtxt.setText(String.valueOf(year));
			}
		}, LormetroUIbuilder.year, LormetroUIbuilder.month, LormetroUIbuilder.day);
		// Future dates cannot be picked, so an age computed from the picked date is never below 0.
		datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
		if (ctx instanceof Activity)
			datePicker.show();
	}

	// ============ device and network ============

	static DisplayMetrics metrics(Context ctx) {
		// getRealMetrics includes the system bars, so the sizes below are the whole display's
		// pixels.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
		return dm;
	}

	/** The shorter screen side in px. */
	public static String getWidth(Context ctx) {
		DisplayMetrics dm = metrics(ctx);
		// Taking the min here and the max in getHeight gives the same values in portrait and
		// landscape, for example 1080 and 1920 either way.
		return String.valueOf(Math.min(dm.widthPixels, dm.heightPixels));
	}

	/** The longer screen side in px. */
	public static String getHeight(Context ctx) {
		DisplayMetrics dm = metrics(ctx);
		return String.valueOf(Math.max(dm.widthPixels, dm.heightPixels));
	}

	public static String getResolution(Context ctx) {
		// Shorter side first, for example "1080x1920".
		return getWidth(ctx) + "x" + getHeight(ctx);
	}

	public void getMakeModelAndOpr(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Written to the keep-alive file, whose values are kept across logout.
		new SharePrefs(ctx).putInSPKAlive("make", Build.MANUFACTURER);
		new SharePrefs(ctx).putInSPKAlive("model", Build.MODEL);
		new SharePrefs(ctx).putInSPKAlive("version", Build.VERSION.RELEASE);
		// Without a telephony service the operator is stored as an empty string.
		new SharePrefs(ctx).putInSPKAlive("opr", tm == null ? "" : tm.getNetworkOperatorName());
	}

	/** The id stored under SPKAlive "imei", else ANDROID_ID (apps may no longer read the IMEI). */
	public static String getIMEI(Context ctx) {
		String imei = new SharePrefs(ctx).getFromSPKAlive("imei");
		// A stored id wins. Otherwise ANDROID_ID is returned but not stored, and a null one
		// becomes empty.
		if (!imei.equals(""))
			return imei;
		String id = Secure.getString(ctx.getContentResolver(), Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getIMEIString(Context ctx) {
		// Keeps only word characters, dots, colons and hyphens; for example, "ab 12/x" becomes
		// "ab12x".
		return getIMEI(ctx).replaceAll("[^\\w.:-]", "");
	}

	public static String getLocalIpAddress(Context ctx) throws SocketException {
		// Returns the first non-loopback IPv4 address in interface order, or empty when there is
		// none. IPv6 addresses are passed over.
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			for (InetAddress address : Collections.list(ni.getInetAddresses()))
				if (!address.isLoopbackAddress() && address instanceof Inet4Address)
					return address.getHostAddress();
		return "";
	}

	public static String checkNetworkStatus(Context ctx) {
		NetworkInfo ni = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (ni == null || !ni.isConnected())
			return "none";
		// Any connected type other than Wi-Fi reports "mobile".
		return ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** True when location services (GPS or network) are on. */
	public static boolean isLocationEnabled(Context ctx) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static boolean haveNetworkConnection(Context ctx) {
		return Utils.haveNetworkConnection(ctx);
	}

	/** Apps cannot switch GPS on; Settings asks the user to enable location instead. */
	public static void turnGPSOn(Context ctx) {
	}

	public static void startService(Context ctx) {
		// Repeated calls reach the running service's onStartCommand rather than creating a second
		// instance.
		ctx.startService(new Intent(ctx, DownloadImagesService.class));
	}

	public static void drawAnim(View view) {
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(500);
		view.startAnimation(fadeIn);
	}

	// ============ dates and text ============

	public static String getCurrentTimeStamp() {
		// Formatted in the device's default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 1 for January as written by getDatePicker, 0 if unknown. */
	public static int getMonthNum(String monthName) {
		// indexOf gives -1 for an unknown name, so adding 1 turns it into 0. Names must match
		// exactly: "April" gives 4, but "april" gives 0.
		return Arrays.asList(MONTHS).indexOf(monthName) + 1;
	}

	/** Full years from year-month(1-12)-day until today. */
	public static int getDiffYears(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		int years = now.get(Calendar.YEAR) - year;
		// One year is taken off while this year's birthday is still ahead. For month 4 day 15, on
		// month 4 day 14 the result is one less than the plain year difference, and from day 15 it
		// equals it.
		if (now.get(Calendar.MONTH) + 1 < month || (now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DATE) < day))
			years--;
		return years;
	}

	/** True once the given hours have passed since deactivatedAt; an empty or bad value counts as over. */
	public static boolean deactivatedTimeOver(String deactivatedAt, String hours) {
		try {
			// deactivatedAt must carry milliseconds; a value without them fails to parse and
			// counts as over, as does a non-numeric hours value.
			long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(deactivatedAt).getTime();
			// For example, hours "24" needs 86,400,000 ms to have passed.
			return System.currentTimeMillis() - at >= Long.parseLong(hours) * 3600000L;
		} catch (Exception e) {
			return true;
		}
	}

	public static boolean isValidEmail(CharSequence email) {
		// Null gives false rather than an error; the match uses Android's built-in email pattern.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String getRandomString() {
		// 64 random bits written in base 36 give at most 13 characters. Leading zeros vanish, so
		// the length varies.
		return new BigInteger(64, new SecureRandom()).toString(36);
	}

	public static String GetCountryZipCode(Context ctx, String iso) {
		return Signup.GetCountryZipCode(ctx, iso);
	}

	// ============ sharing ============

	/** What LockScreen.flag shares: 1 the app share text, 2 the current ad's image, 3 the ad's share content. */
	static String shareText(Context ctx, int flag) {
		// Flag 2, and any value other than 1 or 3, falls through to the current ad's image URL.
		if (flag == 1)
			return shareMessage;
		if (flag == 3)
			return LockScreen.shareContent;
		new LormetroApi(ctx);
		return LormetroApi.getAddImgUrl("vcImage", Integer.parseInt(new SharePrefs(ctx).getFromSPS("gallerySelection")), "lock");
	}

	/** Posts on Facebook what LockScreen.flag selects (or message), signing in first if needed. */
	public static void poststatus(final Context ctx, String message) {
		// A given message wins. With null, the LockScreen.flag text is chosen once, before any
		// sign-in starts.
		final String text = message != null ? message : shareText(ctx, LockScreen.flag);
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			postOnFacebook(ctx, session, text);
			return;
		}
		// ctx must be an Activity here, as the cast requires.
		Session.openActiveSession((Activity) ctx, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// When the session is not open and no exception is reported, nothing is shown.
				if (session.isOpened())
					postOnFacebook(ctx, session, text);
				else if (exception != null)
					showAlertGen(ctx, exception.getMessage());
			}
		});
	}

	static void postOnFacebook(final Context ctx, Session session, String text) {
		Request.newStatusUpdateRequest(session, text, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				showAlertGen(ctx, response.getError() == null ? "Posted on Facebook" : response.getError());
			}
		}).executeAsync();
	}

	static Twitter twitterClient() {
		// Built lazily once with the app's consumer key and secret. Callers must go through this
		// method rather than the field, since TokenGet may have nulled it.
		if (twitter == null) {
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(Constants.CONSUMER_KEY, Constants.CONSUMER_SECRET);
		}
		return twitter;
	}

	/** Tweets the flag's text with the stored access token; without one, signs in first (TokenGet). */
	public class PostTweet extends AsyncTask<Void, Void, String> {
		Context ctx;
		int flag;

		public PostTweet(Context ctx, int flag) {
			this.ctx = ctx;
			this.flag = flag;
		}

		@Override
		protected String doInBackground(Void... params) {
			// An empty stored token means the user has not signed in yet. Returning null makes
			// onPostExecute start TokenGet instead.
			String token = new SharePrefs(ctx).getFromSP("twitterToken");
			if (token.equals(""))
				return null;
			try {
				// The stored token is set on the client at every run, since TokenGet may have
				// replaced the client since the last post.
				twitterClient().setOAuthAccessToken(new AccessToken(token, new SharePrefs(ctx).getFromSP("twitterSecret")));
				twitterClient().updateStatus(shareText(ctx, flag));
				return "Posted on Twitter";
			} catch (Exception e) {
				e.printStackTrace();
				// Failures come back as a message for the alert rather than null, so a failed post
				// does not restart sign-in.
				return "Could not post on Twitter: " + e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null)
				new TokenGet(ctx, flag).execute();
			else
				showAlertGen(ctx, result);
		}
	}

	/**
	 * Twitter sign-in. Run with no argument it gets a request token and shows the authorization
	 * page; the redirect to TWITTER_CALLBACK runs it again with the oauth_verifier, which gets and
	 * stores the access token and then posts through PostTweet.
	 */
	public class TokenGet extends AsyncTask<String, Void, String> {
		Context ctx;
		int flag;

		public TokenGet(Context ctx, int flag) {
			this.ctx = ctx;
			this.flag = flag;
		}

		@Override
		protected String doInBackground(String... verifier) {
			try {
				if (verifier.length == 0) {
					// Dropping the client gives a new one, so no access token set by an earlier
					// PostTweet is on it when a request token is requested.
					twitter = null;
					requestToken = twitterClient().getOAuthRequestToken(TWITTER_CALLBACK);
					return requestToken.getAuthorizationURL();
				}
				// Uses the request token from the latest first pass, held in the static field.
				AccessToken token = twitterClient().getOAuthAccessToken(requestToken, verifier[0]);
				new SharePrefs(ctx).putInSP("twitterToken", token.getToken());
				new SharePrefs(ctx).putInSP("twitterSecret", token.getTokenSecret());
				new SharePrefs(ctx).putInSP("TwitterLogin", "true");
				// The empty string tells onPostExecute that sign-in finished, null that it failed;
				// any other value is the authorization URL.
				return "";
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String url) {
			if (url == null) {
				showAlertGen(ctx, "Twitter sign-in failed. Please try again.");
			} else if (url.equals("")) {
				new PostTweet(ctx, flag).execute();
			} else {
				final Dialog dialog = new Dialog(ctx);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				WebView web = new WebView(ctx);
				web.getSettings().setJavaScriptEnabled(true);
				web.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Only the callback redirect is intercepted; any other URL loads in the
						// WebView as usual.
						if (!url.startsWith(TWITTER_CALLBACK))
							return false;
						dialog.dismiss();
						// A redirect without oauth_verifier is reported as a cancelled sign-in.
						String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
						if (verifier != null)
							new TokenGet(ctx, flag).execute(verifier);
						else
							showAlertGen(ctx, "Twitter sign-in was cancelled.");
						return true;
					}
				});
				web.loadUrl(url);
				// Sized like the guide pager: 90% by 80% of the stored screen size.
				dialog.setContentView(web, new ViewGroup.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.9), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.8)));
				if (ctx instanceof Activity)
					dialog.show();
			}
		}
	}
}
