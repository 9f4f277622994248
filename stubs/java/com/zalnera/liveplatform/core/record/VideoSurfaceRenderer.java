package com.zalnera.liveplatform.core.record;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.zalnera.liveplatform.core.record.MediaRecorderView2.CameraHandler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL renderer, which draws the camera preview and hands each frame to the encoder:
 * it makes the SurfaceTexture that the camera previews into and hands it to the view, takes each
 * frame off it, and starts and stops the encoder with the recording; it draws nothing.
 */
public class VideoSurfaceRenderer implements GLSurfaceView.Renderer {

	private final CameraHandler mCameraHandler;
	private final EncoderThread mEncoder;

	private SurfaceTexture mSurfaceTexture;
	private Quality mQuality;
	private long mCaptureId;
	private long mStartTime;

	public VideoSurfaceRenderer(CameraHandler cameraHandler, EncoderThread encoder) {
		mCameraHandler = cameraHandler;
		mEncoder = encoder;
	}

	public void setCameraPreviewSize(int width, int height) {
	}

	/**
	 * Hands the current texture to the view, which starts the camera's preview on it. Before the GL
	 * surface exists there is none yet; onSurfaceCreated hands it on then.
	 */
	public void updateSurfaceTexture() {
		if (mSurfaceTexture != null) {
			mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CameraHandler.MSG_SET_SURFACE_TEXTURE, mSurfaceTexture));
		}
	}

	/**
	 * The GL context goes with the pause, and the texture with it.
	 */
	public void notifyPausing() {
		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
	}

	public void setCameraAndQuality(Camera camera, Quality quality) {
		mQuality = quality;
	}

	public void changeRecordingState(boolean isRecording) {
		if (isRecording) {
			mEncoder.startEncoding(mQuality, mCaptureId, mStartTime);
		} else {
			mEncoder.stopEncoding();
		}
	}

	public void stopRecording() {
		mEncoder.stopEncoding();
	}

	public void setAudioAndCaptureInfo(PPboxAudioStream audioStream, AudioRecord audioRecord, long captureId) {
		mCaptureId = captureId;
	}

	public void setEncoderStartTime(long startTime) {
		mStartTime = startTime;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		mSurfaceTexture = new SurfaceTexture(textures[0]);
		updateSurfaceTexture();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (mSurfaceTexture != null) {
			mSurfaceTexture.updateTexImage();
		}
	}
}
