/*
 * Builds the profile-editing screen entirely in code and sends the user's changes to the server
 * when SAVE passes validation. getProfile first calls getInterestsFromStoredResp so that
 * interestimages is filled before the interest grid is sized. It then stacks the header, a
 * scrolling column of input rows and a bottom save bar, pre-filling each input from SharePrefs or
 * LormetroApi values. The save listener copies the inputs into the static update* fields and
 * checks them in a fixed order, stopping at the first failure with an alert and, for some fields,
 * a scrollToView call. Once every check passes, taskInBtnClick compares those fields with the
 * stored values, sets the two static change flags and sends at most one request. Because the
 * listener and taskInBtnClick read the views and values through static fields, getProfile must
 * have run before either of them.
 */
package com.lormetro.ui;

import static com.lormetro.LormetroUIbuilder.commonHeader;
import static com.lormetro.LormetroUIbuilder.interestimages;
import static com.lormetro.LormetroUIbuilder.mainFooterLayout;
import static com.lormetro.LormetroUIbuilder.medit;
import static com.lormetro.LormetroUIbuilder.selectedInterests;
import static com.lormetro.utils.LormetroUtility.isValidEmail;
import static com.lormetro.utils.Utils.setShape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lormetro.R;
import com.lormetro.LormetroUIbuilder;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.DebouncedOnClickListener;
import com.lormetro.utils.LormetroUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so there is only one set of screen state. Each call to getProfile
 * replaces the views held in the fields, and the most recent call's views are the ones that save
 * and scroll operate on.
 */
public class Profile {
	/**
	 * The scroll view that wraps the input column. scrollToView receives it from the save
	 * listener, and isViewVisible reads it directly.
	 */
	public static ScrollView scView;
    public static Boolean interestChanged = false;
    /**
     * Gender radio group. The change listener reads the selection through this field rather than
     * through its group argument, and validation passes it to scrollToView as a target.
     */
    static RadioGroup rgrp;
    /**
     * Gender code: 0 means none selected, 1 male, 2 female. It is set by the stored-gender prefill
     * and by the radio listener, and taskInBtnClick maps it to "Male" or "Female".
     */
    public static int updategen = 0;
    static EditText user, pwdedit;
    public static EditText fbEmailEdit;
    static EditText emailEdit;

    /**
     * Values captured by the save click and read by taskInBtnClick to build the request.
     * updatename holds the Base64 form of the name, not the typed text.
     */
    public static String updatename, updatecountry, updateemail, updateage, updatemobilenum, updateFBemail,
            updatepassword;
    public static LinearLayout userlayout;
    /**
     * Change flags set in taskInBtnClick. Gender and age changes set isProfileChanged, and the
     * other fields set isProfileOthersChanged. Together they choose which request is sent.
     */
    public static Boolean isProfileChanged = false, isProfileOthersChanged = false;

    /**
     * Returns the root RelativeLayout. It holds a vertical layout with the fixed header above the
     * scroll view, plus a save bar aligned to the bottom. Every size is a fraction of the stored
     * "mheight" and "mwidth" values read through SharePrefs.
     */
    @SuppressLint("NewApi")
    public static View getProfile(final Context ctx, Boolean scrollToMobile) {
        mainFooterLayout.setVisibility(View.VISIBLE);
        // Must come before the grid height is computed below, because that height depends on how
        // many entries interestimages holds.
        getInterestsFromStoredResp(ctx);
        scView = new ScrollView(ctx);
        if (Build.VERSION.SDK_INT >= 13) {
            scView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // Outer column at 0.77 of mheight. With mheight 1280 that is (int) 985.6 = 985 pixels.
        LinearLayout layout = new LinearLayout(ctx);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.77));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setLayoutParams(lp);

        // The scrolling column. Rows are added to it one after another, and that order is their
        // on-screen order from top to bottom.
        LinearLayout layoutSub = new LinearLayout(ctx);
        LinearLayout.LayoutParams sublp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.77));
        layoutSub.setOrientation(LinearLayout.VERTICAL);
        layoutSub.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutSub.setLayoutParams(sublp);

        // The header goes into the outer layout rather than the scrolling column, so it stays in
        // place while the fields scroll.
        layout.addView(commonHeader(ctx));

        TextView intTitle = new TextView(ctx);
        RelativeLayout.LayoutParams inTlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(
                ctx).getHWFromSP("mheight") * 0.05));
        intTitle.setTextColor(Color.WHITE);
        intTitle.setText("Choose topics that suit your interests and lifestyle");
        // Text size is 18sp on tablets, 12sp when the width string parsed from getWidth is 320 or
        // less, and 13sp otherwise.
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            intTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        else if (Integer.parseInt(LormetroUtility.getWidth(ctx)) <= 320)
            intTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        else
            intTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        intTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutSub.addView(intTitle, inTlp);
        RelativeLayout.LayoutParams gridLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.48));
        // The grid needs one row per three interests. With more than three it uses size/3+1 rows
        // of 0.15 mheight each: 7 interests give 7/3+1 = 3 rows, so with mheight 1280 the grid is
        // 3 × 192 = 576 pixels tall. Exactly 3 interests take the else branch and give 3/3 = 1
        // row.
        if (LormetroUIbuilder.interestimages.size() > 3)
            gridLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) (((LormetroUIbuilder.interestimages.size() / 3) + 1) * (new SharePrefs(ctx)
                            .getHWFromSP("mheight") * 0.15)));
        else
            gridLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) ((LormetroUIbuilder.interestimages.size() / 3) * (new SharePrefs(ctx).getHWFromSP("mheight") * 0.15)));
        // The grid builder receives the height computed above as its layout params.
        layoutSub.addView(Interests.getInterestsGrid(ctx, gridLp));

        // Caps input at 30 characters. The same filter array is shared by the password and both
        // email fields. The password's tighter 6 to 18 length rule is checked only on save.
        InputFilter[] lengthfilters = new InputFilter[1];
        lengthfilters[0] = new InputFilter.LengthFilter(30);

        userlayout = new LinearLayout(ctx);
        userlayout.setOrientation(LinearLayout.VERTICAL);
        userlayout.setId(1);
        // Each field row is 0.11 of mheight, made of a 0.04 label and a 0.07 input box. Left and
        // right margins are 0.0185 of mwidth, which is 13 pixels at a width of 720.
        LinearLayout.LayoutParams ttlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.11));
        ttlp.setMargins((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0185), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.00781), (int) (new SharePrefs(
                ctx).getHWFromSP("mwidth") * 0.0185), 0);
        userlayout.setLayoutParams(ttlp);
        TextView name = new TextView(ctx);
        name.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * .04)));
        name.setText("Name:");
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setTextColor(Color.parseColor("#9ba2a6"));
        userlayout.addView(name);
        user = new EditText(ctx);
        user.setGravity(Gravity.CENTER_VERTICAL);
        user.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * .07)));
        // Every input box gets the same setShape arguments, so they share one background look.
        user.setBackgroundDrawable(setShape(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
                Color.parseColor("#9ba2a6"), 1, 4, new float[]{9, 9, 9, 9, 9, 9, 9, 9}));
        user.setSingleLine(true);
        // Pre-fills the name only when a stored name exists. The input type is then set to the
        // no-suggestions flag on its own.
        if (!new SharePrefs(ctx).getFromSP("userName").equals("")) {
            user.setText(new SharePrefs(ctx).getFromSP("userName"));
            user.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        if (!new SharePrefs(ctx).getFromSP("userName").equals("")) {
            user.setText(new SharePrefs(ctx).getFromSP("userName"));
            user.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            user.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            user.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        userlayout.addView(user);
        layoutSub.addView(userlayout);

        LinearLayout passwordlayout = new LinearLayout(ctx);
        passwordlayout.setOrientation(LinearLayout.VERTICAL);
        passwordlayout.setId(2);
        LinearLayout.LayoutParams tplp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.11));
        tplp.setMargins((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0185), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.0052), (int) (new SharePrefs(
                ctx).getHWFromSP("mwidth") * 0.0185), 0);
        passwordlayout.setLayoutParams(tplp);
        TextView password = new TextView(ctx);
        password.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * .04)));
        password.setText("Password:");
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        password.setTextColor(Color.parseColor("#9ba2a6"));
        passwordlayout.addView(password);
        pwdedit = new EditText(ctx);
        pwdedit.setGravity(Gravity.CENTER_VERTICAL);
        pwdedit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * .07)));
        pwdedit.setBackgroundDrawable(setShape(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
                Color.parseColor("#9ba2a6"), 1, 4, new float[]{9, 9, 9, 9, 9, 9, 9, 9}));
        pwdedit.setSingleLine(true);
        // The class and variation flags together make the field mask the characters as they are
        // typed.
        pwdedit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdedit.setFilters(lengthfilters);
        // A stored password takes precedence. LormetroApi.password is used only when nothing is
        // stored.
        if (!new SharePrefs(ctx).getFromSP("userPassword").equals(""))
            pwdedit.setText(new SharePrefs(ctx).getFromSP("userPassword"));
        else if (LormetroApi.password != null)
            pwdedit.setText(LormetroApi.password + "");
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            pwdedit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            pwdedit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        passwordlayout.addView(pwdedit);
        layoutSub.addView(passwordlayout);

        LinearLayout emaillayout = new LinearLayout(ctx);
        emaillayout.setOrientation(LinearLayout.VERTICAL);
        emaillayout.setId(3);
        LinearLayout.LayoutParams emailparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.11));
        emailparams.setMargins((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0185), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.0052), (int) (new SharePrefs(
                ctx).getHWFromSP("mwidth") * 0.0185), 0);
        emaillayout.setLayoutParams(emailparams);
        TextView email = new TextView(ctx);
        email.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * .04)));
        email.setText("Facebook Email:");
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        email.setTextColor(Color.parseColor("#9ba2a6"));
        emaillayout.addView(email);
        fbEmailEdit = new EditText(ctx);
        fbEmailEdit.setGravity(Gravity.CENTER_VERTICAL);
        fbEmailEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * .07)));
        fbEmailEdit.setBackgroundDrawable(setShape(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
                Color.parseColor("#9ba2a6"), 1, 4, new float[]{9, 9, 9, 9, 9, 9, 9, 9}));
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            fbEmailEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            fbEmailEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        fbEmailEdit.setFilters(lengthfilters);
        if (!new SharePrefs(ctx).getFromSP("userEmail").equals(""))
            fbEmailEdit.setText(new SharePrefs(ctx).getFromSP("userEmail"));
        else if (LormetroApi.email != null)
            fbEmailEdit.setText(LormetroApi.email + "");
        fbEmailEdit.setSingleLine(true);
        fbEmailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        emaillayout.addView(fbEmailEdit);
        // With clicks and focus turned off, the Facebook email cannot be edited. It only shows the
        // stored userEmail or LormetroApi.email.
        fbEmailEdit.setClickable(false);
        fbEmailEdit.setFocusable(false);

        // Actual Email Address
        LinearLayout useremaillayout = new LinearLayout(ctx);
        useremaillayout.setOrientation(LinearLayout.VERTICAL);
        useremaillayout.setId(33);
        LinearLayout.LayoutParams useremailparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.11));
        useremailparams.setMargins((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0185), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.0052), (int) (new SharePrefs(
                ctx).getHWFromSP("mwidth") * 0.0185), 0);
        useremaillayout.setLayoutParams(useremailparams);
        TextView useremail = new TextView(ctx);
        useremail.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * .04)));
        useremail.setText("Email:");
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            useremail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            useremail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        useremail.setTextColor(Color.parseColor("#9ba2a6"));
        useremaillayout.addView(useremail);
        emailEdit = new EditText(ctx);
        emailEdit.setGravity(Gravity.CENTER_VERTICAL);
        emailEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * .07)));
        emailEdit.setBackgroundDrawable(setShape(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
                Color.parseColor("#9ba2a6"), 1, 4, new float[]{9, 9, 9, 9, 9, 9, 9, 9}));
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            emailEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            emailEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        emailEdit.setFilters(lengthfilters);
        // The prefill prefers userEmailAddress and falls back to userEmail. Both "" and the
        // literal text "null" count as absent. When both keys are absent the field stays empty,
        // and save then stops at the email check.
        if (!new SharePrefs(ctx).getFromSP("userEmailAddress").equals("")
                && !new SharePrefs(ctx).getFromSP("userEmailAddress").equals("null"))
            emailEdit.setText(new SharePrefs(ctx).getFromSP("userEmailAddress"));
        else if (!new SharePrefs(ctx).getFromSP("userEmail").equals("")
                && !new SharePrefs(ctx).getFromSP("userEmail").equals("null"))
            emailEdit.setText(new SharePrefs(ctx).getFromSP("userEmail"));
        emailEdit.setSingleLine(true);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        useremaillayout.addView(emailEdit);
        layoutSub.addView(useremaillayout);

        LinearLayout mobilelayout = new LinearLayout(ctx);
        mobilelayout.setOrientation(LinearLayout.VERTICAL);
        mobilelayout.setId(4);
        LinearLayout.LayoutParams mobileparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.11));
        mobileparams.setMargins((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0185), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.0052), (int) (new SharePrefs(
                ctx).getHWFromSP("mwidth") * 0.0185), 0);
        mobilelayout.setLayoutParams(mobileparams);
        TextView mobile = new TextView(ctx);
        mobile.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * .04)));
        mobile.setText("Mobile Number:");
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            mobile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            mobile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mobile.setTextColor(Color.parseColor("#9ba2a6"));
        mobilelayout.addView(mobile);
        medit = new EditText(ctx);
        // Asks for a numeric keyboard. The key listener below further limits the accepted
        // characters to the ten digits.
        medit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        medit.setGravity(Gravity.CENTER_VERTICAL);
        try {
            // If the key listener cannot be set, the stack trace is printed and the field keeps
            // the numeric raw input type.
            medit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        medit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * .07)));
        medit.setBackgroundDrawable(setShape(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
                Color.parseColor("#9ba2a6"), 1, 4, new float[]{9, 9, 9, 9, 9, 9, 9, 9}));
        medit.setText("" + new SharePrefs(ctx).getFromSP("userMobilenum"));
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            medit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            medit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        medit.setSingleLine(true);
        // a stored mobile number is not editable
        if ((medit.getText().toString().length()) > 0)
            medit.setFocusable(false);

        mobilelayout.addView(medit);
        layoutSub.addView(mobilelayout);

        LinearLayout genderlayout = new LinearLayout(ctx);
        genderlayout.setOrientation(LinearLayout.VERTICAL);
        genderlayout.setGravity(Gravity.CENTER_VERTICAL);
        genderlayout.setId(5);
        LinearLayout.LayoutParams genderparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.115));
        genderparams.setMargins((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0185), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.0052), (int) (new SharePrefs(
                ctx).getHWFromSP("mwidth") * 0.0185), 0);
        genderlayout.setLayoutParams(genderparams);
        TextView gender = new TextView(ctx);
        gender.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * .04)));
        gender.setText("Gender:");
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            gender.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            gender.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        gender.setTextColor(Color.parseColor("#9ba2a6"));
        genderlayout.addView(gender);
        rgrp = new RadioGroup(ctx);
        rgrp.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.07)));
        rgrp.setOrientation(RadioGroup.HORIZONTAL);
        // Fixed ids 81 and 82 let rgrp.check and the listener's comparisons identify the two
        // buttons.
        final RadioButton male = new RadioButton(ctx);
        male.setId(81);
        male.setText("Male");
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            male.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            male.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        male.setTextColor(Color.WHITE);
        male.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        rgrp.addView(male);
        final RadioButton female = new RadioButton(ctx);
        female.setText("Female");
        female.setId(82);
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            female.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            female.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        female.setTextColor(Color.WHITE);
        female.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        rgrp.addView(female);

        // A stored "male" in any letter case checks Male. Any other non-empty value, such as
        // "Female" or "f", checks Female. The listener is attached only after this, so the check
        // calls do not trigger it, and updategen is assigned here directly.
        if (new SharePrefs(ctx).getFromSP("userGender") != null) {
            if (!new SharePrefs(ctx).getFromSP("userGender").equals("")) {
                if (new SharePrefs(ctx).getFromSP("userGender").equalsIgnoreCase("male")) {
                    rgrp.check(male.getId());
                    updategen = 1;
                } else {
                    rgrp.check(female.getId());
                    updategen = 2;
                }
            }
        } else {
            String logingender = LormetroApi.logingender;
        }
        rgrp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A value of -1 means the group has no checked button, which sets the gender code
                // back to 0.
                int id = rgrp.getCheckedRadioButtonId();
                if (id == -1) {
                    updategen = 0;
                } else {
                    if (id == male.getId())
                        updategen = 1;
                    if (id == female.getId())
                        updategen = 2;
                }
            }
        });
        genderlayout.addView(rgrp);
        layoutSub.addView(genderlayout);

        LinearLayout agelayout = new LinearLayout(ctx);
        agelayout.setOrientation(LinearLayout.VERTICAL);
        agelayout.setId(7);
        LinearLayout.LayoutParams agelayparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.11));
        agelayparams.setMargins((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0185), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.0052), (int) (new SharePrefs(
                ctx).getHWFromSP("mwidth") * 0.0185), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.0052));
        TextView age = new TextView(ctx);
        age.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * .04)));
        age.setText("Age:");
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            age.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            age.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        age.setTextColor(Color.parseColor("#9ba2a6"));
        agelayout.addView(age);

        // zero-height spinner; opened through the text view below
        final Spinner agespinner = new Spinner(ctx);
        if (Build.VERSION.SDK_INT >= 13)
            agespinner.setGravity(Gravity.CENTER);
        agespinner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Ages 13 through 100, which is 88 entries. An age's index is its value minus 13, so "25"
        // sits at index 12.
        agelist = new ArrayList<String>();
        for (int i = 13; i <= 100; i++) {
            agelist.add(String.valueOf(i));
        }
        final ArrayAdapter<String> ageadapter = new ArrayAdapter<String>(ctx,
                android.R.layout.simple_spinner_item, agelist);

        ageadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // This view shows the chosen age and is the tap target that opens the spinner. The save
        // listener reads the age from its text.
        agespinnertext = new TextView(ctx);
        agespinnertext.setBackgroundDrawable(setShape(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color
                .parseColor("#9ba2a6"), 0, 0, new float[]{9, 9, 9, 9, 9, 9, 9, 9}));
        // A stored age wins even when empty, which leaves the text blank. LormetroApi.age is used
        // only when getFromSP returns null.
        if (new SharePrefs(ctx).getFromSP("userAge") != null) {
            if (!new SharePrefs(ctx).getFromSP("userAge").equals(""))
                agespinnertext.setText(new SharePrefs(ctx).getFromSP("userAge"));
        } else if (LormetroApi.age != null)
            agespinnertext.setText(LormetroApi.age + "");
        agespinnertext.setPadding((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0138), 0, 0, 0);
        agespinnertext.setGravity(Gravity.CENTER_VERTICAL);
        agespinnertext.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.07)));
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            agespinnertext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            agespinnertext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        agespinnertext.setTextColor(Color.BLACK);
        agespinnertext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter is attached on every tap, and attaching fires a selection event.
                // Selecting the age already shown in agespinnertext first makes that event keep
                // it instead of replacing it with 13.
                agespinner.setAdapter(ageadapter);
                agespinner.setSelection(Math.max(0, agelist.indexOf(agespinnertext.getText().toString())));
                // Opens the spinner's dropdown even though the spinner itself has zero height.
                agespinner.performClick();
            }
        });

        agelayout.addView(agespinner);
        agelayout.addView(agespinnertext);

        layoutSub.addView(agelayout, agelayparams);

        // Copies the picked entry into the visible text. Position 12 writes "25".
        agespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Records the picked position, while the text view holds the value that save
                // reads.
                ageselected = position;
                agespinnertext.setText(agelist.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Empty 0.2 mheight block after the age row, giving the column extra length at its end.
        // The BELOW rule refers to the age row's id, 7.
        RelativeLayout dummyLayout = new RelativeLayout(ctx);
        dummyLayout.setId(14);
        RelativeLayout.LayoutParams dumlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.2));
        dumlp.setMargins((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.0185), (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.0156), (int) (new SharePrefs(
                ctx).getHWFromSP("mwidth") * 0.0185), 0);
        dumlp.addRule(RelativeLayout.BELOW, agelayout.getId());
        dummyLayout.setLayoutParams(dumlp);

        layoutSub.addView(dummyLayout);

        RelativeLayout rellayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams relp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.77));
        rellayout.setLayoutParams(relp);
        // Nesting order: the column goes inside the scroll view, the scroll view goes under the
        // header in the outer layout, and that layout goes into the root. The save bar is added to
        // the root afterwards, so it is drawn above the scrolled content at the bottom edge.
        scView.addView(layoutSub);
        layout.addView(scView);
        rellayout.addView(layout);
        RelativeLayout nextlayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams nlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nlp.setMargins((int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.0052), 0, (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.0052), 0);
        nlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rellayout.addView(nextlayout, nlp);
        Button saveBtn = new Button(ctx);
        // The save button is 0.3 mwidth by 0.08 mheight and aligned to the right, with a right
        // margin of 0.02 mwidth.
        RelativeLayout.LayoutParams saveBtnLp = new RelativeLayout.LayoutParams((int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.3),
                (int) (new SharePrefs(ctx).getHWFromSP("mheight") * 0.08));
        saveBtnLp.setMargins(0, 0, (int) (new SharePrefs(ctx).getHWFromSP("mwidth") * 0.02), 0);
        saveBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        saveBtn.setLayoutParams(saveBtnLp);
        saveBtn.setText("SAVE");
        if (new SharePrefs(ctx).getFromSPBool("isTablet"))
            saveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        else
            saveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        saveBtn.setTextColor(Color.WHITE);
        nextlayout.addView(saveBtn);
        // If loading the drawable runs out of memory, the error is printed and the button keeps
        // its default background.
        try {
            saveBtn.setBackgroundResource(R.drawable.btnbackground);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        saveBtn.setGravity(Gravity.CENTER);
        saveBtn.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Takes focus off the mobile field before its text is read.
                medit.clearFocus();
                updatepassword = pwdedit.getText().toString();
                if (user.getText().toString() != null) {
                    if (!user.getText().toString().equals("")) {
                        updatename = user.getText().toString();
                        // Base64.DEFAULT appends a line break, so "Ann" is sent as "QW5u" followed
                        // by a newline. The bytes come from the platform default charset.
                        updatename = Base64.encodeToString(updatename.getBytes(), Base64.DEFAULT);
                    } else {
                        updatename = "";
                    }
                } else {
                    updatename = "";
                }
                updateemail = emailEdit.getText().toString();
                updateage = agespinnertext.getText().toString();
                System.out.println("sending age " + user.getText().toString().length());
                String firstCharInMObNo = "";
                // Spaces are removed before any checks run, so "98 765 4321" becomes the 9-digit
                // "987654321".
                updatemobilenum = medit.getText().toString().replace(" ", "");
                if (updatemobilenum.length() > 0)
                    firstCharInMObNo = String.valueOf(updatemobilenum.charAt(0));

                // The checks run in order, and the first failure shows one alert and stops the
                // save. The interest count adds selectedInterests to the stored "intIdsForWidget"
                // array: 2 + 1 = 3 fails, while 3 + 1 = 4 passes.
                if ((selectedInterests.size() + new ArrayHelper(ctx)
                        .getArray("intIdsForWidget").size()) < 4) {
                    LormetroUtility.showAlertGen(ctx, "Select minimum 4 interests");
                } else if (user.getText().toString().length() == 0) {
                    LormetroUtility.showAlertGen(ctx, "Please enter your Name");
                } else if (((user.getText().toString()).replace(" ", "")).length() == 0) {
                    LormetroUtility.showAlertGen(ctx, "Please enter a valid name");
                } else if (user.getText().toString().length() > 50) {
                    LormetroUtility.showAlertGen(ctx, "Name should not exceed 50 characters");
                } else if (updatepassword.length() == 0) {
                    LormetroUtility.showAlertGen(ctx, "Enter a Password");
                } else if (updatepassword.contains(" ")) {
                    LormetroUtility.showAlertGen(ctx, "Spaces not allowed in Password");
                } else if (updatepassword.length() < 6) {
                    LormetroUtility.showAlertGen(ctx, "Password should be atleast 6 characters");
                } else if (updatepassword.length() > 18) {
                    LormetroUtility.showAlertGen(ctx, "Password should not exceed 18 characters");
                } else if (!isValidEmail(updateemail)) {
                    LormetroUtility.showAlertGen(ctx, "Enter a valid Email Address ");
                    scrollToView(scView, emailEdit, ctx);
                } else if ((updatemobilenum.length() == 0)) {
                    LormetroUtility.showAlertGen(ctx, "Please enter a valid mobile number");
                    scrollToView(scView, medit, ctx);
                } else if (updatemobilenum.length() > 0 && !firstCharInMObNo.equals("0")) {
                    // a 9-digit number gets a leading zero
                    if (updatemobilenum.length() == 9) {
                        // A mobile number that does not start with 0 is accepted only at 9 digits,
                        // and a leading 0 is added: "987654321" becomes "0987654321".
                        updatemobilenum = "0" + updatemobilenum;
                        if (updatemobilenum.length() < 10) {
                            LormetroUtility.showAlertGen(ctx, "Please enter a valid mobile number");
                            scrollToView(scView, medit, ctx);
                        }
                        // After the mobile number passes, the gender code must be non-zero and the
                        // age text non-empty. The request is sent only when a network connection
                        // is reported.
                        if (updategen == 0) {
                            LormetroUtility.showAlertGen(ctx, "Select gender");
                            scrollToView(scView, rgrp, ctx);
                        } else if (agespinnertext.getText().toString().equals("")) {
                            LormetroUtility.showAlertGen(ctx, "Enter Age");
                        } else if (LormetroUtility.haveNetworkConnection(ctx)) {
                            taskInBtnClick(ctx);
                        } else {
                            LormetroUtility.noNetworkAlert(ctx, "No network", "Please try again");
                        }
                    } else {
                        // In this branch, any length other than 9 is rejected.
                        LormetroUtility.showAlertGen(ctx, "Please enter a valid mobile number");
                        scrollToView(scView, emailEdit, ctx);
                    }
                } else if (updatemobilenum.length() > 0 && firstCharInMObNo.equals("0")) {
                    // A number that starts with 0 must be exactly 10 digits. "0987654321" passes,
                    // while "098765432" is rejected.
                    if (updatemobilenum.length() != 10) {
                        LormetroUtility.showAlertGen(ctx, "Please enter a valid mobile number");
                        scrollToView(scView, medit, ctx);
                    } else if (updategen == 0) {
                        LormetroUtility.showAlertGen(ctx, "Select gender");
                        scrollToView(scView, rgrp, ctx);
                    } else if (agespinnertext.getText().toString().equals("")) {
                        LormetroUtility.showAlertGen(ctx, "Enter Age");
                        scrollToView(scView, agespinnertext, ctx);
                    } else if (LormetroUtility.haveNetworkConnection(ctx)) {
                        taskInBtnClick(ctx);
                    } else {
                        LormetroUtility.noNetworkAlert(ctx, "No network", "Please try again");
                    }
                } else if (updategen == 0) {
                    LormetroUtility.showAlertGen(ctx, "Select gender");
                    scrollToView(scView, rgrp, ctx);
                } else if (agespinnertext.getText().toString().equals("")) {
                    LormetroUtility.showAlertGen(ctx, "Enter Age");
                    scrollToView(scView, agespinnertext, ctx);
                } else if (LormetroUtility.haveNetworkConnection(ctx)) {
                    taskInBtnClick(ctx);
                } else {
                    LormetroUtility.noNetworkAlert(ctx, "No network", "Please try again");
                }
            }
        });
        // Builds the shared footer with a null second argument before the root is returned.
        LormetroUIbuilder.commonFooter(ctx, null);
        return rellayout;
    }

    /**
     * The age values, the last spinner position and the age text view. getProfile rebuilds them,
     * and the click and selection listeners read them through these fields.
     */
    static List<String> agelist;
    static int ageselected;
    static TextView agespinnertext;

    /**
     * Turns the stored "interestsString" response into the interest list. It runs only while
     * interestimages is empty, so calling it again after a fill leaves the list as it is.
     */
    public static void getInterestsFromStoredResp(Context ctx) {
        try {
            // The stored string is parsed before the empty check. Invalid JSON therefore lands in
            // the catch below without touching the list.
            JSONObject jObject = new JSONObject(new SharePrefs(ctx).getFromSP("interestsString"));
            if (LormetroUIbuilder.interestimages.size() == 0) {
                JSONObject interestsData = jObject.getJSONObject("data");
                // The whole "data" object is also stored under "allInterests" before the loop
                // reads it.
                new SharePrefs(ctx).putInSP("allInterests", interestsData.toString());
                for (int i = 0; i < interestsData.getJSONArray("interests").length(); i++) {
                    JSONObject interestObject = interestsData.getJSONArray("interests").getJSONObject(i);
                    String imageid = interestObject.getString("iInterestId");
                    String imagename = interestObject.getString("vcInterestName");
                    String imageurl = interestObject.getString("vcImage");
                    String imageselectedurl = interestObject.getString("vcImageSelected");
                    String imageselecturl = interestObject.getString("vcImageSelect");

                    // Each interest becomes a map with five keys: imageid, imagename, imageurl,
                    // imageselected and imageselect.
                    HashMap<String, String> interestmap = new HashMap<String, String>();
                    interestmap.put("imageid", imageid);
                    interestmap.put("imagename", imagename);
                    interestmap.put("imageurl", imageurl);
                    interestmap.put("imageselected", imageselectedurl);
                    interestmap.put("imageselect", imageselecturl);
                    Log.d("details", "dEEEEEEEEEETAIS:::::" + imageid + imagename + imageurl);
                    interestimages.add(interestmap);
                }

            }
        } catch (Exception e) {
            // A missing key or a bad entry ends the loop here. Maps added before the failure stay
            // in the list.
            e.printStackTrace();
        }
    }

    /**
     * Focuses the view and scrolls only when it is outside the visible area. The scroll target is
     * the view's bottom within the scrolled column plus 0.1 of mheight (a bottom at 900 with mheight
     * 1280 scrolls to 1028). The scroll stops at the column's end, where the lower fields (email,
     * mobile, gender, age) show above the save bar.
     */
    public static void scrollToView(final ScrollView scrollView, final View view, final Context con) {

        // Focus is requested first, so the target field receives input even when no scroll is
        // needed.
        view.requestFocus();
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);

        // getLocalVisibleRect overwrites scrollBounds with the view's own visible part and returns
        // false only when none of the view is visible. A partly visible view is therefore not
        // scrolled.
        if (!view.getLocalVisibleRect(scrollBounds)) {
            // Posting defers the scroll to a later pass of the current thread's message loop,
            // which lets the work of the click finish first.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // getBottom() is relative to the view's own row, so take it in the column's coordinates
                    Rect r = new Rect(0, 0, 0, view.getHeight());
                    // Converts the rectangle from the view's coordinates into the scroll view's
                    // coordinates. The view must be inside the scroll view, or the call throws
                    // IllegalArgumentException.
                    scrollView.offsetDescendantRectToMyCoords(view, r);
                    // The extra 0.1 of mheight leaves space below the field. With mheight 1280
                    // that is 128 pixels.
                    scrollView.smoothScrollTo(0, (r.bottom + (int) (new SharePrefs(con).getHWFromSP("mheight") * 0.1)));
                }
            });
        }

    }

    /**
     * Reports whether a view lies fully within the scroll view's drawing rectangle. getY is
     * measured within the view's parent, and both edges must be strictly inside for the result to
     * be true.
     */
    private static boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scView.getDrawingRect(scrollBounds);

        float top = view.getY();
        float bottom = top + view.getHeight();

        if (scrollBounds.top < top && scrollBounds.bottom > bottom) {
            return true;
        } else {
            return false;
        }
    }

    public static void taskInBtnClick(Context ctx) {
        try {
            // Repeats the minimum-interest check from the save listener, because this method can
            // be called on its own.
            if ((selectedInterests.size() + new ArrayHelper(ctx)
                    .getArray("intIdsForWidget").size()) >= 4) {
                // Gender stays null when the code is 0. equalsIgnoreCase(null) returns false, so a
                // null gender always marks the profile as changed.
                String gender = null;
                if (updategen == 1)
                    gender = "Male";
                if (updategen == 2)
                    gender = "Female";
                // Gender and age changes set isProfileChanged. Name, password, email and mobile
                // changes set isProfileOthersChanged. Both flags are static, so they persist
                // between calls until one of the branches below clears them. The handlers store
                // userGender lower case, so the gender is compared ignoring case.
                if (!new SharePrefs(ctx).getFromSP("userGender").equalsIgnoreCase(gender)) {
                    isProfileChanged = true;
                }
                // Age is compared as text: a stored "25" equals the chosen "25".
                if (!new SharePrefs(ctx).getFromSP("userAge").equals(updateage)) {
                    isProfileChanged = true;

                }
                // The name is compared using the typed text, not the Base64 value that is sent.
                if (!new SharePrefs(ctx).getFromSP("userName").equals(user.getText().toString())) {
                    isProfileOthersChanged = true;
                    System.out.println("isProfileOthersChanged0: "
                            + new SharePrefs(ctx).getFromSP("userName") + ":"
                            + user.getText().toString() + ";");
                }
                if (!new SharePrefs(ctx).getFromSP("userPassword").equals(updatepassword)) {
                    isProfileOthersChanged = true;
                    System.out.println("isProfileOthersChanged1: " + isProfileOthersChanged);
                }
                // The email is compared against the stored userEmail key, even though the field
                // prefers userEmailAddress when filling itself.
                if (!new SharePrefs(ctx).getFromSP("userEmail").equals(updateemail)) {
                    isProfileOthersChanged = true;
                    System.out.println("isProfileOthersChanged2: " + isProfileOthersChanged);
                }
                if (!new SharePrefs(ctx).getFromSP("userMobilenum").equals(updatemobilenum)) {
                    isProfileOthersChanged = true;
                    System.out.println("isProfileOthersChanged3: " + isProfileOthersChanged);
                }
                System.out.println("isProfileChanged: " + isProfileChanged
                        + "\nisProfileOthersChanged: "
                        + isProfileOthersChanged);
                // On a new object, accumulate acts like put, so each key holds one string value.
                // vcGender is left out when the gender code is 0. Because the catch is empty, any
                // keys added before a failure are kept.
                JSONObject jobject1 = new JSONObject();
                try {
                    jobject1.accumulate("vcPassword", updatepassword);
                    jobject1.accumulate("vcUserEmail", updateemail);
                    jobject1.accumulate("vcUserName", updatename);
                    jobject1.accumulate("iAge", updateage);
                    jobject1.accumulate("iMobile", updatemobilenum);
                    if (updategen == 1)
                        jobject1.accumulate("vcGender", "Male");
                    if (updategen == 2)
                        jobject1.accumulate("vcGender", "Female");
                } catch (Exception e) {
                }
                if (selectedInterests.size() > 0 && isProfileChanged) {
                    isProfileChanged = false;
                    // the request carries the other fields too
                    isProfileOthersChanged = false;
                    try {
                        // A type 11 request to Users/<userId> with the JSON body. The first three
                        // branches pass "YES" as the last argument, and the final branch passes
                        // "NOPFCHANGE".
                        LormetroApi userUpdate = new LormetroApi(Constants.commUrl + "Users/"
                                + new SharePrefs(ctx).getFromSP("userId"), 11, new StringEntity(
                                jobject1.toString()), ctx, true, false, 0, "YES");
                        userUpdate.execute();
                        System.out.println("11REQ: Users/" + new SharePrefs(ctx).getFromSP("userId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (selectedInterests.size() > 0 && isProfileOthersChanged) {
                    // Reached only when interests are selected and only non-gender, non-age fields
                    // changed.
                    isProfileOthersChanged = false;
                    try {
                        LormetroApi userUpdate = new LormetroApi(Constants.commUrl + "Users/"
                                + new SharePrefs(ctx).getFromSP("userId"), 11, new StringEntity(
                                jobject1.toString()), ctx, true, false, 0, "YES");
                        userUpdate.execute();
                        System.out.println("11REQ: Users/" + new SharePrefs(ctx).getFromSP("userId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (isProfileChanged) {
                    // Reached when gender or age changed and selectedInterests is empty.
                    isProfileChanged = false;
                    try {
                        LormetroApi userUpdate = new LormetroApi(Constants.commUrl + "Users/"
                                + new SharePrefs(ctx).getFromSP("userId"), 11, new StringEntity(
                                jobject1.toString()), ctx, true, false, 0, "YES");
                        userUpdate.execute();
                        System.out.println("11REQ: Users/" + new SharePrefs(ctx).getFromSP("userId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (selectedInterests.size() > 0) {
                    // Reached only when interests are selected and both flags are false, so there
                    // is no flag to clear. It sends a type 4 request to Userinterests/ carrying
                    // the interest list text, the user id and the stored country.
                    JSONObject jobject = new JSONObject();
                    try {
                        // The interest ids are sent as the text form of selectedInterests, not as
                        // a JSON array.
                        jobject.accumulate("iInterestId", selectedInterests.toString());
                        jobject.accumulate("iUserId", new SharePrefs(ctx).getFromSP("userId"));
                        jobject.accumulate("vcCountry",
                                new SharePrefs(ctx).getFromSP("userCountry"));
                        Log.d("4 Request######## ", Constants.commUrl + "Userinterests/" + jobject.toString());
                        LormetroApi usersinterests = new LormetroApi(Constants.commUrl
                                + "Userinterests/", 4, new StringEntity(jobject.toString()), ctx, true);
                        usersinterests.execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (isProfileOthersChanged) {
                    // Reached when no interests are selected, gender and age are unchanged, and
                    // another field changed. If nothing changed and no interests are selected, no
                    // request is sent and no message is shown.
                    isProfileOthersChanged = false;
                    try {
                        LormetroApi userUpdate = new LormetroApi(Constants.commUrl + "Users/"
                                + new SharePrefs(ctx).getFromSP("userId"), 11, new StringEntity(
                                jobject1.toString()), ctx, true, false, 0, "NOPFCHANGE");
                        userUpdate.execute();
                        Log.d("11REQ: ", "Users/" + new SharePrefs(ctx).getFromSP("userId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Reached when the combined interest count is below 4, the same rule the save
                // listener checks.
                LormetroUtility.showAlertGen(ctx, "Select minimum 4 interests");
            }
        } catch (Exception e) {
            // Any other failure, including a null from a SharePrefs lookup above, is printed, and
            // no alert is shown.
            e.printStackTrace();
        }
    }
}
