/*
 * Resets an account password via PassportAPI.resetPassword with "username" and "password" from the
 * first context, checking cancellation before and after the call. Outcomes are CHANCEL on
 * cancellation, FAILED built from the message of a LiveHttpException, or SUCCEED carrying the same
 * context.
 */
package com.zalnera.liveplatform.task.passport;

import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.passport.PassportAPI;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskResult;
import com.zalnera.liveplatform.task.TaskResult.TaskStatus;
import com.zalnera.liveplatform.util.StringUtil;

/**
 * 重置密码任务
 * 
 */
public class ResetPasswordTask extends Task {

    @Override
    protected TaskResult doInBackground(TaskContext... params) {
        if (isCancelled())
            return new TaskResult(TaskStatus.CHANCEL, "Cancelled");
        TaskContext context = params[0];
        String loginname = context.getString("username");
        // Absent keys are sent as empty strings, because getString never returns null.
        String password = context.getString("password");
        try {
            PassportAPI.getInstance().resetPassword(loginname, password);
        } catch (LiveHttpException e) {
            return new TaskResult(TaskStatus.FAILED, StringUtil.safeString(e.getMessage()));
        }
        if (isCancelled()) {
            return new TaskResult(TaskStatus.CHANCEL, "Cancelled");
        }
        TaskResult result = new TaskResult(TaskStatus.SUCCEED);
        result.setContext(context);
        return result;
    }
}
