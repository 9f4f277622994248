/*
 * Sends the title, intro, category and channel web id of the program under the context key
 * "program" to the server. The request uses the signed-in user's credentials from UserManager. The
 * result is SUCCEED only when the API returns true, and no context is attached to it either way.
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

public class UpdateProgramTask extends Task {
    private static final String TAG = UpdateProgramTask.class.getSimpleName();

    private UserManager mUserManager;

    public UpdateProgramTask(Context ctx) {
        mUserManager = UserManager.getInstance(ctx);
    }

    @Override
    protected TaskResult doInBackground(TaskContext... params) {
        TaskResult result;
        if (params != null && params.length > 0) {
            TaskContext param = params[0];
            // A missing "program" makes the getter calls throw NullPointerException. The
            // LiveHttpException catch does not handle it.
            ProgramYun pro = (ProgramYun) param.get("program");
            boolean isUpdatedCategory;
            try {
                isUpdatedCategory = ProgramAPI.getInstance().updateProgramCategoryYun(
                        pro.getTitle(), pro.getIntro(),
                        pro.getCategoryId() != null ? pro.getCategoryId().intValue() : 0,
                        mUserManager.getUsername(), mUserManager.getUserid(),
                        mUserManager.getKey(), pro.getChannelWebId());
            } catch (LiveHttpException e) {
                Log.w(TAG, e.toString());
                isUpdatedCategory = false;
            }
            result = !isUpdatedCategory ? new TaskResult(TaskResult.TaskStatus.FAILED,
                    "update failed") : new TaskResult(TaskResult.TaskStatus.SUCCEED);

        } else {
            result = new TaskResult(TaskResult.TaskStatus.FAILED, "TaskContext is null");
        }
        return result;
    }

}
