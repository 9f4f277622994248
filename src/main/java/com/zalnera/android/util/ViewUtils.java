/*
 * View helpers for an Activity: width scaling by screen size, visibility toggles that guard
 * against null, layout inflation and resetting a radio group.
 */
package com.zalnera.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ViewUtils {

	private static final int	NARROWER_WIDTH	= 400;
	private static final int	WIDER_WIDTH		= 500;
	private static final int	WIDTH_THRESHOLD	= 600;

	private static Display getWindowDisplay(Activity activity) {
		WindowManager windowManager = activity.getWindowManager();
		return windowManager.getDefaultDisplay();
	}

	public static void scaleViewWidth(Activity activity, View viewToScale) {
		Display display = getWindowDisplay(activity);
		// Width of the default display in pixels; at 720 it exceeds 600 and the view gets 500,
		// while at 480 it gets 400.
		int width = display.getWidth(); // deprecated
		// The view must already have layout params, or the assignment below throws
		// NullPointerException.
		ViewGroup.LayoutParams params = viewToScale.getLayoutParams();
		if (width > WIDTH_THRESHOLD) {
			params.width = WIDER_WIDTH;
		} else {
			params.width = NARROWER_WIDTH;
		}
		viewToScale.setLayoutParams(params);
	}

	public static void scaleView(Activity activity, View viewToScale) {
	}


	public static boolean isVisible(View view) {
		// Only VISIBLE counts as visible.
		return view != null && view.getVisibility() != View.GONE && view.getVisibility() != View.INVISIBLE;
	
	}

	public static void showView(View view) {
		if (view != null) {
			int vis = view.getVisibility();
			if (vis == View.GONE || vis == View.INVISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void dismissView(View view) {
		if (view != null) {
			int vis = view.getVisibility();
			// Only a VISIBLE view is changed; an INVISIBLE one stays INVISIBLE rather than
			// becoming GONE.
			if (vis == View.VISIBLE) {
				view.setVisibility(View.GONE);
			}
		}
	}

	public static void hideView(View view) {
		if (view != null) {
			int vis = view.getVisibility();
			if (vis == View.VISIBLE) {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * capable of inflate layout.xml without a ViewGroup return
	 * 
	 * @param pContext
	 * @param pLayoutID
	 * @return
	 */
	public static View inflate(Context pContext, int pLayoutID) {
		// With no parent, the layout_ attributes on the XML root are not applied as layout params.
		return LayoutInflater.from(pContext).inflate(pLayoutID, null);
	}

	public static View inflate(Context pContext, int pLayoutID, ViewGroup pViewGroup) {
		// Attaches the view to pViewGroup and returns pViewGroup itself, not the inflated child.
		return LayoutInflater.from(pContext).inflate(pLayoutID, pViewGroup, true);
	}
	
	/**
	 * 选中 RadioGroup 中的第一个按钮
	 * 
	 * @param group
	 */
	public static void resetRadioGroup (RadioGroup group) {
				// The first child must be a RadioButton, or the cast throws ClassCastException; an
				// empty group gives null here, and setChecked then throws.
				RadioButton radioButton = (RadioButton)group.getChildAt(0);
				radioButton.setChecked(true);
	}

}
