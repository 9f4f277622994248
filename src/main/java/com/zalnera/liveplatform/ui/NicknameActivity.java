/*
 * Edits the nickname stored in UserManager, prefilled on create, and saves it through
 * UserAPI.updateNicknameYun with the stored token on a new thread. The result code travels back to
 * mHandler as arg1, with the nickname that was sent as obj. Code 0 stores the nickname locally,
 * confirms and closes; UserAPI.NICKNAME_DUPLICATED gets its own toast; any other code gets the
 * generic failure toast. The top bar's left button closes without saving.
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
 * 修改昵称页面
 */
public class NicknameActivity extends BaseActivity implements OnClickListener {

	private static final int MSG_NICKNAME_RESULT = 3001;

	private EditText mEditNickname;

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_NICKNAME_RESULT) {
				// Only code 0 counts as success, and only then is the local nickname replaced,
				// with the exact trimmed text that was sent.
				if (msg.arg1 == 0) {
					UserManager.getInstance(NicknameActivity.this).setNickname((String) msg.obj);
					Toast.makeText(NicknameActivity.this, R.string.toast_nickname_changed, Toast.LENGTH_SHORT).show();
					finish();
				} else if (msg.arg1 == UserAPI.NICKNAME_DUPLICATED) {
					Toast.makeText(NicknameActivity.this, R.string.toast_nickname_duplicated, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NicknameActivity.this, R.string.toast_nickname_failed, Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		TopBarView topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setLeftBtnOnClickListener(this);
		findViewById(R.id.top_bar_btn_right).setOnClickListener(this);
		mEditNickname = (EditText) findViewById(R.id.edit_nickname);
		mEditNickname.setText(UserManager.getInstance(this).getNickname());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_btn_left:
			finish();
			break;
		case R.id.top_bar_btn_right:
			onClickSave();
			break;
		default:
			break;
		}
	}

	private void onClickSave() {
		final String nickname = mEditNickname.getText().toString().trim();
		// Empty or blank input is ignored without any message.
		if (TextUtils.isEmpty(nickname)) {
			return;
		}
		final String token = UserManager.getInstance(this).getToken();
		new Thread() {
			@Override
			public void run() {
				// Stays -1 when the call throws, and is then posted like any other result code.
				int result = -1;
				try {
					result = UserAPI.getInstance().updateNicknameYun(token, nickname);
				} catch (LiveHttpException e) {
				}
				// arg2 is unused; the nickname goes along so the handler doesn't have to read the
				// field again.
				mHandler.obtainMessage(MSG_NICKNAME_RESULT, result, 0, nickname).sendToTarget();
			}
		}.start();
	}
}
