/*
 * A dialog for picking a time on a 12-position clock face, which writes the chosen time into a
 * supplied TextView when the finish label is pressed. It keeps the time in three fields: an hour
 * from 0 to 11, a minute, and Calendar.AM or Calendar.PM. The dialog has two modes. In mode 0 the
 * clock labels set the hour, and in mode 1 they set the minute. onCreate must run before any view
 * work happens, so setNewTime only stores values until mInit is true. After a change, setTime
 * refreshes the header text and the AM/PM highlight, and setTimeBg highlights the matching clock
 * label.
 */
package com.zalnera.liveplatform.dialog.datetime;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.util.DisplayUtil;
import com.zalnera.liveplatform.util.TimeUtil;

import java.util.Calendar;

public class TimeSelectDialog extends Dialog implements View.OnClickListener {
	/**
	 * Becomes true only at the end of onCreate, once every view and the DrawerView exist, so
	 * setNewTime knows whether it may redraw.
	 */
	private boolean mInit = false;
	/**
	 * 0 means the clock labels pick the hour and 1 means they pick the minute; any value other
	 * than 1 is treated as hour mode.
	 */
	private int mMode;

	private Context mContext;

	private DrawerView mDrawerView;

	private RelativeLayout mClockDrawerLayout;

	private TextView mTextHour;
	private TextView mTextMinute;
	private TextView mTextAmPm;

	private TextView mTextFinish;

	private TextView mTextClock1;
	private TextView mTextClock2;
	private TextView mTextClock3;
	private TextView mTextClock4;
	private TextView mTextClock5;
	private TextView mTextClock6;
	private TextView mTextClock7;
	private TextView mTextClock8;
	private TextView mTextClock9;
	private TextView mTextClock10;
	private TextView mTextClock11;
	private TextView mTextClock12;
	private TextView mTextClockAm;
	private TextView mTextClockPm;

	/**
	 * The clock label that setTimeBg last highlighted, kept so that exactly one label is
	 * deselected before the next is selected.
	 */
	private TextView mCurrentSelectedText;

	private TextView mTextView;

	/**
	 * Holds Calendar.HOUR values from 0 to 11, where 0 is shown and treated as 12 o'clock.
	 */
	private int mCurrentHour;
	private int mCurrentMinute;
	private int mCurrentAmPm;

	public TimeSelectDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * Starts one hour ahead of now. For example, 23:30 becomes 00:30 of the next day, which gives
	 * hour 0, minute 30 and AM.
	 */
	public TimeSelectDialog(Context context) {
		this(context, R.style.select_dialog);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.HOUR_OF_DAY, 1);

		mCurrentHour = cal.get(Calendar.HOUR);
		mCurrentMinute = cal.get(Calendar.MINUTE);
		mCurrentAmPm = cal.get(Calendar.AM_PM);
	}

	public TimeSelectDialog(Context context, int hour, int minute, int ampm) {
		this(context, R.style.select_dialog);

		mCurrentHour = hour;
		mCurrentMinute = minute;
		mCurrentAmPm = ampm;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time_select_layout);

		mTextHour = (TextView) findViewById(R.id.time_select_hour);
		mTextHour.setOnClickListener(this);

		mTextMinute = (TextView) findViewById(R.id.time_select_minute);
		mTextMinute.setOnClickListener(this);

		mTextAmPm = (TextView) findViewById(R.id.time_select_ampm);

		mTextFinish = (TextView) findViewById(R.id.time_select_text_finish);
		mTextFinish.setOnClickListener(this);

		mTextClock1 = (TextView) findViewById(R.id.time_select_clock_1);
		mTextClock1.setOnClickListener(this);
		mTextClock2 = (TextView) findViewById(R.id.time_select_clock_2);
		mTextClock2.setOnClickListener(this);
		mTextClock3 = (TextView) findViewById(R.id.time_select_clock_3);
		mTextClock3.setOnClickListener(this);
		mTextClock4 = (TextView) findViewById(R.id.time_select_clock_4);
		mTextClock4.setOnClickListener(this);
		mTextClock5 = (TextView) findViewById(R.id.time_select_clock_5);
		mTextClock5.setOnClickListener(this);
		mTextClock6 = (TextView) findViewById(R.id.time_select_clock_6);
		mTextClock6.setOnClickListener(this);
		mTextClock7 = (TextView) findViewById(R.id.time_select_clock_7);
		mTextClock7.setOnClickListener(this);
		mTextClock8 = (TextView) findViewById(R.id.time_select_clock_8);
		mTextClock8.setOnClickListener(this);
		mTextClock9 = (TextView) findViewById(R.id.time_select_clock_9);
		mTextClock9.setOnClickListener(this);
		mTextClock10 = (TextView) findViewById(R.id.time_select_clock_10);
		mTextClock10.setOnClickListener(this);
		mTextClock11 = (TextView) findViewById(R.id.time_select_clock_11);
		mTextClock11.setOnClickListener(this);
		mTextClock12 = (TextView) findViewById(R.id.time_select_clock_12);
		mTextClock12.setOnClickListener(this);

		mTextClockAm = (TextView) findViewById(R.id.time_select_am);
		mTextClockAm.setOnClickListener(this);
		mTextClockPm = (TextView) findViewById(R.id.time_select_pm);
		mTextClockPm.setOnClickListener(this);

		mClockDrawerLayout = (RelativeLayout) findViewById(R.id.time_select_clock_drawer_layout);

		mDrawerView = new DrawerView(mContext);

		// The hour is multiplied by 5 so that both modes use the same 0–59 scale as minutes; hour
		// 3 and minute 15 both pass 15.
		if (mMode == 0) {
			mDrawerView.drawChanged(mCurrentHour * 5);
		} else {
			mDrawerView.drawChanged(mCurrentMinute);
		}

		// The DrawerView is a square of 100dp on each side, centred in the clock layout.
		final int height = DisplayUtil.dp2px(mContext, 100.0F);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mClockDrawerLayout.addView(mDrawerView, params);

		setTime(mCurrentHour, mCurrentMinute, mCurrentAmPm);

		mInit = true;
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	/**
	 * Before onCreate this only stores the values, and onCreate later draws them. After it, the
	 * dialog switches back to hour mode and redraws.
	 */
	public void setNewTime(int hour, int minute, int ampm) {
		mCurrentHour = hour;
		mCurrentMinute = minute;
		mCurrentAmPm = ampm;

		if (mInit) {
			changeMode(0);
			// This is needed even though changeMode(0) also redraws, because changeMode does
			// nothing when the dialog is already in hour mode.
			mDrawerView.drawChanged(hour * 5);
			setTime(mCurrentHour, mCurrentMinute, mCurrentAmPm);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.time_select_hour) {
			changeMode(0);
		} else if (v.getId() == R.id.time_select_minute) {
			changeMode(1);
		} else if (v.getId() == R.id.time_select_text_finish) {
			onClickFinish();
		} else {
			// -1 marks "not chosen". A press on AM or PM leaves the hour and minute at -1, so only
			// the AM/PM field changes.
			int hour = -1;
			int minute = -1;
			int ampm = -1;

			switch (v.getId()) {
			// Each clock label carries both an hour and its minute mark (label n is hour n and
			// minute 5n), and the current mode decides which value is used.
			case R.id.time_select_clock_1: {
				hour = 1;
				minute = 5;
			}
				break;
			case R.id.time_select_clock_2: {
				hour = 2;
				minute = 10;
			}
				break;
			case R.id.time_select_clock_3: {
				hour = 3;
				minute = 15;
			}
				break;
			case R.id.time_select_clock_4: {
				hour = 4;
				minute = 20;
			}
				break;
			case R.id.time_select_clock_5: {
				hour = 5;
				minute = 25;
			}
				break;
			case R.id.time_select_clock_6: {
				hour = 6;
				minute = 30;
			}
				break;
			case R.id.time_select_clock_7: {
				hour = 7;
				minute = 35;
			}
				break;
			case R.id.time_select_clock_8: {
				hour = 8;
				minute = 40;
			}
				break;
			case R.id.time_select_clock_9: {
				hour = 9;
				minute = 45;
			}
				break;
			case R.id.time_select_clock_10: {
				hour = 10;
				minute = 50;
			}
				break;
			case R.id.time_select_clock_11: {
				hour = 11;
				minute = 55;
			}
				break;
			// The 12 position stores hour 0, which matches Calendar.HOUR, and minute 0.
			case R.id.time_select_clock_12: {
				hour = 0;
				minute = 0;
			}
				break;
			case R.id.time_select_am: {
				ampm = Calendar.AM;
			}
				break;
			case R.id.time_select_pm: {
				ampm = Calendar.PM;
			}
				break;

			}

			// Only the value for the active mode is applied. For example, pressing label 4 in
			// minute mode sets minute 20 and leaves the hour as it is.
			if (mMode == 0) {
				if (hour >= 0) {
					mCurrentHour = hour;
					mDrawerView.drawChanged(hour * 5);
				}
			} else {
				if (minute >= 0) {
					mCurrentMinute = minute;
					mDrawerView.drawChanged(minute);
				}
			}

			if (ampm >= 0) {
				mCurrentAmPm = ampm;
			}

			setTime(mCurrentHour, mCurrentMinute, mCurrentAmPm);
		}
	}

	/**
	 * Converts to 24-hour time before formatting: 3 PM gives 15, 0 PM gives 12 and 0 AM gives 0.
	 * The dialog is dismissed even when no target TextView was set.
	 */
	private void onClickFinish() {
		if (mTextView != null) {
			int hour = mCurrentHour;
			if(mCurrentAmPm == Calendar.PM) {
				hour += 12;
			}
			
			mTextView.setText(TimeUtil.getStartTimeForCreate(hour, mCurrentMinute));
		}
		dismiss();
	}

	/**
	 * The null checks let this run safely before the views are bound. Hour 0 is shown as 12, and
	 * the minute is zero-padded, so 7 becomes "07".
	 */
	private void setTime(int hour, int minute, int ampm) {
		if (mTextHour != null) {
			mTextHour.setText(String.valueOf(hour == 0 ? 12 : hour));
			mTextMinute.setText(String.format("%02d", minute));

			mTextAmPm.setText((ampm == Calendar.AM ? "AM" : "PM"));
		}

		if (mTextClockAm != null) {
			// Any value other than Calendar.AM highlights the PM button.
			if (ampm == Calendar.AM) {
				mTextClockAm.setSelected(true);
				mTextClockPm.setSelected(false);
			} else {
				mTextClockAm.setSelected(false);
				mTextClockPm.setSelected(true);
			}
		}

		setTimeBg();
	}

	private void setTimeBg() {
		int position;
		// In hour mode the position is the hour itself, because hours 0 to 11 map directly onto
		// the 12 labels.
		if (mMode == 0) {
			position = mCurrentHour;
		} else {
			// Round the minute to the nearest 5-minute mark; 58/59 wrap to the 12 position
			position = (mCurrentMinute / 5 + (mCurrentMinute % 5 > 2 ? 1 : 0)) % 12;
		}

		// The previous highlight is cleared first. If the position matched no case, no label would
		// remain selected.
		if (mCurrentSelectedText != null) {
			mCurrentSelectedText.setSelected(false);
		}

		// This check skips the highlight until onCreate has found the clock labels.
		if (mTextClock1 != null) {
			switch (position) {
			case 0:
				mTextClock12.setSelected(true);
				mCurrentSelectedText = mTextClock12;
				break;
			case 1:
				mTextClock1.setSelected(true);
				mCurrentSelectedText = mTextClock1;
				break;
			case 2:
				mTextClock2.setSelected(true);
				mCurrentSelectedText = mTextClock2;
				break;
			case 3:
				mTextClock3.setSelected(true);
				mCurrentSelectedText = mTextClock3;
				break;
			case 4:
				mTextClock4.setSelected(true);
				mCurrentSelectedText = mTextClock4;
				break;
			case 5:
				mTextClock5.setSelected(true);
				mCurrentSelectedText = mTextClock5;
				break;
			case 6:
				mTextClock6.setSelected(true);
				mCurrentSelectedText = mTextClock6;
				break;
			case 7:
				mTextClock7.setSelected(true);
				mCurrentSelectedText = mTextClock7;
				break;
			case 8:
				mTextClock8.setSelected(true);
				mCurrentSelectedText = mTextClock8;
				break;
			case 9:
				mTextClock9.setSelected(true);
				mCurrentSelectedText = mTextClock9;
				break;
			case 10:
				mTextClock10.setSelected(true);
				mCurrentSelectedText = mTextClock10;
				break;
			case 11:
				mTextClock11.setSelected(true);
				mCurrentSelectedText = mTextClock11;
				break;
			}
		}
	}

	/**
	 * Does nothing when the dialog is already in the requested mode. Otherwise it relabels all
	 * twelve clock positions, colours the active header field, redraws the clock at the value for
	 * the new mode and re-highlights the matching label. The views must already exist, so this is
	 * only safe after onCreate.
	 */
	private void changeMode(int newMode) {
		if (newMode != mMode) {
			if (newMode == 1) {
				mTextClock1.setText(R.string.clock_minute_1);
				mTextClock2.setText(R.string.clock_minute_2);
				mTextClock3.setText(R.string.clock_minute_3);
				mTextClock4.setText(R.string.clock_minute_4);
				mTextClock5.setText(R.string.clock_minute_5);
				mTextClock6.setText(R.string.clock_minute_6);
				mTextClock7.setText(R.string.clock_minute_7);
				mTextClock8.setText(R.string.clock_minute_8);
				mTextClock9.setText(R.string.clock_minute_9);
				mTextClock10.setText(R.string.clock_minute_10);
				mTextClock11.setText(R.string.clock_minute_11);
				mTextClock12.setText(R.string.clock_minute_12);

				// The hour is dimmed and the minute is emphasised so the header shows which field
				// the labels now edit.
				mTextHour.setTextColor(mContext.getResources().getColor(R.color.black_transparent));
				mTextMinute.setTextColor(mContext.getResources().getColor(R.color.date_select_current_text_color));

				mDrawerView.drawChanged(mCurrentMinute);

				mMode = 1;
			} else {
				mTextClock1.setText(R.string.clock_1);
				mTextClock2.setText(R.string.clock_2);
				mTextClock3.setText(R.string.clock_3);
				mTextClock4.setText(R.string.clock_4);
				mTextClock5.setText(R.string.clock_5);
				mTextClock6.setText(R.string.clock_6);
				mTextClock7.setText(R.string.clock_7);
				mTextClock8.setText(R.string.clock_8);
				mTextClock9.setText(R.string.clock_9);
				mTextClock10.setText(R.string.clock_10);
				mTextClock11.setText(R.string.clock_11);
				mTextClock12.setText(R.string.clock_12);

				mTextHour.setTextColor(mContext.getResources().getColor(R.color.date_select_current_text_color));
				mTextMinute.setTextColor(mContext.getResources().getColor(R.color.black_transparent));

				mDrawerView.drawChanged(mCurrentHour * 5);

				mMode = 0;
			}

			setTimeBg();
		}
	}

	public int getSelectedMinute() {
		return mCurrentMinute;
	}

	/**
	 * Returns the 24-hour hour using the same PM adjustment as onClickFinish; for example, 11 PM
	 * gives 23.
	 */
	public int getSelectedHour() {
		int hour = mCurrentHour;
		if(mCurrentAmPm == Calendar.PM) {
			hour += 12;
		}
		
		return hour;
	}
}
