/*
 * Robolectric tests of MyProgramActivity, the signed-in user's own program list, each run against
 * a fresh StandInServer. Setup adds one living program owned by "someone" and signs in "demo"
 * (user id 8). open() builds the activity, takes the SwipeListView inside the pull-to-refresh
 * container and waits until its adapter holds the expected number of rows, because the server
 * answers on other threads. The tests cover paging with a pull-up, opening a row with a swipe and
 * tapping it, deleting down to the empty view, and the edit hand-off with the reload on result
 * 9006.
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

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.zalnera.android.pulltorefresh.PullToRefreshSwipeListView;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.adapter.MyProgramAdapter;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.ui.program.MyProgramActivity;
import com.zalnera.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyProgramActivityTest {

	/**
	 * Application context shared by the UserManager singleton and the string lookups in the tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;
	private MyProgramActivity mine;
	private SwipeListView list;
	private MyProgramAdapter adapter;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer();
		server.start();
		// A program owned by another user. The list tests use it to show that filtering works, and
		// it is the only row that "someone" sees in the delete test.
		addProgram(server, "someone", "Not mine", "living");
		// Each test builds its activity only after this login, so the list loads as "demo". The
		// server already holds three programs for "demo", which is why open(3) is used elsewhere.
		UserManager.getInstance(app).login("demo", "Demo", 8, "key-8", "token-8", true, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * If the adapter never reaches the given row count, waitFor fails with "timed out", so a wrong
	 * count shows up as a timeout rather than an assertion.
	 */
	private void open(int rows) throws InterruptedException {
		mine = Robolectric.setupActivity(MyProgramActivity.class);
		// The adapter is read from the inner refreshable view, not from the pull-to-refresh
		// wrapper.
		list = ((PullToRefreshSwipeListView) mine.findViewById(R.id.program_container)).getRefreshableView();
		adapter = (MyProgramAdapter) list.getAdapter();
		waitFor(() -> adapter.getCount() == rows);
	}

	/**
	 * Presses and lifts at the same point (x 50, the row's vertical middle), a drag of zero
	 * length. The row is a child index among the laid-out children, not an adapter position.
	 */
	private void tap(int row) {
		View v = list.getChildAt(row);
		drag(list, 50, v.getTop() + v.getHeight() / 2f, 50, v.getTop() + v.getHeight() / 2f);
	}

	@Test
	public void listShowsOnlyTheUsersProgramsAndPullUpPagesOn() throws Exception {
		// The three programs "demo" already has plus these nine make 12.
		for (int i = 1; i <= 9; i++) {
			addProgram(server, "demo", "Extra " + i, "notstart");
		}
		// The first load shows 10 of the 12 programs.
		open(10);
		// Scrolls to the last loaded row and idles, so the upward drag on the container from y 300
		// to 50 acts as a pull-up that loads the next page: 10 + 2 = 12.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		drag(mine.findViewById(R.id.program_container), 50, 300, 50, 50);
		waitFor(() -> adapter.getCount() == 12);
		// Every row, paged ones included, belongs to "demo"; the "Not mine" program never appears.
		for (int i = 0; i < 12; i++) {
			assertEquals("demo", adapter.getItem(i).getUserName());
		}
	}

	@Test
	public void tapOnALivingRowOpensThePlayerAndATapOnAnOpenRowOnlyClosesIt() throws Exception {
		open(3);
		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		// A right-to-left swipe from x 300 to 60 across row 1 opens it and moves its front view to
		// a negative translationX.
		drag(list, 300, y, 60, y);
		assertTrue(row.findViewById(R.id.front).getTranslationX() < 0);
		// The first tap on an open row only closes it: no activity starts and the front view's
		// translation returns to 0.
		tap(1);
		assertNull(shadowOf(mine).getNextStartedActivity());
		assertEquals(0, row.findViewById(R.id.front).getTranslationX(), 0);

		// A second tap on the now closed row starts LivePlayerActivity. The ProgramYun for row 1,
		// "City football final", is passed as the "program" extra.
		tap(1);
		Intent player = shadowOf(mine).getNextStartedActivity();
		assertEquals(LivePlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("City football final", ((ProgramYun) player.getSerializableExtra("program")).getChannelName());
	}

	@Test
	public void deleteRemovesTheProgramOnTheServerAndTheLastDeleteShowsTheEmptyView() throws Exception {
		// Logging in as "someone" (id 10) replaces the "demo" login from setup, so the list holds
		// only the single "Not mine" program.
		UserManager.getInstance(app).login("someone", "Someone", 10, "key-10", "token-10", true, null);
		open(1);
		String channelWebId = adapter.getItem(0).getChannelWebId();
		list.getChildAt(0).findViewById(R.id.text_delete).performClick();
		waitFor(() -> adapter.getCount() == 0);
		// The server keys its programs by channelWebId, so the deleted program's key must be gone.
		assertFalse(server.store.programs.containsKey(channelWebId));
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
		assertEquals(app.getString(R.string.empty_no_program_text), ((android.widget.TextView) list.getEmptyView()).getText().toString());
	}

	@Test
	public void editOfAReservedProgramOpensTheEditScreenAndTheListReloadsAfterItSaved() throws Exception {
		open(3);
		// Row 0 is the reserved "Chess lesson". Its edit button starts CreateProgramActivity with
		// "type" 3 and the program as an extra.
		list.getChildAt(0).findViewById(R.id.text_edit).performClick();
		Intent edit = shadowOf(mine).getNextStartedActivity();
		assertEquals(CreateProgramActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(3, edit.getIntExtra("type", 0));
		assertEquals("Chess lesson", ((ProgramYun) edit.getSerializableExtra("program")).getChannelName());

		// Renames the program directly on the server and then delivers result 9006 for the edit
		// intent. The wait succeeds only if that result makes the activity reload the list from
		// the server.
		server.store.programs.get(adapter.getItem(0).getChannelWebId()).addProperty("channelName", "Chess for all");
		shadowOf(mine).receiveResult(edit, 9006, new Intent());
		waitFor(() -> "Chess for all".equals(adapter.getItem(0).getChannelName()));
	}
}
