package com.valvitec.sport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.valvitec.sport.R;

import java.util.ArrayList;
import java.util.List;

public class RoundProgressBar extends View {
	/**
	 * One arc segment: its progress in units of max and its ARGB color.
	 */
	public static class Line {
		public int progress = 0;
		public int progressColor = 0xFFFFFFFF;
	}

	private ValueAnimator mProgressBarAnimator;

	private List<Line> lineList = new ArrayList<Line>();

	private Paint paint;

	/**
	 * 圆环的颜色
	 */
	private int roundColor;

	/**
	 * 圆环宽度
	 */
	private float roundWidth;

	/**
	 * 最大进度
	 */
	private int max;

	/**
	 * 圆环内字符的颜色
	 */
	private int textColor;

	/**
	 * 圆环内字符的字体大小
	 */
	private float textSize;

	/**
	 * 环内字符是否显示
	 */
	private boolean textIsDisplayable;

	/**
	 * 环绘制样式
	 */
	private int style;

	public static final int STROKE = 0;
	public static final int FILL = 1;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		// 获取自定义属性和默认值
		roundColor = mTypedArray.getColor(0, 0xFFFF0000);
		// Attributes are read by their position in the RoundProgressBar styleable array, and the
		// second argument is the default when one is absent.
		int roundProgressColor = mTypedArray.getColor(1, 0xFF00FF00);
		textColor = mTypedArray.getColor(3, 0xFF00FF00);
		textSize = mTypedArray.getDimension(4, 15);
		roundWidth = mTypedArray.getDimension(2, 5);
		max = mTypedArray.getInteger(5, 100);
		textIsDisplayable = mTypedArray.getBoolean(6, true);
		// 0 is STROKE and 1 is FILL; any other value makes drawProgress draw no arcs.
		style = mTypedArray.getInt(7, 0);
		Line line = new Line();
		line.progress = 0;
		line.progressColor = roundProgressColor;
		lineList.add(line);
		mTypedArray.recycle();
	}

	public void setCurLineList(List<Line> list) {
		if (list != null) {
			// Keeps the caller's list itself, so later changes to it show at the next redraw; an
			// empty list draws only the ring.
			lineList = list;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Only the width sets the centre and radius, so the ring is laid out for a square view;
		// half the stroke comes off the radius to keep the ring inside the edge.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		int num = lineList.size();
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius,
				centre + radius); // 用于定义的圆弧的形状和大小的界限
		float startDegress = -90.0f;
		float sweeDegress = 0.0f;
		// A max of 0 draws only the ring and avoids a division by zero.
		if (max != 0) {
			for (int i = 0; i < num; i++) {
				Line line = lineList.get(i);
				// Example: max 100 with Lines at 25 and 50 draws the first from -90 sweeping 90
				// degrees and the second from 0 sweeping 180.
				sweeDegress = 360.0f * line.progress / max; // 根据进度画圆弧
				drawProgress(canvas, oval, line.progressColor, startDegress,
						sweeDegress);

				startDegress += sweeDegress;
			}
		}
	}

	private void drawProgress(Canvas canvas, RectF oval, int progressColor,
			float startDegress, float sweeDegress) {
		paint.setColor(progressColor);
		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// With useCenter false the result is an open arc along the ring.
			canvas.drawArc(oval, startDegress, sweeDegress, false, paint); // 根据进度画圆弧
		}
			break;
		case FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Zero sweeps are skipped here; with useCenter true a non-zero sweep fills a wedge out
			// from the centre.
			if (sweeDegress != 0.0f) {
				canvas.drawArc(oval, startDegress, sweeDegress, true, paint); // 根据进度画圆弧
			}
		}
			break;
		}
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		// Zero is allowed; the new max takes effect at the next redraw, and existing progress
		// values are not re-clamped.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public int getProgress() {
		return getProgress(0);
	}

	public synchronized int getProgress(int type) {
		// type indexes lineList and must be in range.
		return lineList.get(type).progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public void setProgress(int progress) {
		setProgress(progress, 0);
	}

	public synchronized void setProgress(final int progress, int type) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		int mprogress = progress;
		if (progress > max) {
			mprogress = max;
		}
		// Values above max are clamped first, and a type past the end of the list is ignored
		// without error; postInvalidate lets this run off the UI thread.
		if (mprogress <= max && lineList.size() > type) {
			lineList.get(type).progress = mprogress;
			this.postInvalidate();
		}
	}

	public void animate(final int endprogress, final int duration) {
		int pos = lineList.get(0).progress;
		if (pos > max) {
			pos = max;
		}
		mProgressBarAnimator = ValueAnimator.ofInt(pos, endprogress);
		mProgressBarAnimator.setDuration(duration);
		mProgressBarAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Sets the exact end value once the animation finishes; a negative endprogress
				// makes setProgress throw.
				RoundProgressBar.this.setProgress(endprogress);
			}
		});
		mProgressBarAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int currentValue = (Integer) animation
								.getAnimatedValue();
						RoundProgressBar.this.setProgress(currentValue);
					}
				});
		mProgressBarAnimator.start();
	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		// Color setters take effect only at the next redraw.
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return getCricleProgressColor(0);
	}

	public int getCricleProgressColor(int index) {
		// An index out of range returns 0 instead of throwing.
		if (lineList.size() > index) {
			return lineList.get(index).progressColor;
		} else {
			return 0;
		}
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		setCricleProgressColor(cricleProgressColor, 0);
	}

	public void setCricleProgressColor(int cricleProgressColor, int index) {
		if (lineList.size() > index) {
			lineList.get(index).progressColor = cricleProgressColor;
		}
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
}
