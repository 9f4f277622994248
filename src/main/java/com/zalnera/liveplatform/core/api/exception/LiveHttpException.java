package com.zalnera.liveplatform.core.api.exception;

/**
 * A failed call to a live service; the message tells the error code or text it answered.
 */
public class LiveHttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public LiveHttpException() {
	}

	public LiveHttpException(int code) {
		super("error " + code);
	}

	public LiveHttpException(String message) {
		super(message);
	}

	public LiveHttpException(int code, String message) {
		super(message);
	}
}
