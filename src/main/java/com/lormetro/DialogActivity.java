/*
 * Shows a single non-cancelable alert carrying a notification message, then restarts the app's
 * launcher activity. On first run, onCreate measures the screen and caches width, height and
 * status-bar height through SharePrefs. It then picks the message from the launching intent or a
 * static field on GCMIntentService and hands it to showNotificationAlert. That method builds the
 * dialog around the view from getAlertTitle, whose sizes are fractions of the stored "mwidth" and
 * "mheight" values. Pressing Ok finishes this activity, starts LormetroUIbuilder in a fresh task
 * and clears the stored login name.
 */
package com.lormetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetro.store.SharePrefs;
import com.lormetro.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogActivity extends Activity {
    static String message = "";
    int width = 0;
    int height = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_NOT_TOUCH_MODAL and FLAG_WATCH_OUTSIDE_TOUCH
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        Point size = new Point();
        WindowManager w = getWindowManager();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Resolves the platform's status bar height resource; a result of 0 means it was not
        // found, and the code then stores the full height without subtracting anything.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Screen sizes are measured only while both cached values are still 0, so later launches
        // reuse what the first launch stored.
        if (new SharePrefs(this).getHWFromSP("width") == 0 && new SharePrefs(this).getHWFromSP("height") == 0) {
            Display d = w.getDefaultDisplay();
            try {
                // On platforms without Display.getRealSize this call throws NoSuchMethodError,
                // which the catch below handles by falling back to getMetrics.
                d.getRealSize(size);
                if (identifier > 0) {
                    new SharePrefs(this).putHW("height", displaymetrics.heightPixels);
                    // The raw height is stored, read back and reduced by the status bar height;
                    // for example 1920 minus a 63-pixel bar stores 1857.
                    int temp = new SharePrefs(this).getHWFromSP("height") - getResources().getDimensionPixelSize(identifier);
                    new SharePrefs(this).putHW("height", temp);
                    new SharePrefs(this).putHW("statusbarHeight", getResources().getDimensionPixelSize(identifier));
                } else {
                    new SharePrefs(this).putHW("height", size.y);
                }
                // Width comes from the real display size, while height in the branch above comes
                // from the display metrics.
                new SharePrefs(this).putHW("width", size.x);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                DisplayMetrics dpm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dpm);
                if (identifier > 0) {
                    // Same subtraction as the main path, but applied to getMetrics values, which
                    // may already exclude system decorations.
                    new SharePrefs(this).putHW("height", dpm.heightPixels - getResources().getDimensionPixelSize(identifier));
                    new SharePrefs(this).putHW("statusbarHeight", getResources().getDimensionPixelSize(identifier));
                } else {
                    new SharePrefs(this).putHW("height", dpm.heightPixels);
                }
                new SharePrefs(this).putHW("width", dpm.widthPixels);
            }
        }
        // The layout is set before the dialog is shown so the dialog appears over this activity's
        // own content.
        setContentView(R.layout.alerts);
        Bundle extras = getIntent().getExtras();
        String tempMessage = "";
        // With no extras at all the message stays empty; with extras but no MESSAGENOTE string,
        // the static message last saved by GCMIntentService is used.
        if (extras != null) {
            if (extras.getString("MESSAGENOTE") != null) {
                tempMessage = extras.getString("MESSAGENOTE");
            } else {
                tempMessage = GCMIntentService.notificationMessage;
            }
        }
        showNotificationAlert(this, tempMessage);
    }

    public void showNotificationAlert(final Context ctx, String message) {
        // Any exception while building or showing the dialog is only printed, which leaves this
        // activity on screen with no dialog.
        try {
            ContextThemeWrapper dialogTheme = new ContextThemeWrapper(ctx, R.style.DialogBaseTheme);
            final AlertDialog.Builder builder = new AlertDialog.Builder(dialogTheme);
            builder.setView(getAlertTitle(ctx, message));
            // Non-cancelable means back and outside taps do not dismiss it, so Ok is the only way
            // out.
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Date dt = new Date();
                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("HH");
                    // The "HH" pattern yields the hour 0 to 23; at 14:05 this gives 14.
                    int time = Integer.parseInt(simpleDateformat.format(dt));
                    // The stored service timing selects which hour window is checked: morning
                    // covers hours 4 to 12, and evening covers 13 to 22 plus 0 to 3. For both the
                    // in-window and out-of-window outcomes, and for any other timing value, every
                    // branch finishes this activity and starts LormetroUIbuilder with the same
                    // action, category and flags.
                    if (new SharePrefs(ctx).getFromSP("servicetimings").equals("morning")) {
                        System.out.println("SERVICE TIMINGS0001: " + new SharePrefs(ctx).getFromSP("servicetimings") + " TIME: " + time);
                        if (time >= 4 && time < 13) {
                            ((Activity) ctx).finish();
                            // The cast to Activity on the line above requires ctx to be an
                            // Activity, as it is when onCreate passes this.
                            Intent intent = new Intent(ctx, LormetroUIbuilder.class);
                            intent.setAction("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            // NEW_TASK plus CLEAR_TASK wipe the existing task so the
                            // launcher activity starts fresh; NO_HISTORY keeps it off
                            // the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            DialogActivity.this.startActivity(intent);
                        } else {
                            ((Activity) ctx).finish();
                            Intent intent = new Intent(ctx, LormetroUIbuilder.class);
                            intent.setAction("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            DialogActivity.this.startActivity(intent);
                        }
                    } else if (new SharePrefs(ctx).getFromSP("servicetimings").equals("evening")) {
                        System.out.println("SERVICE TIMINGS00020: " + new SharePrefs(ctx).getFromSP("servicetimings") + " TIME: " + time);
                        // Hour 23 falls outside both ranges here and takes the else branch.
                        if ((time >= 13 && time < 23) || (time >= 0 && time < 4)) {
                            ((Activity) ctx).finish();
                            Intent intent = new Intent(ctx, LormetroUIbuilder.class);
                            intent.setAction("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            DialogActivity.this.startActivity(intent);
                        } else {
                            ((Activity) ctx).finish();
                            Intent intent = new Intent(ctx, LormetroUIbuilder.class);
                            intent.setAction("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            DialogActivity.this.startActivity(intent);
                        }
                    } else {
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LormetroUIbuilder.class);
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.LAUNCHER");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        DialogActivity.this.startActivity(intent);
                    }
                    // These run after the new activity is started, resetting the static location
                    // marker and storing an empty login name.
                    LormetroUIbuilder.whereWeAre = "";
                    new SharePrefs(ctx).putInSP("loginName", "");
                }
            });
            final AlertDialog alert = builder.create();
            // Dialog buttons exist only once the dialog is shown, so the Ok button is styled in
            // the show listener rather than right after create.
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // BUTTON_POSITIVE is the Ok button.
                    Button b = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    b.setTextColor(Color.parseColor("#06338E"));
                    b.setTypeface(Typeface.DEFAULT_BOLD);
                    // The tablet flag picks 18sp on tablets and 13sp otherwise, matching the
                    // message text size in getAlertTitle.
                    if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
                        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                    } else {
                        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                    }
                }
            });
            alert.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Builds the dialog body as a vertical layout holding an alert image above the bold message
     * text, sized from the stored "mwidth" and "mheight" values.
     */
    public View getAlertTitle(Context ctx, String title) {
        LinearLayout titLayout = new LinearLayout(ctx);
        // The height is 18% of mheight, truncated to int; an mheight of 1000 gives 180 pixels.
        WindowManager.LayoutParams ip = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.18d));
        titLayout.setLayoutParams(ip);
        // Vertical and centred both ways, stacking the image above the
        // text.
        titLayout.setOrientation(LinearLayout.VERTICAL);
        titLayout.setGravity(Gravity.CENTER);
        ImageView img = new ImageView(ctx);
        // The image is 19% of mwidth by 10% of mheight; with 1080 by 1920 that is 205 by 192
        // pixels after truncation.
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.19d), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.1d));
        // The top margin is 1% of mheight, so 1920 gives 19 pixels.
        ilp.setMargins(0, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.01d), 0, 0);
        img.setLayoutParams(ilp);
        try {
            // An IOException from reading the bitmap is printed, other exceptions are swallowed;
            // either way the image view stays empty and the text still shows.
            img.setImageDrawable(Utils.readBitmap(R.drawable.tom_alert, ctx));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
        }
        TextView txt = new TextView(ctx);
        // Text is 60% of mwidth wide and wraps its height; the next lines make it
        // bold.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.6d), LinearLayout.LayoutParams.WRAP_CONTENT);
        // This replaces the 18% height set earlier with MATCH_PARENT in both directions, so the
        // earlier params no longer apply.
        titLayout.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        txt.setGravity(Gravity.CENTER_HORIZONTAL);
        txt.setLayoutParams(lp);
        txt.setText(title);
        txt.setTypeface(null, Typeface.BOLD);
        // Same tablet check as the Ok button: 18sp on tablets, 13sp otherwise.
        if (new SharePrefs(ctx).getFromSPBool("isTablet")) {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        } else {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        }
        txt.setTextColor(Color.parseColor("#06338E"));
        // Adding the image first puts it above the text in the vertical layout.
        titLayout.addView(img);
        titLayout.addView(txt);
        return titLayout;
    }
}
