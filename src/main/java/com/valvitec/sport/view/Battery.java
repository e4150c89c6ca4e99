/*
 * Draws a battery gauge: the background bitmap at its natural size, then a filled rounded
 * rectangle that rises from the bottom in proportion to the progress. The bitmap fixes both the
 * view's measured size and the fill's largest height, and setProgress turns a percentage into the
 * fill's top edge, which onDraw reads.
 */
package com.valvitec.sport.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;

public class Battery extends View {
	private Paint paint;
	private Bitmap bitBg;

	private int max = 100;// 最大进度
	private int curprogress = 0;// 当前进度
	private int mHeight = 0;
	private int mWidth = 0;

	private int progressheight = 71;// 进度最大高度
	private int top = 0;
	private int off;
	private int round = 0;

	public Battery(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources resource = context.getResources();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(resource.getColor(R.color.white));
		paint.setTextSize(resource.getDimensionPixelSize(R.dimen.batterysize));

		bitBg = BitmapFactory.decodeResource(resource,
				R.drawable.ic_battery_bg);
		off = ActivityUtils.dip2px(context, 1.5f);
		mHeight = bitBg.getHeight();
		mWidth = bitBg.getWidth();

		// Fill height at 100 percent: the bitmap height less a 6.5dp margin.
		progressheight = mHeight - ActivityUtils.dip2px(context, 6.5f);
		round = ActivityUtils.dip2px(context, 1.5f);
	}

	public void setProgress(int Progress) {
		// Only values above max are clamped; zero or a negative value makes onDraw skip the fill.
		curprogress = max < Progress ? max : Progress;
		// Example: with progressheight 60 and progress 50, curheight is 30 and top becomes mHeight
		// - 30 - off, so the fill ends off pixels above the bottom.
		int curheight = (int) (progressheight / 100f * curprogress);
		top = mHeight - curheight - off;
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitBg, 0, 0, paint);
		if (curprogress > 0) {
			RectF rectProgressBg = new RectF(off, top, mWidth - off, mHeight
					- off);
			canvas.drawRoundRect(rectProgressBg, round, round, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints and takes the bitmap's size.
		setMeasuredDimension(mWidth, mHeight);
	}
}
