/*
 * Holds a list of live programme entries and hands it back with each entry labelled and ordered.
 * getMtbuTVList first stamps each Live with a status string by comparing its start and end to the
 * current time, then sorts the list in place. Live parses its start and end strings with
 * ParseUtil.parseDate on first read and keeps the resulting Date. The sort puts playing entries
 * first, then not started, then ended, then indeterminate; entries with the same status are
 * ordered by start time. Setters return this so calls can be chained.
 */
package com.zalnera.android.data.model;

import com.zalnera.android.util.ParseUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MtbuTVList
{
    
    
    public static final String TAG = MtbuTVList.class.getSimpleName();
    
    private List<Live> mtbuTVList = new ArrayList<Live>();
    
    public static final String LIVE_END = "已结束";
    public static final String LIVE_STARTING = "正在播放";
    public static final String LIVE_NOT_STARTED = "未开始";
    public static final String LIVE_INDETERMINED = "不确定";
    
    /**
     * 获取按播放状态和开始时间排序后的节目单
     * */
    public List<Live> getMtbuTVList()
    {
        // Every call stamps and sorts again, so statuses reflect the moment of the call, and the
        // stored list itself is reordered. A null or empty list is returned unchanged.
        if (mtbuTVList != null && !mtbuTVList.isEmpty())
        {
            // 首先根据时间给status字段赋值
            attachStatus(mtbuTVList);
            // 然后对节目单进行排序
            Collections.sort(mtbuTVList);
        }
        return mtbuTVList;
    }
    
    private void attachStatus(List<Live> mtbuTVList)
    {
        // 首先获取当前时间
        Date now = new Date();
        for (Live live: mtbuTVList)
        {
            Date startDate = live.getStartDate();
            Date endDate = live.getEndDate();
            // A missing date on either end gives indeterminate. A start strictly after now means
            // not started, and an end strictly before now means ended; anything else is playing.
            // For example, with a 20:00 to 21:00 show, both 20:30 and exactly 21:00 count as
            // playing.
            if (startDate == null || endDate == null)
            {
                live.setStatus(LIVE_INDETERMINED);
            }
            else
            {
                // 根据当前时间判断节目播放的状态
                if (startDate.compareTo(now) > 0)
                {
                    // 表示没开始
                    live.setStatus(LIVE_NOT_STARTED);
                }
                else if (endDate.compareTo(now) < 0)
                {
                    // 表示已结束
                    live.setStatus(LIVE_END);
                }
                else
                {
                    live.setStatus(LIVE_STARTING);
                }
            }
        }
    }

    /**
     * Accepts null, after which addLive throws NullPointerException and getMtbuTVList returns
     * null.
     */
    public MtbuTVList setMtbuTVList(List<Live> mtbuTVList)
    {
        this.mtbuTVList = mtbuTVList;
        return this;
    }
    
    public MtbuTVList addLive(Live live)
    {
        // Appends without setting a status; the status is only filled on the next getMtbuTVList.
        mtbuTVList.add(live);
        return this;
    }
    
    @Override
    public String toString()
    {
        // Joins each entry's toString with no separator; an empty list gives "" and a null list
        // gives null.
        if (mtbuTVList != null)
        {
            String rstr = "";
            for (Live live: mtbuTVList)
            {
                rstr += live.toString();
            }
            return rstr;
        }
        else
        {
            return null;
        }
    }
    
    public static class Param
    {
        private String mDate;
        
        /**
         * @param theDate 日期
         * */
        public Param(String theDate)
        {
            mDate = theDate;
        }
        
        public String getDate()
        {
            return mDate;
        }
        
        public Param setDate(String theDate)
        {
            mDate = theDate;
            return this;
        }
    }
    
    public static class Live implements Comparable<Live>, Serializable
    {
        private static final long serialVersionUID = 4936391261450957196L;
        
        /**
         * The strings are the source and the Date fields cache their parsed form. The cache is
         * filled on first read, and setStartTime and setEndTime leave it in place, so set the
         * strings before any date is read.
         */
        private String id;
        private String title;
        private String startTime;
        private String endTime;
        
        private Date startDate;
        private Date endDate;
        /**
         * Stays null until attachStatus runs. compareTo calls equals on this value, so statuses
         * must be set before sorting, as getMtbuTVList does.
         */
        private String status;
        
        public String getID()
        {
            return id;
        }
        
        public Live setID(String id)
        {
            this.id = id;
            return this;
        }
        
        public String getTitle()
        {
            return title;
        }
        
        public Live setTitle(String title)
        {
            this.title = title;
            return this;
        }
        
        public String getStartTime()
        {
            return startTime;
        }
        
        public Live setStartTime(String startTime)
        {
            this.startTime = startTime;
            return this;
        }
        
        public String getEndTime()
        {
            return endTime;
        }
        
        public Live setEndTime(String endTime)
        {
            this.endTime = endTime;
            return this;
        }
        
        public Date getStartDate()
        {
            // The cache test is on null, so parsing runs again on each call for as long as the
            // result is null.
            if (startDate == null)
            {
                startDate = ParseUtil.parseDate(startTime, "yyyy-MM-dd HH:mm");
            }
            return startDate;
        }
        
        public Date getEndDate()
        {
            if (endDate == null)
            {
                endDate = ParseUtil.parseDate(endTime, "yyyy-MM-dd HH:mm");
            }
            return endDate;
        }

        public String getStatus()
        {
            return status;
        }

        public void setStatus(String status)
        {
            this.status = status;
        }
        
        @Override
        public String toString()
        {
            return "((id, " + getID() + "), (start: " + getStartTime() + "))";
        }

        @Override
        public int compareTo(Live another)
        {
            // When the statuses differ, the first matching check wins: a playing entry goes first,
            // then a not-started one, then an ended one. For example, an ended entry against a
            // not-started one reaches the not-started test on another and returns 1. Indeterminate
            // against indeterminate, or equal statuses, fall through to the start time.
            int result = -1;
            
            if (!this.getStatus().equals(another.getStatus())) {
                // 排序，将正在播放的放在前面
                if (LIVE_STARTING.equals(this.getStatus())) {
                    return result;
                }
                else if (LIVE_STARTING.equals(another.getStatus()))
                {
                    return 1;
                }
                // 将未播放的放第2
                else if (LIVE_NOT_STARTED.equals(this.getStatus()))
                {
                    return result;
                }
                else if (LIVE_NOT_STARTED.equals(another.getStatus())) {
                    return 1;
                }
                // 将已经结束的放第3
                else if (LIVE_END.equals(this.getStatus())) {
                    return result;
                }
                else if (LIVE_END.equals(another.getStatus()))
                {
                    return 1;
                }
            }
            // 其余情况按开始时间排序
            Date selfDate = getStartDate();
            Date anotherDate = another.getStartDate();
            // A missing start date on either side compares as equal, so such entries keep no fixed
            // order among themselves.
            if (selfDate == null  || anotherDate == null) {
                result = 0;
            }
            else {
                result = selfDate.compareTo(anotherDate);
            }
            return result;
        }
        
    }
    
}
