package com.zalnera.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * A SwipeListView that pulls to refresh. The layout's swipe attributes go to the list.
 */
public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeListView> {

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeListView list = new SwipeListView(context, attrs);
		list.setId(android.R.id.list);
		return list;
	}

	public void setOffsetLeft(float offsetLeft) {
		mRefreshableView.setOffsetLeft(offsetLeft);
	}

	public void setWindowWith(int width) {
		mRefreshableView.setWindowWith(width);
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		mRefreshableView.setSwipeListViewListener(listener);
	}
}
