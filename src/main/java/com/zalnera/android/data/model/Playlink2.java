package com.zalnera.android.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlink2 element: one video with its time range and its sources (one per bitrate), each
 * carrying a play code.
 */
public class Playlink2 implements Serializable {

	private static final long serialVersionUID = 1L;

	public double duration;
	public double start_point;
	public double end_point;
	public List<Source> sources = new ArrayList<Source>();

	private long id;
	private String title = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
