/*
 * Loads recommended programs by passing "next_token" and "fall_count" from the first context to
 * ProgramAPI.recommendProgram. It then puts the list under "result" in that context and returns it
 * with SUCCEED. Only LiveHttpException is turned into a FAILED result, and a null list fails with
 * "No data".
 */
package com.zalnera.liveplatform.task.home;

import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.ProgramAPI;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskResult;
import com.zalnera.liveplatform.task.TaskResult.TaskStatus;

import java.util.List;

/**
 * 获取推荐节目
 */
public class GetRecommendProgramsTask extends Task {

	@Override
	protected TaskResult doInBackground(TaskContext... params) {
		TaskResult result;
		if (params == null || params.length <= 0) {
			result = new TaskResult(TaskStatus.FAILED, "TaskContext is null");
		} else {
			TaskContext context = params[0];
			String nexttk = (String)context.get("next_token");
			// "fall_count" must be an Integer, and unboxing throws NullPointerException if it is
			// absent; a missing "next_token" is just passed as null.
			int fallCount = (Integer)context.get("fall_count");
			List<ProgramYun> programs;
			try {
				programs = ProgramAPI.getInstance().recommendProgram(nexttk, fallCount);
			} catch (LiveHttpException e) {
				result = new TaskResult(TaskStatus.FAILED, e.toString());
				return result;
			}
			if (programs == null) {
				result = new TaskResult(TaskStatus.FAILED, "No data");
			} else {
				context.set("result", programs);
				result = new TaskResult(TaskStatus.SUCCEED);
				result.setContext(context);
			}
		}
		return result;
	}
}
