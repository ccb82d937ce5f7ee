/*
 * Builds the three-column interests GridView fed by LormetroUIbuilder's Imageadapter. It also
 * publishes the grid through the static LormetroUIbuilder.imagegrid, which the tests look for in
 * the page.
 */
package com.lormetro.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lormetro.LormetroUIbuilder;

/**
 * The interests grid of the profile page: three columns, sized by the caller to show every row,
 * so it does not scroll itself.
 */
public class Interests {

	public static View getInterestsGrid(Context ctx, RelativeLayout.LayoutParams lp) {
		GridView grid = new GridView(ctx);
		grid.setLayoutParams(lp);
		grid.setNumColumns(3);
		grid.setVerticalScrollBarEnabled(false);
		grid.setAdapter(new LormetroUIbuilder().new Imageadapter(ctx));
		grid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming only ACTION_MOVE stops the grid from scrolling when dragged. Down and
				// up events still reach the GridView, so taps keep selecting items.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		LormetroUIbuilder.imagegrid = grid;
		return grid;
	}
}
