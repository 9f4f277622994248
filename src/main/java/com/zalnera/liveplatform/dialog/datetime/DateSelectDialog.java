/*
 * Shows a calendar dialog for picking a start date inside a window that runs from today to 30 days
 * ahead, and can write the choice into a TextView. The selected year, zero-based month and day,
 * today's date, the window bounds and two month-arrow flags are fields shared by the arrow
 * handlers, the header refresh and a DateAdapter. The adapter fills the day grid and reports picks
 * back through onUpdateDate. The window is built once, by the first setNewDate call, made either
 * before show() or from onCreate. After that, each month move or pick recomputes the arrow flags,
 * and onFreshDate paints the header and enables or greys the arrows.
 */
package com.zalnera.liveplatform.dialog.datetime;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.util.TimeUtil;

import java.util.Calendar;

/**
 * 直播开始日期选择对话框
 *
 */
public class DateSelectDialog extends Dialog implements View.OnClickListener, DateAdapter.UpdateDateListener {


    /**
     * 直播开始年月日
     */
    private int mYear;
    /**
     * Zero-based like Calendar.MONTH; every label shows mMonth + 1.
     */
    private int mMonth;
    private int mDay;

    /**
     * 当前年月日
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * 直播可选起止时间
     */
    private int mAvailableFrom[];
    /**
     * Each bound holds year, zero-based month and day. Both stay null until the first setNewDate,
     * and onCreate tests that null to decide whether to build them.
     */
    private int mAvailableTo[];

    /**
     * 是否可点击下个月
     */
    private boolean mAvailableNextMonth = true;
    /**
     * 是否可点击上个月
     */
    private boolean mAvailablePreMonth = false;
    /**
     * Set at the end of onCreate. Until then setNewDate only stores values, because the header
     * views are not bound yet.
     */
    private boolean mInit = false;

    private TextView mTextWeek;
    private TextView mTextCurrentMonth;
    private TextView mTextMonth;
    private TextView mTextDay;
    private TextView mTextYear;

    private TextView mTextNextMonth;
    private TextView mTextPreMonth;

    private GridView mGridDate;

    private TextView mTextFinish;

    /**
     * Optional target that onClickFinish fills; when it is null the choice can only be read
     * through the getters.
     */
    private TextView mTextView;

    private Context mContext;

    private DateAdapter mAdapter;


    public DateSelectDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public DateSelectDialog(Context context) {
        this(context, R.style.select_dialog);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Reading the date one hour ahead means a dialog opened at 23:30 preselects tomorrow.
        cal.add(Calendar.HOUR_OF_DAY, 1);
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The month argument is zero-based, as in Calendar.MONTH.
     */
    public DateSelectDialog(Context context, int year, int month, int day) {
        this(context, R.style.select_dialog);
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_date_select_layout);

        mTextWeek = (TextView) this.findViewById(R.id.date_select_text_top_week);
        mTextMonth = (TextView) this.findViewById(R.id.date_select_text_month);
        mTextDay = (TextView) this.findViewById(R.id.date_select_text_day);
        mTextYear = (TextView) this.findViewById(R.id.date_select_text_year);

        mTextCurrentMonth = (TextView) this.findViewById(R.id.date_select_text_current_month);

        mTextNextMonth = (TextView) this.findViewById(R.id.date_select_text_next_month);
        mTextNextMonth.setOnClickListener(this);
        mTextPreMonth = (TextView) this.findViewById(R.id.date_select_text_pre_month);
        mTextPreMonth.setOnClickListener(this);

        mTextFinish = (TextView) this.findViewById(R.id.date_select_text_finish);
        mTextFinish.setOnClickListener(this);

        // Shown without an earlier setNewDate, the range and the month flags come from the
        // preselected date.
        if (mAvailableFrom == null) {
            setNewDate(mYear, mMonth, mDay);
        }

        mGridDate = (GridView) this.findViewById(R.id.date_select_grid_day);
        // The dialog passes itself as the listener, so day taps in the grid arrive in
        // onUpdateDate.
        mAdapter = new DateAdapter(mContext, mYear, mMonth, mDay, this);
        mGridDate.setAdapter(mAdapter);

        // The range exists here, from setNewDate before show() or just above.
        if (mAvailableFrom != null && mAvailableFrom.length > 0) {
            mAdapter.setAvailableDate(mAvailableFrom[0], mAvailableFrom[1], mAvailableFrom[2], mAvailableTo[0], mAvailableTo[1], mAvailableTo[2], todayYear, todayMonth, todayDay);
        }

        // Needs the views found above, so it must come after them; mInit is only set once
        // everything is bound.
        onFreshDate();
        mInit = true;
    }


    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    /**
     * Only the first call builds the window, from the current clock. Later calls move the
     * selection but keep the same bounds and today's date.
     */
    public void setNewDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
        if (mAvailableFrom == null) {
            mAvailableFrom = new int[3];
            mAvailableTo = new int[3];

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());

            todayYear = cal.get(Calendar.YEAR);
            todayMonth = cal.get(Calendar.MONTH);
            todayDay = cal.get(Calendar.DAY_OF_MONTH);


            mAvailableFrom[0] = cal.get(Calendar.YEAR);
            mAvailableFrom[1] = cal.get(Calendar.MONTH);
            mAvailableFrom[2] = cal.get(Calendar.DAY_OF_MONTH);

            // The end bound rolls over months and years. For example, day 20 of a 30-day month
            // plus 30 days lands on day 20 of the next month, and starting from December the year
            // also advances.
            cal.add(Calendar.DAY_OF_MONTH, 30);

            mAvailableTo[0] = cal.get(Calendar.YEAR);
            mAvailableTo[1] = cal.get(Calendar.MONTH);
            mAvailableTo[2] = cal.get(Calendar.DAY_OF_MONTH);
        }

        // The next arrow turns off once the selection reaches the end bound's month or any later
        // year. With an end bound in January of next year, viewing December keeps it on, and
        // viewing January turns it off.
        mAvailableNextMonth = true;

        if (mYear > mAvailableTo[0]) {
            mAvailableNextMonth = false;
        } else if (mYear == mAvailableTo[0] && mMonth >= mAvailableTo[1]) {
            mAvailableNextMonth = false;
        }

        // The previous arrow turns off at or before the start bound's month, so paging back stops
        // at today's month.
        mAvailablePreMonth = true;

        if (mYear < mAvailableFrom[0]) {
            mAvailablePreMonth = false;
        } else if (mYear == mAvailableFrom[0] && mMonth <= mAvailableFrom[1]) {
            mAvailablePreMonth = false;
        }

        // Before onCreate the adapter is null; onCreate hands it the same window itself.
        if (mAdapter != null) {
            mAdapter.setAvailableDate(mAvailableFrom[0], mAvailableFrom[1], mAvailableFrom[2], mAvailableTo[0], mAvailableTo[1], mAvailableTo[2], todayYear, todayMonth, todayDay);
        }

        // After onCreate, both the header and the adapter's grid are moved to the new date.
        if (mInit) {
            onFreshDate();
            mAdapter.setNewDate(mYear, mMonth, mDay);
        }
    }


    @Override
    public void onUpdateDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
        mTextYear.setText(String.valueOf(year));
        mTextMonth.setText(String.valueOf(month + 1) + "月");
        mTextDay.setText(String.valueOf(day));
        mTextWeek.setText(DateHelper.getWeekdayString(year, month, day));


        mAvailableNextMonth = true;

        if (mYear > mAvailableTo[0]) {
            mAvailableNextMonth = false;
        } else if (mYear == mAvailableTo[0] && mMonth >= mAvailableTo[1]) {
            mAvailableNextMonth = false;
        }

        mAvailablePreMonth = true;

        if (mYear < mAvailableFrom[0]) {
            mAvailablePreMonth = false;
        } else if (mYear == mAvailableFrom[0] && mMonth <= mAvailableFrom[1]) {
            mAvailablePreMonth = false;
        }

    }

    @Override
    public void onClick(View view) {

        // Dispatches by view id; all three buttons get this dialog as their listener in onCreate.
        switch (view.getId()) {
            case R.id.date_select_text_pre_month:
                onClickPreMonth();
                break;
            case R.id.date_select_text_next_month:
                onClickNextMonth();
                break;
            case R.id.date_select_text_finish:
                onClickFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the adapter's grid and this dialog's month forward together, so the header and the
     * grid stay on the same month.
     */
    private void onClickNextMonth() {
        if (mAdapter != null) {
            mAdapter.nextMonth();
            mMonth++;
            // Wraps December forward: month 11 becomes 12, which becomes 0 with the year
            // increased.
            if (mMonth >= 12) {
                mMonth = mMonth % 12;
                mYear++;
            }

            // In the current month the default day is today; any other month starts on day 1.
            if (mYear == todayYear && mMonth == todayMonth) {
                mDay = todayDay;
            } else {
                mDay = 1;
            }

            mAvailableNextMonth = true;

            if (mYear > mAvailableTo[0]) {
                mAvailableNextMonth = false;
            } else if (mYear == mAvailableTo[0] && mMonth >= mAvailableTo[1]) {
                mAvailableNextMonth = false;
            }

            mAvailablePreMonth = true;

            if (mYear < mAvailableFrom[0]) {
                mAvailablePreMonth = false;
            } else if (mYear == mAvailableFrom[0] && mMonth <= mAvailableFrom[1]) {
                mAvailablePreMonth = false;
            }

            onFreshDate();
        }
    }

    private void onClickPreMonth() {
        if (mAdapter != null) {
            mAdapter.previousMonth();
            mMonth--;
            // Wraps January back: month 0 becomes -1, which becomes 11 with the year decreased.
            if (mMonth < 0) {
                mMonth = mMonth + 12;
                mYear--;
            }

            if (mYear == todayYear && mMonth == todayMonth) {
                mDay = todayDay;
            } else {
                mDay = 1;
            }

            mAvailableNextMonth = true;

            if (mYear > mAvailableTo[0]) {
                mAvailableNextMonth = false;
            } else if (mYear == mAvailableTo[0] && mMonth >= mAvailableTo[1]) {
                mAvailableNextMonth = false;
            }

            mAvailablePreMonth = true;

            if (mYear < mAvailableFrom[0]) {
                mAvailablePreMonth = false;
            } else if (mYear == mAvailableFrom[0] && mMonth <= mAvailableFrom[1]) {
                mAvailablePreMonth = false;
            }

            onFreshDate();
        }
    }

    private void onClickFinish() {
        if (mTextView != null) {
            // The month is passed one-based here, unlike the zero-based mMonth kept everywhere
            // else.
            mTextView.setText(TimeUtil.getStartTimeDateForCreate(mYear, mMonth + 1, mDay));
        }
        dismiss();
    }

    /**
     * Repaints the whole header from the fields. Each arrow's colour and clickable state follow
     * its flag, so any flag change shows up only once this runs.
     */
    private void onFreshDate() {
        mTextYear.setText(String.valueOf(mYear));
        mTextMonth.setText(String.valueOf(mMonth + 1) + "月");
        mTextDay.setText(String.valueOf(mDay));
        mTextWeek.setText(DateHelper.getWeekdayString(mYear, mMonth, mDay));

        mTextCurrentMonth.setText(mYear + "年" + (mMonth + 1) + "月");
        // Wraps like onClickNextMonth: mMonth 11 labels the next arrow with the following year and
        // month 1.
        int nextmonth = mMonth + 1;
        int nextyear = mYear;
        if (nextmonth >= 12) {
            nextmonth = nextmonth % 12;
            nextyear++;
        }

        mTextNextMonth.setText(nextyear + "年" + (nextmonth + 1) + "月");


        if (!mAvailableNextMonth) {
            mTextNextMonth.setTextColor(mContext.getResources().getColor(R.color.date_time_grid_month_text_grey_disable));
            mTextNextMonth.setClickable(false);
        } else {
            mTextNextMonth.setTextColor(mContext.getResources().getColor(R.color.date_time_grid_month_text_grey));
            mTextNextMonth.setClickable(true);
        }

        if (!mAvailablePreMonth) {
            mTextPreMonth.setTextColor(mContext.getResources().getColor(R.color.date_time_grid_month_text_grey_disable));
            mTextPreMonth.setClickable(false);
        } else {
            mTextPreMonth.setTextColor(mContext.getResources().getColor(R.color.date_time_grid_month_text_grey));
            mTextPreMonth.setClickable(true);
        }
    }

    /**
     * These getters return the current selection, and the month is zero-based.
     */
    public int getSelectedYear() {
        return mYear;
    }

    public int getSelectedMonth() {
        return mMonth;
    }

    public int getSelectedDay() {
        return mDay;
    }


}
