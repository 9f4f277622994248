/*
 * Robolectric tests of LivePlayerActivity and of CreateLocalProgramActivity in edit mode, each
 * built as a list row would build it, with a ProgramYun from ProgramAPI.recommendProgram against a
 * fresh StandInServer. open() keeps the first recommended program with the requested live status
 * in the program field, and the assertions then use that program's ids to build the expected URLs.
 * playedUri reads the private mUri of the player view by reflection and waits until it is set. The
 * tests check the rtmp address for a living program, the vod.m3u8 address for a stopped one, a
 * countdown and no URI for one not yet started, and an edit saved to the server.
 */
package com.zalnera.liveplatform.ui;

import static com.zalnera.liveplatform.ui.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.pplive.media.player.MeetVideoView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.live.ProgramAPI;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Watching a program that Home lists, and previewing and editing one, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WatchAndEditProgramTest {

	private StandInServer server;
	private ProgramYun program;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer();
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the screen on the newest recommended program with this live status, as its row does. */
	private <T extends Activity> T open(Class<T> screen, String status) throws Exception {
		// The call runs on the test thread. Because program is set only while null, the first
		// match is kept; if nothing matches, program stays null and the activity gets a null
		// extra.
		for (ProgramYun p : ProgramAPI.getInstance().recommendProgram("", 10)) {
			if (program == null && status.equals(p.getLiveStatus())) {
				program = p;
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent.putExtra("program", program)).setup().get();
	}

	/** The URI that the player view was given, once the play address has come. */
	static String playedUri(View view) throws InterruptedException {
		waitFor(() -> ReflectionHelpers.getField(view, "mUri") != null);
		// The cast to Object picks String.valueOf(Object), which returns the Uri's toString.
		return String.valueOf((Object) ReflectionHelpers.getField(view, "mUri"));
	}

	@Test
	public void aLivingProgramPlaysTheProtocolThatItsWatchListRecommends() throws Exception {
		LivePlayerActivity activity = open(LivePlayerActivity.class, "living");
		MeetVideoView view = activity.findViewById(R.id.live_player_videoview);
		// A living program plays rtmp at the address built from its channelWebId, and the view
		// reports playing once started.
		assertEquals("rtmp://svc.live-cloud.example/live/" + program.getChannelWebId(), playedUri(view));
		assertTrue(view.isPlaying());
	}

	@Test
	public void aStoppedProgramPlaysItsVodUrl() throws Exception {
		LivePlayerActivity activity = open(LivePlayerActivity.class, "stopped");
		// A stopped program plays vod.m3u8 under its id rather than its channelWebId.
		assertEquals("http://svc.live-cloud.example/live2/" + program.getId() + "/vod.m3u8",
				playedUri(activity.findViewById(R.id.live_player_videoview)));
	}

	@Test
	public void aProgramNotYetStartedShowsItsCountdownInsteadOfPlaying() throws Exception {
		LivePlayerActivity activity = open(LivePlayerActivity.class, "notstart");
		TextView countdown = activity.findViewById(R.id.text_player_countdown);
		assertEquals(View.VISIBLE, countdown.getVisibility());
		// The countdown text begins with the prelive string and a newline. A null mUri shows that
		// no URI was ever given to the player.
		assertTrue(countdown.getText().toString().startsWith(activity.getString(R.string.player_prelive) + "\n"));
		assertNull(ReflectionHelpers.getField(activity.findViewById(R.id.live_player_videoview), "mUri"));
	}

	@Test
	public void editModePreviewsAnUploadsVodUrlAndSavesTheChangesOnTheServer() throws Exception {
		// Registers "key-8" for user id 8, the same key the login below uses.
		server.store.userKeys.put(8L, "key-8");
		UserManager.getInstance(RuntimeEnvironment.getApplication()).login("demo", "Demo", 8, "key-8", "token-8", false, null);
		// A stopped ugc upload owned by "demo". open() below keeps the first stopped program it
		// gets, which the assertion expects to be VOD only.
		JsonObject upload = new Gson().fromJson("{'owner': 'demo', 'mode': 'ugc', 'title': 'News', 'intro': 'Today',"
				+ " 'subject_id': 1, 'starttime': 1700000000000, 'livestatus': 'stopped'}", JsonObject.class);
		server.store.addProgram(upload);
		final CreateLocalProgramActivity activity = open(CreateLocalProgramActivity.class, "stopped");
		assertTrue(program.isVODPurely());
		assertEquals("http://svc.live-cloud.example/live2/" + program.getId() + "/vod.m3u8",
				playedUri(activity.findViewById(R.id.preview_videoview)));
		((EditText) activity.findViewById(R.id.edit_title)).setText("Evening news");
		// Saving finishes the screen with result 9006, the code on which MyProgramActivity reloads
		// its list, and the server's program gets the new title.
		activity.findViewById(R.id.button_modify).performClick();
		waitFor(() -> activity.isFinishing());
		assertEquals(9006, shadowOf(activity).getResultCode());
		assertEquals("Evening news", server.store.programs.get(program.getChannelWebId()).get("title").getAsString());
	}
}
