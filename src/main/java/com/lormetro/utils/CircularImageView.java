/*
 * Clips the ImageView's normal drawing to a circle centred in the view, then strokes a ring around
 * it. The setters only change state or the border paint and call invalidate, so the new look
 * appears on the next onDraw.
 */
package com.lormetro.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * An ImageView that draws its image clipped to a circle, with a border ring and an optional
 * shadow under the ring.
 */
public class CircularImageView extends ImageView {

	private static final float SHADOW_RADIUS = 4f;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private int borderWidth = 0;
	private boolean shadow = false;

	public CircularImageView(Context context) {
		super(context);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void addShadow() {
		shadow = true;
		// A shadow on a drawn circle needs a software layer.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		borderPaint.setShadowLayer(SHADOW_RADIUS, 0f, SHADOW_RADIUS / 2, Color.GRAY);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The clip radius leaves room inside the shorter half-side for the border, and for the
		// shadow once addShadow was called. For example, a 100x80 view with border width 6 and a
		// shadow gives 40 - 6 - 4 = 30.
		float radius = Math.min(cx, cy) - borderWidth - (shadow ? SHADOW_RADIUS : 0);
		if (radius <= 0)
			return;
		clip.reset();
		clip.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		// A stroke is centred on its path, so drawing at radius + width/2 puts the ring just
		// outside the clipped image. With radius 30 and width 6, the ring spans 30 to 36.
		if (borderWidth > 0)
			canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
	}
}
