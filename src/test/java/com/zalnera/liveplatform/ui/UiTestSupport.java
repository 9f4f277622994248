package com.zalnera.liveplatform.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalnera.standin.StandInServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the screen tests share: the stand-in's programs, waiting on the server, a finger. */
final class UiTestSupport {

	private UiTestSupport() {
	}

	static JsonObject addProgram(StandInServer server, String owner, String title, String status) {
		JsonObject p = new JsonObject();
		p.addProperty("owner", owner);
		p.addProperty("mode", "camera");
		p.addProperty("title", title);
		p.addProperty("intro", "");
		p.addProperty("subject_id", 2);
		p.addProperty("starttime", System.currentTimeMillis() + 3600000);
		p.addProperty("livestatus", status);
		return server.store.addProgram(p);
	}

	/**
	 * Runs the main looper, its clock going on with the real one, until the condition holds (the
	 * server answers on other threads).
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		waitFor(Duration.ofMillis(20), done);
	}

	/** The same, the looper's clock going on by this step at each turn. */
	static void waitFor(Duration step, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** A finger put down at (x1, y1), moved to (x2, y2) and lifted. */
	static void drag(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
