package com.zalnera.android.data.model.param;

/**
 * Page size and page index of a hot words request.
 */
public class SearchHotWordsParam {

	private int countPerPage;
	private int pageIndex;

	public SearchHotWordsParam(int countPerPage, int pageIndex) {
		this.countPerPage = countPerPage;
		this.pageIndex = pageIndex;
	}

	public int getCountPerPage() {
		return countPerPage;
	}

	public int getPageIndex() {
		return pageIndex;
	}
}
