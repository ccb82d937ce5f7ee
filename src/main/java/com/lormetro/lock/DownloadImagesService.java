/*
 * Each start walks a window of five ad positions beginning at the stored imagecount. It skips
 * positions beyond the stored lockScreenAds list and positions whose image URL is already in the
 * persisted alreadydownloaded list. The rest are downloaded with AQuery into files named by the
 * ad's image value, and successful ones are appended to that persisted list. A pending counter
 * ties the service's stop to the last answered download.
 */
package com.lormetro.lock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.ArrayHelper;
import com.lormetro.store.SharePrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Started-only service that downloads up to five lock-screen ad images per start into the private
 * "thumbtomads" directory, and stops itself once its downloads are answered.
 */
public class DownloadImagesService extends Service {

	/**
	 * Scratch copy only: each success callback replaces it with the persisted list, adds one URL
	 * and saves it back.
	 */
	ArrayList<String> alreadydownloaded = new ArrayList<String>();
	// downloads still running, and the latest start; the service stops itself once none is left
	int pending, lastStartId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Deprecated
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("service started", "service started");
		// stopSelf is always passed the newest start id, so a callback from an earlier start can
		// still stop the service once pending reaches zero.
		lastStartId = startId;

		final AQuery aq = new AQuery(this);
		File mydirthumb;
		// download the next five ad images that are not stored yet
		for (int k = new SharePrefs(this).getHWFromSP("imagecount"); k < new SharePrefs(this).getHWFromSP("imagecount")+5; k++) {
			// The loop bound re-reads imagecount on each pass, so with imagecount 10 it tries
			// positions 10 to 14. Each position has its own try, so one failure skips only that
			// position.
			try{
			final int position = k;

			// With 12 stored ads and imagecount 10, only positions 10 and 11 pass this check.
			if (k < new ArrayHelper(this).getArray("lockScreenAds").size()) {
				if (new ArrayHelper(this).getArray("alreadydownloaded").contains(new LormetroApi(this).getAddImgUrl("vcImage",position, "service1"))) {
					Log.e("Already downloaded", k + "");
				} else {
					mydirthumb = this.getDir("thumbtomads", Context.MODE_PRIVATE);
					
					File fileWithinMyDirthumb = new File(mydirthumb, new LormetroApi(this).getAddImgUrl("vcImage", position, "service2"));
					
					try {
						// Creates the empty target first. A false result only means the file
						// already exists, and the download is aimed at it either way.
						boolean is_new_file_created = fileWithinMyDirthumb.createNewFile();
						Log.d("is new file created", ""
								+ is_new_file_created);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Counted before the request so the callback's decrement has a matching
					// increment.
					pending++;
					aq.download(new LormetroApi(this).getAddImgUrl("vcImage",position, "service5"), fileWithinMyDirthumb, new AjaxCallback<File>() {
						public void callback(String url, File file,
								AjaxStatus status) {
							// A null file means the download failed. Its URL is not recorded, so a
							// later start tries it again.
							if (file != null) {
								alreadydownloaded.clear();
								alreadydownloaded = new ArrayHelper(DownloadImagesService.this).getArray("alreadydownloaded");
								alreadydownloaded.add(new LormetroApi(DownloadImagesService.this).getAddImgUrl("vcImage",position, "service3"));
								new ArrayHelper(DownloadImagesService.this).saveArray("alreadydownloaded", alreadydownloaded);
								String completeList = new ArrayHelper(DownloadImagesService.this).getArray("alreadydownloaded").toString();
								Log.d("check", completeList + "   "
										+ new LormetroApi(DownloadImagesService.this).getAddImgUrl("vcImage",position, "service4"));
							} else {
								Log.d("thumb Failed   ",
										status.getMessage() + "   "	+ status.getError() + "   ");
							}
							if (--pending == 0)
								stopSelf(lastStartId);
						}
					});
				}
			}
		
			}catch(Exception e1){
				e1.printStackTrace();
			}
		}
		// Covers starts where every position was skipped, so no callback will ever stop the
		// service.
		if (pending == 0)
			stopSelf(lastStartId);
	}
	
	@Override
	public void onDestroy() {
		Log.d("Service destroyed", "Service Destroyed");
		super.onDestroy();
	}
}
