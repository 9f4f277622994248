package com.zalnera.liveplatform.core.record;

import android.hardware.Camera;

import java.util.List;

/**
 * Opens cameras by id and chooses their preview sizes.
 */
public class CameraManager {

	public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
	public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

	private static final CameraManager sInstance = new CameraManager();

	public static CameraManager getInstance() {
		return sInstance;
	}

	private CameraManager() {
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	public Camera open(int cameraId) {
		return Camera.open(cameraId);
	}

	/**
	 * The supported preview size with the fewest pixels.
	 */
	public Camera.Size getMinSize(Camera.Parameters params) {
		return getMinSize(params, 0);
	}

	/**
	 * The supported preview size with the fewest pixels among those with at least minPixels, so that
	 * a camera switched to keeps about the size of the first one. When none is that large, the
	 * largest. For example, with 320x240 and 640x480 supported, 76800 gives 320x240 and 100000 gives
	 * 640x480.
	 */
	public Camera.Size getMinSize(Camera.Parameters params, int minPixels) {
		Camera.Size best = null;
		Camera.Size largest = null;
		List<Camera.Size> sizes = params.getSupportedPreviewSizes();
		for (Camera.Size size : sizes) {
			int pixels = size.width * size.height;
			if (pixels >= minPixels && (best == null || pixels < best.width * best.height)) {
				best = size;
			}
			if (largest == null || pixels > largest.width * largest.height) {
				largest = size;
			}
		}
		return best != null ? best : largest;
	}
}
