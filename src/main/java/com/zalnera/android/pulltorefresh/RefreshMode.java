package com.zalnera.android.pulltorefresh;

import java.util.List;

/**
 * How a loaded page reaches the adapter: a pull down replaces the list, a pull up appends to it.
 */
public enum RefreshMode {
	REFRESH {
		@Override
		public <T> void loadData(RefreshAdapter<T> adapter, List<T> items) {
			adapter.refreshData(items);
		}
	},
	APPEND {
		@Override
		public <T> void loadData(RefreshAdapter<T> adapter, List<T> items) {
			adapter.appendData(items);
		}
	};

	public abstract <T> void loadData(RefreshAdapter<T> adapter, List<T> items);
}
