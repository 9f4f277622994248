/*
 * Shows the signed-in user's video uploads, stored in a local database, as a list. Each row shows
 * the upload's state and three stage progress bars, and the user can pause, resume, delete or
 * share an upload. onStart imports an upload passed in the launching intent on a background
 * thread, then posts LOAD_DATA so GetDataTask reads all uploads into mData and the adapter. The
 * first non-empty load starts queued uploads and a once-a-minute poll of later-stage progress.
 * Upload-manager callbacks, network events and that poll all feed updateProgress, and onDestroy
 * writes the states held in mData back to the database.
 */
package com.zalnera.liveplatform.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.ProgramAPI;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.core.network.NetworkManager;
import com.zalnera.liveplatform.core.network.event.EventNetworkChanged;
import com.zalnera.liveplatform.core.upload.ChooseVideoManager;
import com.zalnera.liveplatform.core.upload.UploadAPI;
import com.zalnera.liveplatform.core.upload.UploadDataBaseManager;
import com.zalnera.liveplatform.core.upload.UploadHelper;
import com.zalnera.liveplatform.core.upload.UploadManager;
import com.zalnera.liveplatform.core.upload.UploadSettingManager;
import com.zalnera.liveplatform.core.upload.model.UploadInfo;
import com.zalnera.liveplatform.dialog.ShareDialog;
import com.zalnera.liveplatform.ui.program.MyProgramActivity;
import com.zalnera.liveplatform.ui.settings.SettingsActivityEnum;
import com.zalnera.liveplatform.ui.settings.SettingsFragment;
import com.zalnera.liveplatform.ui.settings.SettingsListener;
import com.zalnera.liveplatform.util.ActivityManager;
import com.zalnera.liveplatform.util.DirectoryManager;
import com.zalnera.liveplatform.util.DisplayUtil;
import com.zalnera.liveplatform.util.StringUtil;
import com.zalnera.liveplatform.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers mProgressBars, a HashMap keyed by Long upload ids.
 */
@SuppressLint("UseSparseArrays")
public class UploadListActivity extends BaseFragmentActivity implements View.OnClickListener,
        ChooseVideoManager.ChooseVideoListener, UploadManager.UpLoadManagerListener, SettingsListener {

    private static final String TAG = UploadListActivity.class.getSimpleName();

    /**
     * Fraction of the screen width given to the settings drawer: on a screen 1080 px wide the
     * drawer is 810 px.
     */
    private static final float SCALE = 0.75f;

    /**
     * Message whose obj is an UploadInfo to redraw through updateProgress.
     */
    private static final int UPDATE_PROGRESS = 1001;

    /**
     * Message that starts GetDataTask unless a load is already running.
     */
    private static final int LOAD_DATA = 1003;

    /**
     * Message that runs updateChannelProgress, which re-posts it while any upload is between
     * upload success and publish success.
     */
    private static final int UPDATE_CHANNEL_PROGRESS = 1004;

    /**
     * Delay between channel progress polls: 1 * 60 * 1000 = 60,000 ms, one minute.
     */
    private static final int UPDATE_TIME = 1 * 60 * 1000;

    /**
     * Caches one list row's views so recycled rows skip findViewById; progress, progress2 and
     * progress3 are the three stage bars that showProgress fills in order.
     */
    static class ViewHolder {

        TextView title;

        TextView status;

        ProgressBar progress;

        ProgressBar progress2;

        ProgressBar progress3;

        Button btnPlayPause;

        ImageView imageDelete;

        TextView time;

    }

    private UploadDataBaseManager mUploadDataBaseManager;

    private UploadAPI mUploadApi;

    private UploadHelper mUploadHelper;

    /**
     * Working list of the user's uploads. GetDataTask replaces it wholesale, callbacks update
     * entries in place by matching getId(), and the adapter is refreshed from it after each
     * change.
     */
    private List<UploadInfo> mData = new ArrayList<UploadInfo>();

    private UploadListAdapter mAdapter;

    private ListView mListUpload;

    /**
     * Upload id mapped to the three bars last bound for it in getView, in stage order, so updates
     * arriving outside getView can redraw that row.
     */
    private Map<Long, List<ProgressBar>> mProgressBars = new HashMap<Long, List<ProgressBar>>();

    /**
     * True until the first non-empty load; only that load starts uploads and channel polling from
     * GetDataTask.
     */
    private boolean mFirst = true;

    /**
     * Set after the first onStart so the EventBus registration and intent import run once per
     * instance, although onStart runs again each time the activity comes back to the foreground.
     */
    private boolean mInit;

    private ShareDialog mShareDialog;

    /**
     * Non-null while a load runs; LOAD_DATA is ignored then, and GetDataTask clears it when done.
     */
    private GetDataTask mLoadDataTask;

    private String mUserName;

    /**
     * Time of the back press that showed the exit toast; -1 makes the first press always show it.
     */
    private long mExitTime = -1;

    private DrawerLayout mDrawerLayout;

    private SettingsFragment mSettingFragment;

    /**
     * Created on the main thread while the activity is constructed, so its messages, and the tasks
     * and redraws they start, are handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    UploadInfo info = (UploadInfo) msg.obj;
                    updateProgress(info);
                    break;
                case LOAD_DATA:
                    // Only one load at a time; a LOAD_DATA arriving while a load runs is dropped,
                    // not queued.
                    if (mLoadDataTask == null) {
                        mLoadDataTask = new GetDataTask();
                        mLoadDataTask.execute();
                    }
                    break;
                case UPDATE_CHANNEL_PROGRESS:
                    updateChannelProgress();
                    break;
                default:
                    break;
            }
        };

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_list);
        mListUpload = (ListView) findViewById(R.id.list_program);
        mAdapter = new UploadListAdapter();
        mListUpload.setAdapter(mAdapter);
        mUploadDataBaseManager = UploadDataBaseManager.getInstance(this);
        mUploadHelper = UploadHelper.getInstance(this);
        mUploadApi = UploadAPI.getInstance();
        mUserName = UserManager.getInstance(this).getUsername();
        // Registers for choice and upload-state callbacks; onDestroy removes both listeners.
        ChooseVideoManager.addListener(this);
        UploadManager.addListener(this);
        mShareDialog = new ShareDialog(this, R.style.share_dialog);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mSettingFragment = (SettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.left_drawer);
        mSettingFragment.setCloseListener(SettingsActivityEnum.ACTIVITY_MYUPLOAD, this);
        // Sizes the settings drawer to SCALE of the screen width; this needs the fragment's view,
        // so the fragment must come from the layout set above.
        int width = (int) (DisplayUtil.getWidthPx(this) * SCALE);
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) mSettingFragment.getView().getLayoutParams();
        lp.width = width;
        mSettingFragment.getView().setLayoutParams(lp);
    }

    @Override
    protected void onStart() {
        Log.w(TAG, "onStart");
        super.onStart();
        // Called on every start, unlike the work inside the mInit guard.
        mUploadHelper.onResume();
        if (!mInit) {
            EventBus.getDefault().register(this);
            final Intent intent = getIntent();
            // The database insert runs off the UI thread, and LOAD_DATA is posted only after it,
            // so the load that follows sees the new row.
            new Thread() {
                @Override
                public void run() {
                    if (intent.getExtras() != null) {
                        // A launch with a "program" extra queues a new upload built from that
                        // program's title, intro, start time and category, plus the file at
                        // "file_path", recorded under the current user.
                        if (intent.getExtras().containsKey("program")) {
                            ProgramYun pro = (ProgramYun) intent.getExtras().get("program");
                            String filePath = intent.getExtras().getString("file_path");
                            UploadInfo info = new UploadInfo();
                            info.setName(pro.getTitle());
                            info.setIntro(pro.getIntro());
                            info.setStart_time(pro.getLiveStartTime());
                            info.setLocalPath(filePath);
                            info.setSize(DirectoryManager.getVideoFileSize(filePath));
                            info.setUserName(mUserName);
                            // A null or non-positive category id leaves the category unset.
                            if (pro.getCategoryId() != null && pro.getCategoryId() > 0) {
                                info.setCategoryId(pro.getCategoryId());
                            }
                            mUploadDataBaseManager.insertUpload(info);
                        }
                    }
                    // Sent even when the intent carries no program, so the list is loaded once on
                    // the first start.
                    mHandler.sendEmptyMessage(LOAD_DATA);
                }
            }.start();

            mInit = true;
        }
    }

    @Override
    protected void onDestroy() {
        Log.w(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        // Drops pending loads and polls so the handler starts no more work for the finishing
        // activity.
        mHandler.removeMessages(UPDATE_CHANNEL_PROGRESS);
        mHandler.removeMessages(LOAD_DATA);
        // Writes the in-memory state and progress of every upload back to the database on a
        // background thread.
        new UpdateUploadInfoTask().execute();
        UploadManager.removeListener(this);
        ChooseVideoManager.removeListener(this);
        super.onDestroy();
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
        // R.id.btn_setting opens the left settings drawer; R.id.btn_program_list opens
        // MyProgramActivity.
        switch (v.getId()) {
            case R.id.btn_setting:
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.btn_program_list:
                onClickToMyProgram();
                break;
            default:
                break;
        }
    }

    class UploadListAdapter extends BaseAdapter {

        /**
         * Holds the same UploadInfo objects as mData after refreshData, so changes made through
         * mData show on the next notifyDataSetChanged.
         */
        private List<UploadInfo> mUploadList = new ArrayList<UploadInfo>();

        /**
         * Replaces all rows with the given list; a null or empty list leaves the current rows
         * shown.
         */
        public void refreshData(List<UploadInfo> info) {
            if (info != null && info.size() > 0) {
                mUploadList.clear();
                mUploadList.addAll(info);
                notifyDataSetChanged();
            }
        }

        /**
         * Copies only the state of each incoming upload onto rows with the same fid, comparing
         * every pair. It redraws only when some state differs, and incoming items with no matching
         * row are ignored.
         */
        public void refreshDataState(List<UploadInfo> info) {
            boolean changed = false;
            if (info != null && info.size() > 0) {
                for (UploadInfo in : info) {
                    for (UploadInfo data : mUploadList) {
                        if (in != null && data != null && in.getFid().equals(data.getFid())) {
                            if (in.getState() != data.getState()) {
                                data.setState(in.getState());
                                changed = true;
                            }
                        }
                    }
                }
            }
            if (changed) {
                notifyDataSetChanged();
            }
        }

        /**
         * Adds rows after the current ones without checking for duplicates.
         */
        public void appendData(List<UploadInfo> info) {
            if (info != null && info.size() > 0) {
                mUploadList.addAll(info);
                notifyDataSetChanged();
            }
        }

        public void removeData(int position) {
            mUploadList.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mUploadList.size();
        }

        @Override
        public UploadInfo getItem(int position) {
            return mUploadList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id shifts when an earlier row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final UploadInfo info = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(UploadListActivity.this).inflate(
                        R.layout.item_upload, null);
                holder = new ViewHolder();
                holder.progress = (ProgressBar) convertView.findViewById(R.id.item_progress_bar);
                holder.progress2 = (ProgressBar) convertView.findViewById(R.id.item_progress_bar2);
                holder.progress3 = (ProgressBar) convertView.findViewById(R.id.item_progress_bar3);
                holder.imageDelete = (ImageView) convertView.findViewById(R.id.item_delete_image);
                holder.btnPlayPause = (Button) convertView
                        .findViewById(R.id.item_play_pause_image);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.status = (TextView) convertView.findViewById(R.id.item_status);
                holder.time = (TextView) convertView.findViewById(R.id.item_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (info != null) {
                holder.title.setText(info.getName());
                holder.time.setText(TimeUtil.stringForUploadList(getResources(),
                        info.getStart_time()));
            }

            // Each state sets the play button's look and the status text and colour. In
            // STATE_PUBLISH_SUCCESS the play button opens the program list and the selected delete
            // image acts as a share button, as the listeners below show.
            switch (info.getState()) {
                case UploadInfo.STATE_PAUSE:
                    holder.btnPlayPause.setVisibility(View.VISIBLE);
                    holder.btnPlayPause.setBackgroundResource(R.drawable.upload_play_pause_btn);
                    holder.btnPlayPause.setEnabled(true);
                    holder.btnPlayPause.setSelected(true);
                    holder.imageDelete.setSelected(false);

                    holder.time.setVisibility(View.VISIBLE);
                    holder.status
                            .setTextColor(getResources().getColor(R.color.upload_normal));
                    holder.status.setText(getString(R.string.upload_status_pause));
                    break;
                case UploadInfo.STATE_UPLOADING:
                    holder.btnPlayPause.setVisibility(View.VISIBLE);
                    holder.btnPlayPause.setBackgroundResource(R.drawable.upload_play_pause_btn);
                    holder.btnPlayPause.setEnabled(true);
                    holder.btnPlayPause.setSelected(false);
                    holder.imageDelete.setSelected(false);

                    holder.time.setVisibility(View.VISIBLE);
                    holder.status
                            .setTextColor(getResources().getColor(R.color.upload_normal));
                    holder.status.setText(getString(R.string.upload_status_uploading));
                    break;
                case UploadInfo.STATE_WAIT:
                    holder.btnPlayPause.setVisibility(View.VISIBLE);
                    holder.btnPlayPause.setBackgroundResource(R.drawable.upload_play_pause_btn);
                    holder.btnPlayPause.setEnabled(true);
                    holder.btnPlayPause.setSelected(false);
                    holder.imageDelete.setSelected(false);

                    holder.time.setVisibility(View.VISIBLE);
                    holder.status
                            .setTextColor(getResources().getColor(R.color.upload_normal));
                    holder.status.setText(getString(R.string.upload_status_wait));
                    break;
                // Failed uploads hide the time, and the button stays visible so a click can
                // restart the upload through onPlayPauseClicked.
                case UploadInfo.STATE_UPLOAD_FALI:
                    holder.btnPlayPause.setVisibility(View.VISIBLE);
                    holder.btnPlayPause.setBackgroundResource(R.drawable.uploading_btn);
                    holder.imageDelete.setSelected(false);

                    holder.time.setVisibility(View.GONE);
                    holder.status
                            .setTextColor(getResources().getColor(R.color.upload_fail));
                    holder.status.setText(getString(R.string.upload_status_fail));
                    break;
                case UploadInfo.STATE_UPLOAD_SUCCESS:
                    // From upload success until publish success the button is invisible, so the
                    // upload cannot be paused or resumed from the list.
                    holder.btnPlayPause.setVisibility(View.INVISIBLE);
                    holder.btnPlayPause.setBackgroundResource(R.drawable.upload_complete_btn);
                    holder.imageDelete.setSelected(false);

                    holder.time.setVisibility(View.VISIBLE);
                    holder.status
                            .setTextColor(getResources().getColor(R.color.upload_normal));
                    holder.status.setText(getString(R.string.upload_status_complete));
                    break;
                case UploadInfo.STATE_SUPPRESSING:
                    holder.btnPlayPause.setVisibility(View.INVISIBLE);
                    holder.btnPlayPause.setBackgroundResource(R.drawable.upload_complete_btn);
                    holder.imageDelete.setSelected(false);

                    holder.time.setVisibility(View.VISIBLE);
                    holder.status
                            .setTextColor(getResources().getColor(R.color.upload_normal));
                    holder.status.setText(getString(R.string.upload_status_suppressing));
                    break;
                case UploadInfo.STATE_SUPPRESS_FAIL:
                    holder.btnPlayPause.setVisibility(View.INVISIBLE);
                    holder.btnPlayPause.setBackgroundResource(R.drawable.upload_complete_btn);
                    holder.imageDelete.setSelected(false);

                    holder.time.setVisibility(View.VISIBLE);
                    holder.status
                            .setTextColor(getResources().getColor(R.color.upload_fail));
                    holder.status.setText(getString(R.string.upload_status_suppress_fail));
                    break;
                case UploadInfo.STATE_PUBLISHING:
                    holder.btnPlayPause.setVisibility(View.INVISIBLE);
                    holder.btnPlayPause.setBackgroundResource(R.drawable.upload_complete_btn);
                    holder.imageDelete.setSelected(false);

                    holder.time.setVisibility(View.VISIBLE);
                    holder.status
                            .setTextColor(getResources().getColor(R.color.upload_normal));
                    holder.status.setText(getString(R.string.upload_status_publishing));
                    break;
                case UploadInfo.STATE_PUBLISH_SUCCESS:
                    holder.btnPlayPause.setVisibility(View.VISIBLE);
                    holder.btnPlayPause.setBackgroundResource(R.drawable.upload_complete_btn);
                    holder.imageDelete.setSelected(true);

                    holder.time.setVisibility(View.VISIBLE);
                    holder.status
                            .setTextColor(getResources().getColor(R.color.upload_normal));
                    holder.status.setText(getString(R.string.upload_status_publish_success));
                    break;
                default:
                    break;
            }
            // Also records these three bars under the upload's id for later updates.
            showProgress(info, holder.progress, holder.progress2, holder.progress3);
            holder.btnPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read when clicked, not when bound, and the entry is updated in
                    // place, so the click follows the current state.
                    if (info.getState() == UploadInfo.STATE_PUBLISH_SUCCESS) {
                        onClickToMyProgram();
                    } else {
                        onPlayPauseClicked(info);
                    }
                }
            });

            holder.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.getState() == UploadInfo.STATE_PUBLISH_SUCCESS) {
                        onClickToShare(info);
                    } else {
                        // Deletes by the position captured when this row was bound.
                        onDeleteItem(position);
                    }
                }
            });
            return convertView;
        }

    }

    @Override
    public void onChooseChange(final List<UploadInfo> info) {
        Log.w(TAG, "onChooseChange");
        // Posted to the UI thread so the adapter is changed only there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.refreshDataState(info);
                }
            }
        });
    }

    @Override
    public void onStateChange(UploadInfo info) {
        Log.w(TAG,
                "onStateChange state = " + info.getState() + ", id = "
                        + info.getId());
        // With a network, the server's progress is fetched and shown through updateProgress, and a
        // free upload slot is filled. Without one, the new state and program fields are copied
        // onto the matching mData entry and the list is redrawn.
        if (NetworkManager.isNetworkAvailable(this)) {
            new GetUploadProgressTask(info).execute();
            if (!mUploadHelper.isFull()) {
                beginUploadVideo();
            }
        } else {
            for (UploadInfo in : mData) {
                if (info.getId() == in.getId()) {
                    in.setState(info.getState());
                    in.setIsCreateProgram(info.getIsCreateProgram());
                    in.setCid(info.getCid());
                    in.setCover_url(info.getCover_url());
                    in.setScreenshot_url(info.getScreenshot_url());
                    break;
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.refreshData(mData);
                }
            });
        }
    }

    @Override
    public void onCreateProgram(UploadInfo info) {
        Log.w(TAG, "onCreateProgram");
        // Copies the created program's fields onto the matching entry without redrawing; the next
        // refresh shows them.
        for (UploadInfo in : mData) {
            if (in.getId() == info.getId()) {
                in.setIsCreateProgram(info.getIsCreateProgram());
                in.setPlayencode(info.getPlayencode());
                in.setScreenshot_url(info.getScreenshot_url());
                in.setCover_url(info.getCover_url());
                break;
            }
        }
    }

    /**
     * EventBus delivers EventNetworkChanged here through the onEvent method name while the
     * activity is registered from onStart. Any connected state tries to start queued uploads.
     * DISCONNECTED moves every STATE_UPLOADING entry to STATE_WAIT and pauses it in the helper.
     */
    public void onEvent(EventNetworkChanged event) {
        Log.w(TAG, "state: " + event.getNetworkState());
        NetworkManager.NetworkState state = event.getNetworkState();
        switch (state) {
            case WIFI:
            case UNKNOWN:
            case MOBILE:
            case FAST_MOBILE:
                beginUploadVideo();
                break;
            case DISCONNECTED:
                for (UploadInfo in : mData) {
                    if (in.getState() == UploadInfo.STATE_UPLOADING) {
                        in.setState(UploadInfo.STATE_WAIT);
                        mUploadHelper.pause(in);
                    }
                }
                mAdapter.refreshData(mData);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the server's upload progress for one upload in the background, then redraws it on
     * the UI thread.
     */
    class GetUploadProgressTask extends AsyncTask<Void, Integer, Void> {

        private UploadInfo info;

        public GetUploadProgressTask(UploadInfo info) {
            this.info = info;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (info != null) {
                try {
                    int progress = mUploadApi.getUploadProgress(info);
                    info.setProgress(progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "GetUploadProgressTask info is null.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (info != null) {
                updateProgress(info);
            }
        }
    }

    /**
     * Nothing starts when mData is empty or the helper has no free slot; otherwise
     * UploadAPI.beginUploadVideo gets the whole list on a new thread. The lock orders callers, but
     * the upload work itself runs after the method returns.
     */
    private synchronized void beginUploadVideo() {
        if (mData != null && mData.size() > 0) {
            if (!mUploadHelper.isFull()) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UploadAPI.beginUploadVideo(UploadListActivity.this, mData);
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * Starts a GetChannelProgressTask for every upload whose state lies from STATE_UPLOAD_SUCCESS
     * up to, but not including, STATE_PUBLISH_SUCCESS. It polls again UPDATE_TIME later only if at
     * least one was found. With two such uploads, two tasks start and the next poll comes 60 s
     * later; with none, or with mData null, polling stops until updateProgress schedules it again.
     */
    private void updateChannelProgress() {
        Log.w(TAG, "updateChannelProgress");
        boolean isAllFinished = true;
        if (mData != null) {
            for (UploadInfo info : mData) {
                if (info.getState() >= UploadInfo.STATE_UPLOAD_SUCCESS && info.getState() < UploadInfo.STATE_PUBLISH_SUCCESS) {
                    new GetChannelProgressTask(info).execute();
                    isAllFinished = false;
                }
            }
        }
        if (!isAllFinished) {
            mHandler.sendEmptyMessageDelayed(UPDATE_CHANNEL_PROGRESS, UPDATE_TIME);
        }
    }

    /**
     * Replaces its upload with the object getVodProgress returns and redraws that. If the call
     * throws, the original is redrawn, and a null result skips the redraw.
     */
    class GetChannelProgressTask extends AsyncTask<Void, Integer, Void> {

        private UploadInfo info;

        public GetChannelProgressTask(UploadInfo info) {
            this.info = info;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (info != null) {
                try {
                    info = mUploadApi.getVodProgress(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.w(TAG, "GetChannelProgressTask info is null.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (info != null) {
                updateProgress(info);
            }
        }
    }

    /**
     * Looks up the program created from an upload by its play encode and copies the cover and
     * screenshot URLs onto that same object. An HTTP failure leaves them unchanged, and
     * onPostExecute does nothing more than the superclass.
     */
    class GetProgramInfoTask extends AsyncTask<UploadInfo, Integer, UploadInfo> {

        @Override
        protected UploadInfo doInBackground(UploadInfo... params) {
            UploadInfo info = null;
            if (params != null && params.length > 0) {
                info = params[0];
                UserManager manager = UserManager.getInstance(UploadListActivity.this);
                try {
                    ProgramYun program = ProgramAPI.getInstance().getProgramInfoYun(
                            manager.getUserid(), mUserName, manager.getKey(), info.getPlayencode());
                    if (program != null) {
                        info.setCover_url(program.getCoverImage());
                        info.setScreenshot_url(program.getScreenshot());
                    }
                } catch (LiveHttpException e) {
                    e.printStackTrace();
                }
            }
            return info;

        }

        @Override
        protected void onPostExecute(UploadInfo result) {
            super.onPostExecute(result);
        }
    }

    /**
     * The dialog is shown first and then filled. An empty share link falls back to
     * R.string.default_share_target_url, and a null or empty image URL becomes "" in the bundle.
     */
    private void onClickToShare(UploadInfo info) {
        mShareDialog.show();
        String title = StringUtil.safeString(info.getName());
        String shareUrl = info.getShareLinkUrl();
        String imageUrl = info.getShotPre();
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = getString(R.string.default_share_target_url);
        }
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("targetUrl", shareUrl);
        data.putString("summary", String.format(getString(R.string.share_watch_format), title));
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "";
        }
        data.putString("imageUrl", imageUrl);
        mShareDialog.setData(data, shareUrl);
    }

    private void onClickToMyProgram() {
        Intent intent = new Intent(this, MyProgramActivity.class);
        startActivity(intent);
    }

    /**
     * The row is removed from the database in the background, the helper stops the upload, and the
     * entry leaves mData, the adapter and the bar cache. Only then is the next upload started, so
     * the list it gets no longer holds this one. Last, the local file is deleted if the setting
     * allows.
     */
    private void onDeleteItem(final int position) {
        UploadInfo info = mAdapter.getItem(position);
        // The long id is narrowed to int to fit RemoveDataTask's Integer parameter.
        new RemoveDataTask().execute((int) info.getId());
        mUploadHelper.finish(info);
        // Removes by object; the adapter row and the mData entry are the same UploadInfo after
        // refreshData.
        mData.remove(info);
        mAdapter.removeData(position);
        mProgressBars.remove(info.getId());
        beginUploadVideo();
        deleteLocalFile(info.getLocalPath());
    }

    class RemoveDataTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            if (params != null && params.length > 0) {
                int id = params[0];
                mUploadDataBaseManager.deleteUploadById(id);
            }
            return null;
        }

    }

    class GetDataTask extends AsyncTask<Object, Integer, List<UploadInfo>> {

        @Override
        protected List<UploadInfo> doInBackground(Object... params) {
            // Reads every upload stored for mUserName, off the UI thread.
            return mUploadDataBaseManager.searchAllUploads(mUserName);
        }

        @Override
        protected void onPostExecute(List<UploadInfo> result) {
            super.onPostExecute(result);
            // Cleared first so a later LOAD_DATA can start a new load.
            mLoadDataTask = null;
            // A null or empty result keeps the previous mData and rows.
            if (result != null && result.size() > 0) {
                Gson gson = new Gson();
                Log.w(TAG, "GetDataTask succeed: " + gson.toJson(result));
                mData = result;
                mAdapter.refreshData(mData);
                if (mFirst) {
                    beginUploadVideo();
                    mHandler.sendEmptyMessage(UPDATE_CHANNEL_PROGRESS);
                    mFirst = false;
                }
            } else {
                Log.w(TAG, "GetDataTask failed");
            }
        }
    }

    /**
     * If the helper has a free slot, marks the upload STATE_UPLOADING and starts it. Otherwise it
     * queues the upload by marking it STATE_WAIT, redrawing only if the state actually changed.
     */
    private void startUpload(UploadInfo info) {
        if (!mUploadHelper.isFull()) {
            for (UploadInfo in : mData) {
                if (in.getId() == info.getId()) {
                    in.setState(UploadInfo.STATE_UPLOADING);
                    break;
                }
            }
            mUploadHelper.start(info);
            mAdapter.refreshData(mData);
        } else if (info.getState() != UploadInfo.STATE_WAIT) {
            for (UploadInfo in : mData) {
                if (in.getId() == info.getId()) {
                    in.setState(UploadInfo.STATE_WAIT);
                    break;
                }
            }
            mAdapter.refreshData(mData);
        }
    }

    /**
     * Pausing frees a slot, so beginUploadVideo is called afterward to start the next waiting
     * upload.
     */
    private void pauseUpload(UploadInfo info) {
        mUploadHelper.pause(info);
        for (UploadInfo in : mData) {
            if (in.getId() == info.getId()) {
                in.setState(UploadInfo.STATE_PAUSE);
                break;
            }
        }
        mAdapter.refreshData(mData);
        beginUploadVideo();
    }

    private void showProgress(UploadInfo info, View progress, View progress2, View progress3) {
        Log.w(TAG, "showProgress state:" + info.getState() + ", progress:" + info.getProgress()
                + ", id:" + info.getId());
        List<ProgressBar> views = mProgressBars.get(info.getId());
        ProgressBar view = null;
        ProgressBar view2 = null;
        ProgressBar view3 = null;
        if (views != null && views.size() == 3) {
            view = views.get(0);
            view2 = views.get(1);
            view3 = views.get(2);
        }
        // The passed bars are cached when nothing complete is cached, or when getView passed
        // different bars for this id after row recycling. On the update path all three are null,
        // so an upload never drawn by getView is skipped.
        if (views == null || views.size() < 3
                || (progress != null && view != progress)
                || (progress2 != null && view2 != progress2)
                || (progress3 != null && view3 != progress3)) {
            if (progress == null || progress2 == null || progress3 == null) {
                return;
            } else {
                view = (ProgressBar) progress;
                view2 = (ProgressBar) progress2;
                view3 = (ProgressBar) progress3;
                List<ProgressBar> list = new ArrayList<ProgressBar>();
                list.add(view);
                list.add(view2);
                list.add(view3);
                mProgressBars.put(info.getId(), list);
            }
        }
        // Bars fill stage by stage, with primary and secondary progress set together.
        // STATE_PUBLISHING at 40 shows 100, 100, 40, and STATE_SUPPRESSING at 40 shows 100, 40, 0.
        // States up to STATE_UPLOAD_SUCCESS show only the first bar, and any other state leaves
        // the bars as they were.
        int state = info.getState();
        if (state == UploadInfo.STATE_SUPPRESS_FAIL || state == UploadInfo.STATE_SUPPRESSING) {
            view.setProgress(100);
            view2.setProgress(info.getProgress());
            view2.setSecondaryProgress(info.getProgress());
            view3.setProgress(0);
        } else if (state == UploadInfo.STATE_PUBLISH_SUCCESS) {
            view.setProgress(100);
            view2.setProgress(100);
            view3.setProgress(100);
        } else if (state == UploadInfo.STATE_PUBLISHING) {
            view.setProgress(100);
            view2.setProgress(100);
            view3.setProgress(info.getProgress());
            view3.setSecondaryProgress(info.getProgress());
        } else if (state <= UploadInfo.STATE_UPLOAD_SUCCESS) {
            view.setProgress(info.getProgress());
            view.setSecondaryProgress(info.getProgress());
            view2.setProgress(0);
            view3.setProgress(0);
        }
    }

    /**
     * Update path: redraws through the bars cached for this id, or does nothing if none are
     * cached.
     */
    private void showProgress(UploadInfo info) {
        showProgress(info, null, null, null);
    }

    private void updateProgress(UploadInfo info) {
        Log.w(TAG, "updateProgress: " + info.getProgress() + ", state: " + info.getState());
        // A finished upload becomes STATE_SUPPRESSING with progress 0 before drawing, so the first
        // bar shows full and the second starts empty.
        if (info.getState() == UploadInfo.STATE_UPLOAD_SUCCESS) {
            Log.w(TAG, "progress : " + info.getProgress() + ", state : " + info.getState());
            info.setProgress(0);
            info.setState(UploadInfo.STATE_SUPPRESSING);
        } else if (info.getState() == UploadInfo.STATE_PUBLISH_SUCCESS) {
            deleteLocalFile(info.getLocalPath());
        }
        showProgress(info);
        // The report may be a different object from the mData entry, such as the one
        // GetChannelProgressTask got back, so state and progress are copied onto the entry with
        // the same id before the list is redrawn.
        for (UploadInfo in : mData) {
            if (info.getId() == in.getId()) {
                in.setState(info.getState());
                in.setProgress(info.getProgress());
                break;
            }
        }
        mAdapter.refreshData(mData);
        // After the state-4 rewrite only 5 can match here. It means an upload finished and freed a
        // slot, so the next waiting upload is started, and the channel progress is polled again.
        if (info.getState() == UploadInfo.STATE_UPLOAD_SUCCESS
                || info.getState() == UploadInfo.STATE_SUPPRESSING) {
            beginUploadVideo();
            mHandler.removeMessages(UPDATE_CHANNEL_PROGRESS);
            mHandler.sendEmptyMessageDelayed(UPDATE_CHANNEL_PROGRESS, UPDATE_TIME);
        }
    }

    /**
     * Uploading or waiting uploads pause, and paused or failed ones start; a click in any other
     * state does nothing.
     */
    private void onPlayPauseClicked(UploadInfo info) {
        if (info != null) {
            if (info.getState() == UploadInfo.STATE_UPLOADING
                    || info.getState() == UploadInfo.STATE_WAIT) {
                pauseUpload(info);
            } else if (info.getState() == UploadInfo.STATE_PAUSE
                    || info.getState() == UploadInfo.STATE_UPLOAD_FALI) {
                startUpload(info);
            }
        }
    }

    /**
     * Writes every mData entry back to the database; started from onDestroy, so it runs while the
     * activity is finishing.
     */
    class UpdateUploadInfoTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (mData != null && mData.size() > 0) {
                for (UploadInfo info : mData) {
                    mUploadDataBaseManager.updateUpload(info);
                }
            }
            return null;
        }

    }

    class DeleteLocalFileTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Deletes the file at the first path; no paths means nothing is deleted.
            if (params != null && params.length != 0) {
                String path = params[0];
                DirectoryManager.deleteFile(path);
            }
            return null;
        }

    }

    /**
     * Deletes only when UploadSettingManager.isDeleteLocal allows, and then in the background.
     */
    private void deleteLocalFile(String path) {
        if (UploadSettingManager.isDeleteLocal(this)) {
            DeleteLocalFileTask deleteTask = new DeleteLocalFileTask();
            deleteTask.execute(path);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A second back press within 2000 ms of the toast closes every activity through
            // ActivityManager.removeAll and then continues to the normal handling. Presses at 0
            // and 1500 ms exit, while a second press at 2500 ms shows the toast again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
                // Returns without calling the superclass, so this press does not run the usual
                // back handling and the activity stays open.
                return false;
            } else {
                ActivityManager.getInstance().removeAll(getApplicationContext());
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
