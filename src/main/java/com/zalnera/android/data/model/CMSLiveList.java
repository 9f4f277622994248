/*
 * Holds a list of CMS live programs and, each time the list is read, assigns each program a status
 * from its start and end dates compared with the current time. It then sorts the list by status
 * rank and start date. Live parses its start and end strings into Dates lazily and caches them.
 * Param carries a type and a yyyy-MM-dd date for a request.
 */
package com.zalnera.android.data.model;

import com.zalnera.android.util.ParseUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CMSLiveList implements Serializable {
	private static final long serialVersionUID = 9110167073172407933L;
	public static final String TAG = CMSLiveList.class.getSimpleName();
	/**
	 * These status labels are stored on each Live and also set the sort rank in compareTo.
	 */
	public static final String LIVE_STARTING = "正在播放";
	public static final String LIVE_NOT_STARTED = "未开始";
	public static final String LIVE_END = "已结束";
	public static final String LIVE_INDETERMINED = "不确定";

	private List<Live> cmsList = new ArrayList<Live>();

	/**
	 * Statuses are recomputed against the current time on each call, and the list is sorted in
	 * place. The returned list is the same instance, reordered; a null or empty list comes back
	 * unchanged.
	 */
	public List<Live> getCMSList() {
		if (cmsList != null && !cmsList.isEmpty()) {
			attachStatus(cmsList);
			Collections.sort(cmsList); 
		}
		return cmsList;
	}

	/**
	 * Missing dates give indeterminate; a start after now gives not started; an end before now
	 * gives ended; anything else, including exact boundaries, gives starting. Example: start
	 * 10:00, end 12:00 and now 11:00 give starting.
	 */
	private void attachStatus(List<Live> cmsList) {
		Date nowDate = new Date();
		for (Live live : cmsList) {
			Date startDate = live.getStartDate();
			Date endDate = live.getEndDate();
			if (startDate == null || endDate == null) {
				live.setStatus(LIVE_INDETERMINED);
			} else if (startDate.compareTo(nowDate) > 0) {
				live.setStatus(LIVE_NOT_STARTED);
			} else if (endDate.compareTo(nowDate) < 0) {
				live.setStatus(LIVE_END);
			} else {
				live.setStatus(LIVE_STARTING);
			}
		}
	}

	public void setCMSList(List<Live> cmsList) {
		this.cmsList = cmsList;
	}

	/**
	 * Appends to the current list instance, which must be non-null; setCMSList replaces that
	 * instance.
	 */
	public void addLive(Live live) {
		this.cmsList.add(live);
	}

	@Override
	public String toString() {
		String result = null;
		if (cmsList != null) {
			result = "";
			for (Live live : cmsList) {
				result += live.toString();
			}
		}
		return result;
	}
	
	/**
	 * Request parameters; the one-argument constructor fills date with today's date as yyyy-MM-dd
	 * in the default time zone.
	 */
	public static class Param {
		private String type;
		private String date; // yyyy-MM-dd

		public Param(String type) {
			this(type, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}

		public Param(String type, String date) {
			this.type = type;
			this.date = date;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}
	
	public static class Live implements Comparable<Live> ,Serializable {
		private static final long serialVersionUID = -6863255238146418989L;

		private String id;
		private String title;
		private String subTitle;
		private String type;
		private String startTime;
		private Date startDate;
		private String endTime;
		private Date endDate;
		private String imgurl;
		private String status; // 正在播放/未开始/已结束/不确定

		public String getID() {
			return id;
		}

		public void setID(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public Live setTitle(String title) {
			this.title = title;
			return this;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public Live setSubTitle(String subTitle) {
			this.subTitle = subTitle;
			return this;
		}

		public String getType() {
			return type;
		}

		public Live setType(String type) {
			this.type = type;
			return this;
		}

		public String getStartTime() {
			return startTime;
		}

		public Live setStartTime(String startTime) {
			this.startTime = startTime;
			return this;
		}

		public String getEndTime() {
			return endTime;
		}

		public Live setEndTime(String endTime) {
			this.endTime = endTime;
			return this;
		}

		/**
		 * Parses startTime on first use and caches the Date. A null parse result leaves the field
		 * null, so parsing is retried on the next call. setStartTime does not clear the cache.
		 */
		public Date getStartDate() {
			if (startDate == null) {
				startDate = ParseUtil.parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
			}
			return startDate;
		}

		/**
		 * Same lazy parse and cache as getStartDate, applied to endTime.
		 */
		public Date getEndDate() {
			if (endDate == null) {
				endDate = ParseUtil.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
			}
			return endDate;
		}

		public String getImgURL() {
			return imgurl;
		}

		public void setImgURL(String imgURL) {
			this.imgurl = imgURL;
		}

		public String getStatus() {
			return this.status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		@Override
		public String toString() {
			return String.format("CSMLiveList.Live(%s, %s, %s, %s, %s)", id, title, subTitle, startTime, endTime);
		}

		@Override
		public int compareTo(Live another) {
			if (!this.getStatus().equals(another.getStatus())) {
				// 正在播放
				if (LIVE_STARTING.equals(this.getStatus()))
					return -1;
				if (LIVE_STARTING.equals(another.getStatus()))
					return 1;
				
				// 未开始
				if (LIVE_NOT_STARTED.equals(this.getStatus()))
					return -1;
				if (LIVE_NOT_STARTED.equals(another.getStatus()))
					return 1;
				
				// 已结束
				if (LIVE_END.equals(this.getStatus()))
					return -1;
				if (LIVE_END.equals(another.getStatus()))
					return 1;
			}
			
			// Equal statuses are ordered by ascending start date; if either date is null, the two
			// compare as equal.
			int compared = 0;
			Date thisSd = this.getStartDate();
			Date anotherSd = another.getStartDate();
			if (thisSd != null && anotherSd != null)
				compared = thisSd.compareTo(anotherSd);
			
			return compared;
		}

	}
}
