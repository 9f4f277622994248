/*
 * State is shared by the lifecycle methods, the recorder callbacks and one Handler on the main
 * thread. A worker thread fetches the push URL and posts it back, and the record button switches
 * between startRecording and stopRecording. Once a push succeeds, a WHAT_CHECK_STREAM message runs
 * a stream-status task every ten seconds, which shows or hides the error tip. mResumeLive carries
 * a paused live from onPause over to onResume. Each live-status change is sent to LiveControlAPI
 * asynchronously; only the stopped one waits for its reply, before finishing.
 */
package com.zalnera.liveplatform.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.live.LiveControlAPI;
import com.zalnera.liveplatform.core.api.live.MediaAPI;
import com.zalnera.liveplatform.core.api.live.model.LiveStatusEnum;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.core.api.live.model.PushYun;
import com.zalnera.liveplatform.core.api.live.model.RecordTypeEnum;
import com.zalnera.liveplatform.core.api.live.model.StreamStatus;
import com.zalnera.liveplatform.core.record.MediaRecorderListener;
import com.zalnera.liveplatform.core.record.MediaRecorderView2;
import com.zalnera.liveplatform.core.record.Quality;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskSucceedEvent;
import com.zalnera.liveplatform.task.program.GetRealTimeStreamStatusTask;

import java.io.File;

/**
 * Camera screen. With "live_type" LIVE and the "program" to broadcast, it fetches the program's push
 * URL and, on btn_live_record, pushes to it: the program goes living once data flows, pause while
 * the screen is left, and stopped when the broadcaster stops. With RECORD it records to a file under
 * the app's directory and hands the file on to CreateLocalProgramActivity for upload.
 */
public class LiveRecordActivity extends BaseActivity implements View.OnClickListener, MediaRecorderListener,
        Handler.Callback {
    private static final String TAG = LiveRecordActivity.class.getSimpleName();

    /**
     * Request code for the upload screen. RESULT_UPLOAD_BACK is the result code onActivityResult
     * treats as the broadcaster coming back without uploading.
     */
    private static final int REQUEST_UPLOAD = 8005;
    private static final int RESULT_UPLOAD_BACK = 9005;

    /**
     * Message codes for mHandler: the push URL arrived, the push URL failed, and time for a stream
     * check.
     */
    private static final int WHAT_PUSH_URL = 1001;
    private static final int WHAT_PUSH_URL_FAIL = 1002;
    private static final int WHAT_CHECK_STREAM = 1003;
    /**
     * The stream is checked every 10 000 ms.
     */
    private static final int CHECK_STREAM_DELAY = 10000;

    private RecordTypeEnum mLiveType;
    private ProgramYun mProgram;
    private UserManager mUserManager;

    private MediaRecorderView2 mRecorderView;
    private View mBtnRecord;
    private TextView mTextTips;

    /**
     * Set only when a WHAT_PUSH_URL message arrives. Until then the record button stays disabled
     * in live mode.
     */
    private String mPushUrl;
    /**
     * Path of the latest local recording; each startRecording in record mode replaces it.
     */
    private String mFilePath;
    /** Set when leaving the screen paused a live, which then goes on when the screen is back. */
    private boolean mResumeLive;
    /**
     * The Handler is built on the main thread with this activity as its callback, so handleMessage
     * always runs on the UI thread.
     */
    private Handler mHandler = new Handler(this);

    private Task.TaskListener mStreamStatusListener = new Task.BaseTaskListener() {
        @Override
        public void onTaskSucceed(Task sender, TaskSucceedEvent event) {
            // Only an ERROR status shows the centre tip; any other status hides it.
            StreamStatus status = (StreamStatus) event.getContext().get(GetRealTimeStreamStatusTask.KEY_RESULT);
            mTextTips.setVisibility(status == StreamStatus.ERROR ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If "live_type" is missing, mLiveType is null and isLive is false, so the screen works as
        // a recorder.
        mLiveType = (RecordTypeEnum) getIntent().getSerializableExtra("live_type");
        mProgram = (ProgramYun) getIntent().getSerializableExtra("program");
        mUserManager = UserManager.getInstance(this);

        setContentView(R.layout.activity_live_record);
        mRecorderView = (MediaRecorderView2) findViewById(R.id.media_recorder_view);
        mRecorderView.setQuality(Quality.NORMAL);
        mRecorderView.setMediaRecorderListener(this);
        mBtnRecord = findViewById(R.id.btn_live_record);
        mBtnRecord.setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_flash_light).setOnClickListener(this);
        findViewById(R.id.image_back_record).setOnClickListener(this);
        mTextTips = (TextView) findViewById(R.id.text_live_tips_center);
        TextView textType = (TextView) findViewById(R.id.text_record_type);

        if (isLive()) {
            textType.setText(R.string.text_type_live);
            ((TextView) findViewById(R.id.text_living_title)).setText(mProgram.getChannelName());
            // In live mode the button stays disabled until the push URL arrives, so a push cannot
            // start without an output.
            mBtnRecord.setEnabled(false);
            getPushUrl();
        } else {
            textType.setText(R.string.text_type_record);
        }
    }

    private boolean isLive() {
        // Calling equals on the constant keeps a null mLiveType safe.
        return RecordTypeEnum.LIVE.equals(mLiveType);
    }

    private void getPushUrl() {
        // The push URL is fetched off the UI thread. The result comes back only as Handler
        // messages, because views may be touched only on the main thread.
        new Thread() {
            @Override
            public void run() {
                PushYun push = null;
                try {
                    push = MediaAPI.getInstance().getPushYun(mUserManager.getUserid(), mProgram.getChannelWebId(),
                            mUserManager.getKey());
                } catch (Exception e) {
                    Log.w(TAG, e.toString());
                }
                // An exception, a null push or a null URL all lead to WHAT_PUSH_URL_FAIL, and the
                // screen then closes.
                if (push != null && push.getUrl() != null) {
                    mHandler.obtainMessage(WHAT_PUSH_URL, push.getUrl()).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(WHAT_PUSH_URL_FAIL);
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview starts again on every resume because onPause stops it.
        mRecorderView.startPreview();
        mRecorderView.onResume();
        // Only a live that onPause interrupted starts again by itself; a local recording that
        // onPause stopped is not restarted.
        if (mResumeLive) {
            mResumeLive = false;
            startRecording();
        }
    }

    @Override
    protected void onPause() {
        // Recording is stopped before the recorder is paused and its preview stopped.
        if (mRecorderView.isRecording()) {
            mRecorderView.stopRecording();
            mBtnRecord.setSelected(false);
            if (isLive()) {
                mResumeLive = true;
                // The PAUSE status has no listener, so its reply is ignored.
                updateLiveStatus(LiveStatusEnum.PAUSE, null);
            }
        }
        mRecorderView.onPause();
        mRecorderView.stopPreview();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing all pending messages stops the periodic stream checks and any queued push-URL
        // message once the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startRecording() {
        if (isLive()) {
            // In live mode the recorder's output is the push URL, so the stream goes to the
            // server.
            mRecorderView.setOutputPath(mPushUrl);
        } else {
            // Each recording gets a new name from the current time, in the form
            // record_<millis>.mp4, under the app's external files directory.
            mFilePath = new File(getExternalFilesDir(null), "record_" + System.currentTimeMillis() + ".mp4").getPath();
            mRecorderView.setOutputPath(mFilePath);
            // In record mode mProgram is replaced by a new program for the signed-in user, with
            // its start time set to now. Later status and upload steps use this one.
            mProgram = new ProgramYun(mUserManager.getUsername(), 1);
            mProgram.setLiveStartTime(System.currentTimeMillis());
        }
        mRecorderView.startRecording();
        // The button shows as recording only if the recorder reports that it really started.
        mBtnRecord.setSelected(mRecorderView.isRecording());
    }

    /**
     * A live ends stopped and leaves the screen; a recording goes on to its upload screen.
     */
    private void stopRecording() {
        mRecorderView.stopRecording();
        mBtnRecord.setSelected(false);
        // Stopping also ends the ten-second chain of stream checks.
        mHandler.removeMessages(WHAT_CHECK_STREAM);
        if (isLive()) {
            // The screen finishes only once the STOPPED update answers, whether that update
            // succeeded or not.
            updateLiveStatus(LiveStatusEnum.STOPPED, new LiveControlAPI.UpdateLiveStatusListener() {
                @Override
                public void onUpdateLiveStatus(boolean result) {
                    finish();
                }
            });
        } else {
            toUpload(mProgram, mFilePath);
        }
    }

    private void toUpload(ProgramYun program, String filePath) {
        Intent intent = new Intent(this, CreateLocalProgramActivity.class);
        intent.putExtra("program", program);
        intent.putExtra("file_path", filePath);
        // Started for a result, so that coming back from the upload screen can offer to record
        // again.
        startActivityForResult(intent, REQUEST_UPLOAD);
    }

    private void updateLiveStatus(LiveStatusEnum status, LiveControlAPI.UpdateLiveStatusListener listener) {
        // The status goes out for mProgram: the program given in the intent in live mode, or the
        // local program made by startRecording.
        LiveControlAPI.getInstance().updateLiveStatusYunAsync(mUserManager.getUserid(), mUserManager.getKey(),
                mProgram, status, listener);
    }

    private void checkStreamStatus() {
        GetRealTimeStreamStatusTask task = new GetRealTimeStreamStatusTask();
        task.addTaskListener(mStreamStatusListener);
        TaskContext context = new TaskContext();
        context.set("channel_web_id", mProgram.getChannelWebId());
        context.set("key", mUserManager.getKey());
        context.set("userid", mUserManager.getUserid());
        // The next check is queued whatever this task returns. For example, a push that started at
        // 0 s is checked at 10 s, 20 s and so on, until the messages are removed.
        task.execute(context);
        mHandler.sendEmptyMessageDelayed(WHAT_CHECK_STREAM, CHECK_STREAM_DELAY);
    }

    /**
     * Coming back from the upload screen the broadcaster either records again, dropping that file,
     * or goes back to upload it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code is ignored.
        if (requestCode == REQUEST_UPLOAD && resultCode == RESULT_UPLOAD_BACK) {
            new AlertDialog.Builder(this).setMessage(R.string.alert_message_rerecord_local)
                    .setPositiveButton(R.string.alert_positive_rerecord_local, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deleting the file keeps the screen open for a new recording; the
                            // delete's result is not checked.
                            new File(data.getStringExtra("file_path")).delete();
                        }
                    })
                    .setNegativeButton(R.string.alert_negative_rerecord_local, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This goes back to the upload screen with the program and file that
                            // screen returned.
                            toUpload((ProgramYun) data.getSerializableExtra("program"), data.getStringExtra("file_path"));
                        }
                    }).show();
        }
    }

    @Override
    public void onSuccess() {
        Log.w(TAG, "push started");
        if (isLive()) {
            // LIVING is reported only once data is flowing, not when the button is pressed.
            updateLiveStatus(LiveStatusEnum.LIVING, null);
            // Any queued check is removed first, so a push that starts again after an error does
            // not begin a second check chain.
            mHandler.removeMessages(WHAT_CHECK_STREAM);
            mHandler.sendEmptyMessageDelayed(WHAT_CHECK_STREAM, CHECK_STREAM_DELAY);
        }
    }

    /**
     * The recorder has stopped already; a live is paused and can be started again.
     */
    @Override
    public void onError() {
        Log.w(TAG, "push failed");
        mBtnRecord.setSelected(false);
        // The checks stop until a later onSuccess starts them again.
        mHandler.removeMessages(WHAT_CHECK_STREAM);
        Toast.makeText(this, R.string.toast_live_reconnect_fail, Toast.LENGTH_SHORT).show();
        if (isLive()) {
            // Only a live reports PAUSE; a local recording just ends.
            updateLiveStatus(LiveStatusEnum.PAUSE, null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_PUSH_URL:
                mPushUrl = (String) msg.obj;
                // The button is enabled only now, once mPushUrl is set.
                mBtnRecord.setEnabled(true);
                break;
            case WHAT_PUSH_URL_FAIL:
                Toast.makeText(this, R.string.toast_live_init_fail, Toast.LENGTH_SHORT).show();
                // Without a push URL a live cannot start, so the screen closes after the toast.
                finish();
                break;
            case WHAT_CHECK_STREAM:
                checkStreamStatus();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back while recording goes through stopRecording: a live then finishes after its status
        // update, and a recording moves on to upload.
        if (mRecorderView.isRecording()) {
            stopRecording();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_live_record:
                if (mRecorderView.isRecording()) {
                    stopRecording();
                } else {
                    startRecording();
                }
                break;
            case R.id.btn_camera:
                // The camera switches only when the device has more than one.
                if (mRecorderView.getCameraNumber() > 1) {
                    mRecorderView.changeCamera();
                }
                break;
            case R.id.btn_flash_light:
                // The flash toggles only on cameras that support it.
                if (mRecorderView.isSupportFlashlight()) {
                    mRecorderView.setFlashMode(!mRecorderView.isFlashOn());
                }
                break;
            case R.id.image_back_record:
                // The on-screen back image follows the same rule as the system back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
