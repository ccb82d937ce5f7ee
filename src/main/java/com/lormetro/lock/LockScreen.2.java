package com.lormetro.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.lormetro.R;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.SingleShotImageView;
import com.lormetro.utils.LormetroUtility;
import com.lormetro.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

public class LockScreen extends Activity implements LockscreenUtils.OnLockStatusChangedListener, View.OnTouchListener {
    public boolean inlockarea=false,inlogoarea=false;
    public  static ImageView rightUnlcok,leftReward,rightShare,leftCam, unlockCircle;
    public static TextView time,monthAndDay;
    public static RelativeLayout.LayoutParams unlockCirclePar,timePar,dayPar;
    public static SingleShotImageView img;
    public static Typeface md;
    public static AQuery aq;
    public static float scale;
    public static ViewGroup _root; // currently displayed layout
    public static ViewGroup lockLayout; // currently displayed layout
    public static SingleShotImageView camCam,camGal,shareFB,shareTwit;
    static Dialog d;
    // Status variables for slideing

    public static Boolean	screenOff = false;
    public static Handler handler1 = null;
    public static Boolean camEnabled = false;
    public static Boolean shareEnabled = false;
    static boolean slideOn = false;
    static boolean slideItemClicked=false;
    public static Boolean noAdsToDispaly = false;
    public static Boolean isUpdateInProgress = false;

    private LockscreenUtils mLockscreenUtils;

  public void unlockHomeButton() {
        if(mLockscreenUtils!=null)
        {
            mLockscreenUtils.unlock();

        }
        else
        {
            // Created on first use, so this works even if nothing set mLockscreenUtils earlier.
            mLockscreenUtils = new LockscreenUtils();
            // unlock home button and then screen on button press
            mLockscreenUtils.unlock();
        }
    }
    @Override
    public void onLockStatusChanged(boolean isLocked) {
        // Only an unlocked status closes the screen; a locked status is ignored.
        if(isLocked == false){
            unlockDevice();



        }
    }

    @Override
    protected void onPause() {

        LockscreenIntentReceiver.lockScreenShowing=false;
        Log.e("LockScreen", "LockScreen ON PAUSE CALLED.");

        // The rebuild runs only when no touch is held in the lock or logo area and no slide is in
        // progress. Otherwise the views the user is dragging would be torn out mid-gesture.
        if(!inlockarea & !inlogoarea )
        {
            if(!slideOn) {
                try{
                    // Resets the lock layout to its idle state: camera and share buttons removed,
                    // side icons hidden, unlock circle back in its rest position.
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
                        // getGalleryImage reassigns the static time, monthAndDay, timePar and
                        // dayPar fields. It must run before those views are added below, or the
                        // stale instances would be added instead.
                        Object galArea = getGalleryImage(LockScreen.this, Integer.parseInt(new SharePrefs(LockScreen.this).getFromSPS("gallerySelection")));
                        // Index 0 keeps the background image beneath _root and the clock, which
                        // are added after it.
                        lockLayout.addView((View) galArea, 0);
                    }catch(Exception e) {e.printStackTrace();}
                    lockLayout.addView(_root);


                    lockLayout.addView(time,timePar);
                    lockLayout.addView(monthAndDay,dayPar);
                    rightUnlcok.setVisibility(View.INVISIBLE);
                    leftReward.setVisibility(View.INVISIBLE);
                    rightShare.setVisibility(View.INVISIBLE);
                    leftCam.setVisibility(View.INVISIBLE);


                    unlockCircle.setImageResource(R.drawable.selectcircle);
                    // The circle is sized and placed as fractions of the stored screen size. With
                    // width 1080 and height 1920 it is 299 x 312 px, with margins 389 left and
                    // 1560 top. 0.361 + 0.27777 / 2 is about 0.5, so the circle stays horizontally
                    // centred.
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

        // Leaves the screen-off state and drops handler1, so a later screen-off starts with a new
        // handler.
        if(screenOff) {

            screenOff=false;
            if(null != handler1) {
                handler1.removeCallbacks(new LockScreen().runnable);
                handler1 = null;
            }

        }
        if(slideItemClicked)
        {
            // One-shot flag, cleared first so the rebuild below happens once per slide-item click.
            slideItemClicked=false;
            try{
                // Same idle-state rebuild as in onPause. The gallery item must again be created
                // before time and monthAndDay are added.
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
                rightUnlcok.setVisibility(View.INVISIBLE);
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

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after super.onStop() each time the activity leaves the screen.
        unlockHomeButton();
    }

    private void unlockDevice() {


        finish();

    }


        /**
         * Builds one lock-screen page: clock, date and a full-size background image. As side
         * effects it replaces the static time, monthAndDay, timePar, dayPar, img and aq fields.
         * Any exception is caught, and the layout built so far is still returned. cont must be an
         * Activity because of the casts below.
         */
        public static Object getGalleryImage(final Context cont,final int position) {

            RelativeLayout galleryItemLayout=new RelativeLayout(cont);

            try {
                //time
                time = new TextView(cont);
                // Id 111 is what dayPar's BELOW rule refers to, so the date sits under the clock.
                // Both must change together.
                time.setId(111);
                time.setTypeface(md);
                timePar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                timePar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                timePar.addRule(RelativeLayout.CENTER_IN_PARENT);
                time.setText(getCurrentTime());
                time.setTextColor(Color.parseColor("#FDFDFD"));
                time.setTextColor(android.graphics.Color.WHITE);

               // 38sp is used when the stored width is 600 or less.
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

                  // The loader drawable is the background until the real image is set over it.
                  Drawable	drawable = Utils.readBitmap( R.drawable.loader, cont );
                    img.setBackgroundDrawable( drawable );

                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

                galleryItemLayout.addView(img);
                img.setAdjustViewBounds(true);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP );

            // Ad pages are shown only when the stored lockScreenAds list is non-empty. Otherwise a
            // status banner is shown instead.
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

                img.setImageDrawable(null);
                aq = new AQuery(cont);
                Log.e("posistion", position + "");

                // Reaching one page past the downloaded count asks for more. With imagecount 10,
                // position 11 raises it to 15 and restarts the download service.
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

                    // getDir creates the private directory if it is missing. The image name from
                    // getAddImgUrl is used as the file name inside it.
                    File mydirthumb = cont.getDir("thumbtomads", Context.MODE_PRIVATE); //Creating an internal dir;
                    new LormetroApi(cont);
                    String addImgUrl = LormetroApi.getAddImgUrl("vcImage", position,"lock");
                    fileWithinMyDirthumb = new File(mydirthumb, addImgUrl); //Getting a file within the dir.

                }catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Creates an empty file only if none exists; false means the file was already
                    // there. If the path could not be built, the null file throws here and is
                    // caught.
                    Boolean boolean1 = fileWithinMyDirthumb.createNewFile();
                    Log.e("is new file created", boolean1 + "");
                }catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // Loads the local file, scaled to the stored screen width. On any status other
                    // than 200 the callback falls back to the remote address, with trans_complete
                    // as the fallback image.
                    aq.id(img).image(fileWithinMyDirthumb, true,new SharePrefs(cont).getHWFromSP("width"), new com.androidquery.callback.BitmapAjaxCallback() {
                        @Override
                        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            System.out
                                    .println("IMAGE TO LOAD: " + url);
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

                // Each position has its own clock colour. "black", in any case, gives black text,
                // and any other non-empty value gives white. Null, empty, "null" or an index past
                // the list end keep the white set earlier.
                if (new ArrayHelper(cont).getArray("clockTheme").size() > 0) {
                    try {

                        if (new ArrayHelper(cont).getArray("clockTheme").get(position) != null && !((String) new ArrayHelper(cont).getArray("clockTheme").get(position)).equals("null") && !((String) new ArrayHelper(cont).getArray("clockTheme").get(position)).equals("")) {
                            if (((String) new ArrayHelper(cont).getArray("clockTheme").get(position)).equalsIgnoreCase("black")) {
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


                    // With no ads stored, the page shows the loader background. A signed-out user
                    // (empty userId) also gets the loader1 background and a "Swipe left to get
                    // started" banner.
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

                                    // runOnUiThread runs this at once when already on the UI
                                    // thread, so the banner is in the layout before it is
                                    // returned.
                                    galleryItemLayout.addView(getStart(cont,"Swipe left to get started"));
                                }
                            });

                        }
                    }
                    else
                    {
                        try {
                            Drawable drawable = Utils.readBitmap(R.drawable.loader1, cont);
                            img.setBackgroundDrawable(drawable);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }

                            // With noAdsToDispaly set, the page always shows this banner over
                            // loader1, whatever the sign-in state.
                            galleryItemLayout.addView(getStart(cont, "No ads to display"));
                    }



            }



            }catch(Exception e) {
                e.printStackTrace();
            }

            return galleryItemLayout;
        }

    /**
     * Bottom banner with a tiled background and one centred line of text. context must be an
     * Activity.
     */
    public static View getStart(Context context,String fcat) {

        BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.bg));
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);


        RelativeLayout textlayout=new RelativeLayout(context);
        textlayout.setId(1234);

        // Banner height is 10% of the stored height, raised 13% from the bottom. With height 1920
        // that is 192 px tall, 249 px above the bottom edge, with a text row of 96 px.
        RelativeLayout.LayoutParams texlayparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(0.1*new SharePrefs(context).getHWFromSP("height")));
        texlayparams.setMargins(0, 0, 0, (int)(0.13*new SharePrefs(context).getHWFromSP("height")));
        texlayparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textlayout.setLayoutParams(texlayparams);
        textlayout.setBackgroundDrawable(background);

        final TextView headingtext=new TextView(context);
        headingtext.setId(101);
        headingtext.setTextColor(Color.WHITE);
        headingtext.setText(fcat);
        RelativeLayout.LayoutParams headingparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(0.05*new SharePrefs(context).getHWFromSP("height")));
        headingtext.setGravity(Gravity.CENTER);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // shrink the text until it fits the screen width
                int layerWidth=convertPxtoDip(new SharePrefs(context).getHWFromSP("width"));
                // The decrement happens before the first measure, so the first size tried is 19.
                // The size drops by 1 until the text's width in dip is below the screen width in
                // dip.
                int rFSize=20;
                do  {
                    rFSize--;
                    headingtext.setTextSize(rFSize);
                }while (convertPxtoDip((int) headingtext.getPaint().measureText(fcat)) >= layerWidth);
            }
        });

        textlayout.addView(headingtext,headingparams);

        return textlayout;
    }

    /**
     * Rounds pixels to the nearest dip using the static scale, which must be set first. With scale
     * 3.0, 1080 px gives 360 and 1082 px gives 361. A scale of 0 turns the division into Infinity,
     * and the cast yields Integer.MAX_VALUE.
     */
    public static int convertPxtoDip(int pixel)
    {
        int dips=(int)((pixel/scale) + 0.5f);
        return dips;
    }
    }
