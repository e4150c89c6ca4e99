/*
 * Draws a line chart of one value per day of a month, with a five-band grid, day labels under the
 * axis, dots joined by lines, and a highlight band over a tapped column. SetInfo must run once
 * before the view is measured or drawn: it builds the labels, stores the data and scales every
 * size from the display width. onDraw also fills allpoint with one hit area per column, and
 * onTouchEvent searches it on a tap to set the selection, request a redraw and call the registered
 * listener.
 */
package com.valvitec.sport.tool.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ChartView extends View {

	public String[] XLabel; // 水平线下沿显示的说明文字
	public float xPoint = 30; // x坐标起点（坐标原点）
	public float YPoint = 220; // y坐标起点
	public float YLength = 200; // y坐标长度
	private float xyExtra = 20; // y轴比xy轴交点处高xyExtra
	private float displacement = 5; // 刻度上下偏移量
	public float xScale; // x轴上数据之间的长度
	public float YScale; // y轴上数据之间的长度
	public float xLength; // 水平线长度，是xScale的倍数
	private float textSize = 12; //
	private float circleSize = 5; //
	public String[] Data; // 连线显示的数据
	public float halfXLabel; // x坐标文字宽度的一半
	public float eachYLabel; // y刻度所对应的数据
	private Paint linePaint;
	private Paint textPaint;
	private Paint dataPaint;
	private Paint selectTextPaint;
	private Paint selectBkgPaint;
	private Paint selectCirclePaint;
	private float selectX;
	private String selectData = "";
	/**
	 * Hit areas in column order; onTouchEvent indexes it by Data position.
	 */
	private List<PointBean> allpoint = new ArrayList<PointBean>();
	private float radio; // 解决移动端显示问题
	private int screenWidth;
	private int screenHeight;
	private float downX;
	private float moveDeltaX = 0;
	private View.OnClickListener mlistener;

	public ChartView(Context context) {
		super(context);
	}

	public void setOnclickListener(View.OnClickListener mlistener) {
		this.mlistener = mlistener;
	}

	public String getSelectData() {
		return selectData;
	}

	public void setSelectData(String selectData) {
		this.selectData = selectData;
	}

	public float getSelectX() {
		return selectX;
	}

	public void setSelectX(float selectX) {
		this.selectX = selectX;
	}
	/**
	 * Multiplies the size fields in place, so a second call would scale them again; it also builds
	 * one label per day of the month that holds date: the month number, a dot, then the day
	 * number.
	 */
	public void SetInfo(String[] AllData, Date date, Display display)throws ParseException {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		Date[] dates = new Date[calendar.getActualMaximum(Calendar.DATE)];
		XLabel = new String[dates.length];
		for(int i=0;i<dates.length;i++){
			String label = (calendar.get(Calendar.MONTH)+1) + "." + (i + 1);
			XLabel[i] = label;
		}
		Data = AllData; // 数据
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// The int division moves in whole steps of 320 pixels: a 720-pixel width yields radio 2, a
		// 480-pixel one yields 1.
		radio = screenWidth / 320; // 基准320
		xPoint = xPoint * radio;
		// Seven columns fill the width between margins of xPoint: at 720 pixels xPoint is 60 and
		// xScale is (720 - 120) / 7 ≈ 85.7.
		xScale = (screenWidth - xPoint * 2) / 7.0f; // 每个柱形的大小
		xLength = xScale * 32.0f;
		xyExtra = xyExtra * radio;
		halfXLabel = xScale;
		YPoint = YPoint * radio;
		YLength = YLength * radio;
		displacement = displacement * radio;
		// With radio 2, (400 - 40) / 5 gives bands of 72 pixels.
		YScale = (YLength - xyExtra) / 5;
		// max rounds the top value up past a multiple of 20, so a top of 87 gives 100, or 20 per
		// band.
		eachYLabel = max(Data) / 5;
		textSize = textSize * radio;
		circleSize = circleSize * radio;

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#288cda"));
		textPaint.setTextSize(textSize);

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.parseColor("#1b7cc8"));

		dataPaint = new Paint();
		dataPaint.setStyle(Paint.Style.FILL);
		dataPaint.setAntiAlias(true);
		dataPaint.setColor(Color.parseColor("#00E3F5"));// #ff4141,#00E3F5
		dataPaint.setTextSize(textSize);
		dataPaint.setStrokeWidth(4);

		selectTextPaint = new Paint();
		selectTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectTextPaint.setAntiAlias(true);
		selectTextPaint.setColor(Color.parseColor("#94ccf8"));
		selectTextPaint.setTextSize(textSize);

		selectBkgPaint = new Paint();
		selectBkgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectBkgPaint.setAntiAlias(true);
		selectBkgPaint.setColor(Color.parseColor("#00000000"));
		selectBkgPaint.setTextSize(textSize);

		selectCirclePaint = new Paint();
		selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectCirclePaint.setAntiAlias(true);
		selectCirclePaint.setColor(Color.parseColor("#94ccf8"));
		selectCirclePaint.setTextSize(textSize);

		// Relies on rectF having been set by a tap whenever selectData is not empty.
		if (!selectData.equals("")) {
			canvas.drawRect(rectF.left, YPoint-YLength+xyExtra, rectF.right,
					rectF.bottom, selectBkgPaint);
		}
		// The y axis ends xyExtra above the top grid line, where the highlight band also starts.
		canvas.drawLine(xPoint, YPoint - YLength, xPoint, YPoint, linePaint);
		canvas.drawLine(xPoint, YPoint, xPoint + xLength, YPoint, linePaint);
		canvas.drawLine(xPoint + xLength, YPoint, xPoint + xLength - 6,
				YPoint - 3, linePaint);
		canvas.drawLine(xPoint + xLength, YPoint, xPoint + xLength - 6,
				YPoint + 3, linePaint);

        // 绘制
		for (int j = 0; j < 5; j++) {
			canvas.drawLine(xPoint, YPoint - (j + 1) * YScale, xPoint
					+ xLength, YPoint - (j + 1) * YScale, linePaint);
		}
		canvas.drawText("", 10f, YPoint + displacement * 3, textPaint);
		float dis = 20;
		// Each draw rebuilds the touch areas from scratch.
		allpoint.clear();
		// Walks the labels rather than Data; an exception in one column, such as Data being
		// shorter, skips only the rest of that column, after its tick and label are drawn.
		for (int k = 0; k < XLabel.length; k++) {
			try {
				canvas.drawLine(xPoint + (k + 1) * xScale, YPoint, xPoint + (k + 1) * xScale,
						YPoint - displacement, linePaint);
				canvas.drawLine(xPoint + (k + 1) * xScale, YPoint, xPoint + (k + 1) * xScale, YScale, linePaint);
				canvas.drawText(XLabel[k], xPoint + (k + 1) * xScale - halfXLabel - dis, YPoint + displacement * 3, textPaint);
				PointBean pt = new PointBean();
				pt.rectF = new RectF(xPoint + k * xScale, 0, xPoint + (k + 1) * xScale, YPoint);
				pt.dushu = Data[k];
				// Because halfXLabel equals xScale, this is the column's left boundary, xPoint + k
				// * xScale.
				pt.x = xPoint + (k + 1) * xScale - halfXLabel;
				allpoint.add(pt);
				// Only later columns draw a segment, back to the previous dot at xPoint + (k - 1)
				// * xScale.
				if (k == 0) {
					// 连点
					canvas.drawCircle(xPoint + (k + 1) * xScale - halfXLabel, YCoord(Data[k]), circleSize, dataPaint);
					canvas.drawText(Data[k], xPoint + k * xScale, YCoord(Data[k]) - displacement, selectCirclePaint);
				} else {
					// 连线
					canvas.drawLine(xPoint + k * xScale - halfXLabel, YCoord(Data[k - 1]), xPoint + (k + 1) * xScale - halfXLabel,
							YCoord(Data[k]), dataPaint);
					canvas.drawCircle(xPoint + (k + 1) * xScale - halfXLabel, YCoord(Data[k]), circleSize, dataPaint);
					canvas.drawText(Data[k], xPoint + k * xScale, YCoord(Data[k]) - displacement, selectCirclePaint);
				}
			} catch (Exception e) {
			}

		}

	}

	// 定义函数 获取纵坐标
	private float YCoord(String value) {
		// Unparseable text keeps -999, above the view's top edge, so that dot lands off screen.
		float coordYValue = -999;
		try {
			// With YPoint 440, YScale 72 and eachYLabel 20, a value of 50 maps to 440 - 72 * 50 /
			// 20 = 260.
			coordYValue = YPoint
					- YScale * Float.parseFloat(value) / eachYLabel;
		} catch (Exception e) {
		}
		return coordYValue;
	}

	/**
	 * Hit area of the tapped column, kept for onDraw's highlight band.
	 */
	private RectF rectF;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			moveDeltaX = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			// Each move event adds its whole offset from downX; the total starts again at each
			// press.
			moveDeltaX += (event.getX() - downX);
			break;
		// 手指擡起
		case MotionEvent.ACTION_UP:
			// A summed move offset under 10 pixels counts as a tap.
			if (moveDeltaX < 10) {

				int i = 0;
				// Takes the first hit area holding the release point; expects allpoint to hold at
				// least Data.length entries.
				for (i = 0; i < Data.length; i++) {
					if (allpoint.get(i).rectF.contains(event.getX(),
							event.getY())) {
						PointBean pt = allpoint.get(i);
						selectX = pt.x;
						selectData = pt.dushu;
						rectF = pt.rectF;
						postInvalidate();
						setSelectX(selectX);
						setSelectData(selectData);
						break;
					}
				}
				// i stays below Data.length only after a hit, so the listener runs only for taps
				// inside a column.
				if (i < Data.length) {
					if (mlistener != null)
						mlistener.onClick(null);
				}

			}
			break;
		default:
			break;
		}
		// Returning true, for ACTION_DOWN too, keeps the later move and up events coming to this
		// view.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs: in the 720-pixel example xLength exceeds the width, and 31
		// labels give 31 * 85.7 + 60 + 50 ≈ 2767 pixels wide, always screen height tall.
		if (xLength > screenWidth) {
			float marginRight = 50;
			int width = (int) (XLabel.length * xScale + xPoint + marginRight);
			setMeasuredDimension(width, screenHeight);
		} else {
			setMeasuredDimension(screenWidth, screenHeight);
		}
	}

	public static float max(String[] seq) {
		float max = 0;
		for (int i = 0; i < seq.length; i++) {
		if((Float.parseFloat(seq[i]) - max) > 0){
				 max = Float.parseFloat(seq[i]);
			}
		}
		 // Empty input or no value above 0 gives 20; the cast applies before the division, so 87
		 // gives 87 / 20 + 1 = 5, or 100, and exactly 100 gives 120.
		 int a = (int)max / 20+1;

		return 20 * a;
	}

}
