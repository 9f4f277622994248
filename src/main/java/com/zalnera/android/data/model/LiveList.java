/*
 * Holds one page of a live TV channel list: the total count, page count, count on this page, page
 * number, and the LiveVideo entries. Entries are appended one at a time through addVideoToList,
 * and getVideosList returns the stored list itself. The nested LiveVideo describes one channel:
 * title, images, description, the programme now playing and the next one with their start times, a
 * flag, a note, a playcode used for playback, and rating, bitrate, popularity, page views, type
 * and resolution. Both classes are Serializable and print a summary in toString.
 */
package com.zalnera.android.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveList implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int count;
    private int page_count;
    private int countInPage;
    private int page;
    
    /**
     * Public category constants that this class never reads; LiveVideo.type is an int that callers
     * may compare against them.
     */
    public static final int SATELLITE_TV_TYPE = 164; // 卫视台
    public static final int CITY_TV_TYPE = 156; // 本地台
    public static final int SPORTS_TV_TYPE = 5; // 体育台
    
    /**
     * Starts empty and has no setter, so addVideoToList is the only way to grow it; null entries
     * are accepted without a check.
     */
    private List<LiveVideo> videosList = new ArrayList<LiveVideo>();
    
    public int getCount()
    {
        return count;
    }
    
    public void setCount(int count)
    {
        this.count = count;
    }
    
    public int getPageCount()
    {
        return page_count;
    }
    
    public void setPageCount(int page_count)
    {
        this.page_count = page_count;
    }
    
    public int getCountInPage()
    {
        return countInPage;
    }

    public void setCountInPage(int countInPage)
    {
        this.countInPage = countInPage;
    }

    public int getPage()
    {
        return page;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public List<LiveVideo> getVideosList()
    {
        return videosList;
    }
    
    public void addVideoToList(LiveVideo livevideo)
    {
        this.videosList.add(livevideo);
    }
    
    /**
     * Prints only the paging fields and no videos; for count 30, 3 pages, 10 on this page and page
     * 1, it gives "[(count, 30), (page_count, 3), (countInPage, 10), (page, 1)]".
     */
    @Override
    public String toString()
    {
        StringBuilder entryBuilder = new StringBuilder();
        entryBuilder.append("[(count, ").append(this.getCount()).append("), ")
                .append("(page_count, ").append(this.getPageCount()).append("), ")
                .append("(countInPage, ").append(this.getCountInPage()).append("), ")
                .append("(page, ").append(this.getPage()).append(")]");
        
        return entryBuilder.toString();
    }

	/**
	 * Has its own fixed serialVersionUID, so changing it breaks reading LiveVideo objects
	 * serialized earlier.
	 */
	public static class LiveVideo implements Serializable{

		private static final long serialVersionUID = -4184985575824579043L;

		private int vid;

		private String title;
	
		private String imgurl;
	
		private String sloturl;
	
		/**
		 * Description（部分信息）
		 */
		private String content;
	
		private String onlinetime;
		
		/**
		 * 当前正在播出节目Name
		 */
		private String nowplay;
		
		/**
		 * 当前正在播出节目开始时间
		 */
		private String nowplay_begin_time;
		
		/**
		 * 即将播出
		 */
		private String willplay;
	
		/**
		 * 即将播出节目开始时间
		 */
		private String willplay_begin_time;
	
		/**
		 * 标记
		 */
		private String flag;
	
		/**
		 * 心情图标
		 */
		private String note;
	
		/**
		 * playcode（用于播放）
		 */
		private String playcode;
	
		/**
		 * These numeric fields default to zero and resolution defaults to null; none of them
		 * appear in toString.
		 */
		private float mark;
		private int bitrate;
		// 人气
		private int hot;
		private long pv;
		private int type;	
		private String resolution;
    
	    public int getVid() {
			return vid;
		}
	
		public void setVid(int vid) {
			this.vid = vid;
		}
	
		public String getTitle() {
			return title;
		}
	
		public void setTitle(String title) {
			this.title = title;
		}
	
		public int getType() {
			return type;
		}
	
		public void setType(int type) {
			this.type = type;
		}
	
		/**
		 * The getter spells it getImgURL but the setter spells it setImgUrl, so callers must use
		 * these exact names.
		 */
		public String getImgURL() {
			return imgurl;
		}
	
		public void setImgUrl(String imgurl) {
			this.imgurl = imgurl;
		}
	
		public String getSlotURL() {
			return sloturl;
		}
	
		public void setSlotURL(String sloturl) {
			this.sloturl = sloturl;
		}
	
		public String getNote() {
			return note;
		}
	
		public void setNote(String note) {
			this.note = note;
		}
	
		public float getMark() {
			return mark;
		}
	
		public void setMark(float mark) {
			this.mark = mark;
		}
	
		public int getHot() {
			return hot;
		}
	
		public void setHot(int hot) {
			this.hot = hot;
		}
	
		public long getPV() {
			return pv;
		}
	
		public void setPV(long pv) {
			this.pv = pv;
		}
	
		public int getBitrate() {
			return bitrate;
		}
	
		public void setBitrate(int bitrate) {
			this.bitrate = bitrate;
		}
	
		public String getResolution() {
			return resolution;
		}
	
		public void setResolution(String resolution) {
			this.resolution = resolution;
		}
	
		public String getFlag() {
			return flag;
		}
	
		public void setFlag(String flag) {
			this.flag = flag;
		}
	
		public String getContent() {
			return content;
		}
	
		public void setContent(String content) {
			this.content = content;
		}
	
		public String getOnlineTime() {
			return onlinetime;
		}
	
		public void setOnlineTime(String onlinetime) {
			this.onlinetime = onlinetime;
		}
		
		public String getNowPlayName() {
			return nowplay;
		}
	
		public void setNowPlayName(String nowplay) {
			this.nowplay = nowplay;
		}
		
		public String getNowPlayBeginTime() {
			return nowplay_begin_time;
		}
	
		public void setNowPlayBeginTime(String nowplay_begin_time) {
			this.nowplay_begin_time = nowplay_begin_time;
		}
		
		public String getWillPlayName() {
			return willplay;
		}
	
		public void setWillPlayName(String willplay) {
			this.willplay = willplay;
		}
		
		public String getWillPlayBeginTime() {
			return willplay_begin_time;
		}
	
		public void setWillPlayBeginTime(String willplay_begin_time) {
			this.willplay_begin_time = willplay_begin_time;
		}

	    /**
	     * The playcode is stored as given, and toString leaves it out.
	     */
	    public void setPlayCode(String playcode) {
	    	this.playcode = playcode;
	    }
	    
	    public String getPlayCode() {
	        return this.playcode;
	    }
	
	    /**
	     * Covers vid through willplay_begintime only, and leaves out playcode, flag, note, mark,
	     * bitrate, hot, pv, type and resolution. Null strings print as "null".
	     */
	    @Override
	    public String toString() {
	        StringBuilder entryBuilder = new StringBuilder();
	        entryBuilder.append("[(vid, ").append(this.getVid()).append("), ")
	                .append("(title, ").append(this.getTitle()).append("), ")
	                .append("(imgurl, ").append(this.getImgURL()).append("), ")
	                .append("(sloturl, ").append(this.getSlotURL()).append("), ")
	                .append("(content, ").append(this.getContent()).append("), ")
	                .append("(onlinetime, ").append(this.getOnlineTime()).append("), ")
	                .append("(nowplay, ").append(this.getNowPlayName()).append("), ")
	                .append("(nowplay_begintime, ").append(this.getNowPlayBeginTime()).append("), ")
	                .append("(willplay, ").append(this.getWillPlayName()).append("), ")
	                .append("(willplay_begintime, ").append(this.getWillPlayBeginTime()).append(")]");
	        
	        return entryBuilder.toString();
	    }
    }
	
}
