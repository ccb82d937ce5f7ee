/*
 * Builds the rewards screens in code: a scrolling list of reward rows grouped by category, a
 * redeem page for one reward, and a dialog shown after a redemption. getRewards reads the category
 * names and reward JSON objects held in static lists on LormetroApi, and asks getRewardsView for
 * one row per reward whose category matches. Tapping a row replaces the view at index 1 of
 * LormetroUIbuilder.grandLayout with the page from getTermsAndConditions. That page's redeem
 * button saves the reward's image, name and description in SharePrefs and posts a JSON body
 * through LormetroApi with request code 13. getRedeemedReward reads those same SharePrefs keys
 * back to fill its dialog, then clears two keys. The static fields are shared across all of these
 * calls, and getTermsAndConditions only reads aq, so getRewardsView or getRedeemedReward must have
 * assigned it first.
 */
package com.lormetro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.appsflyer.AppsFlyerLib;
import com.lormetro.R;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.CircularImageView;
import com.lormetro.utils.DebouncedOnClickListener;
import com.lormetro.utils.LormetroUtility;
import com.lormetro.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;

/*
 * Builds the rewards screens: the reward list, the redeem page and the redeemed reward dialog.
 */
public class Rewards {

    /**
     * Shared image loader for all three builders. getRewardsView replaces it with a new AQuery for
     * every row and getRedeemedReward replaces it for each dialog; getTermsAndConditions uses
     * whichever instance was assigned last.
     */
    public static AQuery aq;
    /**
     * Id of the reward most recently opened with enough points. Only the row click handler's
     * sufficient-points branch sets it, and nothing here clears it.
     */
    public static String selectedRedeemId;
    /**
     * Holds at most one redemption id. The row click clears both selection lists and then adds one
     * entry to each, so index 0 here pairs with index 0 of redemPtsSelected.
     */
    public static ArrayList<String> redemptionsSelected = new ArrayList<>();
    /**
     * Points string for the reward in redemptionsSelected; it is cleared and filled together with
     * that list so the two stay the same length.
     */
    public static ArrayList<String> redemPtsSelected = new ArrayList<>();

    /*
     * Returns the view listing the rewards grouped by category.
     */

    public static View getRewards(final Context ctx) {

        // Show the main footer

        LormetroUIbuilder.mainFooterLayout.setVisibility(View.VISIBLE);


        // Only the category rows go inside this ScrollView. The header is added to the outer
        // layout before the scroll view, so it stays in place while the rows scroll.
        ScrollView scView = new ScrollView(ctx);
        if (Build.VERSION.SDK_INT >= 13) {
            scView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        LinearLayout layout = new LinearLayout(ctx);

        // The outer height is 77% of the stored "mheight", truncated by the int cast. For example,
        // a stored 1920 gives 1478 pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.77));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setLayoutParams(lp);


        // Single column that receives every category title, divider and reward row. It has the
        // same 77% height as the outer layout, and rows past that height are reached by scrolling
        // scView.
        LinearLayout layoutSub = new LinearLayout(ctx);

        LinearLayout.LayoutParams sublp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.77));
        layoutSub.setOrientation(LinearLayout.VERTICAL);
        layoutSub.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutSub.setLayoutParams(sublp);


        // The shared header is added first so that it sits above the scroll view, which is
        // appended at the end.
        layout.addView(LormetroUIbuilder.commonHeader(ctx));


        // The order of catNameList sets the order of the sections on screen. An empty list
        // produces only the header and an empty scroll area.
        for (int i = 0; i < LormetroApi.catNameList.size(); i++) {

            TextView txt = new TextView(ctx);
            txt.setText(LormetroApi.catNameList.get(i));
            txt.setTextSize(15);
            txt.setTextColor(Color.WHITE);
            txt.setTypeface(Typeface.DEFAULT_BOLD);
            // The title height is 5% of mheight; for example, 1920 gives 96 pixels.
            txt.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.05)));
            txt.setGravity(Gravity.CENTER);
            layoutSub.addView(txt);

            // Thin white divider under each title: 40% of mwidth wide and 0.15% of mheight tall.
            // For a 1080 by 1920 screen that is 432 by 2 pixels (2.88 truncated). Any mheight
            // below 667 truncates the height to 0, so the divider disappears.
            LinearLayout lineView = new LinearLayout(ctx);
            lineView.setBackgroundColor(Color.parseColor("#ffffff"));
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.4), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.0015));
            // A bottom margin of 2% of mheight (38 pixels at 1920) separates the divider from the
            // first reward row.
            lineLp.setMargins(0, 0, 0, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.02));
            lineView.setLayoutParams(lineLp);
            layoutSub.addView(lineView);

            System.out.println("OBJ SIZE: " + LormetroApi.rewardObjectsList.size());


            // Every reward is checked against every category, so the work is categories times
            // rewards. A reward whose iCatId matches no name is never shown. If the same name
            // appears twice in catNameList, its rewards are shown twice.
            for (int j = 0; j < LormetroApi.rewardObjectsList.size(); j++) {

                // The iCatId value is compared with equals against a String, so it must be stored
                // as a string equal to the category name. A numeric JSON value would not match. A
                // JSONException from any missing key skips only that reward, and the loop carries
                // on with the next one.
                try {
                    // retrieve only the rewards based on Category  Name

                    if (LormetroApi.rewardObjectsList.get(j).get("iCatId")
                            .equals(LormetroApi.catNameList.get(i))) {

                        String criteriaLimit = LormetroApi.rewardObjectsList.get(j).getString("iCriteriaLimit");
                        String criteria = LormetroApi.rewardObjectsList.get(j).getString("vcCriteria");
                        // vcSwipeFlag is read as text and passed to Boolean.valueOf, so only
                        // "true" in any letter case gives true; "1" or "yes" gives false.
                        // vcLimitFlag uses org.json getBoolean, which accepts a boolean or the
                        // strings "true" and "false" and otherwise throws, skipping the reward.
                        Boolean swipeFlag = Boolean.valueOf(LormetroApi.rewardObjectsList.get(j).getString("vcSwipeFlag"));
                        Boolean limitFlag = LormetroApi.rewardObjectsList.get(j).getBoolean("vcLimitFlag");
                        // userPoints is read from SharePrefs once per reward and passed into the
                        // row. The row's click handler reads SharePrefs again rather than using
                        // this value.
                        String userPoints = new SharePrefs(ctx).getFromSP("userPoints");
                        String redeempts = LormetroApi.rewardObjectsList.get(j).getString("iRedemptionPoints");
                        String description = LormetroApi.rewardObjectsList.get(j).getString("vcDescription");
                        String terms = LormetroApi.rewardObjectsList.get(j).getString("vcTC");
                        String redeemId = LormetroApi.rewardObjectsList.get(j).getString("iRedemptionId");
                        String redeemname = LormetroApi.rewardObjectsList.get(j).getString("vcRedemptionName");
                        // limit and rewardLimit both come from the same "iLimit" key. In
                        // getRewardsView, the zero checks on rewardLimit and the text built from
                        // limit therefore always refer to the same value.
                        String limit = LormetroApi.rewardObjectsList.get(j).getString("iLimit");
                        String rewardLimit = LormetroApi.rewardObjectsList.get(j).getString("iLimit");
                        // The image URL is the Constants.redeemimgurl prefix followed by the
                        // reward's vcImage value.
                        String redeemimage = Constants.redeemimgurl + LormetroApi.rewardObjectsList.get(j).getString("vcImage");
                        String swipedDays = LormetroApi.rewardObjectsList.get(j).getString("iSwipedDays");


                        // getRewardsView is an instance method, so a fresh Rewards object is
                        // created for each row. The class keeps all of its state in static fields,
                        // so these instances hold nothing of their own.
                        layoutSub.addView(new Rewards().getRewardsView
                                (ctx, criteriaLimit, criteria, swipeFlag, limitFlag, userPoints, redeempts, description, terms, redeemId, redeemname, limit, rewardLimit, redeemimage, swipedDays));


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        // The scroll view is attached to the outer layout only after all rows are in it, which
        // places it below the header.
        scView.addView(layoutSub);
        layout.addView(scView);
        // The footer is set with "rew" for the list. getTermsAndConditions calls the same method
        // with the reward's points string instead, and the cancel button gets back to "rew" by
        // calling getRewards again.
        LormetroUIbuilder.commonFooter(ctx, "rew");

        return layout;
    }


    /**
     * Builds one tappable reward row with three columns laid out horizontally in firstll: the
     * image, the points, and the name with description and availability. The click handler chooses
     * which version of the redeem page to open, or which alert to show, from swipeFlag, limitFlag
     * and a comparison of the stored user points with redeempts.
     */
    public View getRewardsView(final Context cont, final String criteriaLimit, final String criteria, final Boolean swipeFlag, final Boolean limitFlag
            , String userPoints, final String redeempts, final String description, final String terms,
                               final String redeemId, final String redeemname, final String limit, final String rewardLimit, String redeemimage, String swipedDays) {


        /*
         * Layouts for showing Reward Cetegory items
         */
        LinearLayout pll = new LinearLayout(cont);
        // pll is the view that is returned; it centers the row within the category column.
        pll.setGravity(Gravity.CENTER);

        LinearLayout first = new LinearLayout(cont);
        // The row height is 20% of mheight (384 pixels at 1920). Its margins are about 0.46% of
        // mwidth at the sides and 0.26% of mheight at the top and bottom.
        RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.2));
        first.setLayoutParams(fl);
        fl.setMargins((int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.00462),
                (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.0026), (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.00462),
                (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.0026));
        first.setGravity(Gravity.CENTER);
        pll.addView(first);


        // firstll holds all three visible columns and carries the click listener, so only taps on
        // the row's content open the redeem page.
        LinearLayout firstll = new LinearLayout(cont);
        firstll.setOrientation(LinearLayout.HORIZONTAL);

        first.addView(firstll);

        // Transparent MATCH_PARENT sibling added after firstll inside first. It has no listener,
        // so taps on it do nothing.
        LinearLayout dummyFirstll = new LinearLayout(cont);
        LinearLayout.LayoutParams dll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        dummyFirstll.setLayoutParams(dll);
        dummyFirstll.setOrientation(LinearLayout.HORIZONTAL);
        dummyFirstll.setBackgroundColor(Color.TRANSPARENT);
        first.addView(dummyFirstll);


        new ArrayHelper(cont).getArray("red");

        LinearLayout lay = new LinearLayout(cont);
        // The ids 1222, 111 and 104 are set on the image, points and description columns of every
        // row, so the same ids repeat across the whole list.
        lay.setId(1222);
        lay.setGravity(Gravity.CENTER_VERTICAL);
        lay.setOrientation(LinearLayout.VERTICAL);
        // The image column is 21% of mheight tall, slightly more than the 20% given to the row
        // container.
        LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.21));


        // A new AQuery is created for every row. The instance from the last row built is the one
        // that getTermsAndConditions later uses for its image.
        aq = new AQuery(cont);

        // On API 13 (HONEYCOMB_MR2) and above, a round bordered CircularImageView is used. Below
        // that, a plain ImageView with FIT_XY in a larger box of 33% width by 21% height is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            CircularImageView im = new CircularImageView(cont);
            im.setBorderColor(Color.parseColor("#EEEEEE"));
            im.setBorderWidth(5);
            im.addShadow();
            // The image box is 23.148% of mwidth by 13.02% of mheight. For 1080 by 1920 this gives
            // 249 by 249 pixels, a square on a 9:16 screen.
            LinearLayout.LayoutParams imLp = new LinearLayout.LayoutParams((int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.23148), (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.1302));
            im.setScaleType(CircularImageView.ScaleType.FIT_CENTER);

            lay.addView(im, imLp);


            // The AQuery arguments turn on memory and file caching, downsample to the stored
            // "width" value, and show tom_alert when loading fails.
            aq.id(im).image(redeemimage, true, true, new SharePrefs(cont).getHWFromSP("width"), R.drawable.tom_alert, new BitmapAjaxCallback());

        } else {

            ImageView imageView = new ImageView(cont);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(
                    (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.33), (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.21));
            imageparams.setMargins(0, 0, 0, 0);
            imageView.setLayoutParams(imageparams);
            lay.addView(imageView, imageparams);
            aq.id(imageView).image(redeemimage, true, true, new SharePrefs(cont).getHWFromSP("width"), R.drawable.tom_alert, new BitmapAjaxCallback());

        }


        TextView tv = new TextView(cont);
        // The points value is shown exactly as received in iRedemptionPoints, with no number
        // formatting.
        tv.setText(redeempts);

        // LormetroUtility.getWidth must return integer text, because parseInt throws otherwise and
        // nothing in this method catches it. Tablets take the largest size, widths up to 320 the
        // smallest.
        if (new SharePrefs(cont).getFromSPBool("isTablet")) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {

            if (Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

        }

        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        TextView tv2 = new TextView(cont);
        tv2.setText("POINTS");
        tv2.setGravity(Gravity.CENTER);
        if (new SharePrefs(cont).getFromSPBool("isTablet")) {
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {

            if (Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320) {
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            } else {
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }

        }


        // The points column is 18% of mwidth with a left margin of 0.5%; at 1080 that is 194 and 5
        // pixels.
        LinearLayout pointslay = new LinearLayout(cont);
        pointslay.setId(111);
        pointslay.setOrientation(LinearLayout.VERTICAL);
        pointslay.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams plPar = new LinearLayout.LayoutParams(
                (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.18), LayoutParams.MATCH_PARENT);
        plPar.setMargins((int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.005), 0, 0, 0);
        pointslay.setLayoutParams(plPar);
        pointslay.addView(tv);

        pointslay.addView(tv2);


        LinearLayout descriptionlay = new LinearLayout(cont);
        descriptionlay.setId(104);
        descriptionlay.setOrientation(LinearLayout.VERTICAL);


        // The description column is 36% of mwidth wide with a top margin of 1% of mheight.
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(
                (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.36), LayoutParams.MATCH_PARENT);
        descLp.setMargins(0, (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.01), 0, 0);
        descriptionlay.setLayoutParams(descLp);

        TextView imagetext = new TextView(cont);
        // The name gets 5.7% of mheight and at most two lines. Longer names end in an ellipsis.
        imagetext.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.057)));

        imagetext.setText(redeemname);

        imagetext.setTypeface(Typeface.DEFAULT_BOLD);
        imagetext.setTextColor(Color.WHITE);


        if (new SharePrefs(cont).getFromSPBool("isTablet")) {
            imagetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {

            if (Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320) {
                imagetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            } else {
                imagetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }


        }


        imagetext.setMaxLines(2);
        imagetext.setEllipsize(TextUtils.TruncateAt.END);
        descriptionlay.addView(imagetext);
        TextView descrtext = new TextView(cont);
        // The description box is 6.8% of mheight tall and holds up to three lines before the
        // ellipsis.
        descrtext.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.068)));
        descrtext.setMaxLines(3);
        descrtext.setEllipsize(TextUtils.TruncateAt.END);
        if (new SharePrefs(cont).getFromSPBool("isTablet")) {
            descrtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {

            if (Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320) {
                descrtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);

            } else {
                descrtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            }

        }

        descrtext.setTextColor(Color.WHITE);

        // The description is parsed as HTML, so tags in vcDescription are rendered as styling
        // rather than shown as text.
        descrtext.setText(Html.fromHtml(description));
        descriptionlay.addView(descrtext);


        TextView redeemAvail = new TextView(cont);
        // The availability line is 2.5% of mheight tall. When it is set INVISIBLE it still keeps
        // this space in the column.
        redeemAvail.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.025)));



        System.out.println("Rewards Available:"+limit);
        redeemAvail.setTextColor(Color.WHITE);
        if (new SharePrefs(cont).getFromSPBool("isTablet")) {
            redeemAvail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {

            if (Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320) {
                redeemAvail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            } else {
                redeemAvail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            }

        }

        // Both limitFlag branches set the same text, so the result depends only on rewardLimit and
        // criteriaLimit. These are compared as strings, so only exactly "0" counts as zero. If
        // both are "0", the line is hidden. If iLimit is "5", criteriaLimit is "2" and criteria is
        // "week", the text is "Rewards available :5 (2/week)".
        if (!limitFlag) {
            if (rewardLimit.equals("0")) {
                if (criteriaLimit.equals("0")) {
                    redeemAvail.setVisibility(View.INVISIBLE);
                } else {
                    redeemAvail.setText("Rewards available : " + criteriaLimit + "/" + criteria);
                }
            } else {
                if (criteriaLimit.equals("0")) {

                    redeemAvail.setText("Rewards available :" + limit);
                } else {

                    redeemAvail.setText("Rewards available :" + limit + " (" + criteriaLimit + "/" + criteria + ")");
                }
            }

        } else {

            if (rewardLimit.equals("0")) {
                if (criteriaLimit.equals("0")) {
                    redeemAvail.setVisibility(View.INVISIBLE);
                } else {
                    redeemAvail.setText("Rewards available : " + criteriaLimit + "/" + criteria);
                }
            } else {
                if (criteriaLimit.equals("0")) {

                    redeemAvail.setText("Rewards available :" + limit);
                } else {

                    redeemAvail.setText("Rewards available :" + limit + " (" + criteriaLimit + "/" + criteria + ")");
                }
            }

        }


        descriptionlay.addView(redeemAvail);

        // The three columns are added in order, giving image, points and description from left to
        // right.
        firstll.addView(lay, layp);
        firstll.addView(pointslay);
        firstll.addView(descriptionlay);


        try {
            if (!(new SharePrefs(cont).getFromSP("userPoints").equals(""))) {
                Float.parseFloat(new SharePrefs(cont).getFromSP(
                        "userPoints"));

                Float.parseFloat(redeempts);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }



        /*
         * Click event for a Reward Category items.
         */

        firstll.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {


                // There are three outcomes. If swipeFlag is false, the page opens with swipeFlag
                // false, so its redeem button shows the swipe-days alert. If swipeFlag is true and
                // limitFlag is false, a limit alert is shown and no page opens. If both are true,
                // the user's points are compared with the reward's points.
                if (swipeFlag) {
                    if (limitFlag) {


                        // Both values must be numeric text, because Float.parseFloat throws
                        // NumberFormatException otherwise and nothing in this click handler
                        // catches it. For example, points "120" against "150" opens the page with
                        // proceed false. Points of "150" against "150" take the else branch, so
                        // having exactly enough points counts as enough.
                        Float f_pts = Float.parseFloat(new SharePrefs(cont).getFromSP("userPoints"));
                        Float f_redeem = Float.parseFloat(redeempts);

                        // Both outcomes open the redeem page. Only the branch with enough points
                        // records the reward as the current selection and sets selectedRedeemId.
                        if (f_pts < f_redeem) {

                            // The code assumes the screen content sits at index 1 of grandLayout.
                            // The old view is removed and the new page is inserted at the same
                            // index, so the order of the other children is kept.
                            LormetroUIbuilder.grandLayout.removeViewAt(1);
                            LormetroUIbuilder.grandLayout.addView(getTermsAndConditions(cont, description, terms, false, true, swipedDays, redeemimage, redeemname, redeempts, redeemId), 1);

                        } else {

                            selectedRedeemId = redeemId;

                            LormetroUIbuilder.grandLayout.removeViewAt(1);
                            LormetroUIbuilder.grandLayout.addView(getTermsAndConditions(cont, description, terms, true, true, swipedDays, redeemimage, redeemname, redeempts, redeemId), 1);
                            // Clearing both lists before adding means each holds only this reward,
                            // with its id and points at matching positions.
                            redemPtsSelected.clear();
                            redemptionsSelected.clear();
                            redemptionsSelected.add(redeemId);
                            redemPtsSelected.add(redeempts);
                        }
                    } else {

                        // The value "day" gets its own wording. Any other criteria value is
                        // inserted as-is; for example, "week" gives "You have reached your week
                        // limit on this reward".
                        if (criteria.equals("day")) {

                            LormetroUtility.showAlertGen(cont, "You have reached your daily limit on this reward");

                        } else {

                            LormetroUtility.showAlertGen(cont, "You have reached your " + criteria + " limit on this reward");

                        }


                    }
                } else {


                    ((Activity) cont).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // This code runs through runOnUiThread, which needs cont to be an
                            // Activity; any other Context fails the cast when the row is tapped.
                            // UserID is the stored email, or the stored user name when the email
                            // is empty.
                            Map<String, Object> eventValue = new HashMap<>();
                            if(!new SharePrefs(cont).getFromSP("userEmail").equals("")){
                                eventValue.put("UserID", new SharePrefs(cont).getFromSP("userEmail"));
                                eventValue.put("User_Status", "Redemption initiated");
                                // The same "Redemption initiated" event name and status are sent
                                // in both branches; only the UserID value differs.
                                AppsFlyerLib.trackEvent(cont.getApplicationContext(), "Redemption initiated", eventValue);
                            }
                            else{
                                eventValue.put("UserID", new SharePrefs(cont).getFromSP("userName"));
                                eventValue.put("User_Status", "Redemption initiated");
                                AppsFlyerLib.trackEvent(cont.getApplicationContext(), "Redemption initiated", eventValue);
                            }


                            // This path opens the page with proceed true but swipeFlag false, so
                            // its redeem button shows the swipe-days alert instead of sending a
                            // request.
                            LormetroUIbuilder.grandLayout.removeViewAt(1);
                            LormetroUIbuilder.grandLayout.addView(getTermsAndConditions(cont, description, terms, true, false, swipedDays, redeemimage, redeemname, redeempts, redeemId), 1);

                        }
                    });

                }

            }
        });


        return pll;

    }


    /*
    * Shows the redeem page of a reward with its terms,
    * a redeem button that sends the redemption request and a cancel button.
    */
    public static View getTermsAndConditions(final Context cont, String discr, String terms, final Boolean proceed, boolean swipeFlag, String swipedDays,
                                             String redeemimage, String redeemname, String redeempts, final String redeemId) {


        // The footer is updated with the points string first, outside the try. It therefore
        // changes even if building the page fails later.
        LormetroUIbuilder.commonFooter(cont, redeempts);


        /*
         * Creating Layouts for showing Redeem  page.
         */

        LinearLayout mainLayout = null;
        // Any exception while building is printed and swallowed, and whatever mainLayout holds is
        // returned: null if the constructor failed, otherwise a partly filled layout. Callers pass
        // the result straight to addView, which rejects a null child.
        try {
            mainLayout = new LinearLayout(cont);
            mainLayout.setOrientation(LinearLayout.VERTICAL);

            // The page fills its parent and is centered through RelativeLayout rules, so it
            // expects to be placed in a RelativeLayout.
            RelativeLayout.LayoutParams malp = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            malp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mainLayout.setLayoutParams(malp);

            mainLayout.addView(LormetroUIbuilder.commonHeader(cont));

            // Header selection 2 is applied here and again by the cancel button after the list is
            // rebuilt.
            LormetroUIbuilder.showHeaderSelection(2, cont);

            LinearLayout contentLayout = new LinearLayout(cont);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // The content area is 60% of mheight and holds the image, name, points, terms box and
            // buttons.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.6));
            contentLayout.setLayoutParams(lp);
            CircularImageView im = new CircularImageView(cont);
            im.setBorderColor(Color.parseColor("#EEEEEE"));
            im.setBorderWidth(5);
            im.addShadow();

            // Reward image

            LinearLayout.LayoutParams imLp = new LinearLayout.LayoutParams((int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.23148), (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.1302));
            im.setScaleType(CircularImageView.ScaleType.FIT_CENTER);

            contentLayout.addView(im, imLp);
            // This uses the static aq without creating it, relying on an earlier assignment.
            // Unlike the list row, the page always uses a CircularImageView, whatever the API
            // level.
            aq.id(im).image(redeemimage, true, true, new SharePrefs(cont).getHWFromSP("width"), R.drawable.tom_alert, new BitmapAjaxCallback());


            // Reward name

            TextView imagetext = new TextView(cont);
            imagetext.setGravity(Gravity.CENTER);
            imagetext.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.05)));
            imagetext.setText(redeemname);
            imagetext.setTypeface(Typeface.DEFAULT_BOLD);
            imagetext.setTextColor(Color.WHITE);
            if (new SharePrefs(cont).getFromSPBool("isTablet")) {
                imagetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {

                if (Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320) {
                    imagetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                } else {
                    imagetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }


            }
            imagetext.setMaxLines(2);
            imagetext.setEllipsize(TextUtils.TruncateAt.END);
            contentLayout.addView(imagetext);


            // Required points

            TextView tv = new TextView(cont);
            // The required points are shown as the raw redeempts string after the fixed label.
            tv.setText("Required tom: " + redeempts);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14);
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            contentLayout.addView(tv);


            LinearLayout SubcontentLayout = new LinearLayout(cont);
            SubcontentLayout.setGravity(Gravity.CENTER);
            SubcontentLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            SubcontentLayout.setLayoutParams(slp);
            // The terms box is a ScrollView holding txtLayout, which is fixed at 82% of mwidth by
            // 27.5% of mheight. The bordered shape is set on the scroll view, so the border
            // surrounds the scrolling area.
            ScrollView scv = new ScrollView(cont);
            scv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


            LinearLayout txtLayout = new LinearLayout(cont);
            LinearLayout.LayoutParams txtLPar = new LinearLayout.LayoutParams((int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.82), (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.275));
            txtLayout.setLayoutParams(txtLPar);
            Drawable shape2 = Utils.setShape(Color.TRANSPARENT, 0, Color.parseColor("#ffffff"), 3, 4, new float[]{0, 0, 0, 0, 0, 0, 0, 0});
            scv.setBackgroundDrawable(shape2);
            txtLayout.setOrientation(LinearLayout.VERTICAL);


            // Terms and description

            TextView txt1 = new TextView(cont);
            LinearLayout.LayoutParams txt1Lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            txt1Lp.setMargins((int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.00925), 0, (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.00925), 0);
            txt1.setLayoutParams(txt1Lp);
            // The terms are parsed as HTML. txtdummy holds a single space and serves as a blank
            // line between the description and the terms.
            txt1.setText(Html.fromHtml(terms));
            TextView txtdummy = new TextView(cont);
            txtdummy.setText(" ");


            TextView txt2 = new TextView(cont);
            LinearLayout.LayoutParams txt2Lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            txt2Lp.setMargins(0, (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.0052), 0, 0);
            txt2.setLayoutParams(txt2Lp);
            txt2.setGravity(Gravity.CENTER);
            txt2.setText(Html.fromHtml(discr));
            txt2.setMaxLines(2);
            txt2.setEllipsize(TextUtils.TruncateAt.END);

            if (new SharePrefs(cont).getFromSPBool("isTablet")) {
                txt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            } else {

                if (Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320) {
                    txt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                } else {
                    txt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }

            }


            txt2.setTypeface(Typeface.DEFAULT_BOLD);
            txt2.setTextColor(Color.WHITE);
            // Inside the box the order is: the description in bold white (two lines at most), then
            // the blank line, then the full terms.
            txtLayout.addView(txt2);
            txtLayout.addView(txtdummy);
            txtLayout.addView(txt1);


            /* Container holding the redeem and cancel buttons.
             * Cancel goes back to the reward list.
			  */
            LinearLayout btnLayout = new LinearLayout(cont);
            // The button row is 12% of mheight tall, with its buttons centered.
            btnLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.12)));
            btnLayout.setGravity(Gravity.CENTER);


            // Cancel button

            final ImageView cancelBtn = new ImageView(cont);
            // Cancel is 13.9% of mwidth by 7.81% of mheight; at 1080 by 1920 that is 150 by 149
            // pixels.
            cancelBtn.setLayoutParams(new LayoutParams((int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.139), (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.0781)));

            cancelBtn.setBackgroundDrawable(Utils.readBitmap(R.drawable.redeemcancel, cont));

            // The pressed image is shown on ACTION_DOWN and the normal image is restored on
            // ACTION_UP. Returning false lets the view go on to deliver the click to the listener.
            cancelBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        cancelBtn.setBackgroundResource(R.drawable.cancel_select);

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {

                        cancelBtn.setBackgroundResource(R.drawable.redeemcancel);


                    }
                    return false;
                }
            });


            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the reward list from the current LormetroApi lists instead of
                    // restoring an old view. This also shows the main footer again and resets its
                    // argument to "rew".
                    LormetroUIbuilder.grandLayout.removeViewAt(1);
                    LormetroUIbuilder.grandLayout.addView(new Rewards().getRewards(cont), 1);
                    LormetroUIbuilder.showHeaderSelection(2, cont);
                }
            });


            // Redeem button
            final ImageView redeemBtn = new ImageView(cont);
            LinearLayout.LayoutParams btnLp1 = new LinearLayout.LayoutParams((int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.139), (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.0781));

            // The LinearLayout params are copied into plain ViewGroup params. Only the width and
            // height were set, so the size is kept.
            redeemBtn.setLayoutParams(new ViewGroup.LayoutParams(btnLp1));
            redeemBtn.setBackgroundDrawable(Utils.readBitmap(R.drawable.redeem, cont));
            proceed.booleanValue();

                // Same pressed-state swap as the cancel button. It returns false so the debounced
                // click still fires.
                redeemBtn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                redeemBtn.setBackgroundResource(R.drawable.redeem_select);


                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                redeemBtn.setBackgroundResource(R.drawable.redeem);

                            }
                        return false;
                    }
                });


            // Sends the redemption request

            redeemBtn.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    System.out.println("reward clicked " + proceed);

                    // A reward still locked by swipe days comes with swipeFlag false and shows the
                    // swipe alert; one above the user's points comes with proceed false and shows
                    // the not-enough-points toast. Otherwise the redemption request is sent.
                    if (swipeFlag) {

                        if (!proceed) {
                            Toast.makeText(cont, "You currently don’t have enough points for this reward", Toast.LENGTH_LONG).show();

                        } else {
                            // The surrounding catch has an empty body. Any runtime exception in
                            // tracking, saving or sending ends the click with no message and no
                            // log.
                            try {

                                Map<String, Object> eventValue = new HashMap<>();
                                if(!new SharePrefs(cont).getFromSP("userEmail").equals("")){
                                    eventValue.put("UserID", new SharePrefs(cont).getFromSP("userEmail"));
                                    eventValue.put("User_Status", "Redemption Confirmed");
                                    AppsFlyerLib.trackEvent(cont.getApplicationContext(), "Redemption Confirmed", eventValue);
                                }
                                else{
                                    eventValue.put("UserID", new SharePrefs(cont).getFromSP("userName"));
                                    eventValue.put("User_Status", "Redemption Confirmed");
                                    AppsFlyerLib.trackEvent(cont.getApplicationContext(), "Redemption Confirmed", eventValue);
                                }



                                // getRedeemedReward later reads "redeemimage", "redeemname" and
                                // "description" back for its dialog. These are written before the
                                // network check, so they change even when no request is sent.
                                new SharePrefs(cont).putInSP("rewardIdtoberedirected", redeemId);
                                new SharePrefs(cont).putInSP("redeemimage", redeemimage);
                                new SharePrefs(cont).putInSP("redeemname", redeemname);
                                new SharePrefs(cont).putInSP("description", discr);


                                // The JSON is built by joining strings. iRedemptionId goes in
                                // without quotes, so it must be numeric text for the body to be
                                // valid JSON. For example, redeemId "42", userId "7", mobile "555"
                                // and email "x" give
                                // {"iRedemptionId":42,"iUserId":"7","iMobile":"555","vcEmail":"x"}.
                                String redemptionBody = "{\"iRedemptionId\":" + redeemId + ",\"iUserId\":\"" + new SharePrefs(cont).getFromSP("userId") + "\",\"iMobile\":\"" + new SharePrefs(cont).getFromSP("userMobilenum") + "\",\"vcEmail\":\"" + new SharePrefs(cont).getFromSP("userEmail") + "\"}";

                                System.out.println("13thReq2: " + redemptionBody);

                                try {
                                    if (LormetroUtility.haveNetworkConnection(cont)) {


                                        // The request goes to Constants.commUrl plus
                                        // "Userredemptions/" with code 13. Building the
                                        // StringEntity can throw UnsupportedEncodingException,
                                        // which the inner catch prints.
                                        new LormetroApi(Constants.commUrl + "Userredemptions/",
                                                13, new StringEntity(redemptionBody), cont, true)
                                                .execute();


                                    } else {

                                        // Without a connection only an alert is shown. No request
                                        // is sent, but the SharePrefs values written above stay in
                                        // place.
                                        LormetroUtility.showAlertGen(cont,
                                                "Please check the network connection");

                                    }

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }


                            } catch (Exception e) {


                            }
                        }


                    } else {

                        // swipedDays is inserted as received; "3" gives "Swipe for 3 days to
                        // unlock this reward."
                        LormetroUtility.showAlertGen(cont, "Swipe for " + swipedDays + " days to unlock this reward.");

                    }


                }
            });

            // A spacer 5% of mwidth wide separates the buttons, with redeem on the left and cancel
            // on the right.
            TextView dummy = new TextView(cont);
            dummy.setLayoutParams(new LayoutParams((int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.05), LayoutParams.WRAP_CONTENT));
            btnLayout.addView(redeemBtn);
            btnLayout.addView(dummy);
            btnLayout.addView(cancelBtn);
            mainLayout.addView(contentLayout);
            // The WRAP_CONTENT params set earlier are replaced here with a fixed 27.5% of mheight,
            // the same height as txtLayout.
            LinearLayout.LayoutParams slp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.275));
            SubcontentLayout.setLayoutParams(slp1);
            scv.addView(txtLayout);
            SubcontentLayout.addView(scv);
            contentLayout.addView(SubcontentLayout);
            contentLayout.addView(btnLayout);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return mainLayout;

    }


    /**
     * Shows a dialog that cannot be cancelled by touching outside it. The image, name and short
     * description come from the SharePrefs keys saved by the redeem button, and discr fills the
     * scrolling body. The finally block clears "rewardIdtoberedirected" and "rewardDiscr" whether
     * or not building the dialog succeeded.
     */
    public static void getRedeemedReward(final Context cont, String discr) {
        final Dialog dialog = new Dialog(cont);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With setCancelable(false), back does not cancel the dialog by itself; the key listener
        // added after show dismisses it on back instead.
        dialog.setCancelable(false);
        // A transparent window background lets the layout's own shaped background show as the
        // dialog's outline.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        LinearLayout layout = new LinearLayout(cont);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutlp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.6));

        layout.setLayoutParams(layoutlp);
        Drawable shape = Utils.setShape(
                Color.parseColor("#C1C1BF"), Color.parseColor("#C1C1BF"),
                Color.parseColor("#000000"), 3, 4, new float[] { 9, 9, 9, 9, 9,
                        9, 9, 9 });
        layout.setBackgroundDrawable(shape);

        try {

            // An empty spacer 3% of mheight tall pushes the image down from the top edge.
            LinearLayout dum = new LinearLayout(cont);
            LinearLayout.LayoutParams dumLp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.03));
            layout.addView(dum, dumLp);

            // aq is reassigned here, so a later call to getTermsAndConditions uses this instance.
            aq = new AQuery(cont);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

                CircularImageView im = new CircularImageView(cont);
                im.setBorderColor(Color.parseColor("#EEEEEE"));
                im.setBorderWidth(5);
                im.addShadow();
                // The image is 18.5185% of mwidth by 10.416% of mheight; at 1080 by 1920 that is
                // 199 by 199 pixels.
                LinearLayout.LayoutParams imLp = new LinearLayout.LayoutParams(
                        (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.185185),
                        (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.10416));
                im.setScaleType(CircularImageView.ScaleType.FIT_CENTER);
                imLp.setMargins(
                        (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.0092),
                        (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.0052), 0, 0);
                layout.addView(im, imLp);

                // In either branch the image comes from the "redeemimage" key, so it shows the
                // reward saved by the last redeem click.
                if (!new SharePrefs(cont).getFromSP("rewardDiscr").equals("")) {
                    aq.id(im).image(
                            new SharePrefs(cont).getFromSP("redeemimage"), true, true,
                            new SharePrefs(cont).getHWFromSP("width"), R.drawable.tom_alert,
                            new BitmapAjaxCallback());

                } else {

                    aq.id(im).image(
                            new SharePrefs(cont).getFromSP("redeemimage"), true, true,
                            new SharePrefs(cont).getHWFromSP("width"), R.drawable.tom_alert,
                            new BitmapAjaxCallback());
                }

            } else {
                ImageView imageView = new ImageView(cont);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(
                        (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.185185),
                        (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.10416));
                imageparams.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(imageparams);
                layout.addView(imageView, imageparams);
                if (!new SharePrefs(cont).getFromSP("rewardDiscr").equals("")) {
                    aq.id(imageView).image(
                            new SharePrefs(cont).getFromSP("redeemimage"), true, true,
                            new SharePrefs(cont).getHWFromSP("width"), R.drawable.tom_alert,
                            new BitmapAjaxCallback());

                } else {

                    aq.id(imageView).image(
                            new SharePrefs(cont).getFromSP("redeemimage"), true, true,
                            new SharePrefs(cont).getHWFromSP("width"), R.drawable.tom_alert,
                            new BitmapAjaxCallback());
                }

            }

            LinearLayout descriptionlay = new LinearLayout(cont);
            descriptionlay.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            descLp.setMargins(
                    (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.005), 0,
                    (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.005), 0);
            descriptionlay.setLayoutParams(descLp);

            TextView imagetext = new TextView(cont);
            imagetext.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            if (!new SharePrefs(cont).getFromSP("rewardDiscr").equals("")) {
                // Concatenating with "" turns a null from getFromSP into the text "null" instead
                // of passing null to setText.
                imagetext.setText("" + new SharePrefs(cont).getFromSP("redeemname"));
            } else {

                imagetext.setText("" + new SharePrefs(cont).getFromSP("redeemname"));
            }
            imagetext.setTextColor(Color.WHITE);

            if (new SharePrefs(cont).getFromSPBool("isTablet")) {
                imagetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {

                if (Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320) {
                    imagetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                } else {
                    imagetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

            }

            imagetext.setMaxLines(2);
            imagetext.setEllipsize(TextUtils.TruncateAt.END);
            imagetext.setGravity(Gravity.CENTER);
            descriptionlay.addView(imagetext);
            TextView descrtext = new TextView(cont);
            descrtext.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));

            if (new SharePrefs(cont).getFromSPBool("isTablet")) {
                descrtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {

                if (Integer.parseInt(LormetroUtility.getWidth(cont)) <= 320) {
                    descrtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                } else {
                    descrtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }

            }

            if (!new SharePrefs(cont).getFromSP("rewardDiscr").equals("")) {
                // The description comes from the saved "description" key and is parsed as HTML,
                // limited to two centered lines.
                descrtext.setText(Html.fromHtml("" + new SharePrefs(cont).getFromSP("description")));
            } else {
                descrtext.setText(Html.fromHtml(""
                        + new SharePrefs(cont).getFromSP("description")));
            }

            descrtext.setTextColor(Color.WHITE);
            descrtext.setMaxLines(2);

            descrtext.setEllipsize(TextUtils.TruncateAt.END);
            descrtext.setGravity(Gravity.CENTER);
            descriptionlay.addView(descrtext);

            layout.addView(descriptionlay);

            // The body area scrolls within 25% of mheight, so long HTML in discr stays inside the
            // dialog.
            ScrollView scv = new ScrollView(cont);
            scv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.25)));
            LinearLayout txtLayout = new LinearLayout(cont);
            LinearLayout.LayoutParams txtLPar = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            txtLayout.setLayoutParams(txtLPar);
            txtLayout.setOrientation(LinearLayout.VERTICAL);

            TextView txt1 = new TextView(cont);
            txt1.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams txt1Lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            txt1Lp.setMargins(
                    (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.00925), 0,
                    (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.00925), 0);
            txt1.setLayoutParams(txt1Lp);
            txt1.setGravity(Gravity.CENTER);

            System.out.println("DESCR: " + discr);

            // Every embedded image is drawn as the line drawable
            txt1.setText(Html.fromHtml(discr, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {

                    // setBounds is needed because Html draws the returned drawable using its
                    // bounds, which start out empty. Here they are set to the drawable's intrinsic
                    // size.
                    Drawable bmp = cont.getResources().getDrawable(
                            R.drawable.line);
                    bmp.setBounds(0, 0, bmp.getIntrinsicWidth(),
                            bmp.getIntrinsicHeight());

                    return bmp;
                }
            }, null));

            if (!new SharePrefs(cont).getFromSP("rewardDiscr").equals("")) {
                txt1.setTextColor(Color.WHITE);
            }

            txtLayout.addView(txt1);
            scv.addView(txtLayout);
            layout.addView(scv);

            // The OK button is 30% of mwidth by 8% of mheight with a grey background of corner
            // radius 8, and its only action is to dismiss.
            final TextView okBtn = new TextView(cont);
            okBtn.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                    (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.3),
                    (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.08));
            okBtn.setLayoutParams(btnLp);
            okBtn.setText("Ok");
            okBtn.setTextColor(Color.WHITE);

            if (new SharePrefs(cont).getFromSPBool("isTablet")) {
                okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            }

            GradientDrawable shape1 = new GradientDrawable();
            shape1.setColor(Color.parseColor("#737172"));
            shape1.setCornerRadius(8);
            okBtn.setBackgroundDrawable(shape1);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            layout.addView(okBtn);

            // The content is set before setLayout so the 87% by 60% window size applies to it.
            // show follows so the dialog appears at that size.
            dialog.setContentView(layout);
            dialog.getWindow().setLayout(
                    (int) (new SharePrefs(cont).getHWFromSP("mwidth") * 0.87),
                    (int) (new SharePrefs(cont).getHWFromSP("mheight") * 0.6));
            dialog.show();

            // The listener is attached after show and still handles all later keys. It returns
            // true for every key, so no key reaches the dialog's default handling, and only back
            // dismisses it.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface,
                                     int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        dialog.dismiss();

                    }
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // This runs even after an exception, so these two keys are emptied once per call.
            // rewardIdtoberedirected was set by the redeem button before the request.
            new SharePrefs(cont).putInSP("rewardIdtoberedirected", "");
            new SharePrefs(cont).putInSP("rewardDiscr", "");
        }

    }

}
