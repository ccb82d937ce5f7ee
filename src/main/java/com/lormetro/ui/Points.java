/*
 * Builds the points screen and the promo-code dialog entirely in code, sizing every piece from the
 * screen height and width stored in SharePrefs under "mheight" and "mwidth". getPoints shows the
 * footer and stacks a header over a donut arc. The arc has the stored points and swiped-days
 * counts overlaid on it and a referral-code line under it, and a timer then animates the arc up to
 * the requested progress on the UI thread. That method writes the static fields arcProgress,
 * pointsTextView, daysTextView and timer imported from LormetroUIbuilder, so each call replaces
 * what the previous call stored there. confirmReferral shows a dialog that cannot be cancelled,
 * and its Submit button sends the user id and the entered code through LormetroApi once a network
 * is available.
 */
package com.lormetro.ui;

import static com.lormetro.LormetroUIbuilder.arcProgress;
import static com.lormetro.LormetroUIbuilder.commonFooter;
import static com.lormetro.LormetroUIbuilder.commonHeader;
import static com.lormetro.LormetroUIbuilder.daysTextView;
import static com.lormetro.LormetroUIbuilder.mainFooterLayout;
import static com.lormetro.LormetroUIbuilder.pointsTextView;
import static com.lormetro.LormetroUIbuilder.timer;
import static com.lormetro.utils.Utils.setShape;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornetia.circleprogress.DonutProgress;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.LormetroUtility;
import com.lormetro.utils.Utils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; both methods are static builders that share the static fields of
 * LormetroUIbuilder.
 */
public class Points {

	/**
	 * Returns the screen's root view, but also starts a timer as a side effect. ctx must be an
	 * Activity, because each timer tick casts it to one to reach the UI thread. progress is the
	 * value the arc climbs to, one step per tick.
	 */
	public static View getPoints(final Context ctx, final int progress){
		mainFooterLayout.setVisibility(View.VISIBLE);
		
		LinearLayout mainLayout = new LinearLayout(ctx);
		// The root is 75% of the stored height, so a stored height of 1920 gives 1440 px.
		LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.75));

		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.setLayoutParams(mainParams);
		
		LinearLayout progLayout = new LinearLayout(ctx);
		LayoutParams progParams = new LayoutParams(LayoutParams.MATCH_PARENT, 
				(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.20));
		progLayout.setLayoutParams(progParams);
		
		// Added first so the header sits at the top of the vertical stack.
		mainLayout.addView(commonHeader(ctx));
		
		arcProgress = new DonutProgress(ctx);
		// The arc is a square whose side is half of (73% − 1.6%) of the height, i.e. 0.357 ×
		// height. For 1920 that is (1401.6 − 30.72) × 0.5 = 685.44, truncated to 685 px.
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams((int) (((new SharePrefs(ctx).getHWFromSP("mheight")*0.73)-(new SharePrefs(ctx).getHWFromSP("mheight")*0.016))*0.5),
				(int) (((new SharePrefs(ctx).getHWFromSP("mheight")*0.73)-(new SharePrefs(ctx).getHWFromSP("mheight")*0.016))*0.5));
		imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		arcProgress.setLayoutParams(imgParams);
		arcProgress.setFinishedStrokeColor(Color.parseColor("#E74C66"));
		// Uses the #AARRGGBB form: the same colour as the finished stroke with alpha 0x30, so the
		// unfinished track shows faintly.
		arcProgress.setUnfinishedStrokeColor(Color.parseColor("#30E74C66"));
		// Stroke widths are 1.5% and 1.25% of the height; for 1920 these give 28 and 24 px after
		// truncation.
		arcProgress.setFinishedStrokeWidth((int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.015));
		arcProgress.setUnfinishedStrokeWidth((int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.0125));
		arcProgress.setPrefixText("8,600\nPOINTS"+"\n108 DAYS");
		arcProgress.setTextSize(40);
		arcProgress.setTextColor(Color.WHITE);
		// This RelativeLayout is the overlay container. The arc is centred in it, and ptProgLayout
		// is later added at full size on top of it, so the text stack appears inside the ring.
		RelativeLayout remLayout = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams remlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		remLayout.setGravity(Gravity.CENTER);
		remLayout.addView(arcProgress);
		
		
		LinearLayout ptProgLayout = new LinearLayout(ctx);
		ptProgLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams pplp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		ptProgLayout.setGravity(Gravity.CENTER);
		ptProgLayout.setLayoutParams(pplp);
		
		pointsTextView = new TextView(ctx);
		 
		try {
			  // The stored points are parsed as a float, rounded and formatted with US grouping,
			  // so "8599.6" becomes 8600 and then "8,600". A non-numeric value is caught below and
			  // the view is left without text.
			  int points = (int) Math.round( Float.parseFloat( new SharePrefs(ctx).getFromSP("userPoints") ));
			  pointsTextView.setText( NumberFormat.getNumberInstance(Locale.US).format( points ));
			}catch (NumberFormatException e){
			  e.printStackTrace();
			}
		// The tablet flag takes priority. Otherwise the width string from Utils.getWidth is parsed
		// as an int, and widths of 320 or less get the smaller size.
		if((new SharePrefs(ctx).getFromSPBool("isTablet"))){
			pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80);
		}else {
		if(Integer.parseInt(Utils.getWidth(ctx))<= 320)
		{
			pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		else
		{
			pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		}}	
		
		pointsTextView.setTextColor(Color.WHITE);
		pointsTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		pointsTextView.setTypeface(Typeface.SERIF, Typeface.BOLD);
		ptProgLayout.addView(pointsTextView);
		TextView ptTxt = new TextView(ctx);
		ptTxt.setTextSize(20);
		ptTxt.setText("POINTS");
		ptTxt.setGravity(Gravity.CENTER);
		ptProgLayout.addView(ptTxt);
		
		
		RelativeLayout lineView = new RelativeLayout(ctx);
		lineView.setBackgroundColor(Color.parseColor("#ABAAA9"));
		// The divider is 40% of the width wide and 0.2% of the height tall, so a height of 1920
		// gives a 3 px line; the margins add 5 px above and below it.
		RelativeLayout.LayoutParams lineviewParam = new RelativeLayout.LayoutParams((int) ((new SharePrefs(ctx).getHWFromSP("mwidth")*0.4)),
				(int) ((new SharePrefs(ctx).getHWFromSP("mheight")*0.002)));
		lineviewParam.setMargins(0, 5, 0, 5);
		lineviewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ptProgLayout.addView(lineView, lineviewParam);
		
		daysTextView = new TextView(ctx);
		  try {
		   // An empty stored value shows as "0". Any other value is shown exactly as stored,
		   // without being parsed.
		   if(new SharePrefs(ctx).getFromSP("swipedDays").equals(""))
		    daysTextView.setText("0");
		   else
		    daysTextView.setText( ( new SharePrefs(ctx).getFromSP("swipedDays") ));
		  }catch (NumberFormatException e){
		   e.printStackTrace();
		  }
		// Uses the same tablet-then-width sizing as the points text, with smaller sizes (50, 15
		// and 20 sp).
		if((new SharePrefs(ctx).getFromSPBool("isTablet"))){
			daysTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
		}else {
		if(Integer.parseInt(Utils.getWidth(ctx))<= 320)
		{
			daysTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		else
		{
			daysTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}}	
		daysTextView.setTextColor(Color.WHITE);
		daysTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		daysTextView.setTypeface(Typeface.SERIF);
		ptProgLayout.addView(daysTextView);
		TextView daysTxt = new TextView(ctx);
		daysTxt.setTextSize(16);
		daysTxt.setText("DAYS");
		daysTxt.setGravity(Gravity.CENTER);
		ptProgLayout.addView(daysTxt);
		
		
		// Adding the text stack after the arc puts it on top of the arc in drawing order.
		remLayout.addView(ptProgLayout);
		
		//Referral code textview
		final TextView refCodeTextView = new TextView(ctx);
		// The stored referral code is inserted into the HTML as-is and coloured pink, followed by
		// smaller invite text.
		refCodeTextView.setText(Html.fromHtml("<p><font color=#e6385d>"+(new SharePrefs(ctx).getFromSP("userReferralCode"))+"</font><small>"+" Invite friends to earn."+"</small></p>"));
		
		 if ((new SharePrefs(ctx).getFromSPBool("isTablet"))){
		  refCodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		 }else{
		  // This width check uses LormetroUtility.getWidth, not the Utils.getWidth used above;
		  // both results are parsed as int strings.
		  if (Integer.parseInt((LormetroUtility.getWidth(ctx)))<= 320){
		   refCodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		  }else{
		   refCodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		  }
		 }
		 refCodeTextView.setGravity(Gravity.CENTER);
		 refCodeTextView.setTextColor(Color.WHITE);
		 // The referral line is 4% of the height tall and is pinned to the bottom of the overlay
		 // container, so it sits beneath the ring.
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) (new SharePrefs(ctx).getHWFromSP("mheight")*0.04));
		 params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		 params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 
		 remLayout.addView(refCodeTextView, params);
		// The overlay container fills the rest of the root below the header.
		mainLayout.addView(remLayout,remlp);
		// The return value is not used here, so only the call's side effects matter for this
		// screen.
		commonFooter(ctx, null);
		// The first tick comes after 500 ms and then every 15 ms. A timer still running from an
		// earlier build is cancelled first.
		if (timer != null) timer.cancel();
		timer = new Timer();
		  timer.schedule(new TimerTask() {
			   @Override
			   public void run() {
			    ((Activity) ctx).runOnUiThread(new Runnable() {
			     @Override
			     public void run() {
			      // The arc steps by 1 only while it is below progress, so it stops at it. For
			      // progress 40 starting from 0 that is 40 ticks, about 500 + 40*15 = 1100 ms, and
			      // the next tick cancels.
			      if (arcProgress.getProgress() < progress){
			       arcProgress.setProgress(arcProgress.getProgress()+1);
			      }else{
			       // Cancelling the static timer ends the animation; no further ticks run after
			       // this point.
			       timer.cancel();
			      }
			     }
			    });
			   }
			  }, 500l, 15l);
		return mainLayout;
	}

	/**
	 * Builds and immediately shows a promo-code dialog. Because it is not cancelable, back presses
	 * and outside taps do nothing; only Skip, or a Submit that passes both checks, closes it.
	 */
	public static void confirmReferral(final Context cont) {
		LinearLayout headerLayout, headerInnerLayout, contentLayout, SubcontentLayout, 
		txtLayout, btnLayout;

		final Dialog dialog1 = new Dialog(cont);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setCancelable(false);
		LinearLayout mainlLayout = new LinearLayout(cont);
		mainlLayout.setOrientation(LinearLayout.VERTICAL);
		// A fully transparent window background (colour 0) lets the rounded shape set on
		// mainlLayout show without a rectangular frame behind it.
		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mainlLayout.setBackgroundDrawable(setShape(
				Color.parseColor("#5a504f"), Color.parseColor("#5a504f"),
				Color.parseColor("#000000"), 3, 4, new float[] { 9, 9, 9, 9, 9, 9,
						9, 9 }));

		headerLayout = new LinearLayout(cont);
		// The fixed id lets params4 below refer to the header in its BELOW rule.
		headerLayout.setId(333);
		headerLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(cont)
						.getHWFromSP("mheight") * 0.10)));
		headerInnerLayout = new LinearLayout(cont);
		// Left padding is 1.85% of the width and right padding 0.925%, half as much.
		headerInnerLayout.setPadding((int) (new SharePrefs(cont)
				.getHWFromSP("mwidth") * 0.0185), 0, (int) (new SharePrefs(cont)
				.getHWFromSP("mwidth") * 0.00925), 0);
		headerInnerLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		headerInnerLayout.setGravity(Gravity.CENTER);
		TextView title = new TextView(cont);
		title.setText("PROMO-CODE");
		if ((new SharePrefs(cont).getFromSPBool("isTablet"))) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		} else {
			if (Integer.parseInt((LormetroUtility.getWidth(cont))) <= 320) {
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			} else {
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
		}
		title.setTextColor(Color.parseColor("#d2d0d1"));
		headerInnerLayout.addView(title);
		headerLayout.addView(headerInnerLayout);

		contentLayout = new LinearLayout(cont);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(params);
		SubcontentLayout = new LinearLayout(cont);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params4.addRule(RelativeLayout.BELOW, headerLayout.getId());
		SubcontentLayout.setGravity(Gravity.CENTER);
		SubcontentLayout.setOrientation(LinearLayout.VERTICAL);
		SubcontentLayout.setLayoutParams(params4);

		txtLayout = new LinearLayout(cont);
		// The text block is 20% of the height tall; its children are centred vertically within it.
		txtLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(cont)
						.getHWFromSP("mheight") * 0.2)));
		txtLayout.setGravity(Gravity.CENTER);
		txtLayout.setOrientation(LinearLayout.VERTICAL);

		TextView txt1 = new TextView(cont);
		txt1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		txt1.setGravity(Gravity.CENTER);
		txt1.setText("If you have received a promo-code, enter it here. If not, just click skip");
		if ((new SharePrefs(cont).getFromSPBool("isTablet"))) {
			txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		} else {
			if (Integer.parseInt((LormetroUtility.getWidth(cont))) <= 320) {
				txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			} else {
				txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
		}
		txt1.setTextColor(Color.parseColor("#d2d0d1"));

		TextView txt2 = new TextView(cont);
		txt2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		txt2.setGravity(Gravity.CENTER);
		txt2.setText("Get rewarded with promo-code");
		if ((new SharePrefs(cont).getFromSPBool("isTablet"))) {
			txt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		} else {
			if (Integer.parseInt((LormetroUtility.getWidth(cont))) <= 320) {
				txt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			} else {
				txt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
		}
		txt2.setTextColor(Color.parseColor("#d2d0d1"));

		final EditText edtConfirm = new EditText(cont);
		// The input field is 65% of the width, with 10% of the width as padding on each side,
		// which leaves the text area centred.
		edtConfirm.setLayoutParams(new ViewGroup.LayoutParams((int) (new SharePrefs(cont)
				.getHWFromSP("mwidth") * 0.65), LayoutParams.WRAP_CONTENT));
		edtConfirm.setGravity(Gravity.CENTER);
		edtConfirm.setHint(" Enter promo-code");
		edtConfirm.setTextSize(15);
		edtConfirm.setTextColor(Color.parseColor("#626262"));
		edtConfirm.setPadding(
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1), 0,
				(int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.1), 0);

		// The order produces the headline, then the field, then the instructions below it.
		txtLayout.addView(txt2);
		txtLayout.addView(edtConfirm);
		txtLayout.addView(txt1);

		btnLayout = new LinearLayout(cont);
		btnLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		btnLayout.setGravity(Gravity.CENTER);
		Button skipBtn = new Button(cont);
		skipBtn.setLayoutParams(new ViewGroup.LayoutParams((int) (new SharePrefs(cont)
				.getHWFromSP("mwidth") * 0.30), (int) (new SharePrefs(cont)
				.getHWFromSP("mheight") * 0.08)));
		skipBtn.setText("Skip");
		skipBtn.setTextColor(Color.WHITE);
		if ((new SharePrefs(cont).getFromSPBool("isTablet"))) {
			skipBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		} else {
			if (Integer.parseInt((LormetroUtility.getWidth(cont))) <= 320) {
				skipBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			} else {
				// Both width branches use 16 sp; only tablets differ, at 20 sp.
				skipBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
		}
		
		GradientDrawable shape1 = new GradientDrawable();
		shape1.setColor(Color.parseColor("#737172"));
		shape1.setCornerRadius(8);
		skipBtn.setBackgroundDrawable(shape1);
		
		// Returning false leaves the touch unconsumed, so the click listener below still receives
		// the tap.
		skipBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		skipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		
		// Styled exactly like the Skip button, with the same size, colour and 8-unit corner
		// radius.
		Button submitBtn = new Button(cont);
		submitBtn.setLayoutParams(new ViewGroup.LayoutParams((int) (new SharePrefs(cont)
				.getHWFromSP("mwidth") * 0.30), (int) (new SharePrefs(cont)
				.getHWFromSP("mheight") * 0.08)));
		submitBtn.setText("Submit");
		submitBtn.setTextColor(Color.WHITE);
		if ((new SharePrefs(cont).getFromSPBool("isTablet"))) {
			submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		} else {
			if (Integer.parseInt((LormetroUtility.getWidth(cont))) <= 320) {
				submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			} else {
				submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
		}
		
		GradientDrawable shape2 = new GradientDrawable();
		shape2.setColor(Color.parseColor("#737172"));
		shape2.setCornerRadius(8);
		submitBtn.setBackgroundDrawable(shape2);
		
		submitBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order. Empty input shows an alert; no network shows a
				// different alert. In both cases the dialog stays open so the user can retry or
				// press Skip.
				if(edtConfirm.getText().length()>0){
					if(LormetroUtility.haveNetworkConnection(cont)){
						// The dialog is closed before the request is built, so a failure below is
						// only printed and the dialog does not come back.
						dialog1.dismiss();
						JSONObject jobject = new JSONObject();
			        	try {
							// accumulate on a new key behaves like put. The user id is sent as the
							// stored string, and the entered code goes under "iReferelId".
							jobject.accumulate("iUserId", new SharePrefs(cont).getFromSP("userId"));
							jobject.accumulate("iReferelId", edtConfirm.getText().toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

			            try {
			            	// The log tag carries the same request code 39 that is passed to
			            	// LormetroApi.
			            	Log.d("39Req:", jobject.toString());
							// Building the StringEntity can throw, and so can starting the call.
							// The catch-all below prints any such error, so a failed send gives no
							// message on screen.
							new LormetroApi(Constants.sendReferral, 39, new StringEntity(
									jobject.toString()), cont, true, false, null)
									.execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						LormetroUtility.showAlertGen(cont, "Please check the network connection.");
					}
				}else{
					LormetroUtility.showAlertGen(cont, "Please enter a valid promo-code.");
				}
			}
		});
		// An empty TextView 5% of the width wide acts as a spacer between Skip and Submit.
		TextView dummy = new TextView(cont);
		dummy.setLayoutParams(new ViewGroup.LayoutParams((int) (new SharePrefs(cont).getHWFromSP("mwidth")*0.05),LayoutParams.WRAP_CONTENT));
		btnLayout.addView(skipBtn);
		btnLayout.addView(dummy);
		btnLayout.addView(submitBtn);

		SubcontentLayout.addView(txtLayout);
		SubcontentLayout.addView(btnLayout);

		contentLayout.addView(SubcontentLayout);

		mainlLayout.addView(headerLayout);
		mainlLayout.addView(contentLayout);
		dialog1.setContentView(mainlLayout);
		// The window size is set after the content view and before show, giving a dialog 85% of
		// the width by 45% of the height; for 1080 × 1920 that is 918 × 864 px.
		dialog1.getWindow().setLayout((int) ((new SharePrefs(cont).getHWFromSP("mwidth")) * 0.85), (int) ((new SharePrefs(cont).getHWFromSP("mheight")) * 0.45));
		dialog1.show();
	}

}
