/*
 * Each task sends one HTTP request, and its integer code picks the branch of handle() that takes
 * the reply. All public constructors pass through one private constructor. handle() writes
 * SharePrefs and ArrayHelper storage, the static lists here and the LormetroUIbuilder layout.
 * Several branches start more work: sign-in, interest changes and profile updates call requestAds,
 * whose code 6 reply storeAds saves before it starts the lock screen service. The static fields
 * are shared with other screens and are written in onPostExecute, on the UI thread.
 */
package com.lormetro.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.AQuery;
import com.facebook.Session;
import com.lormetro.LormetroApplication;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.lock.LockScreen;
import com.lormetro.lock.LockscreenService;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.ui.Points;
import com.lormetro.ui.Profile;
import com.lormetro.ui.Rewards;
import com.lormetro.ui.Signup;
import com.lormetro.ui.StartScreen;
import com.lormetro.utils.LormetroUtility;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the server per instance, identified by its request code. The request runs in
 * doInBackground; the envelope {"success","message","data"} is handled on the UI thread in
 * onPostExecute, switching on the code.
 */
public class LormetroApi extends AsyncTask<Void, Void, String> {

	public static boolean debugOn = false;
	/**
	 * Comma list of the iAdId values from the last ad reply, rebuilt from empty on every storeAds
	 * call.
	 */
	public static String adsid = "";
	/**
	 * Service banner image and link URLs, kept index-aligned; storeAds refills them and also saves
	 * both through ArrayHelper.
	 */
	public static ArrayList<String> slideListImg = new ArrayList<String>(), slideListUrl = new ArrayList<String>();
	/**
	 * Distinct iCatId values of the rewards in first-seen order, built by code 9 alongside
	 * rewardObjectsList.
	 */
	public static ArrayList<String> catNameList = new ArrayList<String>();
	public static ArrayList<JSONObject> rewardObjectsList = new ArrayList<JSONObject>();
	/**
	 * The signed-in user's values, set by storeUser and set back to null by logout.
	 */
	public static String password, email, age, logingender;
	// set by the (Context) constructor; getAddImgUrl has no Context parameter
	static Context adsContext;

	/**
	 * tag is a route marker: code 1 reads "beforeLogin" and code 11 reads "YES". extraInt is an
	 * id, and code 7 uses it as the interest to remove.
	 */
	private String url, tag;
	private int code, extraInt;
	/**
	 * Request body; null makes doInBackground send a plain GET.
	 */
	private HttpEntity entity;
	private Context ctx;
	/**
	 * showAlerts lets failures show an alert even when no progress dialog was shown, both in
	 * onPostExecute and in code 9.
	 */
	private boolean showProgress, showAlerts;

	/**
	 * Only records the Context in adsContext for getAddImgUrl; no request fields are set.
	 */
	public LormetroApi(Context ctx) {
		adsContext = ctx;
	}

	public LormetroApi(String url, int code, HttpEntity entity, Context ctx, boolean showProgress) {
		this(url, code, entity, ctx, showProgress, false, false, 0, null);
	}

	public LormetroApi(String url, int code, Context ctx, HttpEntity entity, boolean showProgress) {
		this(url, code, entity, ctx, showProgress, false, false, 0, null);
	}

	/**
	 * This form sets isGet, so no body is sent and the interest id goes into extraInt.
	 */
	public LormetroApi(String url, int code, Context ctx, int interestId, boolean showProgress) {
		this(url, code, null, ctx, showProgress, true, false, interestId, null);
	}

	public LormetroApi(String url, int code, HttpEntity entity, Context ctx, boolean showProgress, String tag) {
		this(url, code, entity, ctx, showProgress, false, false, 0, tag);
	}

	public LormetroApi(String url, int code, HttpEntity entity, Context ctx, boolean showProgress, int adId) {
		this(url, code, entity, ctx, showProgress, false, false, adId, null);
	}

	/**
	 * extra is ignored, and with isGet true the private constructor drops any entity.
	 */
	public LormetroApi(String url, int code, HttpEntity entity, Context ctx, boolean showProgress, boolean isGet, Object extra) {
		this(url, code, entity, ctx, showProgress, isGet, false, 0, null);
	}

	public LormetroApi(String url, int code, Object entity, Context ctx, boolean showProgress, boolean isGet, boolean showAlerts, Object extra) {
		this(url, code, entity, ctx, showProgress, isGet, showAlerts, 0, null);
	}

	/** changeFlag: "YES", "NOPFCHANGE" or "NO" (code 11 reads "YES"). */
	public LormetroApi(String url, int code, HttpEntity entity, Context ctx, boolean showProgress, boolean isGet, int extraInt, String changeFlag) {
		this(url, code, entity, ctx, showProgress, isGet, false, extraInt, changeFlag);
	}

	/**
	 * isAdsUpdate and extra are not stored. requestAds uses this form with isGet true.
	 */
	public LormetroApi(String url, int code, Object entity, Context ctx, boolean showProgress, boolean isGet, boolean showAlerts, boolean isAdsUpdate, Object extra) {
		this(url, code, entity, ctx, showProgress, isGet, showAlerts, 0, null);
	}

	public LormetroApi(String url, int code, Object entity, Context ctx, boolean showProgress, boolean isGet, boolean showAlerts, Object extra, String s1, String s2) {
		this(url, code, entity, ctx, showProgress, isGet, showAlerts, 0, null);
	}

	private LormetroApi(String url, int code, Object entity, Context ctx, boolean showProgress, boolean isGet, boolean showAlerts, int extraInt, String tag) {
		this.url = url;
		this.code = code;
		// A body is kept only when isGet is false and the object is an HttpEntity, so a GET never
		// writes output. For example, requestAds passes null with isGet true, which gives entity
		// null.
		this.entity = !isGet && entity instanceof HttpEntity ? (HttpEntity) entity : null;
		this.ctx = ctx;
		this.showProgress = showProgress;
		this.showAlerts = showAlerts;
		this.extraInt = extraInt;
		this.tag = tag;
	}

	@Override
	protected void onPreExecute() {
		// A loading dialog needs an Activity window, so other contexts, such as a service, skip
		// it.
		if (showProgress && ctx instanceof Activity)
			LormetroUtility.getLoadingDialog(ctx);
	}

	/** GET without a body; with one, PUT for Users/{id} and Ads/{id}, POST otherwise. Null on failure. */
	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (entity != null) {
				// A URL ending in /api/Users/42 matches and goes as PUT. /api/Users/ and
				// /api/Userinterests/ do not match, because the id segment must be non-empty and
				// last, so those are sent as POST.
				c.setRequestMethod(url.matches(".*/(Users|Ads)/[^/?]+") ? "PUT" : "POST");
				c.setDoOutput(true);
				// StringEntity bodies are labelled as JSON; any other entity supplies its own
				// content type.
				c.setRequestProperty("Content-Type", entity instanceof StringEntity ? "application/json" : entity.getContentType().getValue());
				OutputStream out = c.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			// Status 400 and above reads the error stream, so the server's JSON envelope still
			// reaches onPostExecute, where success false leads to the failure branch.
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			// The \A delimiter makes the Scanner return the whole stream as one token. An empty
			// body gives "", which then fails to parse as JSON.
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String result = s.hasNext() ? s.next() : "";
			c.disconnect();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Null makes the parse in onPostExecute fail, so its catch shows the network alert
			// when progress or alerts are on.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (showProgress)
			LormetroUtility.dismissProgressDialog(ctx);
		// The flag is cleared before parsing, so it drops even when the reply cannot be read.
		if (code == 6)
			LockScreen.isUpdateInProgress = false;
		try {
			JSONObject r = new JSONObject(result);
			// A missing or non-object data becomes an empty object, so opt calls on it need no
			// null checks. getJSONObject on it still throws and lands in the catch below.
			JSONObject data = r.optJSONObject("data") != null ? r.optJSONObject("data") : new JSONObject();
			handle(result, r.optBoolean("success"), r.optString("message"), data);
		} catch (Exception e) {
			e.printStackTrace();
			if (showProgress || showAlerts)
				LormetroUtility.showAlertGen(ctx, "Please check the network connection.");
		}
	}

	/**
	 * Each case checks the success flag. On failure it shows an alert, with the server message
	 * first and fixed text as the fallback. On success it updates stored state and the screen.
	 * Exceptions from get lookups propagate to the catch in onPostExecute.
	 */
	private void handle(String result, boolean ok, String msg, JSONObject data) throws Exception {
		switch (code) {
		case 1:
			if (!ok)
				break;
			// The whole raw reply is stored so Profile can rebuild the interest catalogue from it.
			new SharePrefs(ctx).putInSP("interestsString", result);
			Profile.getInterestsFromStoredResp(ctx);
			// from the lock screen's "profile" ad: open the profile as its other branch does
			if (!"beforeLogin".equals(tag)) {
				LormetroUIbuilder.redirectToProfile = true;
				Intent i = new Intent(ctx, LormetroUIbuilder.class);
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				ctx.startActivity(i);
			}
			break;
		case 2:
		case 3:
			if (!ok) {
				alert(msg, code == 3 ? "Invalid email or password" : "Registration failed. Please try again.");
				break;
			}
			JSONObject user = data.getJSONObject("user");
			// Code 2 is registration, so storeUser also sets newUser.
			storeUser(user, code == 2);
			// The service starts on every sign-in. requestAds returns at once if storeUser saved
			// no interests.
			ctx.startService(new Intent(ctx, LockscreenService.class));
			requestAds(ctx);
			// Reads the list storeUser may just have saved, so it matches the server's record when
			// the reply carried interests.
			boolean hasInterests = new ArrayHelper(ctx).getArray("intIdsForWidget").size() > 0;
			// Facebook sign-in (not its second pass from Signup3): the sign-up pages, prefilled,
			// unless the account is already complete
			if (code == 2 && LormetroUIbuilder.facebookUserSignup && !LormetroUIbuilder.whereWeAre.equals("signup3")
					&& !(hasInterests && !user.optString("iMobile").equals(""))) {
				LormetroUIbuilder.whereWeAre = "signup1";
				LormetroUIbuilder.grandLayout.removeAllViews();
				LormetroUIbuilder.grandLayout.addView(new Signup().getSignup1(ctx, true));
			} else if (hasInterests) {
				// A user with saved interests lands on the points page (header 1); a user with
				// none lands on the profile page (header 3).
				showPage(Points.getPoints(ctx, 80), 1, "points");
			} else {
				showPage(Profile.getProfile(ctx, false), 3, "profile");
				if (code == 2)
					Points.confirmReferral(ctx);
			}
			break;
		case 16:
			alert(msg, ok ? "Your password has been sent to your email" : "Email not registered");
			break;
		case 4:
			if (!ok) {
				alert(msg, "Interests could not be saved. Please try again.");
				break;
			}
			// The server's interest list replaces the saved one instead of merging with it, and
			// selectedInterests is cleared so the next pick starts empty.
			saveInterests(list(data.getJSONArray("interests")));
			LormetroUIbuilder.selectedInterests.clear();
			requestAds(ctx);
			showPage(Points.getPoints(ctx, 80), 1, "points");
			alert(msg, "Interests saved successfully");
			break;
		case 7:
			if (!ok) {
				alert(msg, "Interest could not be removed. Please try again.");
				break;
			}
			ArrayList<String> ids = new ArrayHelper(ctx).getArray("intIdsForWidget");
			// String.valueOf makes this remove(Object), which drops the first exact text match;
			// passing the int itself would remove by index.
			ids.remove(String.valueOf(extraInt));
			saveInterests(ids);
			requestAds(ctx);
			showPage(Profile.getProfile(ctx, false), 3, "profile");
			break;
		case 11:
			// Cleared before the success check, so a failed update also resets the change flag.
			Profile.isProfileOthersChanged = false;
			if (!ok) {
				alert(msg, "Profile update failed. Please try again.");
				break;
			}
			storeUser(data.getJSONObject("user"), false);
			// Profile skips code 4 when it sends code 11, so the picked interests go now
			if ("YES".equals(tag) && !LormetroUIbuilder.selectedInterests.isEmpty()) {
				JSONObject j = new JSONObject();
				j.put("iInterestId", LormetroUIbuilder.selectedInterests.toString());
				j.put("iUserId", new SharePrefs(ctx).getFromSP("userId"));
				j.put("vcCountry", new SharePrefs(ctx).getFromSP("userCountry"));
				// The follow-up code 4 task saves the interests, requests ads, shows the points
				// page and shows its own alert. The break skips the requestAds and alert below.
				new LormetroApi(Constants.commUrl + "Userinterests/", 4, new StringEntity(j.toString()), ctx, true).execute();
				LormetroUIbuilder.selectedInterests.clear();
				break;
			}
			if ("YES".equals(tag))
				requestAds(ctx);
			// Outside sign-up the user sees a confirmation. Inside sign-up the flow moves on to
			// points or profile, as it does after login.
			if (!LormetroUIbuilder.whereWeAre.startsWith("signup"))
				alert(msg, "Profile updated successfully");
			else if (new ArrayHelper(ctx).getArray("intIdsForWidget").size() > 0)
				showPage(Points.getPoints(ctx, 80), 1, "points");
			else
				showPage(Profile.getProfile(ctx, false), 3, "profile");
			break;
		case 10:
			if (!ok) {
				alert(msg, "Image upload failed.");
				break;
			}
			LormetroUIbuilder.profilePicImageUrl = data.optString("vcImage");
			new SharePrefs(ctx).putInSP("userImg", LormetroUIbuilder.profilePicImageUrl);
			// profileImg is null when the profile page was never built. The URL is stored either
			// way.
			if (LormetroUIbuilder.profileImg != null)
				new AQuery(ctx).id(LormetroUIbuilder.profileImg).image(LormetroUIbuilder.profilePicImageUrl);
			alert(msg, "Profile picture updated");
			break;
		case 6:
			// Stored only on success; onPostExecute has already cleared isUpdateInProgress.
			if (ok)
				storeAds(data);
			break;
		case 8:
		case 18:
		case 21:
		case 30:
			if (!ok)
				break;
			// These codes only report updated points and swiped days. Code 30 can also ask for
			// fresh ads through data.refresh.
			points(data);
			if (code == 30 && data.optBoolean("refresh"))
				requestAds(ctx);
			break;
		case 9:
			if (!ok) {
				if (showAlerts)
					alert(msg, "No rewards available");
				break;
			}
			// Both lists are cleared first so each reply replaces the previous one. catNameList
			// keeps one entry per category id: rewards with iCatId 2, 5, 2 give [2, 5].
			rewardObjectsList.clear();
			catNameList.clear();
			JSONArray rewards = data.optJSONArray("rewards") != null ? data.optJSONArray("rewards") : new JSONArray();
			for (int i = 0; i < rewards.length(); i++) {
				rewardObjectsList.add(rewards.getJSONObject(i));
				if (!catNameList.contains(rewards.getJSONObject(i).optString("iCatId")))
					catNameList.add(rewards.getJSONObject(i).optString("iCatId"));
			}
			points(data);
			// With alerts off, an empty list still shows the rewards page, just empty.
			if (rewardObjectsList.isEmpty() && showAlerts) {
				alert("", "No rewards available");
				break;
			}
			showPage(Rewards.getRewards(ctx), 2, "rewards");
			// the "spend" ad: open that reward's terms page over the list
			if (!"".equals(LockScreen.rewardIdtoberedirected)) {
				Rewards.aq = new AQuery(ctx);
				LormetroUIbuilder.actionWhenRedirectToReward(ctx);
				LockScreen.rewardIdtoberedirected = "";
			}
			break;
		case 13:
			if (!ok) {
				alert(msg, "Redemption failed. Please try again.");
				break;
			}
			// The server message is stored as rewardDiscr and is also passed to getRedeemedReward.
			new SharePrefs(ctx).putInSP("rewardDiscr", msg);
			points(data);
			showPage(Rewards.getRewards(ctx), 2, "rewards");
			Rewards.getRedeemedReward(ctx, msg);
			break;
		case 22:
			if (!ok) {
				alert(msg, "Your message could not be sent. Please try again.");
				break;
			}
			// The saved draft of the contact form is cleared only after the server accepts the
			// message.
			new SharePrefs(ctx).putInSP("reportSubject", "");
			new SharePrefs(ctx).putInSP("reportDescr", "");
			if (LormetroUtility.dialog != null)
				LormetroUtility.dialog.dismiss();
			alert(msg, "Thank you for contacting us.");
			break;
		case 31:
			if (!ok) {
				alert("", "Logout failed. Please check your network");
				break;
			}
			logout();
			break;
		case 39:
			if (ok)
				points(data);
			// An alert shows in both outcomes; points change only on success.
			alert(msg, ok ? "Promo-code applied" : "Invalid promo-code");
			break;
		case 50:
			if (ok)
				points(data);
			alert(msg, ok ? "You have entered the competition." : "Your entry could not be made. Please try again.");
			break;
		case 46:
			if (!ok) {
				alert(msg, "Please try again.");
				break;
			}
			share(data.optString("vcContent"));
			break;
		default:
			// 29, 35, 40, 45, 47: nothing to show
			break;
		}
	}

	private void alert(String msg, String fallback) {
		// msg is never null here, because optString returns "" for a missing key.
		LormetroUtility.showAlertGen(ctx, msg.equals("") ? fallback : msg);
	}

	/** Builds the page first (it makes the header), then footer at 0 and page at 1. */
	private void showPage(View page, int header, String where) {
		LormetroUIbuilder.grandLayout.removeAllViews();
		// removeAllViews detaches the footer if grandLayout held it, so the footer goes back first
		// and the page can take index 1.
		if (LormetroUIbuilder.mainFooterLayout.getParent() == null)
			LormetroUIbuilder.grandLayout.addView(LormetroUIbuilder.mainFooterLayout, LormetroUIbuilder.mainFootLp);
		LormetroUIbuilder.grandLayout.addView(page, 1);
		LormetroUIbuilder.showHeaderSelection(header, ctx);
		LormetroUIbuilder.whereWeAre = where;
	}

	/** The server's user record into SP (userName plain, gender lower case). */
	private void storeUser(JSONObject u, boolean registered) throws JSONException {
		new SharePrefs(ctx).putInSP("userId", u.optString("iUserId"));
		new SharePrefs(ctx).putInSPKAlive("userIdForKeepAlive", u.optString("iUserId"));
		new SharePrefs(ctx).putInSP("userName", u.optString("vcUserName"));
		new SharePrefs(ctx).putInSP("vcUserName", u.optString("vcUserName"));
		// userEmail prefers vcEmail and uses vcUserEmail only when vcEmail is empty or missing.
		new SharePrefs(ctx).putInSP("userEmail", u.optString("vcEmail").equals("") ? u.optString("vcUserEmail") : u.optString("vcEmail"));
		new SharePrefs(ctx).putInSP("userEmailAddress", u.optString("vcUserEmail"));
		new SharePrefs(ctx).putInSP("userPassword", u.optString("vcPassword"));
		new SharePrefs(ctx).putInSP("userMobilenum", u.optString("iMobile"));
		new SharePrefs(ctx).putInSP("userGender", u.optString("vcGender").toLowerCase(Locale.US));
		new SharePrefs(ctx).putInSP("userAge", u.optString("iAge"));
		// Country, lock frequency and daily service keep their earlier values when the reply
		// leaves them empty. The other fields are overwritten, with "" if missing.
		if (!u.optString("vcCountry").equals(""))
			new SharePrefs(ctx).putInSP("userCountry", u.optString("vcCountry"));
		// Points default to "0" only when iPoints is absent from the reply.
		new SharePrefs(ctx).putInSP("userPoints", u.optString("iPoints", "0"));
		new SharePrefs(ctx).putInSP("swipedDays", u.optString("iSwipedDays"));
		new SharePrefs(ctx).putInSP("userReferralCode", u.optString("vcReferralCode"));
		new SharePrefs(ctx).putInSP("userImg", u.optString("vcImage"));
		if (!u.optString("iAdLockFrequency").equals(""))
			new SharePrefs(ctx).putInSP("lockFreq", u.optString("iAdLockFrequency"));
		if (!u.optString("vcDailyService").equals(""))
			new SharePrefs(ctx).putInSP("servicetimings", u.optString("vcDailyService").toLowerCase(Locale.US));
		if (u.optJSONArray("interests") != null)
			saveInterests(list(u.getJSONArray("interests")));
		if (registered)
			new SharePrefs(ctx).putInSPBool("newUser", true);
		password = u.optString("vcPassword");
		// email and logingender are read back from prefs, so they equal the derived stored values:
		// the chosen email and the lower-cased gender.
		email = new SharePrefs(ctx).getFromSP("userEmail");
		age = u.optString("iAge");
		logingender = new SharePrefs(ctx).getFromSP("userGender");
	}

	private static ArrayList<String> list(JSONArray a) throws JSONException {
		ArrayList<String> l = new ArrayList<String>();
		// getString coerces elements to text, so [3,7] gives "3" and "7".
		for (int i = 0; i < a.length(); i++)
			l.add(a.getString(i));
		return l;
	}

	/** Saved interest ids: the array, and intsSelected as a plain comma list (pasted into [...]). */
	private void saveInterests(ArrayList<String> ids) {
		// For example, ids ["3","7"] are saved as an array and as "3,7", and requestAds wraps that
		// into [3,7] in its filter.
		new ArrayHelper(ctx).saveArray("intIdsForWidget", ids);
		new SharePrefs(ctx).putInSP("intsSelected", TextUtils.join(",", ids));
	}

	/** userPoints / swipedDays from data when present, shown on the Points page if it exists. */
	private void points(JSONObject data) {
		if (data.has("iPoints")) {
			new SharePrefs(ctx).putInSP("userPoints", data.optString("iPoints"));
			if (LormetroUIbuilder.pointsTextView != null)
				LormetroUIbuilder.pointsTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(Math.round(Float.parseFloat(data.optString("iPoints")))));
		}
		if (data.has("iSwipedDays")) {
			new SharePrefs(ctx).putInSP("swipedDays", data.optString("iSwipedDays"));
			if (LormetroUIbuilder.daysTextView != null)
				LormetroUIbuilder.daysTextView.setText(data.optString("iSwipedDays"));
		}
	}

	/** Code 6, with the filter LormetroUIbuilder.onCreate builds; only once interests exist. */
	public static void requestAds(Context ctx) {
		// Nothing is sent until a user id and a saved interest list exist, so the filter's
		// iInterestId array is never empty.
		if (new SharePrefs(ctx).getFromSP("userId").equals("") || new SharePrefs(ctx).getFromSP("intsSelected").equals(""))
			return;
		// The first request sends the current time stamp; later ones send the lastUpdate that
		// storeAds saved from the previous reply.
		String timeStamp = new SharePrefs(ctx).getFromSP("lastUpdate").equals("") ? LormetroUtility.getCurrentTimeStamp() : new SharePrefs(ctx).getFromSP("lastUpdate");
		// The filter is a JSON array of property/value objects. Interest ids go in as a bare
		// number list, like "value":[3,7]; every other field is added by prop as a quoted string.
		String filter = "[{\"property\":\"iInterestId\",\"value\":[" + new SharePrefs(ctx).getFromSP("intsSelected") + "]}"
				+ prop("vcCountry", new SharePrefs(ctx).getFromSP("userCountry")) + prop("iStatus", "1")
				+ prop("vcGender", new SharePrefs(ctx).getFromSP("userGender")) + prop("iAgeLimit", new SharePrefs(ctx).getFromSP("userAge"))
				+ prop("vcMake", new SharePrefs(ctx).getFromSPKAlive("make")) + prop("vcModel", new SharePrefs(ctx).getFromSPKAlive("model"))
				+ prop("vcVersion", new SharePrefs(ctx).getFromSPKAlive("version")) + prop("iUserId", new SharePrefs(ctx).getFromSP("userId"))
				+ prop("width", LormetroUtility.getWidth(ctx)) + prop("height", LormetroUtility.getHeight(ctx))
				+ prop("vcNearestCity", new SharePrefs(ctx).getFromSP("nearestCity")) + prop("vcTimeStamp", timeStamp)
				+ prop("vcNetworkStatus", LormetroUtility.checkNetworkStatus(ctx)) + prop("vcCarrier", new SharePrefs(ctx).getFromSPKAlive("opr")) + "]";
		// Sent as a GET with no body, progress or alerts. The filter is URL-encoded for the query
		// string, and share() decodes request URLs to read them.
		new LormetroApi(Constants.commUrl + "ads/?filter=" + URLEncoder.encode(filter), 6, null, ctx, false, true, false, true, null).execute();
	}

	private static String prop(String name, String value) {
		// Each call adds one comma-led element: prop("iStatus","1") gives
		// ,{"property":"iStatus","value":"1"}.
		return ",{\"property\":\"" + name + "\",\"value\":\"" + value + "\"}";
	}

	/** Code 6: the ads and their parallel lists, the services list, then the image download. */
	private void storeAds(JSONObject data) throws JSONException {
		JSONArray ads = data.optJSONArray("ads") != null ? data.optJSONArray("ads") : new JSONArray();
		ArrayList<String> adList = new ArrayList<String>(), redemptions = new ArrayList<String>(), themes = new ArrayList<String>(), images = new ArrayList<String>();
		// Rebuilt from empty, so ads with ids 4 and 9 give "4,9".
		adsid = "";
		// The four lists stay index-aligned with the ads. A missing redemption defaults to "false"
		// and a missing theme to "white", and each image keeps only its file name.
		for (int i = 0; i < ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			adList.add(ad.toString());
			redemptions.add(ad.optString("vcRedemption", "false"));
			themes.add(ad.optString("vcClockTheme", "white"));
			images.add(fileName(ad.optString("vcImage")));
			adsid += (i > 0 ? "," : "") + ad.optString("iAdId");
		}
		new ArrayHelper(ctx).saveArray("lockScreenAds", adList);
		new ArrayHelper(ctx).saveArray("redemptions", redemptions);
		new ArrayHelper(ctx).saveArray("clockTheme", themes);
		new ArrayHelper(ctx).saveArray("selectedIntUrl", images);
		slideListImg.clear();
		slideListUrl.clear();
		JSONArray services = data.optJSONArray("services") != null ? data.optJSONArray("services") : new JSONArray();
		for (int i = 0; i < services.length(); i++) {
			slideListImg.add(services.getJSONObject(i).optString("vcImage"));
			slideListUrl.add(services.getJSONObject(i).optString("vcUrl"));
		}
		new ArrayHelper(ctx).saveArray("slideListImg", slideListImg);
		new ArrayHelper(ctx).saveArray("slideListUrl", slideListUrl);
		new SharePrefs(ctx).putInSP("lastUpdate", data.optString("lastUpdate"));
		String selection = new SharePrefs(ctx).getFromSPS("gallerySelection");
		// A saved selection that is not a plain number, or that is past the new ad count, resets
		// to "0": "5" with three ads becomes "0".
		if (!selection.matches("\\d+") || Integer.parseInt(selection) >= adList.size())
			new SharePrefs(ctx).putInSPS("gallerySelection", "0");
		// The count is reset before LormetroUIbuilder.start runs.
		new SharePrefs(ctx).putHW("imagecount", 0);
		LormetroUIbuilder.start(ctx);
		LockScreen.noAdsToDispaly = adList.isEmpty();
		// With no ads, only noAdsToDispaly is set. With ads, the service starts only if it is not
		// already running.
		if (!adList.isEmpty() && !LormetroApplication.isMyServiceRunning(LockscreenService.class, ctx))
			ctx.startService(new Intent(ctx, LockscreenService.class));
	}

	/** Code 31: the user's data, ads and lists go; sizes, keep-alive values and the catalogue stay. */
	private void logout() {
		// Keys are blanked rather than removed, so checks against "" (such as the one in
		// requestAds) treat the user as signed out.
		for (String key : new String[] { "userId", "userName", "vcUserName", "userEmail", "userEmailAddress", "userPassword",
				"userMobilenum", "userGender", "userAge", "userPoints", "swipedDays", "userReferralCode", "intsSelected", "lastUpdate",
				"TwitterLogin", "lockFreq", "servicetimings", "userImg", "fullName", "email", "password", "telephone" })
			new SharePrefs(ctx).putInSP(key, "");
		for (String key : new String[] { "lockScreenAds", "redemptions", "clockTheme", "slideListImg", "slideListUrl", "intIdsForWidget", "selectedIntUrl" })
			new ArrayHelper(ctx).saveArray(key, new ArrayList<String>());
		rewardObjectsList.clear();
		catNameList.clear();
		slideListImg.clear();
		slideListUrl.clear();
		LormetroUIbuilder.selectedInterests.clear();
		LormetroUIbuilder.interestimages.clear();
		password = email = age = logingender = null;
		LormetroUIbuilder.updatepassword = "";
		ctx.stopService(new Intent(ctx, LockscreenService.class));
		// Any active session is closed and its token information cleared.
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		if (LormetroUIbuilder.mainFooterLayout.getChildAt(2) != null)
			LormetroUIbuilder.mainFooterLayout.removeViewAt(2);
		// The start page replaces everything, with header 0 and an empty whereWeAre.
		showPage(new StartScreen().getStartPage(ctx), 0, "");
	}

	/** Code 46: the text from the server, posted or handed to the app picked in the footer. */
	private void share(String text) throws Exception {
		LormetroUtility.shareMessage = text;
		// The request URL is decoded to read the filter it carried. An "fbshare" or "twshare"
		// marker in it picks the route before shareVia, the footer choice, is checked.
		String filter = URLDecoder.decode(url, "UTF-8");
		if (filter.contains("\"fbshare\"")) {
			LockScreen.flag = 1;
			LormetroUtility.poststatus(ctx, null);
		} else if (filter.contains("\"twshare\"")) {
			// When TwitterLogin is "true", PostTweet runs directly. Any other value, including the
			// "" that logout leaves, runs TokenGet instead.
			if (new SharePrefs(ctx).getFromSP("TwitterLogin").equals("true"))
				new LormetroUtility().new PostTweet(ctx, 1).execute();
			else
				new LormetroUtility().new TokenGet(ctx, 1).execute();
		} else if (LormetroUIbuilder.shareVia.equals("whatsapp")) {
			try {
				// setPackage limits the send to one app. If that app is missing, the catch shows
				// an alert.
				ctx.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp").putExtra(Intent.EXTRA_TEXT, text));
			} catch (ActivityNotFoundException e) {
				LormetroUtility.showAlertGen(ctx, "WhatsApp is not installed.");
			}
		} else if (LormetroUIbuilder.shareVia.equals("sms")) {
			// The sms: URI opens a messaging app with the text filled in through sms_body.
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")).putExtra("sms_body", text));
		} else {
			// Any other choice lets the user pick from every app that accepts plain text.
			ctx.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), "Share via"));
		}
	}

	/** Field key of ad number position in the stored lockScreenAds, "" when missing. */
	public static String getAddDetail(Context ctx, String key, int position) {
		try {
			// Any failure returns "", such as an out-of-range position or unparsable stored JSON.
			// Position 3 with two stored ads gives "".
			return new JSONObject(new ArrayHelper(ctx).getArray("lockScreenAds").get(position)).optString(key);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Like getAddDetail, with the Context kept by the (Context) constructor. vcImage is the absolute
	 * URL, except for "service1".."service4", which use it as a file name: its last path segment.
	 */
	public static String getAddImgUrl(String key, int position, String from) {
		String value = getAddDetail(adsContext, key, position);
		// From "service2", a value ending in /img/a.png gives a.png; from "service5", the full
		// value comes back.
		return from.matches("service[1-4]") ? fileName(value) : value;
	}

	private static String fileName(String url) {
		// With no slash, lastIndexOf is -1 and the whole string comes back. A trailing slash gives
		// "".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** "ad" or the ad's vcAdOrFeed; only "ad" is billed (codes 18, 21). */
	public static String getAdOrFeed(Context ctx, int position) {
		String value = getAddDetail(ctx, "vcAdOrFeed", position);
		return value.equals("") ? "ad" : value;
	}
}
