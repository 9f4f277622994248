/*
 * Pairs a mood note's text with a type that, per the TYPE constants, marks it as available to all
 * users, to users who are not logged in, to logged-in users, or to VIP users.
 */
package com.zalnera.android.data.model;

public class NoteItem {
	/** 所有心情 */
	public static final int TYPE_ALL = 1;

	/** 未登录时可用心情 */
	public static final int TYPE_UNLOGGED = 2;

	/** 登录时可用心情 */
	public static final int TYPE_LOGGED = 3;

	/** VIP可用心情 */
	public static final int TYPE_VIP = 4;

	public int type;

	public String content;
}
