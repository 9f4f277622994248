/*
 * Contract for a recorder that writes to an output path set before start, reports through a
 * MediaRecorderListener, and can be rebound to a new camera.
 */
package com.zalnera.liveplatform.core.record;

import android.hardware.Camera;
import android.view.Surface;

public interface IMediaRecorder {
	public void setOutputPath(String outputPath);
	public void setPreviewDisplay(Surface surface);
	public void setMediaRecorderListener(MediaRecorderListener listener);
	public void start();
	public void stop();
	public boolean isRecording();
	public void resetCamera(Camera camera);
}
