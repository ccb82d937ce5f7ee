// A small working replacement for the circle-progress library's DonutProgress: a View that draws
// an unfinished ring and the finished arc (progress / max, from 12 o'clock clockwise). It draws no
// text: the points page lays its own figures in the middle, so the text setters draw nothing.
package com.dornetia.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class DonutProgress extends View {

	private static final int MAX = 100;

	private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF box = new RectF();
	private int progress = 0;

	/**
	 * Only this Context constructor exists, so the view can be built in code only. The library's
	 * DonutProgress also has attribute constructors for inflating it from XML layouts.
	 */
	public DonutProgress(Context context) {
		super(context);
		finishedPaint.setStyle(Paint.Style.STROKE);
		finishedPaint.setStrokeWidth(10);
		finishedPaint.setColor(Color.rgb(66, 145, 241));
		unfinishedPaint.setStyle(Paint.Style.STROKE);
		unfinishedPaint.setStrokeWidth(10);
		unfinishedPaint.setColor(Color.rgb(204, 204, 204));
	}

	public void setFinishedStrokeColor(int color) {
		finishedPaint.setColor(color);
		invalidate();
	}

	public void setUnfinishedStrokeColor(int color) {
		unfinishedPaint.setColor(color);
		invalidate();
	}

	public void setFinishedStrokeWidth(float width) {
		finishedPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setUnfinishedStrokeWidth(float width) {
		unfinishedPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setPrefixText(String text) {
	}

	public void setTextSize(float size) {
	}

	public void setTextColor(int color) {
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.max(finishedPaint.getStrokeWidth(), unfinishedPaint.getStrokeWidth());
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + stroke / 2;
		float top = (getHeight() - size) / 2 + stroke / 2;
		box.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawOval(box, unfinishedPaint);
		canvas.drawArc(box, -90, 360f * Math.max(0, Math.min(progress, MAX)) / MAX, false, finishedPaint);
	}
}
