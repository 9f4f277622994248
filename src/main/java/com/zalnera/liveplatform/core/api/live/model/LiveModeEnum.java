package com.zalnera.liveplatform.core.api.live.model;

/**
 * How a program is made: live from the camera, or uploaded by the user (ugc). Stored lowercased.
 */
public enum LiveModeEnum {
	CAMERA, UGC
}
