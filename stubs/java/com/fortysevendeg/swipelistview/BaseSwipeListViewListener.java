package com.fortysevendeg.swipelistview;

/**
 * Stand-in for the swipe list library's empty listener (no registry serves it): override what you
 * need.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onClickFrontView(int position) {
	}
}
