/*
 * Backs a refreshable list of ProgramYun, picking each row's layout from the program's status and
 * setting its title. Subclasses pass their own four layouts and override onBindRow to wire row
 * controls. The base binding opens the player with the row's program.
 */
package com.zalnera.liveplatform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnera.android.pulltorefresh.RefreshAdapter;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.ui.LivePlayerActivity;

/**
 * Rows of programs, one layout per live status: living, paused, not started, replay. A row opens
 * the player with its program.
 */
public class ProgramAdapter extends RefreshAdapter<ProgramYun> {

	/**
	 * These values index mLayouts, so any layouts array needs at least four entries in this order.
	 */
	private static final int TYPE_LIVING = 0;
	private static final int TYPE_PAUSE = 1;
	private static final int TYPE_PRELIVE = 2;
	private static final int TYPE_VOD = 3;

	protected Context mContext;
	private int[] mLayouts;

	public ProgramAdapter(Context context) {
		this(context, new int[] { R.layout.item_living_program, R.layout.item_pause_program, R.layout.item_prelive_program, R.layout.item_vod_program });
	}

	/** The layouts by type, in the order living, paused, not started, replay. */
	protected ProgramAdapter(Context context, int[] layouts) {
		mContext = context;
		mLayouts = layouts;
	}

	@Override
	public int getViewTypeCount() {
		// The list keeps one pool of recycled views per type, so a convertView handed to getView
		// was built for that position's type.
		return mLayouts.length;
	}

	@Override
	public int getItemViewType(int position) {
		ProgramYun program = getItem(position);
		// The order of the checks settles overlaps: a replay wins over everything, and a pause or
		// broken status wins over living. A program matching none of them counts as not started.
		if (program.isVOD()) {
			return TYPE_VOD;
		} else if (program.isPause() || program.isBroken()) {
			return TYPE_PAUSE;
		} else if (program.isLiving()) {
			return TYPE_LIVING;
		}
		return TYPE_PRELIVE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a new view is inflated, since a reused one already has the right layout.
			convertView = LayoutInflater.from(mContext).inflate(mLayouts[getItemViewType(position)], parent, false);
		}
		ProgramYun program = getItem(position);
		((TextView) convertView.findViewById(R.id.text_program_title)).setText(program.getChannelName());
		onBindRow(convertView, program);
		return convertView;
	}

	/**
	 * Runs on every getView after the title is set, so an override binds to the program the row
	 * now shows.
	 */
	protected void onBindRow(View row, final ProgramYun program) {
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LivePlayerActivity.class);
				intent.putExtra("program", program);
				mContext.startActivity(intent);
			}
		});
	}
}
