package com.fortysevendeg.swipelistview;

/**
 * Stand-in for the swipe list library's listener (no registry serves it): what a SwipeListView
 * tells its user.
 */
public interface SwipeListViewListener {

	/** A row's front view was tapped. */
	void onClickFrontView(int position);
}
