package com.zalnera.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnera.liveplatform.R;

/**
 * 页面顶栏：左右两个按钮和标题，布局默认为 widget_top_bar
 */
public class TopBarView extends FrameLayout {

	private View mBtnLeft;
	private View mBtnRight;
	private TextView mTextTitle;

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);
		LayoutInflater.from(context).inflate(a.getResourceId(R.styleable.TopBarView_layout, R.layout.widget_top_bar), this, true);
		mBtnLeft = findViewById(R.id.top_bar_btn_left);
		mBtnRight = findViewById(R.id.top_bar_btn_right);
		mTextTitle = (TextView) findViewById(R.id.top_bar_text_title);
		mTextTitle.setText(a.getString(R.styleable.TopBarView_text));
		mTextTitle.setVisibility(a.getBoolean(R.styleable.TopBarView_show_title, true) ? VISIBLE : GONE);
		mBtnLeft.setVisibility(a.getBoolean(R.styleable.TopBarView_show_left_btn, true) ? VISIBLE : GONE);
		mBtnRight.setVisibility(a.getBoolean(R.styleable.TopBarView_show_right_btn, false) ? VISIBLE : GONE);
		if (a.hasValue(R.styleable.TopBarView_left_btn_src)) {
			mBtnLeft.setBackgroundResource(a.getResourceId(R.styleable.TopBarView_left_btn_src, 0));
		}
		if (a.hasValue(R.styleable.TopBarView_right_btn_src)) {
			mBtnRight.setBackgroundResource(a.getResourceId(R.styleable.TopBarView_right_btn_src, 0));
		}
		a.recycle();
	}

	public void setTitle(int resId) {
		mTextTitle.setText(resId);
	}

	public void setLeftBtnOnClickListener(OnClickListener listener) {
		mBtnLeft.setOnClickListener(listener);
	}
}
