package com.zalnera.android.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the search hot words.
 */
public class SearchHotWords {

	private long count;
	private long pageCount;
	private List<String> hotwords = new ArrayList<String>();

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getPageCount() {
		return pageCount;
	}

	public void setPageCount(long pageCount) {
		this.pageCount = pageCount;
	}

	public List<String> getHotwords() {
		return hotwords;
	}
}
