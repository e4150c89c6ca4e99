/*
 * A horizontal ruler view drawn on black between value_Scale_Min and value_Scale_Max, at 15 px per
 * tenth of a unit. onDraw paints a labelled major bar at every whole unit and a short minor tick
 * at every half unit. Dragging scrolls the content by twice the finger movement and reports each
 * new touch x to an optional HScrollViewLister. On release, a scroll past either end sets a
 * Scroller target, and computeScroll follows the Scroller while it runs. Every constructor needs
 * an Activity, whose display width sets those bounds.
 */
package com.valvitec.sport.tool.util.rule;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class HScrollView extends View {
	public interface HScrollViewLister {
		/**
		 * 回调当前触摸点的X坐标和scrollY
		 */
		public void onScroller(float lastX, float scrollY);
	}

	private int scale_Nums; // 刻度个数

	/** 大刻度矩形的宽度 ***/
	private final float scale_Num_Rect_Width = 3;
	/** 数值刻度的最大值及最小值 */
	private int value_Scale_Max = 10, value_Scale_Min = 0;
	/** 数值刻度间隔：两个刻度之间包涵的小刻度数 */
	private int value_Scale_Little = 2;
	/**
	 * 刻度之间的间隔：由一个小刻度向较大的小刻度开始说起 例如：0和0.5之间有两个小刻度，则只算一个 1 在有两个是，则为两个
	 */
	private int scale_Num_Space_Little = 5, scale_Num_Space_Big = 10;
	/** 起始位置的偏移量 */
	private final int Start_Offset_X = 0;
	/** 刻度尺的画笔 ,短刻度画笔未用 */
	private Paint mLinePaint, mShortLinePaint;
	/** 刻度尺的总长度 */
	private float total_Width = 0;

	/**
	 * lastX and lastY hold the latest touch point; they are set on down and updated on each move.
	 */
	private float lastX, currutX, lastY, currutY;
	/**
	 * Screen width in pixels, read from the activity's display and used for the scroll bounds in
	 * onTouchEvent.
	 */
	private int screen_Width;
	/** 移动**/
	private Scroller scroller;
	/**获取控件移动坐标回调**/
private HScrollViewLister mHScrollViewLister;
  public float  getLastX()
  {
	  return lastX;
  }
  public float  getLastY()
  {
	  return lastY;
  }
	public void setmHScrollViewLister(HScrollViewLister mHScrollViewLister) {
		this.mHScrollViewLister = mHScrollViewLister;
	}

	public HScrollView(Activity context) {
		super(context);
		init(context);
	}

	/**
	 * Casts the context to Activity, so inflating this view from XML needs an Activity context or
	 * it throws ClassCastException.
	 */
	public HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init((Activity) context);
	}

	public HScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init((Activity) context);
	}

	private void init(Activity context) {
		scroller = new Scroller(context);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		screen_Width = displayMetrics.widthPixels;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.WHITE);

		float width = this.getWidth();

		setBackgroundColor(Color.BLACK);

		// Loops in tenths of a unit, one step every 15 px, and with the defaults i runs from 0 to
		// 100. For example, i = 30 draws a 3 px wide major bar from x 450 with the label 3 at x
		// 443, and i = 35 draws a minor line at x 525.
		for (int i = value_Scale_Min * 10; i <= value_Scale_Max * 10; i++) {
 
			int localvalue = i - value_Scale_Min;
			if (i % 10 == 0) { // 大刻度
				Rect r = new Rect();
				r.set(localvalue * 15 + Start_Offset_X, 5,
						localvalue * 15 + (int) scale_Num_Rect_Width
								+ Start_Offset_X, 45);
				canvas.drawRect(r, mLinePaint);
				mLinePaint.setTextSize(18);
				int position;
				// The label x moves further left as the number gains digits, so the label sits
				// roughly under its bar.
				if (i < 10) {
					position = (localvalue * 15 - 5);
				} else if (i < 100) {
					position = (localvalue * 15 - 7);
				} else {
					position = (localvalue * 15 - 10);
				}
				canvas.drawText(String.valueOf(i / 10), position, 60,
						mLinePaint);
				scale_Nums++;

			} else if (i % scale_Num_Space_Little == 0) { // 小刻度
				canvas.drawLine(localvalue * 15 + Start_Offset_X, 10,
						localvalue * 15 + Start_Offset_X, 25, mLinePaint);
				scale_Nums++;
			}
		}

		// Full ruler length in pixels, which with the defaults is (10 - 0) * 15 * 10 = 1500.
		total_Width = (value_Scale_Max - value_Scale_Min) * 15 * 10;

		if (total_Width > screen_Width) {
			total_Width += Start_Offset_X;
		}

		Log.i("total_Width", "total_width:" + total_Width + ",lastX:" + lastX);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode is ignored and the spec sizes are used as they are, so wrap_content gets all
		// the space the parent offers.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		int scroll_x, scroll_y;
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			// Returning true claims the gesture, so the move and up events that follow are
			// delivered here.
			return true;

		case MotionEvent.ACTION_UP:

			// On release, the scroll position is checked against both ends, and -screen_Width / 2
			// is integer division done before rounding. With a 1080 px screen and the default 1500
			// px ruler, positions below -540 get a final x of -540. Positions above 1500 - 900 =
			// 600 get 1500 - 540 = 960.
			scroll_x = this.getScrollX();
			scroll_y = this.getScrollY();

			Log.i("up", "scrollX: " + scroll_x + "，右 ："+(lastX + screen_Width / 2)+ "，左："+Math.round(-screen_Width / 2 ));

			// 超出左边框范围
			if (scroll_x < Math.round(-screen_Width / 2)) {
				scroller.setFinalX(Math.round(-screen_Width / 2));
				invalidate();
				// 右边框
			} else if (scroll_x > total_Width - screen_Width * 5 / 6) {
				scroller.setFinalX((int) (total_Width - screen_Width / 2));
				invalidate();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// 记录触摸点坐标
			float newX = event.getX();
			float newY = event.getY();

			// 实时改变主界面显示的偏移量
			scrollBy((int) ((lastX - newX) * 2), 0);
			// Content moves twice as far as the finger, so dragging 10 px left scrolls 20 px
			// right. lastX is then advanced so the next move is measured from this point.
			lastX = newX;
			lastY = newY;
			// The listener gets the new touch x and the vertical scroll, which this scrollBy call
			// never changes.
			if (mHScrollViewLister!=null) {
				mHScrollViewLister.onScroller(getLastX(), getScrollY());
			}
			Log.i("Move", "，右 ："+getScrollX()+ "，左："+lastY );

			break;

		default:
			break;
		}

		// After the work above, move, up and all other actions still pass on to View's own
		// handling.
		return super.onTouchEvent(event);

	}

	@Override
	public void computeScroll() {
		// While the Scroller reports it is still computing, the view jumps to the Scroller's
		// current x plus 25 and redraws, which calls computeScroll again on the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX() + 25, scroller.getCurrY());
			invalidate();
		} else
			super.computeScroll();
	}
}
