/*
 * A selection overlay with three options (go live, record, subscribe), each opening a screen or
 * showing a toast. The constructor inflates widget_live_select into this layout and routes the
 * three option clicks to onClick. onClick maps the clicked id to a RecordTypeEnum and hands it to
 * onClickLive, which builds the intent. mShowing mirrors visibility, and the overridden
 * setVisibility keeps it in step so show and hide act only on a real change.
 */
package com.zalnera.liveplatform.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalnera.liveplatform.Constants;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.api.live.model.RecordTypeEnum;
import com.zalnera.liveplatform.ui.CreateProgramActivity;
import com.zalnera.liveplatform.ui.LiveRecordActivity;

public class LiveSelectLayout extends LinearLayout implements View.OnClickListener {

    private ViewGroup mRoot;
    private Context mContext;

    /**
     * True only while visibility is VISIBLE; INVISIBLE and GONE both count as not showing.
     */
    private boolean mShowing;

    public LiveSelectLayout(Context context) {
        this(context, null);
    }

    public LiveSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mRoot = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.widget_live_select, this);

        mRoot.findViewById(R.id.popup_live).setOnClickListener(this);
        mRoot.findViewById(R.id.popup_record).setOnClickListener(this);
        mRoot.findViewById(R.id.popup_subscribe).setOnClickListener(this);

        // Seeds mShowing from the initial visibility so the first show or hide call is not skipped
        // or repeated wrongly.
        mShowing = getVisibility() == VISIBLE;
    }

    // Consume all touches so they don't pass through to the views below
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_subscribe:
                onClickLive(RecordTypeEnum.SUBSCRIBE);
                break;
            case R.id.popup_live:
                onClickLive(RecordTypeEnum.LIVE);
                break;
            case R.id.popup_record:
                onClickLive(RecordTypeEnum.RECORD);
                break;
        }
    }

    /**
     * LIVE and SUBSCRIBE share CreateProgramActivity and are told apart by the int extra "type"
     * (LIVE gives 1, SUBSCRIBE gives 2). RECORD goes to LiveRecordActivity and passes the enum
     * itself as "live_type".
     */
    private void onClickLive(RecordTypeEnum type) {
        if (RecordTypeEnum.LIVE.equals(type) || RecordTypeEnum.SUBSCRIBE.equals(type)) {
            Intent intent = new Intent(mContext, CreateProgramActivity.class);
            intent.putExtra("type", RecordTypeEnum.LIVE.equals(type) ? 1 : 2);

            mContext.startActivity(intent);
        } else {
            // Recording opens only on Jelly Bean or later; older devices get a toast instead.
            if (Constants.LARGER_THAN_OR_EQUAL_JELLY_BEAN) {
                Intent intent = new Intent(mContext, LiveRecordActivity.class);
                intent.putExtra("live_type", type);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, R.string.toast_version_low, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void show() {
        if (!mShowing) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden panel takes no layout space.
     */
    public void hide() {
        if (mShowing) {
            setVisibility(GONE);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Every visibility change, including those from show and hide, passes through here, which
     * keeps mShowing accurate.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            mShowing = true;
        } else {
            mShowing = false;
        }
    }
}
