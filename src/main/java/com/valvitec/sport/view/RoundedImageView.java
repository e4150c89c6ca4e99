/*
 * Draws the ImageView's image inside a clip path, either an oval or a rounded rectangle fitted to
 * the view, then strokes the same path as the border. The bounds and the path are rebuilt on every
 * draw, so a change in view size needs no extra handling.
 */
package com.valvitec.sport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvitec.sport.R;

/**
 * An image clipped to a rounded rectangle or an oval, with an optional border.
 */
public class RoundedImageView extends ImageView {

	private final float cornerRadius;
	private final float borderWidth;
	private final boolean oval;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read once here. Corner radius and border width default to 0, and the
		// border colour defaults to opaque white. The array is recycled as soon as it has been
		// read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_border_color, 0xFFFFFFFF));
		oval = a.getBoolean(R.styleable.RoundedImageView_is_oval, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bounds are inset by half the border width because the stroke is centred on the path.
		// With a 4-pixel border on a 100-pixel view, the path runs from 2 to 98 and the stroke
		// covers 0 to 100.
		bounds.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
		clip.reset();
		if (oval) {
			clip.addOval(bounds, Path.Direction.CW);
		} else {
			clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// The save and restore keep the clip to the image drawing only, so the border drawn
		// afterwards keeps its outer half.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			canvas.drawPath(clip, borderPaint);
		}
	}
}
