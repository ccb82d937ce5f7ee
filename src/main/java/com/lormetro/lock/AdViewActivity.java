/*
 * Shows an ad's web page full screen and reports one view of it to the server. onCreate reads the
 * URL and an optional pager position from the intent extras, loads the page into the WebView, and
 * installs a client that keeps link navigation inside the view and drives the progress bar. On the
 * first finished page, that client posts the selected ad's id, impression count and today's date
 * for the current user. Pausing, destroying or pressing back ends the activity.
 */
package com.lormetro.lock;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lormetro.R;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AdViewActivity extends Activity
{
    
    private WebView webView;
    private ProgressBar progress;
    boolean loaded = false;
    int pagerPos=0;
    /**
     * Counts onPageFinished calls. It is reset in onCreate and limits the view report to the first
     * call, since one ad visit can finish several pages.
     */
    int count= 0;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.webview);
        count = 0;
        Bundle b = getIntent().getExtras(); 
        String url = null;
        if (b != null) 
        {
                url = b.getString("URL");
                try
                {
                    // A missing or non-Integer PPOS makes the cast or unboxing throw, and the
                    // catch leaves pagerPos at 0.
                    pagerPos = (Integer)b.get("PPOS");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
        }
        System.out.println("URL::::::______:::__" + url);
        try
        {
            webView = (WebView) findViewById(R.id.webView);
            WebSettings settings = webView.getSettings(); 
            settings.setDomStorageEnabled(true);
            
       
            // With no extras or no URL extra, url is null, so this check throws and the outer
            // catch skips the rest of setup. JavaScript stays off except for URLs mentioning
            // twitter.com or maps, while DOM storage is on for every page.
            if(url.contains("twitter.com") || url.contains("maps"))
            	settings.setJavaScriptEnabled(true);
            try
            {
                // The bar stays hidden until a page starts loading. If it cannot be found, only a
                // stack trace is printed and the page load below still happens.
                progress = (ProgressBar)findViewById(R.id.progressBar);
                progress.setVisibility(View.GONE);
               
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient(){
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                        // Loading each link in this same view and returning true keeps navigation
                        // here instead of handing it to another app.
                        view.loadUrl(url);
                        return true;
                }
                public void onPageStarted(WebView view, String url, Bitmap favicon) 
                {
                    try
                    {
                        progress.setVisibility(View.VISIBLE);
                        progress.setProgress(0);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                        super.onPageStarted(view, url, favicon);
                }
                public void onLoadResource(WebView view, String url) 
                {
                	if(!loaded)
                	{
                		loaded = true;
                	}
                }
                public void onPageFinished(WebView view, String url)
                {
                    System.out.println("############PAGE FINISH CALLED!!!!!!!!!!!!!!!!");
                    count++;
                    
                    // report the ad view only for the first finished page
                    if(count<=1)
                    {
                        JSONObject jobject = new JSONObject();
                        StringEntity entity;
                        try{
                        	// If reading or parsing "gallerySelection" throws, the catch below
                        	// drops the report, so none is sent without the ad's id and points.
                        	jobject.accumulate("iAdsId",LormetroApi.getAddDetail(AdViewActivity.this, "iAdId",Integer.parseInt(new SharePrefs(AdViewActivity.this).getFromSPS("gallerySelection"))));
                        	// Points are the selected ad's iNoOfImpressions value. The
                        	// gallerySelection preference is parsed as the ad index for both this
                        	// lookup and the id lookup above.
                        	jobject.accumulate("iPoints",LormetroApi.getAddDetail(AdViewActivity.this, "iNoOfImpressions",Integer.parseInt(new SharePrefs(AdViewActivity.this).getFromSPS("gallerySelection"))));
                            Date cDate = new Date();
                            // Today's date as yyyy-MM-dd, from the device clock in the default
                            // time zone.
                            String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
                             jobject.accumulate("dtPointsCalDay",fDate);
                            jobject.accumulate("vcNetworkStatus","true");
                        }catch (Exception e) {e.printStackTrace(); jobject = null;}
                        System.out.println("8Req: " + jobject);
                           if (jobject != null) try
                            {
                               entity = new StringEntity(jobject.toString());
                                // The report is sent as request code 8 to the Users endpoint for
                                // the stored userId. Encoding the JSON into a StringEntity can
                                // throw UnsupportedEncodingException, which is the only failure
                                // caught here.
                                new LormetroApi(Constants.commUrl + "Users/" +  new SharePrefs(AdViewActivity.this).getFromSP("userId"), 8, entity, AdViewActivity.this,false).execute();
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                e.printStackTrace();
                            }
                    }
                    try
                    {
                        // Runs for every finished page, not only the first, so the bar is hidden
                        // again after each load.
                        progress.setVisibility(View.GONE);
                        progress.setProgress(100);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }});
            
        }
        catch(Exception e)
        {
           
            e.printStackTrace();
        }
    }
    
     @Override
    protected void onPause() 
    {
            // Leaving the screen in any way, including switching apps or the screen turning off,
            // closes the ad instead of keeping it in the back stack.
            finish();
        super.onPause();
    }
    
    @Override 
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) 
        {
            // Back tears down the WebView before finishing, and the super call still handles the
            // key afterwards.
            webView.destroy();
            finish();
        } 
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy()
    {
        finish();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
}
