/*
 * Fetches one page of the signed-in user's programs, DEFAULT_FALL_COUNT at a time, starting from
 * the "next_token" in the task context. A live-status filter is fixed when the task is
 * constructed. The list is placed under "user_program" in the caller's context, which
 * GetUserProgramsHelper's listener reads.
 */
package com.zalnera.liveplatform.task.program;

import android.content.Context;
import android.util.Log;

import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.ProgramAPI;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskResult;
import com.zalnera.liveplatform.util.StringUtil;

import java.util.List;

public class GetUserProgramsTask extends Task {
    static final String TAG = GetUserProgramsTask.class.getSimpleName();
    private UserManager mUserManager;
    /**
     * Page size sent on every request.
     */
    public static final int DEFAULT_FALL_COUNT = 10;
    /**
     * Status filter read once from the constructor's context. If it is null or empty, the request
     * is unfiltered.
     */
    private String mLiveStatus;

    public GetUserProgramsTask(Context context) {
        // With no context there is no live_status, so every request is unfiltered.
        this(context, null);
    }

    public GetUserProgramsTask(Context context,TaskContext params){
        mUserManager = UserManager.getInstance(context);
        if (params != null) {
            mLiveStatus = params.getString("live_status");
        }
    }

    

    @Override
    protected TaskResult doInBackground(TaskContext... params) {
    	Log.e("task_background","task_start");
        TaskResult result;
        if (params != null && params.length > 0) {
            TaskContext context = params[0];
            // The token from the context selects the page. The username comes from UserManager,
            // not from the context.
            String nexttk = context.getString("next_token");
            String username = mUserManager.getUsername();
            Log.w("task", "username = " + username);
            List<ProgramYun> data;
            try {
                // A null or empty filter selects the overload that takes no status argument.
                if (StringUtil.isNullOrEmpty(mLiveStatus)) {
                    data = ProgramAPI.getInstance().getProgramsByUserYun(username, nexttk,
                            DEFAULT_FALL_COUNT);
                } else {
                    data = ProgramAPI.getInstance().getProgramsByUserYun(username, nexttk,
                            DEFAULT_FALL_COUNT, mLiveStatus);

                }
            } catch (LiveHttpException e) {
                Log.w(TAG, e.toString());
                result = new TaskResult(TaskResult.TaskStatus.FAILED, "ProgramService error");
                return result;
            }
            if (data == null) {
                result = new TaskResult(TaskResult.TaskStatus.FAILED, "No data");
            } else {
                // The list is stored on the caller's own context, and that context is attached to
                // the result so listeners can read the key.
                context.set("user_program", data);
                result = new TaskResult(TaskResult.TaskStatus.SUCCEED);
                result.setContext(context);
            }
        } else {
            result = new TaskResult(TaskResult.TaskStatus.FAILED, "TaskContext is null");
        }
        return result;
    }

}
