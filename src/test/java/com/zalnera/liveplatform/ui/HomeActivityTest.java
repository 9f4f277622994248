/*
 * Checks HomeActivity under Robolectric against a fresh StandInServer for each test. The tests
 * cover the recommended program list, paged by pulling up and reloaded by pulling down, the view
 * shown when offline, the publishing popup for a logged-in user and the double back press. The
 * list is read through the PullToRefreshListView's inner ListView and its ProgramAdapter. Paging
 * is driven by moving the selection to an end of the list and dragging the container. The activity
 * tracker checked at the end is the app's own util ActivityManager, not the platform service.
 */
package com.zalnera.liveplatform.ui;

import static com.zalnera.liveplatform.ui.UiTestSupport.addProgram;
import static com.zalnera.liveplatform.ui.UiTestSupport.drag;
import static com.zalnera.liveplatform.ui.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.adapter.ProgramAdapter;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.live.model.RecordTypeEnum;
import com.zalnera.liveplatform.util.ActivityManager;
import com.zalnera.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer();
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void homeListsRecommendedProgramsPullUpPagesOnAndPullDownReloads() throws Exception {
		// Nine extra living programs are added on top of the seeded ones. The first page is
		// expected to hold 10 entries with the newest first, so "Extra 9" heads it.
		for (int i = 1; i <= 9; i++) {
			addProgram(server, "demo", "Extra " + i, "living");
		}
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		PullToRefreshListView container = home.findViewById(R.id.program_container);
		final ListView list = container.getRefreshableView();
		final ProgramAdapter adapter = (ProgramAdapter) list.getAdapter();
		waitFor(() -> adapter.getCount() == 10);
		assertEquals("Extra 9", adapter.getItem(0).getChannelName());

		// Selecting the last row first puts the list at its end, which pull-up paging needs; the
		// drag then moves from y 300 up to y 50.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		drag(container, 50, 300, 50, 50);
		// The next page adds the last 2 programs, the final one being the seeded "Morning news".
		waitFor(() -> adapter.getCount() == 12);
		assertEquals("Morning news", adapter.getItem(11).getChannelName());

		addProgram(server, "demo", "Newest", "living");
		// Back at the top, dragging down from y 50 to y 300 reloads the first page, which must
		// again hold 10 entries with the just-added "Newest" first.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(container, 50, 50, 50, 300);
		waitFor(() -> adapter.getCount() == 10 && "Newest".equals(adapter.getItem(0).getChannelName()));
	}

	@Test
	public void offlineHomeShowsTheNoNetworkView() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the list stays hidden and its empty view shows the network-break
		// text.
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		PullToRefreshListView container = home.findViewById(R.id.program_container);
		TextView empty = (TextView) container.getRefreshableView().getEmptyView();
		assertEquals(home.getString(R.string.player_network_break), empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, container.getRefreshableView().getVisibility());
	}

	@Test
	public void vipUsersPopupStartsTheThreeWaysToPublish() {
		UserManager.getInstance(RuntimeEnvironment.getApplication()).login("demo", "Demo", 8, "key-8", "token-8", true, null);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// With a user logged in the login button is gone and the add button opens the publishing
		// popup.
		assertEquals(View.GONE, home.findViewById(R.id.btn_login).getVisibility());
		home.findViewById(R.id.btn_add_program).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_select_layout).getVisibility());

		home.findViewById(R.id.popup_live).performClick();
		Intent live = shadowOf(home).getNextStartedActivity();
		assertEquals(CreateProgramActivity.class.getName(), live.getComponent().getClassName());
		// Live and reserved programs open CreateProgramActivity with type 1 and type 2, while
		// recording opens LiveRecordActivity with RECORD.
		assertEquals(1, live.getIntExtra("type", 0));
		home.findViewById(R.id.popup_subscribe).performClick();
		assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("type", 0));
		home.findViewById(R.id.popup_record).performClick();
		Intent record = shadowOf(home).getNextStartedActivity();
		assertEquals(LiveRecordActivity.class.getName(), record.getComponent().getClassName());
		assertEquals(RecordTypeEnum.RECORD, record.getSerializableExtra("live_type"));
	}

	@Test
	public void twoBackPressesWithinTwoSecondsFinishEveryTrackedActivity() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		// The same ACTION_DOWN back event is dispatched twice in a row. The first press must leave
		// home open, and the second must finish every activity the tracker holds, AboutActivity
		// included, leaving it empty with no current activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
		assertTrue(about.isFinishing());
		assertEquals(0, ActivityManager.getInstance().getCount());
		assertNull(ActivityManager.getInstance().getCurrentActivity());
	}
}
