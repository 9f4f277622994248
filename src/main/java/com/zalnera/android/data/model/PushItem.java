/*
 * Plain holder for one pushed message's text and optional item id.
 */
package com.zalnera.android.data.model;

public class PushItem {
	public String body;//	消息文本内容
	public String itemId;//	有则为节目ID，无则无
}
