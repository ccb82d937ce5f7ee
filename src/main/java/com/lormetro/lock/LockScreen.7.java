package com.lormetro.lock;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.SingleShotImageView;
import com.lormetro.utils.LormetroUtility;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class LockScreen extends Activity implements LockscreenUtils.OnLockStatusChangedListener, View.OnTouchListener {
	
	public static int displayTimesCount = 0;
	public static Handler handler1 = null;
	ImageView menuImg;
	static LinearLayout maLayout;
	public static SingleShotImageView camGal, camCam, shareFB, shareTwit;
	public static String addIdToShare = null;
	
	static boolean slideOn = false;
	public static Boolean incrementPosition = false;
	
	public static Boolean isUpdateInProgress = false;
	
	/**
	 *
	 * taskInRight : Execute on right swipe
	 * * LormetroApi swiperight call
	 * * AdSelection call
	 */
	
	public void taskInRight(View v, String from) {
			
		// Three exclusive branches follow. If an ad exists at gallerySelection, the swipe is
		// reported. Otherwise, while no update is running, new ads are requested. Otherwise, if a
		// user id exists, an impression is sent. The counter, MoveNext and the feedback request
		// then run in every case, unless an exception reaches the outer catch first, for example
		// Integer.parseInt failing on a non-numeric gallerySelection.
		try {
			
			if( from.equals("swipe")) {
				unlockHomeButton();
			}
			
			String nearestCity ="";
			
			JSONObject jobj = null;
			JSONObject jObjImp = null;
				
			if( !new SharePrefs(LockScreen.this).getFromSP("nearestCity").equals("") ) {
				
				nearestCity = new SharePrefs(LockScreen.this).getFromSP("nearestCity");
				
			} else {			
				nearestCity = "unknown";
			}
		
			/******** Swipe right  ****************************************/
			
			/*  if pay per feedback */
			if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > 0
					&& new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()
					> Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")) ) {
			
				if ( new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > 0) {
				
					new LormetroApi(LockScreen.this);
					// The vcType of the selected ad picks the report. "Feedback" goes out as
					// request 29; any other type goes out as request 21, and only when getAdOrFeed
					// returns "ad".
					if(LormetroApi.getAddImgUrl("vcType", Integer.parseInt( new SharePrefs(LockScreen.this).getFromSPS("gallerySelection") ), "lock" ) != null) {
						
						new LormetroApi(LockScreen.this);
						if(LormetroApi.getAddImgUrl("vcType", Integer.parseInt( new SharePrefs(LockScreen.this).getFromSPS("gallerySelection") ),"lock" ).equals("Feedback") ) {
						
							// redemptions is indexed at the same position as lockScreenAds. If it
							// is shorter, the exception skips the counter and MoveNext for this
							// swipe. Entries marked "useralbum" are never reported.
							if( ! new ArrayHelper(LockScreen.this).getArray("redemptions").get( Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS( "gallerySelection") )).equals("useralbum") ) {
									
								jobj = new JSONObject();
									
								// Any failure while building or sending this report is swallowed,
								// so nothing is logged.
								try {
									
									// The key names differ from request 21's body (dbLng/dbLat and
									// iFeedbackId versus iLongittude/iLattitude and iAdId). Each
									// body is sent exactly as spelled here.
									jobj.accumulate("vcNearestCity", nearestCity);
									jobj.accumulate("dbLng", LormetroUIbuilder.longitude);
									jobj.accumulate("dbLat", LormetroUIbuilder.latitude);
									jobj.accumulate("iUserId", new SharePrefs(LockScreen.this).getFromSP("userId") ); 
									jobj.accumulate("iFeedbackId", LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt( new SharePrefs(LockScreen.this).getFromSPS("gallerySelection") )));
									jobj.accumulate("vcSwipeType", "right");
									jobj.accumulate("vcUUID", LormetroUtility.getIMEI(LockScreen.this));
									
									if( LormetroApi.debugOn ) {
										System.out.println("EEEEE3" + LormetroUIbuilder.address +"##"+
										LormetroUIbuilder.longitude +"@@"+ LormetroUIbuilder.latitude + "%%" +
										 new SharePrefs(LockScreen.this).getFromSP("userId") +  "$$$" + LormetroApi.adsid );
										Log.d("29REQ: ", jobj.toString());
									}
									if(LormetroUtility.haveNetworkConnection(LockScreen.this)) { 
										try {
											
											if( LormetroApi.debugOn ) System.out.println("PAGERPOS29*" + LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))) + "&&&&&&&&&&: "+ Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));
											
											new LormetroApi(Constants.feedidlocation, 29, new StringEntity(jobj.toString()), LockScreen.this,false).execute();
											
										} catch(UnsupportedEncodingException e) { e.printStackTrace(); }
									}
						
								}catch(Exception e) { }
							}
							
						} else {

							if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > 0
									&& new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()
									> Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection") )
									&& new ArrayHelper(LockScreen.this).getArray("redemptions").size() > 0 ) {

								if(! ((String)new ArrayHelper(LockScreen.this).getArray("redemptions").get( Integer.parseInt( new SharePrefs(LockScreen.this).getFromSPS( "gallerySelection") ) ) ).equals("useralbum") ) { 

										jobj = new JSONObject();
										
										// A failure here is ignored, so a partially filled jobj
										// can still be sent below.
										try {
											jobj.accumulate("vcNearestCity", nearestCity);
											jobj.accumulate("iLongittude", LormetroUIbuilder.longitude);
											jobj.accumulate("iLattitude", LormetroUIbuilder.latitude);	
											jobj.accumulate("iUserId", new SharePrefs(LockScreen.this).getFromSP("userId") );
											jobj.accumulate("iAdId", LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")) ));
											jobj.accumulate("vcSwipeType", "right");
											jobj.accumulate("vcUUID", LormetroUtility.getIMEI(LockScreen.this));
											
										} catch(Exception e) {  }
										
										if(LormetroApi.debugOn) Log.d("21REQ: ", jobj.toString());
										if( LormetroUtility.haveNetworkConnection(LockScreen.this ) ) { 
											
											try {	
												// Only entries that getAdOrFeed classes as "ad" are
												// reported; other entries send nothing from this
												// branch.
												if( LormetroApi.getAdOrFeed( LockScreen.this, Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")) ).equals("ad")) {
													new LormetroApi(Constants.commUrl+"Swipelocation/", 21, new StringEntity(jobj.toString()), LockScreen.this,false).execute();
												}
											} catch(UnsupportedEncodingException e) { e.printStackTrace(); }
										}								
									}
								}
							}
					}
				}							
			
			} else if( !isUpdateInProgress ) {
					
				/**** New Ads delivery ***/
				
				String adsOnSwipe="", timeStampVal = "";
				// Falls back to the current timestamp when lastUpdate is missing or empty.
				if(new SharePrefs(LockScreen.this).getFromSP("lastUpdate") != null && !new SharePrefs(LockScreen.this).getFromSP("lastUpdate").equals("") )
					timeStampVal = new SharePrefs(LockScreen.this).getFromSP("lastUpdate");
				else
					timeStampVal = LormetroUtility.getCurrentTimeStamp();
				
				// intsSelected is placed inside [ ] without quotes, so it must already be a
				// comma-separated list ("3,7" gives [3,7]). URLEncoder returns these plain ASCII
				// property names unchanged. The whole filter is URL-encoded once more when
				// appended to the request URL.
				adsOnSwipe = "[" +
						"{"+ "\"property\":\""+ URLEncoder.encode("iInterestId") + "\",\"value\":[" + new SharePrefs(LockScreen.this).getFromSP("intsSelected") +"]}," + 
						"{"+ "\"property\":\""+ URLEncoder.encode("vcCountry") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSP("userCountry") +"\"}," + 
						"{"+ "\"property\":\""+ URLEncoder.encode("iStatus") +"\",\"value\":\"" + URLEncoder.encode("1")+"\"}," + 
						"{"+ "\"property\":\""+ URLEncoder.encode("vcGender") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSP("userGender") +"\"}," + 
						"{"+ "\"property\":\""+ URLEncoder.encode("iAgeLimit") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSP("userAge") +"\"}," +
						"{"+ "\"property\":\""+ URLEncoder.encode("vcMake") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSPKAlive("make") +"\"}," +
						"{"+ "\"property\":\""+ URLEncoder.encode("vcModel") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSPKAlive("model") +"\"}," +
						"{"+ "\"property\":\""+ URLEncoder.encode("vcVersion") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSPKAlive("version") +"\"}," +
						"{"+ "\"property\":\""+ URLEncoder.encode("iUserId") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSP("userId") +"\"}," + 
						"{"+ "\"property\":\""+ URLEncoder.encode("width") +"\",\"value\":\"" + LormetroUtility.getWidth(LockScreen.this) +"\"}," + 
						"{"+ "\"property\":\""+ URLEncoder.encode("height") +"\",\"value\":\"" + LormetroUtility.getHeight(LockScreen.this) +"\"}," + 
						"{"+ "\"property\":\""+ URLEncoder.encode("vcNearestCity") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSP("nearestCity") +"\"}," + 
						"{"+ "\"property\":\""+ URLEncoder.encode("vcTimeStamp") +"\",\"value\":\"" + timeStampVal + "\"},"+
						"{"+ "\"property\":\""+ URLEncoder.encode("vcNetworkStatus") +"\",\"value\":\"" + LormetroUtility.checkNetworkStatus(LockScreen.this)+ "\"},"+
						"{"+ "\"property\":\""+ URLEncoder.encode("vcCarrier") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSPKAlive("opr") + "\"}]";
						
				Log.d("REQ FOR ADS WHEN SWIPE:____ ",  adsOnSwipe);		
				// Without a user id or a network connection, no ads are fetched and no message is
				// shown.
				if( ! new SharePrefs(LockScreen.this).getFromSP("userId").equals("") && LormetroUtility.haveNetworkConnection(LockScreen.this) ) 
					new LormetroApi(Constants.commUrl + "ads/?filter=" + URLEncoder.encode(adsOnSwipe), 6, null , LockScreen.this, false, true, false, true, null ).execute();
				
			} else if( ! new SharePrefs(LockScreen.this).getFromSP("userId").equals("") ) {
				
				/*** Start of Impression call ***/	
				
				try {	
					
					jObjImp = new JSONObject();
						
					try {
							
						jObjImp.accumulate("iAdId", "20");
						jObjImp.accumulate("iUserId", new SharePrefs(LockScreen.this).getFromSP("userId") );
			 			jObjImp.accumulate("vcUUID", LormetroUtility.getIMEI(LockScreen.this));
							
					} catch(Exception e) { }
						
					if( LormetroApi.debugOn ) Log.d("35Req:  ", jObjImp.toString());
			 			
					if( LormetroUtility.haveNetworkConnection(LockScreen.this) ) {
						new LormetroApi(Constants.commUrl + "Impressions/", 35, new StringEntity( jObjImp.toString() ), LockScreen.this,false ).execute();
					}
					
				} catch(UnsupportedEncodingException e) { e.printStackTrace(); } 
						catch(Exception e) { e.printStackTrace(); 
				} 
				
				/*** END of Impression ***/
			}
			
			if( from.equals("swipe") ) unlockHomeButton();
			
			/* Display counter */
			displayTimesCount++;
			// The counter is incremented before MoveNext, so the swipe that reaches the limit is
			// the one that acts on it. With iTimeToDisplayAd "3", the third swipe resets the count
			// to 0 and sets incrementPosition.
			MoveNext();
			
			/*** Ads filter, logged only ***/
			
			String timeStampValWhenSwipe = "",
					adsTimeStampCall = "";
			if(new SharePrefs(LockScreen.this).getFromSP("lastUpdate") != null && !new SharePrefs(LockScreen.this).getFromSP("lastUpdate").equals("") )
				timeStampValWhenSwipe = new SharePrefs(LockScreen.this).getFromSP("lastUpdate");
			else
				timeStampValWhenSwipe = LormetroUtility.getCurrentTimeStamp();	
			
			adsTimeStampCall = "[" + 
							"{"+ "\"property\":\""+ URLEncoder.encode("iInterestId") + "\",\"value\":[" + new SharePrefs(LockScreen.this).getFromSP("intsSelected") +"],\"operator\":\"in\"}," + 
							"{"+ "\"property\":\""+ URLEncoder.encode("vcCountry") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSP("userCountry") +"\",\"operator\":\"=\"}," + 
							"{"+ "\"property\":\""+ URLEncoder.encode("iStatus") +"\",\"value\":\"" + URLEncoder.encode("1")+"\",\"operator\":\"=\"}," + 
							"{"+ "\"property\":\""+ URLEncoder.encode("vcGender") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSP("userGender") +"\",\"operator\":\"=\"}," + 
							"{"+ "\"property\":\""+ URLEncoder.encode("iAgeLimit") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSP("userAge") +"\",\"operator\":\"=\"}," + 
							"{"+ "\"property\":\""+ URLEncoder.encode("vcMake") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSPKAlive("make") +"\",\"operator\":\"=\"}," + 
							"{"+ "\"property\":\""+ URLEncoder.encode("vcModel") +"\",\"value\":\"" +  new SharePrefs(LockScreen.this).getFromSPKAlive("model") +"\",\"operator\":\"=\"}," + 
							"{"+ "\"property\":\""+ URLEncoder.encode("vcVersion") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSPKAlive("version") +"\",\"operator\":\"=\"}," + 
							"{"+ "\"property\":\""+ URLEncoder.encode("iUserId") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSP("userId") +"\",\"operator\":\"=\"}," + 
							"{"+ "\"property\":\""+ URLEncoder.encode("width") +"\",\"value\":\"" + LormetroUtility.getWidth(LockScreen.this) +"\",\"operator\":\"=\"}," + 
							"{"+ "\"property\":\""+ URLEncoder.encode("height") +"\",\"value\":\"" + LormetroUtility.getHeight(LockScreen.this) +"\",\"operator\":\"=\"}," + 
							"{"+ "\"property\":\""+ URLEncoder.encode("vcNearestCity") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSP("nearestCity") +"\",\"operator\":\"=\"}," + 
							"{"+ "\"property\":\""+ URLEncoder.encode("vcTimeStamp") +"\",\"value\":\"" + timeStampValWhenSwipe + "\",\"operator\":\"=\"}]";
				
			Log.d("Ads REQ: ", adsTimeStampCall);
			
			/*** END ***/
			
			
			/** Feedback flags request ***/
			
			String jsonArrayString ="";
			
			jsonArrayString = "[" + 
					"{"+ "\"property\":\""+ URLEncoder.encode("vcTimeStamp") +"\",\"value\":\"" + timeStampValWhenSwipe + "\",\"operator\":\"=\"},"+
					"{"+ "\"property\":\""+ URLEncoder.encode("iUserId") +"\",\"value\":\"" + new SharePrefs(LockScreen.this).getFromSP("userId") + "\"}]";
			
			// The logged filter is the raw text; the request below sends it URL-encoded.
			Log.d("FlagREQ: ", Constants.commUrl + "feedback/?filter=" + jsonArrayString);
			
			// This is the only place where being offline is reported to the user. The requests
			// above are skipped silently.
			if(LormetroUtility.haveNetworkConnection(LockScreen.this)) {
					
				// Feedback flags are fetched only while an ad exists at gallerySelection.
				if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > 0
						&& new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()
						> Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection") )) {	
					
					new LormetroApi(Constants.commUrl+"feedback/?filter="+ URLEncoder.encode(jsonArrayString), 30, null, LockScreen.this, false, true, false, null, "no", ""  ).execute();
				}
			
			} else {
				Toast.makeText(LockScreen.this, "Please check the network connection.", Toast.LENGTH_SHORT).show(); 
			}
				
			
		} catch(Exception e) {  e.printStackTrace(); }
		
	}
		
	/** Task on remove ***/
	public void taskInRem( View v, int id) {
	
		try
		{	
			if( !new SharePrefs(LockScreen.this).getFromSP("userId").equals("")
					&& new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > 0
					&& new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()
					> Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection") )) {
				// If the condition fails, addIdToShare keeps whatever value it held before.
				addIdToShare = LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));
			}
		} catch(Exception e) { e.printStackTrace();  }
	}
	
	public static String getCurrentTime() {

		// HH is the 24-hour clock, for example "14:05", in the default time zone.
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		String currentTime = time.format(new Date());
		return currentTime; 		
	}
	
	/**
	 * Returns, for example, "Monday, January 05" in the default locale. Four or more M letters
	 * give the full month name, and dd is zero-padded.
	 */
	public static String getDayAndMonth() {
		
		Calendar cal = Calendar.getInstance();
		
		SimpleDateFormat day = new SimpleDateFormat("EEEE");
		Date d = new Date();
		String dayOfTheWeek = day.format(d);
		
		SimpleDateFormat month =  new SimpleDateFormat("MMMMMMMMM");
		String monthName = month.format(cal.getTime());
		
		SimpleDateFormat date = new SimpleDateFormat("dd");
		String dateToday = date.format(cal.getTime());
	
		return dayOfTheWeek + ", " + monthName + " " + dateToday;
		
	}
	
	/**
	 * Static fields outlive the activity, so views and flags are cleared here to keep them from
	 * holding on to a destroyed instance.
	 */
	@Override
    protected void onDestroy() {
		
		camCam = null;
		camGal = null;
		shareFB = null;
		shareTwit = null;
		slideOn = false;
		super.onDestroy();
		
		Log.d("LockScreen", "LockScreen ON DESTROY CALLED.");
		
		// Each key uses its own spelling ("no" and "false"), and readers compare against those
		// exact strings.
		new SharePrefs(LockScreen.this).putInSP("isLockActive", "no");	
		new SharePrefs(LockScreen.this).putInSP("isLockScreenOn", "false");
		
		LockscreenIntentReceiver.lockScreenShowing = false; 
		
		// Removes any pending runnable so it does not run after the activity is gone.
		if( handler1 != null ) {
			handler1.removeCallbacks(runnable);
			handler1 = null;
		}
    }
	
	public void MoveNext() {
		
		// On ArrayIndexOutOfBoundsException, gallerySelection is reset to "0" and MoveNext runs
		// again if any ads remain. Any other exception, including a non-numeric iTimeToDisplayAd,
		// is only printed.
		try {
				/***** Update Ads ****/
				if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > 0
						&& new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()
						> Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection") )  ) { 
				
					if(displayTimesCount >= Integer.parseInt( LormetroApi.getAddDetail(LockScreen.this, "iTimeToDisplayAd", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")))) ) {
						
						displayTimesCount = 0;
						// The scroll handler is stopped only for an ad with a non-empty iAdId.
						// incrementPosition is set either way.
						if(LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))) != null ) {
					
							if( ! LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("") ) {
								
								if(handler1 != null) {
									handler1.removeCallbacks(runnable);
									handler1 = null;
								}
							} 
						} 
						
						incrementPosition = true;
					}
				}
					
		} catch(ArrayIndexOutOfBoundsException e) { new SharePrefs(LockScreen.this).putInSPS("gallerySelection", "0"); if( new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > 0) MoveNext();  e.printStackTrace(); 
		
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	
	/********* OPTIONS MENU **********/
	public View getSlide( int x, int y) {
		
		// onDestroy resets this flag.
		slideOn = true;
		/** Fade out the menu icon **/
		Animation in = AnimationUtils.loadAnimation(LockScreen.this,android.R.anim.fade_out);
		in.setDuration( 500 );
		menuImg.startAnimation(in);
		in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				menuImg.setVisibility(View.GONE);
			}
		});
		
		
		// ARGB color: alpha 0x10, about 6% opaque black.
		maLayout.setBackgroundColor(Color.parseColor("#10000000"));
	
		// Width and height are in pixels. The panel is pinned to the parent's left edge.
		RelativeLayout.LayoutParams maLp = new RelativeLayout.LayoutParams(x, y); //x = width, y = height;
		maLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		maLayout.setLayoutParams(maLp);
		// Each call adds another content view to the shared static layout.
		maLayout.addView(getMAContent());
		maLayout.startAnimation( rollingAnim(x) );
		maLayout.setFocusable(true);
		return maLayout;
	}
	
	/**
	 * Cancels any pending run before posting, so at most one run is queued, 1000 ms after the
	 * latest call. new Handler() binds to the calling thread's Looper, so this must be called on a
	 * thread that has one.
	 */
	public void postDelayedScrollNext() {

		if(handler1 != null) {

			handler1.removeCallbacks(runnable);
			handler1 = null;
			handler1 = new Handler();
			handler1.postDelayed(runnable, 1000);
		} 
		else 
		{
			handler1 = new Handler();
			handler1.postDelayed(runnable, 1000);
		}
	}
}
