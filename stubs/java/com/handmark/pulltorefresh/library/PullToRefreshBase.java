package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the pull-to-refresh library's base view (no registry serves it): the members the
 * app calls, written from its callers. It holds a refreshable view; a drag down from its top or up
 * from its end, released farther than four touch slops, calls the listener (both directions are
 * on). The view stays pulled a little until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private OnRefreshListener2<T> mListener;
	private final int mTouchSlop;
	private float mDownY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int mPull;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mRefreshableView.setTranslationY(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pull(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
	}

	/** Follows a drag that pulls the view; true while one is under way. */
	private boolean pull(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0 && !mRefreshing && Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && !mRefreshableView.canScrollVertically(-1)) {
					mPull = 1;
				} else if (dy < 0 && !mRefreshableView.canScrollVertically(1)) {
					mPull = -1;
				}
			}
			if (mPull != 0) {
				mRefreshableView.setTranslationY(dy * mPull > 0 ? dy / 2 : 0);
			}
			return mPull != 0;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull == 0) {
				return false;
			}
			int pull = mPull;
			mPull = 0;
			mRefreshableView.setTranslationY(0);
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy * pull > 4 * mTouchSlop && mListener != null) {
				mRefreshing = true;
				mRefreshableView.setTranslationY(pull * 2 * mTouchSlop);
				if (pull > 0) {
					mListener.onPullDownToRefresh(this);
				} else {
					mListener.onPullUpToRefresh(this);
				}
			}
			return true;
		default:
			return mPull != 0;
		}
	}
}
