/*
 * Shows a bottom dialog for picking a day, a week or a month. It holds a day-grid CalendarView and
 * a CalendarMonthView, and updateTitle shows only one of them, chosen by curMode. Call setMode
 * first: setLimitDate, setSelectDate and updateTitle branch on curMode, and leftArrow and
 * RightArrow switch on it, so it must not be null there. The arrow buttons step by year in month
 * mode and by month otherwise, while leftArrow and RightArrow step by day, week or month. When a
 * date is tapped in either view, the chosen dates are posted as DIALOG_GETCALENDAR_VALUE and the
 * dialog closes.
 */
package com.valvitec.sport.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.DialogBackMessage;
import com.valvitec.sport.view.CalendarMonthView;
import com.valvitec.sport.view.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionSheetCalendar extends ActionSheet implements View.OnClickListener, CalendarView.OnItemClickListener {

    public enum Mode {
        SELECTDAY, SELECTWEEK, SELECTMONTH,
    }

    private TextView mCurDate;
    private CalendarMonthView mCalendarMonth;
    private CalendarView mCalendarDay;
    private Mode curMode;
    private ImageButton mLeft, mRight;
    private String year;
    private String month;
    private Calendar calendar;
    private int mType = 0;

    /**
     * Replaces the list layout set by ActionSheet with the calendar layout and its own animation.
     * A type of 0 makes results go under the key "count"; any other value uses "sleep".
     */
    public ActionSheetCalendar(Context context, int type) {
        super(context);
        Window window = getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogAnimation);
        setContentView(R.layout.bottom_calendar_pupwindow);
        mType = type;
        initView();
    }

    private void initView() {
        Resources res = getContext().getResources();
        year = res.getString(R.string.year);
        month = res.getString(R.string.month);
        // This one Calendar is reused by updateTitle to read the year and month out of each date
        // it is given.
        calendar = Calendar.getInstance();
        mCurDate = (TextView) findViewById(R.id.tv_curdate);
        mLeft = (ImageButton) findViewById(R.id.img_left_arrow);
        mRight = (ImageButton) findViewById(R.id.img_right_arrow);
        mCalendarDay = (CalendarView) findViewById(R.id.calview_day);
        mCalendarMonth = (CalendarMonthView) findViewById(R.id.calview_month);
        mCalendarMonth.setOnItemClickListener(this);
        mCalendarDay.setOnItemClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
    }

    /**
     * In SELECTMONTH mode the limit goes to the month view; in every other mode, including an
     * unset one, it goes to the day view.
     */
    public void setLimitDate(Date date) {
        if (curMode == Mode.SELECTMONTH) {
            if (mCalendarMonth != null)
                mCalendarMonth.setLimitDate(date);
        } else {
            if (mCalendarDay != null)
                mCalendarDay.setLimitDate(date);
        }
    }

    public void setSelectDate(Date date) {
        if (curMode == Mode.SELECTMONTH) {
            if (mCalendarMonth != null)
                mCalendarMonth.setSelectedDate(date);
        } else {
            if (mCalendarDay != null)
                mCalendarDay.setSelectedStartDate(date);
        }
        // updateTitle also switches which view is visible, so the current mode takes effect here.
        updateTitle(date);
    }

    /**
     * Steps back one day, week or month depending on curMode, selects the new date in the matching
     * view, refreshes the title, and returns the date that view produced.
     */
    public Date leftArrow() {
        Date redate = null;
        switch (curMode) {
            case SELECTDAY:
                redate = mCalendarDay.clickLeftDay();
                mCalendarDay.setSelectedStartDate(redate);
                break;
            case SELECTWEEK:
                redate = mCalendarDay.clickLeftWeek();
                mCalendarDay.setSelectedStartDate(redate);
                break;
            case SELECTMONTH:
                redate = mCalendarMonth.clickLeftmonth();
                mCalendarMonth.setSelectedDate(redate);
                break;
        }
        updateTitle(redate);
        return redate;
    }

    /**
     * The forward counterpart of leftArrow, using the right-step methods of the view that matches
     * curMode.
     */
    public Date RightArrow() {
        Date redate = null;
        switch (curMode) {
            case SELECTDAY:
                redate = mCalendarDay.clickRightDay();
                mCalendarDay.setSelectedStartDate(redate);
                break;
            case SELECTWEEK:
                redate = mCalendarDay.clickRightWeek();
                mCalendarDay.setSelectedStartDate(redate);
                break;
            case SELECTMONTH:
                redate = mCalendarMonth.clickRightmonth();
                mCalendarMonth.setSelectedDate(redate);
                break;
        }
        updateTitle(redate);
        return redate;
    }

    public void setMode(Mode curMode) {
        this.curMode = curMode;
    }

    /**
     * A null date leaves the title and visibility as they are. Calendar.MONTH counts from 0, hence
     * the +1: a MONTH field of 2 is shown as "<year> - 3". Month mode shows only the year.
     */
    public void updateTitle(Date date) {
        if (date != null) {
            calendar.setTime(date);
            int yearnum = calendar.get(Calendar.YEAR);
            int monthnum = calendar.get(Calendar.MONTH) + 1;
            if (curMode == Mode.SELECTMONTH) {
                mCalendarMonth.setVisibility(View.VISIBLE);
                mCalendarDay.setVisibility(View.GONE);
                mCurDate.setText(String.format("%d", yearnum));
            } else {
                mCalendarMonth.setVisibility(View.GONE);
                mCalendarDay.setVisibility(View.VISIBLE);
                mCurDate.setText(String.format("%d - %d", yearnum, monthnum));
            }
        }
    }

    /**
     * The arrow buttons land here rather than in leftArrow and RightArrow: in month mode they step
     * by a whole year, and otherwise by a month.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_arrow:
                if (curMode == Mode.SELECTMONTH)
                    updateTitle(mCalendarMonth.clickLeftyear());
                else
                    updateTitle(mCalendarDay.clickLeftMonth());
                break;
            case R.id.img_right_arrow:
                if (curMode == Mode.SELECTMONTH)
                    updateTitle(mCalendarMonth.clickRightyear());
                else
                    updateTitle(mCalendarDay.clickRightMonth());
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
        // The list order is fixed as downDate, start date, end date, and receivers read it by
        // position.
        List<Date> list = new ArrayList<Date>();
        list.add(downDate);
        list.add(selectedStartDate);
        list.add(selectedEndDate);
        Map<String, List<Date>> map = new HashMap<String, List<Date>>();
        // The map holds exactly one entry, whose key tells the receiver which screen asked for the
        // date.
        if (mType == 0) {
            map.put("count", list);
        } else {
            map.put("sleep", list);
        }
        sendDialogResult(DialogBackMessage.DIALOG_GETCALENDAR_VALUE, map);
        dismiss();
    }

}
