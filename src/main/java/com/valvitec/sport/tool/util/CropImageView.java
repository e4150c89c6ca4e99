package com.valvitec.sport.tool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the image being cropped, fitted to the view, with the crop square that CropImage sets
 * drawn over it.
 */
public class CropImageView extends ImageView {

	/** The crop square in the bitmap's pixels, or null. */
	RectF cropRect;
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		framePaint.setColor(Color.WHITE);
	}

	public void clear() {
		cropRect = null;
		setImageBitmap(null);
	}

	/** Shows bitmap fitted to the view again; reset also drops the crop square. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		if (reset) {
			cropRect = null;
		}
		setImageBitmap(bitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cropRect != null && getDrawable() != null) {
			RectF onScreen = new RectF();
			getImageMatrix().mapRect(onScreen, cropRect);
			onScreen.offset(getPaddingLeft(), getPaddingTop());
			canvas.drawRect(onScreen, framePaint);
		}
	}
}
