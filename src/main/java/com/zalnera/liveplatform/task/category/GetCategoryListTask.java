/*
 * Fetches a user's category list in the background. It reads "userid" and "need_count" from the
 * first context and calls ProgramAPI.getCategoryListYun. On success it stores the list under
 * "result" in that same context and attaches the context to a SUCCEED TaskResult. Any exception
 * from the call, a null list, or an absent or empty params array yields FAILED with a message.
 */
package com.zalnera.liveplatform.task.category;

import com.zalnera.liveplatform.core.api.live.ProgramAPI;
import com.zalnera.liveplatform.core.api.live.model.CategoryYun;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskResult;
import com.zalnera.liveplatform.task.TaskResult.TaskStatus;

import java.util.List;

/**
 * 分类列表任务
 * 
 */
public class GetCategoryListTask extends Task {

    @Override
    protected TaskResult doInBackground(TaskContext... params) {
        TaskResult result;
        if (params == null || params.length <= 0) {
            result = new TaskResult(TaskStatus.FAILED, "TaskContext is null");
        } else {
            TaskContext context = params[0];
            // "userid" must hold a Long and "need_count" a Boolean; a missing key throws
            // NullPointerException on unboxing, outside the try.
            long userId = (Long)context.get("userid");
            boolean needCount = (Boolean)context.get("need_count");
            List<CategoryYun> data;
            try {
                data = ProgramAPI.getInstance().getCategoryListYun(userId, needCount);
            } catch (Exception e) {
                result = new TaskResult(TaskStatus.FAILED, e.toString());
                return result;
            }
            if (data == null) {
                result = new TaskResult(TaskStatus.FAILED, "No data");
            } else {
                result = new TaskResult(TaskStatus.SUCCEED);
                context.set("result", data);
                result.setContext(context);
            }
        }
        return result;
    }

}
