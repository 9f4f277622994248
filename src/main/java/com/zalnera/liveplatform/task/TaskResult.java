package com.zalnera.liveplatform.task;

/**
 * What a task's run ended with: its status, a message, and on success the context holding its
 * results.
 */
public class TaskResult {

	public enum TaskStatus {
		SUCCEED, FAILED, CHANCEL
	}

	private TaskStatus mStatus;
	private String mMessage;
	private TaskContext mContext;

	public TaskResult(TaskStatus status) {
		this(status, null);
	}

	public TaskResult(TaskStatus status, String message) {
		mStatus = status;
		mMessage = message;
	}

	public TaskStatus getStatus() {
		return mStatus;
	}

	public String getMessage() {
		return mMessage;
	}

	public TaskContext getContext() {
		return mContext;
	}

	public void setContext(TaskContext context) {
		mContext = context;
	}
}
