package com.zalnera.liveplatform.task;

/**
 * A task succeeded; its context holds the results (null when the task sets none).
 */
public class TaskSucceedEvent {

	private TaskContext mContext;

	public TaskSucceedEvent(TaskContext context) {
		mContext = context;
	}

	public TaskContext getContext() {
		return mContext;
	}
}
