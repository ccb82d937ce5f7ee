package com.lormetro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.lormetro.R;

import java.io.File;

/**
 * The Class FAImageLoader.
 */
public class FAImageLoader {
	//======================Note: It is singleton==========================
	
	/** The manager. */
	private static FAImageLoader manager = null;



	/** The image loader. */
	protected ImageLoader imageLoader = null;

	/** DisplayImageOptions for the different display modes. */
	private DisplayImageOptions options;
	private DisplayImageOptions options1;
	private DisplayImageOptions options2;
	private DisplayImageOptions options3;
	private DisplayImageOptions optionsToLoad;
	/**
	 * The context passed in is kept. Through sharedInstance it is the first caller's context, held
	 * for as long as the static instance lives.
	 */
	private Context context;

	//====================For starting the class========================

	/**
	 * Creates the new Image Loader object.
	 * 
	 * @param context
	 *            the context
	 */
	public FAImageLoader(Context context) {
		this.context = context;
		if (imageLoader != null) {
			imageLoader.destroy();
		}
		// Every FAImageLoader shares the one library loader returned by getInstance, so init
		// configures process-wide state.
		imageLoader = ImageLoader.getInstance();
		// The disk cache is capped at 50 MiB (52,428,800 bytes) and files are named by the MD5 of
		// the URI. LIFO loads the most recent requests first. Only one size per URI is kept in the
		// memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader.init(config);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 3;
		opts.inScaled = true;

		// These are the default options, used for any index other than 2, 3 or 4. They cache in
		// memory and on disk, and show the launcher icon for an empty URI.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.lormetro_launcher).cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).build();
		// Used for index 2. The launcher icon shows while loading, on failure and for an empty
		// URI. Resetting the view first keeps a recycled view from showing a stale image. RGB_565
		// uses 2 bytes per pixel instead of 4 and has no alpha.
		options1 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.lormetro_launcher).showImageOnLoading(R.drawable.lormetro_launcher).showImageOnFail(R.drawable.lormetro_launcher).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

		// Used for index 3. Images are cached on disk only, and no placeholder shows while
		// loading.
		options2 = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.lormetro_launcher).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
		// Used for index 4. The loader drawable shows in every non-loaded state, and both caches
		// are used.
		options3 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loader).showImageOnLoading(R.drawable.loader).showImageOnFail(R.drawable.loader).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
		// Used by loadImage. There are no placeholders because no view is involved.
		optionsToLoad = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
	}
	
	/**
	 * return from singleton, and create new one if null.
	 * 
	 * @param context
	 *            the context
	 * @return the shared instance
	 */
	public static FAImageLoader sharedInstance(Context context) {
		// Creation here is lazy and unsynchronized, so the first call should come from a single
		// thread.
		if (manager == null) {
			manager = new FAImageLoader(context);
		}
		return manager;
	}
	
	//====================For clearing the cache========================

	/**
	 * Clear cache memory.
	 */
	public void clearCacheMemory() {
		imageLoader.clearMemoryCache();
	}

	/**
	 * Clear disc memory.
	 */
	public void clearDiscMemory() {
		imageLoader.clearDiscCache();
	}

	/**
	 * Clear all images from both memory.
	 */
	public void clearMemory() {
		clearCacheMemory();
		clearDiscMemory();
	}

	/**
	 * Clear remove an image from cache by image url.
	 * 
	 * @param imageUrl
	 *            the image url
	 */
	public void removeImage(String imageUrl) {
		try {

			// The disk copy is deleted first, then every cached size of the URI is removed from
			// memory. Exceptions are only logged.
			File imgLocalFile = imageLoader.getDiscCache().get(imageUrl);
			if (imgLocalFile != null) {
				if (imgLocalFile.exists()) {
					imgLocalFile.delete();
				}
			}

			MemoryCacheUtils.removeFromCache(imageUrl, imageLoader.getMemoryCache());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//====================For destroying it/ removing it========================

	/**
	 * Stops the image loader.
	 */
	public void stop() {
		imageLoader.stop();
	}
	
	//=================Displays image==============================

	/**
	 * Cancels the display task for the given image view.
	 */
	public void cancelDisplayTask(ImageView iv) {
		imageLoader.cancelDisplayTask(iv);
	}

	/**
	 * Display image.
	 * 
	 * @param imageUrl
	 *            the image url
	 * @param imageView
	 *            the image view
	 * @param listener
	 *            the listener
	 * @param drawableIndex
	 *            selects the display options
	 */
	public void displayImage(String imageUrl, ImageView imageView, ImageLoadingListener listener, int drawableIndex) {
		// Index 2 selects options1, 3 selects options2, 4 selects options3, and any other value
		// selects the default options.
		if (drawableIndex == 2) {
			imageLoader.displayImage(imageUrl, imageView, options1, listener);
		} else if (drawableIndex == 3) {
			imageLoader.displayImage(imageUrl, imageView, options2, listener);
		} else if (drawableIndex == 4) {
			imageLoader.displayImage(imageUrl, imageView, options3, listener);
		} else {
			imageLoader.displayImage(imageUrl, imageView, options, listener);
		}
	}

	/**
	 * Display image.
	 * 
	 * @param imageUrl
	 *            the image url
	 * @param imageView
	 *            the image view
	 * @param index
	 *            selects the display options
	 */
	public void displayImage(String imageUrl, ImageView imageView, int index) {
		try {
			// Exceptions from display are logged and not passed on to the caller.
			displayImage(imageUrl, imageView, null, index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//================= For Loading Image =================================

	/**
	 * Load image.
	 * 
	 * @param imageUrl
	 *            the image url
	 * @param index
	 *            the index
	 */
	public void loadImage(String imageUrl, int index) {
		loadImage(imageUrl, null, index);
	}

	/**
	 * Load image.
	 * 
	 * @param imageUrl
	 *            the image url
	 * @param listener
	 *            the listener
	 * @param index
	 *            the index
	 */
	public void loadImage(String imageUrl, ImageLoadingListener listener, int index) {
		// Unlike displayImage, index does not choose the options here; optionsToLoad is always
		// used.
		imageLoader.loadImage(imageUrl, optionsToLoad, listener);
	}
}
