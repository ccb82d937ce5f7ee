package com.lormetro.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.lormetro.R;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.Utils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lock screen activity that also builds the picker for up to four side bar favourite apps. Much of
 * its state is static and shared by every row and dialog it creates.
 */
public class LockScreen extends Activity implements LockscreenUtils.OnLockStatusChangedListener, OnTouchListener{

	private PackageManager manager;
	private static List<AppDetail> apps;
	private static ListView listSlide;
	private static LinearLayout linear;
	static Dialog d;

	/**
	 * Parallel lists: the same index holds one favourite's label and package. Each call to
	 * getAppsView replaces both lists with a fresh load from storage.
	 */
	public static ArrayList<String> slideAppLabel=new ArrayList<String>();
	public static ArrayList<String> slideAppPackage=new ArrayList<String>();

	/**
	 * Builds one picker row for apps.get(position), so loadApps must have filled apps and position
	 * must be a valid index.
	 */
	public static View getAppsView(final int position, final Context context){
		RelativeLayout layoutGPar=new RelativeLayout(context);
		// The outer row is 10% of the stored height and the inner one 9.7%, centred. For height
		// 1920 that gives 192 and 186 px, leaving a 3 px gap above and below.
		RelativeLayout.LayoutParams gParLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(new SharePrefs(context).getHWFromSP("height")*0.1));
		layoutGPar.setLayoutParams(gParLp);

		RelativeLayout layoutPar=new RelativeLayout(context);
		RelativeLayout.LayoutParams parLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(new SharePrefs(context).getHWFromSP("height")*0.097));
		parLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutPar.setLayoutParams(parLp);
		// ARGB colour: white at alpha 0x60, about 38% opaque.
		layoutPar.setBackgroundColor(Color.parseColor("#60ffffff"));

		LinearLayout layout=new LinearLayout(context);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setPadding((int)(new SharePrefs(context).getHWFromSP("width")*0.07), 0, 0, 0);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		final ImageView appIcon=new ImageView(context);
		appIcon.setLayoutParams(new LayoutParams((int)(new SharePrefs(context).getHWFromSP("width")*0.133),(int)(new SharePrefs(context).getHWFromSP("height")*0.075)));
		appIcon.setImageDrawable(apps.get(position).icon);

		TextView appLabel=new TextView(context);
		appLabel.setText(apps.get(position).label);
		appLabel.setTextColor(Color.parseColor("#ffffff"));
		appLabel.setGravity(Gravity.CENTER);

		final ImageView appExists=new ImageView(context);
		RelativeLayout.LayoutParams tickPar=new RelativeLayout.LayoutParams((int)(new SharePrefs(context).getHWFromSP("width")*0.0925),(int)(new SharePrefs(context).getHWFromSP("height")*0.05));
		tickPar.addRule(RelativeLayout.CENTER_VERTICAL);
		tickPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		appExists.setLayoutParams(tickPar);
		try {
			appExists.setImageDrawable(Utils.readBitmap(R.drawable.checkmark, context));
		} catch (IOException e) {
			e.printStackTrace();
		}
		layout.addView(appIcon);
		layout.addView(appLabel);
		layoutPar.addView(layout);
		layoutPar.addView(appExists);
		// The tick stays hidden unless the app's package is already a favourite.
		appExists.setVisibility(View.INVISIBLE);


		// Labels are reloaded only when stored packages exist, so an empty store always yields two
		// empty lists.
		if(new ArrayHelper(context).getArray("package").size()>0){
			slideAppLabel=new ArrayHelper(context).getArray("label");
			slideAppPackage=new ArrayHelper(context).getArray("package");
		}
		else{
			slideAppLabel=new ArrayList<String>();
			slideAppPackage=new ArrayList<String>();
		}

		// The match is by package, so every launcher entry of that package shows the tick.
		if(slideAppPackage.contains(apps.get(position).name.toString())){
			System.out.println("ALLREADY SELECTED: "+apps.get(position).label.toString());
			appExists.setVisibility(View.VISIBLE);
		}

		// The listener uses whichever lists the static fields hold at click time, which is the
		// load made by the most recently built row.
		layoutPar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("App package:"+apps.get(position).name.toString());
				if(slideAppPackage.contains(apps.get(position).name.toString())){
					appExists.setVisibility(View.INVISIBLE);
					slideAppLabel.remove(apps.get(position).label.toString());
					slideAppPackage.remove(apps.get(position).name.toString());
					new ArrayHelper(context).saveArray("label", slideAppLabel);
					new ArrayHelper(context).saveArray("package", slideAppPackage);
					// An inner class needs an enclosing instance, hence the throwaway LockScreen.
					listSlide.setAdapter(new LockScreen().new slideListAdapter(context));
				}
				else{
					// At most 4 favourite apps may be on the side bar
					if(slideAppPackage.size()<4){
						appExists.setVisibility(View.VISIBLE);
						// New favourites go to the front of both lists, so index 0 is the newest
						// and the lists stay in step.
						slideAppLabel.add(0,apps.get(position).label.toString());
						slideAppPackage.add(0,apps.get(position).name.toString());
						new ArrayHelper(context).saveArray("label", slideAppLabel);
						new ArrayHelper(context).saveArray("package", slideAppPackage);
						listSlide.setAdapter(new LockScreen().new slideListAdapter(context));
					}
					else
						Toast.makeText(context, "You cannot add more than 4 favourite apps to the side bar", Toast.LENGTH_SHORT).show();
				}
			}
		});

		layoutGPar.addView(layoutPar);

		return layoutGPar;

	}

	/**
	 * Fills the static apps list. After an error is caught the list may be only partly filled, and
	 * the method returns normally.
	 */
	private void loadApps(Context context){

		try {
			manager= context.getPackageManager();
			apps = new ArrayList<AppDetail>();
			Intent i = new Intent(Intent.ACTION_MAIN, null);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
			for(ResolveInfo ri:availableActivities)
			{
				AppDetail app = new AppDetail();
				app.label = ri.loadLabel(manager);
				// name holds the package name, not the activity name. This is the key used in the
				// favourites lists.
				app.name = ri.activityInfo.packageName;
				app.icon = ri.activityInfo.loadIcon(manager);
				apps.add(app);
			}
		}
		catch (OutOfMemoryError overMem){
			overMem.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holds the label, package name and icon of a launchable app.
	 *
	 */
	public class AppDetail {

		CharSequence label;
		CharSequence name;
		Drawable icon;
	}

	/**
	 * Shows a full-screen dialog listing the installed apps, from which the side bar favourites are picked.
	 */
	public static void getAppListDialog(Context con){
		try {
			// d is static, so DONE dismisses whichever dialog was created last.
			d = new Dialog(con);
			d.setTitle("Loading applications...");

			RelativeLayout mainDialogLayout=new RelativeLayout(con);
			mainDialogLayout.setGravity(Gravity.CENTER);
			ViewGroup.LayoutParams mainLp=new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mainDialogLayout.setLayoutParams(mainLp);

			ScrollView scrollView=new ScrollView(con);
			ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(lp);

			linear=new LinearLayout(con);
			lp=new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linear.setLayoutParams(lp);
			linear.setOrientation(LinearLayout.VERTICAL);

			scrollView.addView(linear);
			mainDialogLayout.addView(scrollView);

			Button appsViewBtn=new Button(con);
			RelativeLayout.LayoutParams shareLp=new RelativeLayout.LayoutParams((int)(new SharePrefs(con).getHWFromSP("mwidth")*0.3), (int)(new SharePrefs(con).getHWFromSP("mheight")*0.08));
			shareLp.setMargins(0, 0, (int)(new SharePrefs(con).getHWFromSP("mwidth")*0.02), (int)(new SharePrefs(con).getHWFromSP("mwidth")*0.02));
			shareLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			shareLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			appsViewBtn.setLayoutParams(shareLp);
			try{
				appsViewBtn.setBackgroundResource(R.drawable.shadow_transparent);
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			appsViewBtn.setText("DONE");
			if(new SharePrefs(con).getFromSPBool("isTablet"))
				appsViewBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			else
				appsViewBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			appsViewBtn.setTextColor(Color.WHITE);
			appsViewBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			mainDialogLayout.addView(appsViewBtn);
			// The row-loading task starts before the content view is set and the dialog shown. It
			// needs an enclosing instance because it is an inner class.
			new LockScreen().new loadListTask(con).execute();
			d.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
				}
			});
			d.setContentView(mainDialogLayout);
			// This must come after setContentView so the dialog fills the screen instead of
			// wrapping its content.
			d.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			d.getWindow().setGravity(Gravity.CENTER);
			d.show();
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/* Check Package available or not. */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			// Only NameNotFoundException maps to false. Any other exception propagates.
			pm.getPackageInfo(packagename, 1);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}


}
