/*
 * Robolectric tests of the profile page: each test adds a fresh user to TestServer, signs in,
 * opens the page from prImage (or from ptImage or rewImage), edits fields and interest tiles,
 * presses SAVE, and then checks both the alert text and what reached the server user's JSON and
 * the local SharePrefs and ArrayHelper stores. setUp clears LormetroUIbuilder's and Profile's
 * static fields, because they outlive each activity and would otherwise carry one test's page,
 * selection or picture into the next. The helpers walk the view tree: all collects views of one
 * type, and fields, saveButton and tile pick single views out of it. click and alert advance the
 * main looper so that debounced taps and server replies land before each assertion. signIn must
 * run first in every test, since it sets the activity field that the store checks read.
 */
package com.lormetro;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lormetro.store.ArrayHelper;
import com.lormetro.store.SharePrefs;
import com.lormetro.ui.Profile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J7 (profile and interests) and J8 (profile picture), and the checks and branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Set by signIn and null before it; every new SharePrefs(activity) or ArrayHelper(activity)
	 * check below needs it.
	 */
	LormetroUIbuilder activity;

	@Before
	public void setUp() throws Exception {
		// Started before each test so that signIn and the page's requests have a server to answer
		// them.
		TestServer.start();
		// These fields are static, so the previous test's interest images, picked interests,
		// current page name and picture URL would otherwise survive into this one.
		LormetroUIbuilder.interestimages.clear();
		LormetroUIbuilder.selectedInterests.clear();
		LormetroUIbuilder.whereWeAre = "";
		LormetroUIbuilder.profilePicImageUrl = null;
		// Profile's change flags and updategen are static too; clearing them makes each SAVE start
		// from "nothing changed".
		Profile.isProfileChanged = Profile.isProfileOthersChanged = false;
		Profile.updategen = 0;
	}

	/** A 10-digit number starting with 0 still needs a gender and an age before anything is sent. */
	@Test
	public void saveWithoutGenderOrAgeAsksForThem() throws Exception {
		// Four interests already meet the minimum that SAVE checks first, and the gender is empty,
		// so the gender check is the first to fail.
		JSONObject u = signIn("0412345678", "", "1", "2", "3", "4");
		// Clears the stored age, so that once a gender is picked the age check fails next.
		new SharePrefs(activity).putInSP("userAge", "");
		click(LormetroUIbuilder.prImage);
		fields().get(0).setText("Pat Two");
		click(saveButton());
		assertEquals("Select gender", alert());
		// Picks the first radio button in the profile's scroll view, which clears the gender
		// check.
		click(all(Profile.scView, RadioButton.class).get(0));
		click(saveButton());
		assertEquals("Enter Age", alert());
		// The name is unchanged on the server, so neither failed SAVE sent anything.
		assertEquals("Pat Tester", u.getString("vcUserName"));
	}

	/** Opening the age list and closing it leaves the shown age as it was. */
	@Test
	public void tappingTheAgeKeepsTheStoredAge() throws Exception {
		JSONObject u = signIn("0412345678", "male", "1", "2", "3", "4");
		click(LormetroUIbuilder.prImage);
		// Taps every TextView showing "30", the age the user was created with, which opens the age
		// list and closes it again.
		for (TextView t : all(Profile.scView, TextView.class))
			if (t.getText().toString().equals("30"))
				click(t);
		fields().get(0).setText("Pat Two");
		click(saveButton());
		assertEquals("Profile updated successfully", alert());
		assertEquals("30", u.getString("iAge"));
	}

	/**
	 * A user with saved interests 1 and 2 picks two more tiles and changes name and password, then
	 * taps a saved tile, which deletes it without SAVE.
	 */
	@Test
	public void profileSavesPickedInterestsWithChangedDetailsAndDeletesATappedSavedOne() throws Exception {
		JSONObject u = signIn("0412345678", "male", "1", "2");
		click(LormetroUIbuilder.prImage);
		assertEquals("profile", LormetroUIbuilder.whereWeAre);
		assertEquals("Pat Tester", fields().get(0).getText().toString());
		// Tile 0 shows the selected music icon because interest 1 is saved; tile 4 shows the plain
		// icon because interest 5 is not.
		assertIcon(0, "interests/music_selected.png");
		assertIcon(4, "interests/food.png");

		// A tile at position p stands for interest id p+1, so tiles 4 and 5 pick ids "5" and "6".
		click(tile(4));
		click(tile(5));
		assertIcon(4, "interests/food_select.png");
		fields().get(0).setText("Pat Tester Two");
		fields().get(1).setText("secret2");
		click(saveButton());
		// code 11 with the details, then code 4 with the picked interests
		assertEquals("Interests saved", alert());
		// The server now holds the saved 1 and 2 followed by the picked 5 and 6, in that order.
		assertEquals(Arrays.asList("1", "2", "5", "6"), ids(u.get("interests")));
		assertEquals("Pat Tester Two", u.getString("vcUserName"));
		assertEquals("secret2", u.getString("vcPassword"));
		// The widget's id list, the comma-joined "intsSelected" and the stored name all mirror
		// what the server accepted.
		assertEquals(Arrays.asList("1", "2", "5", "6"), new ArrayHelper(activity).getArray("intIdsForWidget"));
		assertEquals("1,2,5,6", new SharePrefs(activity).getFromSP("intsSelected"));
		assertEquals("Pat Tester Two", new SharePrefs(activity).getFromSP("userName"));
		// After an interests save the app moves to the points page and empties the static
		// selection.
		assertEquals("points", LormetroUIbuilder.whereWeAre);
		assertTrue(LormetroUIbuilder.selectedInterests.isEmpty());

		click(LormetroUIbuilder.prImage);
		// Tapping saved interest 1 deletes it at once; the wait is on the widget list because the
		// delete finishes asynchronously.
		click(tile(0));
		TestServer.waitFor(() -> new ArrayHelper(activity).getArray("intIdsForWidget").size() == 3);
		assertEquals(Arrays.asList("2", "5", "6"), ids(u.get("interests")));
		assertEquals("2,5,6", new SharePrefs(activity).getFromSP("intsSelected"));
		assertEquals("profile", LormetroUIbuilder.whereWeAre);
		assertIcon(0, "interests/music.png");
	}

	/** taskInBtnClick: picked interests alone go as code 4, changed details alone as code 11 ("NOPFCHANGE"). */
	@Test
	public void saveSendsOnlyWhatChanged() throws Exception {
		// A lowercase "female" is stored, and four interests mean SAVE does not stop at the
		// interest minimum.
		JSONObject u = signIn("0412345678", "female", "1", "2", "3", "4");
		click(LormetroUIbuilder.prImage);
		// Tile 6 is interest id "7", so only code 4 is sent.
		click(tile(6));
		click(saveButton());
		assertEquals("Interests saved", alert());
		assertEquals(Arrays.asList("1", "2", "3", "4", "7"), ids(u.get("interests")));
		// no code 11: the stored "female" and the selected "Female" are the same gender
		assertEquals("female", u.getString("vcGender"));

		// The second visit changes only the name, so the profile alert shows and the page stays on
		// profile, unlike the interests save above.
		click(LormetroUIbuilder.prImage);
		fields().get(0).setText("Pam Tester");
		click(saveButton());
		assertEquals("Profile updated successfully", alert());
		assertEquals("Pam Tester", u.getString("vcUserName"));
		assertEquals("Pam Tester", new SharePrefs(activity).getFromSP("userName"));
		assertEquals("profile", LormetroUIbuilder.whereWeAre);
	}

	/** Points and Rewards without a mobile number, then SAVE's checks in their order; a 9-digit number gets a leading zero. */
	@Test
	public void withoutMobileThePageScrollsToItAndSaveChecksTheFields() throws Exception {
		// No mobile number and only three interests, so the first SAVE fails on the interest
		// minimum.
		JSONObject u = signIn("", "male", "1", "2", "3");
		// Points without a mobile number alerts, switches to the profile, and focuses the mobile
		// field and scrolls it into view.
		click(LormetroUIbuilder.ptImage);
		assertEquals("Please enter a valid mobile number.", alert());
		assertEquals("profile", LormetroUIbuilder.whereWeAre);
		assertTrue(LormetroUIbuilder.medit.hasFocus());
		assertTrue(LormetroUIbuilder.medit.getLocalVisibleRect(new android.graphics.Rect()));
		click(LormetroUIbuilder.rewImage);
		assertEquals("Please enter a valid mobile number.", alert());

		// Taken once; the same EditText instances stay in place through the failed saves that
		// follow.
		List<EditText> f = fields();
		click(saveButton());
		// The checks run in this order: interest count, name, password length, email, mobile; each
		// SAVE below fixes one field to reach the next.
		assertEquals("Select minimum 4 interests", alert());
		// Tile 3 adds interest id "4", making four.
		click(tile(3));
		f.get(0).setText("");
		click(saveButton());
		assertEquals("Please enter your Name", alert());
		f.get(0).setText("Pat Tester");
		// "abc" has three characters, under the six required.
		f.get(1).setText("abc");
		click(saveButton());
		assertEquals("Password should be atleast 6 characters", alert());
		f.get(1).setText("secret1");
		f.get(2).setText("pat@");
		click(saveButton());
		assertEquals("Enter a valid Email Address ", alert());
		f.get(2).setText(u.getString("vcUserEmail"));
		click(saveButton());
		assertEquals("Please enter a valid mobile number", alert());
		// Ten digits that do not begin with 0 are refused like an empty number.
		f.get(3).setText("5550100123");
		click(saveButton());
		assertEquals("Please enter a valid mobile number", alert());
		// After all the refused saves the server still holds the empty mobile and the three
		// original interests.
		assertEquals("", u.getString("iMobile"));
		assertEquals(3, ids(u.get("interests")).size());

		// Nine digits are accepted with a 0 added in front: "412345678" becomes "0412345678", on
		// the server and in "userMobilenum".
		f.get(3).setText("412345678");
		click(saveButton());
		assertEquals("Interests saved", alert());
		assertEquals("0412345678", u.getString("iMobile"));
		assertEquals("0412345678", new SharePrefs(activity).getFromSP("userMobilenum"));
		assertEquals(4, ids(u.get("interests")).size());
	}

	/**
	 * Gallery result, then crop request, then crop result, then upload: the test drives each step
	 * and checks the picture URL and the bytes the server returns.
	 */
	@Test
	public void aPickedImageIsCroppedAndUploaded() throws Exception {
		JSONObject u = signIn("0412345678", "male", "1", "2", "3", "4");
		// the gallery answers a content URI; MediaStore gives its file path
		File picked = new File(activity.getCacheDir(), "picked.jpg");
		// Writes a real 64x48 JPEG, so the path that the cursor hands back names an existing file.
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		final MatrixCursor media = new MatrixCursor(new String[] { "_data" });
		media.addRow(new Object[] { picked.getAbsolutePath() });
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return media; }
			public String getType(Uri uri) { return "image/jpeg"; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
		// Delivers the gallery's answer as if a photo had been picked.
		activity.onActivityResult(LormetroUIbuilder.SELECT_PHOTO, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/42")));

		// The picked file's path must come back as the data of a crop request started for
		// RESULT_CROP.
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(LormetroUIbuilder.RESULT_CROP, crop.requestCode);
		assertEquals(picked.getAbsolutePath(), crop.intent.getData().getPath());

		// A 256x256 cyan bitmap is returned as the crop's "data" extra.
		Bitmap cropped = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.CYAN);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals("Profile picture updated", alert());
		String url = LormetroUIbuilder.profilePicImageUrl;
		// The server keeps a relative vcImage; the app's URL is the server base plus it, and the
		// same URL is stored under "userImg".
		assertEquals(TestServer.server.baseUrl() + u.getString("vcImage"), url);
		assertEquals(url, new SharePrefs(activity).getFromSP("userImg"));
		// Takes the first .jpg in the app's files directory as the file the app wrote.
		File written = activity.getFilesDir().listFiles((d, n) -> n.endsWith(".jpg"))[0];
		// Downloading the URL must return exactly the bytes of that file, so the upload carried
		// the written image unchanged.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(written.toPath()), in.readAllBytes());
		}
	}

	/** Signs in a fresh server user the way ui/Login does (code 3); lands on Points as the user has interests. */
	JSONObject signIn(String mobile, String gender, String... interests) throws Exception {
		JSONObject u;
		synchronized (TestServer.server) {
			String id = String.valueOf(9000 + TestServer.server.users.size());
			u = new JSONObject().put("iUserId", id).put("vcUserName", "Pat Tester").put("vcUserEmail", "pat" + id + "@example.com")
					.put("vcEmail", "pat" + id + "@example.com").put("vcPassword", "secret1").put("iAge", "30").put("iMobile", mobile)
					.put("vcGender", gender).put("vcCountry", "United States").put("vcImage", "").put("iFacebookId", "").put("iPoints", "0")
					.put("iSwipedDays", "0").put("vcReferralCode", "PAT" + id).put("iAdLockFrequency", "3").put("vcDailyService", "")
					.put("interests", new JSONArray(Arrays.asList(interests)));
			TestServer.server.users.add(u);
		}
		// Signs in with the new email and the "secret1" password set above, and keeps the
		// resulting activity for the helpers.
		activity = TestServer.signIn(u.getString("vcUserEmail"), "secret1").get();
		return u;
	}

	/** A user's tap; then a second passes (scrolls animate, and DebouncedOnClickListener drops quicker taps). */
	static void click(View v) throws Exception {
		v.performClick();
		// 1100 ms, slightly more than a second, so that the next tap is not dropped by the
		// debounce.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	/** The text of the latest alert, once it shows (after the requests are answered); then it is closed. */
	static String alert() throws Exception {
		// ProgressDialog is an AlertDialog too and shows while requests run, so it is excluded to
		// wait for the answer's alert.
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		StringBuilder text = new StringBuilder();
		// Title and message are joined and the buttons left out; an alert with title "Error" and
		// message "Retry" would give "ErrorRetry".
		for (TextView t : all(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), TextView.class))
			if (!(t instanceof Button))
				text.append(t.getText());
		// Dismissed so that the next alert() call cannot mistake this one, still showing, for a
		// new alert.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return text.toString();
	}

	/** The profile's text fields in order: name, password, email, mobile (the Facebook email row is not shown). */
	static List<EditText> fields() {
		return all(Profile.scView, EditText.class);
	}

	/**
	 * Searches the whole grandLayout for the first button labelled "SAVE", and fails the test if
	 * none is found.
	 */
	static Button saveButton() {
		for (Button b : all(LormetroUIbuilder.grandLayout, Button.class))
			if (b.getText().toString().equals("SAVE"))
				return b;
		throw new AssertionError("no SAVE");
	}

	/**
	 * Each grid cell is a ViewGroup whose first child is the icon; position counts from 0.
	 */
	static ImageView tile(int position) {
		return (ImageView) ((ViewGroup) LormetroUIbuilder.imagegrid.getChildAt(position)).getChildAt(0);
	}

	/** The tile shows the asset's icon (the placeholders differ in colour). */
	static void assertIcon(int position, String asset) throws Exception {
		// Compares one pixel at the same relative spot, half the width across and a fifth of the
		// height down, so a scaled copy still matches: a 100x100 icon is read at (50, 20).
		Bitmap shown = ((BitmapDrawable) tile(position).getDrawable()).getBitmap();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
			Bitmap expected = BitmapFactory.decodeStream(in);
			assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 5), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 5));
		}
	}

	/**
	 * Copies the server's interest array into strings, keeping its order, so it can be compared
	 * with Arrays.asList.
	 */
	static List<String> ids(Object interests) throws Exception {
		List<String> out = new ArrayList<String>();
		JSONArray a = (JSONArray) interests;
		for (int i = 0; i < a.length(); i++)
			out.add(a.getString(i));
		return out;
	}

	/**
	 * Pre-order walk: the root first, then each child's subtree in child order, which gives the
	 * field order that fields() relies on.
	 */
	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(root))
			out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(all(((ViewGroup) root).getChildAt(i), type));
		return out;
	}
}
