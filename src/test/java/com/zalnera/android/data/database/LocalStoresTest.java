/*
 * Checks four local stores under Robolectric: play history, search history, the widget channel and
 * image cache, and the device id. Each test gets its helper from the application context and runs
 * one cycle of add, read and remove or evict. The history test expects the full list to hold one
 * entry per channel, while the per-channel list holds every play of that channel with the newest
 * first.
 */
package com.zalnera.android.data.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;


import com.zalnera.android.data.history.HistoryDataService;
import com.zalnera.android.data.model.ChannelInfo;
import com.zalnera.android.data.model.ChannelInfoEx;
import com.zalnera.android.data.model.HistoryData;
import com.zalnera.android.data.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

	private final Application context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a channel whose slot image URL ends in its vid, so the widget test can store an image
	 * for vid 4 under the same URL and see the two joined.
	 */
	private static ChannelInfo channel(int vid, String title) {
		ChannelInfo info = new ChannelInfo(vid);
		info.setTitle(title);
		info.setSloturl("http://img.example/" + vid + ".jpg");
		return info;
	}

	@Test
	public void playHistoryAddsListsByVideoAndRemoves() throws Exception {
		HistoryDataService history = new HistoryDataService(context);
		ChannelInfo show = channel(10, "Show");
		history.addToHistoryRecord(show, new Video("1", "pc-1", 101), 60, "pc-1");
		// SystemClock.sleep advances Robolectric's clock, so each record gets a distinct time and
		// the later play, pc-2, sorts ahead of pc-1.
		SystemClock.sleep(10);
		history.addToHistoryRecord(show, new Video("2", "pc-2", 102), 90, "pc-2");
		SystemClock.sleep(10);
		history.addToHistoryRecord(channel(20, "Film"), new Video("Film", "pc-3", 201), 5, "pc-3");
		// Three adds over channels 10 and 20 give 2 entries, because the full list counts
		// channels, not plays.
		assertEquals(2, history.getHistoryRecord().size());
		ArrayList<HistoryData> shows = history.getHistoryRecord(Integer.valueOf(10));
		assertEquals("pc-2", shows.get(0).getVideoInfo().getPlayCode());
		assertEquals(90, shows.get(0).getPlayPosition());
		// The lookup by the video's vid, 101, finds the older play, which was stored at position
		// 60.
		assertEquals(60, history.getHistoryRecordByVideoVid(101).getPlayPosition());
		// Removing one record drops only that play, so the pc-2 lookup then returns null while the
		// pc-1 play of channel 10 remains.
		assertTrue(history.removeFromHistoryRecord(shows.get(0)));
		assertNull(history.getHistoryRecordByPlayCode("pc-2"));
		// Removal by channel takes shows.get(1)'s channel, 10, which leaves only the Film record
		// of channel 20.
		assertTrue(history.removeFromHistoryRecordByChannel(shows.get(1)));
		assertEquals(1, history.getHistoryRecord().size());
	}

	@Test
	public void searchHistoryKeepsTheTwentyNewest() throws Exception {
		SearchDatabaseHelper search = SearchDatabaseHelper.getInstance(context);
		// The loop adds 21 keywords with times 1 to 21, one more than the 20 kept, so k1, the
		// oldest, is dropped.
		for (int i = 1; i <= 21; i++) {
			search.addToSearchRecord("k" + i, i);
		}
		// Adding k5 again with the newest time moves it to the front instead of adding a copy. The
		// list becomes k5, k21 down to k6, then k4, k3 and k2: 20 entries with k2 at index 19.
		search.addToSearchRecord("k5", 22);
		assertEquals(20, search.getSearchRecordCount());
		assertEquals("k5", search.getSearchRecord().get(0).getKeyword());
		assertEquals("k2", search.getSearchRecord().get(19).getKeyword());
	}

	@Test
	public void widgetCacheStoresPagesAndEvicts() {
		WidgetDatabaseHelper widget = WidgetDatabaseHelper.getInstance(context);
		ArrayList<ChannelInfo> list = new ArrayList<ChannelInfo>();
		for (int vid = 1; vid <= 5; vid++) {
			list.add(channel(vid, "T" + vid));
		}
		widget.insert(list);
		// Stores image bytes under the slot URL of vid 4, so the page query returns them with that
		// channel.
		widget.insert("http://img.example/4.jpg", new byte[] { 4 });
		// With pages of 3 over five channels, page 2 holds vids 4 and 5.
		ArrayList<ChannelInfoEx> page = widget.query(2, 3);
		assertEquals(2, page.size());
		assertEquals(4, page.get(0).channelInfo.getVid());
		assertArrayEquals(new byte[] { 4 }, page.get(0).slotImage);
		// The loop adds 49 more images 1 ms apart, so their times are distinct; vid 4's image, the
		// oldest of the 50, is evicted and the newest, x48, stays.
		for (int i = 0; i < 49; i++) {
			SystemClock.sleep(1);
			widget.insert("http://img.example/x" + i, new byte[] { 1 });
		}
		assertNull(widget.queryImage("http://img.example/4.jpg"));
		assertNotNull(widget.queryImage("http://img.example/x48"));
		widget.clear();
		assertEquals(0, widget.query(1, 10).size());
	}

	@Test
	public void deviceIdStaysTheSame() {
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		String id = UUIDDatabaseHelper.getInstance(context).getUUID();
		assertNotNull(id);
		// A second getInstance must return the same id, so the id is stored rather than made anew
		// on each call.
		assertEquals(id, UUIDDatabaseHelper.getInstance(context).getUUID());
	}
}
