/*
 * Drives the points page, promo codes, reward redemption and lock-screen ad redirects under
 * Robolectric against the in-process TestServer, checking both the screen and the server's stored
 * user, redemptions and competition entries. setUp resets the static app state and the server's
 * demo user, then swaps the server's rewards for two fixed ones that tearDown puts back. Each test
 * signs in first, clicks LormetroUIbuilder's static views and waits for server answers with
 * TestServer.waitFor. The helpers find views by text or hint and flatten view trees into
 * "|"-joined strings, so one assertion can match across several rows.
 */
package com.lormetro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormetro.api.LormetroApi;
import com.lormetro.lock.LockScreen;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.SharePrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J9 (points page, promo code), J10 (rewards, redeem, "spend" ad) and J19 (competition entry). */
@RunWith(RobolectricTestRunner.class)
public class PointsRewardsTest {

	/**
	 * Kept so the ad tests can pause and resume the activity after setting the LockScreen flags,
	 * expecting the flags to be acted on at resume.
	 */
	ActivityController<LormetroUIbuilder> controller;
	LormetroUIbuilder activity;
	JSONObject demo;
	/**
	 * Compared exactly with the toast text, so the curly apostrophe must match.
	 */
	static final String TOO_FEW = "You currently don’t have enough points for this reward";
	/**
	 * The server's own rewards, copied before setUp clears them so tearDown can restore them for
	 * later tests on the same server.
	 */
	List<JSONObject> seedRewards;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// These lists and flags are static and outlive each activity, so values left by an earlier
		// test would otherwise leak into this one.
		LormetroApi.rewardObjectsList.clear();
		LormetroApi.catNameList.clear();
		LockScreen.redirectReward = LockScreen.comptition = LockScreen.enoughPointsForcomptition = false;
		LockScreen.rewardIdtoberedirected = "";
		LormetroUIbuilder.whereWeAre = "";
		// the server's input: the demo user as seeded (500 points), no codes or redemptions used, two rewards in two categories
		JSONObject seeded = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), "UTF-8")).getJSONArray("users").getJSONObject(0);
		// The seed values are copied onto the server's existing user object rather than replacing
		// it, so the server keeps its reference and a balance changed by an earlier test goes back
		// to 500.
		demo = TestServer.server.users.get(0);
		for (java.util.Iterator<String> keys = seeded.keys(); keys.hasNext(); ) {
			String key = keys.next();
			demo.put(key, seeded.get(key));
		}
		// Promo uses are stored as strings prefixed with the user id; dropping the "1:" ones lets
		// the demo user apply a code again.
		TestServer.server.promoUsed.removeIf(s -> s.startsWith("1:"));
		TestServer.server.redemptions.removeIf(r -> r.optString("iUserId").equals("1"));
		seedRewards = new ArrayList<JSONObject>(TestServer.server.rewards);
		TestServer.server.rewards.clear();
		// With 500 points, Espresso fits (500 - 120 = 380) and Data pack does not (500 - 600 =
		// -100), which the redeem tests rely on.
		TestServer.server.rewards.add(reward("1", "Coffee", "Espresso", "120", "1"));
		TestServer.server.rewards.add(reward("2", "Mobile", "Data pack", "600", "0"));
	}

	@After
	public void tearDown() {
		TestServer.server.rewards.clear();
		TestServer.server.rewards.addAll(seedRewards);
	}

	@Test
	public void pointsPageShowsTheServersFiguresAndAPromoCodeCreditsOnce() throws Exception {
		signIn();
		LormetroUIbuilder.ptImage.performClick();
		assertEquals("500", LormetroUIbuilder.pointsTextView.getText().toString());
		assertEquals(demo.getString("iSwipedDays"), LormetroUIbuilder.daysTextView.getText().toString());
		// Child 1 of grandLayout holds the page body under the header.
		assertTrue(text(LormetroUIbuilder.grandLayout.getChildAt(1)).contains("DEMO1 Invite friends"));

		// 500 + 50 = 550, checked in the app's prefs, on the server and again on a reopened page.
		assertTrue(submitPromo("welcome50").contains("Promo-code applied: 50 points added"));
		assertEquals("550", new SharePrefs(activity).getFromSP("userPoints"));
		assertEquals("550", demo.getString("iPoints"));
		LormetroUIbuilder.ptImage.performClick();
		assertEquals("550", LormetroUIbuilder.pointsTextView.getText().toString());

		// The same code in upper case is refused and the balance stays 550, so the code credits
		// only once.
		assertTrue(submitPromo("WELCOME50").contains("Invalid promo-code"));
		assertEquals("550", demo.getString("iPoints"));
	}

	@Test
	public void reopeningThePointsPageStopsTheEarlierArcTimer() throws Exception {
		signIn();
		LormetroUIbuilder.ptImage.performClick();
		Timer first = LormetroUIbuilder.timer;
		// Lets the arc timer run for just over a second before the page is opened again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		LormetroUIbuilder.ptImage.performClick();
		try {
			// Timer.schedule throws IllegalStateException once the timer is cancelled, so a
			// successful schedule means the first page's timer was left running.
			first.schedule(new TimerTask() { public void run() {} }, 0);
			fail("the earlier page's timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void anEmptyOrUnknownPromoCodeCreditsNothing() throws Exception {
		signIn();
		assertTrue(submitPromo("").contains("Please enter a valid promo-code."));
		assertTrue(submitPromo("NOSUCHCODE").contains("Invalid promo-code"));
		assertEquals("500", new SharePrefs(activity).getFromSP("userPoints"));
		assertEquals("500", demo.getString("iPoints"));
	}

	@Test
	public void rewardsAreListedRedeemedOnceAndCancelReturnsToTheList() throws Exception {
		signIn();
		openRewards();
		assertEquals(Arrays.asList("Coffee", "Mobile"), LormetroApi.catNameList);
		String list = text(LormetroUIbuilder.grandLayout.getChildAt(1));
		// Each category heading must come before its own rewards, in the server's order.
		assertTrue(list.indexOf("Coffee") < list.indexOf("Espresso") && list.indexOf("Espresso") < list.indexOf("Mobile") && list.contains("Data pack"));

		openTerms("Espresso");
		// The footer's texts joined by "|": 500 - 120 = 380 remaining.
		assertTrue(text(LormetroUIbuilder.mainFooterLayout).contains("CONFIRM PURCHASE|- 120 POINTS|REMAINING POINTS: 380"));
		String voucher = redeem();
		assertEquals("380", demo.getString("iPoints"));
		// The shown voucher must be the one the server stored with the newest redemption.
		assertTrue(voucher.contains("Your voucher code: " + TestServer.server.redemptions.get(TestServer.server.redemptions.size() - 1).getString("vcVoucher")));
		assertEquals("380", new SharePrefs(activity).getFromSP("userPoints"));
		assertTrue(text(LormetroUIbuilder.mainFooterLayout).contains("380|POINTS"));

		openTerms("Espresso");
		// Espresso's iLimit of 1 per month refuses a second redemption, and no points are taken.
		assertTrue(redeem().contains("You have reached your month limit"));
		assertEquals("380", demo.getString("iPoints"));
		// Cancel must lead back to the rewards list, not to the points page.
		button(2).performClick();
		assertEquals("rewards", LormetroUIbuilder.whereWeAre);
		assertNotNull(find(LormetroUIbuilder.grandLayout, "Data pack"));
	}

	@Test
	public void aRewardAboveTheBalanceIsRefused() throws Exception {
		signIn();
		openRewards();
		openTerms("Data pack");
		// The terms page still shows a negative remainder, but Redeem is refused in the app with a
		// toast and nothing reaches the server.
		assertTrue(text(LormetroUIbuilder.mainFooterLayout).contains("REMAINING POINTS: -100"));
		button(0).performClick();
		assertEquals(TOO_FEW, ShadowToast.getTextOfLatestToast());
		assertEquals("500", new SharePrefs(activity).getFromSP("userPoints"));
		assertTrue(TestServer.server.redemptions.stream().noneMatch(r -> r.optString("iUserId").equals("1")));
	}

	@Test
	public void aRewardAtItsLimitOrStillLockedBySwipeDaysIsNotRedeemed() throws Exception {
		// A false vcLimitFlag makes Espresso show the limit dialog without opening its terms; a
		// false vcSwipeFlag with 3 days makes Data pack's Redeem answer with the swipe message.
		TestServer.server.rewards.get(0).put("vcLimitFlag", "false");
		TestServer.server.rewards.get(1).put("vcSwipeFlag", "false").put("iSwipedDays", "3");
		signIn();
		openRewards();
		openTerms("Espresso");
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("You have reached your month limit on this reward"));
		assertNull(find(LormetroUIbuilder.grandLayout, "Required tom"));
		openTerms("Data pack");
		assertTrue(redeem().contains("Swipe for 3 days to unlock this reward."));
		assertTrue(TestServer.server.redemptions.stream().noneMatch(r -> r.optString("iUserId").equals("1")));
	}

	@Test
	public void aSpendAdForARewardAboveTheBalanceIsNotRedeemed() throws Exception {
		// 100 points is below the 120 of the reward the spend ad leads to.
		demo.put("iPoints", "100");
		signIn();
		openRewards();
		adTapped("spend");
		controller.pause().resume();
		button(0).performClick();
		assertEquals(TOO_FEW, ShadowToast.getTextOfLatestToast());
		assertTrue(TestServer.server.redemptions.stream().noneMatch(r -> r.optString("iUserId").equals("1")));
	}

	@Test
	public void aSpendAdOpensItsRewardsTermsLoadingTheListFirst() throws Exception {
		signIn();
		adTapped("spend");
		controller.pause().resume();
		// The list was never opened, so the redirect has to load the rewards before it can show
		// the terms.
		TestServer.waitFor(() -> find(LormetroUIbuilder.grandLayout, "Required tom") != null);
		assertEquals(2, LormetroApi.rewardObjectsList.size());
		assertNotNull(find(LormetroUIbuilder.grandLayout, "Espresso"));
		// The redirect id is cleared once used, so it is not acted on again.
		assertEquals("", LockScreen.rewardIdtoberedirected);
	}

	@Test
	public void aSpendAdWithTheListLoadedOpensTheTermsOnlyOnce() throws Exception {
		signIn();
		openRewards();
		adTapped("spend");
		controller.pause().resume();
		assertNotNull(find(LormetroUIbuilder.grandLayout, "Required tom: 120"));
		// Opening the rewards again must show the list, proving the redirect was consumed.
		openRewards();
		assertNull(find(LormetroUIbuilder.grandLayout, "Required tom"));
	}

	@Test
	public void aCompetitionAdEntersTheCompetitionForItsPoints() throws Exception {
		signIn();
		adTapped("competition");
		controller.pause().resume();
		AlertDialog entry = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(text(entry.getWindow().getDecorView()).contains("Enter this competition for 20 points?"));
		entry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(awaitDialog(entry).contains("You have entered the competition"));
		JSONObject made = TestServer.server.entries.get(TestServer.server.entries.size() - 1);
		// Ad 6, user 1, 20 points, and the balance falls from 500 to 480 in both places.
		assertEquals("6|1|20", made.getString("iAdId") + "|" + made.getString("iUserId") + "|" + made.getString("iPoints"));
		assertEquals("480", demo.getString("iPoints"));
		assertEquals("480", new SharePrefs(activity).getFromSP("userPoints"));
	}

	@Test
	public void tooFewPointsForACompetitionAreRefusedByTheAppAndTheServer() throws Exception {
		// 10 is below the 20-point entry cost, so adTapped sets enoughPointsForcomptition to false
		// and the app refuses the entry itself.
		demo.put("iPoints", "10");
		signIn();
		int entries = TestServer.server.entries.size();
		adTapped("competition");
		controller.pause().resume();
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("You do not have sufficient points"));

		// the points were spent elsewhere after the ad was shown: the server refuses the entry
		new SharePrefs(activity).putInSP("userPoints", "500");
		adTapped("competition");
		controller.pause().resume();
		AlertDialog entry = (AlertDialog) ShadowDialog.getLatestDialog();
		entry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(awaitDialog(entry).contains("You do not have enough points"));
		assertEquals(entries, TestServer.server.entries.size());
		assertEquals("10", demo.getString("iPoints"));
	}

	/** The code 3 login request as ui/Login builds it; its answer shows the Points page. */
	void signIn() throws Exception {
		controller = TestServer.signIn("demo@example.com", "demo123");
		activity = controller.get();
		// Waits for the points page and for the stored "redemptions" array, which adTapped reads
		// ads from.
		TestServer.waitFor(() -> "points".equals(LormetroUIbuilder.whereWeAre) && new ArrayHelper(activity).getArray("redemptions").size() > 0);
	}

	/** Settings > Enter promo, the code typed, Submit; the text of the alert that follows. */
	String submitPromo(String code) throws Exception {
		LormetroUIbuilder.setImage.performClick();
		// The last child of the "Enter promo" row is the control that opens the promo dialog.
		ViewGroup row = (ViewGroup) find(LormetroUIbuilder.grandLayout, "Enter promo").getParent();
		row.getChildAt(row.getChildCount() - 1).performClick();
		Dialog promo = ShadowDialog.getLatestDialog();
		// The input is found by its hint, which find matches exactly.
		find(promo.getWindow().getDecorView(), " Enter promo-code").setText(code);
		find(promo.getWindow().getDecorView(), "Submit").performClick();
		return awaitDialog(promo);
	}

	void openRewards() throws Exception {
		LormetroUIbuilder.rewImage.performClick();
		// Both categories and the footer text must be in place before a test clicks into the list.
		TestServer.waitFor(() -> LormetroApi.catNameList.size() == 2 && find(LormetroUIbuilder.mainFooterLayout, "USE YOUR POINTS") != null);
	}

	void openTerms(String reward) {
		View v = find(LormetroUIbuilder.grandLayout.getChildAt(1), reward);
		// Climbs to the nearest ancestor with a click listener, since the label itself may have
		// none.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	/** Redeem on the terms page; the text of the dialog that answers. */
	String redeem() throws Exception {
		// Remembered so awaitDialog waits for a dialog newer than this one.
		Dialog before = ShadowDialog.getLatestDialog();
		button(0).performClick();
		return awaitDialog(before);
	}

	/** The terms page's Redeem (0) or Cancel (2) button. */
	View button(int i) {
		// The parent of the "Required tom" label holds the terms content; its last child is the
		// button row.
		ViewGroup content = (ViewGroup) find(LormetroUIbuilder.grandLayout, "Required tom").getParent();
		return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(i);
	}

	/** The lock screen's "$" on the first stored ad of this kind, setting what taskInLeft sets. */
	void adTapped(String kind) {
		// The position of the first stored entry equal to kind, saved the way the gallery
		// selection is kept.
		int pos = new ArrayHelper(activity).getArray("redemptions").indexOf(kind);
		new SharePrefs(activity).putInSPS("gallerySelection", String.valueOf(pos));
		if (kind.equals("spend")) {
			LockScreen.redirectReward = true;
			// The ad's vcUrl serves as the id of the reward to redirect to.
			LockScreen.rewardIdtoberedirected = LormetroApi.getAddDetail(activity, "vcUrl", pos);
		} else {
			LockScreen.comptition = true;
			// The ad's iNoOfImpressions is compared as the entry cost, for example 10 >= 20 gives
			// false.
			LockScreen.enoughPointsForcomptition = Float.parseFloat(new SharePrefs(activity).getFromSP("userPoints"))
					>= Float.parseFloat(LormetroApi.getAddDetail(activity, "iNoOfImpressions", pos));
		}
	}

	static String awaitDialog(Dialog before) throws Exception {
		// Skips the progress dialog shown while a request runs, waiting for a different,
		// non-progress dialog.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	static JSONObject reward(String id, String category, String name, String points, String limit) throws Exception {
		// The "true" flags and zero swipe days pass the limit and swipe checks by default; tests
		// override them.
		return new JSONObject().put("iRedemptionId", id).put("iCatId", category).put("vcRedemptionName", name).put("iRedemptionPoints", points)
				.put("iLimit", limit).put("iCriteriaLimit", "0").put("vcCriteria", "month").put("vcSwipeFlag", "true").put("vcLimitFlag", "true")
				.put("iSwipedDays", "0").put("vcImage", "coffee.png").put("vcDescription", "<b>" + name + "</b>").put("vcTC", "Terms of " + name);
	}

	/** The texts of a view tree, joined by "|". */
	static String text(View v) {
		// EditText is a TextView too, so an input returns its typed text.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = text(((ViewGroup) v).getChildAt(i));
				// Empty texts are skipped so separators never double: "a", "", "b" joins to "a|b".
				if (!t.isEmpty())
					s.append(s.length() > 0 ? "|" : "").append(t);
			}
		return s.toString();
	}

	static TextView find(View v, String text) {
		// Depth-first, so the first match in child order wins: a substring of the text or an exact
		// hint; null when nothing matches.
		if (v instanceof TextView && (((TextView) v).getText().toString().contains(text) || text.equals(String.valueOf(((TextView) v).getHint()))))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}
}
