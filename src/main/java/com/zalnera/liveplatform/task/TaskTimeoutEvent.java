package com.zalnera.liveplatform.task;

/**
 * A task ran out of time.
 */
public class TaskTimeoutEvent {
}
