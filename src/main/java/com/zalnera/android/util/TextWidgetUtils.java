package com.zalnera.android.util;

import android.widget.TextView;

public class TextWidgetUtils {

	/**
	 * textview 加粗显示
	 * 
	 * @param view
	 */
	public static void setBoldText(TextView view) {
		// Fake bold thickens the stroke through the paint and leaves the typeface as it is. A null
		// view is ignored.
		if (view != null) {
			view.getPaint().setFakeBoldText(true);
		}
	}

	/**
	 * textview 取消加粗显示
	 * 
	 * @param view
	 */
	public static void resetText(TextView view) {
		if (view != null) {
			view.getPaint().setFakeBoldText(false);
		}
	}

	/**
	 * 得到 TextView 上的 Text
	 * 
	 * @param view
	 * @return String
	 */
	public static String getText(TextView view) {
		// A null view gives null, not an empty string.
		return view != null ? view.getText().toString() : null;
	}
}
