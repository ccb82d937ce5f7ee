/*
 * Robolectric tests for the lock screen: when LockscreenIntentReceiver shows it after screen-off
 * or boot, how dragging the unlock circle onto targets acts on the shown ad, and how the ad
 * rotation advances and refreshes. Tests either sign in through TestServer or store the
 * preferences and ad arrays directly. They then broadcast screen events, build the LockScreen that
 * was started, and drive its onTouch with synthetic events. setUp snapshots the server's users and
 * records, and restoreServer puts them back, so that sent() counts only the requests made during
 * the current test.
 */
package com.lormetro;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.Request;
import com.lormetro.api.LormetroApi;
import com.lormetro.lock.LockScreen;
import com.lormetro.lock.LockscreenIntentReceiver;
import com.lormetro.lock.LockscreenService;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.SharePrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J13 (the lock screen shown on screen-off and boot) and J14 (the lock screen's drags, keys and ad rotation). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {

	// where the circle's top-left corner is dropped, as fractions of the stored width and height
	static final float[] UNLOCK = { 0.6f, 0.85f }, DOLLAR = { 0.05f, 0.85f }, CAMERA = { 0.18f, 0.7f }, GALLERY = { 0.3f, 0.55f },
			SHARE = { 0.53f, 0.7f }, FACEBOOK = { 0.4f, 0.55f }, TWITTER = { 0.6f, 0.55f };

	/**
	 * The application context that the broadcasts are sent through and the preferences are read
	 * from.
	 */
	Application app;
	/**
	 * Kept so closeLock can move this lock screen through pause, stop and destroy.
	 */
	ActivityController<LockScreen> lockController;
	/**
	 * The server's users as JSON text, saved in setUp and restored by restoreServer.
	 */
	List<String> savedUsers = new ArrayList<String>();
	/**
	 * Also tells sent() how many records of each kind existed before the test.
	 */
	Map<String, List<JSONObject>> savedRecords = new HashMap<String, List<JSONObject>>();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// Static fields shared by the activities, receiver and service can outlast a test, so
		// every flag and saved view reference that the tests depend on is reset.
		LormetroUIbuilder.interestimages.clear();
		LormetroUIbuilder.whereWeAre = "";
		LockscreenIntentReceiver.lockScreenShowing = false;
		LockscreenService.callRunning = false;
		LockScreen.incrementPosition = LockScreen.isUpdateInProgress = LockScreen.redirectReward = LockScreen.comptition = false;
		LockScreen.fbAdShare = LockScreen.twitterAdShare = LockScreen.camEnabled = LockScreen.shareEnabled = false;
		LockScreen.twitterShare = false;
		LockScreen.displayTimesCount = 0;
		LockScreen.clockHandler = null;
		LockScreen.camCam = LockScreen.camGal = LockScreen.shareFB = LockScreen.shareTwit = null;
		// the server's users and records go back as they were after each test (points, swiped days)
		for (JSONObject u : TestServer.server.users)
			savedUsers.add(u.toString());
		// Each list is copied, so requests appended during the test do not change the snapshot.
		for (Map.Entry<String, List<JSONObject>> e : TestServer.server.records.entrySet())
			savedRecords.put(e.getKey(), new ArrayList<JSONObject>(e.getValue()));
	}

	@After
	public void restoreServer() throws Exception {
		// Users are replaced by index with fresh objects parsed from the saved text.
		for (int i = 0; i < savedUsers.size(); i++)
			TestServer.server.users.set(i, new JSONObject(savedUsers.get(i)));
		// Clearing before putAll also drops any record kinds that first appeared during the test.
		TestServer.server.records.clear();
		TestServer.server.records.putAll(savedRecords);
	}

	/** demo@example.com signs in (code 3 as ui/Login builds it); its handler requests the ads (code 6). */
	LormetroUIbuilder signIn() throws Exception {
		LormetroUIbuilder ui = TestServer.signIn("demo@example.com", "demo123").get();
		// The ads request is asynchronous, so the test waits until a list is stored; the loop
		// after it discards activities started during sign-in.
		TestServer.waitFor(() -> new ArrayHelper(app).getArray("lockScreenAds").size() > 0);
		while (shadowOf(app).getNextStartedActivity() != null);
		// Robolectric does not run started services by itself, so the service is created here
		// before any screen broadcast is sent.
		Robolectric.buildService(LockscreenService.class).create();
		return ui;
	}

	/** The screen goes on and off; returns the activity the receiver started, or null. */
	Intent screenOnOff() {
		// Each call adds one screen-off, which advances the receiver's count toward the stored
		// lockFreq.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling delivers the broadcasts to the receivers.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** The lock screen the intent starts, shown. */
	LockScreen show(Intent started) {
		// Fails unless the receiver started LockScreen.
		assertEquals(LockScreen.class.getName(), started.getComponent().getClassName());
		lockController = Robolectric.buildActivity(LockScreen.class, started).setup();
		return lockController.get();
	}

	/** What the user does after an unlock: the system pauses and destroys the finished lock screen. */
	void closeLock() {
		// After an unlock, the finished lock screen is closed this way before the next screen-off.
		lockController.pause().stop().destroy();
	}

	/** Presses the circle, drags it through an empty spot onto each target in turn and lets go; with no target, a tap. */
	static void drag(LockScreen lock, float[]... targets) throws Exception {
		// The release happens at the last point held, at the same event time as the press.
		float[] at = hold(lock, targets);
		long t = SystemClock.uptimeMillis();
		lock.onTouch(LockScreen.unlockCircle, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0], at[1], 0));
	}

	/** Presses the circle and drags it through an empty spot onto each target in turn; returns where it is held. */
	static float[] hold(LockScreen lock, float[]... targets) throws Exception {
		// Targets are fractions of the stored width and height. With a width of 1000 and a height
		// of 2000, UNLOCK is dropped at (600, 1700).
		int w = new SharePrefs(lock).getHWFromSP("width"), h = new SharePrefs(lock).getHWFromSP("height");
		long t = SystemClock.uptimeMillis();
		// The starting point falls on the circle.
		float x = 0.33796f * w, y = 0.80217f * h;
		lock.onTouch(LockScreen.unlockCircle, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The first move goes to an empty spot, so no target is reached straight from the press; a
		// drag with no targets stays a press and release.
		if (targets.length > 0)
			lock.onTouch(LockScreen.unlockCircle, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0.4f * w, 0.3f * h, 0));
		for (float[] target : targets) {
			x = target[0] * w;
			y = target[1] * h;
			lock.onTouch(LockScreen.unlockCircle, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
			// a frame is drawn: the hover zoom starts and, on camera or share, fans out the sub-buttons
			View decor = lock.getWindow().getDecorView();
			// The decor view is drawn into a throwaway bitmap of its own size, which runs the
			// frame described above.
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
			// Idling runs what the draw posted, such as the zoom and the fan-out.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		return new float[] { x, y };
	}

	/** Whether the wallpaper comes to show the expected colour (a pixel of the image). */
	static boolean shows(int pixel) throws InterruptedException {
		// The image loads asynchronously, so the test polls the pixel at (2, 2) of the wallpaper's
		// bitmap.
		TestServer.waitFor(() -> LockScreen.img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) LockScreen.img.getDrawable()).getBitmap().getPixel(2, 2) == pixel);
		// The check is repeated, so the result reflects the final state after the wait.
		return ((BitmapDrawable) LockScreen.img.getDrawable()).getBitmap().getPixel(2, 2) == pixel;
	}

	/** The requests of one kind that the server recorded during this test. */
	List<JSONObject> sent(String name) {
		// The server appends records from its own thread, so reading is guarded by the server
		// object.
		synchronized (TestServer.server) {
			List<JSONObject> all = TestServer.server.records.getOrDefault(name, new ArrayList<JSONObject>());
			// Entries saved before the test are skipped. With 2 saved and 5 now, this returns
			// entries 2 to 4, copied so that later appends cannot affect the result.
			return new ArrayList<JSONObject>(all.subList(savedRecords.getOrDefault(name, new ArrayList<JSONObject>()).size(), all.size()));
		}
	}

	@Test
	public void everySecondScreenOffShowsTheAdLockScreen() throws Exception {
		signIn();
		// With a frequency of 2 only every second screen-off shows the lock, so this first one
		// starts nothing.
		new SharePrefs(app).putInSP("lockFreq", "2");
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		// the first ad's image as DownloadImagesService saved it, in pixels that differ from the server's
		Bitmap saved = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		saved.eraseColor(Color.GREEN);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(app.getDir("thumbtomads", 0), "ad1.png"))) {
			saved.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// screenOnOff sends the second screen-off, which shows the lock.
		LockScreen lock = show(screenOnOff());
		assertTrue(LockscreenIntentReceiver.lockScreenShowing);
		assertEquals("yes", new SharePrefs(app).getFromSP("isLockActive"));
		// the first ad the server gave, its saved image under the clock and date in its white clock colour
		assertEquals("1", LormetroApi.getAddDetail(app, "iAdId", 0));
		assertEquals(LockScreen.getCurrentTime(), LockScreen.time.getText().toString());
		assertEquals(LockScreen.getDayAndMonth(), LockScreen.monthAndDay.getText().toString());
		assertEquals(Color.WHITE, LockScreen.time.getCurrentTextColor());
		// Green comes from the saved file, so a saved image is used rather than the server's copy.
		assertTrue(shows(Color.GREEN));
		assertEquals(lock.getWindow().getDecorView(), LockScreen.img.getRootView());
	}

	@Test
	public void unlockThenDollarOnTheNextAd() throws Exception {
		signIn();
		new SharePrefs(app).putInSP("lockFreq", "1");
		LockScreen lock = show(screenOnOff());
		// no saved image for the ad: the server's
		byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/static/ads/ad1.png"));
		// Without a saved image, the wallpaper comes to show the same pixel as the server's
		// ad1.png.
		assertTrue(shows(BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(2, 2)));
		// Dropping on UNLOCK finishes the lock, marks the position to advance and reports a right
		// swipe for ad 1.
		drag(lock, UNLOCK);
		assertTrue(lock.isFinishing());
		assertTrue(LockScreen.incrementPosition);
		TestServer.waitFor(() -> sent("swipelocation").size() == 1);
		assertEquals("right", sent("swipelocation").get(0).getString("vcSwipeType"));
		assertEquals("1", sent("swipelocation").get(0).getString("iAdId"));
		closeLock();
		// the next screen-off shows the next ad, a "call" ad: "$" dials its number and reports the action (code 18)
		lock = show(screenOnOff());
		// The earlier unlock moved the selection from 0 to 1, the "call" ad.
		assertEquals("1", new SharePrefs(app).getFromSPS("gallerySelection"));
		drag(lock, DOLLAR);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100200", dial.getDataString());
		assertTrue(lock.isFinishing());
		// "$" sends both the action report for ad 2 and a left swipe.
		TestServer.waitFor(() -> sent("ads").size() == 1 && sent("swipelocation").size() == 2);
		assertEquals("2", sent("ads").get(0).getString("iAdId"));
		assertEquals("left", sent("swipelocation").get(1).getString("vcSwipeType"));
	}

	@Test
	public void receiverFollowsFrequencyDeactivationCallSimAndBoot() throws Exception {
		// No sign-in: a user id and one stored ad are enough for the receiver to show the lock.
		new SharePrefs(app).putInSP("userId", "1");
		new ArrayHelper(app).saveArray("lockScreenAds", new ArrayList<String>(Arrays.asList("{\"iAdId\":\"1\"}")));
		Robolectric.buildService(LockscreenService.class).create();
		// no frequency stored: 3 is stored and reported (code 47), so only the third screen-off shows the lock
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("3", new SharePrefs(app).getFromSP("lockFreq"));
		TestServer.waitFor(() -> sent("lockfrequency").size() == 1);
		assertEquals("1", sent("lockfrequency").get(0).getString("iUserId"));
		assertEquals("3", sent("lockfrequency").get(0).getString("iAdLockFrequency"));
		// Screen-offs two and three: only the third reaches the frequency of 3.
		assertNull(screenOnOff());
		assertNotNull(screenOnOff());
		// deactivated for an hour just now: no lock; the hour counted from two hours ago is over: lock, switched back on
		new SharePrefs(app).putInSP("lockFreq", "1");
		SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		new SharePrefs(app).putInSP("deactivateTime", "1");
		new SharePrefs(app).putInSP("deactivatedAt", at.format(new Date()));
		assertNull(screenOnOff());
		// Two hours ago plus one hour is already past, so the lock shows and the stored
		// deactivation is cleared.
		new SharePrefs(app).putInSP("deactivatedAt", at.format(new Date(System.currentTimeMillis() - 2 * 3600000L)));
		assertNotNull(screenOnOff());
		assertEquals("", new SharePrefs(app).getFromSP("deactivateTime"));
		// "until switched on" (0) never shows it
		new SharePrefs(app).putInSP("deactivateTime", "0");
		assertNull(screenOnOff());
		new SharePrefs(app).putInSP("deactivateTime", "");
		// a running call, a locked SIM, a lock already showing or no ads: no lock
		LockscreenService.callRunning = true;
		assertNull(screenOnOff());
		LockscreenService.callRunning = false;
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
		assertNull(screenOnOff());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// With the flag set, a second lock is not started over the one that is showing.
		LockscreenIntentReceiver.lockScreenShowing = true;
		assertNull(screenOnOff());
		LockscreenIntentReceiver.lockScreenShowing = false;
		new ArrayHelper(app).saveArray("lockScreenAds", new ArrayList<String>());
		assertNull(screenOnOff());
		// boot: the manifest receiver starts the service that counts screen events, and acts like a screen-off
		new ArrayHelper(app).saveArray("lockScreenAds", new ArrayList<String>(Arrays.asList("{\"iAdId\":\"1\"}")));
		new SharePrefs(app).putInSP("lockFreq", "3");
		while (shadowOf(app).getNextStartedService() != null);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// At frequency 3 the boot starts the service but shows no lock.
		assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
		new SharePrefs(app).putInSP("lockFreq", "1");
		// At frequency 1 the same boot shows the lock at once.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(LockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dollarRunsEachKindOfAdAction() throws Exception {
		// a signed-in user with every interest: the main activity's start asks for the ads (code 6)
		for (String[] kv : new String[][] { { "userId", "1" }, { "intsSelected", "1,2,3,4,5,6,7,8" }, { "userCountry", "United States" },
				{ "userGender", "male" }, { "userAge", "25" }, { "userPoints", "500" }, { "lockFreq", "1" } })
			new SharePrefs(app).putInSP(kv[0], kv[1]);
		// Building the main activity with a signed-in user in the preferences sends the ads
		// request.
		Robolectric.buildActivity(LormetroUIbuilder.class).setup();
		// With all eight interests, twelve ads are stored.
		TestServer.waitFor(() -> new ArrayHelper(app).getArray("lockScreenAds").size() == 12);
		assertEquals(Arrays.asList("false", "call", "sms", "ussd", "spend", "competition", "fbshare", "twshare", "profile", "playstore", "useralbum", "false"),
				new ArrayHelper(app).getArray("redemptions"));
		while (shadowOf(app).getNextStartedActivity() != null);
		// Expected total: the server's current points plus 15, credited for the install.
		String credited = String.valueOf(Integer.parseInt(TestServer.server.users.get(0).getString("iPoints")) + 15);
		List<String> opened = new ArrayList<String>();
		Intent profileStart = null;
		// Each pass selects index i, shows a fresh lock screen, drops on "$" and records what was
		// started.
		for (int i = 0; i < 12; i++) {
			new SharePrefs(app).putInSPS("gallerySelection", String.valueOf(i));
			// The swipe and feedback counts before this drag, for the wait that follows.
			int swipes = sent("swipelocation").size() + sent("feedbacklocation").size();
			drag(show(new Intent(app, LockScreen.class)), DOLLAR);
			// Index 10, the album ad, reports neither a swipe nor feedback, so there is nothing to
			// wait for.
			if (i != 10)
				TestServer.waitFor(() -> sent("swipelocation").size() + sent("feedbacklocation").size() > swipes);
			// Index 8, the profile ad, starts the main activity asynchronously.
			if (i == 8)
				TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent started = shadowOf(app).getNextStartedActivity();
			// Each start is recorded as the short class name of its component, or as its action
			// and data, plus the SMS body when there is one.
			opened.add(started == null ? "nothing" : started.getComponent() != null ? started.getComponent().getShortClassName()
					: started.getAction() + " " + started.getDataString() + (started.hasExtra("sms_body") ? " " + started.getStringExtra("sms_body") : ""));
			if (i == 0)
				assertEquals(TestServer.server.baseUrl() + "static/pages/ad1.html", started.getStringExtra("URL"));
			if (i == 3)
				assertEquals("*123#", started.getData().getSchemeSpecificPart());
			if (i == 8)
				profileStart = started;
			closeLock();
		}
		// Spend, competition, both shares and profile all open the main activity; the album ad and
		// the last ad start nothing.
		assertEquals(Arrays.asList(".lock.AdViewActivity", "android.intent.action.DIAL tel:5550100200", "android.intent.action.VIEW sms:5550100300 JOIN OFFERS",
				"android.intent.action.DIAL tel:*123%23", ".LormetroUIbuilder", ".LormetroUIbuilder", ".LormetroUIbuilder", ".LormetroUIbuilder", ".LormetroUIbuilder",
				"android.intent.action.VIEW market://details?id=org.example.puzzle", "nothing", "nothing"), opened);
		// what the main activity then does for spend, competition and the two ad shares
		assertTrue(LockScreen.redirectReward && "1".equals(LockScreen.rewardIdtoberedirected));
		// Competition was entered with enough points.
		assertTrue(LockScreen.comptition && LockScreen.enoughPointsForcomptition);
		assertTrue(LockScreen.fbAdShare && LockScreen.twitterAdShare);
		assertEquals("New gadgets in store now, come and try them!", LockScreen.shareContent);
		// the server: each action but the ad page, the album and the feedback reported (code 18), the install credited (code 8)
		TestServer.waitFor(() -> sent("ads").size() == 9 && credited.equals(new SharePrefs(app).getFromSP("userPoints")));
		List<String> reported = new ArrayList<String>();
		for (JSONObject r : sent("ads"))
			reported.add(r.getString("iAdId"));
		assertEquals(Arrays.asList("2", "3", "4", "5", "6", "7", "8", "9", "10"), reported);
		assertEquals(credited, TestServer.server.users.get(0).getString("iPoints"));
		// The last ad sends feedback instead of an action report.
		assertEquals("12", sent("feedbacklocation").get(0).getString("iFeedbackId"));
		// the app opened for the profile ad: the profile page with its interests grid
		LockScreen.redirectReward = LockScreen.comptition = LockScreen.fbAdShare = LockScreen.twitterAdShare = false;
		Robolectric.buildActivity(LormetroUIbuilder.class, profileStart).setup();
		assertEquals("profile", LormetroUIbuilder.whereWeAre);
		assertTrue(AccountsTest.all(LormetroUIbuilder.grandLayout, View.class).contains(LormetroUIbuilder.imagegrid));
	}

	@Test
	public void cameraGalleryAndShareTargets() throws Exception {
		// a gallery app on the phone, found when the lock screen starts
		ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, launcher);
		signIn();
		new SharePrefs(app).putInSP("lockFreq", "1");
		LockScreen lock = show(screenOnOff());
		// The gallery app is looked up in the background after the lock screen starts, so the test
		// waits until it is found.
		TestServer.waitFor(() -> ReflectionHelpers.getStaticField(LockScreen.class, "deviceGallery") != null);
		drag(lock, CAMERA);
		assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(app).getNextStartedActivity().getAction());
		// a tap on the circle afterwards is dropped on no target: the camera does not open again
		drag(lock);
		assertNull(shadowOf(app).getNextStartedActivity());
		// moved from the camera straight onto its gallery button, that button zooms in too
		hold(lock, CAMERA, GALLERY);
		// While it is held over the gallery button, that button is zoomed.
		assertTrue((Boolean) ReflectionHelpers.getStaticField(LockScreen.class, "camgalZoomed"));
		drag(lock, CAMERA, GALLERY);
		assertEquals(gallery, shadowOf(app).getNextStartedActivity().getComponent());
		// Facebook: the ad's image is posted; Twitter without a sign-in: the main activity signs in first
		int posts = Request.posts.size();
		drag(lock, SHARE, FACEBOOK);
		TestServer.waitFor(() -> Request.posts.size() > posts);
		assertEquals(LormetroApi.getAddDetail(app, "vcImage", 0), Request.posts.get(posts));
		drag(lock, SHARE, TWITTER);
		// Without a Twitter sign-in, the share is left pending and the main activity is opened to
		// sign in; the lock stays open.
		assertTrue(LockScreen.twitterShare);
		assertEquals(LormetroUIbuilder.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(lock.isFinishing());
		// the screen goes off with the side panel open: the next lock screen fans the camera's buttons out on its own screen
		LockScreen.menulayout.performClick();
		// Paused only, so the old lock screen's views still exist while the next one is shown.
		lockController.pause();
		LockScreen next = show(screenOnOff());
		drag(next, CAMERA);
		// The camera's sub-button now belongs to the new lock screen's window.
		assertEquals(next.getWindow().getDecorView(), LockScreen.camCam.getRootView());
	}

	@Test
	public void keysAreSwallowedAndARingingCallReleasesTheLock() throws Exception {
		signIn();
		new SharePrefs(app).putInSP("lockFreq", "1");
		LockScreen lock = show(screenOnOff());
		// Back with the panel closed does not finish the lock, as the isFinishing check below
		// confirms.
		lock.onBackPressed();
		// Back, pressed with the side panel open, closes the panel and stays on the lock; volume is swallowed too
		LockScreen.menulayout.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
		// Five children: the panel is open.
		assertEquals(5, LockScreen.lockLayout.getChildCount());
		// Back is consumed while the panel is open.
		assertTrue(lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
		// The panel closed and the lock stayed.
		assertEquals(4, LockScreen.lockLayout.getChildCount());
		assertTrue(lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertFalse(lock.isFinishing());
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call finishes the lock and marks a call as running.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100999");
		assertTrue(lock.isFinishing());
		assertTrue(LockscreenService.callRunning);
		closeLock();
		// While the call runs, a screen-off shows no lock.
		assertNull(screenOnOff());
		// When the call goes idle, the lock returns.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertNotNull(screenOnOff());
	}

	@Test
	public void adAdvancesAfterItsViewsAndWrapsToFreshAds() throws Exception {
		// a signed-in user's two stored ads, each shown for two views
		for (String[] kv : new String[][] { { "userId", "1" }, { "intsSelected", "1,2,3,4" }, { "userCountry", "United States" }, { "userGender", "male" },
				{ "userAge", "25" }, { "lockFreq", "1" } })
			new SharePrefs(app).putInSP(kv[0], kv[1]);
		// %<s reuses the id, so each ad's image is named after it. Each ad is shown for two views.
		String ad = "{\"iAdId\":\"%s\",\"vcType\":\"Ad\",\"iTimeToDisplayAd\":\"2\",\"vcImage\":\"" + TestServer.server.baseUrl() + "static/ads/ad%<s.png\"}";
		// Two ads, ids 1 and 3, stored with their redemption kinds and clock colours in matching
		// order.
		new ArrayHelper(app).saveArray("lockScreenAds", new ArrayList<String>(Arrays.asList(String.format(ad, "1"), String.format(ad, "3"))));
		new ArrayHelper(app).saveArray("redemptions", new ArrayList<String>(Arrays.asList("false", "false")));
		new ArrayHelper(app).saveArray("clockTheme", new ArrayList<String>(Arrays.asList("white", "black")));
		Robolectric.buildService(LockscreenService.class).create();
		List<String> shown = new ArrayList<String>();
		// Four views cover each ad twice, and each view's selection and clock colour are recorded.
		for (int view = 0; view < 4; view++) {
			LockScreen lock = show(screenOnOff());
			shown.add(new SharePrefs(app).getFromSPS("gallerySelection") + (LockScreen.time.getCurrentTextColor() == Color.BLACK ? " black" : " white"));
			drag(lock, UNLOCK);
			// Only the second view of an ad marks the position to advance.
			assertEquals(view % 2 == 1, LockScreen.incrementPosition);
			closeLock();
		}
		assertEquals(Arrays.asList("0 white", "0 white", "1 black", "1 black"), shown);
		// past the last ad: back to the first, with a fresh list from the server (code 6)
		assertNotNull(screenOnOff());
		assertEquals("0", new SharePrefs(app).getFromSPS("gallerySelection"));
		// The new list comes from the server's selection for interests 1-4.
		TestServer.waitFor(() -> new ArrayHelper(app).getArray("lockScreenAds").size() == 11);
		assertEquals("1,2,3,4,5,6,7,8,9,11,12", LormetroApi.adsid);
		assertEquals(11, new ArrayHelper(app).getArray("lockScreenAds").size());
	}

	@Test
	public void unlockWithoutAnAdReportsAnImpressionWhileUpdatingElseFetchesAds() throws Exception {
		for (String[] kv : new String[][] { { "userId", "1" }, { "intsSelected", "1,2,3,4" }, { "userCountry", "United States" }, { "userGender", "male" },
				{ "userAge", "25" } })
			new SharePrefs(app).putInSP(kv[0], kv[1]);
		// No ads are stored and an update is in progress, so the unlock reports an impression
		// instead of asking for ads.
		LockScreen.isUpdateInProgress = true;
		drag(show(new Intent(app, LockScreen.class)), UNLOCK);
		TestServer.waitFor(() -> sent("impressions").size() == 1);
		assertEquals("20", sent("impressions").get(0).getString("iAdId"));
		assertEquals("1", sent("impressions").get(0).getString("iUserId"));
		closeLock();
		LockScreen.isUpdateInProgress = false;
		// With no update in progress, the same unlock asks for ads.
		drag(show(new Intent(app, LockScreen.class)), UNLOCK);
		TestServer.waitFor(() -> new ArrayHelper(app).getArray("lockScreenAds").size() == 11);
		assertEquals(11, new ArrayHelper(app).getArray("lockScreenAds").size());
		// No second impression is sent.
		assertEquals(1, sent("impressions").size());
	}
}
