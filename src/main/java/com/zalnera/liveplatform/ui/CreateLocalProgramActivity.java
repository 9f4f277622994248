/*
 * Previews a program and edits its details, then either uploads a local video file or saves
 * changes to an existing program. onCreate reads the program and an optional file path from the
 * intent. A present file path switches the screen into upload mode (from == 1); otherwise it runs
 * in edit mode (from == 0). On its first onStart it plays the local file, resolves a play URL
 * through GetMediaTask, or runs a pre-live countdown instead. GetCategoryListTask fills the
 * category picker, and the upload or modify button ends either by passing the program to
 * UploadListActivity or by running UpdateProgramTask, whose success closes the screen after a
 * one-second delay through the Handler.
 */
package com.zalnera.liveplatform.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pplive.media.player.MeetVideoView;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalnera.android.view.TopBarView;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.live.model.CategoryYun;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.core.api.live.model.Watch;
import com.zalnera.liveplatform.core.api.live.model.WatchList;
import com.zalnera.liveplatform.core.network.NetworkManager;
import com.zalnera.liveplatform.core.upload.UploadSettingManager;
import com.zalnera.liveplatform.dialog.DialogManager;
import com.zalnera.liveplatform.dialog.RefreshDialog;
import com.zalnera.liveplatform.dialog.category.CategorySelectDialog;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskFailedEvent;
import com.zalnera.liveplatform.task.TaskSucceedEvent;
import com.zalnera.liveplatform.task.TaskTimeoutEvent;
import com.zalnera.liveplatform.task.category.GetCategoryListTask;
import com.zalnera.liveplatform.task.program.GetMediaTask;
import com.zalnera.liveplatform.task.program.UpdateProgramTask;
import com.zalnera.liveplatform.ui.player.LivePlayerController;
import com.zalnera.liveplatform.util.ActivityManager;
import com.zalnera.liveplatform.util.DisplayUtil;
import com.zalnera.liveplatform.util.PPBoxUtil;
import com.zalnera.liveplatform.util.StringUtil;
import com.zalnera.liveplatform.util.TimeUtil;

import java.util.List;

public class CreateLocalProgramActivity extends BaseActivity implements Handler.Callback, LivePlayerController.Callback, View.OnClickListener {
    private static final String TAG = CreateLocalProgramActivity.class.getSimpleName();

    /**
     * Height-to-width ratio of the preview area. onCreate sets the preview height to the screen
     * width times this, e.g. a 1080 px wide screen gives 607 px, because the int cast truncates
     * 607.5.
     */
    private static final float SCALE = 9f / 16f;

    /**
     * Character limits kept by the title and intro text watchers; longer input is cut back to this
     * length.
     */
    static final int TITLE_MAX_LENGTH = 20;
    static final int INTRO_MAX_LENGTH = 100;

    /**
     * Delay in ms, used both for each countdown tick and for the pause before closing after a
     * successful update.
     */
    private static final int TIMER_DELAY = 1000;
    
    /**
     * Message code posted to mHandler after UpdateProgramTask succeeds; handleMessage then sets
     * the result and finishes.
     */
    private static final int WHAT_UPDATE_SUCCESS = 1001;

    /**
     * 0: 编辑已有节目 1: 上传本地文件
     */
    private int from = 0;

    /**
     * Program from the intent extra "program". In upload mode getData fills its title, intro and
     * category from the form before handing it on; in edit mode it is the baseline that onModify
     * compares the form against.
     */
    private ProgramYun mProgram;

    /**
     * 控件
     */
    private TopBarView mTopBarView;
    private MeetVideoView mVideoView;
    private LivePlayerController mController;
    private LinearLayout mLayoutLoading;
    private TextView mTextLoading, mTextBreak, mTextCountdown;
    private ToggleButton mBtnSwitchDelete;
    private EditText mEditTitle;
    private EditText mEditIntro;
    private Button mBtnUpload, mBtnModify;
    private View mLayoutDelete, mLayoutCategory;
    private TextView mTextCategory;
    /**
     * Category picker; it is given mTextCategory to show the selection and reports the chosen id
     * only when dismissed.
     */
    private CategorySelectDialog mCategoryDialog;

    /**
     * 参数
     */
    private int mHeight;
    /**
     * Set at the end of the first onStart, so the loading text, form prefill and playback setup
     * run once per instance and not on every return to the foreground.
     */
    private boolean mInit;
    /**
     * Local file to play and upload; set only when the intent carries "file_path", which also sets
     * from to 1.
     */
    private String mFilePath;
    /**
     * Play URL resolved by GetMediaTask; cleared before each request and reused by onStart and
     * onReplay only for VOD programs.
     */
    private String mUrl;
    /**
     * Selected category id; stays 0 until the category list or the dialog sets it, and only values
     * above 0 are written into a program.
     */
    private int mCategoryId;
    /**
     * Live start time in ms that the countdown measures against; stopTimer resets it to -1.
     */
    private long mStartTime;

    private InputMethodManager mInputManager;
    private RefreshDialog mRefreshDialog;
    private UserManager mUserManager;
    private GetCategoryListTask mGetCategoryTask;
    private UpdateProgramTask mUpdateProgramTask;
    /**
     * Handler bound to the main looper with this activity as its callback, so both
     * WHAT_UPDATE_SUCCESS and the countdown Runnable run on the UI thread.
     */
    private Handler mHandler = new Handler(this);

    /**
     * On success it shows a toast and schedules the close; on failure it shows a retry toast.
     * onTaskFinished runs after either, hides the progress dialog and drops the task reference so
     * onModify can start another update.
     */
    private Task.TaskListener mUpdateProgramTaskListener = new Task.BaseTaskListener() {
        @Override
        public void onTaskSucceed(Task sender, TaskSucceedEvent event) {
            Toast.makeText(CreateLocalProgramActivity.this, "修改成功，直接返回列表页",
                    Toast.LENGTH_SHORT).show();
            // Closing is deferred by TIMER_DELAY so the success toast is visible before finish.
            mHandler.sendEmptyMessageDelayed(WHAT_UPDATE_SUCCESS, TIMER_DELAY);
        }

        @Override
        public void onTaskFailed(Task sender, TaskFailedEvent event) {
            Toast.makeText(CreateLocalProgramActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onTaskFinished(Task sender) {
            Log.w(TAG, "mUpdateProgramTaskListener onTaskFinished");
            mRefreshDialog.dismiss();
            // Clearing the reference re-enables onModify, which ignores clicks while a task is
            // held.
            mUpdateProgramTask = null;
        }
    };

    private Task.TaskListener mGetCategoryTaskListener = new Task.BaseTaskListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onTaskSucceed(Task sender, TaskSucceedEvent event) {
            // The task returns its list under "result". An empty or missing list leaves the label,
            // mCategoryId and the dialog untouched.
            List<CategoryYun> categories = (List<CategoryYun>) event.getContext().get("result");
            if (categories == null || categories.size() == 0) {
                Log.w(TAG, "get categorylist is null or empty!");
            } else {

                CategoryYun defCate = null;
                // In edit mode the program's current category is preferred when it appears in the
                // list.
                if (from == 0 && mProgram != null) {
                    for (CategoryYun c : categories) {
                        if (c.getId().equals(mProgram.getCategoryId())) {
                            defCate = c;
                            break;
                        }
                    }
                }
                // Fallback order: the last category if its name contains "默认", else the first
                // category whose name contains it, else the first in the list. Example: names [A,
                // 默认分类, B] start at B, and the loop finds 默认分类. Names [A, B] start at B, the loop
                // finds nothing and B lacks the word, so A is chosen.
                if (defCate == null) {
                    defCate = categories.get(categories.size() - 1);
                    if (defCate != null) {
                        if (defCate.getCategoryName() != null
                                && !defCate.getCategoryName().contains("默认")) {
                            for (CategoryYun c : categories) {
                                if (c.getCategoryName().contains("默认")) {
                                    defCate = c;
                                    break;
                                }
                            }
                            if (!defCate.getCategoryName().contains("默认")) {
                                defCate = categories.get(0);
                            }
                        }
                    }
                }

                // The label, mCategoryId and the dialog's initial selection all come from the same
                // choice, so they agree until the user picks another.
                mTextCategory.setText(defCate.getCategoryName());
                mCategoryId = defCate.getId();
                mCategoryDialog.initData(categories, mCategoryId);
            }
        }
    };

    /**
     * Saves the delete-local-file choice as soon as the switch toggles; it is attached only in
     * upload mode.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                UploadSettingManager.setDeleteLocalOpen(CreateLocalProgramActivity.this);
            } else {
                UploadSettingManager.setDeleteLocalClose(CreateLocalProgramActivity.this);
            }
        }
    };

    private TextWatcher mTitleTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Truncates the text to TITLE_MAX_LENGTH and puts the cursor at the end. setText fires
        // this watcher again, but the text is then within the limit, so the second pass changes
        // nothing.
        @Override
        public void afterTextChanged(Editable s) {
            String titleText = mEditTitle.getText().toString();
            if (!StringUtil.isNullOrEmpty(titleText)) {
                if (titleText.length() > TITLE_MAX_LENGTH) {
                    mEditTitle.setText(titleText.subSequence(0, TITLE_MAX_LENGTH));
                    mEditTitle.setSelection(TITLE_MAX_LENGTH);
                    Toast.makeText(CreateLocalProgramActivity.this,
                            R.string.toast_record_title_over_length, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private TextWatcher mIntroTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Same truncation as the title watcher, using INTRO_MAX_LENGTH and its own toast.
        @Override
        public void afterTextChanged(Editable s) {
            String introText = mEditIntro.getText().toString();
            if (!StringUtil.isNullOrEmpty(introText)) {
                if (introText.length() > INTRO_MAX_LENGTH) {
                    mEditIntro.setText(introText.subSequence(0, INTRO_MAX_LENGTH));
                    mEditIntro.setSelection(INTRO_MAX_LENGTH);
                    Toast.makeText(CreateLocalProgramActivity.this,
                            R.string.toast_record_intro_over_length, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Shared by both fields. An empty field that loses focus shows its hint centered; a focused or
     * non-empty field clears the hint and aligns left.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText tv = (EditText) v;
            if (!hasFocus && StringUtil.isNullOrEmpty(tv.getText().toString())) {
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                if (v.getId() == R.id.edit_title) {
                    tv.setHint(R.string.hint_create_local_program_title);
                } else if (v.getId() == R.id.edit_intro) {
                    tv.setHint(R.string.hint_create_local_program_intro);
                }
            } else {
                tv.setHint("");
                tv.setGravity(Gravity.LEFT);
            }
        }
    };

    /**
     * Timeout, failure and success all end in finishGetMedia, which chooses between the countdown,
     * playback and an error message.
     */
    private Task.TaskListener onGetMediaListener = new Task.BaseTaskListener() {
        @Override
        public void onTaskTimeout(Task sender, TaskTimeoutEvent event) {
            Log.w(TAG, "MediaTask onTimeout");
            finishGetMedia();
        }

        @Override
        public void onTaskSucceed(Task sender, TaskSucceedEvent event) {
            Log.w(TAG, "MediaTask onTaskFinished");
            mUrl = null;
            // The task returns the "vod_purely" flag set in startGetMedia. That flag decides
            // whether "play_media_result" is a plain URL string or a WatchList.
            boolean isVodPurely = (Boolean) event.getContext().get("vod_purely");

            if (isVodPurely) {
                mUrl = (String) event.getContext().get("play_media_result");
            } else {
                WatchList watchList = (WatchList) event.getContext().get("play_media_result");
                // The recommended protocol picks the URL. RTMP uses the RTMP URL; LIVE2 uses the
                // live or VOD M3U8 URL, depending on the program state. Any other protocol or
                // state leaves mUrl null, which finishGetMedia shows as an error unless the
                // program is pre-live.
                Watch.Protocol protocol = watchList.getRecommendedProtocol();
                if (protocol == Watch.Protocol.RTMP) {
                    mUrl = watchList.getRtmpPlayURL();
                } else if (protocol == Watch.Protocol.LIVE2) {
                    if (mProgram.isLiving()) {
                        mUrl = watchList.getLive2LiveM3U8PlayURL(mProgram.getId());
                    } else if (mProgram.isVOD()) {
                        mUrl = watchList.getLive2VODM3U8PlayURL(mProgram.getId());
                    }
                }
            }

            Log.w(TAG, "mUrl:" + mUrl);

            finishGetMedia();
        }

        @Override
        public void onTaskFailed(Task sender, TaskFailedEvent event) {
            Log.w(TAG, "MediaTask onTaskFailed: " + event.getMessage());
            finishGetMedia();
        }
    };

    /**
     * Countdown tick for a pre-live program. It hides the loading view, then shows start-soon text
     * if the program is in init/preview or the start time has passed. With more than 15 minutes
     * left it shows not-started text and reschedules every 20 s; otherwise it shows the remaining
     * time every second. Example: 10 minutes left (600000 ms) is under the 900000 ms threshold, so
     * the per-second text is shown.
     */
    private Runnable mCountdown = new Runnable() {
        @Override
        public void run() {
            Log.w(TAG, "Timer update");
            long delta = mStartTime - System.currentTimeMillis();
            mLayoutLoading.setVisibility(View.GONE);
            if (mProgram.isInitOrPreview()) {
                mTextCountdown.setText(getString(R.string.player_prelive_start_soon));
            } else if (delta > 15 * 60 * 1000) {
                mTextCountdown.setText(getString(R.string.player_prelive_not_start));
                mHandler.postDelayed(this, 20000);
            } else if (delta > 0) {
                mTextCountdown.setText("距离开播还有\n" + TimeUtil.stringForTimeHour(delta));
                mHandler.postDelayed(this, TIMER_DELAY);
            } else {
                mTextCountdown.setText(getString(R.string.player_prelive_start_soon));
            }
        }
    };

    /**
     * Playback starts only once the source is prepared. The break and loading overlays are hidden
     * first, then the view and its controller start together.
     */
    private MeetVideoView.OnPreparedListener mPreparedListener = new MeetVideoView.OnPreparedListener() {
        @Override
        public void onPrepared() {
            Log.w(TAG, "MeetVideoView: onPrepared");
            hideBreakInfo();
            hideLoadingView();
            mVideoView.start();
            mController.start();
        }
    };

    private MeetVideoView.OnInfoListener mInfoListener = new MeetVideoView.OnInfoListener() {
        @Override
        public boolean onInfo(int what, int extra) {
            // Buffering start and end toggle the loading overlay; any other code returns false,
            // reporting it as not handled here.
            boolean handle = true;

            Log.w(TAG, "[onInfo] what: " + what + "; extra: " + extra);

            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mLayoutLoading.setVisibility(View.VISIBLE);
                // Buffering while offline is shown as a network break.
                if (!NetworkManager.isNetworkAvailable(CreateLocalProgramActivity.this)) {
                    showBreakInfo(R.string.player_network_break);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mLayoutLoading.setVisibility(View.GONE);
            } else {
                handle = false;
            }

            return handle;
        }
    };

    private MeetVideoView.OnCompletionListener mCompletionListener = new MeetVideoView.OnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.w(TAG, "MeetVideoView: onCompletion");
            stopPlayback();
        }
    };

    /**
     * Stops the view and controller, then lets onPlayError pick the message; its return value says
     * whether the error was handled.
     */
    private MeetVideoView.OnErrorListener mErrorListener = new MeetVideoView.OnErrorListener() {
        @Override
        public boolean onError(int what, int extra) {
            Log.w(TAG, "MeetVideoView: onError");
            stopPlayback();
            return onPlayError();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "onCreate");

        // The intent must carry extras. "program" is read in both modes, and the presence of
        // "file_path" alone switches to upload mode.
        Intent intent = getIntent();
        mProgram = (ProgramYun) intent.getExtras().get("program");
        if (intent.getExtras().containsKey("file_path")) {
            mFilePath = intent.getExtras().getString("file_path");
            from = 1;
        }

        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setContentView(R.layout.activity_create_local_program);
        mTopBarView = (TopBarView) findViewById(R.id.top_bar);
        mTopBarView.setLeftBtnOnClickListener(this);

        mVideoView = (MeetVideoView) findViewById(R.id.preview_videoview);
        mController = (LivePlayerController) findViewById(R.id.preview_controller);
        mController.setCallbackListener(this);
        mLayoutLoading = (LinearLayout) findViewById(R.id.preview_player_loading_view);
        mTextLoading = (TextView) findViewById(R.id.preview_player_loading_text);
        mTextBreak = (TextView) findViewById(R.id.preview_text_player_break);
        mTextCountdown = (TextView) findViewById(R.id.preview_text_player_countdown);

        mEditTitle = (EditText) findViewById(R.id.edit_title);
        mEditIntro = (EditText) findViewById(R.id.edit_intro);
        mEditTitle.setOnFocusChangeListener(mFocusChangeListener);
        mEditIntro.setOnFocusChangeListener(mFocusChangeListener);
        mEditTitle.addTextChangedListener(mTitleTextWatcher);
        mEditIntro.addTextChangedListener(mIntroTextWatcher);
        mEditIntro.setMovementMethod(new ScrollingMovementMethod());

        // Upload mode shows the delete-local switch and the upload button; edit mode shows only
        // the modify button. So mBtnSwitchDelete and mBtnUpload stay null in edit mode, and
        // mBtnModify stays null in upload mode.
        if (from == 1) {
            mTopBarView.setTitle(R.string.text_preview_edit);

            mLayoutDelete = findViewById(R.id.layout_delete_local);
            mLayoutDelete.setVisibility(View.VISIBLE);
            mBtnSwitchDelete = (ToggleButton) findViewById(R.id.btn_switch_close);
            mBtnSwitchDelete.setOnCheckedChangeListener(mCheckedChangeListener);

            mBtnUpload = (Button) findViewById(R.id.button_upload);
            mBtnUpload.setOnClickListener(this);
            mBtnUpload.setVisibility(View.VISIBLE);
        } else {
            mTopBarView.setTitle(R.string.text_edit_program);

            mBtnModify = (Button) findViewById(R.id.button_modify);
            mBtnModify.setOnClickListener(this);
            mBtnModify.setVisibility(View.VISIBLE);
        }

        // The preview height follows a 16:9 ratio of the full screen width; the layout params are
        // changed in place before the first layout pass.
        mHeight = (int) (DisplayUtil.getWidthPx(this) * SCALE);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.preview_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout
                .getLayoutParams();
        params.height = mHeight;

        mLayoutCategory = findViewById(R.id.create_layout_category);
        mLayoutCategory.setOnClickListener(this);
        mTextCategory = (TextView) findViewById(R.id.create_text_category);
        mCategoryDialog = new CategorySelectDialog(this);
        mCategoryDialog.setTextView(mTextCategory);
        // The dialog reports its choice only on dismiss, so mCategoryId changes when the picker
        // closes.
        mCategoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mCategoryId = ((CategorySelectDialog) dialog).getSelectedCategoryId();
            }
        });

        mUserManager = UserManager.getInstance(this);
        mRefreshDialog = new RefreshDialog(this);

        // Categories are requested without counts; mGetCategoryTaskListener sets the default
        // selection when the list arrives.
        mGetCategoryTask = new GetCategoryListTask();
        mGetCategoryTask.addTaskListener(mGetCategoryTaskListener);
        TaskContext taskContext = new TaskContext();
        taskContext.set("userid", mUserManager.getUserid());
        taskContext.set("need_count", false);
        mGetCategoryTask.execute(taskContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs its setup once per instance. Edit mode prefills title and intro from the program, and
     * the loading overlay is shown. Playback then starts from the local file or from the media
     * lookup: a VOD program with a cached mUrl reuses it, while other programs always fetch a
     * fresh URL.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onStart() {
        Log.w(TAG, "onStart");
        super.onStart();
        if (!mInit) {
            if (from == 1) {
                mTextLoading.setText(R.string.player_loading_text_vod);
            } else if (from == 0 && mProgram != null) {
                if (mProgram.isVOD()) {
                    mTextLoading.setText(R.string.player_loading_text_vod);
                } else {
                    mTextLoading.setText(R.string.player_loading_text_live);
                }
                mEditTitle.setText(mProgram.getChannelName());
                mEditIntro.setText(mProgram.getChannelSummary());
            }
            mLayoutLoading.setVisibility(View.VISIBLE);

            if (from == 1) {
                // The switch shows the saved setting; setting it fires mCheckedChangeListener,
                // which writes the same value back.
                mBtnSwitchDelete.setChecked(UploadSettingManager.isDeleteLocal(this));
                if (!StringUtil.isNullOrEmpty(mFilePath)) {
                    setupPlayUrl(mFilePath);
                }
            } else if (mProgram != null) {
                if (StringUtil.isNullOrEmpty(mUrl)) {
                    startGetMedia();
                } else {
                    if (mProgram.isVOD()) {
                        setupPlayUrl(mUrl);
                    } else {
                        startGetMedia();
                    }
                }
            }
            mInit = true;
        }
    }

    /**
     * Leaving the foreground stops playback and any countdown. Because mInit stays true, onStart
     * does not set them up again; only onReplay restarts playback.
     */
    @Override
    protected void onStop() {
        Log.w(TAG, "onStop");
        stopPlayback();
        stopTimer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.w(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * On a touch-down outside both text fields, the keyboard is hidden and focus cleared, which
     * also makes the focus listener restore an empty field's hint. Every event is still dispatched
     * through the default path.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(ev)) {
                View focus = getCurrentFocus();
                if (focus != null) {
                    mInputManager.hideSoftInputFromWindow(focus.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    focus.clearFocus();
                }
            }
        } else if (MotionEvent.ACTION_MOVE == ev.getAction() && isIntroArea(ev)) {
            Log.w(TAG, "dispatch false");
        } else if (MotionEvent.ACTION_UP == ev.getAction()) {
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the raw touch point lies outside both the title and intro rectangles,
     * each built from the field's window location plus its width and height. Returns false before
     * the views exist.
     */
    private boolean isShouldHideInput(MotionEvent event) {
        boolean rst = false;
        if (mEditTitle != null) {
            int[] locationOfTitle = {
                    0, 0
            };
            int[] locationOfIntro = {
                    0, 0
            };
            mEditTitle.getLocationInWindow(locationOfTitle);
            mEditIntro.getLocationInWindow(locationOfIntro);

            int leftOfTitle = locationOfTitle[0];
            int leftOfIntro = locationOfIntro[0];
            int topOfTitle = locationOfTitle[1];
            int topOfIntro = locationOfIntro[1];
            int bottomOfTitle = topOfTitle + mEditTitle.getHeight();
            int bottomOfIntro = topOfIntro + mEditIntro.getHeight();
            int rightOfTitle = leftOfTitle + mEditTitle.getWidth();
            int rightOfIntro = leftOfIntro + mEditIntro.getWidth();

            if ((event.getRawX() >= leftOfTitle && event.getRawX() <= rightOfTitle
                    && event.getRawY() >= topOfTitle && event.getRawY() <= bottomOfTitle)
                    || (event.getRawX() >= leftOfIntro && event.getRawX() <= rightOfIntro
                            && event.getRawY() >= topOfIntro && event.getRawY() <= bottomOfIntro)) {
                rst = false;
            } else {
                rst = true;
            }
        }
        return rst;
    }

    /**
     * True when the raw touch point falls inside the intro field's rectangle, computed the same
     * way as in isShouldHideInput.
     */
    private boolean isIntroArea(MotionEvent event) {
        boolean rst = false;
        if (mEditIntro != null) {
            int[] locationOfIntro = {
                    0, 0
            };
            mEditIntro.getLocationInWindow(locationOfIntro);

            int leftOfIntro = locationOfIntro[0];
            int topOfIntro = locationOfIntro[1];
            int bottomOfIntro = topOfIntro + mEditIntro.getHeight();
            int rightOfIntro = leftOfIntro + mEditIntro.getWidth();

            if (event.getRawX() >= leftOfIntro && event.getRawX() <= rightOfIntro
                    && event.getRawY() >= topOfIntro && event.getRawY() <= bottomOfIntro) {
                rst = true;
            }
        }
        return rst;
    }

    /**
     * Gate before uploading. With no network, a dialog whose action opens Wi-Fi settings is shown.
     * On a non-Wi-Fi connection, a dialog asks before continuing to getData. On Wi-Fi it goes
     * straight to getData.
     */
    private void checkNetWork() {
        if (!NetworkManager.isNetworkAvailable(this)) {
            DialogManager.alertNoNetWork(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CreateLocalProgramActivity.this.startActivity(new Intent(
                            Settings.ACTION_WIFI_SETTINGS));
                }
            }, null).show();
        } else if (!NetworkManager.isWifiConnected(this)) {
            DialogManager.alertNotWifi(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getData();
                }
            }, null).show();
        } else {
            getData();
        }
    }

    /**
     * Empty fields fall back to defaults: the title is built from the user's nickname, and the
     * intro uses a fixed text. Only upload mode writes these into mProgram; edit mode goes to
     * onModify, which reads the fields again itself.
     */
    private void getData() {
        String titlePre = mEditTitle.getText().toString().trim();
        String introPre = mEditIntro.getText().toString().trim();

        String title;
        if (StringUtil.isNullOrEmpty(titlePre)) {
            title = this.getString(R.string.record_default_name, mUserManager.getNickname());
        } else {
            title = titlePre;
        }

        String intro;
        if (StringUtil.isNullOrEmpty(introPre)) {
            intro = this.getString(R.string.record_default_intro);
        } else {
            intro = introPre;
        }

        if (from == 1) {
            mProgram.setTitle(title);
            mProgram.setIntro(intro);
            // A category id of 0 means none was chosen, so the program keeps its own.
            if (mCategoryId > 0) {
                mProgram.setCategoryId(mCategoryId);
            }
            onUpload();
        } else {
            onModify();
        }
    }

    /**
     * Passes the filled program and file path to the upload list, removes the recording screen
     * from the tracked activities, and closes this one.
     */
    private void onUpload() {
        Intent intent = new Intent(this, UploadListActivity.class);
        intent.putExtra("program", mProgram);
        intent.putExtra("file_path", mFilePath);
        startActivity(intent);
        ActivityManager.getInstance().removeActivity(LiveRecordActivity.class.getSimpleName());
        finish();
    }

    /**
     * Builds a partial ProgramYun carrying the channel web id plus only the fields that differ
     * from mProgram; if nothing differs, it only asks the user to make a change. It does nothing
     * while an update task is still held. Example: changing just the category from 3 to 5 sends
     * only category id 5.
     */
    private void onModify() {
        if (mUpdateProgramTask == null) {
            boolean diff = false;
            ProgramYun pro = new ProgramYun();
            pro.setChannelWebId(mProgram.getChannelWebId());

            String title = mEditTitle.getText().toString().trim();
            String intro = mEditIntro.getText().toString().trim();
            if (title != null && !title.equals(mProgram.getChannelName())) {
                pro.setTitle(title);
                diff = true;
            }
            if (intro != null && !intro.equals(mProgram.getChannelSummary())) {
                pro.setIntro(intro);
                diff = true;
            }
            if (mCategoryId > 0 && mCategoryId != mProgram.getCategoryId().intValue()) {
                pro.setCategoryId(mCategoryId);
                diff = true;
            }

            if (!diff) {
                Toast.makeText(this, "请对节目详情进行修改！", Toast.LENGTH_SHORT).show();
            } else {
                // The progress dialog is not shown once the activity is finishing; onTaskFinished
                // dismisses it either way.
                if (!isFinishing()) {
                    mRefreshDialog.show();
                }
                mUpdateProgramTask = new UpdateProgramTask(this);
                mUpdateProgramTask.addTaskListener(mUpdateProgramTaskListener);
                TaskContext taskCon = new TaskContext();
                taskCon.set("program", pro);
                mUpdateProgramTask.execute(taskCon);
            }
        }
    }

    /**
     * Sets up the video view for a URL or local path with software decoding and all four
     * listeners, then binds the controller. Playback itself starts in mPreparedListener.
     */
    private void setupPlayUrl(String url) {
        Uri uri = Uri.parse(url);

        mVideoView.setDecodeMode(MeetVideoView.DecodeMode.SW);
        mVideoView.setVideoURI(uri);
        mVideoView.setOnPreparedListener(mPreparedListener);
        mVideoView.setOnCompletionListener(mCompletionListener);
        mVideoView.setOnInfoListener(mInfoListener);
        mVideoView.setOnErrorListener(mErrorListener);
        mController.setMediaPlayer(mVideoView);
    }

    /**
     * Clears mUrl and starts GetMediaTask with the program's identifiers. Without a channel web
     * id, no task runs and the loading overlay stays as it is.
     */
    private void startGetMedia() {
        mUrl = null;
        String channelWebId = mProgram.getChannelWebId();
        if (!StringUtil.isNullOrEmpty(channelWebId)) {
            Log.w(TAG, "Start to get media url...");
            GetMediaTask mediaTask = new GetMediaTask();
            mediaTask.addTaskListener(onGetMediaListener);
            TaskContext taskContext = new TaskContext();
            taskContext.set("channel_web_id", channelWebId);
            taskContext.set("vod_purely", mProgram.isVODPurely());
            taskContext.set("pid", mProgram.getId());
            taskContext.set("userid", UserManager.getInstance(this).getUserid());
            taskContext.set("username", mProgram.getUserName());
            mediaTask.execute(taskContext);
        }
    }

    /**
     * Pre-live programs get the countdown instead of playback, whatever the URL. Otherwise a
     * resolved URL is played, and a missing one shows the player error text.
     */
    private void finishGetMedia() {
        if (mProgram.isPrelive()) {
            startTimer();
        } else if (!StringUtil.isNullOrEmpty(mUrl)) {
            setupPlayUrl(mUrl);
        } else {
            showBreakInfo(R.string.toast_player_error);
        }
    }

    /**
     * Posting the Runnable runs the first tick right away; later ticks are rescheduled by
     * mCountdown itself.
     */
    private void startTimer() {
        Log.w(TAG, "start timer");
        mStartTime = mProgram.getLiveStartTime();
        mTextCountdown.setVisibility(View.VISIBLE);
        mHandler.post(mCountdown);
    }

    /**
     * Removing the callbacks stops the self-rescheduling countdown; onStop calls this too.
     */
    public void stopTimer() {
        Log.w(TAG, "stop timer");
        mStartTime = -1;
        mTextCountdown.setVisibility(View.GONE);
        mHandler.removeCallbacks(mCountdown);
    }

    /**
     * The break text replaces the loading overlay, so only one of the two shows.
     */
    private void showBreakInfo(int resId) {
        mTextBreak.setVisibility(View.VISIBLE);
        mTextBreak.setText(resId);
        mLayoutLoading.setVisibility(View.GONE);
    }

    private void hideBreakInfo() {
        mTextBreak.setVisibility(View.GONE);
    }

    private void hideLoadingView() {
        mLayoutLoading.setVisibility(View.GONE);
    }

    /**
     * Besides stopping the view and controller, edit-mode programs that are not pure VOD, whose
     * URL came from a WatchList, also call PPBoxUtil.closeM3U8. Upload-mode local files skip it.
     */
    private void stopPlayback() {
        mVideoView.stopPlayback();
        mController.stop();
        if (from == 0 && mProgram != null && !mProgram.isVODPurely()) {
            PPBoxUtil.closeM3U8();
        }
    }

    /**
     * Picks the error text from program state and connectivity. Without a network, live and VOD
     * both show a network break; when connected, a live program shows a signal break and a VOD
     * program shows a play error. Other states are reported as unhandled.
     */
    private boolean onPlayError() {
        boolean handle = true;
        boolean network = NetworkManager.isNetworkAvailable(this);
        if (mProgram.isLiving()) {
            Log.w(TAG, "onError: isLiving");
            if (network) {
                showBreakInfo(R.string.player_signal_break);
            } else {
                showBreakInfo(R.string.player_network_break);
            }
        } else if (mProgram.isVOD()) {
            Log.w(TAG, "onError: isVOD");
            if (network) {
                showBreakInfo(R.string.player_play_error);
            } else {
                showBreakInfo(R.string.player_network_break);
            }
        } else {
            handle = false;
        }
        return handle;
    }

    /**
     * Only WHAT_UPDATE_SUCCESS is acted on: result code 9006 tells the caller the program was
     * modified, then the screen closes. Every message is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_UPDATE_SUCCESS:
                Intent data = new Intent();
                setResult(9006, data);
                finish();
                break;
    
            default:
                break;
        }
        return true;
    }

    /**
     * onBack sets the upload-mode result and finishes before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        onBack();
        super.onBackPressed();
    }

    /**
     * In upload mode, result 9005 returns the program and file path to the caller; edit mode sets
     * no result here.
     */
    private void onBack() {
        if (from == 1) {
            Intent data = new Intent();
            data.putExtra("program", mProgram);
            data.putExtra("file_path", mFilePath);
            setResult(9005, data);
        }
        finish();
    }

    @Override
    public void onSeek() {

    }

    /**
     * Replays using the same source choice as onStart: the local file in upload mode, otherwise
     * the cached URL for VOD or a fresh media lookup.
     */
    @Override
    public void onReplay() {
        if (from == 1) {
            if (!StringUtil.isNullOrEmpty(mFilePath)) {
                setupPlayUrl(mFilePath);
            }
        } else {
            if (StringUtil.isNullOrEmpty(mUrl)) {
                startGetMedia();
            } else {
                if (mProgram.isVOD()) {
                    setupPlayUrl(mUrl);
                } else {
                    startGetMedia();
                }
            }
        }
    }

    @Override
    public void onShow(int timeout) {
    }

    @Override
    public void onStopTrackingTouch() {
    }

    /**
     * Handles the back arrow, category row, upload and modify buttons. Upload goes through the
     * network check first, while modify goes straight to getData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_btn_left:
                onBack();
                break;
            case R.id.create_layout_category:
                // Keeps the picker from being opened twice by repeated taps.
                if (!mCategoryDialog.isShowing()) {
                    mCategoryDialog.show();
                }
                break;
            case R.id.button_upload:
                checkNetWork();
                break;
            case R.id.button_modify:
                getData();
                break;
        }
    }
}
