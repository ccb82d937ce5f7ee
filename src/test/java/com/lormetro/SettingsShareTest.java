package com.lormetro;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormetro.lock.LockScreen;
import com.lormetro.lock.LockscreenIntentReceiver;
import com.lormetro.lock.LockscreenService;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.SharePrefs;
import com.lormetro.ui.Report;
import com.lormetro.ui.Settings;
import com.lormetro.utils.LormetroUtility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J11 (settings), J12 (sharing the app), J18 (the notification alert), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsShareTest {

	@Before
	public void setUp() throws Exception {
		// Started before each test; the sign-in and every request below need it.
		TestServer.start();
		LormetroUIbuilder.interestimages.clear();
		LormetroUIbuilder.whereWeAre = "";
		// Both switch flags and the lock screen flags are static, so each test starts with
		// location off and no lock screen showing.
		Settings.switchOn = false;
		Settings.switchOn1 = false;
		LockscreenIntentReceiver.lockScreenShowing = false;
		LockScreen.incrementPosition = false;
	}

	@Test
	public void settingsStoreSendAndOpenWhatEachRowOffers() throws Exception {
		LormetroUIbuilder a = signIn();
		ShadowActivity started = shadowOf(a);
		LormetroUIbuilder.setImage.performClick();
		View page = LormetroUIbuilder.grandLayout.getChildAt(1);
		assertEquals("settings", LormetroUIbuilder.whereWeAre);

		// Counts the "lockfrequency" records first, because the request is sent asynchronously and
		// the wait below needs a baseline.
		int frequencies = count("lockfrequency");
		((ViewGroup) ((ViewGroup) find(page, "Unlock frequency").getParent()).getChildAt(1)).getChildAt(1).performClick();
		// The tapped option, the second one in the row beside "Unlock frequency", stores "2"
		// locally at once; the server record and the user's iAdLockFrequency follow later.
		assertEquals("2", new SharePrefs(a).getFromSP("lockFreq"));
		TestServer.waitFor(() -> count("lockfrequency") > frequencies);
		assertEquals("2", last("lockfrequency").optString("iAdLockFrequency"));
		assertEquals("2", TestServer.server.users.get(0).optString("iAdLockFrequency"));

		// The switch opens the deactivate dialog; box() picks the checkbox next to "8 hours".
		Settings.imageSwitch2.performClick();
		Dialog deactivate = ShadowDialog.getLatestDialog();
		box(deactivate, "8 hours").performClick();
		// After the dialog is cancelled, "deactivateTime" holds "8" and "deactivatedAt" holds a
		// timestamp.
		deactivate.cancel();
		assertEquals("8", new SharePrefs(a).getFromSP("deactivateTime"));
		assertFalse(new SharePrefs(a).getFromSP("deactivatedAt").isEmpty());

		// With location services off, turning the location switch on shows the "not enabled"
		// alert; its negative button sends "locationcancel" and the switch stays off.
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		int cancels = count("locationcancel");
		Settings.imageSwitch.performClick();
		AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.loc_services_not), shadowOf(location).getTitle().toString());
		location.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestServer.waitFor(() -> count("locationcancel") > cancels);
		assertFalse(Settings.switchOn);

		// Drains earlier started intents, so the next one read is the one that Rate us starts.
		clearStarted(started);
		row(page, "Rate us").performClick();
		assertEquals("market://details?id=com.lormetro", started.getNextStartedActivity().getDataString());
		row(page, "Terms and conditions").performClick();
		assertEquals("http://www.app-site.example/terms/", started.getNextStartedActivity().getDataString());

		// The new report will sit at this index of the server's reports list.
		int reports = TestServer.server.reports.size();
		row(page, "Contact Support").performClick();
		// The report dialog is held in a static field of LormetroUtility.
		Dialog report = LormetroUtility.dialog;
		((EditText) find(decor(report), "SUBJECT")).setText("Points missing");
		((EditText) find(decor(report), "DESCRIPTION")).setText("Yesterday's points are not shown.");
		find(decor(report), "SEND").performClick();
		TestServer.waitFor(() -> !report.isShowing());
		assertEquals("Points missing", TestServer.server.reports.get(reports).getString("subject"));
		// The report takes its email from the signed-in account.
		assertEquals("demo@example.com", TestServer.server.reports.get(reports).getString("email"));
		assertTrue(alerted("Thank you for contacting us. We will get back to you soon."));
		// The stored subject draft is cleared once the report has been sent.
		assertEquals("", new SharePrefs(a).getFromSP("reportSubject"));

		row(page, "Enter promo").performClick();
		assertNotNull(find(decor(ShadowDialog.getLatestDialog()), "PROMO-CODE"));
		ShadowDialog.getLatestDialog().dismiss();

		// Called with an empty argument, the value sent here is "Morning"; the later test shows a
		// stored "Always" going as "always".
		int timings = count("dayservices");
		Settings.sendDailyService(a, "");
		TestServer.waitFor(() -> count("dayservices") > timings);
		assertEquals("Morning", last("dayservices").optString("vcDailyService"));
		assertEquals("Morning", TestServer.server.users.get(0).optString("vcDailyService"));

		// the rows scroll, so Logout can be brought onto the screen
		TestServer.waitFor(() -> true);
		ScrollView rows = (ScrollView) first(page, ScrollView.class);
		// Scrolling by the full height of the content reaches the bottom, since ScrollView clamps
		// any larger offset.
		rows.scrollTo(0, rows.getChildAt(0).getHeight());
		int[] at = new int[2];
		row(page, "Logout").getLocationOnScreen(at);
		// Logout's bottom edge lies within the window's height, so the row is on screen.
		assertTrue(at[1] + row(page, "Logout").getHeight() <= a.getWindow().getDecorView().getHeight());
		row(page, "Logout").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming Logout clears "userId"; the wait is on that, after which the server status,
		// the cleared ads, the stopped LockscreenService and the return to the start page with
		// rewardBtn are checked.
		TestServer.waitFor(() -> new SharePrefs(a).getFromSP("userId").isEmpty());
		assertEquals("false", TestServer.server.users.get(0).optString("vcLoginStatus"));
		assertTrue(new ArrayHelper(a).getArray("lockScreenAds").isEmpty());
		assertEquals(LockscreenService.class.getName(), started.getNextStoppedService().getComponent().getClassName());
		// Passing a view rather than a class makes first() look for that exact view.
		assertSame(LormetroUIbuilder.rewardBtn, first(LormetroUIbuilder.grandLayout.getChildAt(1), LormetroUIbuilder.rewardBtn));
	}

	@Test
	public void eachShareIconPostsOrHandsOnTheServersTextForItsType() throws Exception {
		LormetroUIbuilder a = signIn();
		ShadowActivity started = shadowOf(a);
		// The footer's third child holds, as its second child, the icons in this order: Facebook,
		// Twitter, WhatsApp, SMS, more.
		ViewGroup icons = (ViewGroup) ((ViewGroup) LormetroUIbuilder.mainFooterLayout.getChildAt(2)).getChildAt(1);
		// The expected texts come from the "shareTexts" object in the seed file that the server
		// loads.
		JSONObject texts = new JSONObject(new String(java.nio.file.Files.readAllBytes(new java.io.File("stubs/data/seed.json").toPath()), "UTF-8")).getJSONObject("shareTexts");
		// Baselines for the three lists, which keep entries from earlier tests.
		int shares = TestServer.server.shares.size(), posts = com.facebook.Request.posts.size(), tweets = TestServer.server.tweets.size();

		icons.getChildAt(0).performClick();
		TestServer.waitFor(() -> com.facebook.Request.posts.size() > posts);
		// The Facebook post is the server's "fbshare" text followed by a space and a link.
		assertTrue(com.facebook.Request.posts.get(posts).startsWith(texts.getString("fbshare") + " http"));

		icons.getChildAt(1).performClick();
		// The Twitter icon opens a dialog with a WebView; authorize() completes the sign-in, after
		// which a tweet is posted and "TwitterLogin" is stored as "true".
		TestServer.waitFor(() -> web() != null);
		authorize(web());
		TestServer.waitFor(() -> TestServer.server.tweets.size() > tweets);
		assertTrue(TestServer.server.tweets.get(tweets).getString("text").startsWith(texts.getString("twshare")));
		assertEquals("true", new SharePrefs(a).getFromSP("TwitterLogin"));

		clearStarted(started);
		// Each icon is clicked in turn, and its started intent is taken before the next icon is
		// clicked.
		Intent whatsapp = shared(icons.getChildAt(2), started), sms = shared(icons.getChildAt(3), started), more = shared(icons.getChildAt(4), started);
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith(texts.getString("share")));
		assertEquals("sms:", sms.getDataString());
		// WhatsApp, SMS and the chooser all carry the same server "share" text.
		assertEquals(whatsapp.getStringExtra(Intent.EXTRA_TEXT), sms.getStringExtra("sms_body"));
		assertEquals(Intent.ACTION_CHOOSER, more.getAction());
		assertEquals(whatsapp.getStringExtra(Intent.EXTRA_TEXT), ((Intent) more.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// Every icon asked the server for its text, giving five requests in icon order, with
		// "share" used for the last three.
		List<JSONObject> asked = TestServer.server.shares.subList(shares, shares + 5);
		assertEquals("[fbshare, twshare, share, share, share]", types(asked));
	}

	@Test
	public void aPushShowsItsMessageAndOkOpensTheApp() throws Exception {
		Robolectric.buildActivity(LormetroUIbuilder.class).setup();
		Intent push = new Intent().putExtra("message", "Double points on every unlock today!");
		// The push intent is handed straight to onHandleIntent, and the activity that the service
		// starts is then built from that intent.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, push).create().get();
		service.onHandleIntent(push);
		DialogActivity alert = Robolectric.buildActivity(DialogActivity.class, shadowOf(service).getNextStartedActivity()).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TestServer.waitFor(() -> true);
		// A width above zero shows that the message was laid out in the alert, not just set.
		assertTrue(find(decor(dialog), "Double points on every unlock today!").getWidth() > 0);

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> alert.isFinishing());
		Intent app = shadowOf(alert).getNextStartedActivity();
		assertEquals(LormetroUIbuilder.class.getName(), app.getComponent().getClassName());
		// The flags must be exactly these three, so that the app opens as a new task with no
		// history.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY, app.getFlags());
	}

	@Test
	public void withoutItsExtraTheAlertShowsTheLastPushAndAPushWithoutMessageShowsNothing() throws Exception {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		service.onHandleIntent(new Intent().putExtra("message", "Your reward is ready"));
		// A push without "message" starts nothing, so only one started activity is queued.
		service.onHandleIntent(new Intent().putExtra("other", "x"));
		assertNotNull(shadowOf(service).getNextStartedActivity());
		assertNull(shadowOf(service).getNextStartedActivity());
		// With no message extra, the alert opened from a notification shows the last pushed
		// message.
		Robolectric.buildActivity(DialogActivity.class, new Intent().putExtra("from", "notification")).setup();
		assertTrue(alerted("Your reward is ready"));
	}

	@Test
	public void deactivationKeepsTheLockScreenAwayForItsHoursOrUntilSwitchedBackOn() throws Exception {
		LormetroUIbuilder a = signIn();
		// Waits for "lockScreenAds" to be filled before any lock screen check.
		TestServer.waitFor(() -> !new ArrayHelper(a).getArray("lockScreenAds").isEmpty());
		LormetroUIbuilder.setImage.performClick();
		View page = LormetroUIbuilder.grandLayout.getChildAt(1);
		((ViewGroup) ((ViewGroup) find(page, "Unlock frequency").getParent()).getChildAt(1)).getChildAt(0).performClick();
		// With the first frequency option chosen, the switch sets a one-hour deactivation, so a
		// screen-off shows no lock screen.
		Settings.imageSwitch2.performClick();
		box(ShadowDialog.getLatestDialog(), "1 hour").performClick();
		ShadowDialog.getLatestDialog().cancel();
		assertFalse(screenOffShowsLock());

		// A "deactivatedAt" two hours back (7,200,000 ms) is past the one-hour limit, so the next
		// screen-off shows the lock screen and clears "deactivateTime".
		String twoHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis() - 2 * 3600 * 1000L));
		new SharePrefs(a).putInSP("deactivatedAt", twoHoursAgo);
		assertTrue(screenOffShowsLock());
		assertEquals("", new SharePrefs(a).getFromSP("deactivateTime"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Settings.imageSwitch2.performClick();
		// "Deactivate" stores "0", which keeps the lock screen away until the switch is tapped
		// again; that tap toasts and brings the lock screen back.
		box(ShadowDialog.getLatestDialog(), "Deactivate").performClick();
		ShadowDialog.getLatestDialog().cancel();
		assertEquals("0", new SharePrefs(a).getFromSP("deactivateTime"));
		assertFalse(screenOffShowsLock());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Settings.imageSwitch2.performClick();
		assertEquals("Activated Lormetro", ShadowToast.getTextOfLatestToast());
		assertTrue(screenOffShowsLock());
	}

	/** A stored deactivation is switched back on by a tap; a stored "Always" is sent as always; Rate us with no store alerts. */
	@Test
	public void storedSettingsDecideWhatIsSentAndRateUsWithoutAStoreAlerts() throws Exception {
		LormetroUIbuilder a = signIn();
		// With a deactivation already stored, the switch reactivates at once instead of opening
		// the dialog, and clears "deactivateTime".
		new SharePrefs(a).putInSP("deactivateTime", "4");
		LormetroUIbuilder.setImage.performClick();
		Settings.imageSwitch2.performClick();
		assertEquals("Activated Lormetro", ShadowToast.getTextOfLatestToast());
		assertEquals("", new SharePrefs(a).getFromSP("deactivateTime"));

		// A stored "Always" is sent in lowercase as "always".
		new SharePrefs(a).putInSP("servicetimings", "Always");
		int timings = count("dayservices");
		Settings.sendDailyService(a, "");
		TestServer.waitFor(() -> count("dayservices") > timings);
		assertEquals("always", last("dayservices").optString("vcDailyService"));
		synchronized (TestServer.server) { // as seeded, for the other tests
			TestServer.server.users.get(0).put("vcDailyService", "morning");
		}

		// checkActivities(true) makes starting an activity that nothing resolves throw, so Rate us
		// meets no store and alerts instead.
		shadowOf(a.getApplication()).checkActivities(true);
		row(LormetroUIbuilder.grandLayout.getChildAt(1), "Rate us").performClick();
		assertTrue(alerted("No app store is installed."));
	}

	@Test
	public void aReportTakesTheAccountEmailWhenTheStoredAddressIsNull() throws Exception {
		LormetroUIbuilder a = signIn();
		// The literal text "null" is stored as the address; the report still carries the account's
		// email.
		new SharePrefs(a).putInSP("userEmailAddress", "null");
		int reports = TestServer.server.reports.size();
		LormetroUtility.getDialogView(a, new Report(a).getReport());
		((EditText) find(decor(LormetroUtility.dialog), "SUBJECT")).setText("Points missing");
		((EditText) find(decor(LormetroUtility.dialog), "DESCRIPTION")).setText("Not shown.");
		find(decor(LormetroUtility.dialog), "SEND").performClick();
		TestServer.waitFor(() -> TestServer.server.reports.size() > reports);
		assertEquals("demo@example.com", TestServer.server.reports.get(reports).getString("email"));
	}

	@Test
	public void aReportWithAMissingFieldIsNotSentAndOneTheServerRefusesIsKept() throws Exception {
		// Built without signing in, so there is no user name.
		LormetroUIbuilder a = Robolectric.buildActivity(LormetroUIbuilder.class).setup().get();
		int reports = TestServer.server.reports.size();
		LormetroUtility.getDialogView(a, new Report(a).getReport());
		View form = decor(LormetroUtility.dialog);
		find(form, "SEND").performClick();
		find(form, "SEND").performClick();
		// Subject is checked before description, and each missing field only toasts; the server's
		// report count stays unchanged.
		assertEquals("Please enter subject", ShadowToast.getTextOfLatestToast());
		((EditText) find(form, "SUBJECT")).setText("App crashes");
		find(form, "SEND").performClick();
		assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
		assertEquals(reports, TestServer.server.reports.size());

		// signed out there is no user name: the server refuses, the form and its draft stay
		((EditText) find(form, "DESCRIPTION")).setText("It closes when I open rewards.");
		find(form, "SEND").performClick();
		// The refusal arrives asynchronously, so the test waits for the alert before asserting it.
		TestServer.waitFor(() -> alerted("Please fill in all the fields"));
		assertTrue(alerted("Please fill in all the fields"));
		assertEquals(reports, TestServer.server.reports.size());
		assertTrue(LormetroUtility.dialog.isShowing());
		// The refused report keeps its subject stored as a draft under "reportSubject".
		assertEquals("App crashes", new SharePrefs(a).getFromSP("reportSubject"));
	}

	@Test
	public void aStoredTwitterTokenPostsAtOnceAndACancelledSignInPostsNothing() throws Exception {
		LormetroUIbuilder a = signIn();
		View twitter = ((ViewGroup) ((ViewGroup) LormetroUIbuilder.mainFooterLayout.getChildAt(2)).getChildAt(1)).getChildAt(1);
		int tweets = TestServer.server.tweets.size();
		twitter.performClick();
		TestServer.waitFor(() -> web() != null);
		WebView web = web();
		// A "denied" redirect cancels the sign-in: an alert shows and "TwitterLogin" stays empty.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "lormetro://twitter?denied=1");
		TestServer.waitFor(() -> alerted("Twitter sign-in was cancelled."));
		assertTrue(alerted("Twitter sign-in was cancelled."));
		assertEquals("", new SharePrefs(a).getFromSP("TwitterLogin"));

		twitter.performClick();
		TestServer.waitFor(() -> web() != null);
		authorize(web());
		TestServer.waitFor(() -> TestServer.server.tweets.size() > tweets);
		// Once signed in, a tap posts straight away without a dialog, so two taps add exactly two
		// tweets.
		twitter.performClick();
		TestServer.waitFor(() -> TestServer.server.tweets.size() > tweets + 1);
		assertEquals(tweets + 2, TestServer.server.tweets.size());
	}

	// ============ helpers ============

	/** Signs in demo@example.com on the email login page, as a user does from the start page. */
	static LormetroUIbuilder signIn() throws Exception {
		// Eight interest images mean the start page has loaded.
		LormetroUIbuilder a = Robolectric.buildActivity(LormetroUIbuilder.class).setup().get();
		TestServer.waitFor(() -> LormetroUIbuilder.interestimages.size() == 8);
		// Reward, then Login, leads to the email login page.
		LormetroUIbuilder.rewardBtn.performClick();
		LormetroUIbuilder.loginBtn.performClick();
		((EditText) find(LormetroUIbuilder.grandLayout, "EMAIL")).setText("demo@example.com");
		((EditText) find(LormetroUIbuilder.grandLayout, "PASSWORD")).setText("demo123");
		find(LormetroUIbuilder.grandLayout, "Login").performClick();
		TestServer.waitFor(() -> LormetroUIbuilder.whereWeAre.equals("points"));
		// The demo account is user "1" on the server.
		assertEquals("1", new SharePrefs(a).getFromSP("userId"));
		return a;
	}

	/** Lets the stub's authorize endpoint answer, and hands its redirect to the dialog's WebViewClient. */
	static void authorize(WebView web) throws Exception {
		// Asks the authorize URL directly without following redirects and hands the Location
		// header to the dialog's client; the assertion requires the client to take it over.
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location")));
	}

	/** A screen-off on a fresh receiver; true when it starts the lock screen. */
	static boolean screenOffShowsLock() {
		Application app = RuntimeEnvironment.getApplication();
		// Drains the queue so that the only intent read afterwards is the one the receiver starts.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		new LockscreenIntentReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
		Intent next = shadowOf(app).getNextStartedActivity();
		// True only when the next started activity is LockScreen; no start at all gives false.
		return next != null && next.getComponent().getClassName().equals(LockScreen.class.getName());
	}

	static Intent shared(View icon, ShadowActivity started) throws Exception {
		icon.performClick();
		// Peeks while waiting, so the intent stays queued for getNextStartedActivity to return.
		TestServer.waitFor(() -> started.peekNextStartedActivity() != null);
		return started.getNextStartedActivity();
	}

	static void clearStarted(ShadowActivity started) {
		while (started.getNextStartedActivity() != null)
			;
	}

	static WebView web() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null while no dialog exists or the latest one is closed, so waiting for a non-null
		// result waits for the sign-in dialog.
		return d == null || !d.isShowing() ? null : (WebView) first(decor(d), WebView.class);
	}

	/** The latest alert is showing this text. */
	static boolean alerted(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only the latest alert is checked, and only while it is showing.
		return d != null && d.isShowing() && find(decor(d), text) != null;
	}

	static View decor(Dialog d) {
		return d.getWindow().getDecorView();
	}

	static View row(View page, String label) {
		ViewGroup row = (ViewGroup) find(page, label).getParent();
		// The last child in the label's row is the control that is clicked.
		return row.getChildAt(row.getChildCount() - 1);
	}

	static View box(Dialog d, String label) {
		// The first child beside the label is its checkbox.
		return ((ViewGroup) find(decor(d), label).getParent()).getChildAt(0);
	}

	static int count(String resource) {
		List<JSONObject> l = TestServer.server.records.get(resource);
		// A resource with no records yet counts as 0.
		return l == null ? 0 : l.size();
	}

	static JSONObject last(String resource) {
		List<JSONObject> l = TestServer.server.records.get(resource);
		// An empty object when nothing is recorded, so optString returns "".
		return l == null ? new JSONObject() : l.get(l.size() - 1);
	}

	static String types(List<JSONObject> l) {
		StringBuilder s = new StringBuilder();
		for (JSONObject o : l)
			s.append(s.length() == 0 ? "" : ", ").append(o.optString("vcType"));
		return "[" + s + "]";
	}

	/** The first view whose text (trimmed) or hint is the given one. */
	static View find(View v, String text) {
		// Depth-first; a TextView with no hint yields the string "null", so a search for "null"
		// could match it.
		if (v instanceof TextView && (text.equals(((TextView) v).getText().toString().trim()) || text.equals(String.valueOf(((TextView) v).getHint()))))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The first view that is an instance of the class, or the view itself. */
	static View first(View v, Object typeOrView) {
		// && binds tighter than ||: the view itself matches, or the argument is a class the view
		// is an instance of.
		if (typeOrView == v || typeOrView instanceof Class && ((Class<?>) typeOrView).isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = first(((ViewGroup) v).getChildAt(i), typeOrView);
				if (f != null)
					return f;
			}
		return null;
	}
}
