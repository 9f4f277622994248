/*
 * Robolectric tests of uploading a local recording, from the create screen through the upload
 * list. upload() fills in CreateLocalProgramActivity and returns the intent that screen starts
 * next. whileUploading() opens UploadListActivity on that intent and acts on its single row while
 * holding server.upload. Setup signs in alice, reports a Wi-Fi connection and writes seeded random
 * bytes as recording.mp4 in the cache directory. Teardown destroys the list, stops UploadHelper,
 * clears the upload database and stops the server, so no rows or transfers carry over to the next
 * test. Row states are read through row() and state(), which gives -1 for an empty list.
 */
package com.zalnera.liveplatform.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.core.upload.UploadDataBaseManager;
import com.zalnera.liveplatform.core.upload.UploadHelper;
import com.zalnera.liveplatform.core.upload.model.UploadInfo;
import com.zalnera.standin.StandInServer;
import com.zalnera.standin.UploadHost;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A local recording uploaded from the create screen and managed in the upload list. */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServer server;
	private ActivityController<UploadListActivity> list;
	/**
	 * 307,323 bytes, which is not a whole number of KiB.
	 */
	private byte[] bytes = new byte[300 * 1024 + 123];
	private File file = new File(context.getCacheDir(), "recording.mp4");

	@Before
	public void start() throws Exception {
		server = new StandInServer();
		server.start();
		// The nickname "Alice" is what the default recording name is built from in
		// anEmptyTitleTakesTheDefaultName.
		UserManager.getInstance(context).login("alice", "Alice", 42, "k", "t", true, null);
		network(ConnectivityManager.TYPE_WIFI);
		// Seed 1 gives the same content on every run; the host's copy is compared with it by MD5.
		new Random(1).nextBytes(bytes);
		Files.write(file.toPath(), bytes);
	}

	@After
	public void stop() {
		// Only tests that called whileUploading have built the list activity.
		if (list != null) {
			list.pause().stop().destroy();
		}
		// UploadHelper and UploadDataBaseManager are singletons that outlive the test, so they are
		// reset here.
		UploadHelper.getInstance(context).onDestory();
		UploadDataBaseManager.getInstance(context).clearUpload();
		server.stop();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means no active network at all; otherwise the network is a connected one
		// of that type. The broadcast lets the app's receivers notice the change.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Each of waitFor's 500 turns advances the looper's clock by 10 s, with the same 20 ms
		// real sleep between turns, so delayed work in the upload code gets to fire.
		UiTestSupport.waitFor(Duration.ofSeconds(10), done);
	}

	/** The create screen in upload mode, with this title typed; its upload button pressed. */
	private Intent upload(String title, boolean deleteLocal) throws Exception {
		ProgramYun program = new ProgramYun();
		program.setLiveStartTime(System.currentTimeMillis());
		Intent intent = new Intent(context, CreateLocalProgramActivity.class).putExtra("program", program)
				.putExtra("file_path", file.getPath());
		CreateLocalProgramActivity create = Robolectric.buildActivity(CreateLocalProgramActivity.class, intent).setup().get();
		// Waits until the create screen has filled in its category text before typing the title.
		waitFor(() -> ((TextView) create.findViewById(R.id.create_text_category)).length() > 0);
		((EditText) create.findViewById(R.id.edit_title)).setText(title);
		if (deleteLocal) {
			// Turns on the option to delete the local file, which the delete test relies on.
			create.findViewById(R.id.btn_switch_close).performClick();
		}
		create.findViewById(R.id.button_upload).performClick();
		// Pressing upload finishes the create screen; the intent it started is the hand-off
		// returned here.
		assertTrue(create.isFinishing());
		return shadowOf(create).getNextStartedActivity();
	}

	private UploadInfo row() {
		ListView view = list.get().findViewById(R.id.list_program);
		return view.getAdapter().getCount() == 0 ? null : (UploadInfo) view.getAdapter().getItem(0);
	}

	private int state() {
		return row() == null ? -1 : row().getState();
	}

	/**
	 * Opens the list on the hand-off and, holding the upload host so that nothing reaches it, waits
	 * for the row to show it uploading, then does this.
	 */
	private void whileUploading(Intent handOff, Runnable action) throws Exception {
		synchronized (server.upload) {
			list = Robolectric.buildActivity(UploadListActivity.class, handOff).setup();
			// The wait runs inside the synchronized block, so the row reaches "uploading" while
			// the host is still held.
			waitFor(() -> state() == UploadInfo.STATE_UPLOADING);
			action.run();
		}
	}

	private void click(int id) {
		((ListView) list.get().findViewById(R.id.list_program)).getChildAt(0).findViewById(id).performClick();
	}

	/** No block of any file reached the host. */
	private void assertNothingSent() throws InterruptedException {
		// Gives any block that might be on its way half a second of real time to arrive before
		// checking.
		Thread.sleep(500);
		for (UploadHost.File f : server.upload.files.values()) {
			assertTrue(f.held.isEmpty());
		}
	}

	private void assertHeldWhole() throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// Compares only the first file on the host; each test uploads a single file.
		assertArrayEquals(md5.digest(bytes), md5.digest(server.upload.files.values().iterator().next().data));
	}

	@Test
	public void aRecordingGoesUpAndOnToPublished() throws Exception {
		// No action: once the lock is released the upload goes on through SUPPRESSING, with the
		// whole file on the host, then PUBLISHING and PUBLISH_SUCCESS.
		whileUploading(upload("My trip", false), () -> {});
		waitFor(() -> state() == UploadInfo.STATE_SUPPRESSING);
		assertHeldWhole();
		waitFor(() -> state() == UploadInfo.STATE_PUBLISHING);
		waitFor(() -> state() == UploadInfo.STATE_PUBLISH_SUCCESS);
		JsonObject program = server.store.listPrograms().get(0);
		assertEquals("My trip", program.get("title").getAsString());
		// The published program carries subject_id 1 as the create screen sent it.
		assertEquals(1, program.get("subject_id").getAsInt());
		// The delete-local switch was not turned on, so the recording stays.
		assertTrue(file.exists());
	}

	@Test
	public void pauseStopsSendingAndResumeFinishes() throws Exception {
		whileUploading(upload("Paused", false), () -> {
			// Pausing changes the row's state at once, without waiting for the server.
			click(R.id.item_play_pause_image);
			assertEquals(UploadInfo.STATE_PAUSE, state());
			// A row that showed a publishing item, handed over for this paused one, shows its button.
			ListView view = list.get().findViewById(R.id.list_program);
			// Builds a view for the row while it shows PUBLISHING, then passes that view back as
			// convertView after setting PAUSE. The play/pause button must be visible again on the
			// reused view.
			row().setState(UploadInfo.STATE_PUBLISHING);
			View recycled = view.getAdapter().getView(0, null, view);
			row().setState(UploadInfo.STATE_PAUSE);
			assertEquals(View.VISIBLE, view.getAdapter().getView(0, recycled, view).findViewById(R.id.item_play_pause_image).getVisibility());
		});
		// After the lock is released nothing is sent while paused; the second click resumes, and
		// the whole file then arrives.
		assertNothingSent();
		click(R.id.item_play_pause_image);
		waitFor(() -> state() == UploadInfo.STATE_SUPPRESSING);
		assertHeldWhole();
	}

	@Test
	public void aRowWaitsWhileTheNetworkIsDownAndGoesOnWhenItReturns() throws Exception {
		whileUploading(upload("Offline", false), () -> {
			// With no network the row moves to WAIT as soon as the main looper handles the
			// broadcast.
			network(-1);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(UploadInfo.STATE_WAIT, state());
		});
		assertNothingSent();
		// Restoring Wi-Fi lets the same row continue to the end.
		network(ConnectivityManager.TYPE_WIFI);
		waitFor(() -> state() == UploadInfo.STATE_SUPPRESSING);
		assertHeldWhole();
	}

	@Test
	public void deleteRemovesTheRowAndTheLocalFileWhenTheSettingIsOn() throws Exception {
		whileUploading(upload("Deleted", true), () -> {
			// Deleting an uploading row removes it from the list at once. The local file and the
			// database record go later, as the wait below allows.
			click(R.id.item_delete_image);
			assertEquals(-1, state());
		});
		waitFor(() -> !file.exists() && UploadDataBaseManager.getInstance(context).searchAllUploads("alice").isEmpty());
	}

	@Test
	public void anEmptyTitleTakesTheDefaultName() throws Exception {
		// A title of two spaces counts as empty, so the program in the hand-off gets the default
		// name built from "Alice" and the default intro.
		ProgramYun program = (ProgramYun) upload("  ", false).getSerializableExtra("program");
		assertEquals(context.getString(R.string.record_default_name, "Alice"), program.getTitle());
		assertEquals(context.getString(R.string.record_default_intro), program.getIntro());
	}
}
