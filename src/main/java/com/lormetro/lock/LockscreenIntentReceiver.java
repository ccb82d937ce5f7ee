/*
 * Decides, on each screen-off or boot broadcast, whether to launch the ad lock screen, and counts
 * screen-on broadcasts between launches. A launch needs no call in progress, an unlocked SIM, no
 * lock screen already showing and at least one stored ad. It then waits for the screen-on count to
 * reach the stored lock frequency and for any deactivation period to end. Launching starts
 * LockscreenService if needed, resets the count, advances the ad position when LockScreen's flag
 * asks for it and shows the settings switch as off.
 */
package com.lormetro.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lormetro.R;
import com.lormetro.LormetroApplication;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.ui.Settings;
import com.lormetro.utils.LormetroUtility;
import com.lormetro.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class LockscreenIntentReceiver extends BroadcastReceiver
{
    /**
     * Static, so it is shared by all receiver instances. It is only read in this file, to avoid
     * launching a second lock screen.
     */
    public static boolean lockScreenShowing = false;
    public static Boolean rebootCompplete = false;
    /**
     * This counter is per instance, so it only accumulates across broadcasts delivered to the same
     * registered receiver. Starting at 1 lets the first screen-off qualify when the frequency is
     * 1.
     */
    int screenONCount = 1;
	@SuppressWarnings("deprecation")
    @Override
	public void onReceive(Context context, Intent intent) 
	{
	    
		System.out.println("ON RECEIVE" + LockscreenService.callRunning);
	    // After a boot only this manifest receiver runs: start the service that registers it for
	    // screen events.
	    if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && !LormetroApplication.isMyServiceRunning(LockscreenService.class, context))
	        context.startService(new Intent(context, LockscreenService.class));
	    // A boot is handled like a screen-off, so the lock screen can appear right after a restart
	    // under the same checks.
	    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) 
	    {
			
			System.out.println("SCREEN OFF" + ": " + LockscreenService.callRunning);
			// While a call is running the lock screen is not shown. The else branch below releases
			// the home button instead.
			if(!LockscreenService.callRunning)
			{
			     	if(!LockscreenService.isSimLocked(context))
			       {
			       	    System.out.println("IS LOCK SCREEN ACTIVE : " + new SharePrefs(context).getFromSP("isLockActive"));
			       	        // With no stored ads there is nothing to show, so the receiver neither
			       	        // launches nor stores a default frequency.
			       	        if(!lockScreenShowing && new ArrayHelper(context).getArray("lockScreenAds").size()>0)
				    			{
            // lock frequency not stored yet: default to 3 and report it
            if(new SharePrefs(context).getFromSP("lockFreq").equals(""))
			    { 
              // Storing the default first makes later broadcasts skip this block, so the frequency
              // report is tried only once. Without a connection it is simply not sent.
              new SharePrefs(context).putInSP("lockFreq",String.valueOf(3));
					    if (LormetroUtility.haveNetworkConnection(context))
					    {
					    try {
					        
                    JSONObject jobject1 = new JSONObject();
                        try
                        {
                        	 
                                jobject1.accumulate("iUserId",new SharePrefs(context).getFromSP("userId"));
                                
                                jobject1.accumulate("iAdLockFrequency", "3");
                                
                        }catch (Exception e) 
                            {}
                                        
                        if (LormetroApi.debugOn)
                            Log.d("47 req: " , jobject1.toString());
                            
                            if(LormetroUtility.haveNetworkConnection(context))
			        			{   
                                             // Request code 47 sends the user id and the default
                                             // frequency of 3 to the lock frequency endpoint.
                                             new LormetroApi(Constants.lockFrequency, 47, new StringEntity(jobject1.toString()), context,false).execute(); 
                                        }
                                }
                                            catch (UnsupportedEncodingException e) 
                                            {
                                                e.printStackTrace();
                                            }
	                                 catch(Exception e)
					                         {
					                        	 e.printStackTrace();
	                                         }
	                          }
	                          
            }
                    // screenONCount starts at 1 and is reset to 0 after each showing. With
                    // lockFreq 1, the first screen-off already shows the lock; with 3, the third
                    // does. After that, it shows again once lockFreq screen-on events are counted.
                    if(screenONCount >= Integer.parseInt(new SharePrefs(context).getFromSP("lockFreq")))
                    {
				    			// An empty deactivateTime means the lock screen is active.
				    			// Otherwise it shows only after the deactivation period has run
				    			// out.
				    			if (!new SharePrefs(context).getFromSP("deactivateTime").equals(""))
                    {
                        // A value of "0" never expires here. Any other value is checked against
                        // deactivatedAt, and once the period is over, deactivateTime is cleared so
                        // later screen-offs take the plain path below.
                        if(!new SharePrefs(context).getFromSP("deactivateTime").equals("0") && LormetroUtility.deactivatedTimeOver(new SharePrefs(context).getFromSP("deactivatedAt"), new SharePrefs(context).getFromSP("deactivateTime")))
                        {
                            new SharePrefs(context).putInSP("deactivateTime", "");
                            start_lockscreen(context);
                            screenONCount = 0;
                            // The flag is used only once: clearing it before positionIncrement
                            // means the next launch advances only if the flag is set again.
                            if (LockScreen.incrementPosition)
                            {
                                LockScreen.incrementPosition = false;
                                LockScreen.positionIncrement(context);
                            }
                            if(Settings.imageSwitch2!=null)
                            {
                                Settings.switchOn1 = false;
                                try
                                {
                                    // OutOfMemoryError is an Error, not an Exception, so decoding
                                    // the switch bitmap needs its own catch for it.
                                    Settings.imageSwitch2.setImageDrawable(Utils.readBitmap(R.drawable.switchoff,context));
                                }
                                catch(OutOfMemoryError e)
                                {
                                    e.printStackTrace();
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
				    			else
				    			{
                    start_lockscreen(context);
                    screenONCount = 0;
                    if (LockScreen.incrementPosition)
                    {
                        LockScreen.incrementPosition = false;
                        LockScreen.positionIncrement(context);
                    }
				    			// Same switch update as the deactivation path: when its view is
				    			// held, the settings toggle is marked and drawn as off.
				    			if(Settings.imageSwitch2!=null)
			        	        {
                    Settings.switchOn1 = false;
                    try
                    {
					                		Settings.imageSwitch2.setImageDrawable(Utils.readBitmap(R.drawable.switchoff,context));
					                	}
				                		catch(OutOfMemoryError e)
					                		{
					                			e.printStackTrace();
					                		}
				                		catch(Exception e)
					                		{
					                			e.printStackTrace();
					                		}	
				                	}
                }
                }
            
                        }
                    }
            
            }
			else{
	      		new LockScreen().unlockHomeButton();
            }
			// Set after every screen-off or boot broadcast, whichever branch ran above.
			LockScreen.screenOff = true;
		}
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        {
            System.out.println("SCREEN ON");
            // Each screen-on adds one toward the frequency threshold checked at the next
            // screen-off.
            screenONCount ++;
        }
    }

    /**
     * A receiver's context is not an Activity, so the launch needs FLAG_ACTIVITY_NEW_TASK. The
     * service is started first if it is not running.
     */
    private void start_lockscreen(Context context)
    {
        if (!LormetroApplication.isMyServiceRunning(LockscreenService.class, context)) 
            context.startService(new Intent(context, LockscreenService.class));
        Intent mIntent = new Intent(context, LockScreen.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }
}
