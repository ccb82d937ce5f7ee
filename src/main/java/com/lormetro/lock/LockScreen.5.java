package com.lormetro.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.lormetro.R;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.SingleShotImageView;
import com.lormetro.utils.Utils;
import java.io.IOException;

// Lock-screen activity with hover zoom states for the unlock, rewards, camera and
// share buttons, and fan-out sub-buttons for camera/gallery and facebook/twitter.
public class LockScreen extends Activity implements
		LockscreenUtils.OnLockStatusChangedListener, View.OnTouchListener {

	/**
	 * Static views and flags are shared by every instance and outlive the activity.
	 */
	public static ViewGroup _root;

	public static ImageView leftCam;
	public static ImageView rightShare;
	public static ImageView unlockCircle;
	// camera sub-buttons
	public static SingleShotImageView camCam;
	public static SingleShotImageView camGal;

	// share sub-buttons
	public static SingleShotImageView shareFB;

	public static SingleShotImageView shareTwit;
	// layout-params positions
	public static RelativeLayout.LayoutParams camCamPar;
	public static RelativeLayout.LayoutParams camGalPar;

	public static RelativeLayout.LayoutParams shareFBPar;
	public static RelativeLayout.LayoutParams shareTwitPar;

	public static RelativeLayout.LayoutParams unlockCirclePar;

	static String deviceCamera;
	static String deviceGallery;
	// focus position flags
	public boolean inlockarea = false;

	public boolean inlogoarea = false;

	Toast toast;

	public boolean oncamera = false;

	// whether the camera / share sub-buttons are currently shown
	public static Boolean camEnabled = false;

	public static Boolean shareEnabled = false;

	static boolean rewardZoomed = false;

	static boolean unlockZoomed = false;

	static boolean camZoomed = false;

	static boolean shareZoomed = false;

	static boolean camcamZoomed = false;

	static boolean camgalZoomed = false;

	static boolean sharefbZoomed = false;

	static boolean sharetwitZoomed = false;

	private void startCamera(Context context) {
		try {
			Intent _int = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			context.startActivity(_int);
		} catch(Exception e) {
			// The capture intent is tried first; the launch-intent fallbacks run only when
			// startActivity throws, and if none applies nothing is launched.
			try {
				if (isPackageInstalled("com.sec.android.app.camera", context)) {
					Intent _int = context.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.camera");
					context.startActivity(_int);
				} else if (isPackageInstalled("com.android.camera", context)) {
					Intent _int = context.getPackageManager().getLaunchIntentForPackage("com.android.camera");
					context.startActivity(_int);
				} else if (deviceCamera != null) {
					// getLaunchIntentForPackage returns null for a package with no launcher entry;
					// startActivity(null) then throws into the catch below.
					Intent _int = context.getPackageManager().getLaunchIntentForPackage(deviceCamera);
					context.startActivity(_int);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			} finally {
				// This reset runs only on the fallback path, never after the capture intent
				// starts. Casts truncate: width 1080 gives 1080 * 0.27777 = 299 wide and 1080 *
				// 0.361 = 389 left.
				unlockCirclePar = new RelativeLayout.LayoutParams((int)(new SharePrefs(context).getHWFromSP("width") * 0.27777),(int)(new SharePrefs(context).getHWFromSP("height") * 0.1626));
				unlockCirclePar.leftMargin = (int)(new SharePrefs(context).getHWFromSP("width") * 0.361);
				unlockCirclePar.topMargin = (int)(new SharePrefs(context).getHWFromSP("height") * 0.813);
				unlockCircle.setLayoutParams(unlockCirclePar);
			}
		}
	}

	/**
	 * With deviceGallery null nothing is launched, but the unlock circle layout is still reset.
	 */
	private void startGallery(Context context) {
		try {
			if (deviceGallery != null) {
				Intent _int = context.getPackageManager().getLaunchIntentForPackage(deviceGallery);
				context.startActivity(_int);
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
		// Applied with setAnimation, so the fade starts on the view's next draw.
		Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation1.setInterpolator(new DecelerateInterpolator()); animation1.setDuration(1000);
		view.setAnimation(animation1); }
	public static void fadeOut(View view) {
		Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
		animation1.setInterpolator(new AccelerateInterpolator()); animation1.setDuration(500);
		view.setAnimation(animation1); }
	public void displayToast(final Context ctx, String forWhat, View v) {
		// Once toast is non-null, each call only cancels it; the flags and zoom are not updated,
		// and toast is not cleared here.
		if (toast != null) {
			toast.cancel();
		} else {
			System.out.println("At " + forWhat);
			// At most one of the three focus flags is set; any other name clears all three.
			if (forWhat.equals("unlock")) {
				inlockarea = true;
				inlogoarea = false;
				oncamera = false; }
			else if (forWhat.equals("rewards")) {
				inlogoarea = true;
				inlockarea = false;
				oncamera = false; }
			else if (forWhat.equals("cam")) {
				oncamera = true;
				inlogoarea = false;
				inlockarea = false; }
			else {
				inlockarea = false;
				inlogoarea = false;
				oncamera = false; }
			zoomIn(ctx, (ImageView) v, forWhat);
			toast = Toast.makeText(ctx, forWhat, Toast.LENGTH_SHORT);
		}
	}
	public static void zoomIn(final Context context, final ImageView view, final String from) {
		Animation anim_a = AnimationUtils.loadAnimation(context,R.anim.zoomin);
		view.startAnimation(anim_a);
		// The listener is attached after startAnimation; it still fires because the animation
		// begins on the next draw pass, and the hover image is swapped in onAnimationStart.
		anim_a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation1) {
				if (from.equals("rewards")) {
					rewardZoomed = true;
					// A new user gets unlock_hover on the rewards button, and the cam and share
					// branches only set their zoomed flag.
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
						// Camera and share sub-buttons are exclusive: the share pair is collapsed
						// before the camera pair opens. Offsets for a 1080x1920 screen are 99 px
						// and 145 px.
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
						// Share sub-buttons appear only when the "lockScreenAds" array is
						// non-empty.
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

	public static void zoomOut(final Context context,final View view, final String zoomedView) {
				Animation anim_a = AnimationUtils.loadAnimation(context,R.anim.zoomout);
				// With a null view the animation never starts, so none of the callbacks run and
				// the zoomed flag keeps its value.
				if (view != null)view.startAnimation(anim_a);
				anim_a.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation1) {
						// For every listed name the view must be an ImageView or the cast throws;
						// unknown names leave all flags alone.
						if (zoomedView.equals("rewards")) {
							rewardZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.doller,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (zoomedView.equals("unlock")) {
							unlockZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.unlock,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (zoomedView.equals("cam")) {
							camZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.camera,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (zoomedView.equals("share")) {
							shareZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.share,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (zoomedView.equals("camcam")) {
							camcamZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.camera,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (zoomedView.equals("camgal")) {
							camgalZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.gallery,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (zoomedView.equals("sharefb")) {
							sharefbZoomed = false;
							try {
								((ImageView) view).setImageDrawable(Utils.readBitmap(R.drawable.fb1,context));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else if (zoomedView.equals("sharetwit")) {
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

	public Animation fromAtoB(float fromXX, float fromYY, float toXX, float toYY, Animation.AnimationListener listener, int duration) {
		// ABSOLUTE values are pixels relative to the view's own position.
		Animation anim = new TranslateAnimation(Animation.ABSOLUTE, fromXX, Animation.ABSOLUTE, toXX, Animation.ABSOLUTE, fromYY,
				Animation.ABSOLUTE, toYY);
		anim.setDuration(duration);
		// Tension 1.0 pulls slightly back before moving and overshoots the target before settling.
		anim.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
		if (listener != null) {
			anim.setAnimationListener(listener);
		}

		return anim; }
	public static void sprayAnim(View view, int fromXX, int toXX,int fromYY, int toYY, int duration, Context ctx) {
		// With a shared interpolator the set's duration and interpolator apply to both children.
		AnimationSet set = new AnimationSet(true);
		Animation animation_set_0 = new AlphaAnimation(0.0f, 1.0f);
		animation_set_0.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		set.addAnimation(animation_set_0);
		// Starts displaced by the offset and slides back to its layout position while fading in.
		Animation animation_set_1 = 
				new TranslateAnimation(fromXX, toXX, fromYY, toYY);
		set.addAnimation(animation_set_1);
		view.setAnimation(set);

	}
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
	 * Flags are cleared immediately, before the fade runs. Any which other than "cam" is treated
	 * as share.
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
		// Moves from the view's own position by the offset, the reverse of the sprayAnim call that
		// opened it.
		Animation animation_set_1 = 
				new TranslateAnimation(fromXX, toXX, fromYY, toYY);
		set.addAnimation(animation_set_1);
		// setAnimation, not startAnimation: the set runs when the view is next drawn. The view is
		// made INVISIBLE only at the end, so it stays tappable until then.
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
			// Sub-buttons are created and added to _root once, on the first call; _root must be
			// set before that. Size for 1080x1920 is 149x156 px, left 174.
			if (camCam == null) {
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
			camCam.setVisibility(vis);
			sprayAnim(camCam,(int) (new SharePrefs(ctx).getHWFromSP("width") * 0.09259),0,(int) (new SharePrefs(ctx).getHWFromSP("height") * 0.07588),0,300, ctx);
			// Left 399 px for a 1080-wide screen; it slides in from the opposite side to camCam.
			if (camGal == null) {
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
			sprayAnim(camGal,-(int) (new SharePrefs(ctx).getHWFromSP("width") * 0.09259),0,(int) (new SharePrefs(ctx).getHWFromSP("height") * 0.07588),0,300, ctx);
	}

	public static void showViewsForShare(Context ctx, int vis) {
			shareEnabled = true;
			// Same lazy creation as the camera pair; left margins for 1080 wide are 554 px for
			// shareFB and 779 px for shareTwit.
			if (shareFB == null) {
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
			if (shareTwit == null) {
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
	 * Slides in from weedWidth pixels to the left over 400 ms, with no vertical movement.
	 */
	public static AnimationSet rollingAnim(int weedWidth) {
		AnimationSet animation_set = new AnimationSet(true);
		TranslateAnimation animation_1 =
				new TranslateAnimation(-weedWidth, 0, 0, 0);
		animation_1.setDuration(400);
		animation_set.addAnimation(animation_1);

		return animation_set;
	}

	private boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			// Any missing package raises NameNotFoundException, which maps to false.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
}
