package com.lormetro.lock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.lormetro.R;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.SingleShotImageView;
import com.lormetro.utils.LormetroUtility;

import twitter4j.TwitterFactory;

/**
 * Lock screen activity. Its touch listener drags the unlock circle and, on release, acts on the
 * target the circle was last over. Most views and state are static.
 */
public class LockScreen extends Activity implements 
		LockscreenUtils.OnLockStatusChangedListener ,View.OnTouchListener 
{

	public static RelativeLayout.LayoutParams unlockCirclePar;
	private int _xDelta;
	private int _yDelta;
	/**
	 * Set to 2 before a share and passed to PostTweet.
	 */
	public static int flag=0;
	
	// drop targets hit by the current drag of the unlock circle
	public boolean inlockarea = false;
	public boolean inlogoarea = false;
	public boolean oncamera   = false;
	public boolean oncamera2   = false;
	public boolean oncamgal   = false;
	public boolean onfbshare   = false;
	public boolean ontwitshare   = false;
	

	/**
	 * Filled from LormetroApi with the current gallerySelection on every share drop.
	 */
	public static String addIdToShare = null;
	public static ViewGroup lockLayout;
	static LinearLayout maLayout;
	public static ViewGroup _root;
	public static SingleShotImageView camCam;
	public static SingleShotImageView camGal;
	public static SingleShotImageView shareFB;
	public static SingleShotImageView shareTwit;

	public static ImageView unlockCircle;
	public static ImageView leftReward;
	public static ImageView rightUnlcok;
	public static ImageView leftCam;
	public static ImageView rightShare;

	public static int slideWidth;
	Toast 	toast;
	static  int toastCount = 0;
	/**
	 * Holds "rewards", "unlock", "cam", "share", "camcam", "camgal", "sharefb", "sharetwit", or ""
	 * when the circle is over no target.
	 */
	static  String zoomedView = "";
	public static Boolean camEnabled = false;
	public static Boolean shareEnabled = false;
	static  boolean rewardZoomed  = false;
	static  boolean unlockZoomed  = false;
	static  boolean camZoomed  = false;
	static  boolean shareZoomed  = false;
	static  boolean camcamZoomed  = false;
	static  boolean camgalZoomed  = false;
	static  boolean sharefbZoomed  = false;
	static  boolean sharetwitZoomed  = false;

	/**
	 * Set when a Twitter drop had to start LormetroUIbuilder instead of posting.
	 */
	public static boolean twitterShare = false;
	/**
	 * True from ACTION_DOWN until ACTION_UP.
	 */
	static boolean lockButtonOn = false;
	   
	@Override
	public boolean onTouch(final View view, MotionEvent event) {
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();	

		// ACTION_MASK strips the pointer index bits, so multi-touch actions still match these
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
		
		case MotionEvent.ACTION_DOWN:
			
			System.out.println("Touched view is: " + view.getId());
			
			unlockCircle.setImageResource(R.drawable.selectcircle_hover);
			lockButtonOn = true;

			// The background is dimmed while the circle is held and set back to transparent at the
			// end of ACTION_UP.
			_root.setBackgroundColor(Color.parseColor("#50000000"));
			pushLayoutDown(slideWidth, 0, maLayout, LockScreen.this);

			// enlarge the circle while it is held
			unlockCirclePar = new RelativeLayout.LayoutParams(
					(int)(new SharePrefs(this).getHWFromSP("width") * 0.324),
					(int)(new SharePrefs(this).getHWFromSP("height") * 0.1897));
			// Left 0.33796 plus half of the 0.324 width is about 0.5, so the held circle stays
			// centred. On a 1080-wide screen it is 349 wide at left 365, against 299 wide at left
			// 389 at rest; both centres are near 539.
			unlockCirclePar.leftMargin = (int) (new SharePrefs(this).getHWFromSP("width")*0.33796);
			unlockCirclePar.topMargin = (int) (new SharePrefs(this).getHWFromSP("height")*0.80217);
			unlockCircle.setLayoutParams(unlockCirclePar);
			
			// The deltas are measured against the enlarged position set just above. They keep the
			// finger's offset inside the circle. Example: raw X 500 with leftMargin 365 gives a
			// delta of 135, and a move to 600 puts leftMargin at 465.
			RelativeLayout.LayoutParams lParams;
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
			// Left and right buttons get offsets of equal size and opposite sign. Camera and share
			// also get 0.065 of the height; collectAnim repeats these values.
			sprayAnim(rightUnlcok, -(int)(new SharePrefs(this).getHWFromSP("width")*0.1574), 0, 0, 0, 300, this);
			sprayAnim(leftCam, (int)(new SharePrefs(this).getHWFromSP("width")*0.10185), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.065), 0, 300, this);
			sprayAnim(rightShare, -(int)(new SharePrefs(this).getHWFromSP("width")*0.10185), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.065), 0, 300, this);
			
			
			rightUnlcok.setVisibility(View.VISIBLE);
			leftReward.setVisibility(View.VISIBLE);
			rightShare.setVisibility(View.VISIBLE);
			leftCam.setVisibility(View.VISIBLE);

			break;
			
		case MotionEvent.ACTION_UP:
			lockButtonOn = false;
			zoomedView = "";

				// For a new user only the unlock and rewards drops act. They clear newUser, store
				// "0" as gallerySelection and unlock. Camera and share drops do nothing until
				// then.
				if (inlockarea)
				{
					if (!new SharePrefs(this).getFromSPBool("newUser"))
					{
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
				else if (inlogoarea)
				{
					if (!new SharePrefs(this).getFromSPBool("newUser"))
					{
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
					
				  if (!new SharePrefs(this).getFromSPBool("newUser"))
				  {
					// run camera
					startCamera(LockScreen.this);
					
					// The resting size and position are repeated in every release branch. A change
					// must be made in all of them.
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
				else if (oncamera2)
				{
					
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
					
					// gallerySelection must hold an integer string, or Integer.parseInt throws
					// NumberFormatException. The newUser path stores "0".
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
					// For a new user this branch skips taskInRem, but still resets the circle.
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
				
				// The four buttons are retracted on every release, using the same fractions as the
				// sprayAnim calls on ACTION_DOWN. Change both places together.
				collectAnim(leftReward, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.1574), 0, 0, 300);
				collectAnim(rightUnlcok, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.1574), 0, 0, 300);
				collectAnim(leftCam, 0, (int)(new SharePrefs(this).getHWFromSP("width")*0.10185), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.065), 300);
				collectAnim(rightShare, 0, -(int)(new SharePrefs(this).getHWFromSP("width")*0.10185), 0, (int)(new SharePrefs(this).getHWFromSP("height")*0.065), 300);
				
				// zoomedView was cleared at the start of ACTION_UP, so this test and the "share"
				// test below do not match. Only camEnabled and shareEnabled decide whether the
				// sub-icons are collected.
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

				// These buttons are hidden after every release, matching the VISIBLE calls on
				// ACTION_DOWN.
				rightUnlcok.setVisibility(View.INVISIBLE);
				leftReward.setVisibility(View.INVISIBLE);
				rightShare.setVisibility(View.INVISIBLE);
				leftCam.setVisibility(View.INVISIBLE);
			
			_root.setBackgroundColor(Color.TRANSPARENT);
			break;

		// Extra pointers are ignored, so a second finger neither moves nor releases the circle.
		case MotionEvent.ACTION_POINTER_DOWN:
			break;	
			
		case MotionEvent.ACTION_POINTER_UP:
			break;
			
		// Each move works out the drop target again from nothing. All flags are cleared, then the
		// first matching region in the chain below sets at most one of them. ACTION_UP acts on the
		// region that held the circle at the last move, not on where the drag passed.
		case MotionEvent.ACTION_MOVE:			

			inlogoarea = false;
			inlockarea = false;
			oncamera = false;
			oncamera2 = false;
			oncamgal = false;
			onfbshare = false;
			ontwitshare = false;

			RelativeLayout.LayoutParams layoutParams;
			
			// This must pick the same view as ACTION_DOWN, so the stored deltas apply to the view
			// being moved.
			if (view.getId()==5665)
				layoutParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			else
				layoutParams = (RelativeLayout.LayoutParams) unlockCircle
					.getLayoutParams();
			// X is absolute(with resp to window) and thus also touch point
			// layoutParams.leftMargin is touch point relative to parent  margin						
			layoutParams.leftMargin = X - _xDelta;
			layoutParams.topMargin = Y - _yDelta;
			// Negative right and bottom margins stop RelativeLayout from squeezing the circle when
			// it is dragged toward the right or bottom edge.
			layoutParams.rightMargin = -(int)(new SharePrefs(this).getHWFromSP("width")*0.23148);
			layoutParams.bottomMargin = -(int)(new SharePrefs(this).getHWFromSP("height")*0.1355);
			
			
			if (view.getId()==5665)
				view.setLayoutParams(layoutParams);
			else
				unlockCircle.setLayoutParams(layoutParams);
			
			
			// The rewards region is tested before the camera region, so their shared corner goes
			// to rewards. Example, 1080x1920: leftMargin -249 to 124 and topMargin from 1456.
			// Camera starts at leftMargin 124 and ends at topMargin 1456.
			if (layoutParams.leftMargin >= -(int)(new SharePrefs(this).getHWFromSP("width")*0.23148) && 
					layoutParams.leftMargin <= (int)(new SharePrefs(this).getHWFromSP("width")*0.11574) &&
					layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.7588))
			{				
				// indicate
				displayToast(LockScreen.this, "rewards",leftReward);
				zoomedView = "rewards";
				
			      inlogoarea = true;
				  inlockarea = false;
				  oncamera = false;
				  oncamera2 = false;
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
				displayToast(LockScreen.this, "unlock",rightUnlcok);
				zoomedView = "unlock";
			  
			      inlockarea = true;
				  inlogoarea = false;
				  oncamera = false;
				  oncamera2 = false;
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
				
				zoomedView = "cam";
				
				inlockarea = false;
				inlogoarea = false;
				oncamera = true;
				oncamera2 = false;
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
				
				zoomedView = "camcam";
			
				inlockarea = false;
				inlogoarea = false;
				oncamera = false;
				oncamera2 = true;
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
				
				zoomedView = "camgal";
			
				inlockarea = false;
				inlogoarea = false;
				oncamera = false;
				oncamera2 = false;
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
				
				zoomedView = "sharefb";
			
				inlockarea = false;
				inlogoarea = false;
				oncamera = false;
				oncamera2 = false;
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
				
				zoomedView = "sharetwit";
			
				inlockarea = false;
				inlogoarea = false;
				oncamera = false;
				oncamera2 = false;
				oncamgal = false;
				onfbshare = false;
				ontwitshare = true;
			}

			else
			{
				// other coordinates
				{
					// Leaving every target resets toastCount and drops the Toast reference before
					// any zoom-out.
					toastCount = 0;
					if (toast!=null) toast = null;
					
					if (zoomedView.equals("rewards"))
					{
					    zoomOut(this,leftReward, "rewards");	
					    zoomedView = "";
					}
					else if (zoomedView.equals("unlock"))
					{
					    zoomOut(this,rightUnlcok, "unlock");	
					    zoomedView = "";
					}
					else if (zoomedView.equals("cam"))
					{
						// zoom out and collect the camera icons only once the circle leaves the band between 0.444444 and 0.7046 of the height
						if (!(layoutParams.topMargin >= (int)(new SharePrefs(this).getHWFromSP("height")*0.444444)
								&& layoutParams.topMargin <= (int)(new SharePrefs(this).getHWFromSP("height")*0.7046)))
						{

						    // Reached only outside the height band. On a 1920-high screen the band
						    // is 853 to 1352, and it holds the sub-icon row at 978 to 1144. So
						    // moving from the camera icon up to its sub-icons keeps them spread.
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
					    // The sub-icons stay spread while camEnabled. Once the circle is below
					    // 0.7046 or above 0.4444 of the height, they are zoomed out and collected.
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
					    // This fallback runs when no zoomedView is set. The camera and share icons
					    // stay zoomed while their sub-icons are enabled.
					    if (rewardZoomed) zoomOut(this,leftReward, "rewards");	
					    else if (unlockZoomed) zoomOut(this,rightUnlcok, "unlock");	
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
					inlogoarea = false;
					oncamera = false;
					oncamera2 = false;
					oncamgal = false;
					onfbshare = false;
					ontwitshare = false;
				}
			}

	
			break;
		}

		// Returning true consumes ACTION_DOWN, so the following MOVE and UP events keep reaching
		// this listener.
		lockLayout.invalidate();
		return true;
	}
	

}
