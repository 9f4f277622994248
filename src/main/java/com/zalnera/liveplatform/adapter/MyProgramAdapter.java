/*
 * Gives the user's own programs their four row layouts and wires each row's edit and delete
 * controls. Edit starts a create screen for a result with request code 8006. Delete calls the
 * service on a worker thread and posts the outcome back to the UI thread. There onDeleted either
 * shows a toast or drops the row, refreshes the list and tells the empty listener.
 */
package com.zalnera.liveplatform.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.ProgramAPI;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.ui.CreateLocalProgramActivity;
import com.zalnera.liveplatform.ui.CreateProgramActivity;
import com.zalnera.liveplatform.ui.program.ProgramEmptyListener;

/**
 * The user's programs in a swipe list: a row's back view edits or deletes its program. Taps on
 * the front view belong to the list's listener.
 */
public class MyProgramAdapter extends ProgramAdapter {

	static final String TAG = MyProgramAdapter.class.getSimpleName();

	private ProgramEmptyListener mEmptyListener;

	public MyProgramAdapter(Context context) {
		super(context, new int[] { R.layout.item_my_program_living, R.layout.item_my_program_pause, R.layout.item_my_program_prelive, R.layout.item_my_program_vod });
	}

	public void setEmptyListener(ProgramEmptyListener listener) {
		mEmptyListener = listener;
	}

	@Override
	protected void onBindRow(View row, final ProgramYun program) {
		// The listeners are set again on every bind because a reused row may have shown another
		// program before.
		row.findViewById(R.id.text_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit(program);
			}
		});
		row.findViewById(R.id.text_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(program);
			}
		});
	}

	/** A replay is edited with its preview, any other program in the create screen's edit mode. */
	private void edit(ProgramYun program) {
		Intent intent = new Intent(mContext, program.isVOD() ? CreateLocalProgramActivity.class : CreateProgramActivity.class);
		if (!program.isVOD()) {
			intent.putExtra("type", 3);
		}
		intent.putExtra("program", program);
		((Activity) mContext).startActivityForResult(intent, 8006);
	}

	private void delete(final ProgramYun program) {
		final UserManager user = UserManager.getInstance(mContext);
		// The service call blocks on the network, so it runs off the UI thread, and a
		// LiveHttpException counts as a failed delete.
		new Thread() {
			@Override
			public void run() {
				boolean deleted;
				try {
					deleted = ProgramAPI.getInstance().deleteProgramByIdYun(user.getUserid(), user.getKey(), user.getUsername(), program.getChannelWebId());
				} catch (LiveHttpException e) {
					Log.w(TAG, e.toString());
					deleted = false;
				}
				final boolean done = deleted;
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onDeleted(program, done);
					}
				});
			}
		}.start();
	}

	private void onDeleted(ProgramYun program, boolean deleted) {
		// A failed delete leaves the list and the listener untouched.
		if (!deleted) {
			Toast.makeText(mContext, R.string.toast_delete_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		mItems.remove(program);
		notifyDataSetChanged();
		if (mEmptyListener != null) {
			mEmptyListener.onDeleteProgram();
			// onProgramEmpty follows onDeleteProgram only when this delete left no rows: deleting
			// the last row gives a count of 0 and both calls.
			if (getCount() == 0) {
				mEmptyListener.onProgramEmpty();
			}
		}
	}
}
