/*
 * Shows the startup screen and then hands off to LormetroUIbuilder. onCreate sets the view that
 * getSplash builds; on the first run only, getSplash also sends a request carrying the device IP
 * and records in preferences that it did. The logo and tagline are kept in static
 * LormetroUIbuilder fields. A TranslateAnimation moves the logo upward, and when it ends
 * MyAnimationListener keeps the logo in its raised spot and fades the tagline in. Separately, a
 * thread stored in LormetroUIbuilder.logoTimer waits and then starts LormetroUIbuilder with its
 * task set to "start".
 */
package com.lormetro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetro.R;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.LormetroUtility;
import com.lormetro.utils.Utils;

import java.io.IOException;
import java.net.SocketException;

/**
 * Builds the splash view, slides the logo up and fades in the tagline. After about two seconds it
 * launches LormetroUIbuilder from a background thread.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getSplash(this));
	}

	
	
	/**
	 * Sizes come from the stored "mheight" and "mwidth" values. The upper area takes 65% of
	 * mheight, e.g. (int)(1280*0.65)=832 pixels, and a spacer takes another 30%.
	 */
	public View getSplash(final Context context){
	    
	    // The flag is set before the request is sent, so later launches skip the request even if
	    // this one fails.
	    if(!(new SharePrefs(context).getFromSPBool("campaignFlag"))){
		    new SharePrefs(context).putInSPBool("campaignFlag",true);		    
		    try {
		    new LormetroApi(Constants.campUrl+"?IP="+LormetroUtility.getLocalIpAddress(context), 45, null, context, true).execute();
			} catch (SocketException e) {
				e.printStackTrace();
			}
	    }
		 
		    LinearLayout mainLayout = new LinearLayout(context);
		    mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		    try {
		    	// If the background cannot be read, the error is printed and the layout is shown
		    	// without it.
		    	mainLayout.setBackgroundDrawable(Utils.readBitmap(R.drawable.bgmainborder, context));
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (Exception e) {     
				e.printStackTrace();
			}	       
			
		    RelativeLayout upperLayout = new RelativeLayout(context);
		    RelativeLayout.LayoutParams upLlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(new SharePrefs(context).getHWFromSP("mheight")*0.65));
		    upperLayout.setLayoutParams(upLlp);
		    
		    LinearLayout logoLayout = new LinearLayout(context);
		    logoLayout.setOrientation(LinearLayout.VERTICAL);
		    LinearLayout.LayoutParams logoLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(new SharePrefs(context).getHWFromSP("mheight")*0.65));
		    logoLayout.setLayoutParams(logoLlp);
		    // BOTTOM gravity puts the logo at the bottom of the upper area, which is where the
		    // slide starts.
		    logoLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		    
		    // Logo and tagline live in static fields of LormetroUIbuilder because the animation
		    // listener reaches them there.
		    LormetroUIbuilder.logoImg = new ImageView(context);
		    try {
		    	LormetroUIbuilder.logoImg.setImageDrawable(Utils.readBitmap(R.drawable.tom_icon, context));
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
			}
		    LormetroUIbuilder.logoImg.setLayoutParams(new ViewGroup.LayoutParams((int)(new SharePrefs(context).getHWFromSP("mwidth")*0.37),(int)(new SharePrefs(context).getHWFromSP("mheight")*0.18)));
		    logoLayout.addView(LormetroUIbuilder.logoImg);
		    
		    LormetroUIbuilder.splashTxt = new TextView(context);
			LormetroUIbuilder.splashTxt.setTypeface(LormetroUIbuilder.lormetroTF, Typeface.BOLD);
			LormetroUIbuilder.splashTxt.setText("Earn airtime and data for unlocking your phone");
			LormetroUIbuilder.splashTxt.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams txtlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			txtlp.setMargins((int)(new SharePrefs(context).getHWFromSP("mwidth")*0.05),0,(int)(new SharePrefs(context).getHWFromSP("mwidth")*0.05),(int)(new SharePrefs(context).getHWFromSP("mheight")*0.1));
			// The tagline is pinned to the bottom of the upper area, 10% of mheight above its
			// edge.
			txtlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			LormetroUIbuilder.splashTxt.setLayoutParams(txtlp);
			LormetroUIbuilder.splashTxt.setTextColor(Color.WHITE);
			if(new SharePrefs(context).getFromSPBool("isTablet")){
				LormetroUIbuilder.splashTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
			}else{
				if(Integer.parseInt(LormetroUtility.getWidth(context))<=320){
					LormetroUIbuilder.splashTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
				}else{
					LormetroUIbuilder.splashTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
				}
			}
			// Kept hidden until the animation listener shows it after the logo has moved.
			LormetroUIbuilder.splashTxt.setVisibility(View.INVISIBLE);
			
			upperLayout.addView(logoLayout); 
			upperLayout.addView(LormetroUIbuilder.splashTxt);
			
			mainLayout.addView(upperLayout);
  
		    // An empty spacer that takes up 30% of mheight below the upper area.
		    LinearLayout dummyLayout = new LinearLayout(context);
		    dummyLayout.setLayoutParams(new ViewGroup.LayoutParams((int)(new SharePrefs(context).getHWFromSP("mwidth")*0.37),(int)(new SharePrefs(context).getHWFromSP("mheight")*0.3))); 
			mainLayout.addView(dummyLayout);
			
		    mainLayout.setOrientation(LinearLayout.VERTICAL);
		    mainLayout.setGravity(Gravity.CENTER);
		    
		    // Slides the logo up by 22% of mheight over one second, e.g. -(int)(1280*0.22)=-281
		    // pixels. FillAfter is false, so the view would jump back at the end; the listener
		    // instead adds a bottom margin of the same 22% so the logo stays raised.
		    TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -(int)(new SharePrefs(context).getHWFromSP("mheight")*0.22)); 
		          animation.setDuration(1000);  // animation duration
		          animation.setFillAfter(false);   
		          // new SplashScreen() serves only to create the inner listener; the listener
		          // reaches the views through static fields, not through that activity.
		          animation.setAnimationListener(new SplashScreen().new MyAnimationListener(context)); 
		          LormetroUIbuilder.logoImg.startAnimation(animation);
		          
		          try{
		          // Counts up in 100 ms steps until 2000 ms, which is 20 sleeps. The launch sits
		          // in finally, so an interrupt ends the wait early but still starts
		          // LormetroUIbuilder.
		          LormetroUIbuilder.logoTimer = new Thread() {
		          public void run() { 
		         try {
		          int elapsed = 0;
						while(elapsed < 2000) {
			          sleep(100);
			          elapsed = elapsed + 100;
			        }
		        } catch (InterruptedException e) {
					e.printStackTrace();
		         } finally {   
					Intent i = new Intent(context, LormetroUIbuilder.class);
					i.setAction("android.intent.action.MAIN");
					i.addCategory("android.intent.category.LAUNCHER");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// CLEAR_TASK together with NEW_TASK clears the existing task, so Back does not
					// return to the splash.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Set before startActivity, so the value is already in place when
					// LormetroUIbuilder starts.
					LormetroUIbuilder.task="start";
					context.startActivity(i);
		         }
		      }
		   }; 
		   
		   }catch(Exception e) {
			 e.printStackTrace();
		   }
		   // The timer starts right after the slide begins, so the two run in parallel and the
		   // hand-off does not wait for the fade-in.
		   LormetroUIbuilder.logoTimer.start();    
		    return mainLayout;
	}
	
	/**
	 * Finishes the logo slide by keeping the logo raised and revealing the tagline; only
	 * onAnimationEnd does any work.
	 */
	public class MyAnimationListener implements AnimationListener {  
		
		Context context;
		
		public MyAnimationListener(Context cont){
			context=cont;
		}
		
	    @Override  
	    public void onAnimationEnd(Animation animation) { 
	    	// After the animation is cleared, a bottom margin equal to the slide distance keeps
	    	// the logo where the animation left it.
	    	LormetroUIbuilder.logoImg.clearAnimation();
	    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(new SharePrefs(context).getHWFromSP("mwidth")*0.37),(int)(new SharePrefs(context).getHWFromSP("mheight")*0.18));
			lp.setMargins(0, 0, 0, (int)(new SharePrefs(context).getHWFromSP("mheight")*0.22));
			LormetroUIbuilder.logoImg.setLayoutParams(lp); 
			
			LormetroUIbuilder.splashTxt.setVisibility(View.VISIBLE);
	    	Animation fadeIn = new AlphaAnimation(0, 1);
	        fadeIn.setInterpolator(new DecelerateInterpolator());
	        fadeIn.setDuration(500);

	        // AnimationSet(false) lets the fade keep its own DecelerateInterpolator instead of
	        // sharing the set's interpolator.
	        AnimationSet fadeInAnim = new AnimationSet(false);
	        fadeInAnim.addAnimation(fadeIn);
	        // setAnimation attaches the fade, which then runs when the text is next drawn; the
	        // text was made visible just before.
	        LormetroUIbuilder.splashTxt.setAnimation(fadeInAnim);
	    }
	    @Override  
	    public void onAnimationRepeat(Animation animation) {  
	    }  
	    @Override  
	    public void onAnimationStart(Animation animation) {
	    }  
	}
}
