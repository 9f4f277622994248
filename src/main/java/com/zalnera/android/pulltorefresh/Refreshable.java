package com.zalnera.android.pulltorefresh;

import java.util.Collection;

/**
 * 刷新
 *
 * @param <T>
 */
public interface Refreshable<T> {
	/**
	 * 列表是新的
	 * @param items
	 */
	public void refreshData(Collection<T> items);
	/**
	 * 在原来item中添加新的
	 * @param items
	 */
	public void appendData(Collection<T> items);
}
