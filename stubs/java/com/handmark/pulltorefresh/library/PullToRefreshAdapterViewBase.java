package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Stand-in for the pull-to-refresh library's list base (no registry serves it): the adapter and
 * the empty view of the list it holds.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private View mEmptyView;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	/** Shows the view instead of the list while the list is empty; null takes the last one away. */
	public void setEmptyView(View emptyView) {
		if (mEmptyView != null) {
			removeView(mEmptyView);
		}
		mEmptyView = emptyView;
		if (emptyView != null) {
			if (emptyView.getParent() != null) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		mRefreshableView.setEmptyView(emptyView);
	}
}
