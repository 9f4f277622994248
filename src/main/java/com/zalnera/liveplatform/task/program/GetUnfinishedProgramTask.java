/*
 * Loads one list of a user's programs that are in the living, pause or broken state. The username
 * and page size come from the task context. The list is returned under "result" in that same
 * context.
 */
package com.zalnera.liveplatform.task.program;

import android.util.Log;

import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.ProgramAPI;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskResult;

import java.util.List;

public class GetUnfinishedProgramTask extends Task {
    private static final String TAG = GetUnfinishedProgramTask.class.getSimpleName();

    @Override
    protected TaskResult doInBackground(TaskContext... params) {
        TaskResult result;
        if (params != null && params.length > 0) {
            TaskContext context = params[0];
            String username = context.getString("username");
            // "fall_count" must be an Integer in the context, or the unboxing throws; it is passed
            // as the number of programs to request.
            int fallCount = (Integer) context.get("fall_count");
            List<ProgramYun> programs = null;
            try {
                // The last argument limits results to these three status names, joined with
                // commas.
                programs = ProgramAPI.getInstance().getProgramsByUserYun(username, "",
                        fallCount, "living,pause,broken");
            } catch (LiveHttpException e) {
                Log.w(TAG, e.toString());
            }
            if (programs == null) {
                result = new TaskResult(TaskResult.TaskStatus.FAILED, "create failed");
            } else {
                result = new TaskResult(TaskResult.TaskStatus.SUCCEED);
                context.set("result", programs);
                result.setContext(context);
            }
        } else {
            result = new TaskResult(TaskResult.TaskStatus.FAILED, "TaskContext is null");
        }
        return result;
    }

}
