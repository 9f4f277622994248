/*
 * Runs tasks on a shared fixed pool of ten threads; extra tasks wait in its queue.
 */
package com.zalnera.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

	private static final int POOL_SIZE = 10;
	private static ExecutorService executorService = Executors.newFixedThreadPool(POOL_SIZE);

	public synchronized static void add(Runnable task) {
		try {
			// The returned Future is dropped, so any exception a task throws stays inside it.
			executorService.submit(task);
		} catch (Exception e) {
			LogUtils.error("e.getMessage:" + e.getMessage());
		}
	}
}
