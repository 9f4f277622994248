/*
 * Runs the ad module against a LocalServer on port 80: it fetches and parses ad lists from
 * /delivery/ipadad, sorts failures into plain and timeout errors, has the async task deliver an
 * ad, toggles an AdHelper view, checks the on-disk ad cache and sends stat and monitor pings. Each
 * test that starts a server closes it with try-with-resources, so port 80 is free for the next
 * server or socket.
 */
package com.zalnera.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.zalnera.android.LocalServer;
import com.zalnera.android.ad.exception.AdInfoException;
import com.zalnera.android.ad.exception.AdInfoTimeoutException;
import com.zalnera.android.ad.util.AdUtil;
import com.zalnera.android.ad.vendor.AdHelper;
import com.zalnera.android.ad.vendor.AdInfoAsyncTask;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.apache.http.params.HttpConnectionParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

	/**
	 * Two ads for position 7: the first fills every field the test reads, and the monitor has a
	 * click and a start but no end; the second has only posid and tid, so it shows the defaults
	 * used when fields are missing.
	 */
	private static final String ADS = "[{\"close\":\"1\",\"posid\":\"7\",\"tid\":\"t1\",\"stat\":\"on\",\"time\":\"5\","
			+ "\"extended\":{\"sdkName\":\"vendor\"},"
			+ "\"material\":[{\"src\":\"http://ad-server.example/m/a.png\",\"link\":\"http://ad-server.example/go\","
			+ "\"width\":\"320\",\"height\":\"50\",\"expire\":\"2030-01-01\",\"direction\":\"h\"}],"
			+ "\"monitor\":{\"click\":\"http://ad-server.example/c\",\"start\":\"http://ad-server.example/s\"}},"
			+ "{\"posid\":\"7\",\"tid\":\"t2\"}]";

	@Test
	public void getAdInfosParsesTheServedAdsAndFailsOnBadReplyOrTimeout() throws Exception {
		try (LocalServer server = new LocalServer().serve("/delivery/ipadad", "application/json", ADS)) {
			// The exact URI below shows that the null second argument adds no query parameter,
			// while "3" becomes clid=3.
			List<AdInfo> ads = AdService.get().getAdInfos("7", null, "3");
			assertEquals("/delivery/ipadad?pos=7&clid=3", server.requests.get(0).uri);
			assertEquals(2, ads.size());
			AdInfo ad = ads.get(0);
			assertEquals("vendor", ad.getSdkName());
			AdMaterial m = ad.getMaterialList().get(0);
			assertEquals("http://ad-server.example/m/a.png", m.getSrc());
			assertEquals(320, m.getWidth());
			assertEquals("http://ad-server.example/s", ad.getMonitorList().get(0).start);
			// A monitor without "end" reads as an empty string, not null.
			assertEquals("", ad.getMonitorList().get(0).end);
			// An ad with no "monitor" object gets an empty list rather than null.
			assertTrue(ads.get(1).getMonitorList().isEmpty());

			// serve replaces the entry for the path, so the next call gets HTML instead of JSON
			// and must fail with a plain AdInfoException, not the timeout subclass.
			server.serve("/delivery/ipadad", "text/html", "<html>busy</html>");
			try {
				AdService.get().getAdInfos("7", null, null);
				fail();
			} catch (AdInfoException e) {
				assertFalse(e instanceof AdInfoTimeoutException);
			}
		}
		// A server that takes the connection and never answers.
		HttpConnectionParams.setSoTimeout(HttpRequestUtil.getHttpClient().getParams(), 300);
		// This socket accepts connections through its backlog of 5 but never reads or answers, so
		// the 300 ms read timeout set just above expires and must surface as
		// AdInfoTimeoutException.
		try (ServerSocket silent = new ServerSocket(80, 5, InetAddress.getByName("localhost"))) {
			AdService.get().getAdInfos("7", null, null);
			fail();
		} catch (AdInfoTimeoutException expected) {
		} finally {
			// Runs in finally so the 300 ms timeout is put back to 30000 ms even when the call
			// does not throw.
			HttpConnectionParams.setSoTimeout(HttpRequestUtil.getHttpClient().getParams(), 30000);
		}
	}

	@Test
	public void asyncTaskDeliversTheFirstAd() throws Exception {
		// A one-element array lets the anonymous task write its result, since a local variable it
		// captures must stay final.
		final AdInfo[] got = new AdInfo[1];
		try (LocalServer server = new LocalServer().serve("/delivery/ipadad", "application/json", ADS)) {
			AdInfoAsyncTask task = new AdInfoAsyncTask() {
				@Override
				protected void onPostExecute(AdInfo info) {
					got[0] = info;
				}
			};
			// get() waits only for the background work; onPostExecute is queued on the main
			// looper, and got[0] stays null until idle() runs it.
			task.execute("7").get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("t1", got[0].getTid());
	}

	@Test
	public void helperShowsAndDismissesItsAdView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Stands in a hidden plain View for the ad and wires it to the helper's own dismiss
		// listener, so a click exercises the real dismiss path.
		AdHelper helper = new AdHelper(activity) {
			@Override
			public View createAd() {
				adView = new View(mActivity);
				adView.setVisibility(View.GONE);
				adView.setOnClickListener(adBarDismissListener);
				return adView;
			}
		};
		View ad = helper.createAd();
		assertFalse(helper.isAdVisible());
		helper.showAd();
		assertTrue(helper.isAdVisible());
		ad.performClick();
		assertFalse(helper.isAdVisible());
		// hasShownAd stays true after the click has hidden the view again.
		assertTrue(helper.hasShownAd());
	}

	@Test
	public void adCacheStoresSizesComparesAndDeletesAFile() throws Exception {
		String url = "http://ad-server.example/m/a.png";
		String name = AdUtil.filenameFromURL(url);
		// The ad folder is created on external storage, so that storage is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(AdUtil.createAdPath());
		try (FileOutputStream out = new FileOutputStream(AdUtil.createAdAbstractFile(name))) {
			out.write(new byte[] { 1, 2, 3, 4, 5 });
		}
		assertTrue(AdUtil.localAdExists(name));
		assertEquals(5, AdUtil.localAdLength(name));
		assertEquals(1, AdUtil.localAdList().size());
		try (LocalServer server = new LocalServer().serve("/m/a.png", "image/png", new byte[5])) {
			// The remote file holds five zero bytes and the local one holds 1 to 5, yet they count
			// as the same; at six bytes they differ, so the comparison goes by length.
			assertTrue(AdUtil.isLocalAdSameAsRemote(name, url));
			server.serve("/m/a.png", "image/png", new byte[6]);
			assertFalse(AdUtil.isLocalAdSameAsRemote(name, url));
		}
		assertTrue(AdUtil.deleteLocalAd(name));
		assertFalse(AdUtil.localAdExists(name));
	}

	@Test
	public void statAndMonitorPingsReachTheServer() throws Exception {
		try (LocalServer server = new LocalServer().serve("/s", "text/plain", "ok").serve("/c", "text/plain", "ok")) {
			Thread stat = new SendStat("http://ad-server.example/s?tid=t1", SendStat.STAT_BEGIN);
			Thread click = new SendRequest("http://ad-server.example/c?tid=t1");
			stat.start();
			click.start();
			// The stat and click threads run at the same time, so their order in server.requests
			// is not fixed and only the third request is checked.
			stat.join();
			click.join();
			Thread end = new SendStat("http://ad-server.example/s?tid=t1", SendStat.STAT_END);
			end.start();
			end.join();
			assertEquals(3, server.requests.size());
			// The end stat goes to the same URL with act=1 appended.
			assertEquals("/s?tid=t1&act=1", server.requests.get(2).uri);
		}
	}
}
