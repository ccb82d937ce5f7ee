/*
 * Builds the start page as a vertical column: a spacer, a logo, two caption lines, a thin divider,
 * then two image buttons, each stacked over its own label. Every size and margin is a fraction of
 * the values SharePrefs returns for "mwidth" and "mheight", so those values must be stored before
 * this runs. The page also writes its logo and both buttons into static fields of
 * LormetroUIbuilder and makes its footer visible. One button finishes the Activity and may start
 * LockscreenService; the other swaps LormetroUIbuilder.grandLayout over to the login and signup
 * view.
 */
package com.lormetro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetro.R;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.lock.LockscreenService;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.DebouncedOnClickListener;
import com.lormetro.utils.Utils;

import java.io.IOException;

public class StartScreen {
	/**
	 * ctx must be an Activity, because the click handler and Utils.getWidth both cast it. This
	 * replaces the views held in LormetroUIbuilder.logoImg, startBtn and rewardBtn.
	 */
	public View getStartPage(final Context ctx){
		// The footer is a shared static field, so it is made visible only once something has set
		// it.
		if (LormetroUIbuilder.mainFooterLayout != null) {
			LormetroUIbuilder.mainFooterLayout.setVisibility(View.VISIBLE);
		}

		// Layout for whole screen
		LinearLayout grandlayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams grandlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		grandlayout.setOrientation(LinearLayout.VERTICAL);
		grandlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		grandlayout.setLayoutParams(grandlp);
		grandlayout.setBackgroundColor(Color.parseColor("#202023"));
		
		// Layout for heightTab
		LinearLayout heightTab = new LinearLayout(ctx);
		// Empty spacer row whose height is 10% of "mheight"; for 1920 that is 192 px, which pushes
		// the logo down.
		LinearLayout.LayoutParams heightTabLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.1));
		heightTab.setLayoutParams(heightTabLP);
		grandlayout.addView(heightTab);
		
		LormetroUIbuilder.logoImg = new ImageView(ctx);
		// A failed decode only leaves the logo empty, and exceptions other than IOException are
		// swallowed without a trace. A null drawable, which readBitmap returns after an
		// OutOfMemoryError, also leaves the logo blank.
		try {
			LormetroUIbuilder.logoImg.setImageDrawable(Utils.readBitmap(R.drawable.tom_icon, ctx));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		// The logo box is 37% of "mwidth" by 18% of "mheight", truncated by the int casts: 1080 by
		// 1920 gives 399 by 345 px.
		ViewGroup.LayoutParams logoLp = new ViewGroup.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth")*0.37), (int) (new SharePrefs(ctx).getHWFromSP("mheight")*0.18));
		LormetroUIbuilder.logoImg.setLayoutParams(logoLp);
		grandlayout.addView(LormetroUIbuilder.logoImg);
		
		
		TextView swipneartext= new TextView(ctx);
		swipneartext.setText("SWIPE N' EARN");
		swipneartext.setTextSize(18);
		swipneartext.setGravity(Gravity.CENTER_HORIZONTAL);
		grandlayout.addView(swipneartext);
		
		TextView earn_tom= new TextView(ctx);
		earn_tom.setText("Earn by engaging with\nyour lock screen");
		earn_tom.setGravity(Gravity.CENTER_HORIZONTAL);
		earn_tom.setTextSize(15);
		grandlayout.addView(earn_tom);
		
		
		//Divider to add space between swipe and get button
		LinearLayout divider = new LinearLayout(ctx);
		divider.setBackgroundColor(Color.parseColor("#6A6A75"));

		// The divider is 0.1% of "mheight" tall: 1920 gives 1 px, but any value under 1000
		// truncates to 0 px. The line then disappears while its 6% top and 4% bottom margins still
		// add space.
		LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.4), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.001));
		dividerLp.setMargins(0, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.06), 0, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.04));
		divider.setLayoutParams(dividerLp);
		grandlayout.addView(divider);
		
		LinearLayout startOptionLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams startOptionLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		startOptionLp.setMargins((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.041), 5, (int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.041), 0);
		startOptionLayout.setOrientation(LinearLayout.VERTICAL);
		startOptionLayout.setGravity(Gravity.CENTER);
		startOptionLayout.setLayoutParams(startOptionLp);
		LormetroUIbuilder.startBtn = new ImageView(ctx);
		
		// Buttons are 20.37% of "mwidth" by 11.458% of "mheight"; with 1080 by 1920 both truncate
		// to 219 px, which gives a square button.
		LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.2037), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.11458));
		if (Integer.parseInt(Utils.getWidth(ctx)) <= 320) {
			btnlp = new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.2037), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.11458));
		}
		btnlp.setMargins(0, 0, 0, 0);
		LormetroUIbuilder.startBtn.setLayoutParams(btnlp);
		// Catching OutOfMemoryError lets the page keep building with an image-less button instead
		// of crashing.
		try {
			LormetroUIbuilder.startBtn.setImageDrawable(Utils.readBitmap(R.drawable.new_loginstart, ctx));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LormetroUIbuilder.startBtn.setOnClickListener(new DebouncedOnClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				// ArrayHelper is read on each click, so the choice follows the current stored
				// "lockScreenAds" list. The Activity is finished either way, and LockscreenService
				// is started only when that list has at least one entry.
				ArrayHelper arrayHelper = new ArrayHelper(ctx);
		    	
		    	if(arrayHelper.getArray("lockScreenAds").size()>0){
		    		((Activity) ctx).finish();
					ctx.startService(new Intent(ctx, LockscreenService.class));
		    	} else {
		    		((Activity) ctx).finish();
		    	}				
			}
		});
		
		LinearLayout thumbLoginLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams thumbloginlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		thumbloginlp.setMargins(0, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.06), 0, 0);
		thumbLoginLayout.setOrientation(LinearLayout.VERTICAL);
		thumbLoginLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		thumbLoginLayout.setLayoutParams(thumbloginlp);
		LormetroUIbuilder.rewardBtn = new ImageView(ctx);
		
		LinearLayout.LayoutParams rewardBtnLp = new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.2037), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.11458));
		if (Integer.parseInt(Utils.getWidth(ctx)) <= 320) {
			rewardBtnLp = new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.2037), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.11458));
		}
		rewardBtnLp.setMargins(0, 0, 0, 0);
		LormetroUIbuilder.rewardBtn.setLayoutParams(rewardBtnLp);
		try {
			LormetroUIbuilder.rewardBtn.setImageDrawable(Utils.readBitmap(R.drawable.new_loginreward, ctx));
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError the background is cleared too, and any error from that inner
			// step is swallowed so the outer handler can still log the original error.
			try {
				LormetroUIbuilder.rewardBtn.setBackgroundDrawable(null);
			} catch (OutOfMemoryError oe1) {
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LormetroUIbuilder.rewardBtn.setOnClickListener(new DebouncedOnClickListener() {
			
			@Override
			public void onDebouncedClick(View v) {
				// whereWeAre is set before the view swap. grandLayout is a static field that must
				// already hold a layout, or removeAllViews throws NullPointerException.
				LormetroUIbuilder.whereWeAre = "signup1";
	        	LormetroUIbuilder.grandLayout.removeAllViews();
	        	LormetroUIbuilder.grandLayout.addView(new Login().getLoginAndSignupView(ctx,true));
			}
		});
		TextView getSwipe= new TextView(ctx);
		getSwipe.setText("GET SWIPING");
		getSwipe.setGravity(Gravity.CENTER_HORIZONTAL);
		getSwipe.setTextSize(12);
		getSwipe.setTextColor(Color.WHITE);
		
		TextView getRewards= new TextView(ctx);
		getRewards.setText("GET REWARDS");
		getRewards.setGravity(Gravity.CENTER_HORIZONTAL);
		getRewards.setTextSize(12);
		getRewards.setTextColor(Color.parseColor("#6A6A75"));
		getRewards.setTextColor(Color.WHITE);
		// Each column holds its button above its label; the start column is added to the page
		// before the reward column, so it sits on top.
		startOptionLayout.addView(LormetroUIbuilder.startBtn);
		startOptionLayout.addView(getSwipe);
		thumbLoginLayout.addView(LormetroUIbuilder.rewardBtn);
		thumbLoginLayout.addView(getRewards);
		
		grandlayout.addView(startOptionLayout);
		grandlayout.addView(thumbLoginLayout);
		
		return grandlayout;

	}
}
