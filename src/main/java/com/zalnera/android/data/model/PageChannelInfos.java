package com.zalnera.android.data.model;

import java.util.ArrayList;

/**
 * One page of a channel list, nav list or search: the counts of the reply, its programmes and,
 * for a search, the result count of each type.
 */
public class PageChannelInfos {

	private int totalCount;
	private int page_count;
	private int countInPage;
	private int page;
	private ArrayList<ChannelInfo> allChannelInfos = new ArrayList<ChannelInfo>();
	private ArrayList<SearchResultNav> searchResultNav;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public int getCountInPage() {
		return countInPage;
	}

	public void setCountInPage(int countInPage) {
		this.countInPage = countInPage;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public ArrayList<ChannelInfo> getAllChannelInfos() {
		return allChannelInfos;
	}

	public ArrayList<SearchResultNav> getSearchResultNav() {
		return searchResultNav;
	}

	public void setSearchResultNav(ArrayList<SearchResultNav> searchResultNav) {
		this.searchResultNav = searchResultNav;
	}
}
