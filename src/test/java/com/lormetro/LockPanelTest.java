/*
 * Robolectric tests for the lock screen's side panel, the refresh of the ad list, the image
 * download service and the ad web page, all run against the local TestServer. Most tests first
 * call signIn, which waits until the sign-in handler has stored the ad list. They then read the
 * stored arrays through ArrayHelper and the preferences through SharePrefs. The private helpers
 * walk view trees, drain the queue of started services, and advance the main looper so that
 * animations and posted work run. Everything shares LockScreen's static fields, which setUp resets
 * before each test.
 */
package com.lormetro;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetro.api.LormetroApi;
import com.lormetro.lock.AdViewActivity;
import com.lormetro.lock.DownloadImagesService;
import com.lormetro.lock.LockScreen;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J15 (the lock screen's side panel), J16 (ads refresh and image download), J17 (the ad page), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LockPanelTest {

	@Before
	public void setUp() throws Exception {
		// The server must be running before signIn or any ad request, because every test here
		// talks to it.
		TestServer.start();
		// Static fields can outlast a single test, so a flag left set or a clock handler left over
		// from an earlier test is cleared here.
		LockScreen.isUpdateInProgress = false;
		LockScreen.noAdsToDispaly = false;
		LockScreen.clockHandler = null;
	}

	/**
	 * Signs in, checks every array the ads answer fills, then runs the download service once by
	 * hand and compares the stored files with the stub images byte for byte.
	 */
	@Test
	public void signInBringsTheAdsAndTheServiceStoresTheNextFiveImages() throws Exception {
		LormetroUIbuilder ui = signIn();
		ArrayHelper arrays = new ArrayHelper(ui);
		// picked by the interests 1-4 and the country: ad 10 (interests 7, 8) and ad 13 (Canada only) are left out
		assertEquals("1,2,3,4,5,6,7,8,9,11,12", LormetroApi.adsid);
		// Eleven stored ads, one for each id in adsid.
		assertEquals(11, arrays.getArray("lockScreenAds").size());
		// One redemption kind is stored per ad, in the same order as the ads, so index 0 belongs
		// to ad 1.
		assertEquals(Arrays.asList("false", "call", "sms"), arrays.getArray("redemptions").subList(0, 3));
		assertEquals(Arrays.asList("white", "white", "black"), arrays.getArray("clockTheme").subList(0, 3));
		assertEquals(4, arrays.getArray("slideListImg").size());
		assertEquals(TestServer.server.baseUrl() + "static/pages/news.html", arrays.getArray("slideListUrl").get(1));
		SharePrefs prefs = new SharePrefs(ui);
		// lastUpdate holds the server's adsUpdated time, formatted with this pattern in the US
		// locale.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(TestServer.server.adsUpdated)), prefs.getFromSP("lastUpdate"));
		// A fresh ad list starts the rotation at the first ad.
		assertEquals("0", prefs.getFromSPS("gallerySelection"));
		assertFalse(LockScreen.isUpdateInProgress || LockScreen.noAdsToDispaly);
		// startedServices pops the intents it reads, so this check consumes every start queued
		// since sign-in.
		assertTrue(startedServices(ui).contains(DownloadImagesService.class.getName()));

		// Robolectric never runs a started service by itself, so the test builds it and delivers a
		// start with flags 0 and start id 1.
		Robolectric.buildService(DownloadImagesService.class).create().startCommand(0, 1);
		// The download runs off the main thread, so the test polls until five names are stored.
		TestServer.waitFor(() -> arrays.getArray("alreadydownloaded").size() == 5);
		// The first window holds indexes 0-4 of the ad list, which are ads 1 to 5.
		assertEquals(new HashSet<>(Arrays.asList("ad1.png", "ad2.png", "ad3.png", "ad4.png", "ad5.png")), new HashSet<>(arrays.getArray("alreadydownloaded")));
		for (String name : arrays.getArray("alreadydownloaded"))
			assertArrayEquals(Files.readAllBytes(new File("stubs/static/ads", name).toPath()), Files.readAllBytes(new File(ui.getDir("thumbtomads", 0), name).toPath()));
	}

	/**
	 * The download window starts at the stored imagecount; each run fetches up to five images from
	 * that index and skips names that are already stored.
	 */
	@Test
	public void eachDownloadRunFetchesOnlyTheNextFiveImagesNotYetStored() throws Exception {
		LormetroUIbuilder ui = signIn();
		ArrayHelper arrays = new ArrayHelper(ui);
		// the lock page one past the window moves the window on by five and restarts the service
		LockScreen.getGalleryImage(ui, 1);
		// The window has moved from 0 to 5. With the list 1..9,11,12, indexes 5-9 are ads 6, 7, 8,
		// 9 and 11.
		assertEquals(5, new SharePrefs(ui).getHWFromSP("imagecount"));
		assertTrue(startedServices(ui).contains(DownloadImagesService.class.getName()));
		Robolectric.buildService(DownloadImagesService.class).create().startCommand(0, 1);
		TestServer.waitFor(() -> arrays.getArray("alreadydownloaded").size() == 5);
		assertEquals(new HashSet<>(Arrays.asList("ad6.png", "ad7.png", "ad8.png", "ad9.png", "ad11.png")), new HashSet<>(arrays.getArray("alreadydownloaded")));

		// indexes 8-12: 8 and 9 are stored already, 10 is the last ad
		new SharePrefs(ui).putHW("imagecount", 8);
		// A second start id, so the service handles this as a new command.
		Robolectric.buildService(DownloadImagesService.class).create().startCommand(0, 2);
		// Only index 10 (ad 12) is new, so the list grows from five to six.
		TestServer.waitFor(() -> arrays.getArray("alreadydownloaded").size() == 6);
		// settle gives the run time to try the missing indexes 11 and 12; the count must stay at
		// six.
		settle();
		assertEquals(6, arrays.getArray("alreadydownloaded").size());
		assertTrue(arrays.getArray("alreadydownloaded").contains("ad12.png"));
	}

	/**
	 * No sign-in is needed: the stored lists and the image files are set up by hand.
	 */
	@Test
	public void imagesOfAdsNoLongerSelectedAreDeletedAndDroppedFromTheStoredList() throws Exception {
		LockScreen lock = Robolectric.buildActivity(LockScreen.class).setup().get();
		ArrayHelper arrays = new ArrayHelper(lock);
		List<String> names = Arrays.asList("ad1.png", "ad2.png", "ad3.png", "ad4.png", "ad5.png", "ad6.png");
		for (String name : names)
			new File(lock.getDir("thumbtomads", 0), name).createNewFile();
		arrays.saveArray("alreadydownloaded", new ArrayList<>(names));
		arrays.saveArray("selectedIntUrl", new ArrayList<>(Arrays.asList("ad1.png", "ad2.png", "ad4.png", "ad5.png")));
		// The method is reached through ReflectionHelpers rather than a direct call.
		ReflectionHelpers.callInstanceMethod(lock, "DeleteDownloadedImages");
		// Only names that are still in selectedIntUrl remain, and they keep their original order.
		assertEquals(Arrays.asList("ad1.png", "ad2.png", "ad4.png", "ad5.png"), arrays.getArray("alreadydownloaded"));
		assertFalse(new File(lock.getDir("thumbtomads", 0), "ad3.png").exists() || new File(lock.getDir("thumbtomads", 0), "ad6.png").exists());
		assertTrue(new File(lock.getDir("thumbtomads", 0), "ad4.png").exists());
	}

	/**
	 * Going past the end of the list asks for fresh ads. The in-progress flag must be cleared by
	 * every kind of answer, including a failed connection.
	 */
	@Test
	public void theWrapRefreshesTheAdsAndEveryAnswerEndsTheUpdateEvenAFailedOne() throws Exception {
		LormetroUIbuilder ui = signIn();
		ArrayHelper arrays = new ArrayHelper(ui);
		SharePrefs prefs = new SharePrefs(ui);
		// past the last of an older, shorter list: back to the first ad and a refresh in progress
		arrays.saveArray("lockScreenAds", new ArrayList<>(arrays.getArray("lockScreenAds").subList(0, 3)));
		prefs.putInSPS("gallerySelection", "2");
		// Selection 2 is the last index of the three-ad list, so the increment runs past the end,
		// goes back to 0 and starts a refresh.
		LockScreen.positionIncrement(ui);
		assertEquals("0", prefs.getFromSPS("gallerySelection"));
		// The flag is set at once, before any answer arrives.
		assertTrue(LockScreen.isUpdateInProgress);
		TestServer.waitFor(() -> !LockScreen.isUpdateInProgress);
		assertEquals(11, arrays.getArray("lockScreenAds").size());

		// a selection the new list does not reach starts again at the first ad
		prefs.putInSPS("gallerySelection", "20");
		// This request is sent directly, without a swipe.
		LormetroApi.requestAds(ui);
		// The answer's handler resets a selection of 20, which is beyond the eleven ads, to "0";
		// it runs asynchronously, so the test polls.
		TestServer.waitFor(() -> prefs.getFromSPS("gallerySelection").equals("0"));
		assertEquals("0", prefs.getFromSPS("gallerySelection"));

		// no answer at all: the flag is cleared too, so the next swipe may ask again
		Constants.setBaseUrl("http://localhost:1/");
		try {
			// Index 10 is the last of the eleven ads, so the increment wraps and asks again.
			prefs.putInSPS("gallerySelection", "10");
			LockScreen.positionIncrement(ui);
			assertTrue(LockScreen.isUpdateInProgress);
			TestServer.waitFor(() -> !LockScreen.isUpdateInProgress);
			assertFalse(LockScreen.isUpdateInProgress);
			// A failed request leaves the stored list as it was.
			assertEquals(11, arrays.getArray("lockScreenAds").size());
		} finally {
			// Restored in finally, so a failed assertion cannot leave later tests pointed at the
			// dead port.
			Constants.setBaseUrl(TestServer.server.baseUrl());
		}
	}

	/**
	 * Walks the panel's rows: a favourite app, the wallpaper download, rewards and services, and
	 * checks that the menu icon toggles the panel.
	 */
	@Test
	public void menuIconOpensThePanelWhoseRowsLaunchSaveAndOpen() throws Exception {
		LormetroUIbuilder ui = signIn();
		// The app is installed before the lock screen is built, so the favourites list can find
		// it.
		install(ui, "com.whatsapp", "WhatsApp");
		LockScreen lock = Robolectric.buildActivity(LockScreen.class).setup().get();
		// The panel's contents are filled by background work that signals nothing.
		settle();

		// the installed default app is the first favourite; a tap launches it and counts as an unlock
		ListView favourites = (ListView) ((ViewGroup) openPanel().getChildAt(1)).getChildAt(0);
		assertEquals("com.whatsapp", favourites.getAdapter().getItem(0));
		// Tapping the first row launches that package and reports a right swipe for the shown ad
		// 1.
		favourites.getChildAt(0).performClick();
		assertEquals("com.whatsapp", shadowOf(lock).getNextStartedActivity().getComponent().getPackageName());
		TestServer.waitFor(() -> lastSwipe().optString("iAdId").equals("1"));
		assertEquals("right", lastSwipe().optString("vcSwipeType"));

		// download this wallpaper (the panel is still open): the shown ad's image in the gallery folder
		openPanelRow(3).performClick();
		TestServer.waitFor(() -> "Wallpaper saved to the gallery".equals(ShadowToast.getTextOfLatestToast()));
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lormetro/ad1.png");
		assertArrayEquals(Files.readAllBytes(new File("stubs/static/ads/ad1.png").toPath()), Files.readAllBytes(saved.toPath()));
		// After the download the panel slides away: lockLayout goes back to its four children.
		animate();
		assertEquals(4, LockScreen.lockLayout.getChildCount());

		// rewards: the app opens on its rewards list
		openPanel().getChildAt(4).performClick();
		// Robolectric records the start but does not launch it, so the recorded intent is built
		// into an activity here.
		Robolectric.buildActivity(LormetroUIbuilder.class, shadowOf(lock).getNextStartedActivity()).setup();
		TestServer.waitFor(() -> !LormetroApi.catNameList.isEmpty());
		assertEquals("rewards", LormetroUIbuilder.whereWeAre);
		assertFalse(LormetroUIbuilder.redirectToTom);
		// The panel closed itself after the rewards tap.
		animate();

		// services: the second service's page
		ListView services = (ListView) ((ViewGroup) openPanel().getChildAt(5)).getChildAt(0);
		services.getChildAt(1).performClick();
		Intent page = shadowOf(lock).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(TestServer.server.baseUrl() + "static/pages/news.html", page.getDataString());

		// the menu icon closes it again
		LockScreen.menulayout.performClick();
		animate();
		assertEquals(4, LockScreen.lockLayout.getChildCount());
	}

	/**
	 * No sign-in is needed: the panel's picker only lists the installed launcher apps.
	 */
	@Test
	public void thePickerKeepsAtMostFourFavouritesNewestFirst() throws Exception {
		Context ctx = Robolectric.buildActivity(LormetroUIbuilder.class).setup().get();
		for (String name : new String[] { "Mail", "Maps", "Music", "Notes", "Photos" })
			install(ctx, "com.example." + name.toLowerCase(Locale.US), name);
		LockScreen lock = Robolectric.buildActivity(LockScreen.class).setup().get();
		settle();
		// Row 2 is the "+" row, which opens the picker dialog.
		openPanel().getChildAt(2).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The list fills in the background; the test waits until "Photos", the last label,
		// appears.
		TestServer.waitFor(() -> findText(picker.getWindow().getDecorView(), "Photos") != null);
		ArrayHelper arrays = new ArrayHelper(lock);

		for (String name : new String[] { "Mail", "Maps", "Music", "Notes" })
			pickerRow(picker, name).performClick();
		// Each tick is put at the front of the list, so the newest favourite comes first; labels
		// stay parallel to packages.
		assertEquals(Arrays.asList("com.example.notes", "com.example.music", "com.example.maps", "com.example.mail"), arrays.getArray("package"));
		assertEquals(Arrays.asList("Notes", "Music", "Maps", "Mail"), arrays.getArray("label"));
		// a fifth is refused
		pickerRow(picker, "Photos").performClick();
		assertEquals("You cannot add more than 4 favourite apps to the side bar", ShadowToast.getTextOfLatestToast());
		assertEquals(4, arrays.getArray("package").size());
		// The refused row's tick mark, its second child, stays hidden.
		assertEquals(View.INVISIBLE, ((ViewGroup) pickerRow(picker, "Photos")).getChildAt(1).getVisibility());
		// untick one, then the fifth fits
		pickerRow(picker, "Maps").performClick();
		pickerRow(picker, "Photos").performClick();
		// Maps has been removed and Photos has been put at the front.
		assertEquals(Arrays.asList("com.example.photos", "com.example.notes", "com.example.music", "com.example.mail"), arrays.getArray("package"));
		assertEquals(View.VISIBLE, ((ViewGroup) pickerRow(picker, "Photos")).getChildAt(1).getVisibility());

		// The DONE button is found by its text anywhere in the dialog's view tree.
		for (View v : all(picker.getWindow().getDecorView()))
			if (v instanceof Button && ((Button) v).getText().toString().equals("DONE"))
				v.performClick();
		assertFalse(picker.isShowing());
		// After closing, the panel's favourites list shows the four chosen apps.
		assertEquals(4, ((ListView) ((ViewGroup) openPanel().getChildAt(1)).getChildAt(0)).getAdapter().getCount());
	}

	/**
	 * Opens the ad page the way the lock screen does, then fires its page-finished event and
	 * checks that the ad's points reach both the phone and the server.
	 */
	@Test
	public void theAdPageOpensTheAdsUrlAndItsFirstFinishedPageCreditsThePoints() throws Exception {
		LormetroUIbuilder ui = signIn();
		JSONObject user = TestServer.server.users.get(0);
		// The starting point total is read from the server's first user record.
		int before = Integer.parseInt(user.getString("iPoints"));
		// started as the lock screen starts it for ad 0 (points 5)
		Intent intent = new Intent(ui, AdViewActivity.class);
		// getAddDetail reads one field of the stored ad at index 0.
		intent.putExtra("URL", LormetroApi.getAddDetail(ui, "vcUrl", 0));
		intent.putExtra("PPOS", 0);
		intent.putExtra("addid", LormetroApi.getAddDetail(ui, "iAdId", 0));
		AdViewActivity ad = Robolectric.buildActivity(AdViewActivity.class, intent).setup().get();
		WebView web = ad.findViewById(R.id.webView);
		assertEquals(TestServer.server.baseUrl() + "static/pages/ad1.html", shadowOf(web).getLastLoadedUrl());

		// Robolectric's WebView loads nothing, so the client's page-finished callback is called by
		// hand with the loaded URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		TestServer.waitFor(() -> new SharePrefs(ui).getFromSP("userPoints").equals(String.valueOf(before + 5)));
		assertEquals(String.valueOf(before + 5), new SharePrefs(ui).getFromSP("userPoints"));
		// The server's own record was raised by the same 5 points.
		assertEquals(String.valueOf(before + 5), user.getString("iPoints"));
	}

	/** Signs in demo@example.com (interests 1-4, United States) with code 3 as ui/Login sends it; its handler asks for the ads. */
	private static LormetroUIbuilder signIn() throws Exception {
		// The sign-in answer's handler sends the ads request, so the test waits until the lists
		// are stored before returning.
		LormetroUIbuilder ui = TestServer.signIn("demo@example.com", "demo123").get();
		TestServer.waitFor(() -> new ArrayHelper(ui).getArray("lockScreenAds").size() > 0);
		return ui;
	}

	/** An installed app with a launcher activity, as the picker and the favourites list find it. */
	private static void install(Context ctx, String pkg, String label) {
		// Only the package name is set: the picker and the favourites list look apps up through
		// the package manager.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
		pm.installPackage(info);
		// OR-ing the package's hash with 0xff000000 forces full alpha, so each app gets its own
		// opaque single-colour icon.
		pm.setApplicationIcon(pkg, new ColorDrawable(0xff000000 | pkg.hashCode()));
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main).nonLocalizedLabel = label;
		// With a MAIN/LAUNCHER filter on the activity, queries for launchable apps return it.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}

	/** Taps the menu icon and lets the panel slide in; returns its column: close, favourites, "+", download, rewards, services. */
	private static ViewGroup openPanel() {
		// The icon toggles the panel, so this must only be called while the panel is closed.
		LockScreen.menulayout.performClick();
		animate();
		// An open panel is lockLayout's fifth child, index 4.
		assertEquals(5, LockScreen.lockLayout.getChildCount());
		return (ViewGroup) ((ViewGroup) LockScreen.lockLayout.getChildAt(4)).getChildAt(0);
	}

	/**
	 * Reads a row of a panel that is already open, without tapping the menu icon again.
	 */
	private static View openPanelRow(int row) {
		return ((ViewGroup) ((ViewGroup) LockScreen.lockLayout.getChildAt(4)).getChildAt(0)).getChildAt(row);
	}

	/** The clickable row of the picker that shows this app label. */
	private static View pickerRow(Dialog picker, String label) {
		// The label must be present: findText returns null when nothing matches.
		View v = findText(picker.getWindow().getDecorView(), label);
		// Labels sit inside the row, so the search climbs parents until it reaches the view
		// holding the click listener.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		return v;
	}

	private static TextView findText(View root, String text) {
		// The first match in depth-first order wins.
		for (View v : all(root))
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
				return (TextView) v;
		return null;
	}

	/**
	 * Returns the root and then each subtree in pre-order.
	 */
	private static List<View> all(View v) {
		List<View> list = new ArrayList<>();
		list.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				list.addAll(all(((ViewGroup) v).getChildAt(i)));
		return list;
	}

	private static List<String> startedServices(LormetroUIbuilder ui) {
		List<String> names = new ArrayList<>();
		// getNextStartedService removes what it returns, so the queue is drained and a later call
		// sees only newer starts.
		for (Intent i; (i = shadowOf(ui).getNextStartedService()) != null; )
			names.add(i.getComponent().getClassName());
		return names;
	}

	private static JSONObject lastSwipe() {
		List<JSONObject> swipes = TestServer.server.records.get("swipelocation");
		// An empty object makes optString return "" while the server has nothing recorded yet, so
		// waitFor can poll without throwing.
		return swipes == null || swipes.isEmpty() ? new JSONObject() : swipes.get(swipes.size() - 1);
	}

	/** Runs the view animations (the panel slides in 400 ms). */
	private static void animate() {
		// 1200 ms covers the 400 ms slide with margin, and also runs any other delayed work posted
		// in that time.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
	}

	/** Lets background work that nothing signals finish. */
	private static void settle() throws InterruptedException {
		// About half a second in all: 25 rounds, each idling the looper and sleeping 20 ms.
		for (int i = 0; i < 25; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
