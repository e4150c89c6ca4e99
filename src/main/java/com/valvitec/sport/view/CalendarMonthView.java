/*
 * Shows one year as a 4 by 3 grid of the month numbers 1 to 12, lets the user tap a month, and
 * steps the displayed year or month, refusing to pass a limit date when one is set. curDate holds
 * the displayed year, selectedDate the chosen month, and downDate a pending tap between
 * ACTION_DOWN and ACTION_UP. One Calendar instance is shared as scratch, so each method calls
 * setTime before reading it. Cell sizes and paints are built in Surface.init on the first layout
 * that changes size, which must come before onDraw can use them.
 */
package com.valvitec.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.MUtils;

import java.util.Calendar;
import java.util.Date;

public class CalendarMonthView extends View implements View.OnTouchListener {
	private static final String TAG = "anCalendar";
	private Calendar calendar;
	private Date today;
	private Date selectedDate;
	private Surface surface;
	private Date curDate;// 当前日历显示的月与年
	private Date downDate;
	private int downIndex;// 点下处的索引

	private CalendarView.OnItemClickListener onItemClickListener;

	private Date mLimitDate;//限制的时间

	public CalendarMonthView(Context context) {
		super(context);
		init();
	}

	public CalendarMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		today = selectedDate = curDate = new Date(System.currentTimeMillis());
		calendar = Calendar.getInstance();
		calendar.setTime(curDate);

		surface = new Surface();
		this.setOnTouchListener(this);
	}

	public void setLimitDate(Date limitDate) {
		mLimitDate = limitDate;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measMode = MeasureSpec.getMode(widthMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		surface.width = w;
		// Division comes first: a width of 402 gives 100 * 3 = 300. Three rows of that height make
		// each row about as tall as a column is wide, so cells are close to square.
		int h = w / 4 * 3;// 高 = 宽 * 3 / 4
		surface.height = h;
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(surface.height,
				MeasureSpec.EXACTLY);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Log.d(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change")
				+ " left:" + left + " top:" + top + " right:" + right
				+ " bottom:" + bottom);
		// Cell sizes and paints are rebuilt only on a size change; before the first such layout
		// the paints are null.
		if (changed) {
			surface.init();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawDownOrSelectedBg(canvas);

		int index = -1, endday = 12;
		calendar.setTime(curDate);
		String vl = calendar.get(Calendar.YEAR) + ""
				+ calendar.get(Calendar.MONTH);
		calendar.setTime(today);
		String todV = calendar.get(Calendar.YEAR) + ""
				+ calendar.get(Calendar.MONTH);
		// 当前月与今天为同一月
		if (vl.equals(todV)) {
			// The strings join year and 0-based month, so today's month is highlighted only while
			// curDate is in today's month, not merely today's year; calendar still holds today
			// here.
			index = calendar.get(Calendar.MONTH);
		}

		for (int i = 0; i < endday; i++) {
			int color = surface.textColor;
			if ((index != -1) && (i == index))
				color = surface.todayNumberColor;
			drawCellText(canvas, i, (i + 1) + "", color);
		}
		super.onDraw(canvas);
	}

	private void drawCellText(Canvas canvas, int index, String text, int color) {
		int x = getXByIndex(index);
		int y = getYByIndex(index);
		surface.datePaint.setColor(color);
		// Puts the baseline half a text size below the cell's vertical centre and centres the text
		// across the cell. Example: 100-pixel cells, textSize 30, index 5 (June) gives column 2,
		// row 2, py = 200 - 50 + 15 = 165.
		float py = y * surface.cellHeight - surface.cellHeight / 2
				+ surface.textSize / 2;
		float px = x * surface.cellWidth - surface.cellWidth / 2
				- surface.datePaint.measureText(text) / 2;
		canvas.drawText(text, px, py, surface.datePaint);
	}

	private void drawDownOrSelectedBg(Canvas canvas) {
		// The pending tap is drawn first, so when it is the selected cell the selected circle
		// covers it.
		if (downDate != null)
			drawCellBg(canvas, downIndex, surface.cellDownColor);
		// A -1 index, meaning the selected month lies outside the displayed year, maps to column
		// 0, row 1, which puts the circle's centre half a cell left of the view.
		int index = findSelectedIndex(0, 12);
		drawCellBg(canvas, index, surface.cellSelectedColor);
	}

	private void drawCellBg(Canvas canvas, int index, int color) {
		int x = getXByIndex(index);
		int y = getYByIndex(index);
		surface.cellBgPaint.setColor(color);
		float ox = surface.cellWidth * (x - 1);
		float oy = (y - 1) * surface.cellHeight;
		// cellWidth also sets the vertical offset, which centres the circle because cells are
		// square; the radius is textSize, not the cell size.
		float r = surface.cellWidth / 2;
		canvas.drawCircle(ox + r, oy + r, surface.textSize, surface.cellBgPaint);
	}

	private int findSelectedIndex(int start, int end) {
		calendar.setTime(curDate);
		for (int i = start; i < end; i++) {
			// Day 1 is set before the month so a 31st does not roll a shorter month into the next
			// one.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, i);
			Date date = calendar.getTime();
			// A zero from compareToDay under YearMonthTimeFormat counts as the same month.
			if (MUtils.compareToDay(date, selectedDate,
					MUtils.YearMonthTimeFormat) == 0)
				return i;
		}
		return -1;
	}

	private int getXByIndex(int index) {
		// Four columns: index 6 gives column 3 here and row 2 in getYByIndex.
		return index % 4 + 1;// 列号，从 1 开始
	}

	private int getYByIndex(int index) {
		return index / 4 + 1;
	}

	// ==================得到当前的日历取值================//
	public void setSelectedDate(Date date) {
		// A null date is ignored; otherwise the displayed year also moves to that date's year.
		if (date != null) {
			this.selectedDate = date;
			this.curDate = date;
			invalidate();
		}
	}

	public Date clickLeftyear() {
		calendar.setTime(curDate);
		// Going back has no limit check.
		calendar.add(Calendar.YEAR, -1);
		this.curDate = calendar.getTime();
		invalidate();
		return curDate;
	}

	public Date clickRightyear() {
		calendar.setTime(curDate);
		calendar.add(Calendar.YEAR, 1);
		int nowyear = calendar.get(Calendar.YEAR);
		Date temp = calendar.getTime();
		if (mLimitDate != null) {
			calendar.setTime(mLimitDate);
			int limityear = calendar.get(Calendar.YEAR);
			// Only years are compared, so any month in the limit's year is allowed; on refusal
			// null is returned and curDate is left unchanged.
			if (nowyear - limityear > 0)
				return null;
		}
		this.curDate = temp;
		invalidate();
		return this.curDate;
	}

	public Date clickLeftmonth() {
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, -1);
		this.curDate = calendar.getTime();
		invalidate();
		return this.curDate;
	}

	public Date clickRightmonth() {
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, 1);
		Date temp = calendar.getTime();
		if (mLimitDate != null) {
			int result = MUtils.compareToDay(temp, mLimitDate,
					MUtils.YearMonthTimeFormat);
			// A month later than the limit returns null and leaves curDate as it was.
			if (result > 0) {
				return null;
			}
		}
		this.curDate = temp;
		invalidate();
		return this.curDate;
	}

	public void setCalendarData(Date date) {
		calendar.setTime(date);
		invalidate();
	}

	public void getCalendatData() {
		calendar.getTime();
	}

	private class Surface {
		public int width;// 控件宽度
		public int height;// 控件高度
		public float cellHeight;// 行高
		public float cellWidth;// 列宽
		public float textSize;

		public Paint datePaint;// 日期文本画笔
		public Paint cellBgPaint;

		public int todayNumberColor = Color.RED;
		private int textColor = Color.WHITE;
		/**
		 * Uses the outer view's resources, which exist because Surface is created after the View
		 * constructor has run.
		 */
		public int cellSelectedColor = getResources().getColor(
				R.color.progress_green);
		public int cellDownColor = Color.parseColor("#00000000");

		public Surface() {
			// Placeholder until init derives the size from the row height.
			textSize = 32;
		}

		public void init() {
			cellHeight = height / 3.0f;
			cellWidth = width / 4.0f;
			// Example: 100-pixel rows give 30-pixel text, which is also the radius of the
			// highlight circle.
			textSize = cellHeight * 0.3f;

			datePaint = new Paint();
			datePaint.setColor(this.textColor);
			datePaint.setAntiAlias(true);
			datePaint.setTextSize(textSize);

			cellBgPaint = new Paint();
			cellBgPaint.setAntiAlias(true);
			cellBgPaint.setStyle(Paint.Style.FILL);
			cellBgPaint.setColor(cellSelectedColor);
		}
	}

	// 根据坐标点选择日历元素，背景变色
	private void setSelectedDateByCoor(float x, float y) {
		int m = (int) (Math.floor((double) (x / surface.cellWidth)) + 1);
		int n = (int) (Math.floor(y / surface.cellHeight) + 1);
		// Example: 100-pixel cells and a touch at (250, 150) give m = 3, n = 2 and downIndex 6,
		// July.
		this.downIndex = (n - 1) * 4 + m - 1;
		Log.d(TAG, "downIndex:" + downIndex);
		calendar.setTime(curDate);
		// Day 1, so the 31st does not roll a shorter month into the next, and the limit's own
		// month is never later than the limit.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, downIndex);
		Date temp = calendar.getTime();
		if (mLimitDate != null) {
			int result = MUtils.compareToDay(mLimitDate, temp,
					MUtils.DateFormat);
			// The tapped month is kept if its first day is before the limit or compareToDay under
			// DateFormat returns 0; otherwise downDate is cleared and ACTION_UP does nothing.
			if (mLimitDate.after(temp) || result == 0) {
				this.downDate = temp;
			} else {
				this.downDate = null;
			}
		} else {
			this.downDate = temp;
		}

		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setSelectedDateByCoor(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP: {
			if (downDate != null) {
				// The tapped month becomes both the selection and the displayed date, and the
				// listener gets its first day with null view arguments.
				selectedDate = curDate = this.downDate;
				if (onItemClickListener != null)
					onItemClickListener.OnItemClick(null, null,
							this.downDate);
				downDate = null;
				invalidate();
			}
		}
			break;
		}
		// Consuming every event is what lets ACTION_UP reach this listener after ACTION_DOWN.
		return true;
	}

	public void setOnItemClickListener(CalendarView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
