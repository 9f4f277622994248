/*
 * Runs the watch-list lookup on the background thread and turns its outcome into a TaskResult. Any
 * MediaAPI exception fails with "MediaService error", and a null media fails with "No data". On
 * success the media object is stored in the same context that was passed in, and that context is
 * attached to the result.
 */
package com.zalnera.liveplatform.task.program;

import android.util.Log;

import com.zalnera.liveplatform.core.api.live.MediaAPI;
import com.zalnera.liveplatform.core.api.live.model.WatchList;
import com.zalnera.liveplatform.task.Task;
import com.zalnera.liveplatform.task.TaskContext;
import com.zalnera.liveplatform.task.TaskResult;

/**
 * Looks up where a program plays. It reads "channel_web_id", "username", "vod_purely" and "pid"
 * from the context and publishes under "play_media_result" the program's watch list, or for a
 * purely VOD program the VOD URL of that list for "pid".
 */
public class GetMediaTask extends Task {
    private static final String TAG = GetMediaTask.class.getSimpleName();
    public static final String KEY_RESULT = "play_media_result";

    @Override
    protected TaskResult doInBackground(TaskContext... params) {
        TaskResult result;
        if (params != null && params.length > 0) {
            TaskContext context = params[0];
            String channelwebid = (String) context.get("channel_web_id");
            // A missing username becomes the empty string, and a missing vod_purely becomes false.
            String username = (String) context.get("username", "");
            boolean vodPurely = (Boolean) context.get("vod_purely", false);
            WatchList watchList;
            try {
                watchList = MediaAPI.getInstance().getPlayWatchListYun(channelwebid, username);
            } catch (Exception e) {
                Log.w(TAG, e.toString());
                // Any exception from the lookup, including a runtime one, ends the task as failed
                // after it is logged.
                return new TaskResult(TaskResult.TaskStatus.FAILED, "MediaService error");
            }
            // The result is narrowed to a URL only when a watch list exists and the program is
            // purely VOD. Otherwise the WatchList itself is the result, so listeners must check
            // the type. "pid" is cast to Long, so the caller must store a Long.
            Object media = watchList == null || !vodPurely ? watchList
                    : watchList.getLive2VODM3U8PlayURL((Long) context.get("pid"));
            if (media == null) {
                result = new TaskResult(TaskResult.TaskStatus.FAILED, "No data");
            } else {
                result = new TaskResult(TaskResult.TaskStatus.SUCCEED);
                // The result goes into the caller's own context, which is then returned, so the
                // listener reads it under KEY_RESULT.
                context.set(KEY_RESULT, media);
                result.setContext(context);
            }
        } else {
            // Reached when execute was called without any context.
            result = new TaskResult(TaskResult.TaskStatus.FAILED, "TaskContext is null");
        }
        return result;
    }
}
