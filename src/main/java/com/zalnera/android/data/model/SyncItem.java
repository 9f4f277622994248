/*
 * Public fields for one synchronized record, plus constant tables for its type, video type, device
 * and property values; the class has no methods and checks nothing.
 */
package com.zalnera.android.data.model;

public class SyncItem {
	public static final String VIDEO_TYPE_ZALNERA = "0";
	public static final String VIDEO_TYPE_PPVOD = "3";
	public static final String VIDEO_TYPE_ZALNERA2 = "4";

	public static final String TYPE_RECENT = "Recent";
	public static final String TYPE_FAVORITES = "Favorites";

	/**
	 * Each device value is a distinct single bit, so several can share one int with bitwise OR,
	 * e.g. DEVICE_APHONE | DEVICE_APAD gives 0x18.
	 */
	public static final int DEVICE_ATV = 0x20;
	public static final int DEVICE_APHONE = 0x10;
	public static final int DEVICE_APAD = 0x8;
	public static final int DEVICE_IPHONE = 0x4;
	public static final int DEVICE_IPAD = 0x2;
	public static final int DEVICE_PC = 0x1;
	public static final int DEVICE_WEB = 0x40;

	/**
	 * Bit masks for the property field; a flag is set when, for example, (property & MASK_VIP) !=
	 * 0.
	 */
	public static final int MASK_MULTI = 0x1;
	public static final int MASK_BD = 0x2;
	public static final int MASK_VIP = 0x4;

	public int deleted; // 是否删除(0可用，1删除，2-2048为保留字段)
	public long modifyTime; //修改时间
	public String uuid;//uuid
	public String user;
	public String type; //类型
	public String id;  //ID
	public String name;// 名称
	public String subId;//二级分类ID
	public String subName;//二级分类名称
	public String device;// 设备类型
	public String deviceHistory;
	/**
	 * Defaults to VIDEO_TYPE_PPVOD, "3", and mode defaults to "1".
	 */
	public String videoType = VIDEO_TYPE_PPVOD;// 视频类型（0：直播; 1:点播; 2:教育;3:点播（看不见），4:pplive直播）
	public String mode = "1";// 1流畅，2高清
	public long pos; // 位置
	public long duration;// 时长
	public String clId;//剧集ID
	public String picInfo;// 图片地址
	public int property; // 属性
	public int dirty;
	public String _id;

}
