/*
 * Drives paged loading of the current user's programs into a pull-to-refresh adapter. The base
 * class asks createTask for a GetUserProgramsTask, and onLoad attaches the single shared listener
 * to it. On success the listener hands the page to the load mode, which fills the adapter. It also
 * advances mNextToken and records the page size in mFreshSize.
 */
package com.zalnera.liveplatform.task.program;

import android.content.Context;

import com.zalnera.android.pulltorefresh.FallListHelper;
import com.zalnera.android.pulltorefresh.RefreshAdapter;
import com.zalnera.android.pulltorefresh.RefreshMode;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskFailedEvent;
import com.zalnera.liveplatform.task.TaskSucceedEvent;
import com.zalnera.liveplatform.task.TaskTimeoutEvent;

import java.util.List;

public class GetUserProgramsHelper extends FallListHelper<ProgramYun> {
    /**
     * Context passed to every GetUserProgramsTask this helper creates. It is null with the
     * two-argument constructor, which means no live_status filter.
     */
    private TaskContext mParams;
    /**
     * Starts at the base class's mFallCount; afterwards it holds the size of the most recent
     * non-empty page.
     */
    private int mFreshSize = mFallCount;
    private Context mContext;

    public GetUserProgramsHelper(Context context, RefreshAdapter<ProgramYun> adapter) {
        super(context, adapter);
        mContext = context;
    }

    public GetUserProgramsHelper(Context context, RefreshAdapter<ProgramYun> adapter,
            TaskContext params) {
        super(context, adapter);
        mContext = context;
        mParams = params;
    }

    @Override
    protected void onLoad(Task task, TaskContext context) {
        task.addTaskListener(mTaskListener);
    }

    private Task.TaskListener mTaskListener = new Task.BaseTaskListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onTaskSucceed(Task sender, TaskSucceedEvent event) {
            // "user_program" is the key GetUserProgramsTask writes. "load_mode" is not set by that
            // task, so it must already be in the context the task was run with.
            List<ProgramYun> programs = (List<ProgramYun>) event.getContext().get("user_program");
            RefreshMode mode = (RefreshMode) event.getContext().get("load_mode");
            // For a null or empty page, mFreshSize and mNextToken keep their previous values, but
            // the mode is still asked to load the data. The token comes from the last item: for a
            // 10-item page, that is the item at index 9.
            if (programs != null && programs.size() > 0) {
                mFreshSize = programs.size();
                mNextToken = programs.get(programs.size() - 1).getNexttk();
            }
            mode.loadData(mAdapter, programs);
            onLoadSucceed();
        }

        @Override
        public void onTaskFailed(Task sender, TaskFailedEvent event) {
            onLoadFailed();
        }

        @Override
        public void onTaskTimeout(Task sender, TaskTimeoutEvent event) {
            onLoadFailed();
        }

    };

    public int getFreshSize() {
        return mFreshSize;
    }

    @Override
    protected Task createTask() {
        return new GetUserProgramsTask(mContext,mParams);
    }

}
