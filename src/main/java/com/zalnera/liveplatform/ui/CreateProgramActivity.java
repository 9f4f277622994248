/*
 * Screen for starting a live broadcast now, booking one for a later time, or editing an existing
 * program, with mType from the "type" extra choosing the mode (it stays 0 without that extra, and
 * 0 then takes the same else branches as 3 in onStart and onClickBtnSave). onCreate wires views
 * and dialogs and starts background tasks that load categories and, when creating, look for an
 * unfinished program to resume; onStart then sets labels, visibility and start time for the mode.
 * Creation runs on a worker thread that stores mLivingProgram and posts a message code to
 * mHandler, so handleMessage continues on the main thread by sharing, opening the recorder or
 * scheduling a start alarm. Editing sends only changed fields through UpdateProgramTask, and
 * mLivingProgram and mCategoryId are the state all these paths share.
 */
package com.zalnera.liveplatform.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnera.liveplatform.Constants;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.NoticeManager;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.ProgramAPI;
import com.zalnera.liveplatform.core.api.live.model.CategoryYun;
import com.zalnera.liveplatform.core.api.live.model.LiveStatusEnum;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.core.api.live.model.RecordTypeEnum;
import com.zalnera.liveplatform.core.network.NetworkManager;
import com.zalnera.liveplatform.dialog.DialogManager;
import com.zalnera.liveplatform.dialog.RefreshDialog;
import com.zalnera.liveplatform.dialog.ShareDialog;
import com.zalnera.liveplatform.dialog.category.CategorySelectDialog;
import com.zalnera.liveplatform.dialog.datetime.DateSelectDialog;
import com.zalnera.liveplatform.dialog.datetime.TimeSelectDialog;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskFailedEvent;
import com.zalnera.liveplatform.task.TaskSucceedEvent;
import com.zalnera.liveplatform.task.category.GetCategoryListTask;
import com.zalnera.liveplatform.task.program.GetUnfinishedProgramTask;
import com.zalnera.liveplatform.task.program.UpdateProgramTask;
import com.zalnera.liveplatform.ui.program.MyProgramActivity;
import com.zalnera.liveplatform.util.StringUtil;
import com.zalnera.liveplatform.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

public class CreateProgramActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, ShareDialog.ShareListener{
	final static String TAG = CreateProgramActivity.class.getSimpleName();
	/**
	 * Upper bounds kept by the two text watchers, which cut longer input back to this many
	 * characters.
	 */
	final static int TITLE_MAX_LENGTH = 20;
	final static int INTRO_MAX_LENGTH = 100;	
	/**
	 * Message codes for handleMessage; the creation thread posts the share or start code on
	 * success and WHAT_INIT_LIVING_FAIL on failure, and the update listener posts
	 * WHAT_UPDATE_SUCCESS.
	 */
	final static int WHAT_SHARE_LIVING = 9001;
	final static int WHAT_START_LIVING = 9002;
	final static int WHAT_INIT_LIVING_FAIL = 9003;
	final static int WHAT_INIT_LIVING_FAIL_FORBID_TITLE = 9004;
	final static int WHAT_INIT_LIVING_FAIL_FORBID_INTRO = 9005;
	final static int WHAT_INIT_LIVING_FAIL_FORBID_NONE = 9006;
	final static int WHAT_UPDATE_SUCCESS = 9007;
	
	/**
	 * A Handler built with only a callback binds to the looper of the constructing thread, the
	 * main thread here, so messages posted from the creation thread run handleMessage on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(this);
	private UserManager mUserManager;
	InputMethodManager mInputManager;
	private ShareDialog mShareDialog;
	/**
	 * Program being worked on: the one passed in for editing, one returned by creation, or an
	 * unfinished one picked to resume; null until then, and saved and restored across recreation.
	 */
	private ProgramYun	mLivingProgram;
	// 1: 直播, 2: 预约, 3: 编辑已有节目
	private int mType;
	/**
	 * Start time in epoch milliseconds; only sent to the server when mType is 2 or 3.
	 */
	private long mStartTime;
    
	private TextView mTextCreateTitle;
	private Button mBtnMySubscribe;
    private EditText mEditTitle;
    private EditText mEditIntro;
    private View mLayoutStartTime;
    private TextView mTextStartDate;
    private TextView mTextStartTime;
    private TextView mTextTime;
    private TextView mTextCategory;
    private Button mBtnSave;
    private Button mBtnShare;
        
    private RefreshDialog mRefreshDialog;
    private DateSelectDialog mDateSelectDialog;    
	private TimeSelectDialog mTimeSelectDialog;
	private CategorySelectDialog mCategorySelectDialog;
    
    private TextWatcher mTitleTextWatcher = new TextWatcher() {		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field rather than s; the setText in the truncation step re-enters this
			// watcher once with the shortened text, which then passes the length check and stops.
			String titleText = mEditTitle.getText().toString();
			
			if(!StringUtil.isEmpty(titleText)) {
				// Only in live mode do save and share depend on a non-empty title; other modes
				// leave button state alone here.
				if(mType == 1) {
					mBtnSave.setEnabled(true);
					mBtnShare.setEnabled(true);
				}
				if(titleText.length() > TITLE_MAX_LENGTH) {
					// Example: pasting 23 characters keeps the first 20 and puts the cursor after
					// them, then shows the over-length toast.
					mEditTitle.setText(titleText.subSequence(0, TITLE_MAX_LENGTH));
					mEditTitle.setSelection(TITLE_MAX_LENGTH);
					Toast.makeText(CreateProgramActivity.this, R.string.toast_record_title_over_length, Toast.LENGTH_SHORT).show();
				}
			}
			else {
				if(mType == 1) {
					mBtnSave.setEnabled(false);
					mBtnShare.setEnabled(false);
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
		
		@Override
		public void afterTextChanged(Editable s) {
			String introText = mEditIntro.getText().toString();
			
			// Same truncation for the intro at 100 characters; the re-entrant call after setText
			// sees exactly 100 and does nothing.
			if(!StringUtil.isNullOrEmpty(introText) && introText.length() > INTRO_MAX_LENGTH) {
				mEditIntro.setText(introText.subSequence(0, INTRO_MAX_LENGTH));
				mEditIntro.setSelection(INTRO_MAX_LENGTH);
				Toast.makeText(CreateProgramActivity.this, R.string.toast_record_intro_over_length, Toast.LENGTH_SHORT).show();
			}
		}
	};  
	
	
	private GetCategoryListTask mGetCategoryTask;
	
	private Task.TaskListener mGetCategoryTaskListener = new Task.BaseTaskListener() {
		@Override
		public void onTaskSucceed(Task sender, TaskSucceedEvent event) {
			CategoryYun defCate = null;
			
			@SuppressWarnings("unchecked")
			List<CategoryYun> result = (List<CategoryYun>) event.getContext().get("result");
			if(result != null && result.size() != 0) {
				// When editing, the program's own category is preselected if the list holds it.
				if(mType == 3 && mLivingProgram != null) {
					for(CategoryYun item : result) {
						if(item.getId().equals(mLivingProgram.getCategoryId())) {
							defCate = item;
							break;
						}
					}
				}
				
				if(defCate == null) {
					//默认选中最后一个分类,它不是默认分类时按名称查找
					defCate = result.get(result.size() - 1);
					// Fallback order: the last item if its name contains the default marker, else
					// the first item whose name contains it, else the first item; a null name on
					// the last item keeps the last item.
					if(defCate != null && defCate.getCategoryName() != null && !defCate.getCategoryName().contains("默认")) {
						for(CategoryYun item : result) {
							if(item.getCategoryName().contains("默认")) {
								defCate = item;
								break;
							}
						}
						
						if(!defCate.getCategoryName().contains("默认")) {
							defCate = result.get(0);
						}
					}
				}
				
				// Sets the visible label, the id later sent on create or update, and the dialog's
				// list with that id marked.
				mTextCategory.setText(defCate.getCategoryName());
				mCategoryId = defCate.getId();
				mCategorySelectDialog.initData(result, mCategoryId);
			}
			else {
				Log.w(TAG, "get categorylist is null or empty!");
			}
		}

		@Override
		public void onTaskFinished(Task sender) {
			// Clearing the field lets startGetCategoryListTask start a new fetch later, as the
			// category click does when the dialog has no data.
			mGetCategoryTask = null;
		}
		
	};
	
	private UpdateProgramTask mUpdateProgramTask;
	private Task.TaskListener mUpdateProgramTaskListener = new Task.BaseTaskListener() {
		@Override
		public void onTaskSucceed(Task sender, TaskSucceedEvent event) {
			// Only edit mode reports success; the one-second delay lets the toast show before
			// WHAT_UPDATE_SUCCESS closes the screen with a result.
			if(mType == 3) {
				Toast.makeText(CreateProgramActivity.this, R.string.toast_update_program_success, Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(WHAT_UPDATE_SUCCESS, 1000);
			}
		}
		
		@Override
		public void onTaskFailed(Task sender, TaskFailedEvent event) {
			Toast.makeText(CreateProgramActivity.this, R.string.toast_update_program_failed, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onTaskFinished(Task sender) {
			// Hides the progress dialog shown in onClickBtnShare and frees the field so another
			// update can be built.
			mRefreshDialog.dismiss();
			mUpdateProgramTask = null;
		}
	};
	
	private GetUnfinishedProgramTask mGetUnfinishedTask;
	private Task.TaskListener mGetUnfinishedTaskListener = new Task.BaseTaskListener() {
		@Override
		public void onTaskSucceed(Task sender, TaskSucceedEvent event) {
			// The resume offer applies only when creating; accepting takes the first returned
			// program and opens the recorder, declining just closes the dialog and leaves this
			// screen for a new program.
			if(mType == 1 || mType == 2) {
				@SuppressWarnings("unchecked")
				final List<ProgramYun> result = (List<ProgramYun>) event.getContext().get("result");
				if(result != null && result.size() > 0) {
					DialogManager.alertContinueUnfinishedPro(CreateProgramActivity.this, 
					new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mLivingProgram = result.get(0);
							// formatData is applied before use, just as on a program fresh from
							// creation.
							mLivingProgram.formatData();
							intentToLiveRecordAndFinish();
						}
					}, 
					new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			}
		}

		@Override
		public void onTaskFinished(Task sender) {
			mGetUnfinishedTask = null;
		}
	};
	
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// The date dialog holds a zero-based month, as fed from Calendar.MONTH in onStart, so
			// one is added here; e.g. March is stored as 2 and passed as 3.
			long time = TimeUtil.getTimeLong(mDateSelectDialog.getSelectedYear(), 
					mDateSelectDialog.getSelectedMonth() + 1, 
					mDateSelectDialog.getSelectedDay(),
					mTimeSelectDialog.getSelectedHour(), 
					mTimeSelectDialog.getSelectedMinute(), 
					0);
			mStartTime = time;
			long now = System.currentTimeMillis(); //获取当前系统时间

			// A pick at or before now is replaced by now plus one hour and both labels and dialogs
			// are reset to it; e.g. at 14:20 a choice of 13:00 becomes about 15:20.
			if(time <= now) {
				Toast.makeText(CreateProgramActivity.this, "请选择之后的时间点", Toast.LENGTH_SHORT).show();
				Calendar cal = Calendar.getInstance();
		        cal.setTimeInMillis(now);
				cal.add(Calendar.HOUR_OF_DAY, 1);	//默认时间向后移动一小时
				
				mStartTime = cal.getTimeInMillis();	
				mTextStartDate.setText(TimeUtil.getStartTimeDateForCreate(mStartTime));
				mTextStartTime.setText(TimeUtil.getStartTimeForCreate(mStartTime));
				mDateSelectDialog.setNewDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
				mTimeSelectDialog.setNewTime(cal.get(Calendar.HOUR), cal.get(Calendar.MINUTE), cal.get(Calendar.AM_PM));
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_program);
		
		Intent intent = getIntent();
		// Without a "type" extra mType keeps its default of 0.
		if(intent != null && intent.hasExtra("type")) {
			mType = intent.getIntExtra("type", 1);
			if(mType == 3) {
				mLivingProgram = (ProgramYun) intent.getSerializableExtra("program");
			}
		}
		
		// A program saved in onSaveInstanceState overrides the intent's, so a recreated screen
		// keeps one that was created before it was destroyed.
		if(savedInstanceState != null && savedInstanceState.containsKey("program")) {
			mLivingProgram = (ProgramYun) savedInstanceState.getSerializable("program");
		}
		
		mUserManager = UserManager.getInstance(this);
		mInputManager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
		
		mTextCreateTitle = (TextView) findViewById(R.id.create_title);
		mBtnMySubscribe = (Button) findViewById(R.id.create_text_my_subscribe);
		mBtnMySubscribe.setOnClickListener(this);
		mEditTitle = (EditText) findViewById(R.id.create_edit_title);
		mEditIntro = (EditText) findViewById(R.id.create_edit_intro);
		mEditTitle.addTextChangedListener(mTitleTextWatcher);
		mEditIntro.addTextChangedListener(mIntroTextWatcher);
		
		mEditIntro.setMovementMethod(new ScrollingMovementMethod());
		
		mLayoutStartTime = findViewById(R.id.create_layout_start_time);
		mTextTime = (TextView) findViewById(R.id.create_text_time);
		mTextStartDate = (TextView) findViewById(R.id.create_text_start_date);
		mTextStartTime = (TextView) findViewById(R.id.create_text_start_time);
		mTextStartDate.setOnClickListener(this);
		mTextStartTime.setOnClickListener(this);
		
		mTextCategory = (TextView) findViewById(R.id.create_text_category);
		mBtnSave = (Button) findViewById(R.id.create_btn_save);
        mBtnShare= (Button) findViewById(R.id.create_btn_share);
        mShareDialog = new ShareDialog(this, R.style.share_dialog);
        mShareDialog.setListener(this);
		mRefreshDialog = new RefreshDialog(this);
		mDateSelectDialog = new DateSelectDialog(this);
		mDateSelectDialog.setTextView(mTextStartDate);
		// Date and time dialogs share one dismiss listener, so closing either recomputes and
		// checks mStartTime.
		mDateSelectDialog.setOnDismissListener(dismissListener);
		mTimeSelectDialog = new TimeSelectDialog(this);
		mTimeSelectDialog.setTextView(mTextStartTime);
		mTimeSelectDialog.setOnDismissListener(dismissListener);
		mCategorySelectDialog = new CategorySelectDialog(this);
		mCategorySelectDialog.setTextView(mTextCategory);
		mCategorySelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {		
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A category picked in the dialog replaces the one chosen by the category task.
				mCategoryId = ((CategorySelectDialog) dialog).getSelectedCategoryId();
			}
		});
		
		// Categories load in every mode; the unfinished-program check runs only for modes 1 and 2.
		startGetCategoryListTask();
		if(mType == 1 || mType == 2) {
			startGetUnfinishedPrograms();
		}
	}
	
	/**
	 * Runs on every return to the foreground, so mode 2 resets the start time to one hour ahead
	 * and mode 3 reloads title, intro and time from mLivingProgram each time, replacing what the
	 * fields hold.
	 */
	@Override
    protected void onStart() {
    	super.onStart();
    	int textCreate = R.string.living_program_info;
    	int textLiving = R.string.btn_save_living;
    	int textShare  = R.string.btn_save_living;
    	
    	if(mType == 1) {
    		textCreate = R.string.living_program_info;
    		textLiving = R.string.btn_save_living;
    		textShare  = R.string.text_share;
    		mLayoutStartTime.setVisibility(View.GONE);
    		mBtnMySubscribe.setVisibility(View.VISIBLE);
    		mBtnShare.setVisibility(View.VISIBLE);
    		String titleText = mEditTitle.getText().toString();
    		// Save and share start disabled until the title watcher sees text.
    		if(StringUtil.isEmpty(titleText)) {
    			mBtnSave.setEnabled(false);
    			mBtnShare.setEnabled(false);
    		}
    	}
    	else if(mType == 2) {
    		textCreate = R.string.subscribe_program_info;
    		textLiving = R.string.btn_save_subscribe;
    		textShare  = R.string.btn_save_modified;
    		mLayoutStartTime.setVisibility(View.VISIBLE);
    		mBtnMySubscribe.setVisibility(View.GONE);
    		mBtnShare.setVisibility(View.GONE);
    		
			long now = System.currentTimeMillis(); //获取当前系统时间
			Calendar cal = Calendar.getInstance();
	        cal.setTimeInMillis(now);
			cal.add(Calendar.HOUR_OF_DAY, 1);	//默认时间向后移动一小时
			
			mStartTime = cal.getTimeInMillis();
			mTextStartDate.setText(TimeUtil.getStartTimeDateForCreate(mStartTime));
			mTextStartTime.setText(TimeUtil.getStartTimeForCreate(mStartTime));
			mDateSelectDialog.setNewDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
			mTimeSelectDialog.setNewTime(cal.get(Calendar.HOUR), cal.get(Calendar.MINUTE), cal.get(Calendar.AM_PM));
    	}
    	else {
    		textCreate = R.string.subscribe_program_info;
    		textShare  = R.string.btn_save_modified;
    		
    		// A paused program gets the edit heading and, below, the continue-live save label.
    		if(mLivingProgram != null && mLivingProgram.getLiveStatusEnum() == LiveStatusEnum.PAUSE) {
    			textCreate = R.string.edit_program_info;
    		}
    		
    		mLayoutStartTime.setVisibility(View.VISIBLE);
    		mBtnMySubscribe.setVisibility(View.GONE);
    		mBtnShare.setVisibility(View.VISIBLE);
    		
    		if(mLivingProgram != null && mLivingProgram.getLiveStatusEnum() == LiveStatusEnum.PAUSE) {
    			textLiving = R.string.btn_save_continued_living;
    		}
    		else {
    			textLiving = R.string.btn_save_living;
    		}
    		
    		if(mLivingProgram != null) {
    			mEditTitle.setText(mLivingProgram.getChannelName());
    			mEditIntro.setText(mLivingProgram.getChannelSummary());
    			
    			mStartTime = mLivingProgram.getLiveStartTime();
    	        
    	        mTextStartDate.setText(TimeUtil.getStartTimeDateForCreate(mStartTime));
    			mTextStartTime.setText(TimeUtil.getStartTimeForCreate(mStartTime));
    		}
    		
    		// In edit mode the start time is shown but cannot be tapped and is greyed with the 60
    		// percent text color.
    		mLayoutStartTime.setEnabled(false);
    		mTextStartDate.setEnabled(false);
    		mTextStartTime.setEnabled(false);
    		int color = getResources().getColor(R.color.input_text_color_60);
    		mTextTime.setTextColor(color);
    		mTextStartDate.setTextColor(color);
    		mTextStartTime.setTextColor(color);
    	}
    	
    	mTextCreateTitle.setText(textCreate);
    	mBtnSave.setText(textLiving);
    	mBtnShare.setText(textShare);
    }
    
    @Override
    protected void onDestroy() {
    	// A dialog still showing when the activity is destroyed would leak its window, so it is
    	// dismissed first.
    	if(mRefreshDialog != null && mRefreshDialog.isShowing()) {
    		mRefreshDialog.dismiss();
    	}    	
    	super.onDestroy();
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.w(TAG, "onRestoreInstanceState");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the program is saved; mType is read again from the intent in onCreate.
		if(mLivingProgram != null) {
			outState.putSerializable("program", mLivingProgram);
		}
		Log.w(TAG, "onSaveInstanceState");
	}
	
	@Override
	public void onClick(View v) {
		// Dispatch by view id; opening the category dialog also restarts the fetch when the dialog
		// reports no data.
		if(v.getId() == R.id.create_layout_category) {
			if(!mCategorySelectDialog.isShowing()) {
				mCategorySelectDialog.show();
			}
			
			if(mCategorySelectDialog.isDataEmpty()) {
				startGetCategoryListTask();
			}
		}
		else if(v.getId() == R.id.create_btn_back) {
			finish();
		}
		else if(v.getId() == R.id.create_text_my_subscribe) {
			onClickMySubscribe();
		}
		else if(v.getId() == R.id.create_text_start_time) {
			if(!mTimeSelectDialog.isShowing()) {
				mTimeSelectDialog.show();
			}
		}
		else if(v.getId() == R.id.create_text_start_date) {
			if(!mDateSelectDialog.isShowing()) {
				mDateSelectDialog.show();
			}
		}
		else if(v.getId() == R.id.create_btn_save) {
			onClickBtnSave();
		}
		else if(v.getId() == R.id.create_btn_share) {
			onClickBtnShare();
		}
	}

	/**
	 * Selected category id; 0 means none, and both create and update send it only when positive.
	 */
	private int mCategoryId;
	private void onClickMySubscribe() {
		Intent intent = new Intent(this, MyProgramActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Live mode creates the program first unless one already exists, e.g. from sharing, then
	 * proceeds through WHAT_START_LIVING; booking always creates; otherwise the recorder opens for
	 * the existing program.
	 */
	private void onClickBtnSave() {
		if(mType == 1) {	
			if(mLivingProgram == null) {
				createPrograqm(WHAT_START_LIVING);
			}
			else {
				Message msg = mHandler.obtainMessage(WHAT_START_LIVING);
	    		mHandler.sendMessage(msg);
			}
		}
		else if(mType == 2) {
			createPrograqm(WHAT_START_LIVING);
		}
		else {
			if(mLivingProgram != null) {
				intentToLiveRecordAndFinish();
			}
		}
	}
	
	/**
	 * In live mode this opens the share dialog, whose setData callback supplies the content; in
	 * edit mode the share button serves as save-changes.
	 */
	private void onClickBtnShare() {
		if(mType == 1) {
			mShareDialog.show();
		}
		else if(mType == 3){
			mUpdateProgramTask = new UpdateProgramTask(this);
			mUpdateProgramTask.addTaskListener(mUpdateProgramTaskListener);
			
			boolean diff = false;
			
			// The update carries the web id plus only fields that differ from the loaded program;
			// with no difference nothing is sent and a toast asks for an edit.
			ProgramYun pro = new ProgramYun();
			pro.setChannelWebId(mLivingProgram.getChannelWebId());
			
			String title = mEditTitle.getText().toString().trim();
			String intro = mEditIntro.getText().toString().trim();

			if(title != null && !title.equals(mLivingProgram.getChannelName())) {
				pro.setTitle(title);
				diff = true;
			}
			if(intro != null && !intro.equals(mLivingProgram.getChannelSummary())) {
				pro.setIntro(intro);
				diff = true;
			}
			
			if(mCategoryId > 0 && mCategoryId != mLivingProgram.getCategoryId()) {
				pro.setCategoryId(mCategoryId);
				diff = true;
			}
			
			if(!diff) {
				Toast.makeText(this, "请对节目详情进行修改！", Toast.LENGTH_SHORT).show();
			}
			else {
				if(!isFinishing()) {
					mRefreshDialog.show();
				}
				
				TaskContext taskCon = new TaskContext();
				taskCon.set("program", pro);
				
				mUpdateProgramTask.execute(taskCon);
			}
		}
	}
	
	/**
	 * Takes the message code to post on success, so the same creation serves both saving and
	 * sharing.
	 */
	private void createPrograqm(final int what) {
		if(!NetworkManager.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.player_network_break, Toast.LENGTH_LONG).show();
			return;
		}
		
		String titlePre = mEditTitle.getText().toString().trim();
		String introPre = mEditIntro.getText().toString().trim();
		
		final String title;
		// Empty fields fall back to default strings, the title filled with the user's nickname, so
		// creation sends no empty title or intro.
		if(TextUtils.isEmpty(titlePre)) {
			title = getString(R.string.record_default_name, mUserManager.getNickname());
		}
		else {
			title = titlePre;
		}
		
		final String intro;
		if(TextUtils.isEmpty(introPre)) {
			intro = getString(R.string.record_default_intro);
		}
		else {
			intro = introPre;
		}
		
		// isFinishing guards against showing a dialog on a closing activity.
		if(!isFinishing()) {
			mRefreshDialog.show();
		}
		
		// The API calls run on a new thread and results come back to the UI through mHandler.
		Thread thread = new Thread() {

			@Override
			public void run() {
				String username = mUserManager.getUsername();
				String userKey = mUserManager.getKey();
				long userid = mUserManager.getUserid();
				
				ProgramYun program = new ProgramYun(username, title, intro);	
				if(mCategoryId > 0) {
					program.setSubject_id(mCategoryId);
				}
				
				try {
					// Booking and edit modes pass mStartTime; live mode calls the overload without
					// a start time.
					if(mType == 2 || mType == 3) {
						program = ProgramAPI.getInstance().createProgramYun(program, userid, userKey, mStartTime);
					}
					else {
						program = ProgramAPI.getInstance().createProgramYun(program, userid, userKey);
					}
				} 
				catch (LiveHttpException e) {
					Log.w(TAG, e.toString());
					program = null;
				} 
				catch(Exception e) {
					Log.w(TAG, e.toString());
					program = null;
				}
				
				mRefreshDialog.dismiss();
				
				if(program != null) {
					program.formatData();
					// mLivingProgram is set before the message is sent, so handleMessage reads the
					// new program.
					mLivingProgram = program;
					Message msg = mHandler.obtainMessage(what);
		    		mHandler.sendMessage(msg);
				}
				else {
					mHandler.sendEmptyMessage(WHAT_INIT_LIVING_FAIL);
				}
			}
		};
		thread.start();
	}
    
	/**
	 * Once sharing starts, title and intro stop taking key input and the category row stops
	 * reacting to clicks.
	 */
	private void onShare() {
		mEditTitle.setKeyListener(null);
		mEditIntro.setKeyListener(null);
		findViewById(R.id.create_layout_category).setClickable(false);
		
		String title = StringUtil.safeString(mLivingProgram.getChannelName());
		String shareUrl = mLivingProgram.getShareLinkUrl();
		String imageUrl = mLivingProgram.getRecommendCover();
		// A missing link falls back to the default target URL string and a missing cover to an
		// empty string, so neither enters the bundle as null.
		if(TextUtils.isEmpty(shareUrl)) {
			shareUrl = getString(R.string.default_share_target_url);
		}			
		
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("targetUrl", shareUrl);
		// Summary is the share_watch_format string filled with the title.
		data.putString("summary", String.format(getString(R.string.share_watch_format), title));			
		if(TextUtils.isEmpty(imageUrl)) {
			imageUrl = "";
		}	
		data.putString("imageUrl", imageUrl);
		
		mShareDialog.setData(data, shareUrl);
	}
	
	/**
	 * ShareListener callback: with no program yet, creation runs first and WHAT_SHARE_LIVING leads
	 * back to onShare.
	 */
	@Override
	public void setData() {
		if(mLivingProgram == null) {
			createPrograqm(WHAT_SHARE_LIVING);
		}
		else {
			onShare();
		}
		
	}
    
	private void startGetCategoryListTask() {
		// A non-null field means a fetch is in flight, so repeated calls start no second task; the
		// listener clears it when finished.
		if(mGetCategoryTask == null) {
			mGetCategoryTask = new GetCategoryListTask();
			mGetCategoryTask.addTaskListener(mGetCategoryTaskListener);
			
			TaskContext taskContext = new TaskContext();
			taskContext.set("userid", mUserManager.getUserid());
			taskContext.set("need_count", false);
			
			mGetCategoryTask.execute(taskContext);
		}
	}
	
	private void startGetUnfinishedPrograms() {
		// Same single-task guard as the category fetch.
		if(mGetUnfinishedTask == null) {
			mGetUnfinishedTask = new GetUnfinishedProgramTask();
			mGetUnfinishedTask.addTaskListener(mGetUnfinishedTaskListener);
			
			TaskContext taskContext = new TaskContext();
			taskContext.set("username", mUserManager.getUsername());
			taskContext.set("fall_count", 1);
			
			mGetUnfinishedTask.execute(taskContext);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch down outside both text fields the keyboard is hidden; the event is still
		// passed on so the touched view receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            if (isShouldHideInput(ev)) {  
                View focus = this.getCurrentFocus();
                if (focus != null) {
                    mInputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
                }
            }  
        } 
        return super.dispatchTouchEvent(ev); 
	}
    
	/**
	 * Hit test in window coordinates against the title and intro bounds; e.g. a field at (40,200)
	 * sized 600x80 keeps touches with x in 40..640 and y in 200..280.
	 */
	private boolean isShouldHideInput(MotionEvent event) {
        if (mEditTitle != null) {  
            int[] leftTop = { 0, 0 };  
            int[] leftTop2 = { 0, 0 };
            //获取输入框当前的location位置  
            mEditTitle.getLocationInWindow(leftTop);
            mEditIntro.getLocationInWindow(leftTop2);
            int left = leftTop[0];  
            int left2 = leftTop2[0];
            int top = leftTop[1];  
            int top2 = leftTop2[1];
            int bottom = top + mEditTitle.getHeight();  
            int bottom2 = top2 + mEditIntro.getHeight();
            int right = left + mEditTitle.getWidth();
            int right2 = left2 + mEditIntro.getWidth();
            if (event.getX() >= left && event.getX() <= right && event.getY() >= top && event.getY() <= bottom) {  
                // 点击的是输入框区域，保留点击Title的事件  
                return false;  
            } 
            if (event.getX() >= left2 && event.getX() <= right2 && event.getY() >= top2 && event.getY() <= bottom2) {  
                // 点击的是输入框区域，保留点击Intro的事件  
                return false;  
            } 
            
            else {  
                return true;  
            }  
        }  
        return false;  
    }
	
	/**
	 * Runs on the main thread for codes posted by the creation thread and the update listener;
	 * every path returns false.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
			case WHAT_SHARE_LIVING: {
				onShare();
				break;
			}
			case WHAT_START_LIVING: {
				//进直播界面
				Log.w(TAG, "start living");
				if(mType == 1) {
					intentToLiveRecordAndFinish();
				}
				else if(mType == 2){
					//预约成功,在开播时间触发提醒
					Toast.makeText(this, R.string.toast_text_create_subscribe_succeed, Toast.LENGTH_SHORT).show();
					
					// The alarm fires a broadcast to PreliveReceiver carrying the program, with an
					// id taken from NoticeManager as request code and FLAG_ONE_SHOT so the
					// PendingIntent is used once.
					Intent receiverIntent = new Intent(this, PreliveReceiver.class);
	    			receiverIntent.setAction("com.zalnera.liveplatform.action.prelive_notice");
	    			receiverIntent.putExtra("program", mLivingProgram);
	    			PendingIntent receiverPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), NoticeManager.getInstance(this).takeNoticeId(), receiverIntent, PendingIntent.FLAG_ONE_SHOT);
	    			AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);    			
	    			// The alarm time comes from the program returned by the server, not from
	    			// mStartTime.
	    			long nextTimeup = mLivingProgram.getStarttime();
	    			// From KitKat on plain set may be deferred by the system, so setExact is used
	    			// there.
	    			if(Constants.LARGER_OR_EQUAL_THAN_KITKAT) {
	    				alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTimeup, receiverPendingIntent); 
	    			}
	    			else {
	    				alarmManager.set(AlarmManager.RTC_WAKEUP, nextTimeup, receiverPendingIntent);
	    			}
	    			finish();
				}

				return false;
			}
			case WHAT_INIT_LIVING_FAIL: {
				Log.w(TAG, "Init Living fail.");
				Toast.makeText(this, R.string.record_create_live_fail, Toast.LENGTH_LONG).show();
				return false;
			}
			
			case WHAT_INIT_LIVING_FAIL_FORBID_TITLE: {
				Log.w(TAG, "Init Living fail because of the forbidden title.");
				Toast.makeText(this, getString(R.string.record_create_live_fail_forbid, "标题"), Toast.LENGTH_LONG).show();
				return false;
			}
			
			case WHAT_INIT_LIVING_FAIL_FORBID_INTRO: {
				Log.w(TAG, "Init Living fail because of the forbidden intro.");
				Toast.makeText(this, getString(R.string.record_create_live_fail_forbid, "简介"), Toast.LENGTH_LONG).show();
				return false;
			}
			
			case WHAT_INIT_LIVING_FAIL_FORBID_NONE: {
				Log.w(TAG, "Init Living fail because of the forbidden words.");
				Toast.makeText(this, getString(R.string.record_create_live_fail_forbid, "标题（简介）"), Toast.LENGTH_LONG).show();
				return false;
			}
			
			// Returns result code 9006 to the calling screen and closes.
			case WHAT_UPDATE_SUCCESS: {
				Intent data = new Intent();
				setResult(9006, data);
				
				finish();
			}
		}
		
		return false;
	}
	
	private void intentToLiveRecordAndFinish() {
		// Below Jelly Bean the recorder is not opened and this screen stays open with a toast.
		if(Constants.LARGER_THAN_OR_EQUAL_JELLY_BEAN) {
			Intent intent = new Intent(this, LiveRecordActivity.class);
			intent.putExtra("program", mLivingProgram);
			intent.putExtra("live_type", RecordTypeEnum.LIVE);
			startActivity(intent);
			finish();
		}
		else{
			Toast.makeText(this, R.string.toast_version_low, Toast.LENGTH_LONG).show();
		}
	}
}
