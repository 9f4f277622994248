package com.zalnera.android.pulltorefresh;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter whose rows are filled page by page: a refresh replaces them, an append adds the
 * next page.
 *
 * @param <T>
 */
public abstract class RefreshAdapter<T> extends BaseAdapter implements Refreshable<T> {

	protected List<T> mItems = new ArrayList<T>();

	@Override
	public void refreshData(Collection<T> items) {
		mItems.clear();
		appendData(items);
	}

	@Override
	public void appendData(Collection<T> items) {
		if (items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
