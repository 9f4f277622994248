/*
 * Creates one AudioRecord on first request and returns that same instance to every caller.
 */
package com.zalnera.liveplatform.core.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Holds the one microphone recorder that every recording shares.
 */
public class MediaManager {

	private static final int SAMPLE_RATE = 44100;

	private static final MediaManager sInstance = new MediaManager();

	private AudioRecord mAudioRecord;

	public static MediaManager getInstance() {
		return sInstance;
	}

	private MediaManager() {
	}

	/**
	 * Synchronized so that two threads cannot both create a recorder.
	 */
	public synchronized AudioRecord getAudioRecord() {
		if (mAudioRecord == null) {
			// Mono 16-bit PCM at 44100 Hz; the buffer is twice the platform minimum, so a minimum
			// of N bytes gives 2N.
			int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size * 2);
		}
		return mAudioRecord;
	}
}
