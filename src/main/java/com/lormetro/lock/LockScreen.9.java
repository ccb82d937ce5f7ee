package com.lormetro.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lormetro.R;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.FAImageLoader;
import com.lormetro.utils.LormetroUtility;
import java.util.ArrayList;
import java.util.List;

public class LockScreen extends Activity implements
        LockscreenUtils.OnLockStatusChangedListener,
        View.OnTouchListener {

    public static ArrayList<String> slideAppLabel = new ArrayList<>();

    public static ArrayList<String> slideAppPackage = new ArrayList<>();

    static boolean slideItemClicked = false;


    public class AppDetail {

        CharSequence label;
        CharSequence name;
        Drawable icon;
    }

    public class loadListTask extends AsyncTask {
        Context context;

        public loadListTask(Context cont) {
            context = cont;
        }

        /**
         * Runs off the UI thread; views are touched only in onPostExecute.
         */
        @Override
        protected Object doInBackground(Object... params) {
            loadApps(context);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // With an empty apps list nothing is added, not even the spacer, and camera and
            // gallery stay unchanged.
            if (apps.size() > 0) {
                // A null linear switches this task from filling the picker list to only detecting
                // camera and gallery packages.
                if (linear != null) {
                    for (int i = 0; i < apps.size(); i++) {
                        linear.addView(getAppsView(i, context));
                    }

                    // Trailing spacer below the last app row
                    ViewGroup.LayoutParams params = null;
                    TextView dum = new TextView(context);
                    // The spacer is 10% of the stored height, e.g. 192 px for a height of 1920.
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(context).getHWFromSP("height") * 0.1));
                    dum.setLayoutParams(params);
                    LormetroUtility.drawAnim(dum);
                    linear.addView(dum);
                    if (d != null)
                        d.setTitle("Select your favourite applications");
                } else {
                    // No list to fill: just detect the device's camera and gallery apps
                    for (int i = 0; i < apps.size(); i++) {
                        // Case-sensitive substring match on the package name; when several apps
                        // match, the last one in apps wins.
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

    public class slideListAdapter extends BaseAdapter {

        Context context;

        public slideListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count is re-read from storage on every call, so changes to the stored array show
            // on the next layout pass.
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
            // Row height is 8.2% of the stored height and the icon is 11.57% of width by 6.51% of
            // height, e.g. 1080 by 1920 gives a 157 px row and a 124 by 124 icon.
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(context).getHWFromSP("height") * 0.082)));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            ImageView img = new ImageView(context);
            img.setLayoutParams(new AbsListView.LayoutParams((int) (new SharePrefs(context).getHWFromSP("width") * 0.1157), (int) (new SharePrefs(context).getHWFromSP("height") * 0.0651)));

            Drawable ic = null;
            try {
                // A package that is no longer installed leaves ic null, so the row is still added
                // with an empty image.
                ic = context.getPackageManager().getApplicationIcon((String) new ArrayHelper(context).getArray("package").get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            img.setImageDrawable(ic);
            layout.addView(img);
            // Every getView call replaces both shared static lists with the stored arrays; an
            // empty label array clears both.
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
                        // Set before the launch attempt, so it stays true even when the launch
                        // throws and the exception is caught below.
                        slideItemClicked = true;
                        context.startActivity(context.getPackageManager().getLaunchIntentForPackage((String) new ArrayHelper(context).getArray("package").get(position)));
                        // The context must be an Activity for this cast; any other context throws
                        // here, and the catch below swallows it.
                        if (!new SharePrefs(context).getFromSPBool("newUser"))
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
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
            if (position == 0) {
                popup.setDuration(200);
            } else if (position == 1) {
                popup.setDuration(300);
            } else {
                // Durations restart after row 6, so no row waits long: rows 2 to 6 take 400 to 800
                // ms, row 7 takes 300 ms and row 8 takes 400 ms.
                if (position >= 7)
                    popup.setDuration((position - 6) * 100 + 200);
                else
                    popup.setDuration(position * 100 + 200);
            }
            layout.startAnimation(popup);
            return layout;
        }
    }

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
            loader.displayImage((String) new ArrayHelper(context).getArray("slideListImg").get(position), img, 1);
            layout.addView(img);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // The URL is taken by the same index as the image, so slideListUrl must
                        // stay in step with slideListImg; a shorter list throws and is caught.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) new ArrayHelper(context).getArray("slideListUrl").get(position)));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Animation popup = AnimationUtils.loadAnimation(context, anim);
            if (position == 0) {
                popup.setDuration(400);
            } else if (position == 1) {
                popup.setDuration(500);
            } else {
                // No cap or reset here: row 2 takes 600 ms and row 5 takes 1500 ms, so later rows
                // appear noticeably later.
                popup.setDuration(position * 300);
            }
            layout.startAnimation(popup);
            return layout;
        }
    }

    /**
     * These fields are static, so they are shared by every LockScreen instance and outlive any
     * single one.
     */
    private static List<AppDetail> apps;
    public static ImageView unlockCircle;
    private static LinearLayout linear;
    static Dialog d;
    static String deviceCamera, deviceGallery;
    Animation in;

}
