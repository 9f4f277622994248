package com.zalnera.liveplatform;

import android.os.Build;

public class Constants {

	public static final boolean LARGER_THAN_HONEYCOMB = Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB;
	public static final boolean LARGER_THAN_OR_EQUAL_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	/** The last Jelly Bean (API 18), from which a recording can be encoded from a surface. */
	public static final boolean LARGER_THAN_OR_EQUAL_JELLY_BEAN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	/** The first Jelly Bean, API 16. */
	public static final boolean LARGER_THAN_OR_EQUAL_JELLY_BEAN16 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	public static final boolean LARGER_OR_EQUAL_THAN_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
}
