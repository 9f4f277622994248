/*
 * Shows the about screen under a top bar, with a settings fragment in a left DrawerLayout widened
 * to three quarters of the screen. onCreate inflates the layout, hooks the top bar's left button
 * to this activity, registers the activity as the fragment's SettingsListener and resizes the
 * drawer view. The left button opens the drawer instead of leaving the screen. The fragment's
 * callbacks close the drawer, and a logout also finishes the activity.
 */
package com.zalnera.liveplatform.ui;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.LayoutParams;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.zalnera.android.view.TopBarView;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.ui.settings.SettingsActivityEnum;
import com.zalnera.liveplatform.ui.settings.SettingsFragment;
import com.zalnera.liveplatform.ui.settings.SettingsListener;
import com.zalnera.liveplatform.util.DisplayUtil;

/**
 * 关于页面
 */
public class AboutActivity extends BaseFragmentActivity implements OnClickListener, SettingsListener {

    /**
     * Fraction of the screen width given to the drawer, e.g. 1080 px * 0.75 = 810 px.
     */
    private static final float SCALE = 0.75f; // 侧边栏占屏幕比例
    private TopBarView mTopBarView;
    // 侧边栏
    private DrawerLayout mDrawerLayout;
    private SettingsFragment mSettingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        mTopBarView = (TopBarView) findViewById(R.id.top_bar);
        mTopBarView.setLeftBtnOnClickListener(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mSettingFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.left_drawer);
        mSettingFragment.setCloseListener(SettingsActivityEnum.ACTIVITY_ABOUT, this);
        int width = (int) (DisplayUtil.getWidthPx(this) * SCALE);
        // The cast to DrawerLayout.LayoutParams holds because the fragment's view is a direct
        // child of the drawer layout, and it needs that view to exist right after setContentView.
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
        // After a logout the screen is closed, not just the drawer.
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_btn_left:
                onClickBack();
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
}
