/*
 * Creates a program for the signed-in user on the server, using a title, an intro and an optional
 * start time read from the task context. On success the program the server returns is stored back
 * into that same context under "result". The context is attached to the result only in that case.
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

public class CreateProgramTask extends Task {
    private static final String TAG = CreateProgramTask.class.getSimpleName();

    /**
     * Supplies the username, key and user id for each request. It is fetched once, in the
     * constructor.
     */
    private UserManager mUserManager;

    public CreateProgramTask(Context ctx) {
        mUserManager = UserManager.getInstance(ctx);
    }

    @Override
    protected TaskResult doInBackground(TaskContext... params) {
        TaskResult result;
        if (params != null && params.length > 0) {
            TaskContext context = params[0];
            String title = context.getString("title");
            String intro = context.getString("intro");
            // "start_time" must be present as a Long, because unboxing a missing value throws
            // NullPointerException before the try block is reached.
            long starttime = (Long) context.get("start_time");
            String username = mUserManager.getUsername();
            String userKey = mUserManager.getKey();
            long userid = mUserManager.getUserid();
            // String concatenation turns a null title or intro into the text "null" rather than
            // passing null to the model.
            ProgramYun program = new ProgramYun(username, "" + title, intro + "");
            try {
                // A positive start time is passed to the four-argument overload; zero or a
                // negative value selects the overload without a time.
                if (starttime > 0) {
                    program = ProgramAPI.getInstance().createProgramYun(program, userid, userKey,
                            starttime);
                } else {
                    program = ProgramAPI.getInstance().createProgramYun(program, userid, userKey);
                }
            } catch (LiveHttpException e) {
                Log.w(TAG, e.toString());
                program = null;
            } catch (Exception e) {
                Log.w(TAG, e.toString());
                program = null;
            }
            if (program == null) {
                result = new TaskResult(TaskResult.TaskStatus.FAILED, "create failed");
            } else {
                result = new TaskResult(TaskResult.TaskStatus.SUCCEED);
                context.set("result", program);
                result.setContext(context);
            }
        } else {
            result = new TaskResult(TaskResult.TaskStatus.FAILED, "TaskContext is null");
        }
        return result;
    }
}
