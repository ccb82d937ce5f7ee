/*
 * A plain ImageView subclass with only the context constructor; it adds no behaviour of its own.
 */
package com.lormetro.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * The ImageView that shows a lock-screen ad image or target.
 */
public class SingleShotImageView extends ImageView {

	public SingleShotImageView(Context context) {
		super(context);
	}
}
