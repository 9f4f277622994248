package com.zalnera.liveplatform.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zalnera.liveplatform.R;

/**
 * The spinner shown while a screen loads or saves. Dialog.dismiss already hands itself to the
 * dialog's thread, so worker threads may dismiss it too.
 */
public class RefreshDialog extends Dialog {

	public RefreshDialog(Context context) {
		super(context, R.style.refresh_dialog);
		setContentView(R.layout.dialog_refresh);
	}
}
