package com.lormetro.lock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.lormetro.LormetroApplication;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.ui.SplashScreen;
import com.lormetro.utils.LormetroUtility;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LockScreen extends Activity implements LockscreenUtils.OnLockStatusChangedListener, View.OnTouchListener{

	public static int displayTimesCount = 0;
	public static Handler handler1 = null;
	public static String rewardIdtoberedirected = "";
	public static Boolean comptition = false, enoughPointsForcomptition = false, redirectReward = false, fbAdShare = false, twitterAdShare = false;
	public static String shareContent = "";
	public static Boolean isUpdateInProgress = false;
	public void taskInLeft(View v) {
		try{
			unlockHomeButton();

			String nearestCity = "unknown";
			if(!new SharePrefs(LockScreen.this).getFromSP("nearestCity").equals("")){
				nearestCity = new SharePrefs(LockScreen.this).getFromSP("nearestCity");
			}
			if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()>0 && new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))){
				//SWIPE TRACKING..
				if(new LormetroApi(LockScreen.this).getAddImgUrl("vcType", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")),"lock")!=null){
					

					Log.d("ADD TYPE LEFT: ",new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")+" URL::::: "+new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")))+"Add ID: " +new LormetroApi(LockScreen.this).getAddImgUrl("vcType", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")),"lock"));
					if(new LormetroApi(LockScreen.this).getAddImgUrl("vcType", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")),"lock").equals("Feedback")){
						JSONObject jobj = new JSONObject();
						try{
							jobj.accumulate("vcNearestCity", nearestCity);
							jobj.accumulate("dbLng", LormetroUIbuilder.longitude);
							jobj.accumulate("dbLat", LormetroUIbuilder.latitude);
							jobj.accumulate("iUserId", new SharePrefs(LockScreen.this).getFromSP("userId"));
							jobj.accumulate("iFeedbackId", LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
							jobj.accumulate("vcSwipeType", "left");
							jobj.accumulate("vcUUID", LormetroUtility.getIMEI(LockScreen.this));
							if(LormetroApi.debugOn)
							System.out.println("EEEEE1"+LormetroUIbuilder.address+"##"+LormetroUIbuilder.longitude+"@@"+LormetroUIbuilder.latitude+"%%"+new SharePrefs(LockScreen.this).getFromSP("userId")+"$$$"+LormetroApi.adsid);

						}catch(Exception e){

						}
						if(LormetroApi.debugOn)
						System.out.println("29999999999 REQ: "+jobj.toString());
						if(LormetroUtility.haveNetworkConnection(LockScreen.this)){
							try {
								new LormetroApi(Constants.feedidlocation, 29,new StringEntity(jobj.toString()), LockScreen.this,false).execute();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

					}else{
						try {
							if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()>0 && new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))){

								if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("useralbum")){
									unlockHomeButton();
									MoveNext();
									return;
								}

								JSONObject jobjr = new JSONObject();
								try{
									jobjr.accumulate("vcNearestCity", nearestCity);
									jobjr.accumulate("iLongittude", LormetroUIbuilder.longitude);
									jobjr.accumulate("iLattitude", LormetroUIbuilder.latitude);
									jobjr.accumulate("iUserId", new SharePrefs(LockScreen.this).getFromSP("userId"));
									jobjr.accumulate("iAdId", LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
									jobjr.accumulate("vcSwipeType", "left");
									jobjr.accumulate("vcUUID", LormetroUtility.getIMEI(LockScreen.this));
								}catch(Exception e){
								}
								Log.d("21REQ: ", jobjr.toString());

								if(LormetroUtility.haveNetworkConnection(LockScreen.this) && LormetroApi.getAdOrFeed(LockScreen.this,Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("ad")){
									try {
										new LormetroApi(Constants.commUrl+"Swipelocation/", 21,new StringEntity(jobjr.toString()), LockScreen.this,false).execute();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}

								}

								System.out.println("ACTION IN LEFT SWIPE ARRAY: "+new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).toString());

								if(!new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("false")){
									JSONObject jobject = new JSONObject();
									try {
										jobject.accumulate("iAdId", LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
										jobject.accumulate("iUserId", new SharePrefs(LockScreen.this).getFromSP("userId"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Log.d("18 REQ: ", jobject.toString());
									try {
										if(LormetroUtility.haveNetworkConnection(LockScreen.this) && LormetroApi.getAdOrFeed(LockScreen.this,Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("ad")){
											new LormetroApi(Constants.commUrl+"Ads/"+LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))), 18,new StringEntity(jobject.toString()), LockScreen.this,false,Integer.parseInt(LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))))).execute();
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}

									System.out.println("TASK TO BE DONE: "+new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));

									if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("call")){
										Intent action = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")))));
										startActivity(action);
									}else if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("sms")){
										Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")))));
										smsIntent.putExtra("sms_body", LormetroApi.getAddDetail(LockScreen.this, "vcSmsText", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
										startActivity(smsIntent);
									}else if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("ussd")){
										Intent action = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")))));
										startActivity(action);
									}else if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("spend")){
										Log.d("POSITION1111: ",new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"));
										redirectReward=true;
										rewardIdtoberedirected =LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));
										Intent i = new Intent(LockScreen.this,LormetroUIbuilder.class);
										i.setAction(Intent.ACTION_MAIN);
										i.addCategory(Intent.CATEGORY_LAUNCHER);
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(i);
									}else if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("competition")){
										comptition=true;
										if(Float.parseFloat(new SharePrefs(LockScreen.this).getFromSP("userPoints"))<Float.parseFloat(LormetroApi.getAddDetail(LockScreen.this, "iNoOfImpressions", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))))){
											enoughPointsForcomptition = false;
										}else{
											enoughPointsForcomptition = true;
										}
										System.out.println("TASK TO BE DONE555: "+comptition+" : "+enoughPointsForcomptition);
										Intent i = new Intent(LockScreen.this,LormetroUIbuilder.class);
										i.setAction(Intent.ACTION_MAIN);
										i.addCategory(Intent.CATEGORY_LAUNCHER);
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(i);

									}else if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("fbshare")){
										fbAdShare=true;
										shareContent = LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));
										Intent i = new Intent(LockScreen.this,LormetroUIbuilder.class);
										i.setAction(Intent.ACTION_MAIN);
										i.addCategory(Intent.CATEGORY_LAUNCHER);
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(i);

									}else if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("twshare")){
										twitterAdShare=true;
										shareContent = LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));
										Intent i = new Intent(LockScreen.this,LormetroUIbuilder.class);
										i.setAction(Intent.ACTION_MAIN);
										i.addCategory(Intent.CATEGORY_LAUNCHER);
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(i);

									}else if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("profile")){
										if(!new SharePrefs(LockScreen.this).getFromSP("allInterests").equals(""))
										{
											LormetroUIbuilder.whereWeAre="profile";
											Intent i = new Intent(LockScreen.this,LormetroUIbuilder.class);
											i.setAction(Intent.ACTION_MAIN);
											i.addCategory(Intent.CATEGORY_LAUNCHER);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											startActivity(i);
										}else{
											String operator = "=";
											String reqFiletr = "[{\"property\":\""+URLEncoder.encode("vcCountry")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userCountry")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("iStatus")+"\",\"value\":\""+URLEncoder.encode("1")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcVersion")+"\",\"value\":\""+LormetroApplication.getAppVersion(LockScreen.this)+"\",\"operator\":\""+operator+"\"}]";
											Log.d("1Req: ",reqFiletr);
											new LormetroApi(Constants.commUrl+"Interests/?filter="+URLEncoder.encode(reqFiletr), 1, null, LockScreen.this, true).execute();
										}
									}else if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("playstore")){
										if(LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).contains("http")){
											JSONObject jobject2 = new JSONObject();
											try {
												jobject2.accumulate("iAdsId", LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
												jobject2.accumulate("iPoints", LormetroApi.getAddDetail(LockScreen.this, "iNoOfImpressions", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
												Date cDate = new Date();
												String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
												jobject2.accumulate("dtPointsCalDay", fDate);
												jobject2.accumulate("vcNetworkStatus", "true");
											} catch (Exception e) {
											}
											Log.d("8Req: ", jobject2.toString());
											try {
												new LormetroApi(Constants.commUrl+"Users/"+new SharePrefs(LockScreen.this).getFromSP("userId"), 8,new StringEntity(jobject2.toString()), LockScreen.this,false).execute();
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											Log.d("URL TO LOAD: ", LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));

											try{					
												String url = LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));
												Intent i = new Intent(Intent.ACTION_VIEW);i.addCategory(Intent.CATEGORY_BROWSABLE);
												i.setData(Uri.parse(url));
												startActivity(i);

											}catch (Exception e) {
												e.printStackTrace();
											}
										}else{
											JSONObject jobject2 = new JSONObject();
											try {
												jobject2.accumulate("iAdsId", LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
												jobject2.accumulate("iPoints", LormetroApi.getAddDetail(LockScreen.this, "iNoOfImpressions", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
												Date cDate = new Date();
												String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
												jobject2.accumulate("dtPointsCalDay", fDate);
												jobject2.accumulate("vcNetworkStatus", "true");
											} catch (Exception e) {
											}
											Log.d("8Req: ", jobject2.toString());
											try {
												new LormetroApi(Constants.commUrl+"Users/"+new SharePrefs(LockScreen.this).getFromSP("userId"), 8,new StringEntity(jobject2.toString()), LockScreen.this,false).execute();
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											boolean installed ;
											installed = isAppInstalled(LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
											if(installed){
												try{
													Intent launchIntent = getPackageManager().getLaunchIntentForPackage(LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
													startActivity(launchIntent);
												}catch (Exception e) {
													e.printStackTrace();
												}
											}else {
												//code to redirect to google play store page
												try {
													startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))))));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}																			 
									}
								}else{
									if(LormetroUtility.haveNetworkConnection(LockScreen.this)){
										Intent intent = new Intent(LockScreen.this, AdViewActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										intent.putExtra("URL", LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
										intent.putExtra("PPOS", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));
										intent.putExtra("addid", LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
										startActivity(intent);
										unlockHomeButton();
									}else {
										JSONObject jobject = new JSONObject();
										try {
											jobject.accumulate("iAdsId", LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
											jobject.accumulate("iPoints", LormetroApi.getAddDetail(LockScreen.this, "iNoOfImpressions", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
											Date cDate = new Date();
											String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
											jobject.accumulate("dtPointsCalDay", fDate);
											jobject.accumulate("vcNetworkStatus", "false");
										} catch (Exception e) {
										}
									}
								}


							}
						} catch (Exception e) {
							unlockHomeButton();
							e.printStackTrace();
						}

					}


				}
				unlockHomeButton();
			}else{

				if(isUpdateInProgress){
					if(!new SharePrefs(LockScreen.this).getFromSP("userId").equals("")){
						try {
							JSONObject jobj8 = new JSONObject();
							try{
								jobj8.accumulate("iAdId", "20");
								jobj8.accumulate("iUserId", new SharePrefs(LockScreen.this).getFromSP("userId"));
								jobj8.accumulate("vcUUID", LormetroUtility.getIMEI(LockScreen.this));
							}catch(Exception e){

							}
							if(LormetroApi.debugOn)
							Log.d("35 req: ", jobj8.toString());
							if(LormetroUtility.haveNetworkConnection(LockScreen.this)){
								new LormetroApi(Constants.commUrl+"Impressions/", 35,new StringEntity(jobj8.toString()), LockScreen.this, false).execute();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					Intent boomerang = new Intent(LockScreen.this,
							SplashScreen.class);
					Intent i = boomerang;
					i.setAction(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					unlockHomeButton();
				}else{
					if(!new SharePrefs(LockScreen.this).getFromSP("userId").equals("")){
						String ts = "";
						if(new SharePrefs(LockScreen.this).getFromSP("lastUpdate")!=null && !new SharePrefs(LockScreen.this).getFromSP("lastUpdate").equals("")){
							ts = new SharePrefs(LockScreen.this).getFromSP("lastUpdate");
						}else{
							ts = LormetroUtility.getCurrentTimeStamp();
						}
						String reqFiletr = "[{\"property\":\""+URLEncoder.encode("iInterestId")+"\",\"value\":["+new SharePrefs(LockScreen.this).getFromSP("intsSelected")+"]},{\"property\":\""+URLEncoder.encode("vcCountry")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userCountry")+"\"},{\"property\":\""+URLEncoder.encode("iStatus")+"\",\"value\":\""+URLEncoder.encode("1")+"\"},{\"property\":\""+URLEncoder.encode("vcGender")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userGender")+"\"},{\"property\":\""+URLEncoder.encode("iAgeLimit")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userAge")+"\"},{\"property\":\""+URLEncoder.encode("vcMake")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("make")+"\"},{\"property\":\""+URLEncoder.encode("vcModel")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("model")+"\"},{\"property\":\""+URLEncoder.encode("vcVersion")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("version")+"\"},{\"property\":\""+URLEncoder.encode("iUserId")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userId")+"\"},{\"property\":\""+URLEncoder.encode("width")+"\",\"value\":\""+LormetroUtility.getWidth(LockScreen.this)+"\"},{\"property\":\""+URLEncoder.encode("height")+"\",\"value\":\""+LormetroUtility.getHeight(LockScreen.this)+"\"},{\"property\":\""+URLEncoder.encode("vcNearestCity")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("nearestCity")+"\"},{\"property\":\""+URLEncoder.encode("vcTimeStamp")+"\",\"value\":\""+ts+"\"},{\"property\":\""+URLEncoder.encode("vcNetworkStatus")+"\",\"value\":\""+LormetroUtility.checkNetworkStatus(LockScreen.this)+"\"},{\"property\":\""+URLEncoder.encode("vcCarrier")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("opr")+"\"}]";
						Log.d("REQ FOR ADS IN SWIPE:____ ", reqFiletr);
						if(!new SharePrefs(LockScreen.this).getFromSP("userId").equals("") && LormetroUtility.haveNetworkConnection(LockScreen.this)){
							new LormetroApi(Constants.commUrl+"ads/?filter="+URLEncoder.encode(reqFiletr), 6, null, LockScreen.this, false, true,false,true,null).execute();
						}
					}else{
						Intent boomerang = new Intent(LockScreen.this,
								SplashScreen.class);
						Intent i = boomerang;
						i.setAction(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_LAUNCHER);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						unlockHomeButton();
					}
				}}
			displayTimesCount++;
			MoveNext();
			if(handler1!=null){
				handler1.removeCallbacks(runnable);
				handler1 = null;
			}
			String ts = "";
			String operator = "=";
			if(new SharePrefs(LockScreen.this).getFromSP("lastUpdate")!=null && !new SharePrefs(LockScreen.this).getFromSP("lastUpdate").equals("")){
				ts = new SharePrefs(LockScreen.this).getFromSP("lastUpdate");
			}else{
				ts = LormetroUtility.getCurrentTimeStamp();
			}
			String reqFiletr = "[{\"property\":\""+URLEncoder.encode("iInterestId")+"\",\"value\":["+new SharePrefs(LockScreen.this).getFromSP("intsSelected")+"],\"operator\":\"in\"},{\"property\":\""+URLEncoder.encode("vcCountry")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userCountry")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("iStatus")+"\",\"value\":\""+URLEncoder.encode("1")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcGender")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userGender")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("iAgeLimit")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userAge")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcMake")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("make")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcModel")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("model")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcVersion")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("version")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("iUserId")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userId")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("width")+"\",\"value\":\""+LormetroUtility.getWidth(LockScreen.this)+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("height")+"\",\"value\":\""+LormetroUtility.getHeight(LockScreen.this)+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcNearestCity")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("nearestCity")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcTimeStamp")+"\",\"value\":\""+ts+"\",\"operator\":\""+operator+"\"}]";
			Log.d("Ads REQ:____ ", reqFiletr);
			//REFRESH ALL FLAGS

			String fReq = "[{\"property\":\"" + URLEncoder.encode("vcTimeStamp")
					+ "\",\"value\":\"" + ts + "\",\"operator\":\""
					+ operator + "\"},{\"property\":\""
					+ URLEncoder.encode("iUserId") + "\",\"value\":\""
					+ new SharePrefs(LockScreen.this)
					.getFromSP("userId") + "\"}]";
			System.out.println("FlagREQ: "+Constants.commUrl+"feedback/?filter="+fReq);
			if (LormetroUtility.haveNetworkConnection(LockScreen.this)) {
				if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()>0)
					new LormetroApi(Constants.commUrl+"feedback/?filter="
							+ URLEncoder.encode(fReq), 30, null,
							LockScreen.this, false, true, false, null,"no","")
					.execute();
			}else{
				Toast.makeText(LockScreen.this, "Please check the network connection.", Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			unlockHomeButton();
			e.printStackTrace();
		}
	}

	
}
