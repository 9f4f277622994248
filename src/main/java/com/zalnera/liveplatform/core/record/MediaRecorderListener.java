package com.zalnera.liveplatform.core.record;

/**
 * Hears from LiveMediaRecorder2 on its handler's thread: onSuccess once the first data has gone
 * out, onError after the recording was stopped because the capture failed.
 */
public interface MediaRecorderListener {
	public void onSuccess();

	public void onError();
}
