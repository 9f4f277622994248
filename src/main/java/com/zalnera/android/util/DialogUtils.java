package com.zalnera.android.util;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtils {

	/** Shows a dialog with the title, the message and an OK button that closes it. */
	public static void showAlertDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
