/*
 * Decides what to show in onStart from the program's state. A prelive program starts a countdown
 * that ticks every second. A broken program shows the signal-break text. Any other program runs
 * GetMediaTask and, on its result, picks a URL and hands it to MeetVideoView. The video listeners
 * switch the loading layout on and off during buffering, and turn errors into a network, signal or
 * play message. onStop cancels the countdown and stops playback, so each return to the screen
 * fetches the media again. LivePlayerController is given the same video view and starts and stops
 * together with it.
 */
package com.zalnera.liveplatform.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.pplive.media.player.MeetVideoView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.core.api.live.model.Watch;
import com.zalnera.liveplatform.core.api.live.model.WatchList;
import com.zalnera.liveplatform.core.network.NetworkManager;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskFailedEvent;
import com.zalnera.liveplatform.task.TaskSucceedEvent;
import com.zalnera.liveplatform.task.program.GetMediaTask;
import com.zalnera.liveplatform.ui.player.LivePlayerController;
import com.zalnera.liveplatform.util.PPBoxUtil;
import com.zalnera.liveplatform.util.StringUtil;
import com.zalnera.liveplatform.util.TimeUtil;

/**
 * Plays the "program" it is started with: a living one by the protocol its watch list recommends, a
 * stopped one by its VOD URL. A program not yet started shows the time left until its start, a
 * broken one the signal-break message.
 */
public class LivePlayerActivity extends BaseActivity implements LivePlayerController.Callback, View.OnClickListener {
    private static final String TAG = LivePlayerActivity.class.getSimpleName();

    /**
     * The countdown refresh period, in milliseconds.
     */
    private static final int TIMER_DELAY = 1000;

    private ProgramYun mProgram;

    private MeetVideoView mVideoView;
    private LivePlayerController mController;
    private View mLayoutLoading;
    private TextView mTextLoading, mTextBreak, mTextCountdown;

    private Handler mHandler = new Handler();

    /**
     * GetMediaTask's result is a String when it already resolved a purely VOD URL; otherwise it is
     * a WatchList.
     */
    private Task.TaskListener mGetMediaListener = new Task.BaseTaskListener() {
        @Override
        public void onTaskSucceed(Task sender, TaskSucceedEvent event) {
            String url = null;
            Object result = event.getContext().get(GetMediaTask.KEY_RESULT);
            if (result instanceof String) {
                url = (String) result;
            } else {
                WatchList watchList = (WatchList) result;
                // When RTMP is the recommended protocol, it wins whether or not the program is
                // living. Otherwise an M3U8 URL is used: the live one for a living program, the
                // VOD one for any other.
                if (watchList.getRecommendedProtocol() == Watch.Protocol.RTMP) {
                    url = watchList.getRtmpPlayURL();
                } else if (mProgram.isLiving()) {
                    url = watchList.getLive2LiveM3U8PlayURL(mProgram.getId());
                } else {
                    url = watchList.getLive2VODM3U8PlayURL(mProgram.getId());
                }
            }
            Log.w(TAG, "url: " + url);
            // A null or empty URL shows the player-error text instead of starting playback.
            if (StringUtil.isNullOrEmpty(url)) {
                showBreakInfo(R.string.toast_player_error);
            } else {
                play(url);
            }
        }

        @Override
        public void onTaskFailed(Task sender, TaskFailedEvent event) {
            Log.w(TAG, "GetMediaTask failed: " + event.getMessage());
            showBreakInfo(R.string.toast_player_error);
        }
    };

    /**
     * The countdown reposts itself every TIMER_DELAY ms while the start time is still ahead. For
     * example, a start 90 s away shows the time left and schedules the next tick, and after about
     * 90 ticks delta reaches 0 or less. At that point, or at once for an init or preview program,
     * it shows the start-soon text and stops reposting.
     */
    private Runnable mCountdown = new Runnable() {
        @Override
        public void run() {
            long delta = mProgram.getLiveStartTime() - System.currentTimeMillis();
            if (mProgram.isInitOrPreview() || delta <= 0) {
                mTextCountdown.setText(R.string.player_prelive_start_soon);
            } else {
                mTextCountdown.setText(getString(R.string.player_prelive) + "\n" + TimeUtil.stringForTimeHour(delta));
                mHandler.postDelayed(this, TIMER_DELAY);
            }
        }
    };

    private MeetVideoView.OnPreparedListener mPreparedListener = new MeetVideoView.OnPreparedListener() {
        @Override
        public void onPrepared() {
            // Playback and the controller start only here, once the stream is prepared, and the
            // loading layout is hidden at the same moment.
            mLayoutLoading.setVisibility(View.GONE);
            mVideoView.start();
            mController.start();
        }
    };

    private MeetVideoView.OnInfoListener mInfoListener = new MeetVideoView.OnInfoListener() {
        @Override
        public boolean onInfo(int what, int extra) {
            // Only the buffering start and end codes are handled; every other info code returns
            // false.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mLayoutLoading.setVisibility(View.VISIBLE);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mLayoutLoading.setVisibility(View.GONE);
            } else {
                return false;
            }
            return true;
        }
    };

    private MeetVideoView.OnCompletionListener mCompletionListener = new MeetVideoView.OnCompletionListener() {
        @Override
        public void onCompletion() {
            // When a stream ends, it is torn down the same way as on onStop.
            stopPlayback();
        }
    };

    private MeetVideoView.OnErrorListener mErrorListener = new MeetVideoView.OnErrorListener() {
        @Override
        public boolean onError(int what, int extra) {
            stopPlayback();
            // The message is chosen in this order: no network gives the network-break text; a
            // network with a living program gives the signal-break text; anything else gives the
            // play-error text.
            boolean network = NetworkManager.isNetworkAvailable(LivePlayerActivity.this);
            showBreakInfo(!network ? R.string.player_network_break
                    : mProgram.isLiving() ? R.string.player_signal_break : R.string.player_play_error);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "program" extra must be a ProgramYun. Every later step dereferences mProgram without
        // a null check.
        mProgram = (ProgramYun) getIntent().getSerializableExtra("program");

        setContentView(R.layout.activity_live_player);
        mVideoView = (MeetVideoView) findViewById(R.id.live_player_videoview);
        mController = (LivePlayerController) findViewById(R.id.live_player_controller);
        mController.setCallbackListener(this);
        mLayoutLoading = findViewById(R.id.view_player_loading);
        mTextLoading = (TextView) findViewById(R.id.text_player_loading);
        mTextBreak = (TextView) findViewById(R.id.text_player_break);
        mTextCountdown = (TextView) findViewById(R.id.text_player_countdown);
        ((TextView) findViewById(R.id.text_player_title)).setText(mProgram.getChannelName());
        findViewById(R.id.btn_player_back).setOnClickListener(this);
        // The loading text is chosen by whether the program is VOD, and it stays for the life of
        // the screen.
        mTextLoading.setText(mProgram.isVOD() ? R.string.player_loading_text_vod : R.string.player_loading_text_live);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This clears any break text left from an earlier visit before the state is checked again.
        mTextBreak.setVisibility(View.GONE);
        // Prelive is checked before broken, so a prelive program always gets the countdown.
        if (mProgram.isPrelive()) {
            mLayoutLoading.setVisibility(View.GONE);
            mTextCountdown.setVisibility(View.VISIBLE);
            mHandler.post(mCountdown);
        } else if (mProgram.isBroken()) {
            showBreakInfo(R.string.player_signal_break);
        } else {
            startGetMedia();
        }
    }

    @Override
    protected void onStop() {
        // The pending countdown tick is removed so it does not keep running while the screen is
        // stopped.
        mHandler.removeCallbacks(mCountdown);
        stopPlayback();
        super.onStop();
    }

    private void startGetMedia() {
        // The loading layout stays visible until onPrepared or showBreakInfo hides it.
        mLayoutLoading.setVisibility(View.VISIBLE);
        GetMediaTask task = new GetMediaTask();
        task.addTaskListener(mGetMediaListener);
        TaskContext context = new TaskContext();
        // These keys are the ones GetMediaTask reads. The username comes from the program, not
        // from the signed-in user.
        context.set("channel_web_id", mProgram.getChannelWebId());
        context.set("vod_purely", mProgram.isVODPurely());
        context.set("pid", mProgram.getId());
        context.set("userid", UserManager.getInstance(this).getUserid());
        context.set("username", mProgram.getUserName());
        task.execute(context);
    }

    private void play(String url) {
        // play only sets up the view, its listeners and the controller; the video actually starts
        // in mPreparedListener.
        mVideoView.setDecodeMode(MeetVideoView.DecodeMode.SW);
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.setOnPreparedListener(mPreparedListener);
        mVideoView.setOnCompletionListener(mCompletionListener);
        mVideoView.setOnInfoListener(mInfoListener);
        mVideoView.setOnErrorListener(mErrorListener);
        mController.setMediaPlayer(mVideoView);
    }

    private void stopPlayback() {
        mVideoView.stopPlayback();
        mController.stop();
        // PPBoxUtil.closeM3U8 is skipped only for purely VOD programs.
        if (!mProgram.isVODPurely()) {
            PPBoxUtil.closeM3U8();
        }
    }

    private void showBreakInfo(int resId) {
        // The loading layout and the break text are never visible together.
        mLayoutLoading.setVisibility(View.GONE);
        mTextBreak.setVisibility(View.VISIBLE);
        mTextBreak.setText(resId);
    }

    /**
     * The controller's seek, show and touch-release events need no action on this screen.
     */
    @Override
    public void onSeek() {
    }

    @Override
    public void onReplay() {
        // Unlike onStart, replay does not check for prelive or broken; it hides the break text and
        // fetches the media again.
        mTextBreak.setVisibility(View.GONE);
        startGetMedia();
    }

    @Override
    public void onShow(int timeout) {
    }

    @Override
    public void onStopTrackingTouch() {
    }

    @Override
    public void onClick(View v) {
        // Finishing leads to onStop, which stops the playback.
        if (v.getId() == R.id.btn_player_back) {
            finish();
        }
    }
}
