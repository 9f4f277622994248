package com.zalnera.liveplatform.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A job run off the UI thread: doInBackground gets the TaskContext given to execute and returns a
 * TaskResult; the listeners then hear of it on the UI thread, and last of all onTaskFinished.
 */
public abstract class Task extends AsyncTask<TaskContext, Void, TaskResult> {

	public interface TaskListener {
		void onTaskSucceed(Task sender, TaskSucceedEvent event);

		void onTaskFailed(Task sender, TaskFailedEvent event);

		void onTaskTimeout(Task sender, TaskTimeoutEvent event);

		void onTaskFinished(Task sender);
	}

	/** Does nothing; override what you need. */
	public static class BaseTaskListener implements TaskListener {
		@Override
		public void onTaskSucceed(Task sender, TaskSucceedEvent event) {
		}

		@Override
		public void onTaskFailed(Task sender, TaskFailedEvent event) {
		}

		@Override
		public void onTaskTimeout(Task sender, TaskTimeoutEvent event) {
		}

		@Override
		public void onTaskFinished(Task sender) {
		}
	}

	private final List<TaskListener> mListeners = new ArrayList<TaskListener>();

	public void addTaskListener(TaskListener listener) {
		mListeners.add(listener);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		for (TaskListener listener : mListeners) {
			switch (result.getStatus()) {
			case SUCCEED:
				listener.onTaskSucceed(this, new TaskSucceedEvent(result.getContext()));
				break;
			case FAILED:
				listener.onTaskFailed(this, new TaskFailedEvent(result.getMessage()));
				break;
			default:
				break;
			}
			listener.onTaskFinished(this);
		}
	}
}
