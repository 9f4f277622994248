/*
 * Holds one sync response: status and time fields plus an item list that starts empty rather than
 * null.
 */
package com.zalnera.android.data.model;

import java.util.ArrayList;
import java.util.List;

public class SyncRoot {
	public String ret; // 请求结果（OK为成功，FAIL为失败）
	public long bootTime;// 启动时间 
	public long serverTime;// 服务器系统时间
	public String user; //登录名
	public String msg; //消息字段
	public String type; 
	public String etag;
	public List<SyncItem> itemList = new ArrayList<SyncItem>();
}
