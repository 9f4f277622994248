/*
 * Times an operation across start and pause cycles with SystemClock.elapsedRealtime, and at stop
 * records the success flag. A start value of 0 or less means the clock is not running.
 */
package com.zalnera.android.data.model;

public class DACWatch {
	long base = 0;
	long start = 0;
	long duration;
	boolean succeed = false;

	public boolean isSucceed() {
		return succeed;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public long getDuration() {
		return duration;
	}

	public void start() {
		if (start <= 0)
			start = android.os.SystemClock.elapsedRealtime();
	}

	public void pause() {
		if (start > 0)
			base += android.os.SystemClock.elapsedRealtime() - start;
		start = 0;
	}

	public void stop(boolean result) {
		// Stop does nothing if the clock never ran. For example, start at 1000, pause at 1500,
		// start at 2000 and stop at 2300 gives a duration of 800.
		if ((start > 0) || (base > 0)) {
			succeed = result;
			if (start <= 0)
				duration = base;
			else
				duration = base + android.os.SystemClock.elapsedRealtime()
						- start;
			start = 0;
			base = 0;
		}
	}
}
