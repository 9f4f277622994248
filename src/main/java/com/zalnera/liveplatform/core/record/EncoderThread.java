package com.zalnera.liveplatform.core.record;

/**
 * Stand-in for the video encoder, which encodes the renderer's frames and writes them to the capture
 * SDK's video stream: it encodes nothing and only keeps which capture it would write to.
 */
public class EncoderThread {

	private volatile long mCaptureId;
	private volatile boolean mEncoding;

	public void startEncoding(Quality quality, long captureId, long startTime) {
		mCaptureId = captureId;
		mEncoding = true;
	}

	public void stopEncoding() {
		mEncoding = false;
	}
}
