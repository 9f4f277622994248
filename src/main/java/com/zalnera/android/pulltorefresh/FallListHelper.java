package com.zalnera.android.pulltorefresh;

import android.content.Context;

import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;

/**
 * Loads a list page by page ("waterfall"): refresh() asks for the first page, append() for the one
 * after mNextToken. A subclass makes the task, listens to it in onLoad, puts the page into mAdapter
 * by the context's "load_mode" and then calls onLoadSucceed or onLoadFailed.
 *
 * @param <T>
 */
public abstract class FallListHelper<T> {

	public interface LoadListener {
		void onLoadStart();

		void onLoadSucceed();

		void onLoadFailed();
	}

	/** Rows asked for per page. */
	protected int mFallCount = 10;
	/** The token of the last row loaded; null asks for the first page. */
	protected String mNextToken;
	protected RefreshAdapter<T> mAdapter;
	private LoadListener mLoadListener;

	public FallListHelper(Context context, RefreshAdapter<T> adapter) {
		mAdapter = adapter;
	}

	protected abstract Task createTask();

	/** Called with each new task before it runs. */
	protected void onLoad(Task task, TaskContext context) {
	}

	public void setLoadListener(LoadListener listener) {
		mLoadListener = listener;
	}

	public void refresh() {
		mNextToken = null;
		load(RefreshMode.REFRESH);
	}

	public void append() {
		load(RefreshMode.APPEND);
	}

	protected void onLoadSucceed() {
		if (mLoadListener != null) {
			mLoadListener.onLoadSucceed();
		}
	}

	protected void onLoadFailed() {
		if (mLoadListener != null) {
			mLoadListener.onLoadFailed();
		}
	}

	private void load(RefreshMode mode) {
		if (mLoadListener != null) {
			mLoadListener.onLoadStart();
		}
		TaskContext context = new TaskContext();
		context.set("load_mode", mode);
		context.set("fall_count", mFallCount);
		if (mNextToken != null) {
			context.set("next_token", mNextToken);
		}
		Task task = createTask();
		onLoad(task, context);
		task.execute(context);
	}
}
