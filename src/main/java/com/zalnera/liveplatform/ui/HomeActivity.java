/*
 * Hosts the home screen: a pull-to-refresh list of recommended programs, a login or add-program
 * button chosen by login state, a left settings drawer and a live-select panel. Onscreen layout is
 * wired once in onCreate, button visibility is re-decided in every onStart, and the first onResume
 * starts the first load. Pull gestures ask GetRecommendProgramsHelper to refresh or append into
 * the shared ProgramAdapter. The load callbacks keep mIsLoading, the progress dialog and the
 * list's refresh state in step, so a second load is not begun while one is running.
 */
package com.zalnera.liveplatform.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnera.android.pulltorefresh.FallListHelper;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.adapter.ProgramAdapter;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.network.NetworkManager;
import com.zalnera.liveplatform.core.update.Update;
import com.zalnera.liveplatform.dialog.RefreshDialog;
import com.zalnera.liveplatform.task.home.GetRecommendProgramsHelper;
import com.zalnera.liveplatform.ui.settings.SettingsActivityEnum;
import com.zalnera.liveplatform.ui.settings.SettingsFragment;
import com.zalnera.liveplatform.ui.settings.SettingsListener;
import com.zalnera.liveplatform.util.ActivityManager;
import com.zalnera.liveplatform.util.DisplayUtil;
import com.zalnera.liveplatform.widget.LiveSelectLayout;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, FallListHelper.LoadListener, SettingsListener
{
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Set on the first onResume and never cleared, so the automatic first load runs at most once
     * per instance, even when that first resume finds no network.
     */
    private boolean mInit = false;

    private View mBtnLogin;
    private View mBtnAddProgram;
    private DrawerLayout mDrawerLayout;
    private SettingsFragment mSettingFragment;
    private LiveSelectLayout mLiveSelectLayout;
    private PullToRefreshListView mProgramContainer;
    private RefreshDialog mRefreshDialog;
    private ProgramAdapter mProgramAdapter;
    private GetRecommendProgramsHelper mGetProgramsHelper;
    private View mEmptyNoNetwork;
    private UserManager mUserManager;
    
    /**
     * Time of the last back press that showed the exit toast; -1 makes the first press always more
     * than 2000 ms after it.
     */
    private long mExitTime = -1;

    /**
     * True between onLoadStart and onLoadSucceed or onLoadFailed; every path that starts a load
     * checks it first.
     */
    private boolean mIsLoading = false;

    /**
     * Fraction of the screen width given to the settings drawer.
     */
    private static final float SCALE = 3.0f / 4;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        
        mUserManager = UserManager.getInstance(this);
        mBtnLogin = findViewById(R.id.btn_login);
        mBtnAddProgram = findViewById(R.id.btn_add_program);
        mLiveSelectLayout = (LiveSelectLayout) findViewById(R.id.home_select_layout);
        mProgramContainer = (PullToRefreshListView) findViewById(R.id.program_container);
        mProgramContainer.setOnRefreshListener(this);
        mProgramAdapter = new ProgramAdapter(this);
        mProgramContainer.setAdapter(mProgramAdapter);
        // The helper fills the same adapter the list shows, and this activity is its load
        // listener, which is what drives the three onLoad callbacks below.
        mGetProgramsHelper = new GetRecommendProgramsHelper(this, mProgramAdapter);
        mGetProgramsHelper.setLoadListener(this);
        // Inflated without a parent so it can be set as the list's empty view when there is no
        // network.
        mEmptyNoNetwork = View.inflate(this, R.layout.empty_no_network, null);

        mRefreshDialog = new RefreshDialog(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mSettingFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.left_drawer);
        mSettingFragment.setCloseListener(SettingsActivityEnum.ACTIVITY_HOME, this);

        // Set the width of the left drawer fragment
        int width = (int) (DisplayUtil.getWidthPx(this) * SCALE);
        // Needs the fragment's view to exist already, which holds for a fragment declared in the
        // activity layout once setContentView has run; e.g. a 1080 px wide screen gives an 810 px
        // drawer.
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) mSettingFragment.getView().getLayoutParams();
        lp.width = width;
        mSettingFragment.getView().setLayoutParams(lp);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.w(TAG, "onStart");
        Update.doUpdateAPP(this);
        // Logged-in VIP users see the add-program button and no login button; other logged-in
        // users see neither; logged-out users see only the login button. Running this in onStart
        // picks up a login made in LoginActivity on return.
        if(mUserManager.isLoginSafely())
        {
            if(mUserManager.isLoginVip())
            {
                mBtnAddProgram.setVisibility(View.VISIBLE);
            }
            else
            {
                mBtnAddProgram.setVisibility(View.GONE);
            }
            mBtnLogin.setVisibility(View.GONE);
        }
        else
        {
            mBtnAddProgram.setVisibility(View.GONE);
            mBtnLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.w(TAG, "onResume");
        if(!mInit)
        {
            mInit = true;
            // With no network the empty view is swapped in and no load is tried; later loads then
            // come only from pull gestures.
            if (!NetworkManager.isNetworkAvailable(this))
            {
                if (mProgramContainer != null)
                {
                    mProgramContainer.setEmptyView(mEmptyNoNetwork);
                }
                return;
            }
            if (!mIsLoading)
            {
                mGetProgramsHelper.refresh();
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides an open live-select panel when the screen is left, clearing the button's selected
        // state so both agree on return.
        if (mLiveSelectLayout != null && mLiveSelectLayout.isShowing())
        {
            mLiveSelectLayout.hide();
            mBtnAddProgram.setSelected(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            // Back first closes the live-select panel if it is open, and the activity stays.
            if (mLiveSelectLayout.isShowing())
            {
                mLiveSelectLayout.hide();
                mBtnAddProgram.setSelected(false);
            }
            else
            {
                // Two presses within 2000 ms are needed to exit: a press at 10000 ms toasts and
                // stores 10000; a press at 11500 ms (1500 ms later) closes every activity via
                // ActivityManager.
                if ((System.currentTimeMillis() - mExitTime) > 2000)
                {
                    Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                    // Returns without calling the superclass handler, so this press gets no
                    // default back handling.
                    return false;
                }
                else
                {
                    ActivityManager.getInstance().removeAll(getApplicationContext());
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (!mIsLoading)
        {
            mGetProgramsHelper.refresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Appends the next page instead of reloading; skipped while any load is running.
        if (!mIsLoading)
        {
            mGetProgramsHelper.append();
        }
    }

    @Override
    public void onLoadStart()
    {
        Log.e("loadstart", "loadstart");
        // Flag and dialog are set together so the gesture handlers and onResume see a load in
        // progress.
        mRefreshDialog.show();
        mIsLoading = true;
    }

    @Override
    public void onLoadSucceed()
    {
        Log.e("loadsuccees", "loadsucceed");
        mRefreshDialog.dismiss();
        mIsLoading = false;
        // Ends the pull-to-refresh animation whichever gesture started the load.
        mProgramContainer.onRefreshComplete();
    }

    @Override
    public void onLoadFailed()
    {
        Log.e("loadfailed", "loadfailed");
        mRefreshDialog.dismiss();
        mIsLoading = false;
        mProgramContainer.onRefreshComplete();
        // The no-network view is shown only when the connection is actually down; any other
        // failure removes the empty view.
        if (NetworkManager.NetworkState.DISCONNECTED == NetworkManager.getCurrentNetworkState())
        {
            mProgramContainer.setEmptyView(mEmptyNoNetwork);
        }
        else
        {
            mProgramContainer.setEmptyView(null);
        }
    }

    @Override
    public void onCloseDrawer()
    {
        if (mDrawerLayout != null)
        {
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void onLogout()
    {
        if(mDrawerLayout != null)
        {
            mDrawerLayout.closeDrawers();
        }
        // Matches the logged-out state onStart sets, since onStart does not run again while the
        // activity stays visible.
        mBtnAddProgram.setVisibility(View.GONE);
        mBtnLogin.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View v)
    {
        // Only these three ids are handled; clicks from any other view are ignored.
        switch (v.getId())
        {
        case R.id.btn_settings:
            onClickBtnSettings();
            break;
        case R.id.btn_login:
            onClickBtnLogin();
            break;
        case R.id.btn_add_program:
            onClickBtnAddProgram();
            break;
        }
    }
    
    private void onClickBtnLogin()
    {
        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private void onClickBtnSettings()
    {
        if(mDrawerLayout != null)
        {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }
    
    private void onClickBtnAddProgram()
    {
        // A logged-out user is sent to the login screen instead; otherwise the click toggles the
        // live-select panel and the button's selected state together.
        if (mUserManager.isLoginSafely())
        {
            if (mLiveSelectLayout != null)
            {
                if (mLiveSelectLayout.isShowing())
                {
                    mLiveSelectLayout.hide();
                    mBtnAddProgram.setSelected(false);
                }
                else
                {
                    mLiveSelectLayout.show();
                    mBtnAddProgram.setSelected(true);
                }
            }
        }
        else
        {
            onClickBtnLogin();
        }
    }
}
