/*
 * Builds a three-page sign-up flow in code and, on the last page, sends the new account to the
 * server. getSignup1 collects name, telephone, email and password. getSignup2 collects a gender.
 * getSignup3 collects a birth date and passes it to the static getSignupEmailLogin. Each page is
 * swapped into child slot 1 of the shared LormetroUIbuilder.grandLayout, and each page writes its
 * title into slot 2 of the shared footer. Field values move between pages through SharePrefs keys
 * ("fullName", "telephone", "email", "selectedGender", "selectedAge") and the static
 * LormetroUIbuilder.updatepassword, not through method arguments. getSignupEmailLogin adds device,
 * version and location details before posting, and GetCountryZipCode turns an ISO country code
 * into a dialling prefix.
 */
package com.lormetro.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetro.R;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.DebouncedOnClickListener;
import com.lormetro.utils.LormetroUtility;
import com.lormetro.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Holds no fields of its own, so any instance can build any page; all page state lives in static
 * fields of LormetroUIbuilder and in SharePrefs, and later pages depend on values the earlier
 * pages stored there.
 */
public class Signup {

	/**
	 * Builds the first page: four prefilled input fields, a divider, and a bottom row with back
	 * and next arrows. It also installs this page's footer text and attaches mainFooterLayout to
	 * grandLayout. The returned view is what callers put into slot 1 of grandLayout; the next
	 * arrow validates the fields and then replaces that slot with getSignup2.
	 */
	public View getSignup1(final Context ctx, final boolean fbUser){
		// Records fbUser in a shared static before anything else, so code outside this method can
		// tell which kind of sign-up is running.
		LormetroUIbuilder.facebookUserSignup = fbUser;
		
		LormetroUIbuilder.mainFooterLayout.setVisibility(View.VISIBLE);

		final LinearLayout layout = new LinearLayout(ctx);
		// Page height is 80% of the value stored under "mheight"; with 1920 stored, (int)(1920 *
		// .80) gives 1536 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .80));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(lp);

		LinearLayout tabLayout = new LinearLayout(ctx);
		// Empty spacer at the top of the page; with mheight 1920 it is (int)(1920 * .15) = 288 px
		// tall.
		LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .15));

		tabLayout.setLayoutParams(tabLp);
		layout.addView(tabLayout);

		final EditText fullName = new EditText(ctx);
		fullName.setHint("FULL NAME");
		// The "isTablet" flag picks 16sp text on tablets and 12sp otherwise; the same rule is
		// repeated for every input on these pages.
		if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
			fullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else
			fullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		fullName.setBackgroundDrawable(Utils
				.setShape(0, 0, Color.parseColor("#ffffff"), 3, 4,
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
		fullName.setTextColor(Color.WHITE);
		fullName.setGravity(Gravity.CENTER);
		// Every input box uses the same size; with mwidth 1080 and mheight 1920 it is
		// (int)(754.92) = 754 px wide and (int)(138.99) = 138 px tall.
		LinearLayout.LayoutParams fnLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .699),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .07239));
		fullName.setLayoutParams(fnLp);

		// Prefill order matters: the value saved earlier in this flow is applied first, then an
		// fbUser profile value overrides it.
		if (!new SharePrefs(ctx).getFromSP("fullName").equals("")) {
			fullName.setText(new SharePrefs(ctx).getFromSP("fullName"));
		}
		// The override is also copied into "fullName" by hand, because the TextWatcher that
		// normally saves edits is attached only further down, so this setText is never seen by it.
		if (fbUser && !new SharePrefs(ctx).getFromSP("vcUserName").equals("")) {
			fullName.setText(new SharePrefs(ctx).getFromSP("vcUserName"));
			new SharePrefs(ctx).putInSP("fullName", new SharePrefs(ctx)
					.getFromSP("vcUserName"));
		}
		layout.addView(fullName);

		// Saves each non-empty edit to "fullName". Clearing the field saves nothing, so the prefs
		// keep the last non-empty text even though the box is empty; the empty box is then
		// rejected by the next arrow.
		fullName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					new SharePrefs(ctx).putInSP("fullName", s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		final EditText telephone = new EditText(ctx);
		try {
			// The image background set here is replaced by the shape background applied a few
			// lines below, because setBackgroundDrawable keeps only the last drawable.
			telephone.setBackgroundDrawable(Utils.readBitmap(
					R.drawable.telephone, ctx));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {

		}
		telephone.setHint("TELEPHONE");
		if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
			telephone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else
			telephone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		telephone.setGravity(Gravity.CENTER);
		telephone.setBackgroundDrawable(Utils
				.setShape(0, 0, Color.parseColor("#ffffff"), 3, 4,
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
		telephone.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams telLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .699),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .07239));
		// Equal top and bottom margins of 1.5% of mheight separate the telephone box from its
		// neighbours; with 1920 that is 28 px each.
		telLp.setMargins(0, (int) (new SharePrefs(ctx)
				.getHWFromSP("mheight") * .015), 0, (int) (new SharePrefs(ctx)
				.getHWFromSP("mheight") * .015));
		telephone.setLayoutParams(telLp);

		if (!new SharePrefs(ctx).getFromSP("telephone").equals("")) {
			telephone.setText(new SharePrefs(ctx).getFromSP("telephone"));
		}

		// For fbUser, a stored "userMobilenum" replaces the saved telephone and is written into
		// "telephone" by hand, for the same reason as the name field.
		if (fbUser && !new SharePrefs(ctx).getFromSP("userMobilenum").equals("")) {
			telephone.setText(new SharePrefs(ctx).getFromSP("userMobilenum"));
			new SharePrefs(ctx).putInSP("telephone", new SharePrefs(ctx)
					.getFromSP("userMobilenum"));
		}
		// The numeric raw input type brings up a number keyboard, and the DigitsKeyListener then
		// accepts only the characters 0 to 9, so signs, spaces and separators cannot be typed.
		telephone.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		try {
			telephone.setKeyListener(DigitsKeyListener
					.getInstance("0123456789"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Stored numbers are shown with a leading zero
		if (!new SharePrefs(ctx).getFromSP("telephone").equals("")) {
			// With "telephone" holding 821234567 the box shows 0821234567; with 0821234567 it is
			// shown unchanged. The watcher is attached later, so the added zero is only in the
			// field, not in the prefs, until the user edits the number.
			if (new SharePrefs(ctx).getFromSP("telephone").length() > 0) {
				String firstChar = String.valueOf(new SharePrefs(ctx).getFromSP("telephone").charAt(0));
				if (firstChar.equals("0")) {
					telephone.setText(new SharePrefs(ctx).getFromSP("telephone"));
				}else{
					telephone.setText("0" + new SharePrefs(ctx).getFromSP("telephone"));
				}
				
			}else{
				telephone.setText(new SharePrefs(ctx).getFromSP("signUpMobile"));
			}
		}
		
		
		
		layout.addView(telephone);

		// Same save rule as the name field: non-empty text goes to "telephone", and clearing the
		// box leaves the old value stored.
		telephone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					new SharePrefs(ctx).putInSP("telephone", s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		final EditText email = new EditText(ctx);
		
		try {
			email.setBackgroundDrawable(Utils.readBitmap(R.drawable.new_email,
					ctx));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {

		}
		email.setHint("EMAIL");
		if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
			email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else
			email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		email.setGravity(Gravity.CENTER);
		email.setBackgroundDrawable(Utils
				.setShape(0, 0, Color.parseColor("#ffffff"), 3, 4,
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
		email.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams emailLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .699),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .07239));
		// Only a bottom margin is set here; the space above the email box comes from the telephone
		// box's bottom margin.
		emailLp.setMargins(0, 0, 0, (int) (new SharePrefs(ctx)
				.getHWFromSP("mheight") * .015));
		email.setLayoutParams(emailLp);

		if (!new SharePrefs(ctx).getFromSP("email").equals("")) {
			email.setText(new SharePrefs(ctx).getFromSP("email"));
		}
		// For fbUser a stored "userEmail" overrides the saved email and is copied into "email" by
		// hand, because no watcher is attached yet.
		if (fbUser && !new SharePrefs(ctx).getFromSP("userEmail").equals("")) {
			email.setText(new SharePrefs(ctx).getFromSP("userEmail"));
			new SharePrefs(ctx).putInSP("email", new SharePrefs(ctx)
					.getFromSP("userEmail"));
		}
		layout.addView(email);

		// Keeps "email" in step with non-empty edits; the getSignup3 submission reads the email
		// from this key, not from the field.
		email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					new SharePrefs(ctx).putInSP("email", s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		final EditText password = new EditText(ctx);
		try {
			password.setBackgroundDrawable(Utils.readBitmap(R.drawable.new_email, ctx));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {

		}
		password.setHint("PASSWORD");
		if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
			password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else
			password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		password.setGravity(Gravity.CENTER);
		password.setBackgroundDrawable(Utils
				.setShape(0, 0, Color.parseColor("#ffffff"), 3, 4,
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
		// Combining the text class with the password variation masks the typed characters.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams passLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .699),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .07239));
		password.setLayoutParams(passLp);

		// The password is kept only in the static LormetroUIbuilder.updatepassword and never in
		// SharePrefs, so it refills while that static still holds it; an fbUser "userPassword"
		// replaces it and is copied into the static.
		if (!LormetroUIbuilder.updatepassword.equals("")) {
			password.setText(LormetroUIbuilder.updatepassword);
		}
		if (fbUser && !new SharePrefs(ctx).getFromSP("userPassword").equals("")) {
			password.setText(new SharePrefs(ctx).getFromSP("userPassword"));
			LormetroUIbuilder.updatepassword = new SharePrefs(ctx).getFromSP("userPassword");
		}
		layout.addView(password);

		// Updates the static on every non-empty edit; the final value is also re-read from the
		// field when the next arrow is pressed.
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					LormetroUIbuilder.updatepassword = s.toString();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// A thin divider 60% of the width wide; with mheight 1920 its height is (int)(1.92) = 1
		// px, and its top margin of 6% and bottom margin of 4% leave gaps of 115 and 76 px.
		LinearLayout lineView = new LinearLayout(ctx);
		lineView.setBackgroundColor(Color.parseColor("#ABAAA9"));
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .60),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .001));
		lineLp.setMargins(0, (int) (new SharePrefs(ctx)
				.getHWFromSP("mheight") * .06), 0, (int) (new SharePrefs(ctx)
				.getHWFromSP("mheight") * .04));
		lineView.setLayoutParams(lineLp);
		layout.addView(lineView);

		// This empty container is made INVISIBLE further down, so it keeps its place in the page
		// without drawing anything.
		LinearLayout startLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams startLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		startLayout.setOrientation(LinearLayout.VERTICAL);
		startLayout.setGravity(Gravity.CENTER);

		startLayout.setLayoutParams(startLp);

		LinearLayout getRewardLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams thumbloginlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		thumbloginlp.setMargins(0, (int) (new SharePrefs(ctx)
				.getHWFromSP("mheight") * .06), 0, 0);
		getRewardLayout.setOrientation(LinearLayout.VERTICAL);
		getRewardLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		getRewardLayout.setLayoutParams(thumbloginlp);

		// MATCH_PARENT height makes this container take the rest of the page below the fields, and
		// BOTTOM gravity pins the arrow row to the lower edge.
		LinearLayout remLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams remlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		remLayout.setGravity(Gravity.BOTTOM);

		LinearLayout btnLayout = new LinearLayout(ctx);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The arrow row is 11% of mheight tall (211 px at 1920), with side margins of 6% of mwidth
		// (64 px at 1080) and a 2% bottom margin.
		LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .11));
		btnlp.setMargins(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .06), 0,
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .06),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .02));
		remLayout.addView(btnLayout, btnlp);

		LinearLayout leftLayout = new LinearLayout(ctx);
		// The left, centre and right columns each take a third of 88.4% of mwidth; with 1080 that
		// is (int)(954.72) / 3 = 954 / 3 = 318 px.
		LinearLayout.LayoutParams leftlp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .884) / 3,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout centerLayout = new LinearLayout(ctx);
		centerLayout.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams centerlp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .884) / 3,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// The centre column shows a drawable that differs per page (you, you1, you2); a failed
		// load is caught and only printed, leaving the image empty.
		ImageView you = new ImageView(ctx);
		try {
			you.setImageDrawable(Utils.readBitmap(R.drawable.you, ctx));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams youLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .16),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .09));

		LinearLayout btnSubLayout = new LinearLayout(ctx);
		btnSubLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btnSubLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		btnSubLayout.addView(you, youLp);
		centerLayout.addView(btnSubLayout);

		ImageView leftArrow = new ImageView(ctx);
		try {
			leftArrow
					.setImageDrawable(Utils.readBitmap(R.drawable.leftarrow, ctx));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams leftArrowLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .0944),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .08854));

		// The second setGravity replaces the first, so the arrow ends up at the bottom of the
		// column.
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		leftLayout.setGravity(Gravity.BOTTOM);
		// Facebook users cannot go back to the login screen
		if (!fbUser) {
			leftLayout.addView(leftArrow, leftArrowLp);
		}

		// Goes back to the login view by swapping slot 1 of grandLayout, and sets whereWeAre to
		// "signup" so other code can see where the flow is.
		leftArrow.setOnClickListener(new DebouncedOnClickListener() {

			@Override
			public void onDebouncedClick(View v) {
				LormetroUIbuilder.whereWeAre = "signup";
				
				LormetroUIbuilder.grandLayout.removeViewAt(1);
				
				LormetroUIbuilder.grandLayout.addView(new Login().getLoginAndSignupView(ctx, true), 1);

				
			}
		});

		LinearLayout rightLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams rightlp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .884) / 3,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout subRightLayout = new LinearLayout(ctx);
		subRightLayout.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams subRightlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		ImageView rightArrow = new ImageView(ctx);
		try {
			rightArrow.setImageDrawable(Utils
					.readBitmap(R.drawable.rightarrow, ctx));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams rightArrowLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .0944),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .08854));

		rightLayout.setGravity(Gravity.BOTTOM);
		subRightLayout.addView(rightArrow, rightArrowLp);
		rightLayout.addView(subRightLayout, subRightlp);
		// Validates the four fields in a fixed order and shows an alert for the first check that
		// fails; only when every check passes does it swap slot 1 to getSignup2.
		rightArrow.setOnClickListener(new DebouncedOnClickListener() {

			@Override
			public void onDebouncedClick(View v) {
				// The checks use the live field text, while the later pages and the submission
				// read the prefs and the static updatepassword, which the watchers and the line
				// below keep in step.
				String userFullName = fullName.getText().toString();
				String userMobile = telephone.getText().toString();
				String userEmail = email.getText().toString();
				String userPassword = password.getText().toString();
				LormetroUIbuilder.updatepassword = password.getText().toString();
				String firstCharInMObNo= "";
				if (userMobile.length() > 0) {
					firstCharInMObNo = String.valueOf(userMobile
							.charAt(0));
				}
				// Name and telephone are checked for emptiness first, so an empty name is reported
				// even when every other field is also empty.
				if (userFullName.length() == 0) {
					LormetroUtility.showAlertGen(ctx,
							"Please enter full name");
				} else if (userMobile.length() == 0) {
					LormetroUtility.showAlertGen(ctx,
							"Please enter a valid mobile number");
				} else {
					if (userMobile.length() > 0) {

						// Numbers without a leading zero must have 9 digits, others 10
						if (!firstCharInMObNo.equals("0")) {
							// Example: 821234567 has 9 digits and no leading zero, so it passes;
							// 82123456 (8 digits) or 8212345678 (10 digits) goes to the
							// invalid-number alert below.
							if(userMobile.length()==9){
								if (("0" + userMobile).length() < 10) {
									LormetroUtility.showAlertGen(ctx,
											"Please enter a valid mobile number");
								}
								else if (!LormetroUtility
										.isValidEmail(userEmail)) {
									LormetroUtility
											.showAlertGen(ctx,
													"Please enter a valid Email Address ");
								} else if (userPassword.length() == 0) {
									LormetroUtility.showAlertGen(ctx,
											"Please enter a Password");
								} else if (userPassword.contains(" ")) {
									LormetroUtility.showAlertGen(ctx,
											"Spaces not allowed in Password");
								} else if (userPassword.length() < 6) {
									LormetroUtility.showAlertGen(ctx,
											"Password should be atleast 6 characters");
								}else if (userPassword.length() > 18) {
									LormetroUtility.showAlertGen(ctx,
											"Password should not exceed 18 characters");
								}else if (userPassword.length() == 0) {
									LormetroUtility
											.showAlertGen(ctx,
													"Please retype your Password");
								} else {
									// No values are passed forward; getSignup2 gets only the
									// context and fbUser and reads everything else from shared
									// state.
									LormetroUIbuilder.whereWeAre = "signup2";
									LormetroUIbuilder.grandLayout
											.removeViewAt(1);
									LormetroUIbuilder.grandLayout
											.addView(
													getSignup2(ctx, fbUser),
													1);

								}
							}
							else{
								LormetroUtility.showAlertGen(ctx,
										"Please enter a valid mobile number");
							}
						} else {
							// A number that starts with 0 must be exactly 10 digits, so 0821234567
							// passes and 082123456 fails; the remaining checks are the same as in
							// the branch above.
							if (userMobile.length() != 10) {
								LormetroUtility.showAlertGen(ctx,
										"Please enter a valid mobile number");
							} else if (!LormetroUtility
									.isValidEmail(userEmail)) {
								LormetroUtility
										.showAlertGen(ctx,
												"Please enter a valid Email Address ");
							} else if (userPassword.length() == 0) {
								LormetroUtility.showAlertGen(ctx,
										"Please enter a Password");
							} else if (userPassword.contains(" ")) {
								LormetroUtility.showAlertGen(ctx,
										"Spaces not allowed in Password");
							} else if (userPassword.length() < 6) {
								LormetroUtility.showAlertGen(ctx,
										"Password should be atleast 6 characters");
							} else if (userPassword.length() > 18) {
								LormetroUtility.showAlertGen(ctx,
										"Password should not exceed 18 characters");
							}else if (userPassword.length() == 0) {
								LormetroUtility
										.showAlertGen(ctx,
												"Please retype your Password");
							} else {
								LormetroUIbuilder.whereWeAre = "signup2";
								LormetroUIbuilder.grandLayout
										.removeViewAt(1);
								LormetroUIbuilder.grandLayout
										.addView(
												getSignup2(ctx, fbUser),
												1);
							}
						}
					} else if (userMobile.length() < 10) {
						LormetroUtility.showAlertGen(ctx,
								"Please enter a valid mobile number");
					}
				}
			}
		});

		// Columns are added left, centre, right, so the back arrow sits left and the next arrow
		// sits right, whether or not the back arrow was added.
		btnLayout.addView(leftLayout, leftlp);
		btnLayout.addView(centerLayout, centerlp);
		btnLayout.addView(rightLayout, rightlp);
		layout.addView(startLayout);
		startLayout.setVisibility(View.INVISIBLE);
		layout.addView(remLayout, remlp);

		LinearLayout footerTextLayout = new LinearLayout(ctx);
		footerTextLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams footTextPar = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		footTextPar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		footTextPar
				.setMargins(
						(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .0185),
						(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .01),
						(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .0185),
						0);
		footerTextLayout.setGravity(Gravity.CENTER);
		// Slot 2 of mainFooterLayout holds the current page's footer text; any previous text is
		// removed before this page's text is appended.
		if (LormetroUIbuilder.mainFooterLayout.getChildAt(2) != null) {
			LormetroUIbuilder.mainFooterLayout.removeViewAt(2);
		}
		LormetroUIbuilder.mainFooterLayout.addView(footerTextLayout, footTextPar);

		// ViewGroup.addView throws IllegalStateException if the child already has a parent, so
		// mainFooterLayout must be detached from any parent when this method runs.
		LormetroUIbuilder.grandLayout.addView(LormetroUIbuilder.mainFooterLayout,
				LormetroUIbuilder.mainFootLp);

		// The heading and description are added after the container is attached, so they appear in
		// the footer as soon as it is laid out.
		TextView footTxthead = new TextView(ctx);
		footTxthead.setGravity(Gravity.CENTER);
		footTxthead.setText("BASIC DETAILS");
		footTxthead.setTextSize(18);

		TextView footTxtdesr = new TextView(ctx);
		footTxtdesr.setGravity(Gravity.CENTER);
		footTxtdesr
				.setText("Fill in your basic details, so that we can get to know you a little better");
		footTxtdesr.setTextSize(12);

		footerTextLayout.addView(footTxthead);
		footerTextLayout.addView(footTxtdesr);

		return layout;
	}

	/**
	 * Builds the gender page: two image toggles whose choice lives in the static
	 * LormetroUIbuilder.selectedGender ("male", "female" or ""), and the same arrow row as the
	 * first page. The next arrow either sends a profile update directly or stores the gender and
	 * moves on to getSignup3.
	 */
	public View getSignup2(final Context ctx, final Boolean fbUser) {
		LormetroUIbuilder.mainFooterLayout.setVisibility(View.VISIBLE);

		final LinearLayout layout = new LinearLayout(ctx);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .80));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(lp);

		LinearLayout tabLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .15));

		tabLayout.setLayoutParams(tabLp);
		layout.addView(tabLayout);

		// A horizontal row 40% of mheight tall (768 px at 1920) that centres the male and female
		// columns.
		LinearLayout startLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams startLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .4));
		startLayout.setOrientation(LinearLayout.HORIZONTAL);
		startLayout.setGravity(Gravity.CENTER);

		startLayout.setLayoutParams(startLp);

		LinearLayout maleLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams maleLaylp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		maleLayout.setLayoutParams(maleLaylp);
		maleLayout.setOrientation(LinearLayout.VERTICAL);
		maleLayout.setGravity(Gravity.CENTER);

		LinearLayout femaleLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams femaleLaylp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A left margin of 12% of mwidth (129 px at 1080) keeps the female column apart from the
		// male one.
		femaleLaylp.setMargins(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .12), 0, 0,
				0);
		femaleLayout.setLayoutParams(femaleLaylp);
		femaleLayout.setOrientation(LinearLayout.VERTICAL);
		femaleLayout.setGravity(Gravity.CENTER);

		final ImageView male = new ImageView(ctx);
		// Both gender images get the same box; with mwidth 1080 and mheight 1920 it is
		// (int)(249.998) by (int)(249.98), so 249 by 249 px.
		LinearLayout.LayoutParams malelp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .23148),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .1302));
		male.setLayoutParams(malelp);
		try {
			male.setImageDrawable(Utils.readBitmap(R.drawable.male, ctx));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		final ImageView female = new ImageView(ctx);
		LinearLayout.LayoutParams femalelp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .23148),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .1302));
		female.setLayoutParams(femalelp);
		try {
			female.setImageDrawable(Utils.readBitmap(R.drawable.female, ctx));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Tapping the selected gender again clears the selection
		male.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("GENDER: " + LormetroUIbuilder.selectedGender);

				// Three cases: male already chosen clears the choice; female chosen swaps the
				// female image back to normal before selecting male; nothing chosen just selects
				// male. This keeps at most one image showing the selected drawable.
				if (LormetroUIbuilder.selectedGender.equals("male")) {
					LormetroUIbuilder.selectedGender = "";
					try {
						male.setImageDrawable(Utils
								.readBitmap(R.drawable.male, ctx));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (LormetroUIbuilder.selectedGender.equals("female")) {
					try {
						female.setImageDrawable(Utils.readBitmap(
								R.drawable.female, ctx));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					LormetroUIbuilder.selectedGender = "male";

					try {
						male.setImageDrawable(Utils.readBitmap(
								R.drawable.malesel, ctx));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					LormetroUIbuilder.selectedGender = "male";
					try {
						male.setImageDrawable(Utils.readBitmap(
								R.drawable.malesel, ctx));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Mirrors the male handler with the roles swapped, so both buttons update the same static
		// and the same pair of images.
		female.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LormetroUIbuilder.selectedGender.equals("female")) {
					LormetroUIbuilder.selectedGender = "";
					try {
						female.setImageDrawable(Utils.readBitmap(
								R.drawable.female, ctx));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (LormetroUIbuilder.selectedGender.equals("male")) {
					try {
						male.setImageDrawable(Utils
								.readBitmap(R.drawable.male, ctx));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					LormetroUIbuilder.selectedGender = "female";

					try {
						female.setImageDrawable(Utils.readBitmap(
								R.drawable.femalesel, ctx));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					LormetroUIbuilder.selectedGender = "female";
					try {
						female.setImageDrawable(Utils.readBitmap(
								R.drawable.femalesel, ctx));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		TextView maleTxt = new TextView(ctx);
		maleTxt.setText("MALE");
		maleTxt.setTextSize(14);
		maleTxt.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams maleTxtlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		maleTxtlp.setMargins(0, 5, 0, 0);
		maleTxt.setLayoutParams(maleTxtlp);

		TextView femaleTxt = new TextView(ctx);
		femaleTxt.setText("FEMALE");
		femaleTxt.setTextSize(14);
		femaleTxt.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams femaleTxtlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		femaleTxtlp.setMargins(0, 5, 0, 0);
		femaleTxt.setLayoutParams(femaleTxtlp);

		// Restores a choice saved in "userGender", which the next arrow writes, so returning to
		// this page shows the earlier selection.
		if (!new SharePrefs(ctx).getFromSP("userGender").equals("")) {
			if (new SharePrefs(ctx).getFromSP("userGender").equals("male")) {
				LormetroUIbuilder.selectedGender = "male";
				try {
					male.setImageDrawable(Utils.readBitmap(R.drawable.malesel,
							ctx));
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (new SharePrefs(ctx).getFromSP("userGender").equals("female")) {
				LormetroUIbuilder.selectedGender = "female";
				try {
					female.setImageDrawable(Utils.readBitmap(
							R.drawable.femalesel, ctx));
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		maleLayout.addView(male);
		maleLayout.addView(maleTxt);
		femaleLayout.addView(female);
		femaleLayout.addView(femaleTxt);

		startLayout.addView(maleLayout);
		startLayout.addView(femaleLayout);

		LinearLayout remLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams remlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		remLayout.setGravity(Gravity.BOTTOM);

		LinearLayout btnLayout = new LinearLayout(ctx);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .11));
		btnlp.setMargins(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .06), 0,
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .06),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .02));
		remLayout.addView(btnLayout, btnlp);

		LinearLayout leftLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams leftlp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .884) / 3,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout centerLayout = new LinearLayout(ctx);
		centerLayout.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams centerlp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .884) / 3,
				LinearLayout.LayoutParams.MATCH_PARENT);

		ImageView you = new ImageView(ctx);
		try {
			you.setImageDrawable(Utils.readBitmap(R.drawable.you1, ctx));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams youLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .16),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .09));

		LinearLayout btnSubLayout = new LinearLayout(ctx);
		btnSubLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btnSubLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		btnSubLayout.addView(you, youLp);
		centerLayout.addView(btnSubLayout);

		ImageView leftArrow = new ImageView(ctx);
		try {
			leftArrow
					.setImageDrawable(Utils.readBitmap(R.drawable.leftarrow, ctx));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams leftArrowLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .0944),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .08854));

		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		leftLayout.setGravity(Gravity.BOTTOM);
		leftLayout.addView(leftArrow, leftArrowLp);
		// Rebuilds the first page with the same fbUser. removeAllViews also detaches
		// mainFooterLayout, which getSignup1 then adds back to grandLayout itself.
		leftArrow.setOnClickListener(new DebouncedOnClickListener() {

			@Override
			public void onDebouncedClick(View v) {
				LormetroUIbuilder.whereWeAre = "signup1";
				LormetroUIbuilder.grandLayout.removeAllViews();
				LormetroUIbuilder.grandLayout.addView(
						getSignup1(ctx, fbUser),
						1);
			}
		});

		LinearLayout rightLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams rightlp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .884) / 3,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout subRightLayout = new LinearLayout(ctx);
		subRightLayout.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams subRightlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		ImageView rightArrow = new ImageView(ctx);
		try {
			rightArrow.setImageDrawable(Utils
					.readBitmap(R.drawable.rightarrow, ctx));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams rightArrowLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .0944),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .08854));

		rightLayout.setGravity(Gravity.BOTTOM);
		subRightLayout.addView(rightArrow, rightArrowLp);
		rightLayout.addView(subRightLayout, subRightlp);
		rightArrow.setOnClickListener(new DebouncedOnClickListener() {

			@Override
			public void onDebouncedClick(View v) {
				// For fbUser, a known "userAge" means the account already has its details, so this
				// branch sends an update request right away and skips the gender check and the
				// birth-date page.
				if (fbUser) {
					// Facebook users with a known age update their existing account
					if(!new SharePrefs(ctx).getFromSP("userAge").equals("")){
						JSONObject jobject1 = new JSONObject();
						try{
							// The name is Base64-encoded from its bytes, which use the platform
							// default charset (UTF-8 on Android); for example, "Ann" becomes
							// "QW5u", and Base64.DEFAULT adds a line break at the end.
							String updatename = Base64.encodeToString(new SharePrefs(ctx).getFromSP("fullName").getBytes(), Base64.DEFAULT);

							// The update body takes the password from the static, the other fields
							// from prefs, and the gender from the current selection. A failure
							// while building it is swallowed, and the request below is still sent
							// with whatever keys were added.
							jobject1.accumulate("vcPassword", LormetroUIbuilder.updatepassword);
							jobject1.accumulate("vcUserEmail", new SharePrefs(ctx).getFromSP("email"));
							jobject1.accumulate("vcUserName", updatename);
							jobject1.accumulate("iAge",new SharePrefs(ctx).getFromSP("userAge") );
							jobject1.accumulate("iMobile", new SharePrefs(ctx).getFromSP("telephone"));
							jobject1.accumulate("vcGender", LormetroUIbuilder.selectedGender);

						}
						catch(Exception e){

						}
						try {
							// The user id from prefs is appended to the Users path; the numeric
							// and flag arguments are passed to LormetroApi as they stand, and
							// execute() starts the request.
							new LormetroApi(Constants.commUrl+"Users/"+ new SharePrefs(ctx).getFromSP("userId"), 11, new StringEntity(jobject1.toString()), ctx, true, false,0,"YES").execute();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					else{
						// Without a stored age, fbUser follows the same path as a normal sign-up:
						// a gender is required before continuing.
						if (LormetroUIbuilder.selectedGender.equals("")) {
							LormetroUtility.showAlertGen(ctx, "Please select gender");
						} else {
							new SharePrefs(ctx).putInSP("selectedGender", LormetroUIbuilder.selectedGender);
							// this page preselects from userGender when Signup3's back arrow rebuilds it
							new SharePrefs(ctx).putInSP("userGender", LormetroUIbuilder.selectedGender);

							LormetroUIbuilder.whereWeAre = "signup3";
							LormetroUIbuilder.grandLayout
							.removeViewAt(1);

							LormetroUIbuilder.grandLayout
							.addView(
									getSignup3(ctx, fbUser),
									1);
						}
					}
				} else {
					if (LormetroUIbuilder.selectedGender.equals("")) {
						LormetroUtility.showAlertGen(ctx, "Please select gender");
					} else {
						// "selectedGender" is what getSignup3 later reads and submits as vcGender.
						new SharePrefs(ctx).putInSP("selectedGender", LormetroUIbuilder.selectedGender);
						// this page preselects from userGender when Signup3's back arrow rebuilds it
						new SharePrefs(ctx).putInSP("userGender", LormetroUIbuilder.selectedGender);
						LormetroUIbuilder.whereWeAre = "signup3";
						LormetroUIbuilder.grandLayout
						.removeViewAt(1);

						LormetroUIbuilder.grandLayout
						.addView(
								getSignup3(ctx, fbUser),
								1);
					}
				}
			}
		});

		btnLayout.addView(leftLayout, leftlp);
		btnLayout.addView(centerLayout, centerlp);
		btnLayout.addView(rightLayout, rightlp);
		layout.addView(startLayout);
		layout.addView(remLayout, remlp);

		LinearLayout footerTextLayout = new LinearLayout(ctx);
		footerTextLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams footTextPar = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		footTextPar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Unlike the first page, the footer margins here are a fixed 20 px instead of being scaled
		// to the screen.
		footTextPar.setMargins(20, 20, 20, 0);
		footerTextLayout.setGravity(Gravity.CENTER);
		if (LormetroUIbuilder.mainFooterLayout.getChildAt(2) != null) {
			LormetroUIbuilder.mainFooterLayout.removeViewAt(2);
		}
		// Inserting at index 2 needs mainFooterLayout to have at least two children already;
		// ViewGroup.addView throws IndexOutOfBoundsException for a larger index.
		LormetroUIbuilder.mainFooterLayout.addView(footerTextLayout, 2,
				footTextPar);

		TextView footTxthead = new TextView(ctx);
		footTxthead.setGravity(Gravity.CENTER);
		footTxthead.setText("Gender");
		footTxthead.setTextSize(18);

		TextView footTxtdesr = new TextView(ctx);
		footTxtdesr.setGravity(Gravity.CENTER);
		footTxtdesr.setText("Please select male or female.");
		footTxtdesr.setTextSize(12);

		footerTextLayout.addView(footTxthead);
		footerTextLayout.addView(footTxtdesr);

		return layout;
	}

	/**
	 * Builds the birth-date page: three static date fields that open LormetroUtility's date picker
	 * instead of a keyboard, and the arrow row. The next arrow turns the picked date into an age,
	 * requires at least 13, and then calls getSignupEmailLogin with the values stored by the
	 * earlier pages.
	 */
	public View getSignup3(final Context ctx, final Boolean fbUser) {
		LormetroUIbuilder.mainFooterLayout.setVisibility(View.VISIBLE);
		// Fills the shared cal, day, month and year statics with today's date each time the page
		// is built. Calendar.MONTH is zero-based, so January is 0.
		LormetroUIbuilder.cal = Calendar.getInstance();
		LormetroUIbuilder.day = LormetroUIbuilder.cal.get(Calendar.DATE);
		LormetroUIbuilder.month = LormetroUIbuilder.cal.get(Calendar.MONTH);
		LormetroUIbuilder.year = LormetroUIbuilder.cal.get(Calendar.YEAR);

		final LinearLayout layout = new LinearLayout(ctx);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .80));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(lp);

		LinearLayout tabLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .15));

		tabLayout.setLayoutParams(tabLp);
		layout.addView(tabLayout);

		// The three fields are static fields of LormetroUIbuilder, so code outside this method can
		// reach them; every call replaces them with new instances.
		LormetroUIbuilder.dateEdtxt = new EditText(ctx);
		LormetroUIbuilder.dateEdtxt.setTextColor(Color.WHITE);
		LormetroUIbuilder.dateEdtxt.setGravity(Gravity.CENTER);
		LormetroUIbuilder.dateEdtxt.setFocusableInTouchMode(true);
		LormetroUIbuilder.dateEdtxt.setHint("DATE");
		if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
			LormetroUIbuilder.dateEdtxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else
			LormetroUIbuilder.dateEdtxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		LormetroUIbuilder.dateEdtxt.setBackgroundDrawable(Utils
				.setShape(0, 0, Color.parseColor("#ffffff"), 3, 4,
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
		// Opens the picker as soon as the page is built, before the fields are attached to the
		// layout.
		LormetroUtility.getDatePicker(ctx);
		// The date fields are filled through the date picker, not the keyboard
		LormetroUIbuilder.dateEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// A first tap on an unfocused field only gives it focus and does not deliver a
				// click, so the focus listener and the click listener below are both needed to
				// open the picker on every tap.
				if (hasFocus) {

					InputMethodManager imm = (InputMethodManager) ctx
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides any soft keyboard that focus brought up, so the picker is the only way
					// to fill the field.
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

					LormetroUtility.getDatePicker(ctx);
				}
			}
		});
		LormetroUIbuilder.dateEdtxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) ctx
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				LormetroUtility.getDatePicker(ctx);
			}
		});
		LinearLayout.LayoutParams dateLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .699),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .07239));
		LormetroUIbuilder.dateEdtxt.setLayoutParams(dateLp);
		layout.addView(LormetroUIbuilder.dateEdtxt);

		LormetroUIbuilder.monthEdtxt = new EditText(ctx);
		LormetroUIbuilder.monthEdtxt.setHint("MONTH");
		LormetroUIbuilder.monthEdtxt.setBackgroundDrawable(Utils
				.setShape(0, 0, Color.parseColor("#ffffff"), 3, 4,
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
		LormetroUIbuilder.monthEdtxt.setTextColor(Color.WHITE);
		LormetroUIbuilder.monthEdtxt.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams monthLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .699),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .07239));
		// Equal top and bottom margins of 1.5% of mheight space the month box from the date and
		// year boxes.
		monthLp.setMargins(0, (int) (new SharePrefs(ctx)
				.getHWFromSP("mheight") * .015), 0, (int) (new SharePrefs(ctx)
				.getHWFromSP("mheight") * .015));
		LormetroUIbuilder.monthEdtxt.setLayoutParams(monthLp);
		layout.addView(LormetroUIbuilder.monthEdtxt);
		LormetroUIbuilder.monthEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {

					InputMethodManager imm = (InputMethodManager) ctx
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

					LormetroUtility.getDatePicker(ctx);
				}
			}
		});
		LormetroUIbuilder.monthEdtxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) ctx
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				LormetroUtility.getDatePicker(ctx);
			}
		});

		LormetroUIbuilder.yearEdtxt = new EditText(ctx);
		LormetroUIbuilder.yearEdtxt.setHint("YEAR");
		LormetroUIbuilder.yearEdtxt.setBackgroundDrawable(Utils
				.setShape(0, 0, Color.parseColor("#ffffff"), 3, 4,
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
		LormetroUIbuilder.yearEdtxt.setTextColor(Color.WHITE);
		LormetroUIbuilder.yearEdtxt.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams yearLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .699),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .07239));
		LormetroUIbuilder.yearEdtxt.setLayoutParams(yearLp);
		layout.addView(LormetroUIbuilder.yearEdtxt);

		// Same focus-and-click pair as the date and month fields: hide the keyboard, then open the
		// picker.
		LormetroUIbuilder.yearEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {

					InputMethodManager imm = (InputMethodManager) ctx
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

					LormetroUtility.getDatePicker(ctx);

				}
			}
		});
		LormetroUIbuilder.yearEdtxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) ctx
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				LormetroUtility.getDatePicker(ctx);
			}
		});

		// Side margins of 4.1% of mwidth (44 px at 1080) and a 5 px top margin; the container is
		// added to the page empty.
		LinearLayout startLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams startLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		startLp.setMargins(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .041), 5,
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .041), 0);
		startLayout.setOrientation(LinearLayout.VERTICAL);
		startLayout.setGravity(Gravity.CENTER);

		startLayout.setLayoutParams(startLp);

		LinearLayout getRewardLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams thumbloginlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		thumbloginlp.setMargins(0, (int) (new SharePrefs(ctx)
				.getHWFromSP("mheight") * .06), 0, 0);
		getRewardLayout.setOrientation(LinearLayout.VERTICAL);
		getRewardLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		getRewardLayout.setLayoutParams(thumbloginlp);

		LinearLayout remLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams remlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		remLayout.setGravity(Gravity.BOTTOM);

		LinearLayout btnLayout = new LinearLayout(ctx);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .11));
		btnlp.setMargins(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .06), 0,
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .06),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .02));
		remLayout.addView(btnLayout, btnlp);

		LinearLayout leftLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams leftlp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .884) / 3,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout centerLayout = new LinearLayout(ctx);
		centerLayout.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams centerlp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .884) / 3,
				LinearLayout.LayoutParams.MATCH_PARENT);

		ImageView you = new ImageView(ctx);
		try {
			you.setImageDrawable(Utils.readBitmap(R.drawable.you2, ctx));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams youLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .16),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .09));

		LinearLayout btnSubLayout = new LinearLayout(ctx);
		btnSubLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btnSubLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		btnSubLayout.addView(you, youLp);
		centerLayout.addView(btnSubLayout);

		ImageView leftArrow = new ImageView(ctx);
		try {
			leftArrow
					.setImageDrawable(Utils.readBitmap(R.drawable.leftarrow, ctx));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams leftArrowLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .0944),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .08854));

		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		leftLayout.setGravity(Gravity.BOTTOM);
		leftLayout.addView(leftArrow, leftArrowLp);
		// Goes back to the gender page, which shows the earlier choice again from the "userGender"
		// pref.
		leftArrow.setOnClickListener(new DebouncedOnClickListener() {

			@Override
			public void onDebouncedClick(View v) {

				LormetroUIbuilder.whereWeAre = "signup2";
				LormetroUIbuilder.grandLayout
				.removeViewAt(1);

				LormetroUIbuilder.grandLayout
				.addView(
						getSignup2(ctx, fbUser),
						1);

			}
		});

		LinearLayout rightLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams rightlp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .884) / 3,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout subRightLayout = new LinearLayout(ctx);
		subRightLayout.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams subRightlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		ImageView rightArrow = new ImageView(ctx);
		try {
			rightArrow.setImageDrawable(Utils
					.readBitmap(R.drawable.rightarrow, ctx));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams rightArrowLp = new LinearLayout.LayoutParams(
				(int) (new SharePrefs(ctx).getHWFromSP("mwidth") * .0944),
				(int) (new SharePrefs(ctx).getHWFromSP("mheight") * .08854));

		rightLayout.setGravity(Gravity.BOTTOM);
		subRightLayout.addView(rightArrow, rightArrowLp);
		rightLayout.addView(subRightLayout, subRightlp);
		rightArrow.setOnClickListener(new DebouncedOnClickListener() {

			// An empty year is treated as "no date picked yet"; the day and month fields are not
			// checked separately.
			@Override
			public void onDebouncedClick(View v) {
				// no date picked yet: the picker opens again
				if (LormetroUIbuilder.yearEdtxt.getText().length() == 0) {
					LormetroUtility.getDatePicker(ctx);
					return;
				}
				// Integer.parseInt needs the day and year fields to hold plain digits; any other
				// text throws NumberFormatException out of this handler. The month text is
				// converted through LormetroUtility.getMonthNum before the year difference is
				// computed.
				int age = LormetroUtility.getDiffYears(Integer.parseInt(LormetroUIbuilder.yearEdtxt.getText().toString()), LormetroUtility.getMonthNum(LormetroUIbuilder.monthEdtxt.getText().toString()), Integer.parseInt(LormetroUIbuilder.dateEdtxt.getText().toString()));
				// Anything below 13 is rejected with an alert, so an age of 12 stays on this page
				// and 13 goes on to submission.
				if (age < 13) {
					LormetroUtility.showAlertGen(ctx,
							"Age should be 13 yrs or above");
				} else {
					// The age is saved as a string and read back under "selectedAge" as the last
					// argument below.
					new SharePrefs(ctx).putInSP("selectedAge", String.valueOf(age));

					String nameEncoded = Base64.encodeToString(new SharePrefs(ctx)
							.getFromSP("fullName").getBytes(), Base64.DEFAULT);
					// Every value comes from shared state: the Base64 name, the email, the
					// telephone and the gender from prefs, and the password from the static
					// updatepassword.
					getSignupEmailLogin(ctx, nameEncoded, new SharePrefs(ctx)
							.getFromSP("email"), LormetroUIbuilder.updatepassword, new SharePrefs(ctx)
							.getFromSP("telephone"),new SharePrefs(ctx)
							.getFromSP("selectedGender"),new SharePrefs(ctx)
							.getFromSP("selectedAge"));
				}
			}
		});

		btnLayout.addView(leftLayout, leftlp);
		btnLayout.addView(centerLayout, centerlp);
		btnLayout.addView(rightLayout, rightlp);
		layout.addView(startLayout);
		layout.addView(remLayout, remlp);

		LinearLayout footerTextLayout = new LinearLayout(ctx);
		footerTextLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams footTextPar = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		footTextPar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		footTextPar.setMargins(20, 20, 20, 0);
		footerTextLayout.setGravity(Gravity.CENTER);
		if (LormetroUIbuilder.mainFooterLayout.getChildAt(2) != null) {
			LormetroUIbuilder.mainFooterLayout.removeViewAt(2);
		}
		LormetroUIbuilder.mainFooterLayout.addView(footerTextLayout, 2,
				footTextPar);

		TextView footTxthead = new TextView(ctx);
		footTxthead.setGravity(Gravity.CENTER);
		footTxthead.setText("DATE OF BIRTH");
		footTxthead.setTextSize(18);

		TextView footTxtdesr = new TextView(ctx);
		footTxtdesr.setGravity(Gravity.CENTER);
		footTxtdesr.setText("Select your date of birth");
		footTxtdesr.setTextSize(12);

		footerTextLayout.addView(footTxthead);
		footerTextLayout.addView(footTxtdesr);

		return layout;
	}

	/**
	 * Creates the account: it collects a device identifier, the app version and a geocoded
	 * country, builds a JSON body from these and the given fields, closes the progress dialog and
	 * posts the body to the Users path. The name argument is sent exactly as given, already
	 * encoded by the caller.
	 */
	public static void getSignupEmailLogin(final Context ctx,String name,String email,String pass,String mobNumber,String gender,String age) {

		TelephonyManager telephonyManager;
		String imei;
		// If getSystemService returns null, nothing is stored here, and the value already saved
		// under "imei" is sent unchanged.
		telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			if (telephonyManager.getDeviceId() != null) {
				imei = telephonyManager.getDeviceId();
				new SharePrefs(ctx).putInSPKAlive("imei", imei);
			} else {
				// Fall back to the Wi-Fi MAC address when no device id is available
				WifiManager wifiManager = (WifiManager) ctx
						.getSystemService(Context.WIFI_SERVICE);
				// Fallback when getDeviceId is null: the Wi-Fi MAC with its colons removed, so
				// a1:b2:c3:d4:e5:f6 is stored as a1b2c3d4e5f6.
				String address = wifiManager.getConnectionInfo().getMacAddress()
						.replace(":", "");
				imei = address;
				new SharePrefs(ctx).putInSPKAlive("imei", imei);
			}
		}


		// On a fresh JSONObject, accumulate behaves like put; it would build an array only if the
		// same key were added twice.
		JSONObject jobject = new JSONObject();
		try{
			jobject.accumulate("vcUserName", name);
			jobject.accumulate("vcPassword", pass);
			jobject.accumulate("vcUserEmail", email);
			jobject.accumulate("iAge", age);
			jobject.accumulate("vcImage", "");
			jobject.accumulate("iMobile",mobNumber);
			jobject.accumulate("vcGender", gender);
			// The identifier is read back from the store it was just written to, so every path
			// above ends with the same source for iIMEI.
			jobject.accumulate("iIMEI", new SharePrefs(ctx).getFromSPKAlive("imei")); 

			String versionName = "";
			try {
				// The version name is saved under "appVersion" and read back for vcActivation; if
				// the package lookup fails, the previously stored value is sent.
				versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
				new SharePrefs(ctx).putInSP("appVersion",versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			jobject.accumulate("vcActivation", new SharePrefs(ctx).getFromSP("appVersion"));
			try {
				LormetroUIbuilder.locationManager = (LocationManager) ctx
						.getSystemService(Context.LOCATION_SERVICE);
				// getLastKnownLocation can return null; the latitude and longitude statics then
				// keep the values they held before, and the geocoder is asked about those.
				Location location = LormetroUIbuilder.locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					LormetroUIbuilder.latitude = location.getLatitude();
					LormetroUIbuilder.longitude = location.getLongitude();
				}
				LormetroUIbuilder.geocoder = new Geocoder(ctx, Locale.getDefault());
				// Asks for at most one address. If none is found, the country, city and
				// dialling-code prefs keep their earlier values.
				List<Address> addresses = LormetroUIbuilder.geocoder.getFromLocation(LormetroUIbuilder.latitude,
						LormetroUIbuilder.longitude, 1);
				if (addresses != null && addresses.size() > 0) {
					Address returnedAddress = addresses.get(0);
					StringBuilder strReturnedAddress = new StringBuilder(
							"Address:\n");
					strReturnedAddress.append(returnedAddress.getLocality()).append(
							"\n");
					LormetroUIbuilder.address = returnedAddress.getLocality();
					// The country is cleared first, so it is never left holding a previous call's
					// value; a missing, empty or literal "null" country name falls back to "South
					// Africa".
					LormetroUIbuilder.fbcountry = null;
					if (returnedAddress.getCountryName() != null
							&& !returnedAddress.getCountryName().equals("null")
							&& !returnedAddress.getCountryName().equals("")) {
						LormetroUIbuilder.fbcountry = returnedAddress.getCountryName();
						new SharePrefs(ctx).putInSP("userCountry", LormetroUIbuilder.fbcountry);
						if(LormetroUIbuilder.fbcountry.equalsIgnoreCase("india")){
							LormetroUIbuilder.fbcountry = "South Africa";
							new SharePrefs(ctx).putInSP("userCountry", LormetroUIbuilder.fbcountry);
						}
					} else {
						LormetroUIbuilder.fbcountry = "South Africa";
						new SharePrefs(ctx).putInSP("userCountry", LormetroUIbuilder.fbcountry);
					}

					// The locality also goes into "nearestCity", which stores "unknown" when the
					// locality is null or empty.
					LormetroUIbuilder.nearestCity = returnedAddress.getLocality();

					if (LormetroUIbuilder.nearestCity != null
							&& !LormetroUIbuilder.nearestCity.equals("")) {
						new SharePrefs(ctx).putInSP("nearestCity", LormetroUIbuilder.nearestCity);
					} else {
						new SharePrefs(ctx).putInSP("nearestCity", "unknown");
					}

					Log.d("ADDRESS", returnedAddress + " CITY: " + new SharePrefs(ctx).getFromSP("nearestCity"));
					// The ISO country code is turned into a dialling prefix and saved under
					// "countrycode"; a null code throws inside GetCountryZipCode, which the outer
					// catch swallows, so vcCountry is then never added.
					LormetroUIbuilder.COUNTRYCODE = returnedAddress.getCountryCode();
					new SharePrefs(ctx).putInSP("countrycode", GetCountryZipCode(ctx, LormetroUIbuilder.COUNTRYCODE));
				}

			} catch (IOException e) {
				// A geocoder IOException also falls back to "South Africa". Other exceptions go to
				// the outer catch, which skips the rest of the body.
				LormetroUIbuilder.fbcountry = "South Africa";
				new SharePrefs(ctx).putInSP("userCountry", LormetroUIbuilder.fbcountry);
				e.printStackTrace();
			} finally {
				// The shared geocoder is released only when Geocoder.isPresent() reports a
				// backend; otherwise the static keeps the instance created above.
				if (Geocoder.isPresent()) {
					LormetroUIbuilder.geocoder = null;
				}
			}
			// The country is taken from prefs, so it is whatever the branches above stored, or an
			// older value when no address was found.
			jobject.accumulate("vcCountry",new SharePrefs(ctx).getFromSP("userCountry"));


		}catch(Exception e){

		}

		// The progress dialog is dismissed before the request starts, not after it completes.
		LormetroUtility.dismissProgressDialog(ctx);
		try {
			// The body is sent as a StringEntity of the JSON text to the Users path; the 2 and
			// true arguments are passed to LormetroApi as they stand.
			new LormetroApi(Constants.commUrl+"Users/", 2, new StringEntity(jobject.toString()), ctx, true).execute();
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Looks up a dialling prefix by scanning the CountryCodes string array in order and returns it
	 * with a "+" in front.
	 */
	public static String GetCountryZipCode(Context con, String countrycode){
		String CountryZipCode = "";
		// Each entry is "<dialling code>,<ISO country code>"
		String[] entries = con.getResources().getStringArray(R.array.CountryCodes);
		for (int i = 0; i < entries.length; i++) {
			String[] fields = entries[i].split(",");
			// Both sides are trimmed, so an entry " 27, ZA " matches "ZA" and gives "+27"; every
			// entry must contain a comma, because fields[1] is read unchecked, and countrycode
			// must not be null.
			if (fields[1].trim().equals(countrycode.trim())) {
				CountryZipCode = fields[0];
				break;
			}
		}

		Log.d("GETCOUNTRYCODE1", CountryZipCode);
		// When no entry matches, the prefix stays empty and the result is just "+".
		return "+" + CountryZipCode;
	}
}
