/*
 * Collects a VIP application form, checks it on the main thread and submits it through UserAPI on
 * a background thread. onClickApplyVIP reads eight text fields and the user's token. It stops with
 * a toast when the network is down, when name, company, phone or email is empty, or when
 * FormChecker rejects the phone or email. The worker thread reports the outcome to mHandler, which
 * shows a toast and sets the static mApplied flag on success. The settings drawer is set up as in
 * the about screen, but the top bar's left button finishes this activity.
 */
package com.zalnera.liveplatform.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.LayoutParams;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnera.android.view.TopBarView;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.UserAPI;
import com.zalnera.liveplatform.core.network.NetworkManager;
import com.zalnera.liveplatform.ui.settings.SettingsActivityEnum;
import com.zalnera.liveplatform.ui.settings.SettingsFragment;
import com.zalnera.liveplatform.ui.settings.SettingsListener;
import com.zalnera.liveplatform.util.DisplayUtil;

/**
 * 申请VIP账号页面
 */
public class ApplyVIPActivity extends BaseFragmentActivity implements OnClickListener, SettingsListener {

	/**
	 * Private message codes that the worker thread sends to mHandler; only their equality with
	 * msg.what matters.
	 */
	private static final int MSG_APPLY_SUCCESS = 1991;
	private static final int MSG_APPLY_FAILED = 1992;
	private static final float SCALE = 0.75f; // 侧边栏占屏幕比例
	private static final String TAG = ApplyVIPActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance of this activity; it is set only after a
	 * successful submission.
	 */
	public static boolean mApplied = false;
	private TopBarView mTopBarView;
	private EditText mEditApplyName;
	private EditText mEditApplyConame;
	private EditText mEditApplyTel;
	private EditText mEditApplyMail;
	private EditText mEditApplyDesc;
	private EditText mEditApplySiteName;
	private EditText mEditApplySiteDomain;
	private EditText mEditApplyQq;

	// 侧边栏
	private DrawerLayout mDrawerLayout;
	private SettingsFragment mSettingFragment;

	/**
	 * Built during field initialisation with no Looper argument, so it binds to the thread
	 * creating the activity and lets the worker thread's result show toasts there.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_APPLY_SUCCESS:
				mApplied = true;
				Toast.makeText(ApplyVIPActivity.this, R.string.toast_apply_vip_success, Toast.LENGTH_SHORT).show();
				break;
			case MSG_APPLY_FAILED:
				Toast.makeText(ApplyVIPActivity.this, R.string.toast_apply_vip_failed, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_vip);
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		// This anonymous listener closes the screen directly, so onClick's top-bar case is not
		// reached through this button.
		mTopBarView.setLeftBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplyVIPActivity.this.finish();
			}
		});
		mEditApplyName = (EditText) findViewById(R.id.edit_apply_name);
		mEditApplyConame = (EditText) findViewById(R.id.edit_apply_coname);
		mEditApplyTel = (EditText) findViewById(R.id.edit_apply_tel);
		mEditApplyMail = (EditText) findViewById(R.id.edit_apply_mail);
		mEditApplyDesc = (EditText) findViewById(R.id.edit_apply_desc);
		mEditApplySiteName = (EditText) findViewById(R.id.edit_apply_sitename);
		mEditApplySiteDomain = (EditText) findViewById(R.id.edit_apply_sitedomain);
		mEditApplyQq = (EditText) findViewById(R.id.edit_apply_qq);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mSettingFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.left_drawer);
		mSettingFragment.setCloseListener(SettingsActivityEnum.ACTIVITY_APPLY_VIP, this);
		// The drawer gets 75% of the screen width, truncated to whole pixels.
		int width = (int) (DisplayUtil.getWidthPx(this) * SCALE);
		LayoutParams lp = (LayoutParams) mSettingFragment.getView().getLayoutParams();
		lp.width = width;
		mSettingFragment.getView().setLayoutParams(lp);
	}

	@Override
	public void onCloseDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawers();
		}
	}

	@Override
	public void onLogout() {
		// 登出成功
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawers();
		}
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_btn_left:
			onClickBack();
			break;
		case R.id.btn_apply_vip:
			onClickApplyVIP();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击“返回”的处理
	 */
	private void onClickBack() {
		if (mDrawerLayout != null) {
			mDrawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	/**
	 * 点击“申请VIP”按钮的后续处理
	 */
	private void onClickApplyVIP() {
		// Checked first, so an offline device gets no field errors, only the network toast.
		if (!NetworkManager.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.player_network_break, Toast.LENGTH_SHORT).show();
			return;
		}
		// 0. 获取文本输入框的字符串
		final String name = mEditApplyName.getText().toString();
		final String company = mEditApplyConame.getText().toString();
		final String tel = mEditApplyTel.getText().toString();
		final String email = mEditApplyMail.getText().toString();
		final String require_desc = mEditApplyDesc.getText().toString();
		final String sitename = mEditApplySiteName.getText().toString();
		final String siteDomain = mEditApplySiteDomain.getText().toString();
		final String qq = mEditApplyQq.getText().toString();
		final String token = UserManager.getInstance(this).getToken();

		// 1. 判断各个输入框的内容是否有效
		// 判空
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(company) || TextUtils.isEmpty(tel) || TextUtils.isEmpty(email)) {
			// 含有空文本，提示
			Toast.makeText(this, R.string.toast_apply_error, Toast.LENGTH_LONG).show();
			return;
		}
		// 判断电话号码合法性
		if (!FormChecker.checkTelephone(tel)) {
			Toast.makeText(this, R.string.toast_apply_tel_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked after the phone, so a form with both wrong shows only the phone error.
		if (!FormChecker.checkEmail(email)) {
			Toast.makeText(this, R.string.toast_apply_email_error, Toast.LENGTH_SHORT).show();
			return;
		}

		// The network call runs off the main thread. Its captured strings are final copies taken
		// before validation, so later edits to the fields don't change what is sent.
		Thread t = new Thread() {
			@Override
			public void run() {
				boolean isApplied = false;
				try {
					// The arguments are positional, and their order differs from the field order
					// above, so they must keep matching the API's parameter list.
					isApplied = UserAPI.getInstance().applyVIPYun(token, name, company, tel, email, sitename, qq, siteDomain, require_desc);
				} catch (LiveHttpException e) {
					// A LiveHttpException is only logged, leaving isApplied false, so it is
					// reported as a failed application.
					Log.w(TAG, e.toString());
				}
				if (isApplied) {
					mHandler.sendEmptyMessage(MSG_APPLY_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_APPLY_FAILED);
				}
			}
		};
		t.start();
	}
}
