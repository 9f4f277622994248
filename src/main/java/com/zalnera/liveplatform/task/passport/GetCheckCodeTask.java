/*
 * Asks the server to send a verification code to a phone. It passes "phone_number" and the
 * "code_type" value from the first context to PassportAPI.sendPhoneCheckCode. Cancellation is
 * checked before and after the request, giving CHANCEL. A LiveHttpException yields FAILED built
 * from its message; otherwise the context is returned with SUCCEED.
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
 * 获取手机验证码
 * 
 */
public class GetCheckCodeTask extends Task {

    static final String TAG = GetCheckCodeTask.class.getSimpleName();

    @Override
    protected TaskResult doInBackground(TaskContext... params) {
        if (isCancelled())
            return new TaskResult(TaskStatus.CHANCEL, "Cancelled");
        TaskContext context = params[0];
        String phoneNumber = context.getString("phone_number");
        // "code_type" must hold a PassportAPI.CheckCodeType or be absent, in which case null is
        // passed; any other type throws ClassCastException.
        PassportAPI.CheckCodeType type = (PassportAPI.CheckCodeType)context.get("code_type");
        try {
            PassportAPI.getInstance().sendPhoneCheckCode(phoneNumber, type);
        } catch (LiveHttpException e) {
            return new TaskResult(TaskStatus.FAILED, StringUtil.safeString(e.getMessage()));
        }
        // A cancellation during the request overrides its success.
        if (isCancelled()) {
            return new TaskResult(TaskStatus.CHANCEL, "Cancelled");
        }
        TaskResult result = new TaskResult(TaskStatus.SUCCEED);
        result.setContext(context);
        return result;
    }
}
