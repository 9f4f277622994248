package com.zalnera.liveplatform.task;

/**
 * A task failed, with the message it gave.
 */
public class TaskFailedEvent {

	private String mMessage;

	public TaskFailedEvent(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
