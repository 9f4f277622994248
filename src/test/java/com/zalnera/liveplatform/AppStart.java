/*
 * Launches the launcher activity found in the manifest, with StandInServer running, and lets the
 * main looper and background threads run for a while. The test then draws the decor view into a
 * bitmap and walks the view tree for its visible texts. The server is stopped in finally.
 */
package com.zalnera.liveplatform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnera.standin.StandInServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the manifest's launcher activity, run with the stand-in server,
 * leaves target/start.png and target/start.txt, the screen and its visible texts. Its name keeps
 * it out of the test suite; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer();
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The launcher class is loaded by reflection from the launch intent's component and
			// checked to be an Activity.
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// Each of the 100 rounds advances the looper clock by 20 ms and sleeps 20 ms of real
			// time, so both posted main-thread work and background threads can run: 2 seconds of
			// looper time in all.
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
			View screen = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size; native graphics mode makes draw
			// produce real pixels.
			Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(png));
			// The paths are relative to the working directory, and FileOutputStream fails if the
			// target directory does not exist.
			try (OutputStream out = new FileOutputStream("target/start.png")) {
				png.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			try (PrintStream texts = new PrintStream("target/start.txt", "UTF-8")) {
				printTexts(screen, texts);
			}
			printTexts(screen, System.out);
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth first in child order and skips a view that is not shown, together with
	 * its whole subtree. Button extends TextView, so button labels are printed too, while empty
	 * texts are not.
	 */
	private static void printTexts(View view, PrintStream out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
