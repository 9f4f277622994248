/*
 * Adapter for a month calendar grid whose shown year, month and selected day live in this object.
 * Positions 0 to 6 are weekday headers; later positions are day cells, whose day numbers (or a
 * value of 0 or below for blank cells) come from DateHelper. setAvailableDate sets the allowed
 * range and today's date. Cells outside the range are greyed and unclickable, while cells inside
 * report taps through UpdateDateListener and move the highlight. nextMonth, previousMonth and
 * setNewDate change the shown month and rebind the grid.
 */
package com.zalnera.liveplatform.dialog.datetime;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnera.liveplatform.R;

public class DateAdapter extends BaseAdapter {

	public interface UpdateDateListener {
		public void onUpdateDate(int year, int month, int day);
	}

	private int month;
    private int year;
    private int day;
	private LayoutInflater mInflater;
    private Context mContext;
	private UpdateDateListener mListener;
	
	private int fromYear;
	private int fromMonth;
	private int fromDay;
	private int toYear;
	private int toMonth;
	private int toDay;
	private int todayYear;
	private int todayMonth;
	private int todayDay;
	 
	private View selectedView;
	
	public DateAdapter(Context context, int year, int month, int day, UpdateDateListener listener) {
		this.year = year;
		this.month = month;
		this.day = day;
		mListener = listener;
        mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setNewDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		notifyDataSetChanged();
	}

	/**
	 * Until this runs every bound is 0, so any shown month of a year above 0 lies past the upper
	 * bound and all its days are disabled. It does not call notifyDataSetChanged, so cells already
	 * bound keep their old colors until the next rebind.
	 */
	public void setAvailableDate(int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay, int todayYear, int todayMonth, int todayDay) {
		this.fromYear = fromYear;
		this.fromMonth = fromMonth;
		this.fromDay = fromDay;
		this.toYear = toYear;
		this.toMonth = toMonth;
		this.toDay = toDay;
		this.todayYear = todayYear;
		this.todayMonth = todayMonth;
		this.todayDay = todayDay;
	}
	
	/**
	 * Months run 0 to 11: from month 11 of year Y this gives month 0 of Y+1. The day becomes
	 * todayDay when that lands on today's month, and 1 otherwise.
	 */
	public void nextMonth() {
		++month;
		if (month >= 12) {
			month %= 12;
			++year;
		}
		if (year == todayYear && month == todayMonth) {
			day = todayDay;
		} else {
			day = 1;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * From month 0 of year Y this gives month 11 of Y-1, with the day chosen as in nextMonth.
	 */
	public void previousMonth() {
		--month;
		day = 1;
		if (month < 0) {
			month += 12;
			--year;
		}
		if (year == todayYear && month == todayMonth) {
			day = todayDay;
		} else {
			day = 1;
		}
		notifyDataSetChanged();

	}
	
	public int getSelectedYear() {
		return year;
	}

	public int getSelectedMonth() {
		return month;
	}
	
	public int getSelectedDay() {
		return day;
	}
	
	@Override
	public int getCount() {
		return DateHelper.getCountOfView(year, month);
	}

	@Override
	public Object getItem(int position) {
		return DateHelper.getItem(year, month, position);
	}

	@Override
	public long getItemId(int position) {
		return DateHelper.getItem(year, month, position);
	}

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_date, null);
            holder = new ViewHolder();
            holder.mText = (TextView) convertView.findViewById(R.id.item_widget_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The first seven positions are weekday headers and are never clickable.
        if (position <= 6) {
            holder.mText.setText(DateHelper.getWeekdayString(position));
            holder.mText.setClickable(false);
        } else {
        	final int cellDay = DateHelper.getItem(year, month, position);
        	if (cellDay > 0) {
        		holder.mText.setText(String.format("%02d", cellDay));
        		Resources res = mContext.getResources();
        		// Months are compared with their years, so a range across New Year holds.
        		int shown = year * 12 + month;
        		// Example: with a range from month 11 of Y to month 1 of Y+1, month 0 of Y+1 gives
        		// Y*12+12, which lies between Y*12+11 and Y*12+13, so it is enabled.
        		if ((shown < fromYear * 12 + fromMonth) || (shown > toYear * 12 + toMonth)) {
        			holder.mText.setTextColor(res.getColor(R.color.date_time_grid_month_text_grey_disable));
        			holder.mText.setClickable(false);
        		} else if ((shown == fromYear * 12 + fromMonth) && cellDay < fromDay) {
            		holder.mText.setTextColor(res.getColor(R.color.date_time_grid_month_text_grey_disable));
        			holder.mText.setClickable(false);
        		} else if ((shown == toYear * 12 + toMonth) && cellDay > toDay) {
            		holder.mText.setTextColor(res.getColor(R.color.date_time_grid_month_text_grey_disable));
        			holder.mText.setClickable(false);
        		} else {
        			if (DateHelper.isToday(year, month, cellDay)) {
        				holder.mText.setTextColor(res.getColor(R.color.date_time_grid_today_text_blue));
        			} else {
        				holder.mText.setTextColor(res.getColor(R.color.date_time_grid_item_text_grey));
        			}
        			holder.mText.setClickable(true);
        			// Re-set on every bind because recycled views keep the previous cell's
        			// listener. A click moves the highlight from selectedView to this cell and
        			// reports year, month and cellDay.
        			holder.mText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectedView.setSelected(false);
							v.setSelected(true);
							selectedView = v;
							if (mListener != null) {
					        	// A tap does not change day, so unless the listener calls
					        	// setNewDate, the next rebind moves the highlight back to day.
					        	mListener.onUpdateDate(year, month, cellDay);
							}
						}
        			});
        		}
        	} else {
        		holder.mText.setText("");
        		holder.mText.setClickable(false);
        	}
        	// Runs for disabled cells too, so a disabled cell whose number equals day is still
        	// shown selected and becomes selectedView.
        	if (cellDay == day) {
        		holder.mText.setSelected(true);
        		selectedView = holder.mText;
        	} else {
        		holder.mText.setSelected(false);
        	}
        }
		
		return convertView;
	}
	
	static class ViewHolder {
        TextView mText;
    }
}
