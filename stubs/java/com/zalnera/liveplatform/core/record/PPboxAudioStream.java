package com.zalnera.liveplatform.core.record;

import android.media.AudioRecord;

/**
 * Stand-in for the capture SDK's audio stream, which reads the AudioRecord and writes the samples to
 * stream number streamIndex of the capture, time-stamped from startTime: it writes nothing.
 */
public class PPboxAudioStream {

	public PPboxAudioStream(long captureId, int streamIndex, long startTime, AudioRecord audioRecord, Quality quality) {
	}
}
