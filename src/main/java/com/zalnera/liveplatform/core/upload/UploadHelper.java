/*
 * Runs at most one background UploadThread, which pushes a single UploadInfo through feature
 * lookup, program creation, fid lookup and ranged upload until it is paused or settled.
 * start(info) hands the task to the held thread or to a new one. pause and finish act on a
 * matching id, and onDestory acts unconditionally: each sets the pause flag, interrupts the thread
 * and drops mThread. When the loop ends, the thread posts THREAD_FINISHED with itself attached to
 * mHandler. The handler ignores threads that mThread no longer holds, clears mThread and
 * broadcasts the task through UploadManager.
 */
package com.zalnera.liveplatform.core.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.ProgramAPI;
import com.zalnera.liveplatform.core.api.live.model.UgcProgram;
import com.zalnera.liveplatform.core.network.NetworkManager;
import com.zalnera.liveplatform.core.upload.model.UploadInfo;
import com.zalnera.liveplatform.util.StringUtil;

/**
 * 使用单例模式，最多只允许有一个上传线程
 */
public class UploadHelper {
    
    /**
     * MAX_THREADC_COUNT states the one-thread limit; the single mThread field is what enforces
     * it.
     */
    private static final String TAG = UploadHelper.class.getSimpleName();
    public static final int MAX_THREADC_COUNT = 1;
    
    private static UploadHelper mInstance = null;
    
    private Context mContext;
    
    private UploadThread mThread;
    
    private UploadAPI mUploadApi;
    
    private String mUserKey;
    
    private static final int THREAD_FINISHED = 7001;
    
    /**
     * Created without a Looper argument, so the callback runs on the looper of the thread that
     * first calls getInstance, not on the upload thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            Thread uploadThread = (Thread) msg.obj;
            // A thread already dropped by pause, finish or onDestory fails this check, so its late
            // message broadcasts nothing.
            if (uploadThread == null || !uploadThread.equals(mThread)) {
                Log.w(TAG, "receive message of thread finished but the thread has expired.");
                return false;
            }
            switch (msg.what) {
                case THREAD_FINISHED:
                    Log.w(TAG, "receive message of thread finished.");
                    UploadInfo tempInfo = null;
                    if (mThread != null && mThread.info != null) {
                        tempInfo = mThread.info;
                    }
                    // Cleared before notifying, so a listener that calls isFull or start(info)
                    // from onStateChange already sees a free slot.
                    mThread = null;
                    if (tempInfo != null) {
                        UploadManager.notifyUploadInfo(tempInfo);
                    }

                    break;
                default:
                    break;
            }
            return true;
        }
    });
    
    /**
     * Once the instance exists, the context argument is ignored until onDestory resets mInstance.
     */
    public static UploadHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UploadHelper(context);
        }
        return mInstance;
    }
    
    private UploadHelper(Context context) {
        mUploadApi = UploadAPI.getInstance();
        mContext = context;
        // Read once here; every program this instance creates uses this key until onDestory and a
        // new getInstance.
        mUserKey = UserManager.getInstance(mContext).getKey();
    }
    
    /**
     * Reports full whenever a thread reference is held, whether that thread is running, paused or
     * has already left its loop.
     */
    public boolean isFull() {
        boolean isFull = true;
        if (mThread == null) {
            isFull = false;
            Log.w(TAG, "mthreads is null");
        }
        Log.w(TAG, "isFull: " + isFull);
        return isFull;
    }
    
    /**
     * Only clears the held thread's pause flag and never calls Thread.start.
     */
    public void start() {
        Log.w(TAG, "start");
        if ((mThread != null) && (mThread.info != null))
            mThread.unPause();
    }
    
    /**
     * Callers should check isFull() first: a held thread is reused and started again, and
     * Thread.start on a started thread throws IllegalThreadStateException. info must be non-null,
     * since its id is logged first.
     */
    public void start(UploadInfo info) {
        Log.w(TAG, "start id:" + info.getId());
        
        if (null == mThread) {
            mThread = new UploadThread();
        }

        mThread.setUploadInfo(info);
        mThread.start();
        Log.w(TAG, "info" + info.getId() + " started!");
    }

    public void pause(UploadInfo info) {
        Log.w(TAG, "pause");
        // The flag is set before the interrupt, so a thread woken from sleep sees pause and leaves
        // its loop. Dropping mThread makes its finished message stale, so the handler broadcasts
        // nothing.
        if (info != null && null != mThread && info.getId() == mThread.getInfoId()) {
            mThread.pause();
            mThread.interrupt();
            mThread = null;
            Log.w(TAG, "info" + info.getId() + "paused!");
        }
    }
    
    public void finish(UploadInfo info) {
        Log.w(TAG, "finish");
        if (info != null && null != mThread && info.getId() == mThread.getInfoId()) {
            mThread.pause();
            mThread.interrupt();
            mThread = null;
            Log.w(TAG, "info" + info.getId() + "finished!");
        }
    }
    
    public void onResume() {
        Log.w(TAG, "onResume");
        start();
    }
    
    public void onDestory() {
        Log.w(TAG, "onDestory");
        // Clearing mInstance makes the next getInstance build a new helper with a freshly read
        // user key. The old thread's finished message then meets a null mThread and is dropped.
        if (null != mThread) {
            mThread.pause();
            mThread.interrupt();
        }
        mThread = null;
        mInstance = null;
    }
    
    class UploadThread extends Thread {

        /**
         * Volatile because other threads set it while run() polls it between steps.
         */
        private volatile boolean pause;
        private UploadInfo info;
        
        public UploadThread() {

        }
        
        public void setUploadInfo(UploadInfo info) {
            this.info = info;
        }
        
        public long getInfoId() {
            return info == null ? 0 : info.getId();
        }

        public void pause() {
            this.pause = true;
        }
        
        public void unPause() {
            this.pause = false;
        }
        
        public boolean isPaused() {
            return pause;
        }
        
        /**
         * Each pass redoes only the steps whose result is still missing (empty ppfeature,
         * isCreateProgram 0, empty fid). A later run with the same task therefore resumes at the
         * first incomplete step.
         */
        @Override
        public void run() {
            super.run();
            Log.w(TAG, "UploadThread run");
            while (!pause && info != null && info.getState() == UploadInfo.STATE_UPLOADING) {
                Log.w(TAG, "in while2 pause:" + pause + ", info==null:" + (info == null));
                StringBuilder seg_md5 = new StringBuilder();
                StringBuilder seg_size = new StringBuilder();
                try {
                    
                    /*
                     * 1：提交音视频，获得返回的文件特征值
                     */
                    if (!pause && StringUtil.isNullOrEmpty(info.getPpfeature())) {
                        mUploadApi.setPPFeature(info);
                    }
                    
                    /*
                     * 2：使用文件特征值创建节目并判断是否OK
                     */
                    if (!pause && !StringUtil.isNullOrEmpty(info.getPpfeature()) && info.getIsCreateProgram() == 0) {
                        UgcProgram programToCreate = new UgcProgram(info.getSize(), info.getPpfeature(), info.getUserName(), mUserKey,
                                info.getName(), info.getIntro(), "");
                        if (info.getCategoryId() > 0) {
                            programToCreate.setCategoryid(info.getCategoryId());
                        }
                        UgcProgram ugcProgram = ProgramAPI.getInstance().createUgcProgram(mUserKey, programToCreate);
                        // Turned into LiveHttpException so that a bad create result takes the same
                        // failed-or-wait path as a network error.
                        if (ugcProgram == null || ugcProgram.getfId() <= 0) {
                            throw new LiveHttpException("UploadHelper : create ugc program failed");
                        }
                        Log.w(TAG, "create ugc program succeed");
                        // Set so that the next pass creates no second program; the create
                        // listeners are notified on this upload thread, not the handler's.
                        info.setIsCreateProgram(1);
                        info.setPlayencode(ugcProgram.getChannelWebId());
                        info.setCover_url(ugcProgram.getCoverImage());
                        info.setScreenshot_url(ugcProgram.getScreenshot());
                        UploadManager.notifyUploadInfoIsCreateProgram(info);
                    }
                    
                    /*
                     * 3：依次上传数据,并获取返回状态码
                     */
                    if (!pause && StringUtil.isNullOrEmpty(info.getFid())) {
                        mUploadApi.setFid(mContext, info);
                    }
                    
                    if (!pause) {
                        // A code from 0 to 99 loops for another pass, 100 or more marks success,
                        // EXCEPTION_CODE marks failure, NULL_RANGE_CODE sleeps 6 seconds and
                        // loops, and any other value loops at once. Example: code 37 changes
                        // neither state nor pause, so the next pass uploads again.
                        int code = mUploadApi.uploadRangeFile(mContext, info, seg_md5, seg_size);
                        /*
                         * 
                         * 根据不同状态码做不同处理
                         */
                        if (code >= 0 && code <= 99) {
                            Log.w(TAG, "Uploading File");
                        } else if (code >= 100) {
                            Log.w(TAG, "Upload Finish");
                            info.setState(UploadInfo.STATE_UPLOAD_SUCCESS);
                            pause = true;
                        } else if (code == UploadAPI.EXCEPTION_CODE) {
                            Log.w(TAG, "Upload Exception");
                            info.setState(UploadInfo.STATE_UPLOAD_FALI);
                            pause = true;
                        } else if(code == UploadAPI.NULL_RANGE_CODE) {
                            Log.w(TAG, "Upload Empty");
                            info.setState(UploadInfo.STATE_UPLOADING);
                            Log.w(TAG, "progress:" + info.getProgress());
                            // An interrupt from pause ends this sleep early; the empty
                            // InterruptedException catch lets the loop recheck pause.
                            sleep(6000);
                        }
                    }
                    
                } catch (LiveHttpException e) {
                    // After a 2 second wait, a live network marks the task failed and no network
                    // puts it back to STATE_WAIT; either way the loop ends.
                    Log.e(TAG, "Upload-Error: " + e.toString());
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                    }
                    if (NetworkManager.isNetworkAvailable(mContext)) {
                        info.setState(UploadInfo.STATE_UPLOAD_FALI);
                    } else {
                        info.setState(UploadInfo.STATE_WAIT);
                    }
                    pause = true;
                } catch (InterruptedException e) {
                }
            }
            // Sent after every loop exit with this thread attached, so the handler can check that
            // it is still the current one.
            Message msg = new Message();
            msg.what = THREAD_FINISHED;
            msg.obj = this;
            mHandler.sendMessage(msg);
        }
    }

}
