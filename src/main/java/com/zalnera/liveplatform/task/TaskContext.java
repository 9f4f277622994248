/*
 * Holds a task's inputs and outputs in a thread-safe string-keyed map; the tasks here read
 * parameters from it and store their output under "result".
 */
package com.zalnera.liveplatform.task;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 任务的上下文件息
 */
public class TaskContext {
    private ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();

    /**
     * Copies ref's entries at construction, so later sets on either context leave the other's map
     * unchanged; a null ref gives an empty context.
     */
    public TaskContext(TaskContext ref) {
        if (ref != null) {
            map.putAll(ref.map);
        }
    }

    public TaskContext() {
        this(null);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public Object get(String key, Object defaultVal) {
        Object result = map.get(key);
        return result != null ? result : defaultVal;
    }

    public String getString(String key) {
        Object result = map.get(key);
        // A missing key yields an empty string, never null.
        return (result == null ? "" : result.toString());
    }

    /**
     * Returns the previous value; ConcurrentHashMap throws NullPointerException for a null key or
     * value.
     */
    public Object set(String key, Object value) {
        return map.put(key, value);
    }
}
