package com.valvitec.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.MUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Day picker: the week names over a grid of 6 weeks of 7 days, Sunday first, for the shown month.
 * A tap on a day up to the limit date selects it and reports it with its Sunday..Saturday week.
 */
public class CalendarView extends View implements View.OnTouchListener {

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final int ROWS = 7; // the week names, then 6 weeks
	private final Calendar calendar = Calendar.getInstance();
	private final String[] weekNames;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Date curDate;
	private Date selectedDate;
	private Date limitDate;
	private Date downDate;
	private OnItemClickListener onItemClickListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		weekNames = getResources().getStringArray(R.array.week_name);
		curDate = selectedDate = new Date();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(getResources().getDimension(R.dimen.calendar_dialog_item_textsize));
		selectedPaint.setColor(getResources().getColor(R.color.progress_green));
		setOnTouchListener(this);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setLimitDate(Date date) {
		limitDate = date;
		invalidate();
	}

	/** Selects the date and shows its month; null is ignored. */
	public void setSelectedStartDate(Date date) {
		if (date != null) {
			selectedDate = curDate = date;
			invalidate();
		}
	}

	public Date clickLeftDay() {
		return step(Calendar.DAY_OF_MONTH, -1);
	}

	public Date clickRightDay() {
		return step(Calendar.DAY_OF_MONTH, 1);
	}

	public Date clickLeftWeek() {
		return step(Calendar.DAY_OF_MONTH, -7);
	}

	public Date clickRightWeek() {
		return step(Calendar.DAY_OF_MONTH, 7);
	}

	/** Shows the month before; returns the shown date. */
	public Date clickLeftMonth() {
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, -1);
		curDate = calendar.getTime();
		invalidate();
		return curDate;
	}

	/** Shows the month after, or returns null when it is past the limit's month. */
	public Date clickRightMonth() {
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, 1);
		Date next = calendar.getTime();
		if (limitDate != null && MUtils.compareToDay(next, limitDate, MUtils.YearMonthTimeFormat) > 0) {
			return null;
		}
		curDate = next;
		invalidate();
		return curDate;
	}

	/** The selected date moved by amount; null when that is past the limit. */
	private Date step(int field, int amount) {
		calendar.setTime(selectedDate);
		calendar.add(field, amount);
		Date date = calendar.getTime();
		return isPastLimit(date) ? null : date;
	}

	private boolean isPastLimit(Date date) {
		return limitDate != null && MUtils.compareToDay(date, limitDate, MUtils.DateFormat) > 0;
	}

	/** The date shown in the first cell: the Sunday on or before the 1st of the shown month. */
	private Date firstCell() {
		calendar.setTime(curDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
		return calendar.getTime();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(width * ROWS / 7, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 7f, cellHeight = getHeight() / (float) ROWS;
		float baseline = (textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = 0; i < 7 && i < weekNames.length; i++) {
			canvas.drawText(weekNames[i], cellWidth * (i + 0.5f), cellHeight / 2 - baseline, textPaint);
		}
		calendar.setTime(curDate);
		int month = calendar.get(Calendar.MONTH);
		calendar.setTime(firstCell());
		for (int cell = 0; cell < 42; cell++) {
			Date day = calendar.getTime();
			float cx = cellWidth * (cell % 7 + 0.5f), cy = cellHeight * (cell / 7 + 1.5f);
			if (MUtils.isSameDay(day, selectedDate)) {
				canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, selectedPaint);
			}
			textPaint.setAlpha(calendar.get(Calendar.MONTH) != month || isPastLimit(day) ? 100 : 255);
			canvas.drawText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), cx, cy - baseline, textPaint);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		textPaint.setAlpha(255);
	}

	/** The day under the point, or null on the week names or past the limit. */
	private Date dayAt(float x, float y) {
		int column = (int) (x / (getWidth() / 7f)), row = (int) (y / (getHeight() / (float) ROWS)) - 1;
		if (row < 0 || row > 5 || column < 0 || column > 6) {
			return null;
		}
		calendar.setTime(firstCell());
		calendar.add(Calendar.DAY_OF_MONTH, row * 7 + column);
		Date day = calendar.getTime();
		return isPastLimit(day) ? null : day;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downDate = dayAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (downDate != null) {
				selectedDate = downDate;
				if (onItemClickListener != null) {
					List<Date> week = MUtils.getYearWeekFirstAndEndDay(downDate);
					onItemClickListener.OnItemClick(week.get(0), week.get(1), downDate);
				}
				downDate = null;
				invalidate();
			}
			break;
		}
		return true;
	}
}
