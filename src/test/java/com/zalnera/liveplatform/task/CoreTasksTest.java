/*
 * Runs the core tasks and APIs against StandInServer, whose store holds seeded users, programs and
 * categories and can be read directly through server.store. Before each test the server gets a key
 * for user 7, and that user logs in without a key. Tasks go through run, which attaches a
 * listener, executes the task and waits on the main looper. Results are read from the returned
 * TaskContext under keys such as result and user_program. Direct API calls pass user id 7 with a
 * null key and are checked against what the server stores.
 */
package com.zalnera.liveplatform.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.live.LiveControlAPI;
import com.zalnera.liveplatform.core.api.live.MediaAPI;
import com.zalnera.liveplatform.core.api.live.ProgramAPI;
import com.zalnera.liveplatform.core.api.live.model.CategoryYun;
import com.zalnera.liveplatform.core.api.live.model.LiveStatusEnum;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.core.api.live.model.StreamStatus;
import com.zalnera.liveplatform.core.api.live.model.Watch;
import com.zalnera.liveplatform.core.api.live.model.WatchList;
import com.zalnera.liveplatform.core.api.passport.PassportAPI;
import com.zalnera.liveplatform.core.network.NetworkManager;
import com.zalnera.liveplatform.core.network.event.EventNetworkChanged;
import com.zalnera.liveplatform.task.category.GetCategoryListTask;
import com.zalnera.liveplatform.task.home.GetRecommendProgramsTask;
import com.zalnera.liveplatform.task.passport.CheckCodeTask;
import com.zalnera.liveplatform.task.passport.GetCheckCodeTask;
import com.zalnera.liveplatform.task.passport.ResetPasswordTask;
import com.zalnera.liveplatform.task.program.CreateProgramTask;
import com.zalnera.liveplatform.task.program.GetRealTimeStreamStatusTask;
import com.zalnera.liveplatform.task.program.GetUnfinishedProgramTask;
import com.zalnera.liveplatform.task.program.GetUserProgramsTask;
import com.zalnera.liveplatform.task.program.UpdateProgramTask;
import com.zalnera.standin.StandInServer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The core jobs, run through the tasks and APIs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoreTasksTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer();
		server.start();
		// The server hands out key-7 when user 7's key is requested.
		server.store.userKeys.put(7L, "key-7");
		// No key kept: each call asks the server for it by user id.
		UserManager.getInstance(context).login("alice", "Alice", 7, null, "token-7", false, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the task and waits for its listener: the context on success, else the failure. */
	private static Object run(Task task, TaskContext context) throws InterruptedException {
		final Object[] out = new Object[1];
		task.addTaskListener(new Task.BaseTaskListener() {
			@Override
			public void onTaskSucceed(Task sender, TaskSucceedEvent event) {
				// A success without a context becomes the marker "succeed", so out[0] is no longer
				// null and the wait ends; the update checks depend on it.
				out[0] = event.getContext() == null ? "succeed" : event.getContext();
			}

			@Override
			public void onTaskFailed(Task sender, TaskFailedEvent event) {
				out[0] = event;
			}
		});
		task.execute(context);
		// Waits up to 500 rounds of 20 ms, about 10 seconds, idling the main looper where listener
		// calls may be posted; run returns null if neither callback fires in that time.
		for (int i = 0; i < 500 && out[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return out[0];
	}

	/**
	 * Takes alternating keys and values, with each key a String; an odd count throws at the
	 * missing value.
	 */
	private static TaskContext context(Object... keysAndValues) {
		TaskContext context = new TaskContext();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			context.set((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return context;
	}

	/**
	 * Expects a TaskContext result whose value under key is a list of ProgramYun; a failure event
	 * passed in would fail the cast.
	 */
	private static List<String> titles(Object result, String key) {
		List<String> titles = new ArrayList<>();
		for (Object p : (List<?>) ((TaskContext) result).get(key)) {
			titles.add(((ProgramYun) p).getTitle());
		}
		return titles;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void recommendedProgramsComeNewestFirstInPagesThatFollowTheNextToken() throws Exception {
		// fall_count is the page size, so the first page holds the two newest recommendations.
		Object first = run(new GetRecommendProgramsTask(), context("fall_count", 2));
		assertEquals(List.of("Chess lesson", "City football final"), titles(first, "result"));
		List<ProgramYun> page = (List<ProgramYun>) ((TaskContext) first).get("result");
		// The next token comes from the last program of the first page, and the page after it
		// holds only the one remaining program.
		Object second = run(new GetRecommendProgramsTask(),
				context("fall_count", 2, "next_token", page.get(1).getNexttk()));
		assertEquals(List.of("Morning news"), titles(second, "result"));
	}

	@Test
	public void userProgramsAndTheUnfinishedOneAreFilteredByOwnerAndLiveStatus() throws Exception {
		// Switches to user demo, logged in with its own key-8.
		UserManager.getInstance(context).login("demo", "Demo", 8, "key-8", "token-8", false, null);
		// demo has three programs; with live_status living only one remains, and the unfinished
		// lookup with fall_count 1 returns that same program.
		assertEquals(3, titles(run(new GetUserProgramsTask(context), new TaskContext()), "user_program").size());
		GetUserProgramsTask living = new GetUserProgramsTask(context, context("live_status", "living"));
		assertEquals(List.of("City football final"), titles(run(living, new TaskContext()), "user_program"));
		Object unfinished = run(new GetUnfinishedProgramTask(), context("username", "demo", "fall_count", 1));
		assertEquals(List.of("City football final"), titles(unfinished, "result"));
	}

	@Test
	public void createdProgramsAreListedUpdatedAndDeleted() throws Exception {
		// The start is set one hour ahead, in milliseconds.
		long later = System.currentTimeMillis() + 3600000;
		TaskContext reserved = (TaskContext) run(new CreateProgramTask(context),
				context("title", "Reserved", "intro", "Later", "start_time", later));
		ProgramYun program = (ProgramYun) reserved.get("result");
		assertEquals(later, (long) program.getStarttime());
		assertEquals(LiveStatusEnum.NOTSTART, program.getLiveStatusEnum());
		// start_time 0 makes the server stamp a start no later than now.
		TaskContext now = (TaskContext) run(new CreateProgramTask(context),
				context("title", "Now", "intro", "At once", "start_time", 0L));
		assertTrue(((ProgramYun) now.get("result")).getStarttime() <= System.currentTimeMillis());
		// The program created last is listed first.
		assertEquals(List.of("Now", "Reserved"), titles(run(new GetUserProgramsTask(context), new TaskContext()), "user_program"));

		// The ampersand in the new title checks that the update request keeps it intact.
		program.setTitle("Renamed & moved");
		program.setCategoryId(3);
		assertEquals("succeed", run(new UpdateProgramTask(context), context("program", program)));
		// Reads the program back from the server by its channel web id to confirm the title and
		// category were stored.
		ProgramYun stored = ProgramAPI.getInstance().getProgramInfoYun(7, "alice", null, program.getChannelWebId());
		assertEquals("Renamed & moved", stored.getTitle());
		assertEquals(3, (int) stored.getCategoryId());

		// After the delete returns true, only Now is left in the list.
		assertTrue(ProgramAPI.getInstance().deleteProgramByIdYun(7, null, "alice", program.getChannelWebId()));
		assertEquals(List.of("Now"), titles(run(new GetUserProgramsTask(context), new TaskContext()), "user_program"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void categoriesHoldTheDefaultOne() throws Exception {
		Object result = run(new GetCategoryListTask(), context("userid", 7L, "need_count", false));
		List<CategoryYun> categories = (List<CategoryYun>) ((TaskContext) result).get("result");
		// There are four categories, and the default one comes first.
		assertEquals(4, categories.size());
		assertTrue(categories.get(0).getCategoryName().contains("默认"));
	}

	@Test
	public void liveStatusMovesOnAndTheServerKeepsIt() throws Exception {
		// updateLiveStatusYun moves demo's not-started program to INIT, both on the passed object
		// and on the server.
		ProgramYun chess = ProgramAPI.getInstance().getProgramsByUserYun("demo", "notstart").get(0);
		assertTrue(LiveControlAPI.getInstance().updateLiveStatusYun(7, null, chess));
		assertEquals(LiveStatusEnum.INIT, chess.getLiveStatusEnum());
		assertEquals(LiveStatusEnum.INIT,
				ProgramAPI.getInstance().getLiveStatusYun(7, null, chess.getChannelWebId()).getStatus());
	}

	@Test
	public void mediaUrlsSpeedAndStreamStatusAreThoseOfTheProgramAskedFor() throws Exception {
		// The status filter is comma-separated, and the test relies on the living program coming
		// before the stopped one.
		List<ProgramYun> programs = ProgramAPI.getInstance().getProgramsByUserYun("demo", "living,stopped");
		ProgramYun living = programs.get(0), stopped = programs.get(1);
		String cwid = living.getChannelWebId();
		assertEquals("rtmp://svc.live-cloud.example/live/" + cwid,
				MediaAPI.getInstance().getPushYun(7, cwid, null).getUrl());
		// A living program recommends RTMP at the push address; a stopped one recommends LIVE2
		// with a VOD playlist named by the program id.
		WatchList live = MediaAPI.getInstance().getPlayWatchListYun(cwid, "alice");
		assertEquals(Watch.Protocol.RTMP, live.getRecommendedProtocol());
		assertEquals("rtmp://svc.live-cloud.example/live/" + cwid, live.getRtmpPlayURL());
		WatchList vod = MediaAPI.getInstance().getPlayWatchListYun(stopped.getChannelWebId(), "alice");
		assertEquals(Watch.Protocol.LIVE2, vod.getRecommendedProtocol());
		assertEquals("http://svc.live-cloud.example/live2/" + stopped.getId() + "/vod.m3u8",
				vod.getLive2VODM3U8PlayURL(stopped.getId()));
		assertTrue(MediaAPI.getInstance().getAvgNetSpeed(64 * 1024, 2, 7, null) > 0);
		// The server runs on loopback, so the client address it reports starts with 127.
		assertTrue(MediaAPI.getInstance().getClientIPAddress(7, null).startsWith("127."));

		Object status = run(new GetRealTimeStreamStatusTask(),
				context("channel_web_id", cwid, "key", "", "userid", 7L));
		assertEquals(StreamStatus.OK, ((TaskContext) status).get(GetRealTimeStreamStatusTask.KEY_RESULT));
	}

	@Test
	public void anErrorCodeOrAServerErrorReachesTheTaskAsFailed() throws Exception {
		// The test's user does not own demo's living program, so updating it returns a
		// TaskFailedEvent.
		ProgramYun others = ProgramAPI.getInstance().getProgramsByUserYun("demo", "living").get(0);
		assertTrue(run(new UpdateProgramTask(context), context("program", others)) instanceof TaskFailedEvent);
		// The server cannot read this token and answers 500.
		assertTrue(run(new GetRecommendProgramsTask(), context("fall_count", 2, "next_token", "x"))
				instanceof TaskFailedEvent);
	}

	@Test
	public void checkCodeAndPasswordResetNeedTheRightCode() throws Exception {
		TaskContext phone = context("phone_number", "13800000001", "code_type", PassportAPI.CheckCodeType.RESET_PASSWORD);
		// On success GetCheckCodeTask hands back the same context it was given.
		assertSame(phone, run(new GetCheckCodeTask(), phone));
		// The code is read from the server's store, where the check code the server issued is
		// kept.
		String code = server.store.checkCodes.get("13800000001");

		TaskContext reset = context("username", "anchor01", "password", "secret99");
		// Picks a code that surely differs from the issued one: 111111 if the issued code is
		// 000000, otherwise 000000.
		phone.set("check_code", code.equals("000000") ? "111111" : "000000");
		assertEquals("Wrong check code", ((TaskFailedEvent) run(new CheckCodeTask(), phone)).getMessage());
		// A reset before a successful check fails, so the check must come first.
		assertEquals("The phone number is not checked", ((TaskFailedEvent) run(new ResetPasswordTask(), reset)).getMessage());

		phone.set("check_code", code);
		// With the right code both tasks succeed, and the store then holds the new password for
		// anchor01.
		assertSame(phone, run(new CheckCodeTask(), phone));
		assertSame(reset, run(new ResetPasswordTask(), reset));
		assertEquals("secret99", server.store.users.get("anchor01").password);
	}

	/**
	 * greenrobot's EventBus finds a public method named onEvent and delivers each posted event of
	 * the parameter's type to it.
	 */
	public static class Subscriber {
		final List<EventNetworkChanged> got = new ArrayList<>();

		public void onEvent(EventNetworkChanged event) {
			got.add(event);
		}
	}

	@Test
	public void aConnectivityChangeIsPostedOnTheEventBus() {
		Subscriber subscriber = new Subscriber();
		EventBus.getDefault().register(subscriber);
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network is expected to read as disconnected; the broadcast and the
			// looper idle then deliver it, and the event bus carries the new state.
			shadowOf(cm).setActiveNetworkInfo(null);
			context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(NetworkManager.NetworkState.DISCONNECTED, subscriber.got.get(0).getNetworkState());
			assertEquals(NetworkManager.NetworkState.DISCONNECTED, NetworkManager.getCurrentNetworkState());
		} finally {
			// The default bus is shared by the whole process, so the subscriber is unregistered
			// even if the test fails.
			EventBus.getDefault().unregister(subscriber);
		}
	}
}
