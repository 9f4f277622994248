package com.zalnera.liveplatform.ui.settings;

/**
 * 一级侧滑栏集中监听listener
 *
 */
public interface SettingsListener {
	/**
	 * 关闭侧滑栏
	 */
	void onCloseDrawer();
	
	/**
	 * 登出
	 */
	void onLogout();
}
