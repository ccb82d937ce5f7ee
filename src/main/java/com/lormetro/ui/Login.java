/*
 * Builds the account entry screens in code and ties their actions to shared static state on
 * LormetroUIbuilder. getLoginAndSignupView returns the landing view. Its Facebook and email
 * sign-up actions need the terms checkbox to have set LormetroUIbuilder.acceptTerms, and its
 * sign-in action replaces grandLayout's content with getEmailLogin. getEmailLogin checks the typed
 * credentials, builds a JSON filter array and passes it to LormetroApi, and its forgot-password
 * text opens fpValidateEmail. That dialog's body comes from getAlertTitleEnterEmail, which stores
 * its field in edt and raises the keyboard through showVirtualKeyboard. Every size is a fraction
 * of the mwidth or mheight value in SharePrefs, truncated to int.
 */
package com.lormetro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormetro.FacebookLogin;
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
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;

/**
 * Holds no state except edt, so one instance can build several screens; the screens share their
 * other state through static fields on LormetroUIbuilder.
 */
public class Login {
	/**
	 * Field of the most recent forgot-password dialog, set by getAlertTitleEnterEmail and read by
	 * that dialog's Ok handler; each new dialog overwrites it.
	 */
	EditText edt;

	/**
	 * Returns the landing layout with the rows in this order: spacer, logo, rule, two captions,
	 * Facebook row, email sign-up and sign-in row, terms row. The guide pop-up runs only while
	 * getFromSPKAlive gives an empty value for that key and showGuide is true.
	 */
	public View getLoginAndSignupView(final Context ctx, Boolean showGuide) {
		/*
		 * Show guide pop up only once
		 */
		if (new SharePrefs(ctx).getFromSPKAlive("userIdForKeepAlive").equals("")) {
			// guideShownonce and count live on LormetroUIbuilder, so once either is set the pop-up
			// is skipped on every later build of this view, not only on this instance.
			if (LormetroUIbuilder.guideShownonce == false && showGuide) {
				if (LormetroUIbuilder.count == 0) {
					LormetroUtility.getGuidePopUp(ctx);
				}
				LormetroUIbuilder.count++;
				LormetroUIbuilder.guideShownonce = true;
			}
		}
		// Null-checked here but not in getEmailLogin, which needs the footer to exist already.
		if(LormetroUIbuilder.mainFooterLayout != null){
			LormetroUIbuilder.mainFooterLayout.setVisibility(View.VISIBLE);
		}
		
		//Layout

		LinearLayout layout = new LinearLayout(ctx); 
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(lp);

		// If the background drawable fails to load, the error is swallowed and the layout keeps no
		// background.
		try {
			layout.setBackgroundDrawable(Utils.readBitmap(R.drawable.bgmainborder, ctx));
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch(Exception ex){}




		LinearLayout tabLayout = new LinearLayout(ctx);
		// Blank top spacer, 10% of mheight tall; with mheight 1920 it is 192 px.
		final LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.10));
		tabLayout.setLayoutParams(tabLp);
		layout.addView(tabLayout);

		LormetroUIbuilder.logoImg = new ImageView(ctx);
		try {
			LormetroUIbuilder.logoImg.setImageDrawable(Utils.readBitmap(R.drawable.tom_icon, ctx));
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch(Exception ex){}
		// The cast truncates: with mwidth 1080 the logo is 399 px wide (399.6 truncated), and with
		// mheight 1920 it is 345 px tall (345.6 truncated).
		LormetroUIbuilder.logoImg.setLayoutParams(new LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.37), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.18)));
		layout.addView(LormetroUIbuilder.logoImg);

		//Line Below logo 
		LinearLayout lineView = new LinearLayout(ctx);
		lineView.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.8), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.002));

		// The bottom margin on the rule, 4% of mheight, separates it from the captions below.
		lineLp.setMargins(0, 0, 0, (int)(new SharePrefs(ctx).getHWFromSP("mheight") * 0.04));
		lineView.setLayoutParams(lineLp);
		layout.addView(lineView);

		TextView swipNearn = new TextView(ctx);
		swipNearn.setText("SWIPE N' EARN");
		swipNearn.setTextSize(18);
		swipNearn.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(swipNearn);

		TextView earnTom = new TextView(ctx);
		earnTom.setText("Earn by engaging with\n" + "your lock screen");
		earnTom.setGravity(Gravity.CENTER_HORIZONTAL);
		earnTom.setTextSize(15);
		layout.addView(earnTom);


		LinearLayout fbLayout = new LinearLayout(ctx);
		// The Facebook row is 90% of mwidth wide and 8.3% of mheight tall, with a top margin of
		// 8.5% of mheight that pushes it below the captions.
		LinearLayout.LayoutParams fbloginlp=new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth")*0.9),(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.083)); 
		fbloginlp.setMargins(0,(int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.085),0,0);
		fbLayout.setOrientation(LinearLayout.HORIZONTAL);
		fbLayout.setGravity(Gravity.CENTER);
		fbLayout.setLayoutParams(fbloginlp);
		fbLayout.setBackgroundColor(Color.parseColor("#005A96"));

		LormetroUIbuilder.facebookBtn = new ImageView(ctx);
		LinearLayout.LayoutParams btnLp=new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth")*0.1111),(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.0625));
		btnLp.setMargins(0,0,0,0);
		LormetroUIbuilder.facebookBtn.setLayoutParams(btnLp);
		// OutOfMemoryError is caught as well as Exception, so a bitmap that fails to decode leaves
		// the icon empty and does not crash the screen.
		try {
			LormetroUIbuilder.facebookBtn.setImageDrawable(Utils.readBitmap(R.drawable.facebookicon, ctx));

		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch(Exception  e){ 
			e.printStackTrace();
		}


		// The whole row takes the tap, not only the icon. DebouncedOnClickListener handles the
		// click, and the code below runs in its onDebouncedClick.
		fbLayout.setOnClickListener(new DebouncedOnClickListener(){
			public void onDebouncedClick(View v){
				
				// The flag is set before the terms and network checks, so it records the chosen
				// path even when those checks stop the login.
				LormetroUIbuilder.facebookUserSignup = true;
				if (LormetroUIbuilder.acceptTerms) {
					if (LormetroUtility.haveNetworkConnection(ctx)) {
					// acceptTerms is cleared once the flow goes ahead. A later attempt needs the
					// checkbox to be toggled on again, because only its listener sets the flag
					// back to true.
					LormetroUIbuilder.acceptTerms = false;
					new SharePrefs(ctx).putInSPBool("isFbLogin", true);
					FacebookLogin.loginToFacebook(ctx);
					} else {
						LormetroUIbuilder.loginBtn.setClickable(true);
						System.out.println("FB BUTTON CLICKED000");
						LormetroUtility.noNetworkAlert(ctx, "No Network", "Please try with a valid network connection");

					}
				} else {
					Toast.makeText(ctx, "Please accept terms and conditions", Toast.LENGTH_SHORT).show(); 
				}

			}
		});

		LinearLayout lormetroLoginLayout = new LinearLayout(ctx);
		// Row widths add up to what the row holds: with mwidth 1080 the row is 972 px, and the two
		// buttons at 44% (475 each) plus the 2% spacer (21) total 971.
		LinearLayout.LayoutParams thumbloginlp=new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth")*0.9),(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.06)); 
		thumbloginlp.setMargins(0,(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.045),0,0);
		lormetroLoginLayout.setOrientation(LinearLayout.HORIZONTAL);
		lormetroLoginLayout.setGravity(Gravity.CENTER);
		lormetroLoginLayout.setLayoutParams(thumbloginlp);


		TextView signUp = new TextView(ctx);
		signUp.setLayoutParams(new LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.44), LayoutParams.MATCH_PARENT));
		signUp.setText("Sign up with Email");
		signUp.setTextSize(16);
		signUp.setGravity(Gravity.CENTER);
		signUp.setTextColor(Color.WHITE);
		signUp.setBackgroundColor(Color.parseColor("#706A6A75"));

		// Empty text view that only makes the gap between the two buttons.
		TextView dummy = new TextView(ctx);
		dummy.setLayoutParams(new LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.02), LayoutParams.MATCH_PARENT));
		dummy.setText("");

		LormetroUIbuilder.loginBtn = new TextView(ctx);
		LormetroUIbuilder.loginBtn.setLayoutParams(new LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.44), LayoutParams.MATCH_PARENT));
		LormetroUIbuilder.loginBtn.setText("Sign in now");
		LormetroUIbuilder.loginBtn.setTextSize(16);
		LormetroUIbuilder.loginBtn.setGravity(Gravity.CENTER);
		LormetroUIbuilder.loginBtn.setTextColor(Color.WHITE);
		LormetroUIbuilder.loginBtn.setBackgroundColor(Color.parseColor("#706A6A75"));


		lormetroLoginLayout.addView(signUp);

		lormetroLoginLayout.addView(dummy);

		lormetroLoginLayout.addView(LormetroUIbuilder.loginBtn);


		// Same order as the Facebook action: clear facebookUserSignup, check terms, then check the
		// network before leaving the screen.
		signUp.setOnClickListener(new DebouncedOnClickListener(){
			public void onDebouncedClick(View v){
				LormetroUIbuilder.facebookUserSignup = false;
				if (LormetroUIbuilder.acceptTerms) {
					if (LormetroUtility.haveNetworkConnection(ctx)) {
						LormetroUIbuilder.acceptTerms = false;
						// whereWeAre is set before the views are swapped, so any code that reads
						// it sees the new screen name once the Signup view is shown.
						LormetroUIbuilder.whereWeAre = "signup1";
						// Clearing grandLayout first makes the signup screen replace the landing
						// view rather than stack under it.
						LormetroUIbuilder.grandLayout.removeAllViews();
						LormetroUIbuilder.grandLayout.addView(new Signup().getSignup1(ctx,false));
					} else {
						LormetroUIbuilder.loginBtn.setClickable(true);
						System.out.println("FB BUTTON CLICKED000");
						LormetroUtility.noNetworkAlert(ctx, "No Network", "Please try with a valid network connection");

					}
				} else {
					Toast.makeText(ctx, "Please accept terms and conditions", Toast.LENGTH_SHORT).show(); 
				}

			}
		});

		// Sign-in needs no terms or network check; it only switches grandLayout to the email form.
		LormetroUIbuilder.loginBtn.setOnClickListener(new DebouncedOnClickListener(){
			
			public void onDebouncedClick(View v){
				LormetroUIbuilder.whereWeAre = "emailLogin";
				LormetroUIbuilder.grandLayout.removeAllViews();
				// getEmailLogin runs before addView. It adds the footer to grandLayout itself, so
				// the footer ends up ahead of the form in child order.
				LormetroUIbuilder.grandLayout.addView(getEmailLogin(ctx));
			}
		});



		TextView facebookText = new TextView(ctx);
		facebookText.setText("   Sign in with Facebook");
		facebookText.setGravity(Gravity.CENTER_HORIZONTAL);
		facebookText.setTextSize(20);

		// Utils.getWidth returns a string, so Integer.parseInt throws NumberFormatException if the
		// value is not numeric. Widths of 320 or less get a 17 sp label instead of 20 sp.
		if(Integer.parseInt(Utils.getWidth(ctx))<=320){
			facebookText.setTextSize(17);
		}
		facebookText.setTextColor(Color.WHITE);


		CheckBox checkbox=new CheckBox(ctx);
		TextView textView = new TextView(ctx);
		// setScaleX and setScaleY are missing on older platforms; the NoSuchMethodError is caught
		// so the checkbox there simply shows at full size.
		try{
			checkbox.setScaleX(0.65f);
			checkbox.setScaleY(0.65f);
		}catch(NoSuchMethodError e){
			e.printStackTrace();
		}

		textView.setText(Html.fromHtml("I agree to all <a href='http://www.lockscreen-app.example/terms/'>Terms and Conditions</a>"));
		textView.setClickable(true);
		// LinkMovementMethod is what makes the anchor in the HTML text respond to taps; without it
		// the link only renders.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		LinearLayout termsLayout =new LinearLayout(ctx);
		termsLayout.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		termsLayout.setGravity(Gravity.CENTER);
		termsLayout.addView(checkbox);

		termsLayout.addView(textView);
		// The box starts unchecked each time the view is built, but acceptTerms is shared and
		// changes only through the listener below or a successful action.
		checkbox.setChecked(false);

		// The flag follows the box in both directions, so unchecking after checking blocks the
		// Facebook and sign-up actions again.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					LormetroUIbuilder.acceptTerms = true;
				}else{
					LormetroUIbuilder.acceptTerms = false;
				}
			}
		});

		//Adding views to layout
		fbLayout.addView(LormetroUIbuilder.facebookBtn);
		// The Facebook row's children are added only now, after the click listener is attached;
		// the icon comes before the label.
		fbLayout.addView(facebookText);

		layout.addView(fbLayout);
		layout.addView(lormetroLoginLayout);
		layout.addView(termsLayout);

		return layout;


	}


	/**
	 * Builds the email and password form, a forgot-password link and a Login button, and puts a
	 * footer caption into the shared footer. Precondition: LormetroUIbuilder.mainFooterLayout is
	 * non-null, because it is used without a check.
	 */
	public View getEmailLogin(final Context ctx){
		LormetroUIbuilder.mainFooterLayout.setVisibility(View.VISIBLE);
		//Layout
		LinearLayout layout = new LinearLayout(ctx); 
		// The form is 80% of mheight tall, unlike the landing view, which fills its parent.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)((new SharePrefs(ctx).getHWFromSP("mheight"))*0.8)); 
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(lp);

		LinearLayout tabLayout = new LinearLayout(ctx);
		final LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.15));
		tabLayout.setLayoutParams(tabLp);
		layout.addView(tabLayout);

		//make EditText view for display
		final EditText email=new EditText(ctx);
		try {
			email.setBackgroundDrawable(Utils.readBitmap(R.drawable.new_email, ctx));
		} catch (IOException e) {

			e.printStackTrace();
		}
		catch(Exception ex){}
		email.setHint("EMAIL");

		if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
			email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
		email.setGravity(Gravity.CENTER);
		email.setBackgroundDrawable(Utils.setShape(0, 0, Color.parseColor("#ffffff"), 3, 4, new float[]{0, 0, 0, 0, 0, 0, 0, 0}));
		email.setTextColor(Color.WHITE);

		final LinearLayout.LayoutParams emailLp = new LinearLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*(0.699)), (int)(new SharePrefs(ctx).getHWFromSP("mheight")*(0.07239)));
		emailLp.setMargins(0,0,0,(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.015));

		email.setLayoutParams(emailLp);
		// Pre-fills the email from SharePrefs; the watcher below keeps that value up to date as
		// the user types.
		if (!new SharePrefs(ctx).getFromSP("email").equals("")) {
			email.setText(new SharePrefs(ctx).getFromSP("email"));
		}
		layout.addView(email);
		email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only non-empty text is saved, so clearing the field leaves the last typed
				// address in SharePrefs, and it comes back the next time the form is built.
				if(s.length() > 0){
					new SharePrefs(ctx).putInSP("email", s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});
		final EditText password=new EditText(ctx);

		try {
			password.setBackgroundDrawable(Utils.readBitmap(R.drawable.new_email, ctx));
		} catch (IOException e) {

			e.printStackTrace();
		}

		catch(Exception ex){}

		password.setHint("PASSWORD");


		if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
			password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
		password.setGravity(Gravity.CENTER);
		password.setBackgroundDrawable(Utils.setShape(0, 0, Color.parseColor("#ffffff"), 3, 4, new float[]{0, 0, 0, 0, 0, 0, 0, 0}));
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);		
		password.setTextColor(Color.WHITE);
		final LinearLayout.LayoutParams passLp = new LinearLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*(0.699)), (int)(new SharePrefs(ctx).getHWFromSP("mheight")*(0.07239)));
		password.setLayoutParams(passLp);
		// The password lives only in the static updatepassword, which keeps it between rebuilds of
		// this form while the process runs.
		if (!LormetroUIbuilder.updatepassword.equals("")) {
			password.setText(LormetroUIbuilder.updatepassword);
		}

		layout.addView(password);
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule as for email: an empty field leaves the previous value in
				// updatepassword.
				if(s.length() > 0){
					LormetroUIbuilder.updatepassword = s.toString();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});


		LinearLayout loginLayout=new LinearLayout(ctx);
		loginLayout.setOrientation(LinearLayout.HORIZONTAL);
		loginLayout.setGravity(Gravity.CENTER);
		loginLayout.setId(332);
		RelativeLayout.LayoutParams loginLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.12));
		loginLayoutParams.setMargins(0,0,0,0);

		loginLayout.setLayoutParams(loginLayoutParams);

		final Button login= new Button(ctx);
		login.setText("Login");

		if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
			login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		} else {
			login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		login.setTextColor(Color.WHITE);
		login.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams btnLp=new LinearLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.35), (int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.08));
		login.setLayoutParams(btnLp);
		login.setBackgroundResource(R.drawable.shadow_transparent);

		TextView dummy = new TextView(ctx);
		// Spacer 34% of mwidth wide that pushes the Login button to the right of the row.
		dummy.setLayoutParams(new LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.34), LayoutParams.WRAP_CONTENT));

		/*Forgot password*/

		LinearLayout fpLayout=new LinearLayout(ctx);
		fpLayout.setOrientation(LinearLayout.HORIZONTAL);
		fpLayout.setGravity(Gravity.LEFT);
		fpLayout.setId(332);
		RelativeLayout.LayoutParams fplayoutparams=new RelativeLayout.LayoutParams((int)(new SharePrefs(ctx).getHWFromSP("mwidth") * 0.699),LayoutParams.WRAP_CONTENT);


		final TextView fpText=new TextView(ctx);
		fpText.setGravity(Gravity.LEFT);
		fpText.setText("Forgot password? ");
		fpText.setTextColor(Color.GRAY);

		if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
			fpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		} else {
			fpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}

		RelativeLayout.LayoutParams fpLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fpLp.addRule(RelativeLayout.ALIGN_RIGHT);
		fpLp.setMargins(0, 0, 0, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.0026));
		fpText.setTypeface(Typeface.SANS_SERIF);
		fpLayout.addView(fpText,fpLp);
		layout.addView(fpLayout, fplayoutparams);

		loginLayout.addView(dummy);

		loginLayout.addView(login);

		layout.addView(loginLayout);

		// The touch listener also draws the pressed color: red on ACTION_DOWN, gray again on
		// ACTION_UP, where the dialog opens with whatever email is typed now.
		fpText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((TextView) v).setTextColor(Color.RED);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((TextView) v).setTextColor(Color.GRAY);
					fpValidateEmail(ctx,email.getText().toString());
				
				} else {
					((TextView) v).setTextColor(Color.GRAY);
					// For other actions, such as a move or cancel, the text turns gray and the
					// event is returned unhandled.
					handled = false;
				}
				return handled;
			}

		});

		LinearLayout remLayout=new LinearLayout(ctx);
		LinearLayout.LayoutParams remlp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT); 
		remLayout.setGravity(Gravity.BOTTOM);

		// The checks run in order and the first failure shows its alert. With the password "abc
		// 12", the space check fires before the length checks. A password passes only if it is 6
		// to 18 characters long with no spaces.
		login.setOnClickListener(new DebouncedOnClickListener(){
			
			public void onDebouncedClick(View v){
				String userEmail = email.getText().toString();
				String userPassword = password.getText().toString();
				// The typed password is copied to updatepassword before validation, so it is kept
				// even when a check fails.
				LormetroUIbuilder.updatepassword =  password.getText().toString();
				if (!LormetroUtility.isValidEmail(userEmail)) {
					LormetroUtility.showAlertGen(ctx,"Please enter a valid Email Address ");
				} else if (userPassword.length() == 0) {
					LormetroUtility.showAlertGen(ctx,"Please enter a Password");
				}else if(userPassword.contains(" ")){
					LormetroUtility.showAlertGen(ctx,"Spaces not allowed in Password");
				}else if(userPassword.length()<6) {
					LormetroUtility.showAlertGen(ctx,"Password should be atleast 6 characters");
				}else if(userPassword.length()>18) {
					LormetroUtility.showAlertGen(ctx,"Password should not exceed 18 characters");
				}
				else if (userPassword.length() == 0) {
					LormetroUtility.showAlertGen(ctx,"Please retype your Password");
				}else{
					
					String equal = "=";
					// Builds a JSON array of four equality conditions: email, password, device
					// IMEI and status 1. The property names are plain ASCII letters, so
					// URLEncoder.encode leaves them unchanged. User-typed values go through
					// escapeJson so that a quote cannot end the string literal.
					String filter = "[{\"property\":\"" + URLEncoder.encode("vcUserEmail") + "\",\"value\":\"" + escapeJson(userEmail)
							+ "\",\"operator\":\""  + equal + "\"},{\"property\":\""
							+ URLEncoder.encode("vcPassword")+ "\",\"value\":\"" + escapeJson(userPassword)
							+ "\",\"operator\":\"" + equal + "\"},"
							+ "{\"property\":\"" + URLEncoder.encode("iIMEI") + "\",\"value\":\"" + LormetroUtility.getIMEIString(ctx) + "\",\"operator\":\""
							+ equal + "\"},{\"property\":\"" + URLEncoder.encode("iStatus") + "\",\"value\":\"" + URLEncoder.encode("1") + "\",\"operator\":\"" + equal + "\"}]";

					// the filter, with the password, goes in the request body, not in the URL
					try {
						// StringEntity's constructor declares UnsupportedEncodingException; if it
						// is thrown, the stack trace is printed and no request is sent.
						new LormetroApi(Constants.commUrl + "Users/", 3, new StringEntity(filter),ctx, true).execute();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					login.setClickable(true);

				}
			}
		});

		layout.addView(remLayout, remlp);


		LinearLayout footerTextLayout=new LinearLayout(ctx);

		footerTextLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams footTextPar = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		footTextPar.addRule(RelativeLayout.ALIGN_PARENT_TOP);			

		footTextPar.setMargins((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0185), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.01), (int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0185), 0);
		footerTextLayout.setGravity(Gravity.CENTER);

		// Removes any caption left at footer index 2 by an earlier call before adding a new one,
		// so repeated visits do not stack captions.
		if(LormetroUIbuilder.mainFooterLayout.getChildAt(2)!=null){
			LormetroUIbuilder.mainFooterLayout.removeViewAt(2);
		}
		LormetroUIbuilder.mainFooterLayout.addView(footerTextLayout, footTextPar);
		// Adding a view that still has a parent throws IllegalStateException. This works after the
		// caller's grandLayout.removeAllViews() has detached the footer, if grandLayout was its
		// parent.
		LormetroUIbuilder.grandLayout.addView(LormetroUIbuilder.mainFooterLayout, LormetroUIbuilder.mainFootLp);	



		TextView footTxthead =new TextView(ctx);
		footTxthead.setGravity(Gravity.CENTER);
		footTxthead.setText("LOGIN");
		footTxthead.setTextSize(18);

		TextView footTxtdesr =new TextView(ctx);
		footTxtdesr.setGravity(Gravity.CENTER);
		footTxtdesr.setText("LOGIN");
		footTxtdesr.setTextSize(12);

		// Only the heading is added; footTxtdesr is built but never attached.
		footerTextLayout.addView(footTxthead);

		return layout;





	}

	// Escapes backslashes and quotes so a value can sit inside a JSON string literal
	private static String escapeJson(String value) {
		// Backslashes are doubled first, then quotes escaped. The other order would double the
		// backslash just added before each quote. Example: a"b\c becomes a\"b\\c.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
    
	/**
	 * Shows a dialog asking for the account email, pre-filled with email. The request is sent only
	 * when the entered address passes isValidEmail.
	 */
	public void fpValidateEmail(final Context ctx, String email) {
		try {
			// The buttons get null listeners here; the real Ok handler is attached after show(),
			// because the Button objects exist only once the dialog is shown.
			final AlertDialog d = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.DialogBaseTheme))
					.setPositiveButton("Ok", null)
					.setNegativeButton("Cancel", null)
					.setView(getAlertTitleEnterEmail(ctx,email))
					.create();

			// Styles both buttons when the dialog appears: bold text in the dialog's blue, 18 sp
			// on tablets and 13 sp otherwise.
			d.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dlg) {

					Button btnPositive = d.getButton(AlertDialog.BUTTON_POSITIVE);
					Button btnNegative = d.getButton(AlertDialog.BUTTON_NEGATIVE);

					btnPositive.setTextColor(Color.parseColor("#06338E"));
					btnNegative.setTextColor(Color.parseColor("#06338E"));
					btnPositive.setTypeface(Typeface.DEFAULT_BOLD);
					btnNegative.setTypeface(Typeface.DEFAULT_BOLD);
					if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
						btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					} else {
						btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					}
					if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
						btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					} else {
						btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					}
				}
			});
          
			d.show();

			// Putting the listener directly on the Button replaces the dialog's default handling,
			// so the dialog stays open after an invalid address and is closed only by the dismiss
			// below.
			Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					// edt was set by getAlertTitleEnterEmail while the builder ran setView above,
					// so it refers to this dialog's field.
					final String enteredEmail = edt.getText().toString();	
					if(LormetroUtility.isValidEmail(enteredEmail)){
						String equal = "=";
						new SharePrefs(ctx).getFromSP("password");
						// Two equality conditions, email and status 1; the entered address is
						// escaped in the same way as in the login filter.
						String filter = "[{\"property\":\"" + URLEncoder.encode("vcUserEmail") + "\",\"value\":\"" + escapeJson(enteredEmail)
								+  "\",\"operator\":\""  + equal + "\"},{\"property\":\""
								+ URLEncoder.encode("iStatus") +"\",\"value\":\"" + URLEncoder.encode("1")
								+ "\",\"operator\":\"" + equal + "\"}]";

						Log.e("json string", "ds" + filter);

						// Unlike the login request, this filter is URL-encoded and appended to the
						// URL as a query parameter, with no request body.
						new LormetroApi(Constants.commUrl + "Users/?filter=" +URLEncoder.encode(filter), 16, null,ctx , true).execute();
						d.dismiss();

					}
					else{
						LormetroUtility.showAlertGen(ctx, "Please enter a valid email address");
					}

				}
			});



		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the dialog body: a bold prompt above an edit field pre-filled with text. It assigns
	 * the field to edt, which fpValidateEmail's Ok handler reads later.
	 */
	public View getAlertTitleEnterEmail(final Context ctx, String text) {
		LinearLayout titLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.2));
		llp.setMargins(0, 0, 5, 0);
		titLayout.setLayoutParams(llp);
		titLayout.setOrientation(LinearLayout.VERTICAL);
		titLayout.setGravity(Gravity.CENTER);

		TextView txt = new TextView(ctx);
		titLayout.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		txt.setGravity(Gravity.CENTER_HORIZONTAL );
		txt.setText("Please enter your email address"); 
		txt.setTypeface(null, Typeface.BOLD);

		txt.setTextColor(Color.parseColor("#06338E"));
		titLayout.addView(txt);

		edt = new EditText(ctx);

		edt.setText(text);
		edt.setFocusable(true);

		try{

			// The field is not attached yet at this point, so showVirtualKeyboard takes its
			// wait-for-attach path; NoClassDefFoundError is caught in case that listener API is
			// missing.
			showVirtualKeyboard(ctx, edt);
		}
		catch(NoClassDefFoundError e){e.printStackTrace();}
		
		edt.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		titLayout.addView(edt);
		return titLayout;
	}

	/**
	 * Does nothing for a null context. The view loses focus first and then requests it again, so
	 * focus lands on it even if it was already focused.
	 */
	public static void showVirtualKeyboard(final Context context, final View view) {
		
		if(context!=null){
			final InputMethodManager imm = (InputMethodManager)
					context.getSystemService(Context.INPUT_METHOD_SERVICE);
			view.clearFocus();
			// An already visible view gets the keyboard at once; a view that is not visible waits
			// until it is attached.
			if (view.isShown()) {
				imm.showSoftInput(view, 0);
				view.requestFocus();
			} else {
				// Show the keyboard once the view is attached to a window
				view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					public void onViewAttachedToWindow(View v) {
						// post defers the request until the attach callback has returned, so focus
						// and the keyboard apply to a view that is already in the window.
						view.post(new Runnable() {
							public void run() {
								view.requestFocus();
								imm.showSoftInput(view, 0);
							}
						});
						// Removing the listener makes the keyboard request happen only on the
						// first attach, not every time the view is reattached.
						view.removeOnAttachStateChangeListener(this);
					}

					public void onViewDetachedFromWindow(View v) {
						// Detaching before any attach also drops the listener, so no keyboard
						// request stays pending for that view.
						view.removeOnAttachStateChangeListener(this);
					}
				});

			}
		}
	}
}
