/*
 * Records through MediaSDK capture calls. start opens a capture on the output path, switches the
 * renderer into recording, and polls upload statistics every 500 ms until the SDK reports a
 * positive upload time, then notifies onSuccess once. Errors from the SDK callback are posted to
 * the handler as WHAT_ERROR, which stops recording and then notifies onError. mRecording gates
 * polling, error posting and error handling, so messages that are still queued after stop do
 * nothing. setOutputPath must be called before start because open reads mOutputPath.
 */
package com.zalnera.liveplatform.core.record;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.zalnera.sdk.MediaSDK;

public class LiveMediaRecorder2 implements Handler.Callback, IMediaRecorder {

	private static final String TAG = LiveMediaRecorder2.class.getSimpleName();

	private static final int WHAT_CHECK_UPLOAD_INFO = 9001;
	private static final int WHAT_ERROR = 9009;

	private static final int DELAY_CHECK_UPLOAD_INFO = 500;

	private VideoSurfaceRenderer mRenderer;

	private Quality mQuality;

	private boolean mRecording = false;

	private String mOutputPath;

	private long mCaptureId;

	private AudioRecord mAudioRecord;

	private long mStartTime;

	private PPboxAudioStream mAudioStream;

	private MediaRecorderListener mMediaRecorderListener;

	/**
	 * Handler(this) binds to the constructing thread's Looper, so polling and error handling run
	 * on that thread; building this object on a thread without a Looper throws.
	 */
	private Handler mInnerHandler = new Handler(this);

	public LiveMediaRecorder2(Context ctx, Camera camera, Quality quality, VideoSurfaceRenderer renderer) {
		mRenderer = renderer;
		mQuality = quality;

		PPboxSink2.init(ctx.getApplicationContext());
	}

	@Override
	public void setOutputPath(String outputPath) {
		mOutputPath = outputPath;
	}

	@Override
	public void setPreviewDisplay(Surface surface) {
	}

	@Override
	public void setMediaRecorderListener(MediaRecorderListener listener) {
		mMediaRecorderListener = listener;
	}

	@Override
	public void start() {

		mRecording = true;

		// open has to run before the renderer switches to recording because it hands the renderer
		// the audio stream and capture id.
		open(mOutputPath);

		mRenderer.changeRecordingState(true);

		mInnerHandler.sendEmptyMessageDelayed(WHAT_CHECK_UPLOAD_INFO, DELAY_CHECK_UPLOAD_INFO);
	}

	@Override
	public void stop() {

		mRecording = false;

		mRenderer.changeRecordingState(false);
		mRenderer.stopRecording();

		Log.w(TAG, "Before destroy capture");
		// Pending check messages are not removed; onCheckUploadInfo ignores them because
		// mRecording is already false.
		MediaSDK.CaptureDestroy(mCaptureId);
		Log.w(TAG, "After destroy capture");
	}

	@Override
	public boolean isRecording() {
		return mRecording;
	}

	@Override
	public void resetCamera(Camera camera) {
		mRenderer.updateSurfaceTexture();
	}

	public void open(String url) {
		Log.w(TAG, "url: " + url);
		// mDownloaCallback is registered here and reports capture errors for this session.
		mCaptureId = MediaSDK.CaptureOpen("pprecord://record", "rtmp", url, mDownloaCallback);

		mAudioRecord = MediaManager.getInstance().getAudioRecord();

		MediaSDK.CaptureConfigData config = new MediaSDK.CaptureConfigData();
		config.stream_count = 2;
		config.thread_count = 2;
		config.sort_type = 1;

		MediaSDK.CaptureInit(mCaptureId, config);

		// The same start time goes to both the audio stream and the renderer.
		mStartTime = System.nanoTime();

		mAudioStream = new PPboxAudioStream(mCaptureId, 1, mStartTime, mAudioRecord, mQuality);
		mRenderer.setAudioAndCaptureInfo(mAudioStream, mAudioRecord, mCaptureId);

		mRenderer.setEncoderStartTime(mStartTime);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_CHECK_UPLOAD_INFO:
			onCheckUploadInfo();
			break;

		case WHAT_ERROR:
			onError();
			break;

		default:
			break;
		}
		return false;
	}

	private void onCheckUploadInfo() {
		if (mRecording) {
			Log.w(TAG, "onCheckUploadInfo");
			// Resetting before the query keeps a value left over from an earlier poll from
			// counting as success.
			mUploadStatistic.time = 0;

			long ret = MediaSDK.CaptureStatInfo(mCaptureId, mUploadStatistic);

			Log.w(TAG, "ret: " + ret + ", uploadStatistic.time: " + mUploadStatistic.time);

			// A nonzero return ends polling without notifying the listener; only a zero return
			// with a positive time reaches onSuccess, and a zero time schedules another check 500
			// ms later.
			if (0 == ret) {
				if (mUploadStatistic.time > 0) {
					Log.w(TAG, "mUploadStatistic.time: " + mUploadStatistic.time);
					onSuccess();
				} else {
					mInnerHandler.sendEmptyMessageDelayed(WHAT_CHECK_UPLOAD_INFO, DELAY_CHECK_UPLOAD_INFO);
				}
			}
		}
	}

	private void onSuccess() {
		if (null != mMediaRecorderListener) {
			mMediaRecorderListener.onSuccess();
		}
	}

	private void onError() {
		// Recording is stopped before the listener hears about the error. An error queued before a
		// stop, or after the first of several errors, is dropped.
		if (!mRecording) {
			return;
		}
		stop();

		if (null != mMediaRecorderListener) {
			mMediaRecorderListener.onError();
		}
	}

	private MediaSDK.Upload_Statistic mUploadStatistic = new MediaSDK.Upload_Statistic();

	private MediaSDK.Download_Callback mDownloaCallback = new MediaSDK.Download_Callback() {

		@Override
		public void invoke(long error) {
			Log.w(TAG, "error: " + error);

			// onError checks mRecording again, because stop may run between posting and handling.
			if (mRecording) {
				mInnerHandler.sendEmptyMessage(WHAT_ERROR);
			}
		}
	};
}
