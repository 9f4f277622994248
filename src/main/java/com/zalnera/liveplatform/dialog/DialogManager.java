/*
 * Every public factory picks the string resources for one confirmation case and passes them to the
 * private alert builder. As a result, every dialog has the same shape: a title, a message and two
 * buttons.
 */
package com.zalnera.liveplatform.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalnera.liveplatform.R;

/**
 * The app's confirmation dialogs. Each call builds the dialog and returns it; the caller shows it.
 * A null listener lets its button only close the dialog.
 */
public class DialogManager {

	public static Dialog alertContinueUnfinishedPro(Activity activity, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		// The message is resolved to a String here, while the title and button labels stay
		// resource ids, because alert takes the message as text.
		return alert(activity, R.string.alert_title, activity.getString(R.string.alert_message_continue_living_program),
				R.string.alert_positive_continue_living_program, ok, R.string.alert_negative_continue_living_program, cancel);
	}

	public static Dialog alertPreliveNotification(Activity activity, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel, String programName) {
		// programName fills the format argument of alert_message_prelive_notification, so the
		// message names the program.
		return alert(activity, R.string.alert_title, activity.getString(R.string.alert_message_prelive_notification, programName),
				R.string.alert_positive_prelive_notification, ok, R.string.alert_negative_prelive_notification, cancel);
	}

	/**
	 * This takes any Context, unlike the Activity-only factories, so callers that are not
	 * activities can use it too.
	 */
	public static Dialog alertNoNetWork(Context context, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		return alert(context, R.string.alert_title, context.getString(R.string.alert_message_no_network),
				R.string.alert_positive_no_network, ok, R.string.alert_negative_no_network, cancel);
	}

	public static Dialog alertNotWifi(Context context, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		return alert(context, R.string.alert_title, context.getString(R.string.alert_message_not_wifi),
				R.string.alert_positive_not_wifi, ok, R.string.alert_negative_not_wifi, cancel);
	}

	/**
	 * The logout dialog takes its title, message and confirm label from the settings strings. Its
	 * cancel button uses the generic alert_negative label and gets no listener.
	 */
	public static Dialog alertLogoutDialog(Activity activity, DialogInterface.OnClickListener ok) {
		return alert(activity, R.string.settings_logout_title, activity.getString(R.string.settings_logout_text),
				R.string.settings_logout, ok, R.string.alert_negative, null);
	}

	private static Dialog alert(Context context, int title, String message, int positive, DialogInterface.OnClickListener ok,
			int negative, DialogInterface.OnClickListener cancel) {
		// The positive button gets ok and the negative button gets cancel. create builds the
		// dialog without showing it.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, ok).setNegativeButton(negative, cancel).create();
	}
}
