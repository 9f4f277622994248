package com.zalnera.liveplatform.core.api.live.model;

import java.util.Locale;

/**
 * A program's live status. toString gives the lowercase wire value, while name() and valueOf use
 * the uppercase constant names.
 */
public enum LiveStatusEnum {

	NOTSTART, INIT, PREVIEW, LIVING, PAUSE, BROKEN, STOPPED, DELETED, SYSDELETED;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.US);
	}

	/**
	 * The status a broadcast moves on to: notstart, init, preview, living, then stopped; a paused
	 * or broken live resumes living. Null once stopped or deleted.
	 */
	public LiveStatusEnum nextStatus() {
		switch (this) {
		case NOTSTART:
			return INIT;
		case INIT:
			return PREVIEW;
		case PREVIEW:
		case PAUSE:
		case BROKEN:
			return LIVING;
		case LIVING:
			return STOPPED;
		default:
			return null;
		}
	}
}
