package com.lormetro.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.caverock.androidsvg.SVGImageView;
import com.lormetro.R;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.SingleShotImageView;
import com.lormetro.utils.LormetroUtility;
import com.lormetro.utils.Utils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LockScreen extends Activity implements LockscreenUtils.OnLockStatusChangedListener, View.OnTouchListener
{

	public static SharedPreferences lTwitterPreferences;

	private LockscreenUtils mLockscreenUtils;
	public static String rewardIdToBeRedirected = null;

	public static AQuery aq;

	TelephonyManager mTelephonyManager;

	private Button btnUnlock;

	private static List<AppDetail> apps;
	static Dialog d;
	static String deviceCamera;
	static String deviceGallery;
	private static ListView listServSlide;
	private static ListView listSlide;
	static LinearLayout maLayout;

	public static SingleShotImageView img;

	public static ImageView unlockCircle;
	public static RelativeLayout.LayoutParams unlockCirclePar;

	int fromDeltaX;
	int fromDeltaY;
	int rewDeltaX;
	int rewDeltaY;

	int home_x;
	int home_y;
	int app_x;
	int app_y;
	private int _xDelta;
	private int _yDelta;
	View tempView;
	public static SingleShotImageView camCam;
	public static RelativeLayout.LayoutParams camCamPar;
	public static SingleShotImageView camGal;
	public static RelativeLayout.LayoutParams camGalPar;
	public static SingleShotImageView shareFB;
	public static RelativeLayout.LayoutParams shareFBPar;
	public static SingleShotImageView shareTwit;
	public static RelativeLayout.LayoutParams shareTwitPar;
	public static RelativeLayout.LayoutParams dayPar;
	public static RelativeLayout.LayoutParams timePar;

	public static RelativeLayout.LayoutParams transPar;

	public static SVGImageView leftCircle;
	public static SVGImageView rightCircle;
	public static RelativeLayout menulayout;
	public static ViewGroup _root;
	public static RelativeLayout transLayout;
	private static LinearLayout linear;

	public static TextView time;
	public static TextView monthAndDay;
	public static ViewGroup lockLayout;
	public static ArrayList<String> slideAppLabel = new ArrayList<String>();

	private PackageManager manager;
	public static ArrayList<String> slideAppPackage = new ArrayList<String>();
	ArrayList<String> defaultApps = new ArrayList<String>();

	RelativeLayout.LayoutParams logoPar;
	public static Boolean screenOff =false;
	public static int displayTimesCount=0;
	public static Handler handler1=null;

	public static int flag=0;
	public static String addIdToShare=null;
	static int toastCount=0;

	static String zoomedView="";
	public static ImageView leftReward;
	RelativeLayout.LayoutParams leftRewardPar;

	public static ImageView leftCam;
	RelativeLayout.LayoutParams leftCamPar;
	public static ImageView rightUnlcok;
	RelativeLayout.LayoutParams rightUnlcokPar;
	public static ImageView rightShare;
	RelativeLayout.LayoutParams rightSharePar;

	public static Boolean camEnabled=false;
	public static Boolean shareEnabled=false;
	static boolean rewardZoomed=false;
	static boolean unlockZoomed=false;
	static boolean camZoomed=false;
	static boolean shareZoomed=false;
	static boolean camcamZoomed=false;
	static boolean camgalZoomed=false;
	static boolean sharefbZoomed=false;
	static boolean sharetwitZoomed=false;

	static boolean lockButtonOn=false;
	static boolean slideOn=false;
	static boolean slideItemClicked=false;

	RelativeLayout.LayoutParams thumbPar;

	ImageView thumb;
	public static String rewardIdtoberedirected="";

	public static Boolean comptition=false;
	public static Boolean enoughPointsForcomptition=false;
	public static Boolean redirectReward=false;
	public static Boolean incrementPosition=false;
	ImageView menuImg;
	ImageView menuImgInSlide;
	public static Boolean fbAdShare=false;
	public static Boolean twitterAdShare=false;
	public static String shareContent="";
	Toast toast;
	public static Boolean noAdsToDispaly=false;
	public static Boolean isUpdateInProgress=false;
	public static boolean twitterShare=false;

	public static int slideWidth;

	public static float scale;

	public static Typeface md;

	public  class AppDetail {
		CharSequence label;
		CharSequence name;
		Drawable icon;
	}
	public  Runnable runnable = new Runnable() {
		    @Override
		    public void run() {
		    	// Refreshes the clock and date labels only once both strings and both views exist.
		    	// It reschedules itself only while a date is available.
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
				postDelayedScrollNext();
			}

		       }
		  };

	  @Override
	public void onAttachedToWindow()
	{
	    // Setting the keyguard-dialog window type and these flags lets this activity show above
	    // the system lock screen. It is done here, before super, so the window carries them as it
	    // attaches.
	    getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
	    getWindow().addFlags(
	        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
	                  | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
	                 );

	    super.onAttachedToWindow();
	}
    Animation in;
    public boolean inlockarea=false;
    public boolean inlogoarea=false;
    public boolean oncamera=false;
    public boolean oncamera2=false;
    public boolean oncamgal=false;
    public boolean onfbshare=false;
    public boolean ontwitshare=false;

    /**
     * Tracks call state for LockscreenService.callRunning. A ringing call also releases the
     * home-button lock so the call can be answered.
     */
    private class StateListener extends PhoneStateListener{
		  @Override
		  public void onCallStateChanged(int state, String incomingNumber) {

		    super.onCallStateChanged(state, incomingNumber);

		     switch(state){
		      case TelephonyManager.CALL_STATE_IDLE:
		    	  LockscreenService.callRunning=false; 
		        break;
		      case TelephonyManager.CALL_STATE_RINGING:
		    	  unlockHomeButton();
		    	  LockscreenService.callRunning=true;  
		        break;
		      case TelephonyManager.CALL_STATE_OFFHOOK:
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

		Log.e("LockScreen", "LockScreen ON CREATE CALLED.");
		  // Marks the lock as active before any layout work, so the flag is set even if a later
		  // step throws.
		  new SharePrefs(LockScreen.this).putInSP("isLockActive", "yes");

	    in= AnimationUtils.loadAnimation(this,R.anim.wave_like_scale);

	    mLockscreenUtils = new LockscreenUtils();
	    md = Typeface.createFromAsset(getAssets(),"helveticaneue-light-webfont.ttf");

	    defaultApps.clear();
	    defaultApps.add("com.facebook.katana");
	    defaultApps.add("com.whatsapp");
	    defaultApps.add("com.sec.android.app.sbrowser");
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
	    	slideAppPackage.clear();
			for (int i=0;i<defaultApps.size();i++)
			{

				if(isPackageInstalled(defaultApps.get(i),LockScreen.this))
						slideAppPackage.add(defaultApps.get(i));

			  }

	    	new ArrayHelper(LockScreen.this).saveArray("package", slideAppPackage);
			new SharePrefs(LockScreen.this).putInSPBool("defaultAppsShown", true);

		}

	    LormetroApi.slideListImg.clear();
	    LormetroApi.slideListUrl.clear();

	    // Call-state callbacks start here, before the service starts, so a call already ringing
	    // can unlock.
	    StateListener phoneStateListener = new StateListener();
	    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 

	    telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);

	    new SharePrefs(LockScreen.this).putInSP("isLockScreenOn", "true");
    	TelephonyManager systemService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    // Density is cached statically for use outside this activity.
	    scale = this.getResources().getDisplayMetrics().density;

	    int resId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    Point size=new Point();
		WindowManager windowManager = this.getWindowManager();
		  DisplayMetrics dm = this.getResources().getDisplayMetrics();

		// measure the screen once and cache it
		if(new SharePrefs(LockScreen.this).getHWFromSP("width")==0 && new SharePrefs(LockScreen.this).getHWFromSP("height")==0 )
			{

			Display display = windowManager.getDefaultDisplay();
			try{
				// getRealSize includes system bars. Platforms older than API 17 lack it and throw
				// NoSuchMethodError, which falls through to getMetrics below.
				display.getRealSize(size);

				if(resId>0)
				{
					new SharePrefs(LockScreen.this).putHW("height",dm.heightPixels);

   // The stored height excludes the status bar, e.g. 1920 - 72 = 1848.
   int temp=new SharePrefs(LockScreen.this).getHWFromSP("height")-this.getResources().getDimensionPixelSize(resId);

				new SharePrefs(LockScreen.this).putHW("height",temp);

				new SharePrefs(LockScreen.this).putHW("statusbarHeight",this.getResources().getDimensionPixelSize(resId));

				}

				else
				new SharePrefs(LockScreen.this).putHW("height",size.y);

				new SharePrefs(LockScreen.this).putHW("width", size.x);
			}

				catch (NoSuchMethodError e) {
					e.printStackTrace();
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
		// Slide width is about 13.9% of screen width, e.g. 1080 * 0.1388 = 149 px.
		slideWidth=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.1388);

	     mTelephonyManager = 
	              (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    _root=new RelativeLayout(this);
	    _root.setBackgroundColor(Color.BLACK);
	    RelativeLayout.LayoutParams mainLayoutPar=new RelativeLayout.LayoutParams(-1, -1);
	    _root.setLayoutParams(mainLayoutPar);

		lockLayout=new RelativeLayout(this);
		RelativeLayout.LayoutParams lockLParams=new RelativeLayout.LayoutParams(-1, -1);

		lockLayout.setLayoutParams(lockLParams);

		lockLayout.setBackgroundColor(Color.TRANSPARENT);

		Log.d("TIME: ", time+" TIMEPAR: "+timePar+"NewUser: "+new SharePrefs(LockScreen.this).getFromSPBool("newUser"));
		try{
		// A missing or non-numeric "gallerySelection" throws here and the background is skipped.
		// Index 0 keeps the image behind all other children.
		lockLayout.addView((View)(LockScreen.getGalleryImage(LockScreen.this, Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")))),0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		lockLayout.addView(_root);

		_root.setBackgroundColor(Color.TRANSPARENT);
		lockLayout.addView(time,timePar);
		lockLayout.addView(monthAndDay,dayPar);

		// handler1 is static, so only the first onCreate starts the clock loop. Later recreations
		// reuse it rather than stacking more loops.
		if(handler1==null)
		{
			handler1=new Handler();
			postDelayedScrollNext();
		}
		transLayout=new RelativeLayout(this);
		transLayout.setId(6556);
		transLayout.setBackgroundColor(Color.TRANSPARENT);
		// The touch area covers 87% of the height, e.g. 0.87 * 1920 = 1670 px. Its negative left
		// margin of slideWidth pushes it partly off-screen.
		transPar=new RelativeLayout.LayoutParams(-1, (int)(0.87*new SharePrefs(LockScreen.this).getHWFromSP("height")));
		transPar.setMargins(-slideWidth, 0, (int) (0.15*new SharePrefs(LockScreen.this).getHWFromSP("width")), 0);
		transPar.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		maLayout=new LinearLayout(this);
		_root.addView(transLayout,transPar);

		// Swiping on this area is enabled only when at least one ad is stored.
		if(new ArrayHelper(LockScreen.this).getArray("lockScreenAds").size()>0)
		transLayout.setOnTouchListener(this);
		menulayout=new RelativeLayout(LockScreen.this);
	    // Menu hit area is a fifth of the width and 7.5% of the height, e.g. 216 x 144 on 1080 x
	    // 1920.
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
				if(lockLayout.getChildCount()>4)
				{
					pushLayoutDown(slideWidth, 0, maLayout, LockScreen.this);

				}
				else
				lockLayout.addView(getSlide(slideWidth,new SharePrefs(LockScreen.this).getHWFromSP("height")));

			}
		});

		unlockCircle=new ImageView(this);
		unlockCircle.setId(5665);
		// 27.8% wide starting at 36.1% centres the circle horizontally, e.g. 389 + 299 ≈ 688,
		// about 150 px either side of centre on 1080.
		unlockCirclePar=new RelativeLayout.LayoutParams((int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.27777), (int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.1626));
		unlockCirclePar.leftMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.361);
		unlockCirclePar.topMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.813);
		try {
			unlockCircle.setImageDrawable(Utils.readBitmap(R.drawable.selectcircle,LockScreen.this));
		} catch (IOException e) {

			e.printStackTrace();
		}	
		_root.addView(unlockCircle,unlockCirclePar);
		unlockCircle.setOnTouchListener(this);

		thumb=new ImageView(LockScreen.this);
		// 0.4537 + 0.09259 / 2 ≈ 0.5, so the thumb icon sits centred inside the unlock circle.
		thumbPar=new RelativeLayout.LayoutParams((int)(new SharePrefs(LockScreen.this).getHWFromSP("width")*0.09259), (int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.0542));
		thumbPar.leftMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.4537);
		thumbPar.topMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.8672);
		thumb.setImageResource(R.drawable.myads);
		_root.addView(thumb,thumbPar);

		// Distance from the circle's top-left corner to the bottom-right screen edge, e.g. 1080 -
		// 389 = 691 px.
		fromDeltaX=new SharePrefs(LockScreen.this).getHWFromSP("width")-unlockCirclePar.leftMargin;
		fromDeltaY=new SharePrefs(LockScreen.this).getHWFromSP("height")-unlockCirclePar.topMargin;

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
		// The four target icons start hidden and are shown only during a drag.
		leftReward.setVisibility(View.INVISIBLE);

		// The same edge distances measured from the reward icon.
		rewDeltaX=new SharePrefs(LockScreen.this).getHWFromSP("width")-leftRewardPar.leftMargin;
		rewDeltaY=new SharePrefs(LockScreen.this).getHWFromSP("height")-leftRewardPar.topMargin;

		rightUnlcok=new ImageView(this);
		rightUnlcokPar=new RelativeLayout.LayoutParams((int)(new SharePrefs(LockScreen.this).getHWFromSP("width")*0.13888),(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.0781));
		rightUnlcokPar.rightMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.1157);
		// Mirrors leftReward: 0.74537 + 0.13888 ≈ 0.8843 = 1 - 0.1157, so both icons sit equally
		// far from their edges.
		rightUnlcokPar.leftMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.74537);
		rightUnlcokPar.topMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.8672);
		try {
			rightUnlcok.setImageDrawable(Utils.readBitmap(R.drawable.unlock,LockScreen.this));
		} catch (IOException e) {

			e.printStackTrace();
		}	
		_root.addView(rightUnlcok,rightUnlcokPar);
		rightUnlcok.setVisibility(View.INVISIBLE);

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
		// Mirrors leftCam: 0.60648 + 0.13888 ≈ 0.7454 = 1 - 0.25463.
		rightSharePar.leftMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("width")*0.60648);
		rightSharePar.topMargin=(int) (new SharePrefs(LockScreen.this).getHWFromSP("height")*0.7046);
		try {
			rightShare.setImageDrawable(Utils.readBitmap(R.drawable.share,LockScreen.this));
		} catch (IOException e) {

			e.printStackTrace();
		}	
		_root.addView(rightShare,rightSharePar);
		rightShare.setVisibility(View.INVISIBLE);

		// The content view is set only after every child is attached to lockLayout.
		setContentView(lockLayout);

		final Bundle bundle = getIntent().getExtras();
		if(LormetroApi.debugOn)
		System.out.println("LOCK SCREEN ONCREATE: "+bundle);
		 // A "socialshare" extra shows an alert with that text. A null value is passed on
		 // unchanged.
		 if (bundle != null) 
		 {
		   final String socialshare=bundle.getString("socialshare");
		   LormetroUtility.showAlertGen(this, socialshare);
		 }

		// With "kill" == 1 the activity unlocks instead of locking and does not start the service.
		if(getIntent()!=null && getIntent().hasExtra("kill") && getIntent().getExtras().getInt("kill")==1)
		{
			unlockHomeButton();
		}
		else
		{	
		 try
		 {
		  // The home lock is taken before the service starts. Any exception here is swallowed, so
		  // the screen still shows.
		  lockHomeButton();

		  startService(new Intent(this,LockscreenService.class));
		  telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
		 }
		  catch(Exception e)
		  {

		  }
		}

	}

	private void init(Button btn)
	 {

	 // Replaces the existing LockscreenUtils instance before wiring the button to unlock.
	 mLockscreenUtils = new LockscreenUtils();

	  btn.setOnClickListener(new View.OnClickListener() {

	   @Override
	   public void onClick(View v) {
	    unlockHomeButton();
	   }
	  });
	 }

		@Override
		public void onBackPressed() {
			// Back is swallowed so it cannot leave the lock screen.
			return;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result ;

		    switch (keyCode) {
		        case KeyEvent.KEYCODE_VOLUME_DOWN:
		        case KeyEvent.KEYCODE_VOLUME_UP:
		            result = true;
		            break;
		       case KeyEvent.KEYCODE_MENU:
		       case KeyEvent.KEYCODE_BACK:
		    	   // Menu and back close the slide, then fall through so they are consumed like
		    	   // the camera key.
		    	   pushLayoutDown(slideWidth, 0, maLayout, this);
		        case KeyEvent.KEYCODE_CAMERA:
		            result = true;
		            break;

		        // Power and home are reported as handled so the lock screen keeps focus.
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
			// Home is consumed here. Every other key returns false from this override.
			if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
				return true;
			}
			return false;
		}

	 public void lockHomeButton(){

		 // Delegates the home-button lock to LockscreenUtils with this activity as context.
		 mLockscreenUtils.lock(this);
	}

}
