/*
 * Robolectric tests that drive the real LormetroUIbuilder activity against TestServer. Each test
 * clicks through pages stacked in LormetroUIbuilder.grandLayout and waits for server answers with
 * TestServer.waitFor. It then checks both the records in TestServer.server.users and the
 * SharePrefs values. Because the activity's static fields outlive a test, setUp resets them before
 * building a fresh activity, and closeDialogs closes every shown dialog afterwards. Helpers find
 * views by type and text in the current page, which is always grandLayout's last child.
 */
package com.lormetro;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.lormetro.store.SharePrefs;
import com.lormetro.ui.Login;
import com.lormetro.ui.Signup;
import com.lormetro.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J3-J6: the sign-in page, sign up with email, sign in and forgot password, Facebook sign-in; and their checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsTest {

	LormetroUIbuilder activity;

	@Before
	public void setUp() throws Exception {
		// The server starts before the activity is built, so the activity's first requests are
		// answered.
		TestServer.start();
		// These statics keep their values between tests in the same JVM, so each is reset.
		// Otherwise a guide marked shown or accepted terms would carry into the next test.
		LormetroUIbuilder.interestimages.clear();
		LormetroUIbuilder.selectedInterests.clear();
		LormetroUIbuilder.guideShownonce = false;
		LormetroUIbuilder.count = 0;
		LormetroUIbuilder.acceptTerms = false;
		LormetroUIbuilder.facebookUserSignup = false;
		LormetroUIbuilder.selectedGender = "";
		LormetroUIbuilder.whereWeAre = "";
		LormetroUIbuilder.updatepassword = "";
		// No Facebook session from an earlier test may stay active.
		Session.setActiveSession(null);
		activity = Robolectric.buildActivity(LormetroUIbuilder.class).setup().get();
		// Waiting for the interest images means the activity's startup request has been answered
		// before any test clicks.
		TestServer.waitFor(() -> !LormetroUIbuilder.interestimages.isEmpty());
	}

	@After
	public void closeDialogs() {
		// Removes the URL-recording hook that one test installs, so later tests' requests are not
		// logged by it.
		CookieHandler.setDefault(null);
		// LormetroUtility keeps its date picker and opens no second one while it shows
		for (Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss();
	}

	@Test
	public void getRewardsShowsTheSignInPageWithItsGuideAndAsksForTheTerms() throws Exception {
		click(LormetroUIbuilder.rewardBtn);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		assertEquals(5, all(guide.getWindow().getDecorView(), ViewPager.class).get(0).getAdapter().getCount());
		guide.dismiss();
		assertTrue(all(page(), View.class).contains(LormetroUIbuilder.loginBtn));

		// With the terms box unticked, both the email sign-up and the Facebook bar only toast,
		// which gives the two toasts. The Facebook bar is the button's parent view.
		click(find(page(), TextView.class, "Sign up with Email"));
		click((View) LormetroUIbuilder.facebookBtn.getParent());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Please accept terms and conditions", ShadowToast.getTextOfLatestToast());
		assertNull(Session.getActiveSession());
		assertTrue(all(page(), View.class).contains(LormetroUIbuilder.loginBtn));
	}

	@Test
	public void signUpWithEmailRegistersTheUserAndOpensProfileAndPromoCode() throws Exception {
		toSignInPage();
		// The terms box is the page's only checkbox in use; find with null text takes the first
		// view of the type.
		click(find(page(), CheckBox.class, null));
		click(find(page(), TextView.class, "Sign up with Email"));
		fill("Ann Example", "0551234567", "ann@example.com", "secret1");
		click(arrow());
		click(arrows().get(1)); // FEMALE
		click(arrow());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate followed by the positive button fires onDateSet, which fills the day,
		// month-name and year fields.
		picker.updateDate(1990, Calendar.APRIL, 15);
		click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
		assertEquals("April", LormetroUIbuilder.monthEdtxt.getText().toString());
		click(arrow());
		TestServer.waitFor(() -> LormetroUIbuilder.whereWeAre.equals("profile"));

		// The expected age follows the app's full-years rule, computed independently with Period.
		String age = String.valueOf(Period.between(LocalDate.of(1990, 4, 15), LocalDate.now()).getYears());
		JSONObject user = user("vcUserEmail", "ann@example.com");
		assertEquals("Ann Example|0551234567|female|" + age + "|secret1", user.getString("vcUserName") + "|" + user.getString("iMobile")
				+ "|" + user.getString("vcGender") + "|" + user.getString("iAge") + "|" + user.getString("vcPassword"));
		SharePrefs sp = new SharePrefs(activity);
		assertEquals(user.getString("iUserId"), sp.getFromSP("userId"));
		assertEquals(user.getString("iUserId"), sp.getFromSPKAlive("userIdForKeepAlive"));
		assertEquals("Ann Example|0551234567|female|" + age + "|ann@example.com", sp.getFromSP("userName") + "|" + sp.getFromSP("userMobilenum")
				+ "|" + sp.getFromSP("userGender") + "|" + sp.getFromSP("userAge") + "|" + sp.getFromSP("userEmailAddress"));
		assertEquals("", sp.getFromSP("password")); // the typed password is not stored
		// The interests grid being in the page shows that the profile page opened.
		assertTrue(all(page(), View.class).contains(LormetroUIbuilder.imagegrid));
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "PROMO-CODE"));

		// the guide is once per device: the next start of the app shows none
		LormetroUIbuilder.guideShownonce = false;
		// With the in-memory flags reset, an unchanged count of shown dialogs after the tap shows
		// that no guide opened on the second start.
		LormetroUIbuilder.count = 0;
		Robolectric.buildActivity(LormetroUIbuilder.class).setup();
		int shown = ShadowDialog.getShownDialogs().size();
		click(LormetroUIbuilder.rewardBtn);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void signInRefusesAWrongPasswordAnswersForgotPasswordAndOpensPoints() throws Exception {
		// A StringBuffer, since the hook may be called from the request threads.
		StringBuffer urls = new StringBuffer(); // every request's URL
		// The default CookieHandler is asked for cookies with each request's URI, so get logs the
		// URI and returns no cookies.
		CookieHandler.setDefault(new CookieHandler() {
			public Map<String, List<String>> get(URI u, Map<String, List<String>> h) {
				urls.append(u).append(' ');
				return new HashMap<String, List<String>>();
			}

			public void put(URI u, Map<String, List<String>> h) {
			}
		});
		toSignInPage();
		click(LormetroUIbuilder.loginBtn);
		fill("demo@example.com", "wrong12");
		click(find(page(), Button.class, "Login"));
		assertEquals("Invalid email or password", alert());
		assertEquals("", new SharePrefs(activity).getFromSP("userId"));

		// Passing null leaves the email field as the dialog opened it.
		assertEquals("Your password has been sent to your email", forgotPassword(null));
		assertEquals("Email not registered", forgotPassword("nobody@example.com"));

		fill("demo@example.com", "demo123");
		click(find(page(), Button.class, "Login"));
		TestServer.waitFor(() -> LormetroUIbuilder.whereWeAre.equals("points"));
		SharePrefs sp = new SharePrefs(activity);
		// Sign-in stores the server's profile, including the points and the interest ids joined by
		// commas.
		assertEquals("1|Demo User|0555010012|500|1,2,3,4", sp.getFromSP("userId") + "|" + sp.getFromSP("userName") + "|"
				+ sp.getFromSP("userMobilenum") + "|" + sp.getFromSP("userPoints") + "|" + sp.getFromSP("intsSelected"));
		assertTrue(all(page(), View.class).contains(LormetroUIbuilder.pointsTextView));
		assertEquals("500", LormetroUIbuilder.pointsTextView.getText().toString());
		// the password goes in the request body, never in a URL, nor in the stored settings
		assertTrue(urls.toString().contains("/Users/"));
		assertFalse(urls.toString().contains("wrong12") || urls.toString().contains("demo123"));
		assertEquals("", sp.getFromSP("password"));
	}

	@Test
	public void facebookBarSignsInRegistersAndCompletesThroughTheSignUpPages() throws Exception {
		// The Facebook profile comes from facebook.* system properties. The finally block clears
		// them so no later test sees them.
		String[][] fb = { { "id", "200000000000002" }, { "name", "Kim Facebook" }, { "email", "kim.fb@example.com" }, { "gender", "female" }, { "birthday", "06/01/1995" } };
		for (String[] p : fb)
			System.setProperty("facebook." + p[0], p[1]);
		try {
			toSignInPage();
			click(find(page(), CheckBox.class, null));
			click((View) LormetroUIbuilder.facebookBtn.getParent());
			// The sign-in is done once the first sign-up page shows its four fields and a userId
			// is stored.
			TestServer.waitFor(() -> all(page(), EditText.class).size() == 4 && !new SharePrefs(activity).getFromSP("userId").equals(""));
			JSONObject user = user("iFacebookId", "200000000000002");
			assertEquals("Kim Facebook", user.getString("vcUserName"));
			// The details page is prefilled from Facebook with name, an empty mobile, email and
			// the server's stored password.
			assertEquals("Kim Facebook||kim.fb@example.com|" + user.getString("vcPassword"), text(0) + "|" + text(1) + "|" + text(2) + "|" + text(3));
			assertEquals("signup1", LormetroUIbuilder.whereWeAre);

			all(page(), EditText.class).get(1).setText("0557654321");
			click(arrow());
			assertEquals("female", LormetroUIbuilder.selectedGender);
			click(arrow());
			TestServer.waitFor(() -> LormetroUIbuilder.whereWeAre.equals("profile"));
			assertEquals("0557654321|" + (Calendar.getInstance().get(Calendar.YEAR) - 1995), user.getString("iMobile") + "|" + user.getString("iAge"));
			assertEquals("0557654321", new SharePrefs(activity).getFromSP("userMobilenum"));
			assertTrue(all(page(), View.class).contains(LormetroUIbuilder.imagegrid));
		} finally {
			for (String[] p : fb)
				System.clearProperty("facebook." + p[0]);
		}
	}

	@Test
	public void signUpPagesCheckDetailsGenderAndAgeAndKeepThemWhenGoingBack() throws Exception {
		toSignInPage();
		click(find(page(), CheckBox.class, null));
		click(find(page(), TextView.class, "Sign up with Email"));
		// Each row holds name, mobile, email, password and the expected alert. The mobile rows
		// show that nine digits, or ten starting with 0, pass, while eight digits or nine starting
		// with 0 are refused.
		String[][] cases = {
				{ "", "0551234567", "bo@example.com", "secret1", "Please enter full name" },
				{ "Bo", "", "bo@example.com", "secret1", "Please enter a valid mobile number" },
				{ "Bo", "55123456", "bo@example.com", "secret1", "Please enter a valid mobile number" },
				{ "Bo", "055123456", "bo@example.com", "secret1", "Please enter a valid mobile number" },
				{ "Bo", "551234567", "bo@example", "secret1", "Please enter a valid Email Address " },
				{ "Bo", "551234567", "bo@example.com", "", "Please enter a Password" },
				{ "Bo", "551234567", "bo@example.com", "sec ret", "Spaces not allowed in Password" },
				{ "Bo", "0551234567", "bo@example.com", "sec12", "Password should be atleast 6 characters" },
				{ "Bo", "0551234567", "bo@example.com", "secret1secret1secre", "Password should not exceed 18 characters" } };
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3]);
			click(arrow());
			assertEquals(c[4], alert());
			assertEquals("signup1", LormetroUIbuilder.whereWeAre);
		}
		fill("Bo", "551234567", "bo@example.com", "secret1");
		click(arrow());
		assertEquals("signup2", LormetroUIbuilder.whereWeAre);
		click(arrow());
		assertEquals("Please select gender", alert());
		click(arrows().get(1));
		click(arrow());
		assertEquals("signup3", LormetroUIbuilder.whereWeAre);

		// no date picked: next opens the date picker again
		ShadowDialog.getLatestDialog().dismiss();
		click(arrow());
		assertEquals("signup3", LormetroUIbuilder.whereWeAre);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		// One day short of 13 years ago, so the 13th birthday is tomorrow and the age is 12, just
		// under the limit.
		Calendar twelve = Calendar.getInstance();
		twelve.add(Calendar.YEAR, -13);
		twelve.add(Calendar.DATE, 1);
		picker.updateDate(twelve.get(Calendar.YEAR), twelve.get(Calendar.MONTH), twelve.get(Calendar.DATE));
		click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
		click(arrow());
		assertEquals("Age should be 13 yrs or above", alert());

		// back to the gender page: FEMALE still shows as picked
		click(arrows().get(arrows().size() - 2));
		assertEquals("signup2", LormetroUIbuilder.whereWeAre);
		// The icon's bitmap is compared pixel by pixel with the femalesel drawable.
		assertTrue(((BitmapDrawable) ((ImageView) arrows().get(1)).getDrawable()).getBitmap()
				.sameAs(((BitmapDrawable) Utils.readBitmap(R.drawable.femalesel, activity)).getBitmap()));
	}

	@Test
	public void signInChecksAndTheAccountBranches() throws Exception {
		toSignInPage();
		click(LormetroUIbuilder.loginBtn);
		String[][] cases = {
				{ "demo@example", "demo123", "Please enter a valid Email Address " },
				{ "demo@example.com", "", "Please enter a Password" },
				{ "demo@example.com", "demo 123", "Spaces not allowed in Password" },
				{ "demo@example.com", "demo1", "Password should be atleast 6 characters" },
				{ "demo@example.com", "demo123demo123demo1", "Password should not exceed 18 characters" } };
		for (String[] c : cases) {
			fill(c[0], c[1]);
			click(find(page(), Button.class, "Login"));
			assertEquals(c[2], alert());
		}
		// The forgot-password dialog checks the address with its own message text.
		assertEquals("Please enter a valid email address", forgotPassword("nobody@"));

		// the same email signing up again is refused with the server's message; that account stays as it was
		int users = TestServer.server.users.size();
		// Calling Signup.getSignupEmailLogin directly, with a Base64-encoded name, skips the
		// sign-up pages.
		Signup.getSignupEmailLogin(activity, Base64.encodeToString("Nell First".getBytes(), Base64.DEFAULT), "nell@example.com", "nell123", "0551110000", "female", "21");
		TestServer.waitFor(() -> LormetroUIbuilder.whereWeAre.equals("profile"));
		// The profile page's dialogs are closed so that alert() picks up only the refusal.
		for (Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss();
		Signup.getSignupEmailLogin(activity, Base64.encodeToString("Nell Second".getBytes(), Base64.DEFAULT), "nell@example.com", "nell456", "0552220000", "male", "30");
		assertEquals("Email already registered", alert());
		assertEquals(users + 1, TestServer.server.users.size());
		JSONObject nell = user("vcUserEmail", "nell@example.com");
		assertEquals("Nell First|nell123|0551110000", nell.getString("vcUserName") + "|" + nell.getString("vcPassword") + "|" + nell.getString("iMobile"));

		// signed in without saved interests: the profile, to pick them
		LormetroUIbuilder.whereWeAre = "emailLogin";
		// The sign-in page is rebuilt by hand in grandLayout, after whereWeAre has been set to
		// match it.
		LormetroUIbuilder.grandLayout.removeAllViews();
		LormetroUIbuilder.grandLayout.addView(new Login().getEmailLogin(activity));
		fill("nell@example.com", "nell123");
		click(find(page(), Button.class, "Login"));
		TestServer.waitFor(() -> LormetroUIbuilder.whereWeAre.equals("profile"));
		assertTrue(all(page(), View.class).contains(LormetroUIbuilder.imagegrid));

		// no Facebook user signed in: the sign-in fails with an alert
		System.setProperty("facebook.id", "");
		try {
			LormetroUIbuilder.grandLayout.removeAllViews();
			LormetroUIbuilder.grandLayout.addView(new Login().getLoginAndSignupView(activity, false));
			click(find(page(), CheckBox.class, null));
			click((View) LormetroUIbuilder.facebookBtn.getParent());
			assertEquals("Login failed. Please try again.", alert());
		} finally {
			System.clearProperty("facebook.id");
		}
	}

	// ---------- helpers ----------

	void toSignInPage() {
		// The reward button opens the sign-in page with the guide on top; the guide is closed to
		// reach the page.
		click(LormetroUIbuilder.rewardBtn);
		ShadowDialog.getLatestDialog().dismiss();
	}

	/** Opens "Forgot password?" (a touch), types email unless null, presses Ok; the answer shown. */
	String forgotPassword(String email) throws Exception {
		TextView fp = find(page(), TextView.class, "Forgot password? ");
		// A down then up touch is sent, since the link reacts to touches rather than clicks.
		fp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		fp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (email != null)
			all(d.getWindow().getDecorView(), EditText.class).get(0).setText(email);
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		return alert();
	}

	/** The message of the alert that shows once the request is answered; the alert is closed. */
	static String alert() throws Exception {
		// Progress dialogs are AlertDialogs too, so they are excluded; the wait ends when a real
		// alert is showing.
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.dismiss();
		// The first non-empty TextView in tree order is taken as the message; in
		// getGenAlertTitle's layout that is the bold text.
		for (TextView t : all(d.getWindow().getDecorView(), TextView.class))
			if (t.getText().length() > 0)
				return t.getText().toString();
		return null;
	}

	/** A user's tap, a second after the last one (DebouncedOnClickListener drops quicker ones); what it posts runs. */
	static void click(View v) {
		// Idling the main looper for 1.1 s on Robolectric's clock moves uptime past
		// DebouncedOnClickListener's 1000 ms window without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		v.performClick();
		// idle runs whatever the click posted to the main thread, such as dialogs shown through a
		// post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the values into the page's text fields, in order. */
	void fill(String... values) {
		List<EditText> fields = all(page(), EditText.class);
		// Fewer values than fields leave the remaining fields unchanged; more values would throw
		// an index error.
		for (int i = 0; i < values.length; i++)
			fields.get(i).setText(values[i]);
	}

	String text(int field) {
		return all(page(), EditText.class).get(field).getText().toString();
	}

	/**
	 * Searches the server's stored records for a field equal to value, compared as strings through
	 * optString; the first match wins.
	 */
	static JSONObject user(String key, String value) {
		for (JSONObject u : TestServer.server.users)
			if (u.optString(key).equals(value))
				return u;
		throw new AssertionError("no user " + value);
	}

	View page() {
		// Pages are stacked in grandLayout, and the current one is the last child.
		return LormetroUIbuilder.grandLayout.getChildAt(LormetroUIbuilder.grandLayout.getChildCount() - 1);
	}

	/** The page's tappable images: gender icons, back and next arrows. */
	List<View> arrows() {
		List<View> out = new ArrayList<View>();
		for (ImageView v : all(page(), ImageView.class))
			if (v.hasOnClickListeners())
				out.add(v);
		return out;
	}

	View arrow() {
		// The next arrow is the last tappable image, and the back arrow is second to last.
		return arrows().get(arrows().size() - 1);
	}

	static <T extends View> T find(View root, Class<T> type, String text) {
		// With null text the first view of the type matches; otherwise the view must be a
		// TextView, or the cast throws.
		for (T v : all(root, type))
			if (text == null || ((TextView) v).getText().toString().equals(text))
				return v;
		throw new AssertionError("no " + type.getSimpleName() + " " + text);
	}

	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		// Depth-first with the parent before its children, so list order follows the view tree.
		if (type.isInstance(root))
			out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(all(((ViewGroup) root).getChildAt(i), type));
		return out;
	}
}
