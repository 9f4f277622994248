package com.zalnera.liveplatform.core.record;

/**
 * Stand-in for the video encoder, which encodes the renderer's frames and writes them to the capture
 * SDK's video stream: it encodes nothing.
 */
public class EncoderThread {

	public void startEncoding(Quality quality, long captureId, long startTime) {
	}

	public void stopEncoding() {
	}
}
