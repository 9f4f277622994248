/*
 * Sends the trimmed feedback text with the signed-in username from a worker thread. The outcome is
 * posted to a Handler, which shows a toast on the UI thread. Success closes the screen, and
 * failure keeps it open with the text, so the user can send again.
 */
package com.zalnera.liveplatform.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnera.android.view.TopBarView;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.UserAPI;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener {

	private static final int MSG_FEEDBACK_SENT = 4001;
	private static final int MSG_FEEDBACK_FAILED = 4002;

	private EditText mEditContent;

	/**
	 * The Handler is created along with the activity on the main thread, so these messages run
	 * there, where Toast and finish may be called.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FEEDBACK_SENT:
				Toast.makeText(FeedbackActivity.this, R.string.toast_sucess, Toast.LENGTH_SHORT).show();
				// Only success closes the screen.
				finish();
				break;
			case MSG_FEEDBACK_FAILED:
				Toast.makeText(FeedbackActivity.this, R.string.toast_failed, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Returning true marks every message as handled here.
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_activity_conversation);
		TopBarView topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setLeftBtnOnClickListener(this);
		mEditContent = (EditText) findViewById(R.id.umeng_fb_reply_content);
		findViewById(R.id.umeng_fb_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_btn_left:
			finish();
			break;
		case R.id.umeng_fb_send:
			onClickSend();
			break;
		default:
			break;
		}
	}

	private void onClickSend() {
		final String content = mEditContent.getText().toString().trim();
		// Empty or whitespace-only input sends nothing and gives no feedback.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		// The username is read on the UI thread before the worker starts, and the final locals are
		// handed to it.
		final String username = UserManager.getInstance(this).getUsername();
		new Thread() {
			@Override
			public void run() {
				boolean sent = false;
				try {
					// A LiveHttpException and a false return both leave sent false, and both are
					// reported as failure.
					sent = UserAPI.getInstance().sendFeedbackYun(username, content);
				} catch (LiveHttpException e) {
				}
				// The worker never touches views; it only posts one of the two message codes.
				mHandler.sendEmptyMessage(sent ? MSG_FEEDBACK_SENT : MSG_FEEDBACK_FAILED);
			}
		}.start();
	}
}
