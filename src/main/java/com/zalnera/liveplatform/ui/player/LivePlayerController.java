/*
 * mHandler runs two runnables on the UI thread: mUpdate copies the player's position, duration and
 * playing state into the button, times and seek bar every UPDATE_INTERVAL, and mHide makes the
 * controller transparent. show() makes it opaque again and restarts the hide timer. mStarted
 * decides what the button does: when false it asks for a replay, when true it toggles pause and
 * play. Nothing reads the player until setMediaPlayer has been called. Hiding only sets alpha, so
 * the hidden view still gets touches.
 */
package com.zalnera.liveplatform.ui.player;

import android.content.Context;
import android.os.Handler;
import android.pplive.media.player.MeetVideoView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.util.TimeUtil;

/**
 * Play/pause button, position, seek bar and duration of a MeetVideoView. It shows on start() and on
 * a touch, and fades out after SHOW_TIMEOUT. A press on play after stop() asks the callback to play
 * again (onReplay). Seeking needs a known duration, so a live stream can't be seeked.
 */
public class LivePlayerController extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * onShow gets the timeout in milliseconds after which the controller hides.
     */
    public interface Callback {
        void onSeek();

        void onReplay();

        void onShow(int timeout);

        void onStopTrackingTouch();
    }

    private static final int SHOW_TIMEOUT = 3000;
    private static final int UPDATE_INTERVAL = 1000;

    private Button mBtnPlayPause;
    private TextView mTextCurrent, mTextDuration;
    private SeekBar mSeekBar;

    private MeetVideoView mPlayer;
    private Callback mCallback;
    private boolean mStarted;
    /**
     * Starts true because the view is fully opaque until mHide first runs.
     */
    private boolean mShowing = true;
    private Handler mHandler = new Handler();

    public LivePlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_live_player_controller, this);
        mBtnPlayPause = (Button) findViewById(R.id.btn_play_pause);
        mTextCurrent = (TextView) findViewById(R.id.text_player_current_time);
        mTextDuration = (TextView) findViewById(R.id.text_player_duration);
        mSeekBar = (SeekBar) findViewById(R.id.player_seekbar);
        mBtnPlayPause.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    public void setCallbackListener(Callback callback) {
        mCallback = callback;
    }

    public void setMediaPlayer(MeetVideoView player) {
        mPlayer = player;
    }

    /**
     * Called once the player plays: shows the controller and keeps the position up to date.
     */
    public void start() {
        mStarted = true;
        // Removing first keeps a single update chain when start() is called again; otherwise each
        // call would add another loop.
        mHandler.removeCallbacks(mUpdate);
        mHandler.post(mUpdate);
        show(SHOW_TIMEOUT);
    }

    /**
     * Called once the player stopped: the button then offers to play again.
     */
    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mUpdate);
        // Shows the button as not playing, since mUpdate no longer refreshes it.
        mBtnPlayPause.setSelected(false);
        show(SHOW_TIMEOUT);
    }

    private void show(int timeout) {
        mShowing = true;
        setAlpha(1f);
        // Drops the pending hide so the timeout counts from this call.
        mHandler.removeCallbacks(mHide);
        mHandler.postDelayed(mHide, timeout);
        if (mCallback != null) {
            mCallback.onShow(timeout);
        }
    }

    /**
     * A touch on the hidden controller only brings it back.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean wasShowing = mShowing;
            show(SHOW_TIMEOUT);
            // Consumes the first tap only while hidden, so it reveals the controller without
            // pressing the button or moving the seek bar; while shown, children get the event.
            return !wasShowing;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Takes every touch that reaches the controller itself so it doesn't pass to views beneath
        // it.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (mPlayer == null) {
            return;
        }
        // After stop() the player isn't touched here; the callback must start playback again.
        if (!mStarted) {
            if (mCallback != null) {
                mCallback.onReplay();
            }
        } else if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        // Refreshes at once instead of waiting up to UPDATE_INTERVAL for mUpdate.
        updateProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // updateProgress sets the progress too, with fromUser false, so this check keeps it from
        // seeking in a loop; an unknown duration (0 or less) disables seeking.
        if (fromUser && mPlayer != null && mPlayer.getDuration() > 0) {
            // The long product avoids int overflow: duration 3,600,000 ms at progress 500 of max
            // 1000 gives 1,800,000,000,000 before division, then 1,800,000 ms.
            mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / seekBar.getMax()));
            if (mCallback != null) {
                mCallback.onSeek();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the controller visible for as long as the user drags.
        mHandler.removeCallbacks(mHide);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The hide timeout restarts from the moment the drag ends.
        show(SHOW_TIMEOUT);
        if (mCallback != null) {
            mCallback.onStopTrackingTouch();
        }
    }

    private void updateProgress() {
        int duration = mPlayer.getDuration();
        int position = mPlayer.getCurrentPosition();
        mBtnPlayPause.setSelected(mPlayer.isPlaying());
        mTextCurrent.setText(TimeUtil.stringForTimeHour(position));
        mTextDuration.setText(duration > 0 ? TimeUtil.stringForTimeHour(duration) : "");
        mSeekBar.setEnabled(duration > 0);
        // The reverse of the seek formula: position 90,000 ms of 3,600,000 with max 1000 gives
        // progress 25.
        mSeekBar.setProgress(duration > 0 ? (int) ((long) position * mSeekBar.getMax() / duration) : 0);
    }

    private Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                updateProgress();
            }
            // Reposts even while mPlayer is null, so the loop runs until stop() or a new start()
            // removes it.
            mHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    private Runnable mHide = new Runnable() {
        @Override
        public void run() {
            mShowing = false;
            // Only transparency changes; the view keeps its space and its touch handling.
            setAlpha(0f);
        }
    };
}
