package com.lormetro.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.caverock.androidsvg.SVGImageView;
import com.lormetro.LormetroApplication;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.R;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.ui.SplashScreen;
import com.lormetro.utils.DownloadFileFromURL;
import com.lormetro.utils.FAImageLoader;
import com.lormetro.utils.SingleShotImageView;
import com.lormetro.utils.LormetroUtility;
import com.lormetro.utils.Utils;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.TwitterFactory;

// Lock-screen activity with hover zoom states for the unlock, rewards, camera and
// share buttons, and fan-out sub-buttons for camera/gallery and facebook/twitter.
/**
 * Lock screen activity. Its touch listener drags the unlock circle and, on release, acts on the
 * target the circle was last over. Most views and state are static.
 *
 * Lock screen activity that also builds the picker for up to four side bar favourite apps. Much of
 * its state is static and shared by every row and dialog it creates.
 *
 * Activity that shows a slide-out panel over the lock screen and watches the phone call state.
 */
public class LockScreen extends Activity implements LockscreenUtils.OnLockStatusChangedListener, View.OnTouchListener
{

	public static SharedPreferences lTwitterPreferences;

	private LockscreenUtils mLockscreenUtils;
	public static String rewardIdToBeRedirected = null;

	/**
	 * Replaced on every getGalleryImage call; the image callback reuses it for the remote
	 * fallback, so it always belongs to the page built last.
	 */
	public static AQuery aq;

	TelephonyManager mTelephonyManager;

	private Button btnUnlock;

	/**
	 * Filled by loadApps on a background thread and read by picker rows in getAppsView and by the
	 * camera/gallery detection in loadListTask. Each load replaces the list rather than clearing
	 * it, and it is null until the first load has run.
	 */
	private static List<AppDetail> apps;
	/**
	 * Picker dialog from getAppListDialog; loadListTask retitles it once the rows are in, and the
	 * DONE button dismisses whichever dialog this field holds.
	 */
	static Dialog d;
	/**
	 * Package names found by loadListTask: the last launcher package whose name contains camera or
	 * gallery. Both stay null until detection has run; startCamera and startGallery fall back to
	 * them and onCreate reads them for its default favourites.
	 */
	static String deviceCamera;
	static String deviceGallery;
	/**
	 * Both lists are built anew by getMAContent each time the slide opens. Picker rows set a new
	 * adapter on listSlide, so the picker must be opened from a slide that has been built, as the
	 * add row does.
	 */
	private static ListView listServSlide;
	private static ListView listSlide;
	/**
	 * One slide container, created in onCreate and reused: getSlide fills it and the menu click
	 * attaches it, pushLayoutDown empties and detaches it. Whether it has a parent is how the menu
	 * click decides to open or close.
	 */
	static LinearLayout maLayout;

	/**
	 * Ad image view of the most recent getGalleryImage page.
	 */
	public static SingleShotImageView img;

	/**
	 * The draggable circle, id 5665. It is placed by its margins rather than by translation, so
	 * every reset builds new params with the resting size and margins and sets them.
	 */
	public static ImageView unlockCircle;
	public static RelativeLayout.LayoutParams unlockCirclePar;

	/**
	 * Set in onCreate as the distance from the circle's resting margins, and below from the reward
	 * icon's, to the right and bottom edges; e.g. 1080 − 389 = 691 px across for a 1080-wide
	 * screen.
	 */
	int fromDeltaX;
	int fromDeltaY;
	int rewDeltaX;
	int rewDeltaY;

	int home_x;
	int home_y;
	int app_x;
	int app_y;
	/**
	 * Offset between the raw touch point and the circle's margins at ACTION_DOWN; ACTION_MOVE
	 * subtracts it so the circle keeps the same grip under the finger. Example: a touch at raw X
	 * 540 with leftMargin 364 gives 176, and a move to X 700 then sets leftMargin 524.
	 */
	private int _xDelta;
	private int _yDelta;
	View tempView;
	// camera sub-buttons
	public static SingleShotImageView camCam;
	// layout-params positions
	public static RelativeLayout.LayoutParams camCamPar;
	/**
	 * camCam and camGal stay null until showViewsForCam first runs, and are nulled again by
	 * onPause, onResume and onDestroy so that a new pair is built on the next open.
	 */
	public static SingleShotImageView camGal;
	public static RelativeLayout.LayoutParams camGalPar;
	// share sub-buttons
	public static SingleShotImageView shareFB;
	public static RelativeLayout.LayoutParams shareFBPar;
	/**
	 * shareFB and shareTwit follow the same life cycle as the camera pair, built by
	 * showViewsForShare.
	 */
	public static SingleShotImageView shareTwit;
	public static RelativeLayout.LayoutParams shareTwitPar;
	/**
	 * dayPar and timePar are rebuilt by getGalleryImage together with time and monthAndDay;
	 * onCreate, onPause and onResume add the two texts to lockLayout with them.
	 */
	public static RelativeLayout.LayoutParams dayPar;
	public static RelativeLayout.LayoutParams timePar;

	/**
	 * Layout of the transparent touch area, set once in onCreate.
	 */
	public static RelativeLayout.LayoutParams transPar;

	public static SVGImageView leftCircle;
	public static SVGImageView rightCircle;
	/**
	 * Top-left tap area holding the menu icon; its click opens or closes the slide.
	 */
	public static RelativeLayout menulayout;
	/**
	 * Static views and flags are shared by every instance and outlive the activity.
	 */
	// currently displayed layout
	public static ViewGroup _root;
	/**
	 * Transparent area with id 6556 over the top 87% of the screen. When ads are stored it sends
	 * touches to onTouch, which then drags unlockCircle rather than this view.
	 */
	public static RelativeLayout transLayout;
	/**
	 * Row container of the picker dialog. It is static and never set back to null here, so once
	 * the picker has been opened, later onCreate calls skip the camera/gallery detection and keep
	 * the packages found earlier.
	 */
	private static LinearLayout linear;

	/**
	 * Clock texts built by getGalleryImage; clockUpdater rewrites them every second while the loop
	 * runs.
	 */
	public static TextView time;
	public static TextView monthAndDay;
	// currently displayed layout
	public static ViewGroup lockLayout;
	/**
	 * In-memory copies of the saved label and package arrays. getAppsView and slideListAdapter
	 * reload them from ArrayHelper, and picker taps edit and save them back.
	 */
	public static ArrayList<String> slideAppLabel = new ArrayList<String>();

	private PackageManager manager;
	public static ArrayList<String> slideAppPackage = new ArrayList<String>();
	/**
	 * Candidate favourites offered on the first launch; filled in onCreate.
	 */
	ArrayList<String> defaultApps = new ArrayList<String>();

	RelativeLayout.LayoutParams logoPar;
	// Status variables for slideing
	public static Boolean screenOff =false;
	/**
	 * Swipes since the current ad last reached its limit; taskInLeft and taskInRight add one, and
	 * MoveNext resets it to 0 once it reaches the ad's iTimeToDisplayAd.
	 */
	public static int displayTimesCount=0;
	/**
	 * Handler holding the pending clockUpdater. scheduleClockUpdate replaces it on every tick, and
	 * removing the callback then setting this to null is how the loop is stopped; onCreate
	 * restarts the loop only when it is null.
	 */
	public static Handler clockHandler=null;

	/**
	 * Set to 2 on facebook and twitter drops; PostTweet is given it.
	 */
	public static int flag=0;
	/**
	 * Filled from LormetroApi with the current gallerySelection on every share drop.
	 */
	public static String addIdToShare=null;
	static int toastCount=0;

	/**
	 * Names the target that was last zoomed in: rewards, unlock, cam, share, camcam, camgal,
	 * sharefb or sharetwit, or empty for none. ACTION_MOVE compares against it to decide which
	 * icon to shrink once the circle leaves a target.
	 */
	static String zoomedView="";
	/**
	 * The four targets around the circle; they stay INVISIBLE until ACTION_DOWN shows them and are
	 * hidden again on ACTION_UP.
	 */
	public static ImageView leftReward;
	RelativeLayout.LayoutParams leftRewardPar;

	public static ImageView leftCam;
	RelativeLayout.LayoutParams leftCamPar;
	public static ImageView rightUnlock;
	RelativeLayout.LayoutParams rightUnlockPar;
	public static ImageView rightShare;
	RelativeLayout.LayoutParams rightSharePar;

	// whether the camera / share sub-buttons are currently shown
	public static Boolean camEnabled=false;
	/**
	 * Set by showViewsForCam and showViewsForShare and cleared at once by collectAnimSub, they say
	 * whether a sub-button group counts as open; the sub-button hit tests in ACTION_MOVE require
	 * them.
	 */
	public static Boolean shareEnabled=false;
	/**
	 * Each zoomed flag is true from the start of zoomIn on that target until the start of its
	 * zoomOut; the last fallback in ACTION_MOVE uses them to shrink whatever is still enlarged.
	 */
	static boolean rewardZoomed=false;
	static boolean unlockZoomed=false;
	static boolean camZoomed=false;
	static boolean shareZoomed=false;
	static boolean camcamZoomed=false;
	static boolean camgalZoomed=false;
	static boolean sharefbZoomed=false;
	static boolean sharetwitZoomed=false;

	/**
	 * True from ACTION_DOWN until ACTION_UP.
	 * The background dim applied in getMAContent is cleared by pushLayoutDown only while this is
	 * false.
	 */
	static boolean lockButtonOn=false;
	/**
	 * True from getSlide until pushLayoutDown's animation ends; onPause skips its rebuild while it
	 * is set, and onDestroy clears it.
	 */
	static boolean slideOn=false;
	/**
	 * Set when a favourite app is launched from the slide; the next onResume clears it and
	 * rebuilds the lock layout.
	 */
	static boolean slideItemClicked=false;

	RelativeLayout.LayoutParams thumbPar;

	ImageView thumb;
	public static String rewardIdtoberedirected="";

	/**
	 * Set by the competition redemption in taskInLeft just before LormetroUIbuilder is started;
	 * enoughPointsForcomptition holds the result of comparing userPoints with the ad's
	 * iNoOfImpressions.
	 */
	public static Boolean comptition=false;
	public static Boolean enoughPointsForcomptition=false;
	/**
	 * Set by the spend redemption, together with rewardIdtoberedirected taken from the ad's vcUrl,
	 * before LormetroUIbuilder is started.
	 */
	public static Boolean redirectReward=false;
	/**
	 * Set by MoveNext once the current ad has been shown its iTimeToDisplayAd times.
	 */
	public static Boolean incrementPosition=false;
	ImageView menuImg;
	ImageView menuImgInSlide;
	/**
	 * Set by the fbshare and twshare redemptions, with shareContent holding the ad's vcUrl, before
	 * LormetroUIbuilder is started.
	 */
	public static Boolean fbAdShare=false;
	public static Boolean twitterAdShare=false;
	public static String shareContent="";
	Toast toast;
	/**
	 * Read by getGalleryImage when no ads are stored: when true the page shows the No ads to
	 * display banner.
	 */
	public static Boolean noAdsToDispaly=false;
	/**
	 * Set by positionIncrement when it sends a request for a new ad list. While it is true and
	 * there is no current ad, taskInLeft posts an impression and restarts at SplashScreen, and
	 * taskInRight posts the impression instead of asking for ads.
	 */
	public static Boolean isUpdateInProgress=false;
	/**
	 * Set when a Twitter drop had to start LormetroUIbuilder instead of posting.
	 */
	public static boolean twitterShare=false;

	/**
	 * Width of the slide panel and the distance it rolls: 13.88% of the stored width, e.g.
	 * (int)(1080 × 0.1388) = 149 px.
	 */
	public static int slideWidth;

	/**
	 * Display density from onCreate; convertPxtoDip divides by it, so onCreate must have run
	 * before getBanner fits its text.
	 */
	public static float scale;

	/**
	 * Font loaded in onCreate and applied by getGalleryImage to the clock, so onCreate must load
	 * it before the first page is built.
	 */
	public static Typeface md;

	/**
	 * Holds the label, package name and icon of a launchable app.
	 *
	 */
	public  class AppDetail {
		/**
		 * label is the launcher label and name the package name, which is what the picker saves
		 * and compares; icon is the launcher activity's icon.
		 */
		CharSequence label;
		CharSequence name;
		Drawable icon;
	}
	/**
	 * Refreshes the clock texts, then reposts itself through scheduleClockUpdate, giving a
	 * one-second loop. getDayAndMonth never returns null, so the loop goes on until a caller
	 * removes this callback and nulls clockHandler.
	 */
	public  Runnable clockUpdater = new Runnable() {
		    @Override
		    public void run() {
		    	if(getCurrentTime()!=null && getDayAndMonth()!=null)
				    {
		    		if(time!=null && monthAndDay!=null)
		    		{
		    			time.setText(getCurrentTime());
						monthAndDay.setText(getDayAndMonth());
		    		}
				    }

			if(getDayAndMonth()!=null)
			{
				scheduleClockUpdate();
			}

		       }
		  };

	  @Override
	public void onAttachedToWindow()
	{
	    // FLAG_SHOW_WHEN_LOCKED lets this window show above the system keyguard, and
	    // FLAG_DISMISS_KEYGUARD dismisses a keyguard that has no secure lock; the window type is
	    // changed before the flags are added.
	    getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
	    getWindow().addFlags(
	        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
	                  | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
	                 );

	    super.onAttachedToWindow();
	}
    /**
     * Scale animation loaded in onCreate and shared by the rows that getMAContent builds for the
     * slide.
     */
    Animation in;
    // drop targets hit by the current drag of the unlock circle
    // focus position flags
    public boolean inlockarea=false;
    /**
     * At most one drop flag is true at a time; ACTION_DOWN and every ACTION_MOVE clear them all
     * first, and ACTION_UP acts on the first true one in the order lock, reward, camera, camera
     * sub-button, gallery sub-button, facebook, twitter.
     */
    public boolean inrewardarea=false;
    public boolean oncamera=false;
    public boolean oncamcam=false;
    public boolean oncamgal=false;
    public boolean onfbshare=false;
    public boolean ontwitshare=false;

    /**
     * Tracks call state for LockscreenService.callRunning. A ringing call also releases the
     * home-button lock so the call can be answered.
     * LockscreenService.callRunning is true while a call is ringing or off hook, and false only
     * once the state returns to idle.
     */
    private class StateListener extends PhoneStateListener{
		  @Override
		  public void onCallStateChanged(int state, String incomingNumber) {

		    super.onCallStateChanged(state, incomingNumber);

		     switch(state){
		      // Idle only clears the flag; the home-button lock released while ringing is not
		      // taken again here.
		      case TelephonyManager.CALL_STATE_IDLE:
		    	  LockscreenService.callRunning=false; 
		        break;
		      case TelephonyManager.CALL_STATE_RINGING:
		    	  unlockHomeButton();
		    	  LockscreenService.callRunning=true;  
		        break;
		      case TelephonyManager.CALL_STATE_OFFHOOK:
		    	  // a call is dialling, active or on hold
		    	  LockscreenService.callRunning=true;  
		        break;
		      default:
		        break;
		    }
		  }      
		};   
		public Boolean incall=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// isLockActive is yes from here until onDestroy writes no; isLockScreenOn likewise becomes
		// true below and false in onDestroy.
		Log.e("LockScreen", "LockScreen ON CREATE CALLED.");
		  new SharePrefs(LockScreen.this).putInSP("isLockActive", "yes");

	    // Loaded once per activity; getMAContent starts it on several rows.
	    in= AnimationUtils.loadAnimation(this,R.anim.wave_like_scale);

	    mLockscreenUtils = new LockscreenUtils();
	    md = Typeface.createFromAsset(getAssets(),"helveticaneue-light-webfont.ttf");

	    defaultApps.clear();
	    defaultApps.add("com.facebook.katana");
	    defaultApps.add("com.whatsapp");
	    defaultApps.add("com.sec.android.app.sbrowser");
	    // When a camera package has already been detected, the detected gallery package is
	    // offered; otherwise two fixed gallery package names are. Only the installed candidates
	    // are kept below.
	    if(deviceCamera!=null)
	    	defaultApps.add(deviceGallery);
	    else
	    {
	    defaultApps.add("com.sec.android.gallery3d");
	    defaultApps.add("com.android.gallery3d");
	    }

	    defaultApps.add("com.android.browser");

	    // first launch: offer the installed default apps in the slide menu
	    if(!new SharePrefs(LockScreen.this).getFromSPBool("defaultAppsShown") && new ArrayHelper(LockScreen.this).getArray("package").size()==0)
		{
	    	// slideAppPackage is static and may hold an earlier list, so it is cleared first. Only
	    	// package names are saved here; no labels are stored with them.
	    	slideAppPackage.clear();
			for (int i=0;i<defaultApps.size();i++)
			{

				if(isPackageInstalled(defaultApps.get(i),LockScreen.this))
						slideAppPackage.add(defaultApps.get(i));

			  }

	    	// Saving the packages and the defaultAppsShown flag means this offer runs once, and
	    	// never after the user has saved favourites.
	    	new ArrayHelper(LockScreen.this).saveArray("package", slideAppPackage);
			new SharePrefs(LockScreen.this).putInSPBool("defaultAppsShown", true);

		}

	    // LormetroApi's static slide lists start empty for each new lock screen.
	    LormetroApi.slideListImg.clear();
	    LormetroApi.slideListUrl.clear();

	    // With no picker list, loadListTask only detects the camera and gallery apps that the
	    // camera target's sub-buttons open.
	    if(linear==null)
	    	new loadListTask(this).execute();

	    // The listener is registered here and again after lockHomeButton on the normal start path.
	    StateListener phoneStateListener = new StateListener();
	    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 

	    telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);

	    new SharePrefs(LockScreen.this).putInSP("isLockScreenOn", "true");
	    // Density used by convertPxtoDip.
	    scale = this.getResources().getDisplayMetrics().density;

	    // Resource id of the platform status bar height, or 0 when the platform has none; with 0
	    // no status bar is subtracted below.
	    int resId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    Point size=new Point();
		WindowManager windowManager = this.getWindowManager();
		  DisplayMetrics dm = this.getResources().getDisplayMetrics();

		// measure the screen once and cache it
		if(new SharePrefs(LockScreen.this).getHWFromSP("width")==0 && new SharePrefs(LockScreen.this).getHWFromSP("height")==0 )
			{

			// The screen is measured only while neither width nor height is stored, so the first
			// run fixes the sizes used by every layout below.
			Display display = windowManager.getDefaultDisplay();
			try{
				// getRealSize does not exist before API 17; the NoSuchMethodError catch below then
				// measures with getMetrics instead.
				display.getRealSize(size);

				// With a status bar the stored height is the metrics height minus the status bar,
				// e.g. 1920 − 72 = 1848, and statusbarHeight is stored too; without one it is the
				// real height.
				if(resId>0)
				{
					new SharePrefs(LockScreen.this).putHW("height",dm.heightPixels);

   // Reads back the height just stored and subtracts the status bar height from it.
   int temp=new SharePrefs(LockScreen.this).getHWFromSP("height")-this.getResources().getDimensionPixelSize(resId);

				new SharePrefs(LockScreen.this).putHW("height",temp);

				new SharePrefs(LockScreen.this).putHW("statusbarHeight",this.getResources().getDimensionPixelSize(resId));

				}

				else
				new SharePrefs(LockScreen.this).putHW("height",size.y);

				// In this branch the width always comes from the real display size.
				new SharePrefs(LockScreen.this).putHW("width", size.x);
			}

				catch (NoSuchMethodError e) {
					e.printStackTrace();
					 // Fallback for platforms without getRealSize: the same status bar rule
					 // applied to the metrics height, and the metrics width.
					 DisplayMetrics displaymetrics = new DisplayMetrics();
					 this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					 if(resId>0)
					 {
					 new SharePrefs(LockScreen.this).putHW("height", (displaymetrics.heightPixels -this.getResources().getDimensionPixelSize(resId)));

					 new SharePrefs(LockScreen.this).putHW("statusbarHeight",this.getResources().getDimensionPixelSize(resId));

					 }
					 else
					 new SharePrefs(LockScreen.this).putHW("height", displaymetrics.heightPixels);

					 new SharePrefs(LockScreen.this).putHW("width", displaymetrics.widthPixels);
					}

			}
		// Computed after the size cache, so even the first launch gets real numbers.
		slideWidth=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.1388);

	     mTelephonyManager = 
	              (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    // _root holds the circle, its targets, the slide button and the touch area. It sits above
	    // the ad image inside lockLayout, so its background colour dims or clears the whole ad.
	    _root=new RelativeLayout(this);
	    _root.setBackgroundColor(Color.BLACK);
	    RelativeLayout.LayoutParams mainLayoutPar=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    _root.setLayoutParams(mainLayoutPar);

		// lockLayout is the content view; its children are, from the bottom, the ad page at index
		// 0, _root, then the time and date. onPause and onResume rebuild it in the same order.
		lockLayout=new RelativeLayout(this);
		RelativeLayout.LayoutParams lockLParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		lockLayout.setLayoutParams(lockLParams);

		lockLayout.setBackgroundColor(Color.TRANSPARENT);

		Log.d("TIME: ", time+" TIMEPAR: "+timePar+"NewUser: "+new SharePrefs(LockScreen.this).getFromSPBool("newUser"));
		try{
		// getGalleryImage also creates time, monthAndDay, timePar and dayPar, which the addView
		// calls below rely on. A missing or non-numeric gallerySelection makes parseInt throw
		// first, and the catch leaves the ad page out.
		lockLayout.addView((View)(LockScreen.getGalleryImage(LockScreen.this, Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")))),0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		lockLayout.addView(_root);

		_root.setBackgroundColor(Color.TRANSPARENT);
		lockLayout.addView(time,timePar);
		lockLayout.addView(monthAndDay,dayPar);

		// clockHandler is static, so only the first onCreate starts the clock loop. Later recreations
		// reuse it rather than stacking more loops.
		if(clockHandler==null)
		{
			clockHandler=new Handler();
			scheduleClockUpdate();
		}
		transLayout=new RelativeLayout(this);
		transLayout.setId(6556);
		transLayout.setBackgroundColor(Color.TRANSPARENT);
		// For a stored size of 1080 × 1920 the area is 1670 px high, with left margin −149 and
		// right margin 162.
		transPar=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(0.87*new SharePrefs(LockScreen.this).getHWFromSP("height")));
		transPar.setMargins(-slideWidth, 0, (int) (0.15*new SharePrefs(LockScreen.this).getHWFromSP("width")), 0);
		transPar.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		maLayout=new LinearLayout(this);
		_root.addView(transLayout,transPar);

		// Only with stored ads does the transparent area take touches; without ads only the circle
		// itself can be dragged.
		if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()>0)
		transLayout.setOnTouchListener(this);
		menulayout=new RelativeLayout(LockScreen.this);
	    // One fifth of the width by 7.5% of the height, e.g. 216 × 144 px at 1080 × 1920.
	    RelativeLayout.LayoutParams menuLLp=new RelativeLayout.LayoutParams(new SharePrefs(LockScreen.this).getHWFromSP("width")/5,(int)(new SharePrefs(LockScreen.this).getHWFromSP("height")*0.075));
	    menuLLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    menulayout.setGravity(Gravity.CENTER_VERTICAL);

	    _root.addView(menulayout,menuLLp);

	    menuImg=new ImageView(LockScreen.this);
		try {
			menuImg.setImageDrawable(Utils.readBitmap(R.drawable.menu_left,LockScreen.this));
		} catch (IOException e) {			
			e.printStackTrace();
		}	
		RelativeLayout.LayoutParams menuLp=new RelativeLayout.LayoutParams((int)(new SharePrefs(LockScreen.this).getHWFromSP("width")*0.09259),(int)(new SharePrefs(LockScreen.this).getHWFromSP("height")*0.052));
		menuLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		menuImg.setLayoutParams(menuLp);
		menulayout.addView(menuImg);
	    menulayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("layout clicked "+lockLayout.getChildCount());
				// the slide is already shown: hide it, otherwise add it
				if(maLayout.getParent()!=null)
				{
					pushLayoutDown(slideWidth, 0, maLayout, LockScreen.this);

				}
				else
				lockLayout.addView(getSlide(slideWidth,new SharePrefs(LockScreen.this).getHWFromSP("height")));

			}
		});

		// Resting circle: 299 × 312 px at margins 389, 1560 for 1080 × 1920. Every reset in this
		// class rebuilds these same values.
		unlockCircle=new ImageView(this);
		unlockCircle.setId(5665);
		unlockCirclePar=new RelativeLayout.LayoutParams((int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.27777), (int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.1626));
		unlockCirclePar.leftMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.361);
		unlockCirclePar.topMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.813);
		try {
			unlockCircle.setImageDrawable(Utils.readBitmap(R.drawable.selectcircle,LockScreen.this));
		} catch (IOException e) {

			e.printStackTrace();
		}	
		_root.addView(unlockCircle,unlockCirclePar);
		// The activity is the listener, so onTouch drags this circle.
		unlockCircle.setOnTouchListener(this);

		// Icon drawn over the circle and centred on it: 99 × 104 px at 489, 1665 for 1080 × 1920,
		// inside the circle's 389..688 by 1560..1872 box. It keeps its place while the circle is
		// dragged.
		thumb=new ImageView(LockScreen.this);
		thumbPar=new RelativeLayout.LayoutParams((int)(new SharePrefs(LockScreen.this).getHWFromSP("width")*0.09259), (int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.0542));
		thumbPar.leftMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.4537);
		thumbPar.topMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.8672);
		thumb.setImageResource(R.drawable.myads);
		_root.addView(thumb,thumbPar);

		fromDeltaX=new SharePrefs(LockScreen.this).getHWFromSP("width")-unlockCirclePar.leftMargin;
		fromDeltaY=new SharePrefs(LockScreen.this).getHWFromSP("height")-unlockCirclePar.topMargin;

		// Targets are 149 × 149 px at 1080 × 1920: (int)(0.13888 × 1080) and (int)(0.0781 × 1920).
		// The reward icon sits at 124, 1665, left of the circle, and starts INVISIBLE until
		// ACTION_DOWN.
		leftReward=new ImageView(this);
		leftRewardPar=new RelativeLayout.LayoutParams((int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.13888),(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.0781));
		leftRewardPar.leftMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.1157);
		leftRewardPar.topMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.8672);
		try {
			leftReward.setImageDrawable(Utils.readBitmap(R.drawable.doller,LockScreen.this));
		} catch (IOException e) {

			e.printStackTrace();
		}	
		_root.addView(leftReward,leftRewardPar);
		leftReward.setVisibility(View.INVISIBLE);

		rewDeltaX=new SharePrefs(LockScreen.this).getHWFromSP("width")-leftRewardPar.leftMargin;
		rewDeltaY=new SharePrefs(LockScreen.this).getHWFromSP("height")-leftRewardPar.topMargin;

		// Unlock icon on the same row as the reward icon, at left 804, right of the circle.
		rightUnlock=new ImageView(this);
		rightUnlockPar=new RelativeLayout.LayoutParams((int)(new SharePrefs(LockScreen.this).getHWFromSP("width")*0.13888),(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.0781));
		rightUnlockPar.rightMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.1157);
		rightUnlockPar.leftMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.74537);
		rightUnlockPar.topMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.8672);
		try {
			rightUnlock.setImageDrawable(Utils.readBitmap(R.drawable.unlock,LockScreen.this));
		} catch (IOException e) {

			e.printStackTrace();
		}	
		_root.addView(rightUnlock,rightUnlockPar);
		rightUnlock.setVisibility(View.INVISIBLE);

		// Camera and share icons sit one row higher, at top 1352, with left margins 274 and 654,
		// roughly mirroring each other around the circle.
		leftCam=new ImageView(this);
		leftCamPar=new RelativeLayout.LayoutParams((int)(new SharePrefs(LockScreen.this).getHWFromSP("width")*0.13888),(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.0781));
		leftCamPar.leftMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.25463);
		leftCamPar.topMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.7046);
		try {
			leftCam.setImageDrawable(Utils.readBitmap(R.drawable.camera,LockScreen.this));
		} catch (IOException e) {

			e.printStackTrace();
		}	
		_root.addView(leftCam,leftCamPar);
		leftCam.setVisibility(View.INVISIBLE);

		rightShare=new ImageView(this);
		rightSharePar=new RelativeLayout.LayoutParams((int)(new SharePrefs(LockScreen.this).getHWFromSP("width")*0.13888),(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.0781));
		rightSharePar.rightMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.25463);
		rightSharePar.leftMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.60648);
		rightSharePar.topMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.7046);
		try {
			rightShare.setImageDrawable(Utils.readBitmap(R.drawable.share,LockScreen.this));
		} catch (IOException e) {

			e.printStackTrace();
		}	
		_root.addView(rightShare,rightSharePar);
		rightShare.setVisibility(View.INVISIBLE);

		// The finished lockLayout becomes the content view only after every child has been added.
		setContentView(lockLayout);

		// Whenever the intent carries extras, an alert shows its socialshare string.
		final Bundle bundle = getIntent().getExtras();
		if(LormetroApi.debugOn)
		System.out.println("LOCK SCREEN ONCREATE: "+bundle);
		 if (bundle != null) 
		 {
		   final String socialshare=bundle.getString("socialshare");
		   LormetroUtility.showAlertGen(this, socialshare);
		 }

		// kill == 1 only releases the home-button lock; any other start locks it and starts
		// LockscreenService.
		if(getIntent()!=null && getIntent().hasExtra("kill") && getIntent().getExtras().getInt("kill")==1)
		{
			unlockHomeButton();
		}
		else
		{	
		 try
		 {
		  lockHomeButton();

		  startService(new Intent(this,LockscreenService.class));
		  telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
		 }
		  catch(Exception e)
		  {

		  }
		}

	}

	/**
	 * Wires a button to release the home-button lock, making a fresh LockscreenUtils first.
	 */
	private void init(Button btn)
	 {

	 mLockscreenUtils = new LockscreenUtils();

	  btn.setOnClickListener(new View.OnClickListener() {

	   @Override
	   public void onClick(View v) {
	    unlockHomeButton();
	   }
	  });
	 }

		/**
		 * Back is dropped without calling super, so it never finishes the lock screen.
		 */
		@Override
		public void onBackPressed() {
			return;
		}

		/**
		 * Returning true consumes the key; false leaves it to the platform's default handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result ;

		    switch (keyCode) {
		        case KeyEvent.KEYCODE_VOLUME_DOWN:
		        case KeyEvent.KEYCODE_VOLUME_UP:
		            result = true;
		            break;
		       // MENU and BACK first close the slide, then fall through into the CAMERA case, so
		       // all three are consumed.
		       case KeyEvent.KEYCODE_MENU:
		       case KeyEvent.KEYCODE_BACK:
		    	   pushLayoutDown(slideWidth, 0, maLayout, this);
		        case KeyEvent.KEYCODE_CAMERA:
		            result = true;
		            break;

		        // POWER and HOME are also consumed if they reach this method.
		        case KeyEvent.KEYCODE_POWER:
		        case KeyEvent.KEYCODE_HOME:
		            result = true;
		            break;
		        default:
		            result = false;
		    }

		    return result;
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Home is consumed here. Every other key goes on to the views and then onKeyDown, which
			// swallows the keys that could leave the lock.
			if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
				return true;
			}
			return super.dispatchKeyEvent(event);
		}

	 /**
	  * Delegates to LockscreenUtils.lock with this activity; unlockHomeButton is its counterpart.
	  */
	 public void lockHomeButton(){

		 mLockscreenUtils.lock(this);
	}


  /**
   * Makes a LockscreenUtils first when none exists, so the phone state listener can call this even
   * before onCreate has set one.
   */
  public void unlockHomeButton() {
        if(mLockscreenUtils!=null)
        {
            mLockscreenUtils.unlock();

        }
        else
        {
            mLockscreenUtils = new LockscreenUtils();
            // unlock home button and then screen on button press
            mLockscreenUtils.unlock();
        }
    }
    /**
     * Only an unlocked status acts: it finishes the activity through unlockDevice.
     */
    @Override
    public void onLockStatusChanged(boolean isLocked) {
        if(isLocked == false){
            unlockDevice();



        }
    }

    @Override
    protected void onPause() {

        // Set false here and true again in onResume.
        LockscreenIntentReceiver.lockScreenShowing=false;
        Log.e("LockScreen", "LockScreen ON PAUSE CALLED.");

        // The rebuild runs only when no touch is held in the lock or reward area and no slide is in
        // progress. Otherwise the views the user is dragging would be torn out mid-gesture.
        if(!inlockarea & !inrewardarea )
        {
            if(!slideOn) {
                try{
                    // Emptying lockLayout detaches the ad page, _root and the clock; the
                    // sub-buttons are then pulled from _root and nulled, so showViewsForCam and
                    // showViewsForShare will build new ones.
                    lockLayout.removeAllViews();

                    _root.removeView(camCam);
                    _root.removeView(camGal);
                    _root.removeView(shareFB);
                    _root.removeView(shareTwit);

                    camCam=null;
                    camGal=null;
                    shareFB=null;
                    shareTwit=null;
                    camEnabled=false;
                    shareEnabled=false;
                    try {
                        // A fresh ad page for the stored gallerySelection goes back at index 0,
                        // under _root.
                        Object galArea = getGalleryImage(LockScreen.this, Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));
                        lockLayout.addView((View) galArea, 0);
                    }catch(Exception e) {e.printStackTrace();}
                    lockLayout.addView(_root);


                    lockLayout.addView(time,timePar);
                    lockLayout.addView(monthAndDay,dayPar);
                    rightUnlock.setVisibility(View.INVISIBLE);
                    leftReward.setVisibility(View.INVISIBLE);
                    rightShare.setVisibility(View.INVISIBLE);
                    leftCam.setVisibility(View.INVISIBLE);


                    // The circle returns to its resting image, size and place, as after a release,
                    // and the targets are hidden.
                    unlockCircle.setImageResource(R.drawable.selectcircle);
                    unlockCirclePar = new RelativeLayout.LayoutParams(
                            (int)(0.27777*new SharePrefs(LockScreen.this).getHWFromSP("width")), (int)(0.1626*new SharePrefs(LockScreen.this).getHWFromSP("height")));

                    unlockCirclePar.leftMargin=(int)(0.361*new SharePrefs(LockScreen.this).getHWFromSP("width"));
                    unlockCirclePar.topMargin=(int)(0.813*new SharePrefs(LockScreen.this).getHWFromSP("height"));
                    unlockCircle.setLayoutParams(unlockCirclePar);
                    _root.setBackgroundColor(Color.TRANSPARENT);

                }catch (Exception e) {
                    e.printStackTrace();
                }


            }


        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        LockscreenIntentReceiver.lockScreenShowing=true;
        Log.d("LockScreen", "LockScreen ON RESUME CALLED.");

        // Leaves the screen-off state and drops clockHandler, so a later screen-off starts with a new
        // handler.
        if(screenOff) {

            screenOff=false;
            if(null != clockHandler) {
                clockHandler.removeCallbacks(new LockScreen().clockUpdater);
                clockHandler = null;
            }

        }
        // A launch from the slide's favourites leads back here, and the same rebuild as onPause
        // resets the layout, this time without checking the drag flags.
        if(slideItemClicked)
        {
            slideItemClicked=false;
            try{
                lockLayout.removeAllViews();

                _root.removeView(camCam);
                _root.removeView(camGal);
                _root.removeView(shareFB);
                _root.removeView(shareTwit);

                camCam=null;
                camGal=null;
                shareFB=null;
                shareTwit=null;
                camEnabled=false;
                shareEnabled=false;
                try{
                    Object galArea = getGalleryImage(LockScreen.this, Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));
                    lockLayout.addView((View) galArea, 0);
                }catch(Exception e) {e.printStackTrace();}
                lockLayout.addView(_root);


                lockLayout.addView(time,timePar);
                lockLayout.addView(monthAndDay,dayPar);

                unlockCircle.setImageResource(R.drawable.selectcircle);
                unlockCirclePar = new RelativeLayout.LayoutParams(
                        (int)(0.27777*new SharePrefs(LockScreen.this).getHWFromSP("width")), (int)(0.1626*new SharePrefs(LockScreen.this).getHWFromSP("height")));

                unlockCirclePar.leftMargin=(int)(0.361*new SharePrefs(LockScreen.this).getHWFromSP("width"));
                unlockCirclePar.topMargin=(int)(0.813*new SharePrefs(LockScreen.this).getHWFromSP("height"));
                unlockCircle.setLayoutParams(unlockCirclePar);
                rightUnlock.setVisibility(View.INVISIBLE);
                leftReward.setVisibility(View.INVISIBLE);
                rightShare.setVisibility(View.INVISIBLE);
                leftCam.setVisibility(View.INVISIBLE);
                _root.setBackgroundColor(Color.TRANSPARENT);
            }catch (Exception e) {
                e.printStackTrace();
            }

        }


        super.onResume();
    }

    /**
     * super runs first; the home-button lock is then released every time the activity stops being
     * visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unlockHomeButton();
    }

    /**
     * Finishing is the only step; onDestroy does the cleanup.
     */
    private void unlockDevice() {


        finish();

    }


        /**
         * Builds and returns one full-screen page for the ad at position. Besides returning the
         * page it replaces the static time, monthAndDay, timePar, dayPar, img and aq, so callers
         * must add the new clock views. With stored ads it loads the ad image, from the private
         * file first and the network otherwise; without ads it shows a loader and possibly a
         * banner. An exception leaves a partly built page, which is still returned.
         */
        public static Object getGalleryImage(final Context cont,final int position) {

            RelativeLayout galleryItemLayout=new RelativeLayout(cont);

            try {
                //time
                time = new TextView(cont);
                // Id 111 lets dayPar place the date below the time.
                time.setId(111);
                time.setTypeface(md);
                timePar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                timePar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                timePar.addRule(RelativeLayout.CENTER_IN_PARENT);
                time.setText(getCurrentTime());
                time.setTextColor(Color.parseColor("#FDFDFD"));
                time.setTextColor(android.graphics.Color.WHITE);

               // Time size steps: a stored width up to 600 px gives 38 sp; otherwise an mwidth of
               // 601..1080 gives 42 sp and anything else 46 sp. For example width and mwidth of
               // 1080 give 42 sp.
               if (new SharePrefs(cont).getHWFromSP("width") <= 600) {
                            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);

                        }
                        else if (new SharePrefs(cont).getHWFromSP("mwidth") > 600 && new SharePrefs(cont).getHWFromSP("mwidth") <= 1080) {
                            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);

                        }
                        else
                        {

                            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 46);
                      }


                monthAndDay = new TextView(cont);
                monthAndDay.setTypeface(md);
                monthAndDay.setText(getDayAndMonth());
                monthAndDay.setTextColor(Color.parseColor("#FDFDFD"));
                dayPar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dayPar.addRule(RelativeLayout.BELOW, time.getId());
                dayPar.addRule(RelativeLayout.CENTER_IN_PARENT);
                monthAndDay.setTextColor(android.graphics.Color.WHITE);


                // The date follows the same steps with 11, 14 and 16 sp.
                if (new SharePrefs(cont).getHWFromSP("width") <= 600) {
                            monthAndDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

                        }
                        else if (new SharePrefs(cont).getHWFromSP("mwidth") > 600 && new SharePrefs(cont).getHWFromSP("mwidth") <= 1080) {
                            monthAndDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                        }
                        else
                        {

                            monthAndDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                      }

                //background

                img= new SingleShotImageView(cont);
                galleryItemLayout.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));



                RelativeLayout.LayoutParams imgLPar = new RelativeLayout.LayoutParams
                        ( RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                img.setLayoutParams(imgLPar);
                try {

                  Drawable	drawable = Utils.readBitmap( R.drawable.loader, cont );
                    img.setBackgroundDrawable( drawable );

                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

                galleryItemLayout.addView(img);
                img.setAdjustViewBounds(true);
                // CENTER_CROP fills the page and crops whatever of the ad image overflows it.
                img.setScaleType(ImageView.ScaleType.CENTER_CROP );

            // Everything below splits on whether any ads are stored.
            if(new ArrayHelper(cont).getArray("lockScreenAds").size()>0) {

                if(new ArrayHelper(cont).getArray("lockScreenAds").size() <= 0 )
                {

                    try{
                        cont.startService(new Intent(cont,
                                LockscreenService.class));
                        if ( LockscreenService.handler == null){
                            LockscreenService.handler = new Handler();
                            LockscreenService.handler.post(LockscreenService.keepAliveMethod(cont));
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    try{

                        String timeStamp;

                        if(new SharePrefs(cont).getFromSP("lastUpdate") != null && !new SharePrefs(cont).getFromSP("lastUpdate").equals(""))
                            timeStamp = new SharePrefs(cont).getFromSP("lastUpdate");
                        else
                            timeStamp = LormetroUtility.getCurrentTimeStamp();


                        String filter = "[{\"property\":\""+URLEncoder.encode("iInterestId")+"\",\"value\":["+new SharePrefs(cont).getFromSP("intsSelected")+"]},{\"property\":\""+URLEncoder.encode("vcCountry")+"\",\"value\":\""+new SharePrefs(cont).getFromSP("userCountry")+"\"},{\"property\":\""+URLEncoder.encode("iStatus")+"\",\"value\":\""+URLEncoder.encode("1")+"\"},{\"property\":\""+URLEncoder.encode("vcGender")+"\",\"value\":\""+new SharePrefs(cont).getFromSP("userGender")+"\"},{\"property\":\""+URLEncoder.encode("iAgeLimit")+"\",\"value\":\""+new SharePrefs(cont).getFromSP("userAge")+"\"},{\"property\":\""+URLEncoder.encode("vcMake")+"\",\"value\":\""+new SharePrefs(cont).getFromSPKAlive("make")+"\"},{\"property\":\""+URLEncoder.encode("vcModel")+"\",\"value\":\""+new SharePrefs(cont).getFromSPKAlive("model")+"\"},{\"property\":\""+URLEncoder.encode("vcVersion")+"\",\"value\":\""+new SharePrefs(cont).getFromSPKAlive("version")+"\"},{\"property\":\""+URLEncoder.encode("iUserId")+"\",\"value\":\""+new SharePrefs(cont).getFromSP("userId")+"\"},{\"property\":\""+URLEncoder.encode("width")+"\",\"value\":\""+LormetroUtility.getWidth(cont)+"\"},{\"property\":\""+URLEncoder.encode("height")+"\",\"value\":\""+LormetroUtility.getHeight(cont)+"\"},{\"property\":\""+URLEncoder.encode("vcNearestCity")+"\",\"value\":\""+new SharePrefs(cont).getFromSP("nearestCity")+"\"},{\"property\":\""+URLEncoder.encode("vcTimeStamp")+"\",\"value\":\""+timeStamp+"\"},{\"property\":\""+URLEncoder.encode("vcNetworkStatus")+"\",\"value\":\""+LormetroUtility.checkNetworkStatus(cont)+"\"},{\"property\":\""+URLEncoder.encode("vcCarrier")+"\",\"value\":\""+new SharePrefs(cont).getFromSPKAlive("opr")+"\"}]";

                        System.out.println("REQ WHEN NO ADS:____ "+filter);

                        try{
                            LormetroUtility.dismissProgressDialog(cont);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }


                        System.out.println(" CASE IN 6:: "+filter);
                        new SharePrefs(cont).putInSP("getAdsString", filter);
                        String pid = null;
                        String url = Constants.commUrl+"ads/?filter="+URLEncoder.encode(filter);
                        new LormetroApi(url, 6, pid, cont,false,true,false,null).execute();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                // The loader stays as the view's background while the ad bitmap loads into its
                // foreground.
                img.setImageDrawable(null);
                aq = new AQuery(cont);
                Log.e("posistion", position + "");

                // When position reaches imagecount + 1, the count grows by 5 and the download
                // service is stopped and started again; e.g. imagecount 4 at position 5 becomes 9.
                if (position == new SharePrefs(cont).getHWFromSP("imagecount") + 1) {

                    try {
                        new SharePrefs(cont).putHW("imagecount", new SharePrefs(cont).getHWFromSP("imagecount") + 5);
                            cont.stopService(new Intent(cont,
                                    DownloadImagesService.class));

                        LormetroUtility.startService(cont);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                File fileWithinMyDirthumb =null;
                try {

                    // getDir creates the private directory if it is missing. The file inside it is
                    // the one DownloadImagesService saves the image under (its "service2" name).
                    File mydirthumb = cont.getDir("thumbtomads", Context.MODE_PRIVATE); //Creating an internal dir;
                    new LormetroApi(cont);
                    String addImgUrl = LormetroApi.getAddImgUrl("vcImage", position,"service2");
                    // If the name lookup throws, fileWithinMyDirthumb stays null and the
                    // createNewFile step below throws inside its own catch.
                    fileWithinMyDirthumb = new File(mydirthumb, addImgUrl); //Getting a file within the dir.

                }catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // createNewFile makes an empty file only when none exists and returns false
                    // when one does, so an earlier download is left as it is.
                    Boolean created = fileWithinMyDirthumb.createNewFile();
                    Log.e("is new file created", created + "");
                }catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // Loads the file scaled to the stored width into img, using the memory cache;
                    // the callback decides what is shown.
                    aq.id(img).image(fileWithinMyDirthumb, true,new SharePrefs(cont).getHWFromSP("width"), new com.androidquery.callback.BitmapAjaxCallback() {
                        @Override
                        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            System.out
                                    .println("IMAGE TO LOAD: " + url);
                            // Status 200 means a bitmap came back; it is set on the view the
                            // callback receives.
                            if (status.getCode() == 200) {
                                Log.e("bitmap lock", bm + "");
                                try {
									Drawable drawable = new BitmapDrawable(cont.getResources(), bm);
									iv.setImageDrawable(drawable);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            Log.e("imagestatus", status.getMessage()+ "   " + status.getCode() );
                            // On any other status the ad is fetched from its lock address into
                            // img, with memory and file caching, trans_complete as the fallback
                            // image and a plain callback.
                            if (status.getCode() != 200) {

                                // fall back to loading the ad image from its remote address
                                new LormetroApi(cont);
                                aq.id(img).image(
                                        LormetroApi.getAddImgUrl("vcImage", position,"lock"), true,true,new SharePrefs(cont).getHWFromSP("width"),
                                        R.drawable.trans_complete, new BitmapAjaxCallback());

                            }
                            System.out.println("GALLERY POSITION IMAGE 2222: "
                                    + new SharePrefs(cont).getFromSPS("gallerySelection"));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // clockTheme holds one entry per ad position: black, in any case, turns both texts
                // black; any other value that is not empty and not the text null turns them white;
                // an empty or null entry keeps the white set earlier. An index past the list
                // throws and is caught.
                if (new ArrayHelper(cont).getArray("clockTheme").size() > 0) {
                    try {

                        if (new ArrayHelper(cont).getArray("clockTheme").get(position) != null && !new ArrayHelper(cont).getArray("clockTheme").get(position).equals("null") && !new ArrayHelper(cont).getArray("clockTheme").get(position).equals("")) {
                            if (new ArrayHelper(cont).getArray("clockTheme").get(position).equalsIgnoreCase("black")) {
                                time.setTextColor(Color.parseColor("#000000"));
                                monthAndDay.setTextColor(Color.parseColor("#000000"));
                            } else {
                                time.setTextColor(Color.parseColor("#ffffff"));
                                monthAndDay.setTextColor(Color.parseColor("#ffffff"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            else  {


                    // Without ads, what the page shows depends on noAdsToDispaly,
                    // isUpdateInProgress and whether a userId is stored.
                    if(!noAdsToDispaly) {
                        try {
                        Drawable		drawable = Utils.readBitmap( R.drawable.loader, cont );
                            img.setBackgroundDrawable( drawable );

                        } catch (IOException e) {
                            e.printStackTrace();
                        }catch (Exception e){
                        }

                        if(isUpdateInProgress) {
                            ((Activity) cont).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });

                        }else if(!new SharePrefs(cont).getFromSP("userId").equals("")) {
                            ((Activity) cont).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });

                        }else {

                            // With no update running and no userId stored, the page gets the
                            // loader1 background and a Swipe left to get started banner; cont must
                            // be an Activity for the UI-thread post.
                            try {
                                Drawable drawable = Utils.readBitmap(R.drawable.loader1, cont);
                                img.setBackgroundDrawable(drawable);

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                            }

                            ((Activity) cont).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    galleryItemLayout.addView(getBanner(cont,"Swipe left to get started"));
                                }
                            });

                        }
                    }
                    else
                    {
                        // With noAdsToDispaly set, the page shows loader1 and the No ads to
                        // display banner at once, without a UI-thread post.
                        try {
                            Drawable drawable = Utils.readBitmap(R.drawable.loader1, cont);
                            img.setBackgroundDrawable(drawable);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }

                            galleryItemLayout.addView(getBanner(cont, "No ads to display"));
                    }



            }



            }catch(Exception e) {
                e.printStackTrace();
            }

            // The page is returned even when a step above threw, holding whatever had been added
            // before that.
            return galleryItemLayout;
        }

    /**
     * Returns a bar 10% of the stored height, tiled with the bg image and aligned to the bottom of
     * its RelativeLayout parent 13% of the height above it, with the text centred. The font size
     * is fitted later on the UI thread, so context must be an Activity.
     */
    public static View getBanner(Context context,String text) {

        BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.bg));
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);


        RelativeLayout textlayout=new RelativeLayout(context);
        textlayout.setId(1234);

        // At a stored height of 1920 this is 192 px high and 249 px above the bottom.
        RelativeLayout.LayoutParams texlayparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(0.1*new SharePrefs(context).getHWFromSP("height")));
        texlayparams.setMargins(0, 0, 0, (int)(0.13*new SharePrefs(context).getHWFromSP("height")));
        texlayparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textlayout.setLayoutParams(texlayparams);
        textlayout.setBackgroundDrawable(background);

        final TextView headingtext=new TextView(context);
        headingtext.setId(101);
        headingtext.setTextColor(Color.WHITE);
        headingtext.setText(text);
        RelativeLayout.LayoutParams headingparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(0.05*new SharePrefs(context).getHWFromSP("height")));
        headingtext.setGravity(Gravity.CENTER);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // shrink the text until it fits the screen width
                int layerWidth=convertPxtoDip(new SharePrefs(context).getHWFromSP("width"));
                // Starts at 20 and shrinks 1 sp at a time, trying 19 first, until the measured
                // text width in dp is below the screen width in dp. Example: at density 3, 1080 px
                // is 360 dp; text measuring 1170 px, 390 dp, at 19 sp is shrunk again.
                int rFSize=20;
                do  {
                    rFSize--;
                    headingtext.setTextSize(rFSize);
                }while (convertPxtoDip((int) headingtext.getPaint().measureText(text)) >= layerWidth);
            }
        });

        textlayout.addView(headingtext,headingparams);

        return textlayout;
    }

    /**
     * Divides by the static density and adds 0.5 before truncating, which rounds a non-negative
     * value to the nearest dp: 1080 px at 3.0 gives 360, and 1082 px gives (int)361.17 = 361.
     */
    public static int convertPxtoDip(int pixel)
    {
        return (int)((pixel/scale) + 0.5f);
    }

	/**
	 * Builds one picker row for apps.get(position), so loadApps must have filled apps and position
	 * must be a valid index. context is the lock screen that opened the picker.
	 */
	public static View getAppsView(final int position, final Context context){
		// A row 10% of the height holds a centred band 9.7% high in translucent white, which
		// leaves a thin gap between rows.
		RelativeLayout layoutGPar=new RelativeLayout(context);
		RelativeLayout.LayoutParams gParLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(new SharePrefs(context).getHWFromSP("height")*0.1));
		layoutGPar.setLayoutParams(gParLp);

		RelativeLayout layoutPar=new RelativeLayout(context);
		RelativeLayout.LayoutParams parLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(new SharePrefs(context).getHWFromSP("height")*0.097));
		parLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutPar.setLayoutParams(parLp);
		layoutPar.setBackgroundColor(Color.parseColor("#60ffffff"));

		LinearLayout layout=new LinearLayout(context);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setPadding((int)(new SharePrefs(context).getHWFromSP("width")*0.07), 0, 0, 0);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		final ImageView appIcon=new ImageView(context);
		appIcon.setLayoutParams(new LayoutParams((int)(new SharePrefs(context).getHWFromSP("width")*0.133),(int)(new SharePrefs(context).getHWFromSP("height")*0.075)));
		appIcon.setImageDrawable(apps.get(position).icon);

		TextView appLabel=new TextView(context);
		appLabel.setText(apps.get(position).label);
		appLabel.setTextColor(Color.parseColor("#ffffff"));
		appLabel.setGravity(Gravity.CENTER);

		final ImageView appExists=new ImageView(context);
		RelativeLayout.LayoutParams tickPar=new RelativeLayout.LayoutParams((int)(new SharePrefs(context).getHWFromSP("width")*0.0925),(int)(new SharePrefs(context).getHWFromSP("height")*0.05));
		tickPar.addRule(RelativeLayout.CENTER_VERTICAL);
		tickPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		appExists.setLayoutParams(tickPar);
		try {
			appExists.setImageDrawable(Utils.readBitmap(R.drawable.checkmark, context));
		} catch (IOException e) {
			e.printStackTrace();
		}
		layout.addView(appIcon);
		layout.addView(appLabel);
		layoutPar.addView(layout);
		layoutPar.addView(appExists);
		appExists.setVisibility(View.INVISIBLE);


		// Every row reloads the saved favourites; with no saved packages both lists start empty,
		// labels included.
		if(new ArrayHelper(context).getArray("package").size()>0){
			slideAppLabel=new ArrayHelper(context).getArray("label");
			slideAppPackage=new ArrayHelper(context).getArray("package");
		}
		else{
			slideAppLabel=new ArrayList<String>();
			slideAppPackage=new ArrayList<String>();
		}

		// Rows for apps already among the favourites start with the tick shown.
		if(slideAppPackage.contains(apps.get(position).name.toString())){
			System.out.println("ALLREADY SELECTED: "+apps.get(position).label.toString());
			appExists.setVisibility(View.VISIBLE);
		}

		layoutPar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("App package:"+apps.get(position).name.toString());
				// Membership is checked by package name; the label is removed by its text, and
				// both lists are saved again before the side bar list is refreshed.
				if(slideAppPackage.contains(apps.get(position).name.toString())){
					appExists.setVisibility(View.INVISIBLE);
					slideAppLabel.remove(apps.get(position).label.toString());
					slideAppPackage.remove(apps.get(position).name.toString());
					new ArrayHelper(context).saveArray("label", slideAppLabel);
					new ArrayHelper(context).saveArray("package", slideAppPackage);
					// An inner class needs an enclosing instance: the lock screen that opened the
					// picker, so a tap on a favourite acts on it.
					listSlide.setAdapter(((LockScreen) context).new slideListAdapter(context));
				}
				else{
					// At most 4 favourite apps may be on the side bar
					if(slideAppPackage.size()<4){
						appExists.setVisibility(View.VISIBLE);
						// A new favourite goes to the front of both lists, so the side bar shows
						// the latest pick first.
						slideAppLabel.add(0,apps.get(position).label.toString());
						slideAppPackage.add(0,apps.get(position).name.toString());
						new ArrayHelper(context).saveArray("label", slideAppLabel);
						new ArrayHelper(context).saveArray("package", slideAppPackage);
						listSlide.setAdapter(((LockScreen) context).new slideListAdapter(context));
					}
					else
						Toast.makeText(context, "You cannot add more than 4 favourite apps to the side bar", Toast.LENGTH_SHORT).show();
				}
			}
		});

		layoutGPar.addView(layoutPar);

		return layoutGPar;

	}

	/**
	 * Lists every activity that answers a launcher intent and builds one AppDetail for each, so an
	 * app with several launcher entries appears several times. It runs from loadListTask's
	 * doInBackground and replaces the static apps list; an error or OutOfMemoryError keeps
	 * whatever was collected so far.
	 */
	private void loadApps(Context context){

		try {
			manager= context.getPackageManager();
			apps = new ArrayList<AppDetail>();
			Intent i = new Intent(Intent.ACTION_MAIN, null);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
			for(ResolveInfo ri:availableActivities)
			{
				AppDetail app = new AppDetail();
				app.label = ri.loadLabel(manager);
				app.name = ri.activityInfo.packageName;
				app.icon = ri.activityInfo.loadIcon(manager);
				apps.add(app);
			}
		}
		catch (OutOfMemoryError overMem){
			overMem.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a full-screen dialog listing the installed apps, from which the side bar favourites are picked.
	 */
	public static void getAppListDialog(Context con){
		// The dialog holds a scrolling column, the static linear, and a DONE button pinned to the
		// bottom right that only dismisses it; choices are saved as each row is tapped.
		try {
			d = new Dialog(con);
			d.setTitle("Loading applications...");

			RelativeLayout mainDialogLayout=new RelativeLayout(con);
			mainDialogLayout.setGravity(Gravity.CENTER);
			ViewGroup.LayoutParams mainLp=new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mainDialogLayout.setLayoutParams(mainLp);

			ScrollView scrollView=new ScrollView(con);
			ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(lp);

			linear=new LinearLayout(con);
			lp=new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linear.setLayoutParams(lp);
			linear.setOrientation(LinearLayout.VERTICAL);

			scrollView.addView(linear);
			mainDialogLayout.addView(scrollView);

			Button appsViewBtn=new Button(con);
			// The button is 30% of mwidth by 8% of mheight, inset 2% of mwidth from the right and
			// bottom.
			RelativeLayout.LayoutParams shareLp=new RelativeLayout.LayoutParams((int)(new SharePrefs(con).getHWFromSP("mwidth")*0.3), (int)(new SharePrefs(con).getHWFromSP("mheight")*0.08));
			shareLp.setMargins(0, 0, (int)(new SharePrefs(con).getHWFromSP("mwidth")*0.02), (int)(new SharePrefs(con).getHWFromSP("mwidth")*0.02));
			shareLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			shareLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			appsViewBtn.setLayoutParams(shareLp);
			try{
				appsViewBtn.setBackgroundResource(R.drawable.shadow_transparent);
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			appsViewBtn.setText("DONE");
			if(new SharePrefs(con).getFromSPBool("isTablet"))
				appsViewBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			else
				appsViewBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			appsViewBtn.setTextColor(Color.WHITE);
			appsViewBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			mainDialogLayout.addView(appsViewBtn);
			// loadListTask is an inner class and needs an enclosing LockScreen; a bare instance
			// serves because loadApps only uses the context passed in. Since linear has just been
			// set, the task fills rows rather than detecting the camera and gallery.
			new LockScreen().new loadListTask(con).execute();
			d.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
				}
			});
			d.setContentView(mainDialogLayout);
			// The window is stretched to full screen after the content is set and before show.
			d.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			d.getWindow().setGravity(Gravity.CENTER);
			d.show();
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/* Check Package available or not. */
	private boolean isPackageInstalled(String packagename, Context context) {
		// getPackageInfo throws NameNotFoundException for a package that is not installed, which
		// gives the false result.
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}


	   
	/**
	 * Runs the whole circle gesture: DOWN enlarges the circle and sprays out the targets, MOVE
	 * follows the finger by margins and hit-tests the targets, UP acts on the last target and
	 * folds everything away. Returning true keeps the rest of each gesture coming here.
	 */
	@Override
	public boolean onTouch(final View view, MotionEvent event) {
		// Raw screen coordinates are used because the touched view moves under the finger, which
		// would shift view-relative ones.
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();	

		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
		
		case MotionEvent.ACTION_DOWN:
			
			System.out.println("Touched view is: " + view.getId());
			
			unlockCircle.setImageResource(R.drawable.selectcircle_hover);
			lockButtonOn = true;
			// A press starts over no drop target, so a tap without a move acts on none.
			inrewardarea = inlockarea = oncamera = oncamcam = oncamgal = onfbshare = ontwitshare = false;

			// Dims the ad while the circle is held. pushLayoutDown closes any open slide but
			// leaves this dim, because lockButtonOn is already true.
			_root.setBackgroundColor(Color.parseColor("#50000000"));
			pushLayoutDown(slideWidth, 0, maLayout, LockScreen.this);

			// enlarge the circle while it is held
			unlockCirclePar = new RelativeLayout.LayoutParams(
					(int)(new SharePrefs(this).getHWFromSP("width") * 0.324),
					(int)(new SharePrefs(this).getHWFromSP("height") * 0.1897));
			// Enlarged to 349 × 364 px at 364, 1540 for 1080 × 1920, which keeps the centre at x
			// 538.5, the same as the resting 299 px circle at 389.
			unlockCirclePar.leftMargin = (int) (new SharePrefs(this).getHWFromSP("width")*0.33796);
			unlockCirclePar.topMargin = (int) (new SharePrefs(this).getHWFromSP("height")*0.80217);
			unlockCircle.setLayoutParams(unlockCirclePar);
			
			RelativeLayout.LayoutParams lParams;
			// When the touch began on the transparent area, the circle's params are used, so that
			// area drags the circle too.
			if (view.getId()==5665)
				lParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			else
			{
				   // default circle
					lParams = (RelativeLayout.LayoutParams) unlockCircle
							     .getLayoutParams();
			}
	
			// X is absolute(with resp to window) and thus also touch initial point
			// lParams.leftMargin is touch point relative to parent  margin	
			_xDelta = X - lParams.leftMargin;
			_yDelta = Y - lParams.topMargin;
			
			// animate buttons with respective touch target locations
			sprayAnim(leftReward, (int)(new SharePrefs(this).getHWFromSP("width")*0.1574), 0, 0, 0, 300, this);
			sprayAnim(rightUnlock, -(int)(new SharePrefs(this).getHWFromSP("width")*0.1574), 0, 0, 0, 300, this);
			sprayAnim(leftCam, (int)(new SharePrefs(this).getHWFromSP("width")*0.10185), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.065), 0, 300, this);
			sprayAnim(rightShare, -(int)(new SharePrefs(this).getHWFromSP("width")*0.10185), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.065), 0, 300, this);
			
			
			rightUnlock.setVisibility(View.VISIBLE);
			leftReward.setVisibility(View.VISIBLE);
			rightShare.setVisibility(View.VISIBLE);
			leftCam.setVisibility(View.VISIBLE);

			break;
			
		// Acts on the flags left by the last MOVE. For a new user, the first drop on unlock or
		// rewards only marks onboarding done, selects the first ad and releases the home-button
		// lock.
		case MotionEvent.ACTION_UP:
			lockButtonOn = false;
			zoomedView = "";

				if (inlockarea)
				{
					if (!new SharePrefs(this).getFromSPBool("newUser"))
					{
						// The unlock target runs taskInRight with swipe, which releases the
						// home-button lock, reports the right swipe and counts the display.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								taskInRight(view,"swipe");
							}
						});
					}
					else
					{
						new SharePrefs(this).putInSPBool("newUser", false);
						new SharePrefs(this).putInSPS("gallerySelection", String.valueOf(0)); // fill sharepref with first content gallery ids
						unlockHomeButton();
					}
				}
				else if (inrewardarea)
				{
					if (!new SharePrefs(this).getFromSPBool("newUser"))
					{
						// The reward target runs taskInLeft, which carries out the current ad's
						// redemption.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								taskInLeft(view);
							}
						});
					}
					else
					{
						new SharePrefs(this).putInSPBool("newUser", false);
						new SharePrefs(this).putInSPS("gallerySelection", String.valueOf(0)); // fill sharepref with first content gallery ids
						unlockHomeButton();
					}
				}
				else if (oncamera)
				{
					
				  // Dropping on the camera icon itself opens the camera straight away; the
				  // sub-buttons only matter when the circle is moved on to them.
				  if (!new SharePrefs(this).getFromSPBool("newUser"))
				  {
					// run camera
					startCamera(LockScreen.this);
					
					unlockCircle.setImageResource(R.drawable.selectcircle);
					unlockCirclePar = new RelativeLayout.LayoutParams	(
							(int)(new SharePrefs(this).getHWFromSP("width") * 0.27777),
							(int)(new SharePrefs(this).getHWFromSP("height") * 0.1626)
							);
					unlockCirclePar.leftMargin = (int)(new SharePrefs(this).getHWFromSP("width")*0.361);
					unlockCirclePar.topMargin = (int)(new SharePrefs(this).getHWFromSP("height")*0.813);
					unlockCircle.setLayoutParams(unlockCirclePar);
				  }
				}
				else if (oncamcam)
				{
					
				  // The sub-buttons fold back before the camera starts; collectAnimSub also clears
				  // camEnabled.
				  if (!new SharePrefs(this).getFromSPBool("newUser"))
				  {
					// collect camera icons
					collectAnimSub(camCam, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");
					collectAnimSub(camGal, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");
					
					// run camera
					startCamera(LockScreen.this);
					
					// reset camera icon
					if (camCam!=null)	camCam.setImageResource(R.drawable.camera);
					unlockCircle.setImageResource(R.drawable.selectcircle);
					unlockCirclePar = new RelativeLayout.LayoutParams	(
							(int)(new SharePrefs(this).getHWFromSP("width") * 0.27777),
							(int)(new SharePrefs(this).getHWFromSP("height") * 0.1626)
							);
					unlockCirclePar.leftMargin = (int)(new SharePrefs(this).getHWFromSP("width")*0.361);
					unlockCirclePar.topMargin = (int)(new SharePrefs(this).getHWFromSP("height")*0.813);
					unlockCircle.setLayoutParams(unlockCirclePar);
				  }
				}
				else if (oncamgal)
				{
					
				  if (!new SharePrefs(this).getFromSPBool("newUser"))
				  {
					// collect camera icons
					collectAnimSub(camCam, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");
					collectAnimSub(camGal, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");
					
					// run gallery
					startGallery(LockScreen.this);
					
					// reset gallery icon
					if (camGal!=null)	camGal.setImageResource(R.drawable.gallery);
					unlockCircle.setImageResource(R.drawable.selectcircle);
					unlockCirclePar = new RelativeLayout.LayoutParams	(
							(int)(new SharePrefs(this).getHWFromSP("width") * 0.27777),
							(int)(new SharePrefs(this).getHWFromSP("height") * 0.1626)
							);
					unlockCirclePar.leftMargin = (int)(new SharePrefs(this).getHWFromSP("width")*0.361);
					unlockCirclePar.topMargin = (int)(new SharePrefs(this).getHWFromSP("height")*0.813);
					unlockCircle.setLayoutParams(unlockCirclePar);
				  }
				}
				else if (onfbshare)
				{
					
				  if (!new SharePrefs(this).getFromSPBool("newUser"))
				  {
					// collect share icons
					collectAnimSub(shareFB, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");
					collectAnimSub(shareTwit, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");
					
					// flag and addIdToShare are set before poststatus runs; with no network
					// connection an alert is shown and nothing is posted.
					flag = 2;
					// fill it with single advertisement addetails
					addIdToShare =  LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));			
					// post to facebook
					if(LormetroUtility.haveNetworkConnection(LockScreen.this))
					LormetroUtility.poststatus(LockScreen.this, null);
					else
					LormetroUtility.showAlertGen(LockScreen.this,"Please check the network connection.");
					
					// reset facebook icon
					if (shareFB!=null)	shareFB.setImageResource(R.drawable.fb1);
					
					unlockCircle.setImageResource(R.drawable.selectcircle);
					unlockCirclePar = new RelativeLayout.LayoutParams	(
							(int)(new SharePrefs(this).getHWFromSP("width") * 0.27777),
							(int)(new SharePrefs(this).getHWFromSP("height") * 0.1626)
							);
					unlockCirclePar.leftMargin = (int)(new SharePrefs(this).getHWFromSP("width")*0.361);
					unlockCirclePar.topMargin = (int)(new SharePrefs(this).getHWFromSP("height")*0.813);
					unlockCircle.setLayoutParams(unlockCirclePar);
				  }

				}
				else if (ontwitshare)
				{
				  if (!new SharePrefs(this).getFromSPBool("newUser"))
				  {
					flag = 2;

		           if (flag==2)	
		           {
						// If TwitterLogin is not "true", nothing is posted. Instead
						// LormetroUIbuilder is started as a launcher intent with NEW_TASK and
						// SINGLE_TOP, and twitterShare is set.
						if (new SharePrefs(this)
							.getFromSP("TwitterLogin").equals("true"))
						{
							// With a stored TwitterLogin of true the tweet is posted by PostTweet
							// as an AsyncTask; any other value opens LormetroUIbuilder instead.
							new LormetroUtility().new PostTweet(
							   LockScreen.this,flag).execute();

						}
						else
						{
							Intent i = new Intent(this , LormetroUIbuilder.class);
							i.setAction(Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_LAUNCHER);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(i);
							
							twitterShare = true;

						}
		           }
		           else
		           {
					if (new SharePrefs(this)
							.getFromSP("TwitterLogin").equals("true"))
					{
						new LormetroUtility().new PostTweet(
						   LockScreen.this,flag).execute();

					}
					else
					{
						Intent i = new Intent(this , LormetroUIbuilder.class);
						i.setAction(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_LAUNCHER);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
						
						twitterShare = true;

					}
		           }
					// fill it with single advertisement addetails
					addIdToShare =  LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));			
					// set up the twitter client
					if(LormetroUtility.haveNetworkConnection(LockScreen.this))
					{
	                     // With a network connection, LormetroUtility.twitter is then replaced
	                     // with a new twitter4j client holding the consumer credentials from
	                     // Constants.
	                     LormetroUtility.twitter = new TwitterFactory().getInstance();
	 					 LormetroUtility.twitter.setOAuthConsumer(Constants.CONSUMER_KEY,Constants.CONSUMER_SECRET);
					}
					else
					LormetroUtility.showAlertGen(LockScreen.this,"Please check the network connection.");
					
					// reset twitter icon
					if (shareTwit!=null)	shareTwit.setImageResource(R.drawable.twitter1);

					
					// collect share icons
					collectAnimSub(shareFB, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");
					collectAnimSub(shareTwit, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");
					unlockCircle.setImageResource(R.drawable.selectcircle);
					unlockCirclePar = new RelativeLayout.LayoutParams	(
							(int)(new SharePrefs(this).getHWFromSP("width") * 0.27777),
							(int)(new SharePrefs(this).getHWFromSP("height") * 0.1626)
							);
					unlockCirclePar.leftMargin = (int)(new SharePrefs(this).getHWFromSP("width")*0.361);
					unlockCirclePar.topMargin = (int)(new SharePrefs(this).getHWFromSP("height")*0.813);
					unlockCircle.setLayoutParams(unlockCirclePar);
				  }

				}
				else
				{
					// A release off every target reaches here: for a returning user taskInRem
					// records the current ad's id in addIdToShare, and the circle goes back to
					// rest.
					if (!new SharePrefs(this).getFromSPBool("newUser"))
						taskInRem(view,1);
					unlockCircle.setImageResource(R.drawable.selectcircle);
					unlockCirclePar = new RelativeLayout.LayoutParams	(
							(int)(new SharePrefs(this).getHWFromSP("width") * 0.27777),
							(int)(new SharePrefs(this).getHWFromSP("height") * 0.1626)
							);
					unlockCirclePar.leftMargin = (int)(new SharePrefs(this).getHWFromSP("width")*0.361);
					unlockCirclePar.topMargin = (int)(new SharePrefs(this).getHWFromSP("height")*0.813);
					unlockCircle.setLayoutParams(unlockCirclePar);
				}
				
				// The four targets slide back toward the circle while fading out, the reverse of
				// the DOWN spray.
				collectAnim(leftReward, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.1574), 0, 0, 300);
				collectAnim(rightUnlock, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.1574), 0, 0, 300);
				collectAnim(leftCam, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.10185), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.065), 300);
				collectAnim(rightShare, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.10185), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.065), 300);
				
				if (zoomedView.contains("cam"))
				{
					// collect camera icons
					collectAnimSub(camCam, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");
					collectAnimSub(camGal, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");
					
					zoomedView = "";

				}
				else if (camEnabled)
				{
					// collect camera icons
					collectAnimSub(camCam, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");
					collectAnimSub(camGal, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");

					zoomedView = "";
				}
				else if (zoomedView.contains("share"))
				{
					// collect share icons
					collectAnimSub(shareFB, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");
					collectAnimSub(shareTwit, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");

					zoomedView = "";
				}
				else if (shareEnabled)
				{
					// collect share icons
					collectAnimSub(shareFB, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");
					collectAnimSub(shareTwit, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");


					zoomedView = "";
				}

				// A parent still draws an INVISIBLE child that has an animation attached until it
				// ends, so the collect animations set above still play.
				rightUnlock.setVisibility(View.INVISIBLE);
				leftReward.setVisibility(View.INVISIBLE);
				rightShare.setVisibility(View.INVISIBLE);
				leftCam.setVisibility(View.INVISIBLE);
			
			// Clears the dim; lockButtonOn is already false.
			_root.setBackgroundColor(Color.TRANSPARENT);
			break;

		// Extra fingers are ignored; only the first pointer moves the circle.
		case MotionEvent.ACTION_POINTER_DOWN:
			break;	
			
		case MotionEvent.ACTION_POINTER_UP:
			break;
			
		case MotionEvent.ACTION_MOVE:			

			// Every move first clears the drop flags, so only the region matched below counts at
			// release.
			inrewardarea = false;
			inlockarea = false;
			oncamera = false;
			oncamcam = false;
			oncamgal = false;
			onfbshare = false;
			ontwitshare = false;

			RelativeLayout.LayoutParams layoutParams;
			
			if (view.getId()==5665)
				layoutParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			else
				layoutParams = (RelativeLayout.LayoutParams) unlockCircle
					.getLayoutParams();
			// X is absolute(with resp to window) and thus also touch point
			// layoutParams.leftMargin is touch point relative to parent  margin						
			layoutParams.leftMargin = X - _xDelta;
			// Example: with _xDelta 176, a finger at raw X 300 puts the circle's left margin at
			// 124.
			layoutParams.topMargin = Y - _yDelta;
			// Negative right and bottom margins, e.g. −249 and −260 at 1080 × 1920, give
			// RelativeLayout room past the edges, so it does not shrink the circle as it nears the
			// right or bottom of the screen.
			layoutParams.rightMargin = -(int)(new SharePrefs(this).getHWFromSP("width")*0.23148);
			layoutParams.bottomMargin = -(int)(new SharePrefs(this).getHWFromSP("height")*0.1355);
			
			
			if (view.getId()==5665)
				view.setLayoutParams(layoutParams);
			else
				unlockCircle.setLayoutParams(layoutParams);
			
			
			// Regions are tested in order and the first match wins. Reward region: left margin
			// −249..124 and top at least 1456 px at 1080 × 1920.
			if (layoutParams.leftMargin >= -(int)(new SharePrefs(this).getHWFromSP("width")*0.23148) && 
					layoutParams.leftMargin <= (int)(new SharePrefs(this).getHWFromSP("width")*0.11574) &&
					layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.7588))
			{				
				// indicate
				displayToast(LockScreen.this, "rewards",leftReward);
				zoomedView = "rewards";
				
			      inrewardarea = true;
				  inlockarea = false;
				  oncamera = false;
				  oncamcam = false;
				  oncamgal = false;
				  onfbshare = false;
				  ontwitshare = false;
			}
			// right home button
			else if (layoutParams.leftMargin >= (int)(new SharePrefs(this).getHWFromSP("width")*0.555) && 
					layoutParams.leftMargin <= new SharePrefs(this).getHWFromSP("width") &&
					layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.7859))
			{				
				// indicate
				displayToast(LockScreen.this, "unlock",rightUnlock);
				// Unlock region: left margin from 599 to the full width and top at least 1508 px.
				zoomedView = "unlock";
			  
			      inlockarea = true;
				  inrewardarea = false;
				  oncamera = false;
				  oncamcam = false;
				  oncamgal = false;
				  onfbshare = false;
				  ontwitshare = false;
			}
			// camera icon
			else if (layoutParams.leftMargin >= (int)(new SharePrefs(this).getHWFromSP("width")*0.11574) && 
					layoutParams.leftMargin <= (int)(new SharePrefs(this).getHWFromSP("width")*0.25463) &&
					layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.6233) && 
					layoutParams.topMargin <= (int)(new SharePrefs(this).getHWFromSP("height")*0.7588))
			{
				// indicate
				if (!camEnabled) displayToast(LockScreen.this, "cam",leftCam);
				
				// Camera region: left 124..274 and top 1196..1456 px. The camera icon is zoomed
				// only while its sub-buttons are closed.
				zoomedView = "cam";
				
				inlockarea = false;
				inrewardarea = false;
				oncamera = true;
				oncamcam = false;
				oncamgal = false;
				onfbshare = false;
				ontwitshare = false;

			}
			// share icon
			else if (layoutParams.leftMargin >= (int)(new SharePrefs(this).getHWFromSP("width")*0.46759) && 
					layoutParams.leftMargin <= (int)(new SharePrefs(this).getHWFromSP("width")*0.60648) &&
					layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.6233) && 
					layoutParams.topMargin <= (int)(new SharePrefs(this).getHWFromSP("height")*0.7588))
			{
				// indicate
				if (!shareEnabled) displayToast(LockScreen.this, "share",rightShare);

				// Share region: left 504..654, top 1196..1456 px. Unlike the others this branch
				// sets no drop flag, so a release here reaches the final else of ACTION_UP.
				zoomedView = "share";
			}
			
			// camera camera icon
			else if (layoutParams.leftMargin >= -(int)(new SharePrefs(this).getHWFromSP("width")*0.009259) && 
					layoutParams.leftMargin <= (int)(new SharePrefs(this).getHWFromSP("width")*0.162) &&
					layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.509485) && 
					layoutParams.topMargin <= (int)(new SharePrefs(this).getHWFromSP("height")*0.5962) &&
					camEnabled)
			{
				// indicate
				displayToast(LockScreen.this, "camcam",camCam);
				
				// Camera sub-button region, live only while camEnabled: left −9..174 and top
				// 978..1144 px.
				zoomedView = "camcam";
			
				inlockarea = false;
				inrewardarea = false;
				oncamera = false;
				oncamcam = true;
				oncamgal = false;
				onfbshare = false;
				ontwitshare = false;
			}
			// camera gallery icon
			else if (layoutParams.leftMargin >= (int)(new SharePrefs(this).getHWFromSP("width")*0.23148) && 
					layoutParams.leftMargin <= (int)(new SharePrefs(this).getHWFromSP("width")*0.37037) &&
					layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.509485) && 
					layoutParams.topMargin <= (int)(new SharePrefs(this).getHWFromSP("height")*0.5962) &&
					camEnabled)
			{
				// indicate
				displayToast(LockScreen.this, "camgal",camGal);
				
				// Gallery sub-button region: left 249..399, same band, also only while camEnabled.
				zoomedView = "camgal";
			
				inlockarea = false;
				inrewardarea = false;
				oncamera = false;
				oncamcam = false;
				oncamgal = true;
				onfbshare = false;
				ontwitshare = false;
			}
			// facebook share icon
			else if (layoutParams.leftMargin >= (int)(new SharePrefs(this).getHWFromSP("width")*0.3472) && 
					layoutParams.leftMargin <= (int)(new SharePrefs(this).getHWFromSP("width")*0.5) &&
					layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.509485) && 
					layoutParams.topMargin <= (int)(new SharePrefs(this).getHWFromSP("height")*0.5962) &&
					shareEnabled)
			{
				// indicate
				displayToast(LockScreen.this, "sharefb",shareFB);
				
				// Facebook region: left 374..540, same band, only while shareEnabled.
				zoomedView = "sharefb";
			
				inlockarea = false;
				inrewardarea = false;
				oncamera = false;
				oncamcam = false;
				oncamgal = false;
				onfbshare = true;
				ontwitshare = false;
			}
			// twitter share icon
			else if (layoutParams.leftMargin >= (int)(new SharePrefs(this).getHWFromSP("width")*0.5648) && 
					layoutParams.leftMargin <= (int)(new SharePrefs(this).getHWFromSP("width")*0.7074) &&
					layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.509485) && 
					layoutParams.topMargin <= (int)(new SharePrefs(this).getHWFromSP("height")*0.5962) &&
					shareEnabled)
			{
				// indicate
				displayToast(LockScreen.this, "sharetwit",shareTwit);
				
				// Twitter region: left 609..763, same band, only while shareEnabled.
				zoomedView = "sharetwit";
			
				inlockarea = false;
				inrewardarea = false;
				oncamera = false;
				oncamcam = false;
				oncamgal = false;
				onfbshare = false;
				ontwitshare = true;
			}

			else
			{
				// other coordinates
				{
					// Off every target: toast is dropped so the next target entered zooms in
					// again, and the icon named by zoomedView is shrunk.
					toastCount = 0;
					if (toast!=null) toast = null;
					
					if (zoomedView.equals("rewards"))
					{
					    zoomOut(this,leftReward, "rewards");	
					    zoomedView = "";
					}
					else if (zoomedView.equals("unlock"))
					{
					    zoomOut(this,rightUnlock, "unlock");	
					    zoomedView = "";
					}
					else if (zoomedView.equals("cam"))
					{
						// zoom out and collect the camera icons only once the circle leaves the band between 0.444444 and 0.7046 of the height
						if (!(layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.444444)
								&& layoutParams.topMargin <= (int)(new SharePrefs(this).getHWFromSP("height")*0.7046)))
						{

						    zoomOut(this,leftCam, "cam");	
						    
						    // collect camera icons
							collectAnimSub(camCam, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");
							collectAnimSub(camGal, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");
						}
					    
					    zoomedView = "";
					    
					}
					else if (zoomedView.equals("share"))
					{
						// zoom out and collect the share icons only once the circle leaves the band between 0.444444 and 0.7046 of the height
						if (!(layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.444444)
								&& layoutParams.topMargin <= (int)(new SharePrefs(this).getHWFromSP("height")*0.7046)))
						{

					    zoomOut(this,rightShare, "share");	
					    
					    // collect share icons
						collectAnimSub(shareFB, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");
						collectAnimSub(shareTwit, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");

						}
					    
					    zoomedView = "";
					    
					}
					else if (zoomedView.equals("camcam"))
					{
					    zoomOut(this,camCam, "camcam");	
					    zoomedView = "";
					}
					else if (zoomedView.equals("camgal"))
					{
					    zoomOut(this,camGal, "camgal");	
					    zoomedView = "";
					}
					else if (zoomedView.equals("sharefb"))
					{
					    zoomOut(this,shareFB, "sharefb");	
					    zoomedView = "";
					}
					else if (zoomedView.equals("sharetwit"))
					{
					    zoomOut(this,shareTwit, "sharetwit");	
					    zoomedView = "";
					}
					
					else if (camEnabled && layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.7046))
					{
					    // Open camera sub-buttons are folded away once the circle sinks to the
					    // lower row, top at least 1352 px; open share sub-buttons once it reaches
					    // 1456 px.
					    zoomOut(this,leftCam, "cam");	
					    
					    // collect camera icons
						collectAnimSub(camCam, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");
						collectAnimSub(camGal, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");

					}
					else if (shareEnabled && layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.7588))
					{
					    zoomOut(this,rightShare, "share");	
					    
					    // collect share icons
						collectAnimSub(shareFB, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");
						collectAnimSub(shareTwit, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");
					}

					else if (layoutParams.topMargin <= (int)(new SharePrefs(this).getHWFromSP("height")*0.4444) && camEnabled)
					{
					    // They are also folded when the circle rises to 853 px or above,
					    // (int)(0.4444 × 1920), past the sub-button row.
					    zoomOut(this,leftCam, "cam");	
					    
					    // collect camera icons
						collectAnimSub(camCam, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");
					    collectAnimSub(camGal, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "cam");

					}
					else if (shareEnabled && layoutParams.topMargin <= (int)(new SharePrefs(this).getHWFromSP("height")*0.4444))
					{
					    zoomOut(this,rightShare, "share");	
					    
					    // collect share icons
						collectAnimSub(shareFB, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");
						collectAnimSub(shareTwit, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.092592), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.07588), 300, "share");
					}
					
					else
					{
					    // Last resort: shrink whichever icon still has its zoomed flag; a camera
					    // or share icon stays enlarged while its sub-buttons are open.
					    if (rewardZoomed) zoomOut(this,leftReward, "rewards");	
					    else if (unlockZoomed) zoomOut(this,rightUnlock, "unlock");	
					    else if (camZoomed)
					    {
					    	if (!camEnabled) { 
					    		zoomOut(this,leftCam, "cam");	
					    	}
					    }
					    else if (shareZoomed) 
					    {
					    	if (!shareEnabled) { 
					     	zoomOut(this,rightShare, "share");
					    	}
					    }
					    else if (camcamZoomed) zoomOut(this,camCam, "camcam");	
					    else if (camgalZoomed) zoomOut(this,camGal, "camgal");	
					    else if (sharefbZoomed) zoomOut(this,shareFB, "sharefb");	
					    else if (sharetwitZoomed) zoomOut(this,shareTwit, "sharetwit");	

					}

					inlockarea = false;
					inrewardarea = false;
					oncamera = false;
					oncamcam = false;
					oncamgal = false;
					onfbshare = false;
					ontwitshare = false;
				}
			}

	
			break;
		}

		// lockLayout is asked to redraw after the margin and visibility changes.
		lockLayout.invalidate();
		return true;
	}
	


	/**
	 * Tries the image-capture intent first. Only when starting it throws does it try two fixed
	 * camera packages and then the detected deviceCamera; a package without a launch intent makes
	 * startActivity throw, which is caught. The circle reset in finally runs only on that fallback
	 * path.
	 */
	private void startCamera(Context context) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			context.startActivity(intent);
		} catch(Exception e) {
			try {
				if (isPackageInstalled("com.sec.android.app.camera", context)) {
					Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.camera");
					context.startActivity(intent);
				} else if (isPackageInstalled("com.android.camera", context)) {
					Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.camera");
					context.startActivity(intent);
				} else if (deviceCamera != null) {
					Intent intent = context.getPackageManager().getLaunchIntentForPackage(deviceCamera);
					context.startActivity(intent);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			} finally {
				unlockCirclePar = new RelativeLayout.LayoutParams((int)(new SharePrefs(context).getHWFromSP("width") * 0.27777),(int)(new SharePrefs(context).getHWFromSP("height") * 0.1626));
				unlockCirclePar.leftMargin = (int)(new SharePrefs(context).getHWFromSP("width") * 0.361);
				unlockCirclePar.topMargin = (int)(new SharePrefs(context).getHWFromSP("height") * 0.813);
				unlockCircle.setLayoutParams(unlockCirclePar);
			}
		}
	}

	/**
	 * Opens the detected gallery app, or nothing when none was detected, and always puts the
	 * circle back at rest.
	 */
	private void startGallery(Context context) {
		try {
			if (deviceGallery != null) {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(deviceGallery);
				context.startActivity(intent);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			unlockCirclePar = new RelativeLayout.LayoutParams((int)(new SharePrefs(context).getHWFromSP("width") * 0.27777),(int)(new SharePrefs(context).getHWFromSP("height") * 0.1626));
			unlockCirclePar.leftMargin = (int)(new SharePrefs(context).getHWFromSP("width") * 0.361);
			unlockCirclePar.topMargin = (int)(new SharePrefs(context).getHWFromSP("height") * 0.813);
			unlockCircle.setLayoutParams(unlockCirclePar);
		}
	}
	// animation helpers
	public static void fadeIn(View view) {
		// Attaches rather than starts the animation: a new animation starts on the view's next
		// drawn frame.
		Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation1.setInterpolator(new DecelerateInterpolator()); animation1.setDuration(1000);
		view.setAnimation(animation1); }
	/**
	 * Same as fadeIn in reverse, over 500 ms with an accelerating curve.
	 */
	public static void fadeOut(View view) {
		Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
		animation1.setInterpolator(new AccelerateInterpolator()); animation1.setDuration(500);
		view.setAnimation(animation1); }
	public void displayToast(final Context ctx, String forWhat, View v) {
		// toast marks the target already zoomed in: while the circle stays on that target (the one
		// zoomedView still names), each call only cancels it; a new target is zoomed in.
		if (toast != null && forWhat.equals(zoomedView)) {
			toast.cancel();
		} else {
			System.out.println("At " + forWhat);
			// Only three drop flags are touched here; ACTION_MOVE sets all seven right after this
			// call.
			if (forWhat.equals("unlock")) {
				inlockarea = true;
				inrewardarea = false;
				oncamera = false; }
			else if (forWhat.equals("rewards")) {
				inrewardarea = true;
				inlockarea = false;
				oncamera = false; }
			else if (forWhat.equals("cam")) {
				oncamera = true;
				inrewardarea = false;
				inlockarea = false; }
			else {
				inlockarea = false;
				inrewardarea = false;
				oncamera = false; }
			zoomIn(ctx, (ImageView) v, forWhat);
			toast = Toast.makeText(ctx, forWhat, Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Plays zoomin on the icon and, when it starts, sets the target's zoomed flag and swaps in its
	 * hover image; for cam and share it also closes the other group and opens the sub-buttons. The
	 * listener is set just after startAnimation and still sees the start, because the animation
	 * begins on the next draw.
	 */
	public static void zoomIn(final Context context, final ImageView view, final String from) {
		Animation anim_a = AnimationUtils.loadAnimation(context,R.anim.zoomin);
		view.startAnimation(anim_a);
		anim_a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation1) {
				if (from.equals("rewards")) {
					rewardZoomed = true;
					// New users see the unlock hover on the reward icon, since their first drop
					// there only unlocks.
					if (!(new SharePrefs(context).getFromSPBool("newUser"))) {
						try {
							view.setImageDrawable(Utils.readBitmap(R.drawable.doller_hover,context));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					} else {
						try {
							view.setImageDrawable(Utils.readBitmap(R.drawable.unlock_hover,context));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				} else if (from.equals("unlock")) {
					unlockZoomed = true;
					try {
						view.setImageDrawable(Utils.readBitmap(R.drawable.unlock_hover,context));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} else if (from.equals("cam")) {
					camZoomed = true;
					if (!(new SharePrefs(context).getFromSPBool("newUser"))) {
						try {
							view.setImageDrawable(Utils.readBitmap(R.drawable.camera_hover,context));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						// Only one sub-button group is open at a time: opening the camera group
						// closes the share group.
						if (shareEnabled) {
							zoomOut(context, rightShare, "share");
							collectAnimSub(shareFB, 0, (int) (new SharePrefs(context).getHWFromSP("width") * 0.092592), 0, (int) (new SharePrefs(context).getHWFromSP("height") * 0.07588), 300, "share");
							collectAnimSub(shareTwit, 0, -(int) (new SharePrefs(context).getHWFromSP("width") * 0.092592), 0, (int) (new SharePrefs(context).getHWFromSP("height") * 0.07588), 300, "share");
						}
						showViewsForCam(context,View.VISIBLE);
					}
				} else if (from.equals("share")) {
					shareZoomed = true;
					if (!(new SharePrefs(context).getFromSPBool("newUser"))) {
						view.setImageResource(R.drawable.share_hover);
						if (camEnabled) {
							zoomOut(context, leftCam, "cam");
							collectAnimSub(camCam, 0, (int) (new SharePrefs(context).getHWFromSP("width") * 0.092592), 0, (int) (new SharePrefs(context).getHWFromSP("height") * 0.07588), 300, "cam");
							collectAnimSub(camGal, 0, -(int) (new SharePrefs(context).getHWFromSP("width") * 0.092592), 0, (int) (new SharePrefs(context).getHWFromSP("height") * 0.07588), 300, "cam");
						}
						// Share sub-buttons open only when ads are stored, since a share drop
						// reads the current ad's iAdId.
						if ((new ArrayHelper(context).getArray("lockScreenAds").size() > 0)) {
							showViewsForShare(context, View.VISIBLE);
						}
					}
				} else if (from.equals("camcam")) {
					camcamZoomed = true;
					try {
						view.setImageDrawable(Utils.readBitmap(R.drawable.camera_hover,context));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} else if (from.equals("camgal")) {
					camgalZoomed = true;
					try {
						view.setImageDrawable(Utils.readBitmap(R.drawable.gallery_hover,context));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} else if (from.equals("sharefb")) {
					sharefbZoomed = true;
					try {
						view.setImageDrawable(Utils.readBitmap(R.drawable.fb_hover,context));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} else if (from.equals("sharetwit")) {
					sharetwitZoomed = true;
					try {
						view.setImageDrawable(Utils.readBitmap(R.drawable.twitter_hover,context));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation thisAnim) {
				try {
					view.clearAnimation();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Mirror of zoomIn: when zoomout starts it clears the target's zoomed flag and restores its
	 * normal image.
	 */
	public static void zoomOut(final Context context,final View view, final String which) {
				Animation anim_a = AnimationUtils.loadAnimation(context,R.anim.zoomout);
				// A null view gets no animation, so the listener below never runs and its zoomed
				// flag stays as it was.
				if (view != null)view.startAnimation(anim_a);
				anim_a.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation1) {
						if (which.equals("rewards")) {
							rewardZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.doller,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (which.equals("unlock")) {
							unlockZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.unlock,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (which.equals("cam")) {
							camZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.camera,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (which.equals("share")) {
							shareZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.share,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (which.equals("camcam")) {
							camcamZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.camera,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (which.equals("camgal")) {
							camgalZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.gallery,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (which.equals("sharefb")) {
							sharefbZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.fb1,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (which.equals("sharetwit")) {
							sharetwitZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.twitter1,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
					@Override
					public void onAnimationRepeat(Animation animation1) {
					}

					@Override
					public void onAnimationEnd(Animation thisAnim) {
						try {
							view.clearAnimation();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Absolute pixel translation with an anticipate-overshoot curve of tension 1.0: the view backs
	 * off a little, then passes the end before settling.
	 */
	public Animation fromAtoB(float fromXX, float fromYY, float toXX, float toYY, Animation.AnimationListener listener, int duration) {
		Animation anim = new TranslateAnimation(Animation.ABSOLUTE, fromXX, Animation.ABSOLUTE, toXX, Animation.ABSOLUTE, fromYY,
				Animation.ABSOLUTE, toYY);
		anim.setDuration(duration);
		anim.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
		if (listener != null) {
			anim.setAnimationListener(listener);
		}

		return anim; }
	/**
	 * Fades in while sliding from the (fromXX, fromYY) offset to (toXX, toYY), both relative to
	 * the view's laid-out place, with one duration for the whole set. The set is attached, not
	 * started, so it plays from the view's next drawn frame.
	 */
	public static void sprayAnim(View view, int fromXX, int toXX,int fromYY, int toYY, int duration, Context ctx) {
		AnimationSet set = new AnimationSet(true);
		Animation animation_set_0 = new AlphaAnimation(0.0f, 1.0f);
		animation_set_0.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		set.addAnimation(animation_set_0);
		Animation animation_set_1 = 
				new TranslateAnimation(fromXX, toXX, fromYY, toYY);
		set.addAnimation(animation_set_1);
		view.setAnimation(set);

	}
	/**
	 * Reverse of sprayAnim: fades out while sliding; callers pass a zero start and the spray's
	 * start offset as the end, so the icon returns toward the circle.
	 */
	public static void collectAnim(View view,int fromXX, int toXX,int fromYY, int toYY, int duration) {

		AnimationSet set = new AnimationSet(true);
		Animation animation_set_0 = new AlphaAnimation(1.0f, 0.0f);
		animation_set_0.setInterpolator(new AccelerateInterpolator());
		set.setDuration(duration);
		set.addAnimation(animation_set_0);
		Animation animation_set_1 = 
				new TranslateAnimation(fromXX, toXX, fromYY, toYY);
		set.addAnimation(animation_set_1);
		view.setAnimation(set);

	}
	/**
	 * Marks the group closed at once, so hit tests and zoomIn treat it as gone before the
	 * animation ends, then fades the button toward its parent icon and hides it when done. With a
	 * null view nothing is animated or hidden, but the flags are still cleared.
	 */
	public static void collectAnimSub(final View view,int fromXX, int toXX,int fromYY, int toYY, int duration, String which) {
		if (which.equals("cam")) {
			camEnabled = false;
			camcamZoomed = false;
			camgalZoomed = false;
		} else {
			shareEnabled = false;
			sharefbZoomed = false;
			sharetwitZoomed = false;
		}

		AnimationSet set = new AnimationSet(true);
		Animation animation_set_0 = new AlphaAnimation(1.0f, 0.0f);
		animation_set_0.setInterpolator(new AccelerateInterpolator());
		set.setDuration(duration);
		set.addAnimation(animation_set_0);
		Animation animation_set_1 = 
				new TranslateAnimation(fromXX, toXX, fromYY, toYY);
		set.addAnimation(animation_set_1);
		if (view != null)
			view.setAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation1) {
			}
			@Override
			public void onAnimationEnd(Animation thisAnim) {
				try{
					view.setVisibility(View.INVISIBLE);
					view.clearAnimation();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public static void showViewsForCam(Context ctx, int vis) {
			camEnabled = true;

		System.out.println("camCam: " + camCam);
			// Sub-buttons are created and added to _root on the first call, and again once _root
			// is a new lock screen's layout; _root must be set before that. Size for 1080x1920 is
			// 149x156 px, left 174.
			if (camCam == null || camCam.getParent() != _root) {
				camCam = new SingleShotImageView(ctx);
				
				camCamPar = new RelativeLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("width") * 0.1388),(int) (new SharePrefs(ctx).getHWFromSP("height") * 0.0813));
				camCamPar.leftMargin = (int) (new SharePrefs(ctx).getHWFromSP("width") * 0.162037);
				camCamPar.topMargin = (int) (new SharePrefs(ctx).getHWFromSP("height") * 0.5962);
				try {
					camCam.setImageDrawable(Utils.readBitmap(R.drawable.camera,ctx));
				} catch (IOException e) {
					e.printStackTrace();
				}
				_root.addView(camCam, camCamPar);
			}
			// vis is applied on every call. The spray starts the button 99 px right and 145 px
			// down, toward the camera icon, at 1080 × 1920, and slides it up into place.
			camCam.setVisibility(vis);
			sprayAnim(camCam,(int) (new SharePrefs(ctx).getHWFromSP("width") * 0.09259),0,(int) (new SharePrefs(ctx).getHWFromSP("height") * 0.07588),0,300, ctx);
			if (camGal == null || camGal.getParent() != _root) {
				camGal = new SingleShotImageView(ctx);
				camGalPar = new RelativeLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("width") * 0.1388),(int) (new SharePrefs(ctx).getHWFromSP("height") * 0.0813));
				camGalPar.leftMargin = (int) (new SharePrefs(ctx).getHWFromSP("width") * 0.37037);
				camGalPar.topMargin = (int) (new SharePrefs(ctx).getHWFromSP("height") * 0.5962);
				try {
					camGal.setImageDrawable(Utils.readBitmap(R.drawable.gallery,ctx));
				} catch (IOException e) {
					e.printStackTrace();
				}
				_root.addView(camGal, camGalPar);
			}
			camGal.setVisibility(vis);
			// The gallery button sprays from 99 px left instead, so both buttons fan out from
			// below.
			sprayAnim(camGal,-(int) (new SharePrefs(ctx).getHWFromSP("width") * 0.09259),0,(int) (new SharePrefs(ctx).getHWFromSP("height") * 0.07588),0,300, ctx);
	}

	/**
	 * Same pattern as showViewsForCam for the facebook and twitter buttons: 149 × 156 px at top
	 * 1144 and left 554 and 779 for 1080 × 1920, sprayed from ±99 px across and 145 px below.
	 */
	public static void showViewsForShare(Context ctx, int vis) {
			shareEnabled = true;
			if (shareFB == null || shareFB.getParent() != _root) {
				shareFB = new SingleShotImageView(ctx);
				shareFBPar = new RelativeLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("width") * 0.1388),(int) (new SharePrefs(ctx).getHWFromSP("height") * 0.0813));
				shareFBPar.leftMargin = (int) (new SharePrefs(ctx).getHWFromSP("width") * 0.51388);
				shareFBPar.topMargin = (int) (new SharePrefs(ctx).getHWFromSP("height") * 0.5962);
				try {
					shareFB.setImageDrawable(Utils.readBitmap(R.drawable.fb1,ctx));
				} catch (IOException e) {
					e.printStackTrace();
				}
				_root.addView(shareFB, shareFBPar);
			}
			shareFB.setVisibility(vis);
			sprayAnim(shareFB,(int) (new SharePrefs(ctx).getHWFromSP("width") * 0.09259),0,(int) (new SharePrefs(ctx).getHWFromSP("height") * 0.07588),0,300, ctx);
			if (shareTwit == null || shareTwit.getParent() != _root) {
				shareTwit = new SingleShotImageView(ctx);
				shareTwitPar = new RelativeLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("width") * 0.1388),(int) (new SharePrefs(ctx).getHWFromSP("height") * 0.0813));
				shareTwitPar.leftMargin = (int) (new SharePrefs(ctx).getHWFromSP("width") * 0.7222);
				shareTwitPar.topMargin = (int) (new SharePrefs(ctx).getHWFromSP("height") * 0.5962);
				try {
					shareTwit.setImageDrawable(Utils.readBitmap(R.drawable.twitter1,ctx));
				} catch (IOException e) {
					e.printStackTrace();
				}
				_root.addView(shareTwit, shareTwitPar);
			}
			shareTwit.setVisibility(vis);
			sprayAnim(shareTwit,-(int) (new SharePrefs(ctx).getHWFromSP("width") * 0.09259),0,(int) (new SharePrefs(ctx).getHWFromSP("height") * 0.07588),0,300, ctx);
	}

	/**
	 * Slides in from width pixels to the left over 400 ms, with no vertical movement.
	 */
	public static AnimationSet rollingAnim(int width) {
		AnimationSet animation_set = new AnimationSet(true);
		TranslateAnimation animation_1 =
				new TranslateAnimation(-width, 0, 0, 0);
		animation_1.setDuration(400);
		animation_set.addAnimation(animation_1);

		return animation_set;
	}

	/**
	 * Same check as isPackageInstalled, against this activity's package manager.
	 */
	private boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Runs when the circle is dropped on the reward target. With a current ad it reports the left
	 * swipe and carries out the ad's redemption; without one it asks for ads or restarts at
	 * SplashScreen. It then counts the display, calls MoveNext, stops the clock loop and requests
	 * feedback flags; any exception releases the home-button lock.
	 */
	public void taskInLeft(View v) {
		try{
			unlockHomeButton();

			String nearestCity = "unknown";
			if(!new SharePrefs(LockScreen.this).getFromSP("nearestCity").equals("")){
				nearestCity = new SharePrefs(LockScreen.this).getFromSP("nearestCity");
			}
			// A current ad exists when the stored list is non-empty and gallerySelection is a
			// valid index: with 3 ads, selection 2 qualifies and selection 3 does not.
			if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()>0 && new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))){
				//SWIPE TRACKING..
				if(new LormetroApi(LockScreen.this).getAddImgUrl("vcType", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")),"lock")!=null){
					

					Log.d("ADD TYPE LEFT: ",new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")+" URL::::: "+new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")))+"Add ID: " +new LormetroApi(LockScreen.this).getAddImgUrl("vcType", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")),"lock"));
					// Feedback ads post the left swipe with code 29 to the feedback location,
					// using dbLng, dbLat and iFeedbackId, and skip every redemption step.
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
								new LormetroApi(Constants.feedbackLocation, 29,new StringEntity(jobj.toString()), LockScreen.this,false).execute();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

					}else{
						try {
							if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()>0 && new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))){

								// A useralbum item only releases the lock and calls MoveNext; the
								// return skips the counter, the clock stop and the feedback
								// request at the end.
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

								// The swipe location, code 21, is posted only online and only for
								// items getAdOrFeed reports as ad.
								if(LormetroUtility.haveNetworkConnection(LockScreen.this) && LormetroApi.getAdOrFeed(LockScreen.this,Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("ad")){
									try {
										new LormetroApi(Constants.commUrl+"Swipelocation/", 21,new StringEntity(jobjr.toString()), LockScreen.this,false).execute();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}

								}

								System.out.println("ACTION IN LEFT SWIPE ARRAY: "+new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).toString());

								// Any redemption other than false first posts code 18 to the ad's
								// own Ads address, then acts by type.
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
										// call opens the dialler with the ad's vcUrl filled in;
										// nothing is dialled until the user confirms.
										Intent action = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")))));
										startActivity(action);
									}else if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("sms")){
										// sms opens a message to vcUrl with vcSmsText as its body.
										Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")))));
										smsIntent.putExtra("sms_body", LormetroApi.getAddDetail(LockScreen.this, "vcSmsText", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
										startActivity(smsIntent);
									}else if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("ussd")){
										// The code is encoded, so its '#' is dialled and not read as the start of a fragment.
										Intent action = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+Uri.encode(LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))))));
										startActivity(action);
									}else if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("spend")){
										Log.d("POSITION1111: ",new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"));
										// spend stores the reward id from vcUrl and sets
										// redirectReward before LormetroUIbuilder is started.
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
										// competition compares stored userPoints with the ad's
										// iNoOfImpressions as floats: 40 against 50 leaves
										// enoughPointsForcomptition false. A non-numeric value
										// throws, and the catch turns it into a plain unlock.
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
										// fbshare and twshare set their flag and shareContent from
										// vcUrl, then start LormetroUIbuilder the same way.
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
										// profile opens the profile screen once interests are
										// stored; otherwise it first requests the interests list
										// for the user's country and app version with code 1.
										if(!new SharePrefs(LockScreen.this).getFromSP("allInterests").equals(""))
										{
											LormetroUIbuilder.whereWeAre="profile";
											LormetroUIbuilder.redirectToProfile = true;
											Intent i = new Intent(LockScreen.this,LormetroUIbuilder.class);
											i.setAction(Intent.ACTION_MAIN);
											i.addCategory(Intent.CATEGORY_LAUNCHER);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											startActivity(i);
										}else{
											String operator = "=";
											String reqFilter = "[{\"property\":\""+URLEncoder.encode("vcCountry")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userCountry")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("iStatus")+"\",\"value\":\""+URLEncoder.encode("1")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcVersion")+"\",\"value\":\""+LormetroApplication.getAppVersion(LockScreen.this)+"\",\"operator\":\""+operator+"\"}]";
											Log.d("1Req: ",reqFilter);
											new LormetroApi(Constants.commUrl+"Interests/?filter="+URLEncoder.encode(reqFilter), 1, null, LockScreen.this, true).execute();
										}
									}else if(new ArrayHelper(LockScreen.this).getArray("redemptions").get(Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("playstore")){
										// playstore with an http address posts the ad's points for
										// today with code 8 and opens the address in a browser;
										// otherwise vcUrl is a package name, which is launched if
										// installed or looked up through a market URI.
										if(LormetroApi.getAddDetail(LockScreen.this, "vcUrl", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).contains("http")){
											JSONObject jobject2 = new JSONObject();
											try {
												jobject2.accumulate("iAdsId", LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
												jobject2.accumulate("iPoints", LormetroApi.getAddDetail(LockScreen.this, "iNoOfImpressions", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))));
												Date cDate = new Date();
												// The points day is written as yyyy-MM-dd in the
												// device's default time zone.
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
											// vcUrl is treated as a package name here; an app
											// without a launch intent throws on start and is
											// caught.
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
									// Redemption false: online, the ad's URL opens in
									// AdViewActivity along with its position and ad id.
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
				// Reached by every path above except the useralbum return.
				unlockHomeButton();
			}else{

				// No current ad while an update runs: a known user gets a code 35 impression with
				// a fixed iAdId, and SplashScreen restarts in a cleared task.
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
					Intent i = new Intent(LockScreen.this,
							SplashScreen.class);
					i.setAction(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					unlockHomeButton();
				}else{
					// Otherwise a known user online gets a fresh ad request with code 6; with no
					// userId the app restarts at SplashScreen.
					if(!new SharePrefs(LockScreen.this).getFromSP("userId").equals("")){
						String ts = "";
						if(new SharePrefs(LockScreen.this).getFromSP("lastUpdate")!=null && !new SharePrefs(LockScreen.this).getFromSP("lastUpdate").equals("")){
							ts = new SharePrefs(LockScreen.this).getFromSP("lastUpdate");
						}else{
							ts = LormetroUtility.getCurrentTimeStamp();
						}
						String reqFilter = "[{\"property\":\""+URLEncoder.encode("iInterestId")+"\",\"value\":["+new SharePrefs(LockScreen.this).getFromSP("intsSelected")+"]},{\"property\":\""+URLEncoder.encode("vcCountry")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userCountry")+"\"},{\"property\":\""+URLEncoder.encode("iStatus")+"\",\"value\":\""+URLEncoder.encode("1")+"\"},{\"property\":\""+URLEncoder.encode("vcGender")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userGender")+"\"},{\"property\":\""+URLEncoder.encode("iAgeLimit")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userAge")+"\"},{\"property\":\""+URLEncoder.encode("vcMake")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("make")+"\"},{\"property\":\""+URLEncoder.encode("vcModel")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("model")+"\"},{\"property\":\""+URLEncoder.encode("vcVersion")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("version")+"\"},{\"property\":\""+URLEncoder.encode("iUserId")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userId")+"\"},{\"property\":\""+URLEncoder.encode("width")+"\",\"value\":\""+LormetroUtility.getWidth(LockScreen.this)+"\"},{\"property\":\""+URLEncoder.encode("height")+"\",\"value\":\""+LormetroUtility.getHeight(LockScreen.this)+"\"},{\"property\":\""+URLEncoder.encode("vcNearestCity")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("nearestCity")+"\"},{\"property\":\""+URLEncoder.encode("vcTimeStamp")+"\",\"value\":\""+ts+"\"},{\"property\":\""+URLEncoder.encode("vcNetworkStatus")+"\",\"value\":\""+LormetroUtility.checkNetworkStatus(LockScreen.this)+"\"},{\"property\":\""+URLEncoder.encode("vcCarrier")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("opr")+"\"}]";
						Log.d("REQ FOR ADS IN SWIPE:____ ", reqFilter);
						if(!new SharePrefs(LockScreen.this).getFromSP("userId").equals("") && LormetroUtility.haveNetworkConnection(LockScreen.this)){
							new LormetroApi(Constants.commUrl+"ads/?filter="+URLEncoder.encode(reqFilter), 6, null, LockScreen.this, false, true,false,true,null).execute();
						}
					}else{
						Intent i = new Intent(LockScreen.this,
								SplashScreen.class);
						i.setAction(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_LAUNCHER);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						unlockHomeButton();
					}
				}}
			// Counted on every path except the useralbum return.
			displayTimesCount++;
			MoveNext();
			// Stops the clock loop; onCreate starts it again only when clockHandler is null, as it
			// is after this.
			if(clockHandler!=null){
				clockHandler.removeCallbacks(clockUpdater);
				clockHandler = null;
			}
			String ts = "";
			String operator = "=";
			if(new SharePrefs(LockScreen.this).getFromSP("lastUpdate")!=null && !new SharePrefs(LockScreen.this).getFromSP("lastUpdate").equals("")){
				ts = new SharePrefs(LockScreen.this).getFromSP("lastUpdate");
			}else{
				ts = LormetroUtility.getCurrentTimeStamp();
			}
			// This ad filter is only logged; the request sent below uses the feedback filter.
			String reqFilter = "[{\"property\":\""+URLEncoder.encode("iInterestId")+"\",\"value\":["+new SharePrefs(LockScreen.this).getFromSP("intsSelected")+"],\"operator\":\"in\"},{\"property\":\""+URLEncoder.encode("vcCountry")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userCountry")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("iStatus")+"\",\"value\":\""+URLEncoder.encode("1")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcGender")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userGender")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("iAgeLimit")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userAge")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcMake")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("make")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcModel")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("model")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcVersion")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSPKAlive("version")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("iUserId")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("userId")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("width")+"\",\"value\":\""+LormetroUtility.getWidth(LockScreen.this)+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("height")+"\",\"value\":\""+LormetroUtility.getHeight(LockScreen.this)+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcNearestCity")+"\",\"value\":\""+new SharePrefs(LockScreen.this).getFromSP("nearestCity")+"\",\"operator\":\""+operator+"\"},{\"property\":\""+URLEncoder.encode("vcTimeStamp")+"\",\"value\":\""+ts+"\",\"operator\":\""+operator+"\"}]";
			Log.d("Ads REQ:____ ", reqFilter);
			//REFRESH ALL FLAGS

			String fReq = "[{\"property\":\"" + URLEncoder.encode("vcTimeStamp")
					+ "\",\"value\":\"" + ts + "\",\"operator\":\""
					+ operator + "\"},{\"property\":\""
					+ URLEncoder.encode("iUserId") + "\",\"value\":\""
					+ new SharePrefs(LockScreen.this)
					.getFromSP("userId") + "\"}]";
			System.out.println("FlagREQ: "+Constants.commUrl+"feedback/?filter="+fReq);
			if (LormetroUtility.haveNetworkConnection(LockScreen.this)) {
				// Feedback flags, code 30, are requested only online and only while ads are
				// stored; offline a toast asks for a connection.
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

	
	/**
	 *
	 * taskInRight : Execute on right swipe
	 * * LormetroApi swiperight call
	 * * AdSelection call
	 */
	
	public void taskInRight(View v, String from) {
			
		try {
			
			// A swipe releases the home-button lock here and again near the end; a launch from the
			// slide passes slide and keeps it.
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
					if(LormetroApi.getAddImgUrl("vcType", Integer.parseInt( new SharePrefs(LockScreen.this).getFromSPS("gallerySelection") ), "lock" ) != null) {
						
						new LormetroApi(LockScreen.this);
						// Feedback ads post the right swipe with code 29, except useralbum items,
						// which report nothing.
						if(LormetroApi.getAddImgUrl("vcType", Integer.parseInt( new SharePrefs(LockScreen.this).getFromSPS("gallerySelection") ),"lock" ).equals("Feedback") ) {
						
							if( ! new ArrayHelper(LockScreen.this).getArray("redemptions").get( Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS( "gallerySelection") )).equals("useralbum") ) {
									
								jobj = new JSONObject();
									
								try {
									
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
											
											new LormetroApi(Constants.feedbackLocation, 29, new StringEntity(jobj.toString()), LockScreen.this,false).execute();
											
										} catch(UnsupportedEncodingException e) { e.printStackTrace(); }
									}
						
								}catch(Exception e) { }
							}
							
						} else {

							// Other ads post the swipe location, code 21, only when redemptions
							// exist, the item is not useralbum, the device is online and
							// getAdOrFeed says ad. No redemption is carried out on a right swipe.
							if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > 0
									&& new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()
									> Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection") )
									&& new ArrayHelper(LockScreen.this).getArray("redemptions").size() > 0 ) {

								if(! new ArrayHelper(LockScreen.this).getArray("redemptions").get( Integer.parseInt( new SharePrefs(LockScreen.this).getFromSPS( "gallerySelection") ) ).equals("useralbum") ) { 

										jobj = new JSONObject();
										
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
				// No current ad and no update running: ask for a fresh ad list, code 6, for a
				// known user who is online.
				if(new SharePrefs(LockScreen.this).getFromSP("lastUpdate") != null && !new SharePrefs(LockScreen.this).getFromSP("lastUpdate").equals("") )
					timeStampVal = new SharePrefs(LockScreen.this).getFromSP("lastUpdate");
				else
					timeStampVal = LormetroUtility.getCurrentTimeStamp();
				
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
				if( ! new SharePrefs(LockScreen.this).getFromSP("userId").equals("") && LormetroUtility.haveNetworkConnection(LockScreen.this) ) 
					new LormetroApi(Constants.commUrl + "ads/?filter=" + URLEncoder.encode(adsOnSwipe), 6, null , LockScreen.this, false, true, false, true, null ).execute();
				
			} else if( ! new SharePrefs(LockScreen.this).getFromSP("userId").equals("") ) {
				
				/*** Start of Impression call ***/	
				
				try {	
					
					// No current ad during an update: post a code 35 impression with a fixed iAdId
					// for a known user.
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
			
			// Counting and MoveNext run on every path, current ad or not.
			if( from.equals("swipe") ) unlockHomeButton();
			
			/* Display counter */
			displayTimesCount++;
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
			
			Log.d("FlagREQ: ", Constants.commUrl + "feedback/?filter=" + jsonArrayString);
			
			if(LormetroUtility.haveNetworkConnection(LockScreen.this)) {
					
				// Feedback flags, code 30, are requested only while there is a current ad; offline
				// a toast asks for a connection.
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
	
		// Only records the current ad's iAdId in addIdToShare, for a known user with a current ad;
		// nothing is sent.
		try
		{	
			if( !new SharePrefs(LockScreen.this).getFromSP("userId").equals("")
					&& new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > 0
					&& new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()
					> Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection") )) {
				addIdToShare = LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));
			}
		} catch(Exception e) { e.printStackTrace();  }
	}
	
	/**
	 * 24-hour clock with two-digit hour and minute, e.g. 09:05 or 21:40, in the default time zone.
	 */
	public static String getCurrentTime() {

		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		return time.format(new Date());
	}
	
	/**
	 * Full weekday, full month name and two-digit day in the default locale, joined as weekday,
	 * month and day. Never null, which clockUpdater's reschedule test relies on.
	 */
	public static String getDayAndMonth() {
		
		Calendar cal = Calendar.getInstance();
		
		SimpleDateFormat day = new SimpleDateFormat("EEEE");
		Date d = new Date();
		String dayOfTheWeek = day.format(d);
		
		// Four or more M letters select the full month name rather than an abbreviation.
		SimpleDateFormat month =  new SimpleDateFormat("MMMMMMMMM");
		String monthName = month.format(cal.getTime());
		
		SimpleDateFormat date = new SimpleDateFormat("dd");
		String dateToday = date.format(cal.getTime());
	
		return dayOfTheWeek + ", " + monthName + " " + dateToday;
		
	}
	
	/**
	 * Drops the sub-button references so a later showViewsForCam or showViewsForShare builds new
	 * ones, marks the lock inactive in SharePrefs and stops the clock loop this instance posted.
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
		
		new SharePrefs(LockScreen.this).putInSP("isLockActive", "no");	
		new SharePrefs(LockScreen.this).putInSP("isLockScreenOn", "false");
		
		LockscreenIntentReceiver.lockScreenShowing = false; 
		
		if( clockHandler != null ) {
			clockHandler.removeCallbacks(clockUpdater);
			clockHandler = null;
		}
    }
	
	/**
	 * Counts down the current ad's display budget: once displayTimesCount reaches
	 * iTimeToDisplayAd, the count restarts at 0 and incrementPosition is set. Example:
	 * iTimeToDisplayAd 3 and a count of 3 gives 0 and true; a count of 2 changes nothing. An
	 * ArrayIndexOutOfBoundsException resets the selection to 0 and, if ads are stored, checks
	 * again; other errors change nothing.
	 */
	public void MoveNext() {
		
		try {
				/***** Update Ads ****/
				if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size() > 0
						&& new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()
						> Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection") )  ) { 
				
					// A non-numeric iTimeToDisplayAd throws here and lands in the general catch.
					if(displayTimesCount >= Integer.parseInt( LormetroApi.getAddDetail(LockScreen.this, "iTimeToDisplayAd", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")))) ) {
						
						displayTimesCount = 0;
						// The clock handler is stopped only for an ad with a non-empty iAdId.
						// incrementPosition is set either way.
						if(LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))) != null ) {
					
							if( ! LormetroApi.getAddDetail(LockScreen.this, "iAdId", Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection"))).equals("") ) {
								
								if(clockHandler != null) {
									clockHandler.removeCallbacks(clockUpdater);
									clockHandler = null;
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
		
		// Opens the slide: sets slideOn, fades the menu icon and then hides it, fills the shared
		// maLayout with fresh content sized x by y and rolls it in from the left. The caller
		// attaches the returned view, so maLayout must be detached and empty first, as
		// pushLayoutDown leaves it.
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
		
		
		maLayout.setBackgroundColor(Color.parseColor("#10000000"));
	
		RelativeLayout.LayoutParams maLp = new RelativeLayout.LayoutParams(x, y); //x = width, y = height;
		maLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		maLayout.setLayoutParams(maLp);
		maLayout.addView(getMAContent());
		maLayout.startAnimation( rollingAnim(x) );
		maLayout.setFocusable(true);
		return maLayout;
	}
	
	/**
	 * Each call discards the old handler after removing any pending clockUpdater from it, then
	 * posts clockUpdater one second later on a new one, so clockHandler always names the handler
	 * holding the next tick.
	 */
	public void scheduleClockUpdate() {

		if(clockHandler != null) {

			clockHandler.removeCallbacks(clockUpdater);
			clockHandler = null;
			clockHandler = new Handler();
			clockHandler.postDelayed(clockUpdater, 1000);
		} 
		else 
		{
			clockHandler = new Handler();
			clockHandler.postDelayed(clockUpdater, 1000);
		}
	}

	/**
	 * Builds the slide column from top to bottom: a header with the close icon, the favourites
	 * list at 40% of the height, then add, download and rewards rows at 8.2% each, then the
	 * service list. It dims _root first; pushLayoutDown clears the dim when the slide closes
	 * outside a drag.
	 */
	public View getMAContent() {
		_root.setBackgroundColor(Color.parseColor("#50000000"));
		final LinearLayout ma_layout = new LinearLayout(this);
		ma_layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ma_layoutLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ma_layout.setLayoutParams(ma_layoutLp);

		RelativeLayout menulayout = new RelativeLayout(this);
		LinearLayout.LayoutParams menuLLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(this)
						.getHWFromSP("height") * 0.075));
		ma_layout.addView(menulayout, menuLLp);
		menulayout.setGravity(Gravity.CENTER_VERTICAL);
		menuImgInSlide = new ImageView(this);
		try {
			menuImgInSlide.setImageDrawable(Utils.readBitmap(
					R.drawable.menu_right, this));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		RelativeLayout.LayoutParams menuLp = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(this).getHWFromSP("width") * 0.09259),
				(int) (new SharePrefs(this).getHWFromSP("height") * 0.052));
		menuLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		menuImgInSlide.setLayoutParams(menuLp);
		menulayout.addView(menuImgInSlide);
		menulayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pushLayoutDown(slideWidth, 0, maLayout, LockScreen.this);

			}
		});
		LinearLayout Listlayout = new LinearLayout(this);
		LinearLayout.LayoutParams listLLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(this)
						.getHWFromSP("height") * 0.40));
		listSlide = new ListView(this);
		RelativeLayout.LayoutParams listLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		listSlide.setLayoutParams(listLp);
		ColorDrawable dividerColor = new ColorDrawable(
				Color.parseColor("#20ffffff"));
		listSlide.setDivider(dividerColor);
		listSlide.setDividerHeight(5);
		listSlide.setVerticalScrollBarEnabled(false);
		listSlide.setBackgroundColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= 13) {
			listSlide.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		listSlide.setCacheColorHint(0);
		// The favourites list gets an adapter only when packages are saved; otherwise it stays
		// empty until a picker tap sets one.
		if (new ArrayHelper(this).getArray("package").size() > 0) {
			listSlide.setAdapter(new slideListAdapter(this));
		}
		Listlayout.addView(listSlide);
		ma_layout.addView(Listlayout, listLLp);
		RelativeLayout addlayout = new RelativeLayout(this);
		addlayout.setBackgroundColor(Color.parseColor("#20000000"));
		RelativeLayout.LayoutParams addLLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(this)
						.getHWFromSP("height") * 0.082));
		// The shared row animation is given longer durations when more than four packages are
		// saved.
		if (new ArrayHelper(this).getArray("package").size() > 4) {
			in.setDuration(850);
		} else {
			in.setDuration(450);
		}
		addlayout.startAnimation(in);
		ma_layout.addView(addlayout, addLLp);
		View lineForAddTop = new View(this);
		final LinearLayout ListServlayout = new LinearLayout(this);
		ListServlayout.setBackgroundColor(Color.RED);
		LinearLayout.LayoutParams listservLLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listServSlide = new ListView(this);
		RelativeLayout.LayoutParams listservLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listservLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		listServSlide.setLayoutParams(listservLp);
		ColorDrawable servDividerColor = new ColorDrawable(
				Color.parseColor("#20ffffff"));
		listServSlide.setDivider(servDividerColor);
		listServSlide.setDividerHeight(5);
		listServSlide.setVerticalScrollBarEnabled(false);
		listServSlide.setBackgroundColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= 13) {
			listServSlide.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		listServSlide.setCacheColorHint(0);
		// The service list is filled from the saved slideListImg images, with slideListUrl giving
		// each row's link.
		if (new ArrayHelper(this).getArray("slideListImg").size() > 0) {
			listServSlide.setAdapter(new slideListServAdapter(this,
					R.anim.wave_like_scale));
		}
		ListServlayout.addView(listServSlide);
		if (new ArrayHelper(this).getArray("package").size() > 4) {
			in.setDuration(900);
		} else {
			in.setDuration(500);
		}
		RelativeLayout.LayoutParams topLineLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 5);
		topLineLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lineForAddTop.setBackgroundColor(Color.parseColor("#20ffffff"));
		addlayout.addView(lineForAddTop, topLineLp);
		ImageView addImgInSlide = new ImageView(this);
		try {
			addImgInSlide.setImageDrawable(Utils.readBitmap(R.drawable.pluss,
					this));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		RelativeLayout.LayoutParams addLp = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(this).getHWFromSP("width") * 0.1157),
				(int) (new SharePrefs(this).getHWFromSP("height") * 0.0651));
		addLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addImgInSlide.setLayoutParams(addLp);
		addlayout.addView(addImgInSlide);
		addlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The slide closes before the picker opens, with this activity as the picker's
				// context.
				pushLayoutDown(slideWidth, 0, maLayout, LockScreen.this);
				getAppListDialog(LockScreen.this);
			}
		});
		View lineForAddBot = new View(this);
		lineForAddBot.setBackgroundColor(Color.parseColor("#20ffffff"));
		RelativeLayout.LayoutParams botLineLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 5);
		botLineLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		RelativeLayout imgDwlayout = new RelativeLayout(this);
		imgDwlayout.setBackgroundColor(Color.parseColor("#20000000"));
		imgDwlayout.setId(333);
		RelativeLayout.LayoutParams dwLLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(this)
						.getHWFromSP("height") * 0.082));
		if (new ArrayHelper(this).getArray("package").size() > 4) {
			in.setDuration(950);
		} else {
			in.setDuration(550);
		}
		imgDwlayout.startAnimation(in);
		ma_layout.addView(imgDwlayout, dwLLp);
		View lineonDw = new View(this);
		RelativeLayout.LayoutParams lineonDwLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 5);
		lineonDw.setBackgroundColor(Color.parseColor("#20ffffff"));
		lineonDwLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imgDwlayout.addView(lineonDw, lineonDwLp);
		ImageView dwImgInSlide = new ImageView(this);
		try {
			dwImgInSlide.setImageDrawable(Utils.readBitmap(R.drawable.download,
					this));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		RelativeLayout.LayoutParams dwdLp = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(this).getHWFromSP("width") * 0.1157),
				(int) (new SharePrefs(this).getHWFromSP("height") * 0.0651));
		dwdLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		dwImgInSlide.setLayoutParams(dwdLp);
		imgDwlayout.addView(dwImgInSlide);
		imgDwlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LormetroUtility.haveNetworkConnection(LockScreen.this)) {
					pushLayoutDown(slideWidth, 0, maLayout, LockScreen.this);

					// Downloads the current ad's lock image with DownloadFileFromURL; with no
					// stored ads the slide still closes but nothing is fetched.
					if (new ArrayHelper(LockScreen.this).getArray(
							"lockScreenAds").size() > 0) {
						new DownloadFileFromURL(LockScreen.this)
								.execute(new LormetroApi(LockScreen.this)
										.getAddImgUrl("vcImage", Integer
												.parseInt(new SharePrefs(
														LockScreen.this)
														.getFromSPS("gallerySelection")),
												"lock"));
					}
				} else {
					LormetroUtility.showAlertGen(LockScreen.this,
							"Please check the network connection");
				}

			}

		});
		View lineOnRewards = new View(this);
		RelativeLayout.LayoutParams topRewLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 5);
		lineOnRewards.setBackgroundColor(Color.parseColor("#20ffffff"));
		topRewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		RelativeLayout imgRewardlayout = new RelativeLayout(this);
		imgRewardlayout.setBackgroundColor(Color.parseColor("#20000000"));
		imgRewardlayout.setId(444);
		RelativeLayout.LayoutParams reLLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (new SharePrefs(this)
						.getHWFromSP("height") * 0.082));
		if (new ArrayHelper(this).getArray("package").size() > 4) {
			in.setDuration(1000);
		} else {
			in.setDuration(600);
		}
		imgRewardlayout.startAnimation(in);
		ma_layout.addView(imgRewardlayout, reLLp);
		imgRewardlayout.addView(lineOnRewards, topRewLp);
		ImageView rewardInSlide = new ImageView(this);
		try {
			rewardInSlide.setImageDrawable(Utils.readBitmap(R.drawable.doller,
					this));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		RelativeLayout.LayoutParams rewLp = new RelativeLayout.LayoutParams(
				(int) (new SharePrefs(this).getHWFromSP("width") * 0.1157),
				(int) (new SharePrefs(this).getHWFromSP("height") * 0.0651));
		rewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rewardInSlide.setLayoutParams(rewLp);
		imgRewardlayout.addView(rewardInSlide);
		imgRewardlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pushLayoutDown(slideWidth, 0, maLayout, LockScreen.this);
				// The flag is set before the activity starts, so LormetroUIbuilder can read it
				// when it opens.
				LormetroUIbuilder.redirectToTom = true;
				final Intent i = new Intent(LockScreen.this, LormetroUIbuilder.class);
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				LockScreen.this.startActivity(i);

			}
		});
		ListServlayout.startAnimation(in);

		ma_layout.addView(ListServlayout, listservLLp);
		return ma_layout;
	}

	// Advances the gallery position; once past the last ad it wraps to 0
	// and requests a fresh ad list from the server.
	public static void positionIncrement(Context context) {

		// Advances the stored gallerySelection by one and wraps it to 0 past the last stored ad.
		int i = Integer.parseInt(new SharePrefs(context)
				.getFromSPS("gallerySelection"));
		++i;
		Log.d("GALLERY POSITION:::::::::: ", String.valueOf(i));
		new SharePrefs(context).putInSPS("gallerySelection", (String.valueOf(i)));
		// Example: with 5 ads, selection 2 becomes 3; selection 4 becomes 5, past the last index
		// 4, so it is reset to 0 and a new ad list is requested.
		if (Integer.parseInt(new SharePrefs(context)
				.getFromSPS("gallerySelection")) > new ArrayHelper(
				context).getArray("lockScreenAds").size() - 1) {

			new SharePrefs(context).putInSPS("gallerySelection", "0");

			String timeStamp = "";

			if (new SharePrefs(context).getFromSP("lastUpdate") != null
					&& !new SharePrefs(context).getFromSP("lastUpdate")
							.equals("")) {
				timeStamp = new SharePrefs(context).getFromSP("lastUpdate");

			} else {
				timeStamp = LormetroUtility.getCurrentTimeStamp();
			}

			String adsFilter = "[{\"property\":\""
					+ URLEncoder.encode("iInterestId")
					+ "\",\"value\":["
					+ new SharePrefs(context).getFromSP("intsSelected")
					+ "]},{\"property\":\""
					+ URLEncoder.encode("vcCountry")
					+ "\",\"value\":\""
					+ new SharePrefs(context).getFromSP("userCountry")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("iStatus")
					+ "\",\"value\":\""
					+ URLEncoder.encode("1")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcGender")
					+ "\",\"value\":\""
					+ new SharePrefs(context).getFromSP("userGender")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("iAgeLimit")
					+ "\",\"value\":\""
					+ new SharePrefs(context).getFromSP("userAge")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcMake")
					+ "\",\"value\":\""
					+ new SharePrefs(context)
							.getFromSPKAlive("make")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcModel")
					+ "\",\"value\":\""
					+ new SharePrefs(context)
							.getFromSPKAlive("model")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcVersion")
					+ "\",\"value\":\""
					+ new SharePrefs(context)
							.getFromSPKAlive("version")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("iUserId")
					+ "\",\"value\":\""
					+ new SharePrefs(context).getFromSP("userId")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("width")
					+ "\",\"value\":\""
					+ LormetroUtility.getWidth(context)
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("height")
					+ "\",\"value\":\""
					+ LormetroUtility.getHeight(context)
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcNearestCity")
					+ "\",\"value\":\""
					+ new SharePrefs(context).getFromSP("nearestCity")
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcTimeStamp")
					+ "\",\"value\":\""
					+ timeStamp
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcNetworkStatus")
					+ "\",\"value\":\""
					+ LormetroUtility.checkNetworkStatus(context)
					+ "\"},{\"property\":\""
					+ URLEncoder.encode("vcCarrier")
					+ "\",\"value\":\""
					+ new SharePrefs(context)
							.getFromSPKAlive("opr") + "\"}]";

			Log.d("REQ FOR ADS WHEN SWIPE:____ ", adsFilter);

			if (LormetroUtility.haveNetworkConnection(context)) {
				// isUpdateInProgress is set only when the request is sent, so offline the stored
				// list simply starts over.
				isUpdateInProgress = true;
				new LormetroApi(Constants.commUrl + "ads/?filter="
						+ URLEncoder.encode(adsFilter), 6, null, context, false,
						true, false, true, null).execute();
			}
		}

	}

	/**
	 * Closes the slide: rolls maLayout2 x pixels to the left over 400 ms, the reverse of
	 * rollingAnim, and when the animation ends empties it, detaches it from lockLayout, clears
	 * slideOn and shows the menu icon again. Callers pass the shared maLayout.
	 */
	public void pushLayoutDown(int x, int y, final LinearLayout maLayout2,
			Context ctx) {
		if (!lockButtonOn) {
			_root.setBackgroundColor(Color.TRANSPARENT);
		}
		if (new ArrayHelper(ctx).getArray("slideListImg").size() > 0) {
			new slideListServAdapter(ctx, R.anim.wave_like_scale_back)
					.notifyDataSetChanged();
		}
		TranslateAnimation ta = new TranslateAnimation(0.0f, -x, 0.0f, 0.0f);
		ta.setDuration(400);
		maLayout2.startAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				AnimationUtils.loadAnimation(LockScreen.this,
						android.R.anim.fade_in).setDuration(800);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Emptying before detaching lets getSlide refill the same container next time.
				maLayout2.removeAllViews();
				lockLayout.removeView(maLayout2);
				slideOn = false;
				menuImg.setVisibility(View.VISIBLE);

			}
		});

	}

	/**
	 * Deletes files in the private "thumbtomads" directory, where DownloadImagesService saves them,
	 * whose names are in "alreadydownloaded" but not in "selectedIntUrl", and drops those names from
	 * the stored "alreadydownloaded". A file that fails to delete is skipped and its index is not
	 * recorded.
	 */
	void DeleteDownloadedImages() {
		ArrayList<Integer> deletedIndexes = new ArrayList<Integer>();
		deletedIndexes.clear();
		// The stored lists are re-read on every step; the recorded indexes stay valid because
		// nothing is saved until the loop ends. Example: downloaded a, b, c with b selected
		// deletes a and c, records 0 and 2, and saves just b.
		for (int j = 0; j < new ArrayHelper(this).getArray("alreadydownloaded")
				.size(); j++) {
			if (!new ArrayHelper(this).getArray("selectedIntUrl").contains(
					new ArrayHelper(this).getArray("alreadydownloaded").get(j))) {
				File deldirthumb = this.getDir("thumbtomads", Context.MODE_PRIVATE);
				File fileWithinMyDirthumb = new File(deldirthumb,
						new ArrayHelper(this).getArray(
								"alreadydownloaded").get(j));
				Boolean deleted = fileWithinMyDirthumb.delete();

				if (deleted) {
					Log.e("is file deleted",
							deleted
									+ "     "
									+ new ArrayHelper(this).getArray(
											"alreadydownloaded").get(j));
					deletedIndexes.add(j);
				}
			}
		}

		ArrayList<String> downloaded = new ArrayHelper(this).getArray("alreadydownloaded");
		for (int i = 0; i < deletedIndexes.size(); i++) {
			Log.e("remove from array",
					""
							+ new ArrayHelper(this).getArray(
									"alreadydownloaded").get(deletedIndexes.get(i)));
			// remove(Object) drops the first entry equal to the name at the recorded index.
			downloaded.remove(new ArrayHelper(this).getArray("alreadydownloaded").get(deletedIndexes.get(i)));
		}
		new ArrayHelper(this).saveArray("alreadydownloaded", downloaded);
	}


    /**
     * Loads the app list off the UI thread, then on the UI thread either fills the picker when
     * linear is set or, with no picker, records the camera and gallery packages.
     */
    public class loadListTask extends AsyncTask {
        Context context;

        public loadListTask(Context cont) {
            context = cont;
        }

        @Override
        protected Object doInBackground(Object... params) {
            loadApps(context);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // An empty app list leaves both the picker and the detection untouched.
            if (apps.size() > 0) {
                if (linear != null) {
                    // Rows are added in the launcher query's order.
                    for (int i = 0; i < apps.size(); i++) {
                        linear.addView(getAppsView(i, context));
                    }

                    // Trailing spacer below the last app row
                    ViewGroup.LayoutParams params = null;
                    TextView spacer = new TextView(context);
                    // The spacer, e.g. 192 px at a stored height of 1920, lets the last row scroll
                    // out from under the DONE button that overlaps the bottom of the list.
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(context).getHWFromSP("height") * 0.1));
                    spacer.setLayoutParams(params);
                    LormetroUtility.drawAnim(spacer);
                    linear.addView(spacer);
                    if (d != null)
                        d.setTitle("Select your favourite applications");
                } else {
                    // No list to fill: just detect the device's camera and gallery apps
                    for (int i = 0; i < apps.size(); i++) {
                        // A substring match on the package name; when several match, the last in
                        // list order wins.
                        if (apps.get(i).name.toString().contains("camera")) {
                            deviceCamera = apps.get(i).name.toString();
                            System.out.println("Device Camera: " + deviceCamera + " Label: " + apps.get(i).label.toString());
                        }
                        if (apps.get(i).name.toString().contains("gallery")) {
                            deviceGallery = apps.get(i).name.toString();
                            System.out.println("Device Gallery: " + deviceGallery);
                        }
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Side bar favourites: one icon row per saved package, re-read from ArrayHelper on every call,
     * so saving a new list and setting a new adapter is enough to refresh it.
     */
    public class slideListAdapter extends BaseAdapter {

        Context context;

        public slideListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return new ArrayHelper(context).getArray("package").size();
        }

        @Override
        public Object getItem(int position) {
            return new ArrayHelper(context).getArray("package").get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(context).getHWFromSP("height") * 0.082)));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            ImageView img = new ImageView(context);
            img.setLayoutParams(new AbsListView.LayoutParams((int) (new SharePrefs(context).getHWFromSP("width") * 0.1157), (int) (new SharePrefs(context).getHWFromSP("height") * 0.0651)));

            Drawable ic = null;
            try {
                // A package that is no longer installed has no icon; its row shows blank but stays
                // tappable.
                ic = context.getPackageManager().getApplicationIcon(new ArrayHelper(context).getArray("package").get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            img.setImageDrawable(ic);
            layout.addView(img);
            if (new ArrayHelper(context).getArray("label").size() > 0) {
                slideAppLabel = new ArrayHelper(context).getArray("label");
                slideAppPackage = new ArrayHelper(context).getArray("package");
            } else {
                slideAppLabel = new ArrayList<>();
                slideAppPackage = new ArrayList<>();
            }
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // Set before launching so the next onResume rebuilds the lock layout; it
                        // stays set even if the launch throws.
                        slideItemClicked = true;
                        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(new ArrayHelper(context).getArray("package").get(position)));
                        if (!new SharePrefs(context).getFromSPBool("newUser"))
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    // Returning users also get the right-swipe reporting, passed
                                    // slide so the home-button lock is not released from there.
                                    taskInRight(unlockCircle, "slide");
                                }
                            });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Stagger the entry animation by row position
            Animation popup = AnimationUtils.loadAnimation(context, R.anim.wave_like_scale);
            // Entry duration grows 100 ms a row from 200 ms, so row 4 takes 600 ms; from row 7 it
            // starts over, so row 7 takes 300 ms.
            if (position == 0) {
                popup.setDuration(200);
            } else if (position == 1) {
                popup.setDuration(300);
            } else {
                if (position >= 7)
                    popup.setDuration((position - 6) * 100 + 200);
                else
                    popup.setDuration(position * 100 + 200);
            }
            layout.startAnimation(popup);
            return layout;
        }
    }

    /**
     * Service links: one image row per saved slideListImg entry, loaded by FAImageLoader; a tap
     * opens the slideListUrl entry at the same index, and anim is the entry animation resource.
     */
    public class slideListServAdapter extends BaseAdapter {

        Context context;
        int anim;

        public slideListServAdapter(Context context, int anim) {
            this.context = context;
            this.anim = anim;
        }

        @Override
        public int getCount() {
            return new ArrayHelper(context).getArray("slideListImg").size();
        }

        @Override
        public Object getItem(int arg0) {
            return new ArrayHelper(context).getArray("slideListImg").get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }


        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(context).getHWFromSP("height") * 0.082)));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            ImageView img = new ImageView(context);
            img.setLayoutParams(new AbsListView.LayoutParams((int) (new SharePrefs(context).getHWFromSP("width") * 0.1157), (int) (new SharePrefs(context).getHWFromSP("height") * 0.0651)));
            FAImageLoader loader = new FAImageLoader(context);
            loader.displayImage(new ArrayHelper(context).getArray("slideListImg").get(position), img, 1);
            layout.addView(img);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // A missing URL or no app to view it throws and is caught, so nothing
                        // opens.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(new ArrayHelper(context).getArray("slideListUrl").get(position)));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Animation popup = AnimationUtils.loadAnimation(context, anim);
            // Durations run 400 ms, 500 ms, then 300 ms per position: row 2 takes 600 ms and row 5
            // takes 1500 ms.
            if (position == 0) {
                popup.setDuration(400);
            } else if (position == 1) {
                popup.setDuration(500);
            } else {
                popup.setDuration(position * 300);
            }
            layout.startAnimation(popup);
            return layout;
        }
    }

}
