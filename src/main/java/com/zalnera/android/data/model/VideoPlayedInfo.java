/*
 * Serializable played state for one video: whether it was played, whether it was the last one
 * played, and the last play position.
 */
package com.zalnera.android.data.model;

import java.io.Serializable;

public class VideoPlayedInfo implements Serializable {

	private static final long serialVersionUID = 4442621472092164632L;

	private boolean isPlayed = false;
	private boolean isLastPlayed = false;
	private long lastPlayedPosition = 0L;

	public boolean isLastPlayed() {
		return isLastPlayed;
	}

	public void setLastPlayed(boolean isLastPlayed) {
		this.isLastPlayed = isLastPlayed;
	}

	/**
	 * A position of -1 marks a finished play; a new object starts at 0, so it reads as not
	 * complete.
	 */
	public boolean isPlayComplete() {
		return lastPlayedPosition == -1;
	}

	public void setLastPlayedPosition(long lastPlayedPosition) {
		this.lastPlayedPosition = lastPlayedPosition;
	}

	public long getLastPlayedPosition() {
		return lastPlayedPosition;
	}

	public void setPlayed(boolean isPlayed) {
		this.isPlayed = isPlayed;
	}

	public boolean isPlayed() {
		return isPlayed;
	}
}
