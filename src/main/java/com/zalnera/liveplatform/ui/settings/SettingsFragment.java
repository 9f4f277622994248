/*
 * Builds the settings drawer menu and routes its taps. onCreateView inflates the layout and
 * registers this fragment as the click listener on each tappable item. onStart then shows or hides
 * items for the current login and VIP state read from UserManager. onClick dispatches to a handler
 * that usually starts another screen unless mActivityType says the host already is that screen,
 * and then asks the host's SettingsListener to close the drawer. The host sets both mActivityType
 * and the listener through setCloseListener.
 */
package com.zalnera.liveplatform.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.update.Update;
import com.zalnera.liveplatform.dialog.DialogManager;
import com.zalnera.liveplatform.ui.AboutActivity;
import com.zalnera.liveplatform.ui.ApplyVIPActivity;
import com.zalnera.liveplatform.ui.FeedbackActivity;
import com.zalnera.liveplatform.ui.HomeActivity;
import com.zalnera.liveplatform.ui.LoginActivity;
import com.zalnera.liveplatform.ui.NicknameActivity;
import com.zalnera.liveplatform.ui.UploadListActivity;
import com.zalnera.liveplatform.ui.program.MyProgramActivity;
import com.zalnera.liveplatform.util.DisplayUtil;

public class SettingsFragment extends Fragment implements View.OnClickListener {
	static final String TAG = SettingsFragment.class.getSimpleName();

	public static final int REQUEST_NICK = 9801;

	public static final int RESULT_LOGOUT = 5801;
	public static final int RESULT_NICK_CHANGED = 5802;

	private View mRootView;

	View mLayoutHome;

	View mLayoutMyProgram;

	View mLayoutMyUpload;

	View mLayoutApplyVip;

	private TextView mTextNickname;
	View mTextAccount;
	private TextView mTextUsername;
	View mLayoutLogout;
	View mBtnLogout;
	View mTextLogin;

	View mLayoutAbout;

	View mLayoutFeedback;

	View mLayoutUpdate;

	private Activity mActivity;

	private UserManager mUserManager;

	private SettingsListener mListener;

	/**
	 * Null until setCloseListener runs; until then every equals check below is false, so each item
	 * starts its screen, and mListener is null, so the drawer stays open.
	 */
	private SettingsActivityEnum mActivityType;

	public SettingsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_setting, container, false);

		// The activity and UserManager are captured here, so the click handlers below depend on
		// onCreateView having run.
		mActivity = getActivity();
		mUserManager = UserManager.getInstance(mActivity);

		// home
		mLayoutHome = mRootView.findViewById(R.id.layout_settings_home);
		mLayoutHome.setOnClickListener(this);

		// my program
		mLayoutMyProgram = mRootView.findViewById(R.id.layout_settings_my_program);
		mLayoutMyProgram.setOnClickListener(this);

		// my upload
		mLayoutMyUpload = mRootView.findViewById(R.id.layout_settings_my_upload);
		mLayoutMyUpload.setOnClickListener(this);

		// start apply vip
		mLayoutApplyVip = mRootView.findViewById(R.id.layout_settings_apply_vip);
		mLayoutApplyVip.setOnClickListener(this);

		// account
		mTextAccount = mRootView.findViewById(R.id.text_of_account);
		mTextNickname = (TextView) mRootView.findViewById(R.id.text_settings_nickname);
		mTextNickname.setOnClickListener(this);
		mTextUsername = (TextView) mRootView.findViewById(R.id.text_settings_username);

		// logout
		mLayoutLogout = mRootView.findViewById(R.id.layout_settings_logout);
		mBtnLogout = mRootView.findViewById(R.id.btn_settings_logout);
		mBtnLogout.setOnClickListener(this);

		mTextLogin = mRootView.findViewById(R.id.text_settings_login);
		mTextLogin.setOnClickListener(this);

		// autoupdate feedback about
		mLayoutAbout = mRootView.findViewById(R.id.layout_settings_about);
		mLayoutAbout.setOnClickListener(this);

		mLayoutFeedback = mRootView.findViewById(R.id.layout_settings_feedback);
		mLayoutFeedback.setOnClickListener(this);

		mLayoutUpdate = mRootView.findViewById(R.id.layout_settings_update);
		mLayoutUpdate.setOnClickListener(this);

		return mRootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on each start, so returning after login, logout or a nickname change refreshes the
		// menu; the nickname text is set even when it is then hidden for a logged-out user.
		mTextNickname.setText(mUserManager.getNickname());
		if (mUserManager.isLoginSafely()) {
			// VIP users see My program and My upload; logged-in non-VIP users see only Apply VIP
			// in their place.
			if (mUserManager.isLoginVip()) {
				mLayoutMyProgram.setVisibility(View.VISIBLE);
				mLayoutMyUpload.setVisibility(View.VISIBLE);
				mLayoutApplyVip.setVisibility(View.GONE);
			} else {
				mLayoutMyProgram.setVisibility(View.GONE);
				mLayoutMyUpload.setVisibility(View.GONE);
				mLayoutApplyVip.setVisibility(View.VISIBLE);
			}
			mTextNickname.setVisibility(View.VISIBLE);
			mTextAccount.setVisibility(View.VISIBLE);
			mTextUsername.setVisibility(View.VISIBLE);
			mLayoutLogout.setVisibility(View.VISIBLE);
			mBtnLogout.setVisibility(View.VISIBLE);
			mTextLogin.setVisibility(View.GONE);

			// 当使用第三方登录，显示相关文案
			if (mUserManager.isLoginByThird()) {
				// If the third-party login is neither Weibo nor QQ, the username text keeps
				// whatever it showed before.
				if (mUserManager.isLoginByWeibo()) {
					mTextUsername.setText(R.string.settings_login_weibo);
				} else if (mUserManager.isLoginByQQ()) {
					mTextUsername.setText(R.string.settings_login_qq);
				}
			} else {
				mTextUsername.setText(mUserManager.getUsername());

			}

			// 增大 版本更新 与 账户部分 的间距
			TableLayout.LayoutParams params = (TableLayout.LayoutParams) mLayoutUpdate.getLayoutParams();
			// 15 dp is converted to pixels for the current screen and written straight into the
			// existing LayoutParams object of the update row.
			params.topMargin = DisplayUtil.dp2px(mActivity, 15.0f);

		}
		// 未登录
		else {
			onNotLoginedView();
		}
	}

	/**
	 * 展现未登录样式
	 */
	private void onNotLoginedView() {
		// Hides every account-related item, Apply VIP included, and shows only the login entry;
		// also called right after a confirmed logout, so the drawer updates without waiting for
		// onStart.
		mLayoutApplyVip.setVisibility(View.GONE);
		mTextNickname.setVisibility(View.GONE);
		mTextAccount.setVisibility(View.GONE);
		mTextUsername.setVisibility(View.GONE);
		mLayoutMyProgram.setVisibility(View.GONE);
		mLayoutMyUpload.setVisibility(View.GONE);
		mLayoutLogout.setVisibility(View.GONE);
		mBtnLogout.setVisibility(View.GONE);
		mTextLogin.setVisibility(View.VISIBLE);
		// 去除 版本更新 与 账户部分 的间距
		TableLayout.LayoutParams params = (TableLayout.LayoutParams) mLayoutUpdate.getLayoutParams();
		// Removes the spacing that onStart adds for logged-in users, so switching between states
		// leaves no stale gap.
		params.topMargin = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_settings_nickname:
			onClickNickName();
			break;
		case R.id.text_settings_login:
			onClickLogin();
			break;
		case R.id.layout_settings_home:
			onClickHome();
			break;
		case R.id.layout_settings_my_program:
			onClickMyProgram();
			break;
		case R.id.layout_settings_my_upload:
			onClickMyUpload();
			break;
		case R.id.layout_settings_apply_vip:
			onClickAppVip();
			break;
		case R.id.layout_settings_update:
			onClickUpdate();
			break;
		case R.id.layout_settings_feedback:
			onClickFeedback();
			break;
		case R.id.layout_settings_about:
			onClickAbout();
			break;
		case R.id.btn_settings_logout:
			this.onClickBtnLogout();
			break;
		default:
			break;
		}
	}

	private void onClickBtnLogout() {
		// Logout happens only if the dialog invokes this listener; otherwise nothing changes.
		Dialog dialog = DialogManager.alertLogoutDialog(mActivity, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The session is cleared before the host is told, so a host that finishes here, as
				// MyProgramActivity does, leaves with the user already logged out; the view is
				// then reset for hosts that stay open.
				UserManager.getInstance(mActivity).logout();

				if (mListener != null) {
					mListener.onLogout();
				}

				onNotLoginedView();
			}
		});

		dialog.show();
	}

	private void onClickNickName() {
		if (!SettingsActivityEnum.ACTIVITY_NICKNAME.equals(mActivityType)) {
			Intent intent = new Intent(mActivity, NicknameActivity.class);
			startActivity(intent);
		}

		if (mListener != null)
			mListener.onCloseDrawer();
	}

	private void onClickMyProgram() {
		if (!SettingsActivityEnum.ACTIVITY_MYPROGRAM.equals(mActivityType)) {
			Intent intent = new Intent(mActivity, MyProgramActivity.class);
			startActivity(intent);
		}

		if (mListener != null)
			mListener.onCloseDrawer();
	}

	private void onClickMyUpload() {
		if (!SettingsActivityEnum.ACTIVITY_MYUPLOAD.equals(mActivityType)) {
			Intent intent = new Intent(mActivity, UploadListActivity.class);
			startActivity(intent);
		}

		if (mListener != null)
			mListener.onCloseDrawer();
	}

	private void onClickUpdate() {
		if (mListener != null) {
			// Unlike the other items, the drawer is closed before the work starts, and there is no
			// mActivityType check, so the manual update runs from any host.
			mListener.onCloseDrawer();
		}

		Update.updateManual(mActivity);
	}

	private void onClickFeedback() {
		if (!SettingsActivityEnum.ACTIVITY_FEEDBACK.equals(mActivityType)) {
			Intent intent = new Intent(mActivity, FeedbackActivity.class);
			startActivity(intent);
		}

		if (mListener != null)
			mListener.onCloseDrawer();
	}

	private void onClickAbout() {
		if (!SettingsActivityEnum.ACTIVITY_ABOUT.equals(mActivityType)) {
			Intent intent = new Intent(mActivity, AboutActivity.class);
			startActivity(intent);
		}

		if (mListener != null)
			mListener.onCloseDrawer();
	}

	private void onClickAppVip() {
		if (!SettingsActivityEnum.ACTIVITY_APPLY_VIP.equals(mActivityType)) {
			// The apply screen opens only when getUserid() is zero or negative and
			// ApplyVIPActivity's static mApplied flag is false; in every other case a toast is
			// shown instead.
			if (mUserManager.getUserid() <= 0 && !ApplyVIPActivity.mApplied) {
				Intent intent = new Intent(mActivity, ApplyVIPActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(mActivity, R.string.toast_apply_vip_success, Toast.LENGTH_SHORT).show();
			}
		}

		if (mListener != null)
			mListener.onCloseDrawer();
	}

	private void onClickLogin() {
		// Login has no SettingsActivityEnum constant, so it starts LoginActivity whatever the host
		// is.
		Intent intent = new Intent(mActivity, LoginActivity.class);
		startActivity(intent);
		if (mListener != null)
			mListener.onCloseDrawer();
	}

	private void onClickHome() {
		if (!SettingsActivityEnum.ACTIVITY_HOME.equals(mActivityType)) {
			Intent intent = new Intent(mActivity, HomeActivity.class);
			startActivity(intent);
		}

		if (mListener != null)
			mListener.onCloseDrawer();
	}

	/**
	 * Hosts call this once they have found the fragment; MyProgramActivity does so in onCreate
	 * with ACTIVITY_MYPROGRAM.
	 */
	public void setCloseListener(SettingsActivityEnum type, SettingsListener listener) {
		mActivityType = type;
		mListener = listener;
	}
}
