package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the swipe list library's list (no registry serves it): the members the app calls,
 * written from its callers. Each row holds a front view over a back view (ids given by the
 * swipeFrontView and swipeBackView attributes); dragging a row's front to the left past half way
 * opens it, leaving mOffsetLeft of the front showing, and dragging it back closes it. A tap on a
 * row's front view goes to the listener's onClickFrontView; the back view's buttons take their own.
 */
public class SwipeListView extends ListView {

	private int mFrontId;
	private float mOffsetLeft;
	private int mWindowWidth;
	private SwipeListViewListener mListener;
	private final Set<Integer> mOpened = new HashSet<Integer>();
	private boolean mOpenedBeforeTouch;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mDownPosition = INVALID_POSITION;
	private boolean mSwiping;

	private final OnClickListener mFrontClick = new OnClickListener() {
		@Override
		public void onClick(View front) {
			if (mListener != null) {
				mListener.onClickFrontView(getPositionForView(front));
			}
		}
	};

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mOpened.clear();
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("swipeFrontView".equals(attrs.getAttributeName(i))) {
				mFrontId = attrs.getAttributeResourceValue(i, 0);
			}
		}
	}

	/** How much of an open row's front view stays in sight, in pixels. */
	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	/** The width of the rows, in pixels. */
	public void setWindowWith(int width) {
		mWindowWidth = width;
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		mListener = listener;
	}

	/** Whether a row was open when the current touch began. */
	public boolean isOpenedBeforeTouch() {
		return mOpenedBeforeTouch;
	}

	public void closeOpenedItems() {
		mOpened.clear();
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getAdapter() != null) {
			getAdapter().unregisterDataSetObserver(mDataObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(mFrontId);
			if (front != null) {
				front.setOnClickListener(mFrontClick);
				front.setTranslationX(mOpened.contains(getFirstVisiblePosition() + i) ? -openDistance() : 0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	private float openDistance() {
		return mWindowWidth - mOffsetLeft;
	}

	private View frontAt(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null ? null : row.findViewById(mFrontId);
	}

	/** Follows a sideways drag of a row's front view; true while one is under way. */
	private boolean swipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mOpenedBeforeTouch = !mOpened.isEmpty();
			mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			mSwiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mSwiping && frontAt(mDownPosition) != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				float start = mOpened.contains(mDownPosition) ? -openDistance() : 0;
				frontAt(mDownPosition).setTranslationX(Math.max(-openDistance(), Math.min(0, start + dx)));
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			View front = frontAt(mDownPosition);
			if (front.getTranslationX() < -openDistance() / 2) {
				mOpened.add(mDownPosition);
			} else {
				mOpened.remove(mDownPosition);
			}
			requestLayout();
			return true;
		default:
			return mSwiping;
		}
	}
}
