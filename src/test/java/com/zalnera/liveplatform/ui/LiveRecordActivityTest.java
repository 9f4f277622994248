/*
 * Runs LiveRecordActivity under Robolectric, both for a live broadcast that pushes to a fresh
 * StandInServer and for a local recording. goLive creates a program through ProgramAPI, opens the
 * camera screen with it, waits for the record button to enable and presses it. The live test then
 * follows the program's livestatus in the server store while push sockets are dropped and the
 * button is pressed again. The recording test checks where the stopped recording hands its file.
 */
package com.zalnera.liveplatform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalnera.liveplatform.ui.UiTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.live.ProgramAPI;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.core.api.live.model.RecordTypeEnum;
import com.zalnera.liveplatform.core.record.CameraManager;
import com.zalnera.liveplatform.core.record.MediaRecorderView2;
import com.zalnera.standin.StandInServer;

import java.io.File;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Going live with a program created on the stand-in server, and recording to a file. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServer server;
	/** The channel of the program that goLive broadcasts. */
	private String cwid;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer();
		server.start();
		// Registers key-7 for user id 7 in the server's store, matching the login below and the
		// key that goLive passes to createProgramYun.
		server.store.userKeys.put(7L, "key-7");
		UserManager.getInstance(context).login("alice", "Alice", 7, "key-7", "token-7", false, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Creates a program as CreateProgramActivity does and opens the camera screen to broadcast it. */
	private LiveRecordActivity goLive() throws Exception {
		final ProgramYun program = ProgramAPI.getInstance().createProgramYun(new ProgramYun("alice", "Live", "Now"), 7, "key-7");
		program.formatData();
		Intent intent = new Intent(context, LiveRecordActivity.class).putExtra("program", program)
				.putExtra("live_type", RecordTypeEnum.LIVE);
		// The record button only enables once the screen is ready to broadcast, so it is awaited
		// before the click that starts the push.
		final LiveRecordActivity activity = Robolectric.buildActivity(LiveRecordActivity.class, intent).setup().get();
		waitFor(() -> activity.findViewById(R.id.btn_live_record).isEnabled());
		activity.findViewById(R.id.btn_live_record).performClick();
		// Stored after the click so the live test can poll this program's livestatus on the
		// server.
		cwid = program.getChannelWebId();
		return activity;
	}

	private String liveStatus(String channelWebId) {
		// Reads the status straight from the server's store on each poll, so each call sees the
		// latest value.
		return server.store.programs.get(channelWebId).get("livestatus").getAsString();
	}

	@Test
	public void aLivePushesToTheIngestAndGoesLivingPausedWhenDroppedThenStopped() throws Exception {
		final LiveRecordActivity activity = goLive();
		// Going live needs both an open push connection to the server and the status "living".
		waitFor(() -> !server.pushes.isEmpty() && "living".equals(liveStatus(cwid)));
		for (Socket push : server.pushes) {
			// Closing every push socket drops the stream; the program is expected to turn "pause",
			// with the reconnect-fail toast shown and the recorder stopped.
			push.close();
		}
		waitFor(() -> "pause".equals(liveStatus(cwid)));
		assertEquals(activity.getString(R.string.toast_live_reconnect_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(((MediaRecorderView2) activity.findViewById(R.id.media_recorder_view)).isRecording());
		// A second press resumes the broadcast, again awaited as a push plus "living".
		activity.findViewById(R.id.btn_live_record).performClick();
		waitFor(() -> !server.pushes.isEmpty() && "living".equals(liveStatus(cwid)));
		// Dropped again just before the broadcaster stops: the error queued meanwhile is not heard.
		for (Socket push : server.pushes) {
			push.close();
		}
		Thread.sleep(500);
		// This press stops the broadcast, which must end as "stopped" with the screen finishing.
		activity.findViewById(R.id.btn_live_record).performClick();
		waitFor(() -> "stopped".equals(liveStatus(cwid)) && activity.isFinishing());
		// Only the toast from the first drop counts.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aRecordingEndsInTheUploadScreenWithItsFile() throws Exception {
		// A recording needs no program, so only the live type is passed.
		Intent intent = new Intent(context, LiveRecordActivity.class).putExtra("live_type", RecordTypeEnum.RECORD);
		LiveRecordActivity activity = Robolectric.buildActivity(LiveRecordActivity.class, intent).setup().get();
		MediaRecorderView2 view = (MediaRecorderView2) activity.findViewById(R.id.media_recorder_view);
		// Switching to the front camera must reopen the camera by that id.
		view.changeCamera(CameraManager.CAMERA_FACING_FRONT);
		assertEquals(CameraManager.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
		// The first press starts recording and the second stops it. Stopping should open
		// CreateLocalProgramActivity with an existing file path and a program marked as VOD only.
		activity.findViewById(R.id.btn_live_record).performClick();
		activity.findViewById(R.id.btn_live_record).performClick();
		Intent upload = shadowOf(activity).getNextStartedActivity();
		assertEquals(CreateLocalProgramActivity.class.getName(), upload.getComponent().getClassName());
		assertTrue(new File(upload.getStringExtra("file_path")).isFile());
		assertTrue(((ProgramYun) upload.getSerializableExtra("program")).isVODPurely());
	}
}
