/*
 * Fetches the RTMP stream status of one channel. The channel id, key and user id all come from the
 * task context rather than from UserManager. On success only the status value is stored in that
 * context under KEY_RESULT.
 */
package com.zalnera.liveplatform.task.program;

import com.zalnera.liveplatform.core.api.live.MediaAPI;
import com.zalnera.liveplatform.core.api.live.model.RtmpStreamStatus;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskResult;

public class GetRealTimeStreamStatusTask extends Task {
    static final String TAG = "_GetRealTimeStreamStatusTask"; 
    /**
     * The context key callers read the stream status from after a successful run.
     */
    public static final String KEY_RESULT = "media_status_result";

    @Override
    protected TaskResult doInBackground(TaskContext... params) {
        TaskResult result;
        if (params != null && params.length > 0) {
            TaskContext context = params[0];
            String channelwebid = (String) context.get("channel_web_id");
            String userKey = (String) context.get("key");
            // "userid" must be present as a Long; unboxing null throws outside the try block.
            long userid = (Long) context.get("userid");
            RtmpStreamStatus status;
            try {
                status = MediaAPI.getInstance().getRtmpStreamStatusYun(userid, channelwebid, userKey);
            } catch (Exception e) {
                result = new TaskResult(TaskResult.TaskStatus.FAILED, "MediaService error");
                return result;
            }
            if (status == null) {
                result = new TaskResult(TaskResult.TaskStatus.FAILED, "No data");
            } else {
                result = new TaskResult(TaskResult.TaskStatus.SUCCEED);
                // Only the value of getStreamstatus() is stored, not the whole RtmpStreamStatus
                // response object.
                context.set(KEY_RESULT, status.getStreamstatus());
                result.setContext(context);
            }
        } else {
            result = new TaskResult(TaskResult.TaskStatus.FAILED, "TaskContext is null");
        }
        return result;
    }
}
