/*
 * Holds one page of channel results with a navigation id and name and two counters; the name and
 * channel list start non-null, so a fresh instance reads as an empty page.
 */
package com.zalnera.android.data.model;

import java.util.ArrayList;

public class PageRelevance {
	private int nav_id;
	private String nav_name = "";
	private int count;
	private int page_count;
	/**
	 * The getter returns this same list, so callers that add to it change this object; the setter
	 * stores whatever list it is given, including null.
	 */
	private ArrayList<ChannelInfo> channelInfosInCurrentPage = new ArrayList<ChannelInfo>();
	public int getNav_id() {
		return nav_id;
	}
	public void setNav_id(int nav_id) {
		this.nav_id = nav_id;
	}
	public String getNav_name() {
		return nav_name;
	}
	public void setNav_name(String nav_name) {
		this.nav_name = nav_name;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getPage_count() {
		return page_count;
	}
	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}
	public ArrayList<ChannelInfo> getChannelInfosInCurrentPage() {
		return channelInfosInCurrentPage;
	}
	public void setChannelInfosInCurrentPage(
			ArrayList<ChannelInfo> channelInfosInCurrentPage) {
		this.channelInfosInCurrentPage = channelInfosInCurrentPage;
	}
	
}
