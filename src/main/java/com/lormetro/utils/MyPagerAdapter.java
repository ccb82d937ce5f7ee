/*
 * Supplies a ViewPager with five guide pages, one per drawable in guideArray. Each page is a
 * full-size transparent LinearLayout wrapping a SingleShotImageView, and that layout itself is
 * returned as the page key.
 */
package com.lormetro.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lormetro.R;

import java.io.IOException;

/**
 * The Class MyPagerAdapter.
 */
class MyPagerAdapter extends PagerAdapter {

	/**
	 * Initializes the guide Array.
	 */
	int[] guideArray = { R.drawable.guideone, R.drawable.guidetwo,R.drawable.guidethree,R.drawable.guidefour,R.drawable.guidefive};

	/** The number of pages. */
	int NumberOfPages = guideArray.length;

	/** The con. */
	Context con;

	/**
	 * Static and overwritten on every instantiateItem call, so it holds the last position built;
	 * since a ViewPager builds neighbouring pages ahead, this may differ from the page on screen.
	 */
	public static int page;

	// ===========For adapter========================
	/**
	 * Instantiates a new my pager adapter.
	 * 
	 * @param con
	 *            the con
	 */
	public MyPagerAdapter(Context con) {
		this.con = con;
	}

	// ===========Count the guide image==============

	@Override
	public int getCount() {
		return NumberOfPages;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity holds because instantiateItem returns the very layout it adds to the container.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LinearLayout layout = new LinearLayout(con);
		layout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.setLayoutParams(lp);

		SingleShotImageView guideImageView = new SingleShotImageView(con);
		try {
			// A failed decode leaves the page's image empty; exceptions other than IOException are
			// dropped silently.
			guideImageView.setImageDrawable(Utils.readBitmap(guideArray[position], con));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		ViewGroup.LayoutParams tlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		guideImageView.setLayoutParams(tlp);
		layout.addView(guideImageView);

		page = position;
		System.out.println("GUIDE POSITION: "+ position);

		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast matches the LinearLayout key that instantiateItem returns.
		container.removeView((LinearLayout) object);
	}

}
