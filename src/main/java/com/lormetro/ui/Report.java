/*
 * Builds a contact form in code and sends what is typed in it as a request. getReport creates a
 * read-only recipient field, a subject field, a description field and a row with SEND and CANCEL
 * buttons, then wraps them in a ScrollView that it returns. Subject and description are restored
 * from shared preferences when the form is built and written back on every keystroke, so a draft
 * lasts across rebuilds of the view. SEND checks that both fields are filled, picks the sender
 * address from preferences and checks the network before it starts a LormetroApi request whose URL
 * carries the encoded fields; CANCEL dismisses LormetroUtility.dialog.
 */
package com.lormetro.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lormetro.R;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.LormetroUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;

public class Report {

	/**
	 * Context used to create every view and every SharePrefs instance; set once by the
	 * constructor.
	 */
	Context ctx;
	/**
	 * Last toast made by SEND validation, kept so a tap while it is still visible does not make
	 * another one; null until the first failed check.
	 */
	Toast toast=null;
	/**
	 * Replaced by a new layout on each getReport call; the returned ScrollView holds it as its
	 * only child.
	 */
	LinearLayout layoutReport;
	
public Report(Context context){
	ctx=context;
}

	/**
	 * Builds a fresh view tree on each call and rereads sizes and saved text from shared
	 * preferences each time, so a second call shows the latest stored draft. Margins and heights
	 * are fractions of the stored "mwidth" and "mheight" values; with mwidth 720 and mheight 1280
	 * the side margins are (int)(720*0.06)=43 and the subject's top margin is (int)(1280*0.02)=25.
	 */
	public View getReport() {
		/*limits the description to 200 characters*/
		InputFilter[] lengthfilters = new InputFilter[1];   
		// Applied only to the description field; the subject has no length limit.
		lengthfilters[0] = new InputFilter.LengthFilter(200);  
		/*Layout for all other layouts*/
		layoutReport = new LinearLayout(ctx);
		layoutReport.setOrientation(LinearLayout.VERTICAL);
		layoutReport.setGravity(Gravity.CENTER_VERTICAL);
       
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		par.setMargins(0,0,0,0);
		layoutReport.setLayoutParams(par);
       
		LinearLayout.LayoutParams editpar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		editpar.setMargins(((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.06)),(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.02), ((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.06)), 0);

		// Same side margins as the subject, but with a larger top gap of 3% of mheight, which
		// separates the recipient from the fields below.
		LinearLayout.LayoutParams toeditpar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		toeditpar.setMargins(((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.06)),(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.03), ((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.06)), 0);

		// The description gets a fixed height of 40% of mheight rather than wrapping its content,
		// e.g. (int)(1280*0.4)=512 pixels, so the box stays tall even when empty.
		LinearLayout.LayoutParams desceditpar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,((int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.4)));
		desceditpar.setMargins(((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.06)),(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.02), ((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.06)), 0);
   
       EditText toEditText=new EditText(ctx);
       toEditText.setText("support@helpdesk.example");
       // Not focusable, so the recipient text is shown but cannot be edited.
       toEditText.setFocusable(false);
       toEditText.setBackgroundResource(R.drawable.custom_layout_background);
       toEditText.setLayoutParams(toeditpar);
       toEditText.setTextColor(Color.parseColor("#fdfbfc"));
       toEditText.setHintTextColor(Color.parseColor("#a29f96"));
       
       final EditText subEditText= new EditText(ctx);
       // An empty stored value shows the hint instead of blank text.
       if(!(new SharePrefs(ctx).getFromSP("reportSubject").equals(""))){
       	subEditText.setText(new SharePrefs(ctx).getFromSP("reportSubject"));
       }else{
       	subEditText.setHint("SUBJECT");
       }
       subEditText.setBackgroundResource(R.drawable.custom_layout_background);
       subEditText.setLayoutParams(editpar);
       subEditText.setSingleLine(true);
       subEditText.setTextColor(Color.parseColor("#fdfbfc"));
       subEditText.setHintTextColor(Color.parseColor("#a29f96"));
       subEditText.addTextChangedListener(new TextWatcher() {
           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Every change is saved, so a cleared field stays cleared on the next build.
               	new SharePrefs(ctx).putInSP("reportSubject",s.toString());
           }

           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });
       
       final EditText descEditText= new EditText(ctx);
       descEditText.setId(1212);
       if(!(new SharePrefs(ctx).getFromSP("reportDescr").equals(""))){
       	descEditText.setText(new SharePrefs(ctx).getFromSP("reportDescr"));
       }else{
       	descEditText.setHint("DESCRIPTION");
       }
       descEditText.setBackgroundResource(R.drawable.custom_layout_background);
       descEditText.setLayoutParams(desceditpar);
       // Gravity TOP keeps typed text at the top of the tall box instead of centering it
       // vertically.
       descEditText.setGravity(Gravity.TOP);
       descEditText.setTextColor(Color.parseColor("#fdfbfc"));
       descEditText.setHintTextColor(Color.parseColor("#a29f96"));
       // Edits that would make the text longer than 200 characters are cut to fit.
       descEditText.setFilters(lengthfilters);
       descEditText.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        	// Saves each change under "reportDescr", the key read when the field is built.
		        	new SharePrefs(ctx).putInSP("reportDescr", s.toString());
		    }
		
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		    }
		
		    @Override
		    public void afterTextChanged(Editable s) {
		
		    }
		});
       
       /*adding views to layout*/
       layoutReport.addView(toEditText);
       // Children stack top to bottom in the order they are added: recipient, subject,
       // description, then the button row.
       layoutReport.addView(subEditText);
       layoutReport.addView(descEditText);
       /*send button*/
       RelativeLayout nextlayout=new RelativeLayout(ctx);
       RelativeLayout.LayoutParams nlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
       nlp.setMargins( ((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.06)) ,(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.02), ((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.06)), 0);
       nextlayout.setGravity(Gravity.CENTER_VERTICAL);
       
       Button sendButton=new Button(ctx);
       sendButton.setText("SEND");
       sendButton.setGravity(Gravity.CENTER);
       sendButton.setTextColor(Color.parseColor("#fdfbfc"));
       // Tablets get 25sp button text; on other devices both width branches set 16sp.
       if(new SharePrefs(ctx).getFromSPBool("isTablet")){
    	sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);   
       }else{
	       if(Integer.parseInt(LormetroUtility.getWidth(ctx))<=320){
	    	sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);   
	       }else{
	    	sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);   
	       }
       }    
       // SEND is 30% of mwidth wide and 8% of mheight tall.
       RelativeLayout.LayoutParams sendeditpar = new RelativeLayout.LayoutParams(((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.3)), ((int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.08)));	
       sendeditpar.setMargins(0,(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.0156),((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.06)), 0);
       // ALIGN_PARENT_RIGHT pins SEND to the right edge of the button row.
       sendeditpar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	
       nextlayout.addView(sendButton,sendeditpar);
       /*cancel button*/
       RelativeLayout.LayoutParams cancelpar  = new RelativeLayout.LayoutParams(((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.3)), ((int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.08)));	
       // CANCEL has only a left margin, so it sits at the left end of the row while SEND sits at
       // the right.
       cancelpar.setMargins(((int)(new SharePrefs(ctx).getHWFromSP("mwidth")*0.06)),(int)(new SharePrefs(ctx).getHWFromSP("mheight")*0.0156),0, 0);
       cancelpar.addRule(RelativeLayout.ALIGN_LEFT);
       Button cancelButton=new Button(ctx);
       cancelButton.setText("CANCEL");
       cancelButton.setGravity(Gravity.CENTER);
       cancelButton.setTextColor(Color.parseColor("#fdfbfc"));
       if(new SharePrefs(ctx).getFromSPBool("isTablet")){
    	cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);   
       }else{
	       if(Integer.parseInt(LormetroUtility.getWidth(ctx))<=320){
	    	  cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);    
	       }else{
	    	 cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);    
	       }
       }
       nextlayout.addView(cancelButton, cancelpar);
       
       // The row's top and side margins come from nlp, set with the same fractions as the fields.
       layoutReport.addView(nextlayout, nlp);
       
       sendButton.setBackgroundResource(R.drawable.shadow_transparent);
       cancelButton.setBackgroundResource(R.drawable.shadow_transparent);
       
	   // The form is wrapped in a ScrollView so the fields and buttons stay reachable when the
	   // screen is shorter than the layout.
	   ScrollView scroll = new ScrollView(ctx); 
		// Color 0 is fully transparent, so whatever is behind the returned view shows through.
		scroll.setBackgroundColor(0);
		scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 
    	scroll.addView(layoutReport);
       
       
       /*handling button click*/
       
        cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Does nothing when LormetroUtility.dialog is null.
				if(LormetroUtility.dialog != null)
					LormetroUtility.dialog.dismiss();
			}
		});
       
        sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String maildescription=descEditText.getText().toString();
				System.out.println("maildescp"+maildescription.length());
				// Subject is checked before description, so a tap with both empty reports only the
				// subject.
				if(subEditText.getText().toString().length()==0){
					
					// A new toast is made only if none exists or the last one is no longer shown.
					// This keeps repeated taps from stacking toasts. A text toast has no view from
					// Android 11 on, so it counts as no longer shown.
					if (toast == null) {
						toast = Toast.makeText(ctx,
								"Please enter subject", Toast.LENGTH_SHORT);
						toast.show();
					} else if(toast.getView() == null || !toast.getView().isShown()){
						toast = Toast.makeText(ctx,
								"Please enter subject", Toast.LENGTH_SHORT);
						toast.show();
					}
				}else if(descEditText.getText().toString().length()==0){
					if (toast == null) {
						toast = Toast.makeText(ctx,
								"Please enter description",
								Toast.LENGTH_SHORT);
						toast.show();
					}else if(toast.getView() == null || !toast.getView().isShown()){
						toast = Toast.makeText(ctx,
								"Please enter description",
								Toast.LENGTH_SHORT);
						toast.show();
					}
					}else{
						// "userEmailAddress" is used unless it is empty or the literal string
						// "null"; otherwise the value under "userEmail" is sent. For example, with
						// "userEmailAddress" stored as "null", the "userEmail" value goes into the
						// request.
						String userEmail=new SharePrefs(ctx).getFromSP("userEmail");
						if(!(new SharePrefs(ctx).getFromSP("userEmailAddress").equals("")) && !(new SharePrefs(ctx).getFromSP("userEmailAddress").equals("null"))){
							userEmail = new SharePrefs(ctx).getFromSP("userEmailAddress");
						}else{
							userEmail=new SharePrefs(ctx).getFromSP("userEmail");
						}
						// Without a network connection no request is built and an alert is shown
						// instead.
						if(LormetroUtility.haveNetworkConnection(ctx)){
					       try {
							String subject=subEditText.getText().toString();
							String description=descEditText.getText().toString();
						// The email parameter is the userEmail chosen above.
						if(!(new SharePrefs(ctx).getFromSP("userEmailAddress").equals(""))){
							// Description, username, email and subject are URL-encoded. The catch
							// below is for the StringEntity constructor, which declares
							// UnsupportedEncodingException.
							LormetroApi contactRequest = new LormetroApi(Constants.contactUsUrls+""+URLEncoder.encode(description)+"&username="+URLEncoder.encode(new SharePrefs(ctx).getFromSP("userName"))+"&email="+URLEncoder.encode(userEmail)+"&subject="+URLEncoder.encode(subject),22, new StringEntity(""),ctx, true);
							contactRequest.execute();
						}else{
							LormetroApi contactRequest = new LormetroApi(Constants.contactUsUrls+""+URLEncoder.encode(description)+"&username="+URLEncoder.encode(new SharePrefs(ctx).getFromSP("userName"))+"&email="+URLEncoder.encode(userEmail)+"&subject="+URLEncoder.encode(subject),22, new StringEntity(""),ctx, true);
							contactRequest.execute();
						}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						}else{
							LormetroUtility.noNetworkAlert(ctx, "No network", "Please try again");
						}
					}
           
				}
		});
       
		// Callers get the ScrollView, not layoutReport, and must add it to their own container.
		return scroll;
	}
	
}
