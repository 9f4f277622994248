/*
 * Verifies a phone code through PassportAPI.checkCode using "phone_number" and "check_code" from
 * the first context. Cancellation is checked before and after the call, giving CHANCEL. A
 * LiveHttpException gives FAILED built from its message; otherwise the context comes back
 * unchanged with SUCCEED.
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
 * 检查手机验证码是否正确
 * 
 */
public class CheckCodeTask extends Task {

    static final String TAG = CheckCodeTask.class.getSimpleName();

    @Override
    protected TaskResult doInBackground(TaskContext... params) {
        if (isCancelled())
            return new TaskResult(TaskStatus.CHANCEL, "Cancelled");
        // Callers must supply at least one context.
        TaskContext context = params[0];
        // Absent keys reach the API as empty strings, since getString maps null to "".
        String phoneNumber = context.getString("phone_number");
        String checkCode = context.getString("check_code");
        try {
            PassportAPI.getInstance().checkCode(phoneNumber, checkCode);
        } catch (LiveHttpException e) {
            return new TaskResult(TaskStatus.FAILED, StringUtil.safeString(e.getMessage()));
        }
        // A cancellation that arrives during the call overrides its success.
        if (isCancelled()) {
            return new TaskResult(TaskStatus.CHANCEL, "Cancelled");
        }
        TaskResult result = new TaskResult(TaskStatus.SUCCEED);
        result.setContext(context);
        return result;
    }
}
