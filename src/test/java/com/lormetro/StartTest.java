/*
 * Robolectric tests that build the LormetroUIbuilder and SplashScreen activities against the local
 * server from TestServer. They check what a launch stores and shows, and several static helpers:
 * age and month arithmetic, deactivation timing, ad lookups, click debouncing and bitmap reading.
 * setUp must run first in every test, because the server URL has to be set before an activity
 * starts. Results arrive through background tasks, so the tests poll with TestServer.waitFor
 * instead of asserting straight after a launch.
 */
package com.lormetro;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lormetro.api.LormetroApi;
import com.lormetro.lock.LockscreenService;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.SharePrefs;
import com.lormetro.ui.SplashScreen;
import com.lormetro.utils.DebouncedOnClickListener;
import com.lormetro.utils.LormetroUtility;
import com.lormetro.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J1 (launch) and J2 (splash), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// interestimages and task are static fields of LormetroUIbuilder and outlive each test, so
		// they are reset here. Each test then sees only what its own launch or splash writes, and
		// the splash test's check for "start" proves something.
		LormetroUIbuilder.interestimages.clear();
		LormetroUIbuilder.task = "";
	}

	@Test
	public void launchStoresSizesLoadsInterestsShowsStartPageAndAsksToQuit() throws Exception {
		LormetroUIbuilder activity = Robolectric.buildActivity(LormetroUIbuilder.class).setup().get();
		// Blocks until the launch has filled the interest list with eight entries. waitFor gives
		// up silently, so a failed load shows up as the assertions below failing.
		TestServer.waitFor(() -> LormetroUIbuilder.interestimages.size() == 8);

		SharePrefs prefs = new SharePrefs(activity);
		assertTrue(prefs.getHWFromSP("mwidth") > 0 && prefs.getHWFromSP("mheight") > 0);
		assertTrue(prefs.getFromSPBool("sCut"));
		assertTrue(prefs.getFromSPBool("campaignFlag"));
		assertEquals("Music", LormetroUIbuilder.interestimages.get(0).get("imagename"));
		assertTrue(prefs.getFromSP("interestsString").contains("Music"));
		// getNextStartedService takes the earliest started service not yet read, so
		// LockscreenService must be the first service this launch starts.
		assertEquals(LockscreenService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// the start page: footer at 0, the page with GET REWARDS at 1
		assertSame(LormetroUIbuilder.mainFooterLayout, LormetroUIbuilder.grandLayout.getChildAt(0));
		assertTrue(LormetroUIbuilder.rewardBtn.isShown() && LormetroUIbuilder.startBtn.isShown());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void splashOpensTheStartPageAfterTwoSeconds() throws Exception {
		long started = System.currentTimeMillis();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Measured in wall time: 1800 ms leaves a 200 ms margin below the two seconds in the test
		// name.
		assertTrue(System.currentTimeMillis() - started >= 1800);
		Intent start = shadowOf(splash).getNextStartedActivity();
		assertEquals(LormetroUIbuilder.class.getName(), start.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Masking keeps only these two flags. An intent with both flags and any others passes,
		// while one lacking CLEAR_TASK masks to NEW_TASK alone and fails.
		assertEquals(flags, start.getFlags() & flags);
		assertEquals("start", LormetroUIbuilder.task);
		assertEquals(View.VISIBLE, LormetroUIbuilder.splashTxt.getVisibility());
	}

	@Test
	public void agesAndDeactivationFollowTheCalendar() {
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added to give getDiffYears the calendar month it
		// takes.
		int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH) + 1, day = today.get(Calendar.DAY_OF_MONTH);
		assertEquals(13, LormetroUtility.getDiffYears(year - 13, month, day));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// A birth date 13 years before tomorrow leaves the birthday a day away, so the age must be
		// 12, not the 13 the bare year difference gives.
		assertEquals(12, LormetroUtility.getDiffYears(tomorrow.get(Calendar.YEAR) - 13,
				tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)));
		assertEquals(3, LormetroUtility.getMonthNum("March"));

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String twoHoursAgo = format.format(new Date(System.currentTimeMillis() - 2 * 3600 * 1000L));
		assertTrue(LormetroUtility.deactivatedTimeOver(twoHoursAgo, "1"));
		// Two elapsed hours pass a limit of "1" but not one of "4", so the second argument acts as
		// a number of hours here.
		assertFalse(LormetroUtility.deactivatedTimeOver(twoHoursAgo, "4"));
		assertTrue(LormetroUtility.deactivatedTimeOver("", "8"));
	}

	@Test
	public void adDetailsAreEmptyForAMissingKeyOrAd() {
		ArrayList<String> ads = new ArrayList<String>();
		ads.add("{\"iAdId\":\"7\",\"vcImage\":\"http://localhost/a.png\"}");
		new ArrayHelper(RuntimeEnvironment.getApplication()).saveArray("lockScreenAds", ads);
		assertEquals("7", LormetroApi.getAddDetail(RuntimeEnvironment.getApplication(), "iAdId", 0));
		assertEquals("", LormetroApi.getAddDetail(RuntimeEnvironment.getApplication(), "vcSmsText", 0));
		// A key the ad lacks and an index past the saved list both give an empty string rather
		// than an exception.
		assertEquals("", LormetroApi.getAddDetail(RuntimeEnvironment.getApplication(), "iAdId", 3));
	}

	@Test
	public void aRepeatedClickWithinASecondIsIgnored() {
		// A one-element array, because the anonymous listener can only capture effectively final
		// locals but still has to count.
		final int[] clicks = {0};
		Button button = new Button(RuntimeEnvironment.getApplication());
		button.setOnClickListener(new DebouncedOnClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				clicks[0]++;
			}
		});
		button.performClick();
		button.performClick();
		assertEquals(1, clicks[0]);
	}

	/**
	 * Native graphics mode makes Robolectric decode real image data, which lets reading a
	 * non-image resource actually fail.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void placeholdersDecodeAndANonImageResourceFails() throws Exception {
		assertNotNull(Utils.readBitmap(R.drawable.bgmain, RuntimeEnvironment.getApplication()));
		try {
			Utils.readBitmap(R.anim.zoomin, RuntimeEnvironment.getApplication());
			fail("an animation is no image");
		} catch (IOException expected) {
		}
	}
}
