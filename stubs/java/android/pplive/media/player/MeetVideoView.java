/*
 * setVideoURI resets playback and posts a prepare task to the view's message queue, so the
 * prepared or error callback arrives later, not inside the call, and start() before then does
 * nothing. Position is wall-clock time since start plus a stored offset, capped at the duration;
 * pause and seekTo store it and cancel the completion task, which start reschedules for the
 * remaining time.
 */
package android.pplive.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.pplive.media.MeetSDK;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/**
 * Stand-in for the player SDK's video view, which decodes natively: it shows nothing and decodes
 * nothing. After setVideoURI it reports prepared, or an error when the SDK was not initialised or a
 * local file is missing. start() reports buffering start and end. A local file "plays" its bytes at
 * 1 Mbit/s and then completes; a network source plays until stopped.
 */
public class MeetVideoView extends View {

	public enum DecodeMode {
		HW, SW
	}

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	private static final int BYTES_PER_MS = 125;

	private Uri mUri;
	private OnPreparedListener mPreparedListener;
	private OnCompletionListener mCompletionListener;
	private OnInfoListener mInfoListener;
	private OnErrorListener mErrorListener;
	private boolean mPrepared;
	private boolean mPlaying;
	private int mDuration;
	private int mPosition;
	private long mStartedAt;

	public MeetVideoView(Context context) {
		super(context);
	}

	public MeetVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDecodeMode(DecodeMode mode) {
	}

	public void setVideoURI(Uri uri) {
		stopPlayback();
		mUri = uri;
		post(mPrepare);
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mPreparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mCompletionListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		mInfoListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mErrorListener = l;
	}

	public void start() {
		if (mPrepared && !mPlaying) {
			mPlaying = true;
			mStartedAt = System.currentTimeMillis();
			if (mInfoListener != null) {
				mInfoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
				mInfoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
			}
			if (mDuration > 0) {
				postDelayed(mComplete, mDuration - mPosition);
			}
		}
	}

	public void pause() {
		mPosition = getCurrentPosition();
		mPlaying = false;
		removeCallbacks(mComplete);
	}

	public void seekTo(int msec) {
		boolean playing = mPlaying;
		pause();
		mPosition = mDuration > 0 ? Math.min(msec, mDuration) : msec;
		if (playing) {
			start();
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/** 0 for a network source, whose length is not known. */
	public int getDuration() {
		return mDuration;
	}

	public int getCurrentPosition() {
		int position = mPlaying ? mPosition + (int) (System.currentTimeMillis() - mStartedAt) : mPosition;
		return mDuration > 0 ? Math.min(position, mDuration) : position;
	}

	public void stopPlayback() {
		removeCallbacks(mPrepare);
		removeCallbacks(mComplete);
		mPrepared = false;
		mPlaying = false;
		mPosition = 0;
	}

	private final Runnable mPrepare = new Runnable() {
		@Override
		public void run() {
			File file = mUri.getScheme() == null || "file".equals(mUri.getScheme()) ? new File(mUri.getPath()) : null;
			if (!MeetSDK.isInitialized() || (file != null && !file.isFile())) {
				if (mErrorListener != null) {
					mErrorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
				return;
			}
			mDuration = file != null ? (int) (file.length() / BYTES_PER_MS) : 0;
			mPrepared = true;
			if (mPreparedListener != null) {
				mPreparedListener.onPrepared();
			}
		}
	};

	private final Runnable mComplete = new Runnable() {
		@Override
		public void run() {
			mPlaying = false;
			mPosition = mDuration;
			if (mCompletionListener != null) {
				mCompletionListener.onCompletion();
			}
		}
	};
}
