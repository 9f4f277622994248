/*
 * Serializable description of one playable video: numeric id, title, play code, episode and
 * content codes, slot url, duration, file length, content type and an optional integer-to-integer
 * table. The private fields go through getters and setters, while episodeIndex, contentCode,
 * sloturl and duration are public, so callers may set them directly. The three-argument
 * constructor fills only title, playCode and vid; all other fields keep their defaults.
 */
package com.zalnera.android.data.model;

import java.io.Serializable;
import java.util.Hashtable;

public class Video implements Serializable {

	private static final long serialVersionUID = 1L;

	private long vid = 0L;

	private String title = "";

	private String playCode = "";

	public String episodeIndex = "";

	public String contentCode = "";
	
	/**
	 * sloturl starts null, unlike the other String fields, which start empty.
	 */
	public String sloturl;
	
	public double duration;
	
	private long fileLength;
	
	private int contenttype = 0;
	
	public Video() {

	}

	public Video(String title, String playCode, long vid) {
		this.title = title;
		this.playCode = playCode;
		this.vid = vid;

	}
	
	/**
	 * ftAll starts null, and the getter returns the stored table itself, so callers must handle
	 * null and any change they make to the table shows up here.
	 */
	private Hashtable<Integer, Integer> ftAll = null;

    public Hashtable<Integer, Integer> getFtAll() {
        return ftAll; 
    }

    public void setFtAll(final Hashtable<Integer, Integer> ftAll) {
        this.ftAll = ftAll;
    }
    
    public int getContenttype() {
		return contenttype;
	}

	public void setContenttype(final int contenttype) {
		this.contenttype = contenttype;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(final long fileLength) {
		this.fileLength = fileLength;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getPlayCode() {
		return playCode;
	}

	public void setPlayCode(final String playCode) {
		this.playCode = playCode;
	}

	public long getVid() {
		return vid;
	}

	public void setVid(final long vid) {
		this.vid = vid;
	}

	public String getContentCode() {
		return contentCode;
	}

	public void setContentCode(final String contentCode) {
		this.contentCode = contentCode;
	}

}
