/*
 * Covers ConfigUtil and image loading. The preference tests write settings through the setters,
 * then read them back through the getters or clear them with reset. A downloaded JSON config is
 * also checked, with its nested values read back through the getters once the server is closed.
 * The image tests run AsyncImageView through load, which waits on the main looper, first from the
 * network and then from the disk cache. A last test checks that a local file which fails to decode
 * is left in place.
 */
package com.zalnera.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;

import com.zalnera.android.LocalServer;
import com.zalnera.android.util.imageloader.AsyncImageLoader;
import com.zalnera.android.util.imageloader.AsyncImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ConfigAndImagesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void preferencesRoundTripAndReset() {
		ConfigUtil.set3GNoImage(context, true);
		assertTrue(ConfigUtil.is3GNoImage(context));
		// Before any set, the P2P level is high profile.
		assertEquals(ConfigUtil.LEVEL_HIGHPROFILE, ConfigUtil.getP2PLevel(context));
		ConfigUtil.setP2PLevel(context, ConfigUtil.LEVEL_BASELINE);
		assertEquals(ConfigUtil.LEVEL_BASELINE, ConfigUtil.getP2PLevel(context));
		ConfigUtil.setPlayFirst(context, "1");
		ConfigUtil.setPlayTime(context, 90);
		// reset is expected to clear the play settings: play-first returns to null and play time
		// to 0.
		ConfigUtil.reset(context);
		assertNull(ConfigUtil.getPlayFirst(context));
		assertEquals(0, ConfigUtil.getPlayTime(context));
	}

	@Test
	public void downloadedConfigComesBackThroughTheGetters() throws Exception {
		// Push is off before any config has been downloaded.
		assertFalse(ConfigUtil.isPushOpen(context));
		String config = "{\"push_enable\":true,\"push_period\":30,\"network\":{\"allow_chinaunicom_3g\":false},"
				+ "\"p2p\":{\"Duration\":120,\"Tomp4\":\"1\"},\"failover\":{\"play\":\"http://v.video.example/f\"},"
				+ "\"app_recommend\":[{\"id\":1,\"url\":\"http://a/1\"},{\"id\":2,\"url\":\"http://a/2\"}]}";
		// The getters run only after try-with-resources has closed the server, so their values
		// must come from stored settings, not from a new request.
		try (LocalServer server = new LocalServer().serve("/config", "application/json", config)) {
			ConfigUtil.downloadConfig(context, "http://api.example/config", "aphone", "store");
			assertTrue(server.requests.get(0).uri.contains("platform=aphone"));
		}
		assertTrue(ConfigUtil.isPushOpen(context));
		assertEquals(30, ConfigUtil.getPushPeriod(context));
		assertFalse(ConfigUtil.isAllowMobileNetwork(context));
		assertEquals(120, ConfigUtil.getDuration(context));
		assertEquals("1", ConfigUtil.getTomp4(context));
		assertEquals("http://v.video.example/f", ConfigUtil.getPlayFailover(context));
		assertEquals("http://a/2", ConfigUtil.getAppRecommendUrl(context, 2));
	}

	@Test
	public void imageIsServedThenLoadsFromTheDiskCache() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3 by 2 PNG is used so that width 3 and height 2 identify it after decoding.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		// Gives the external storage directory 10000 blocks with 8000 free and available, so a
		// free-space check on it sees room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 8000, 8000);
		String url = "http://img.video.example/p/a.png";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		try (LocalServer server = new LocalServer().serve("/p/a.png", "image/png", png.toByteArray())) {
			assertEquals(3, load(activity, url).getIntrinsicWidth());
		}
		// With the server closed and the memory cache cleared, the second load can only be served
		// from the disk cache.
		AsyncImageLoader.clear();
		assertEquals(2, load(activity, url).getIntrinsicHeight());
		// The cached file's path, loaded as a file URL, decodes to the same image.
		assertEquals(3, load(activity, "file://" + ImageFile.getPathFromLocal(url)).getIntrinsicWidth());
	}

	@Test
	public void undecodableLocalFileIsNotDeleted() throws Exception {
		// With invalid data not allowed, Robolectric's BitmapFactory returns null for the three
		// bytes below, so decoding fails.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File own = File.createTempFile("own", ".png");
		Files.write(own.toPath(), new byte[] { 1, 2, 3 });
		// The view is given a plain local path it did not download, and the file must still exist
		// afterwards.
		new AsyncImageView(Robolectric.buildActivity(Activity.class).setup().get(), null).setImageUrl(own.getPath());
		assertTrue(own.exists());
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper so results posted to
	 * it are applied, and stops once the drawable's bitmap is non-null.
	 */
	private static BitmapDrawable load(Activity activity, String url) throws InterruptedException {
		AsyncImageView view = new AsyncImageView(activity, null);
		view.setImageUrl(url);
		for (int i = 0; i < 100 && ((BitmapDrawable) view.getDrawable()).getBitmap() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (BitmapDrawable) view.getDrawable();
	}
}
