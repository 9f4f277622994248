package com.zalnera.liveplatform.core.record;

import android.media.AudioRecord;

/**
 * Stand-in for the capture SDK's audio stream, which reads the AudioRecord and writes the samples to
 * stream number streamIndex of the capture, time-stamped from startTime: it keeps its arguments and
 * writes nothing.
 */
public class PPboxAudioStream {

	private final long mCaptureId;
	private final int mStreamIndex;
	private final long mStartTime;
	private final AudioRecord mAudioRecord;
	private final Quality mQuality;

	public PPboxAudioStream(long captureId, int streamIndex, long startTime, AudioRecord audioRecord, Quality quality) {
		mCaptureId = captureId;
		mStreamIndex = streamIndex;
		mStartTime = startTime;
		mAudioRecord = audioRecord;
		mQuality = quality;
	}
}
