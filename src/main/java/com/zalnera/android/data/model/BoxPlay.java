/*
 * Holds playback data for one program: channel fields, per-ft video items, drag segments,
 * start/end time points and an optional live stream. Start and end times are read from pointsMap
 * by the point type string, falling back to 0. getLiveString joins the stream's item rid, interval
 * and bitrate into one dash-separated key. Everything except stream is a public field filled by
 * outside code.
 */
package com.zalnera.android.data.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 盒子播放数据信息
 */
public class BoxPlay{
	
	public Channel channel;
	
	public static class Channel{
		public int id;
		public String nm;
		public String rid;
		public int vt;
		public int dur;
	}
	
	/**
	 * Plain holder of per-item fields; ft is a boxed Integer defaulting to null, so "not set"
	 * stays distinct from 0.
	 */
	public static class BoxPlayDt{
		public String port;
		public String bwt;

		public String key;
		public Date date;

		public String sh ;

		public String bh ;
		public long dragId;
		public Integer ft = null;
	}

	public static class BoxPlayVideoItem{

		public long bitrate;
		public String rid;
		public BoxPlayDt dt;
		public Integer ft;
	}
	
	/**
	 * Video items keyed by ft; getVideoItem returns null for an ft with no entry.
	 */
	public HashMap<Integer, BoxPlayVideoItem> items = new HashMap<Integer,BoxPlayVideoItem>();
	
	public static class BoxPlaySegment{
		public int no;
		public long hl;
		public long fs;
		public long dur;
	}
	
	public static class BoxPlayPoint{
		/**
		 * Point types are matched case-insensitively against these strings, and a null type is
		 * neither start nor end.
		 */
		public final static String START_TYPE = "1";
		public final static String END_TYPE = "2";
		
		public int time;
		public String type;
		public String title;
		
		public boolean isStartPoint(){
			return type!=null && START_TYPE.equalsIgnoreCase(type);
		}
		
		public boolean isEndPoint(){
			return type!=null && END_TYPE.equalsIgnoreCase(type);
		}
	}

	public int error;
	
	/**
	 * Starts at -1 until outside code assigns a current ft.
	 */
	public int curft = -1;
	
	public ArrayList<BoxPlaySegment> drags = new ArrayList<BoxPlaySegment>();
	
	// 按点类型（开始/结束）索引的时间点
	public Map<String, BoxPlayPoint> pointsMap = new HashMap<String, BoxPlayPoint>();
	
	public BoxPlayVideoItem getVideoItem(int ft){
		return items.get(ft);
	}
	
	/**
	 * Returns null when there is no stream or the stream has no item. Otherwise, with rid "abc",
	 * interval 5 and bitrate 800, the result is "abc-5-800".
	 */
	public String getLiveString() {
		if (stream == null || stream.getItem() == null)
			return null;
		return String.format("%s-%s-%s", stream.getItem().getRid(), stream.getInterval(), stream.getItem().getBitrate());
	}
	
	
	/**
	 * Only the entry stored under START_TYPE counts; with no such entry the start time is 0.
	 */
	public int getStartTime(){
		BoxPlayPoint sp = pointsMap.get(BoxPlayPoint.START_TYPE);
		return (sp==null) ? 0 : sp.time;
	}
	
	/**
	 * Like getStartTime, falls back to 0 when no END_TYPE point is stored.
	 */
	public int getEndTime() {
		BoxPlayPoint ep = pointsMap.get(BoxPlayPoint.END_TYPE);
		return (ep==null) ? 0 : ep.time;
	}

	/**
	 * Null until setStream is called, which makes getLiveString return null.
	 */
	private Stream stream;

	public Stream getStream() {
		return stream;
	}

	public void setStream(Stream stream) {
		this.stream = stream;
	}
	

	/**
	 * Width, height and ft are public fields alongside their accessors, while rid and bitrate are
	 * reachable only through getters and setters.
	 */
	public static class Item {
		public int width;
		public int height;
	    public int ft;
		private String rid;
        private int bitrate;

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
	
	/**
	 * Live stream settings; getLiveString reads interval and the item's rid and bitrate, while
	 * delay, jump and dt are only stored here.
	 */
	public static class Stream  {
		public BoxPlayDt dt;
		private int delay;
		private int interval;
		private int jump;
		private Item item;

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getJump() {
            return jump;
        }

        public void setJump(int jump) {
            this.jump = jump;
        }

        public Item getItem() {
            return item;
        }

        public void setItem(Item item) {
            this.item = item;
        }
    }
}
