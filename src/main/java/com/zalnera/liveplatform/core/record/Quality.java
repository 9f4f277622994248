package com.zalnera.liveplatform.core.record;

/**
 * Encoding settings of a recording: video size, bit rate and frame rate.
 */
public class Quality {

	/** The size matches the preview size that MediaRecorderView2 hands to the renderer. */
	public static final Quality NORMAL = new Quality(640, 360, 800 * 1000, 15);

	public final int width;
	public final int height;
	public final int bitRate;
	public final int frameRate;

	public Quality(int width, int height, int bitRate, int frameRate) {
		this.width = width;
		this.height = height;
		this.bitRate = bitRate;
		this.frameRate = frameRate;
	}
}
