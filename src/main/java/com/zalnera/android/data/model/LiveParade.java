/*
 * Holds one channel's programme schedule for a day: the channel vid, its title, a date string, and
 * an ordered list of Parade items, each with a begin time, title and a playable video vid. The
 * nested Param carries request values, a vid and a date string, and fills the date with today's
 * date when none is given.
 */
package com.zalnera.android.data.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveParade implements Serializable
{
    private static final long serialVersionUID = -1863055855363710562L;

    private String vid;
    
    private String title; // 电视台名
    private String paradeDate; // 日期
    
    /**
     * Starts empty, but setParadeList stores whatever it is given, including null, after which
     * addParadeToList throws NullPointerException.
     */
    private List<Parade> paradeList = new ArrayList<Parade>();
    
    public String getVid()
    {
        return vid;
    }
    
    public void setVid(String vid)
    {
        this.vid = vid;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public String getParadeDate()
    {
        return paradeDate;
    }
    
    public void setParadeDate(String paradeDate)
    {
        this.paradeDate = paradeDate;
    }

    public List<Parade> getParadeList()
    {
        return paradeList;
    }

    public void setParadeList(List<Parade> paradeList)
    {
        this.paradeList = paradeList;
    }

    public void addParadeToList(Parade parade)
    {
        this.paradeList.add(parade);
    }

    /**
     * For vid "12", title "News" and date "2000-01-01", this gives "[(vid, 12), (title, News),
     * (parade-date, 2000-01-01)]". The parade list is not printed.
     */
    @Override
    public String toString()
    {
        StringBuilder entryBuilder = new StringBuilder();
        entryBuilder.append("[(vid, ").append(this.getVid()).append("), ")
                .append("(title, ").append(this.getTitle()).append("), ")
                .append("(parade-date, ").append(this.getParadeDate()).append(")]");
        
        return entryBuilder.toString();
    }

    /**
     * Serializable, so a LiveParade serializes with its paradeList.
     */
    public static class Parade implements Serializable
    {
        private String begin_time; // 开始时间
        private String title;
        private String vod_vid; // 可播放视频vid
     
        public String getBeginTime()
        {
            return begin_time;
        }
        
        public void setBeginTime(String begin_time)
        {
            this.begin_time = begin_time;
        }
        
        public String getVodVid()
        {
            return vod_vid;
        }
        
        public void setVodVid(String vid)
        {
            this.vod_vid = vid;
        }
        
        public String getTitle()
        {
            return title;
        }
        
        public void setTitle(String title)
        {
            this.title = title;
        }
        
        @Override
        public String toString()
        {
        	// Prints the begin time and title only and leaves out vod_vid; for example
        	// "parade(19:30, Evening News)", with null values printed as "null".
        	return String.format("parade(%s, %s)", getBeginTime(), getTitle());
        }
    }

    public static class Param {
    	private String dateText;
    	private String vid;
    	
    	public Param(final String vid){
    		// Calling this() first fills dateText with today's date, and then the vid is set.
    		this();
    		this.vid = vid;
    	}
    	
    	public Param(){
    		Date date = new Date();
    		// The date uses the device's default time zone and locale, and a new formatter is
    		// built for each Param, so no formatter is shared across threads.
    		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    		dateText = dateFormat.format(date);
    	}
    	
    	/**
    	 * Stores the date string as given, without formatting or checking, so it may be null or in
    	 * any form.
    	 */
    	public Param(final String vid,final String date){
    		this.vid = vid;
    		this.dateText = date;
    	}
    	
    	public String getVid() {
			return vid;
		}

		public void setVid(String vid) {
			this.vid = vid;
		}

		public String getFormattedDate(){
    		return dateText;
    	}
    	
		public void setFormattedDate(String date) {
    		this.dateText = date;
    	}
    }
}
