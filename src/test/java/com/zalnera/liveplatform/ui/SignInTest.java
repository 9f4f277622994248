/*
 * Robolectric tests of signing in and out and of the settings drawer's screens (about, VIP
 * application, nickname, feedback and the update check), each against a fresh StandInServer. Most
 * tests skip the login screen through signIn(), which gives the server's record for anchor01 the
 * token "t1" and logs the UserManager in with that same token. The small helpers read, type into
 * and inspect views by id. Replies from the server arrive on other threads and are awaited through
 * UiTestSupport.waitFor, usually by watching for the latest toast text.
 */
package com.zalnera.liveplatform.ui;

import static com.zalnera.liveplatform.ui.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.ui.program.MyProgramActivity;
import com.zalnera.standin.StandInServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in and out, the settings drawer and its screens, against the stand-in sign-in service. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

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

	/** Signs anchor01 in as the stand-in knows it, without the login screen. */
	private UserManager signIn() {
		// The token set on the server record must match the one passed to login below; change both
		// together.
		server.store.users.get("anchor01").token = "t1";
		UserManager user = UserManager.getInstance(RuntimeEnvironment.getApplication());
		// Logs in with id 0, an empty key and the VIP flag false, so the drawer shows the non-VIP
		// entries.
		user.login("anchor01", "Anchor One", 0, "", "t1", false, null);
		return user;
	}

	private static void waitForToast(String text) throws InterruptedException {
		// ShadowToast reports only the most recent toast, so this waits until that toast has
		// exactly this text.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lets the drawer's slide run to its end: nothing draws it here, so its scroll is computed by hand. */
	private static DrawerLayout settle(Activity a) {
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		// Sixty steps of 20 ms give 1.2 s of looper time. computeScroll after each step advances
		// the drawer's scroller, which drawing would otherwise drive.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
		return drawer;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void signInShowsOnHomeAndDrawer() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// Home's login button starts LoginActivity. The captured intent builds the login screen,
		// so it gets the same extras.
		home.get().findViewById(R.id.btn_login).performClick();
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

		// With an empty username the toast is checked at once, without waiting, so this check runs
		// before any server call.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.login_username), ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_login_username, "anchor01");
		type(login, R.id.edit_login_password, "wrong");
		// A wrong password brings the server's message "Wrong password" as a toast and leaves the
		// user signed out.
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("Wrong password");
		assertFalse(UserManager.getInstance(login).isLoginSafely());

		type(login, R.id.edit_login_password, "secret01");
		login.findViewById(R.id.btn_login).performClick();
		// After a successful login the login screen finishes itself.
		waitFor(login::isFinishing);
		// Home is stepped through pause, stop, restart, start and resume so that it refreshes its
		// views from the new login state.
		home.pause().stop().restart().start().resume();
		assertEquals(View.GONE, visibility(home.get(), R.id.btn_login));
		assertEquals(View.GONE, visibility(home.get(), R.id.btn_add_program));
		assertEquals("Anchor One", text(home.get(), R.id.text_settings_nickname));
		assertEquals("anchor01", text(home.get(), R.id.text_settings_username));
		// The drawer hides its login entry and shows "apply VIP", because anchor01 is not a VIP.
		assertEquals(View.GONE, visibility(home.get(), R.id.text_settings_login));
		assertEquals(View.VISIBLE, visibility(home.get(), R.id.layout_settings_apply_vip));
	}

	@Test
	public void signOutThroughTheDrawerDialog() {
		UserManager user = signIn();
		// Logs in again with the VIP flag true, id 7 and key "k7" but the same token, so only the
		// app treats the user as VIP.
		user.login("anchor01", "Anchor One", 7, "k7", "t1", true, null); // made VIP by the test alone
		assertTrue(user.isLoginVip());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The logout button shows only for a signed-in user. Clicking it raises an AlertDialog,
		// confirmed through its positive button.
		assertEquals(View.VISIBLE, visibility(home, R.id.btn_settings_logout));
		home.findViewById(R.id.btn_settings_logout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the confirmation's work and the view updates run before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		// Sign-out clears the username and the VIP flag too, and the drawer switches back to its
		// signed-out entries.
		assertFalse(user.isLoginSafely());
		assertNull(user.getUsername());
		assertFalse(user.isLoginVip());
		assertEquals(View.VISIBLE, visibility(home, R.id.btn_login));
		assertEquals(View.VISIBLE, visibility(home, R.id.text_settings_login));
		assertEquals(View.GONE, visibility(home, R.id.btn_settings_logout));
	}

	@Test
	public void aboutShowsAndEachDrawerEntryOpensItsScreen() {
		signIn();
		// About is opened directly; the drawer entries are part of its layout, so they can be
		// clicked without opening the drawer.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(about.getString(R.string.settings_about), text(about, R.id.top_bar_text_title));
		// entries and screens pair up by index. getNextStartedActivity takes each intent off the
		// queue, so each check sees only the intent from that click.
		int[] entries = { R.id.layout_settings_home, R.id.layout_settings_my_program, R.id.layout_settings_my_upload,
				R.id.layout_settings_apply_vip, R.id.text_settings_nickname, R.id.text_settings_login,
				R.id.layout_settings_feedback };
		Class<?>[] screens = { HomeActivity.class, MyProgramActivity.class, UploadListActivity.class,
				ApplyVIPActivity.class, NicknameActivity.class, LoginActivity.class, FeedbackActivity.class };
		for (int i = 0; i < entries.length; i++) {
			about.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		}
		// The top bar's left button opens the drawer, and settle() runs its slide to the end
		// before the check.
		about.findViewById(R.id.top_bar_btn_left).performClick();
		assertTrue(settle(about).isDrawerOpen(Gravity.LEFT));
		// Choosing About while on About closes the drawer and starts no activity.
		about.findViewById(R.id.layout_settings_about).performClick();
		assertFalse(settle(about).isDrawerOpen(Gravity.LEFT));
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void applyVipSendsTheFormAndRefusesBadFields() throws Exception {
		UserManager user = signIn();
		ApplyVIPActivity apply = Robolectric.buildActivity(ApplyVIPActivity.class).setup().get();
		type(apply, R.id.edit_apply_coname, "Studio");
		type(apply, R.id.edit_apply_tel, "12345");
		type(apply, R.id.edit_apply_mail, "ann@studio.example");
		// Without a name the error toast is checked right away, so this check runs before any
		// request.
		apply.findViewById(R.id.btn_apply_vip).performClick();
		assertEquals(apply.getString(R.string.toast_apply_error), ShadowToast.getTextOfLatestToast());
		type(apply, R.id.edit_apply_name, "Ann");
		// With the name filled in, "12345" is refused as a telephone number, and nothing reaches
		// the server.
		apply.findViewById(R.id.btn_apply_vip).performClick();
		assertEquals(apply.getString(R.string.toast_apply_tel_error), ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.vipApplications.isEmpty());

		// A number containing spaces is accepted and sent as typed.
		type(apply, R.id.edit_apply_tel, "138 0000 0001");
		apply.findViewById(R.id.btn_apply_vip).performClick();
		waitForToast(apply.getString(R.string.toast_apply_vip_success));
		// The server stores the form under the username. Applying does not make the user VIP,
		// either on the server or in the app.
		JsonObject form = server.store.vipApplications.get("anchor01");
		assertEquals("Ann", form.get("name").getAsString());
		assertEquals("138 0000 0001", form.get("tel").getAsString());
		assertFalse(server.store.users.get("anchor01").vip);
		assertFalse(user.isLoginVip());
	}

	@Test
	public void nicknameChangesAndATakenOneIsRefused() throws Exception {
		UserManager user = signIn();
		NicknameActivity nickname = Robolectric.buildActivity(NicknameActivity.class).setup().get();
		// "Anchor Two" is already taken in the server's store. The refusal leaves the local
		// nickname unchanged.
		type(nickname, R.id.edit_nickname, "Anchor Two");
		nickname.findViewById(R.id.top_bar_btn_right).performClick();
		waitForToast(nickname.getString(R.string.toast_nickname_duplicated));
		assertEquals("Anchor One", user.getNickname());

		// An accepted nickname is updated both in UserManager and in the server's user record.
		type(nickname, R.id.edit_nickname, "Ann");
		nickname.findViewById(R.id.top_bar_btn_right).performClick();
		waitForToast(nickname.getString(R.string.toast_nickname_changed));
		assertEquals("Ann", user.getNickname());
		assertEquals("Ann", server.store.users.get("anchor01").nickname);
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		signIn();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// The feedback is stored with its content and the signed-in username, and the screen
		// finishes after sending it.
		type(feedback, R.id.umeng_fb_reply_content, "More categories, please");
		feedback.findViewById(R.id.umeng_fb_send).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("More categories, please", server.store.feedback.get(0).get("content").getAsString());
		assertEquals("anchor01", server.store.feedback.get(0).get("username").getAsString());
	}

	@Test
	public void manualUpdateSaysWhetherANewerVersionExists() throws Exception {
		// The update check needs no sign-in.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.layout_settings_update).performClick();
		// With no newer version in the server's store, the check reports that the app is up to
		// date.
		waitForToast(about.getString(R.string.update_latest_update));

		// The test counts on version code 2 being newer than the build under test, since it
		// expects the update dialog.
		JsonObject newer = new JsonObject();
		newer.addProperty("versionCode", 2);
		newer.addProperty("versionName", "1.1");
		newer.addProperty("url", "http://api.passport.videoapp.example/app/1.1.apk");
		server.store.versions.add(newer);
		about.findViewById(R.id.layout_settings_update).performClick();
		// The dialog appears only after the server replies, so the wait checks both that it exists
		// and that it is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(about.getString(R.string.update_title), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}
}
