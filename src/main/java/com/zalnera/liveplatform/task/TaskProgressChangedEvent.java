/*
 * Carries a task's progress percentage; the -1 field default is always replaced by the constructor
 * argument.
 */
package com.zalnera.liveplatform.task;

/**
 * 当任务进度发生变化时的事件
 */
public class TaskProgressChangedEvent {
    private int progress = -1;

    public TaskProgressChangedEvent(int progressPercentage) {
        progress = progressPercentage;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progressPercentage) {
        progress = progressPercentage;
    }
}
