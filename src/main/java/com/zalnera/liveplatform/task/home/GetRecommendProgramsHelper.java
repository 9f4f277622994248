/*
 * Gives FallListHelper one GetRecommendProgramsTask per load and attaches the shared listener to
 * it. On success the listener reads the page under "result" and the RefreshMode under "load_mode".
 * It then stores the next-page token in the inherited mNextToken, lets the mode put the page into
 * mAdapter, and calls onLoadSucceed. Failure and timeout both end in onLoadFailed.
 */
package com.zalnera.liveplatform.task.home;

import android.content.Context;

import com.zalnera.android.pulltorefresh.FallListHelper;
import com.zalnera.android.pulltorefresh.RefreshMode;
import com.zalnera.liveplatform.adapter.ProgramAdapter;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskFailedEvent;
import com.zalnera.liveplatform.task.TaskSucceedEvent;
import com.zalnera.liveplatform.task.TaskTimeoutEvent;

import java.util.List;

/**
 * Pages the recommended programs of the home screen into its ProgramAdapter.
 */
public class GetRecommendProgramsHelper extends FallListHelper<ProgramYun> {

	public GetRecommendProgramsHelper(Context context, ProgramAdapter adapter) {
		super(context, adapter);
	}

	@Override
	protected void onLoad(Task task, TaskContext context) {
		// Each task handed in gets the one shared listener, so every page load is reported through
		// the same code.
		task.addTaskListener(mTaskListener);
	}

	@Override
	protected Task createTask() {
		return new GetRecommendProgramsTask();
	}

	private Task.TaskListener mTaskListener = new Task.BaseTaskListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onTaskSucceed(Task sender, TaskSucceedEvent event) {
			List<ProgramYun> programs = (List<ProgramYun>) event.getContext().get("result");
			RefreshMode mode = (RefreshMode) event.getContext().get("load_mode");
			// An empty page leaves mNextToken as it was, so the next load asks again from the
			// previous token. In a page of 20, the 20th program's token is the one kept.
			if (programs.size() > 0) {
				mNextToken = programs.get(programs.size() - 1).getNexttk();
			}
			// The RefreshMode decides how the page enters the adapter. onLoadSucceed is called
			// only after the data is in.
			mode.loadData(mAdapter, programs);
			onLoadSucceed();
		}

		@Override
		public void onTaskFailed(Task sender, TaskFailedEvent event) {
			onLoadFailed();
		}

		@Override
		public void onTaskTimeout(Task sender, TaskTimeoutEvent event) {
			onLoadFailed();
		}
	};
}
