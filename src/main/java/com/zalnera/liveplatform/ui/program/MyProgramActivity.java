/*
 * Shows the programs loaded by GetUserProgramsHelper in a pull-to-refresh swipe list, with a
 * settings drawer on the left. The helper fills MyProgramAdapter and calls back onLoadStart,
 * onLoadSucceed and onLoadFailed, which toggle the refresh dialog and the shared mIsLoading flag.
 * Every refresh or append request checks that flag first, so only one load runs at a time. After
 * each load, or when the adapter reports it is empty, the list's empty view switches between a
 * no-network and a no-program layout.
 */
package com.zalnera.liveplatform.ui.program;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalnera.android.pulltorefresh.FallListHelper;
import com.zalnera.android.pulltorefresh.PullToRefreshSwipeListView;
import com.zalnera.android.view.TopBarView;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.adapter.MyProgramAdapter;
import com.zalnera.liveplatform.core.api.live.model.LiveStatusEnum;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.core.network.NetworkManager;
import com.zalnera.liveplatform.dialog.RefreshDialog;
import com.zalnera.liveplatform.task.program.GetUserProgramsHelper;
import com.zalnera.liveplatform.ui.BaseFragmentActivity;
import com.zalnera.liveplatform.ui.LivePlayerActivity;
import com.zalnera.liveplatform.ui.settings.SettingsActivityEnum;
import com.zalnera.liveplatform.ui.settings.SettingsFragment;
import com.zalnera.liveplatform.ui.settings.SettingsListener;
import com.zalnera.liveplatform.util.DisplayUtil;

public class MyProgramActivity extends BaseFragmentActivity implements SettingsListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<SwipeListView>, FallListHelper.LoadListener, ProgramEmptyListener{
	/**
	 * Fraction of screen width given to the settings drawer; on a 1080 px wide screen the drawer
	 * gets (int)(1080*0.75) = 810 px.
	 */
	private static final float SCALE = 0.75f;

	private TopBarView mTopBarView;

	private DrawerLayout mDrawerLayout;
	private SettingsFragment mSettingFragment;
	
	/**
	 * True from onLoadStart until onLoadSucceed or onLoadFailed; refresh and append are skipped
	 * while it is set, so repeated pulls or restarts do not stack requests.
	 */
	private boolean mIsLoading = false;

	private GetUserProgramsHelper mGetUserProgramsHelper;
	private MyProgramAdapter mAdapter;
	private View mEmptyNoNetwork;
	private View mEmptyNoProgram;

	private RefreshDialog mRefreshDialog;

	private PullToRefreshSwipeListView mProgramContainer;

	// is init
	private boolean mInit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_program);

		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setLeftBtnOnClickListener(this);

		mProgramContainer = (PullToRefreshSwipeListView) findViewById(R.id.program_container);

		mProgramContainer.setOffsetLeft(DisplayUtil.px2dp(this, (float) (DisplayUtil.getWidthPx(this)*0.5)));
		mProgramContainer.setWindowWith(DisplayUtil.getWidthPx(this));

		mAdapter = new MyProgramAdapter(this);
		mAdapter.setEmptyListener(this);
		mProgramContainer.setAdapter(mAdapter);
		mProgramContainer.setSwipeListViewListener(mSwipeListViewListener);
		mProgramContainer.setOnRefreshListener(this);
		// The helper writes into the same adapter the list shows, so the load callbacks below can
		// read the updated row count from it.
		mGetUserProgramsHelper = new GetUserProgramsHelper(this, mAdapter);
		mGetUserProgramsHelper.setLoadListener(this);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mSettingFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.left_drawer);
		// Marks this activity as the my-program host, so picking that drawer item only closes the
		// drawer instead of starting a second copy of this screen.
		mSettingFragment.setCloseListener(SettingsActivityEnum.ACTIVITY_MYPROGRAM, this);
		
		int width = (int)(DisplayUtil.getWidthPx(this)*SCALE);
		// Resizes the drawer fragment's root view, which relies on the fragment found at
		// R.id.left_drawer already having its view at this point in onCreate.
		DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) mSettingFragment.getView().getLayoutParams();
		lp.width = width;
		mSettingFragment.getView().setLayoutParams(lp);

		mRefreshDialog = new RefreshDialog(this);

		// Both empty layouts are inflated once without a parent and reused by whichever callback
		// decides the current state.
		mEmptyNoNetwork = View.inflate(this, R.layout.empty_no_network, null);
		mEmptyNoProgram = View.inflate(this, R.layout.empty_no_program, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mInit limits the title setup and first load to the first onStart; later returns to the
		// activity keep the list as it was.
		if (!mInit) {
			mInit = true;
			mTopBarView.setTitle(R.string.my_program);
			if (!NetworkManager.isNetworkAvailable(this)) {
				if (mProgramContainer!=null){
					mProgramContainer.setEmptyView(mEmptyNoNetwork);	
				}
				
			} else {
				if (!mIsLoading){
					mGetUserProgramsHelper.refresh();	
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// Reloads only for this exact request and result code pair; any other result is passed to
		// super and otherwise ignored.
		if (requestCode == 8006 && resultCode == 9006) {
			if (!NetworkManager.isNetworkAvailable(this)) {
				if (mProgramContainer!=null){
					mProgramContainer.setEmptyView(mEmptyNoNetwork);
				}
				
			} else {
				if (!mIsLoading){
					mGetUserProgramsHelper.refresh();
				}	
			}
		}
	}
	@Override
	public void onCloseDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawers();
		}
	}

	@Override
	public void onLogout() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawers();
		}
		finish();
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
		if (!mIsLoading){
			mGetUserProgramsHelper.refresh();
		}	
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
		if (!mIsLoading){
			mGetUserProgramsHelper.append();
		}	
	}

	@Override
	public void onLoadStart() {
		mRefreshDialog.show();
		mIsLoading = true;
	}

	@Override
	public void onLoadSucceed() {
		mRefreshDialog.dismiss();
		mIsLoading = false;
		mProgramContainer.onRefreshComplete();
		// A null adapter or zero rows shows the no-program view; one or more rows removes the
		// empty view.
		if (mAdapter!=null && mAdapter.getCount()>0){
			mProgramContainer.setEmptyView(null);
		} else {
			mProgramContainer.setEmptyView(mEmptyNoProgram);
		}
	}

	@Override
	public void onLoadFailed() {
		mRefreshDialog.dismiss();
		mIsLoading = false;
		mProgramContainer.onRefreshComplete();
		// Only a DISCONNECTED state shows the no-network view; any other failure is shown as no
		// programs.
		if (NetworkManager.NetworkState.DISCONNECTED == NetworkManager.getCurrentNetworkState()) {
			mProgramContainer.setEmptyView(mEmptyNoNetwork);
		} else {
			mProgramContainer.setEmptyView(mEmptyNoProgram);
		}
	}

	private void onClickBack() {
		if (mDrawerLayout != null) {
			mDrawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	private SwipeListViewListener mSwipeListViewListener = new BaseSwipeListViewListener() {
		@Override
		public void onClickFrontView(int position) {
			SwipeListView swipe = mProgramContainer.getRefreshableView();
			// If a row was swiped open before this touch, the tap only closes open rows and starts
			// nothing.
			if (!swipe.isOpenedBeforeTouch()) {
				ProgramYun program = mAdapter.getItem(position);
				// Only LIVING or STOPPED programs start the player; taps on rows in other states
				// do nothing. The program goes in the intent under the key program.
				if (program.getLiveStatusEnum() == LiveStatusEnum.LIVING || program.getLiveStatusEnum() == LiveStatusEnum.STOPPED) {
					Intent intent = new Intent(MyProgramActivity.this, LivePlayerActivity.class);
					intent.putExtra("program", program);
					startActivity(intent);
				}
			}
			else{
				swipe.closeOpenedItems();
			}
		};
	};

	@Override
	public void onProgramEmpty() {
		if (mProgramContainer != null){
			mProgramContainer.setEmptyView(mEmptyNoProgram);	
		}
	}

	@Override
	public void onDeleteProgram() {
		
	}
}
