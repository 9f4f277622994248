/*
 * Drives CreateProgramActivity, its reminder receiver and its date and time dialogs under
 * Robolectric, against a StandInServer that is started fresh for each test with the user "anchor"
 * logged in. Tests open the screen through start, which passes a type (1 live, 2 reserved, 3 edit,
 * as the tests use them) and an optional program. It then waits until the category label is
 * filled. Actions are plain view clicks. Results are read from the server's stored programs, the
 * next started activity, toasts, the alarm and notification shadows and the clipboard. Replies
 * from background work are awaited with waitFor, and the main looper is idled after clicks whose
 * effects are posted to it.
 */
package com.zalnera.liveplatform.ui;

import static com.zalnera.liveplatform.ui.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.live.ProgramAPI;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.dialog.datetime.DateAdapter;
import com.zalnera.liveplatform.dialog.datetime.DateSelectDialog;
import com.zalnera.liveplatform.dialog.datetime.TimeSelectDialog;
import com.zalnera.standin.StandInServer;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateProgramActivityTest {

	/**
	 * Shared by every test for system services, intents and string lookups.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// A new server per test, so programs created by one test are not seen by the next; the
		// store's seeded programs are what the "demo" tests rely on.
		server = new StandInServer();
		server.start();
		// Runs after the server is up; tests that need another user log in again over this one.
		UserManager.getInstance(app).login("anchor", "Anchor", 9, "key-9", "token-9", true, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Waits for a non-empty category label because it shows that the screen's first server reply
	 * has arrived; clicking save before then would race that load.
	 */
	private CreateProgramActivity start(int type, ProgramYun program) throws InterruptedException {
		final CreateProgramActivity create = Robolectric.buildActivity(CreateProgramActivity.class,
				new Intent(app, CreateProgramActivity.class).putExtra("type", type).putExtra("program", program)).setup().get();
		waitFor(() -> ((TextView) create.findViewById(R.id.create_text_category)).length() > 0);
		return create;
	}

	/**
	 * A one-element array holds the polled intent because the lambda can only capture effectively
	 * final locals; each poll consumes one started intent, so a found one is kept rather than
	 * fetched again.
	 */
	private static Intent started(final CreateProgramActivity create) throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(create).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void liveProgramNeedsATitleAndIsCreatedInTheDefaultCategoryThenRecorded() throws Exception {
		CreateProgramActivity create = start(1, null);
		Button save = create.findViewById(R.id.create_btn_save);
		// Save is expected to stay disabled while the title is empty and to enable as soon as text
		// is set.
		assertFalse(save.isEnabled());
		((EditText) create.findViewById(R.id.create_edit_title)).setText("Evening talk");
		assertTrue(save.isEnabled());
		save.performClick();

		Intent record = started(create);
		assertEquals(LiveRecordActivity.class.getName(), record.getComponent().getClassName());
		ProgramYun program = (ProgramYun) record.getSerializableExtra("program");
		// Stored programs are keyed by channelWebId, so the program handed to the recorder leads
		// straight to its server record.
		JsonObject stored = server.store.programs.get(program.getChannelWebId());
		assertEquals("Evening talk", stored.get("title").getAsString());
		assertEquals("anchor", stored.get("owner").getAsString());
		// With no category picked, the program is expected to land in subject 1.
		assertEquals(1, stored.get("subject_id").getAsInt());
	}

	@Test
	public void anUnfinishedLiveProgramIsOfferedFirst() throws Exception {
		// Logs in as "demo" because the seeded store holds an unfinished live program for that
		// user, which the screen offers in a dialog before anything else.
		UserManager.getInstance(app).login("demo", "Demo", 8, "key-8", "token-8", true, null);
		CreateProgramActivity create = start(1, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ProgramYun program = (ProgramYun) started(create).getSerializableExtra("program");
		assertEquals("City football final", program.getChannelName());
	}

	@Test
	public void offlineSaveCreatesNothing() throws Exception {
		CreateProgramActivity create = start(1, null);
		// Connectivity is cut only after start, so the categories have already loaded and only the
		// save meets the missing network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int before = server.store.programs.size();
		((EditText) create.findViewById(R.id.create_edit_title)).setText("Evening talk");
		create.findViewById(R.id.create_btn_save).performClick();
		// Sleeps and then idles instead of using waitFor, because the outcome being checked is
		// that nothing happens; the pause gives any background work time to post its toast first.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.player_network_break), ShadowToast.getTextOfLatestToast());
		// The program count must not change and no screen may open.
		assertEquals(before, server.store.programs.size());
		assertNull(shadowOf(create).getNextStartedActivity());
	}

	@Test
	public void reservedProgramStartsAtThePickedTimeAndSetsTheReminderWhileAPastTimeIsRefused() throws Exception {
		CreateProgramActivity create = start(2, null);
		Calendar today = Calendar.getInstance();
		// Picking twelve with AM on today's date is expected to be refused with the toast below,
		// because that time has already passed.
		pickDate(create, today);
		pickTime(create, R.id.time_select_clock_12, R.id.time_select_am);
		assertEquals("请选择之后的时间点", ShadowToast.getTextOfLatestToast());

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(create, tomorrow);
		// Three with PM on tomorrow's date should be stored as 15 in HOUR_OF_DAY on tomorrow's day
		// of the year.
		pickTime(create, R.id.time_select_clock_3, R.id.time_select_pm);
		create.findViewById(R.id.create_btn_save).performClick();
		// A reserved program is expected to finish the screen rather than open the recorder.
		waitFor(create::isFinishing);

		JsonObject stored = server.store.listPrograms().get(0);
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(stored.get("starttime").getAsLong());
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
		assertEquals(15, start.get(Calendar.HOUR_OF_DAY));
		// The reminder alarm must fire exactly at the stored start time, and its PendingIntent
		// must target PreliveReceiver with the same program.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(stored.get("starttime").getAsLong(), alarm.triggerAtTime);
		Intent reminder = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PreliveReceiver.class.getName(), reminder.getComponent().getClassName());
		assertEquals(stored.get("channelWebId").getAsString(), ((ProgramYun) reminder.getSerializableExtra("program")).getChannelWebId());
	}

	@Test
	public void editSavesChangedTitleIntroAndCategoryAndReturns9006() throws Exception {
		UserManager.getInstance(app).login("demo", "Demo", 8, "key-8", "token-8", true, null);
		// Fetches demo's first not-started program straight through ProgramAPI, so the edit screen
		// receives a real server program whose title it should show.
		ProgramYun chess = ProgramAPI.getInstance().getProgramsByUserYun("demo", "notstart").get(0);
		CreateProgramActivity edit = start(3, chess);
		assertEquals("Chess lesson", ((EditText) edit.findViewById(R.id.create_edit_title)).getText().toString());
		((EditText) edit.findViewById(R.id.create_edit_title)).setText("Chess for all");
		((EditText) edit.findViewById(R.id.create_edit_intro)).setText("Endgames");
		edit.findViewById(R.id.create_layout_category).performClick();
		ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.category_select_list);
		// Row position 2 of the category list is the third category, and the asserts below expect
		// subject_id 3 to be stored for it.
		categories.getAdapter().getView(2, null, categories).performClick();
		// The category click posts its effects, so the looper is drained before sharing.
		shadowOf(Looper.getMainLooper()).idle();
		// In edit mode the share button is expected to save the changes and finish with result
		// code 9006.
		edit.findViewById(R.id.create_btn_share).performClick();
		waitFor(edit::isFinishing);

		assertEquals(9006, shadowOf(edit).getResultCode());
		JsonObject stored = server.store.programs.get(chess.getChannelWebId());
		assertEquals("Chess for all", stored.get("title").getAsString());
		assertEquals("Endgames", stored.get("intro").getAsString());
		assertEquals(3, stored.get("subject_id").getAsInt());
	}

	@Test
	public void shareCopiesTheProgramsLinkAndAShareToAMissingAppIsToldOf() throws Exception {
		final CreateProgramActivity create = start(1, null);
		((EditText) create.findViewById(R.id.create_edit_title)).setText("Evening talk");
		create.findViewById(R.id.create_btn_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		share.findViewById(R.id.btn_share_copy_link).performClick();
		// The first copy-link click comes before the program exists, so nothing is copied yet. The
		// test then waits until the title field loses its key listener, the sign here that the
		// program was created and the title locked.
		assertNull(clipboard.getPrimaryClip());
		waitFor(() -> ((EditText) create.findViewById(R.id.create_edit_title)).getKeyListener() == null);

		// The second click finds the created program, and the copied link must embed its stored
		// channelWebId.
		share.findViewById(R.id.btn_share_copy_link).performClick();
		JsonObject stored = server.store.listPrograms().get(0);
		assertEquals("Evening talk", stored.get("title").getAsString());
		assertEquals("http://v.videocloud.example/show/" + stored.get("channelWebId").getAsString() + ".html",
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// No app for this share target is installed under Robolectric, so a "not installed" toast
		// is expected.
		share.findViewById(R.id.btn_share_qq).performClick();
		assertEquals(app.getString(R.string.share_qq_not_install), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reminderShowsADialogOverTheAppElseANotificationThatOpensHome() throws Exception {
		ProgramYun chess = ProgramAPI.getInstance().getProgramsByUserYun("demo", "notstart").get(0);
		// Uses the receiver's own action and a seeded program, as the reminder alarm would deliver
		// them.
		Intent alarm = new Intent(app, PreliveReceiver.class).setAction("com.zalnera.liveplatform.action.prelive_notice").putExtra("program", chess);
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// With no running tasks set, the app counts as not in front, so a notification is posted
		// and its content intent opens HomeActivity.
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(HomeActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = about.getComponentName();
		// Reports AboutActivity as the top of the running task, so the app is in front and a
		// dialog naming the program is shown instead.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(reminder).getMessage().toString().contains("Chess lesson"));
		reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the dialog starts the recorder from the activity that is in front, carrying
		// the program.
		Intent record = shadowOf(about).getNextStartedActivity();
		assertEquals(LiveRecordActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("Chess lesson", ((ProgramYun) record.getSerializableExtra("program")).getChannelName());

		// Newer platforms list only the app's own tasks: its process, not in front, decides.
		ActivityManager.RunningAppProcessInfo hidden = new ActivityManager.RunningAppProcessInfo();
		hidden.pid = android.os.Process.myPid();
		hidden.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(hidden));
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// Two notifications in all, from the first and the third broadcast; the dialog is still
		// the one shown earlier, so the hidden process got no new dialog.
		assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
		assertSame(reminder, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void reservableDaysRunAcrossNewYear() {
		// Months are zero-based as in Calendar, so 0 is January and 11 is December; the asserts
		// expect the 19th to be the last clickable day and the 20th not to be.
		DateAdapter january = new DateAdapter(app, 2031, 0, 1, null);
		january.setAvailableDate(2030, 11, 20, 2031, 0, 19, 2030, 11, 20);
		GridView grid = new GridView(app);
		// 1 January 2031 is a Wednesday: the 7 weekday names, 3 blanks, then the days.
		assertTrue(january.getView(7 + 3 + 18, null, grid).isClickable());
		assertFalse(january.getView(7 + 3 + 19, null, grid).isClickable());
	}

	@Test
	public void dateDialogShownWithoutASetDateTurnsToTheNextMonth() {
		DateSelectDialog dialog = new DateSelectDialog(Robolectric.setupActivity(AboutActivity.class));
		dialog.show();
		// Counts months as year*12+month so that turning past December still adds exactly one, for
		// example 2030*12+11 = 24371 then 24372 for January 2031.
		int month = dialog.getSelectedYear() * 12 + dialog.getSelectedMonth();
		dialog.findViewById(R.id.date_select_text_next_month).performClick();
		assertEquals(month + 1, dialog.getSelectedYear() * 12 + dialog.getSelectedMonth());
	}

	@Test
	public void twelveOnTheDialShowsAsHour12() {
		TimeSelectDialog dialog = new TimeSelectDialog(Robolectric.setupActivity(AboutActivity.class));
		dialog.show();
		// The dial's twelve must show as 12, not as 0.
		dialog.findViewById(R.id.time_select_clock_12).performClick();
		assertEquals("12", ((TextView) dialog.findViewById(R.id.time_select_hour)).getText().toString());
	}

	/** Picks the day in the date dialog, turning to its month first. */
	private static void pickDate(CreateProgramActivity create, Calendar day) {
		// Each call opens a new date dialog, and the latest dialog is taken to be it.
		create.findViewById(R.id.create_text_start_date).performClick();
		DateSelectDialog dialog = (DateSelectDialog) ShadowDialog.getLatestDialog();
		// Months are compared as year*12+month, so the loop below steps next or previous across
		// year ends until the shown month matches.
		int month = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
		while (dialog.getSelectedYear() * 12 + dialog.getSelectedMonth() != month) {
			dialog.findViewById(dialog.getSelectedYear() * 12 + dialog.getSelectedMonth() < month
					? R.id.date_select_text_next_month : R.id.date_select_text_pre_month).performClick();
		}
		GridView grid = dialog.findViewById(R.id.date_select_grid_day);
		// The grid is measured and laid out by hand because a GridView creates no child views
		// before layout; 700 by 2000 pixels leaves room for every row of a month.
		grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 700, 2000);
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Cells are the 7 weekday names, then one blank for each weekday before the first, then
		// the days. For a month that starts on a Wednesday (DAY_OF_WEEK 4), the 19th is 7 + (4 -
		// 1) + 18 = 28.
		grid.getChildAt(7 + first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1).performClick();
		dialog.findViewById(R.id.date_select_text_finish).performClick();
		// Closing the dialog posts the picked date back to the screen, so the looper is drained
		// before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickTime(CreateProgramActivity create, int clock, int ampm) {
		// Opens the time dialog, then clicks the hour on the dial and then AM or PM; the finish
		// click and looper idle hand the time back to the screen.
		create.findViewById(R.id.create_text_start_time).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(clock).performClick();
		dialog.findViewById(ampm).performClick();
		dialog.findViewById(R.id.time_select_text_finish).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
