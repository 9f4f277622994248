/*
 * Holds the client identity shared by every DAC record and the two ordered maps each record is
 * written into. fill(param, value, result) and fillMeta put non-null values into valueMaps or
 * metaMaps and ignore the buffer. fill() clears both maps and rewrites them, so each call replaces
 * the previous record. Subclasses take identity through the copy constructor, set their own
 * interfaceType and override fill(). A LinkedHashMap keeps the first insertion position even when
 * a later put replaces a value, which fixes the key order of the record.
 */
package com.zalnera.android.data.dac;

import com.zalnera.android.data.common.Log;

import java.util.LinkedHashMap;

/**
 * DAC 基础信息
 *
 */
public class DacBaseInfo {
	public String d1 = "0";
	public String d2 = "";

	// 协议速查
	public static final int INTERFACETYPE_NONE = 0; // 无类型（没有指定具体协议时使用）
	public static final int INTERFACETYPE_APPSTART = 1; // 应用启动或应用切换到前台
	public static final int INTERFACETYPE_APPEXIT = 2; // 应用退出
	public static final int INTERFACETYPE_PLAYBACK = 3; // 统计应用播放行为
	public static final int INTERFACETYPE_PLAYBACKLIVE = 4;
	public static final int INTERFACETYPE_DOWNLOAD = 5;
	public static final int INTERFACETYPE_AD = 6; // 播放片头广告的信息
	public static final int INTERFACETYPE_CHANNEL = 7; // 点击频道推荐页面
	public static final int INTERFACETYPE_BEHAVIOR = 9; // 用户推送信息行为（点击或者忽略）以及从何种位置进入播放

	// 客户端类型
	public static final int CLIENTTYPE_IPAD = 1; // ipad
	public static final int CLIENTTYPE_IPHONE = 2; // iphone
	public static final int CLIENTTYPE_ANDROIDPAD = 3; // android pad
	public static final int CLIENTTYPE_ANDROIDPHONE = 4; // android phone
	public static final int CLIENTTYPE_ANDROIDTV = 5; // tv

	protected int	interfaceType	= INTERFACETYPE_NONE;	// 协议类型
	protected int	interfaceVer	= 1; // 版本
	protected int	clientType;							// 客户端类型
	protected String imei;								// IMEI（用于唯一标识客户端）
	protected String	clientVer;						// 客户端版本（保留字段）
	protected String	distributionId;					// 渠道号
	protected String	device;							// 终端型号
	protected int	sdkVer;								// 系统版本
	protected String	c1				= "0";			// 公共的C1

	/**
	 * getValueMaps returns this live map and setValueMaps swaps it; the next fill() clears
	 * whatever map is in place, including one supplied by a caller.
	 */
	protected LinkedHashMap<String, String>	valueMaps	= new LinkedHashMap<String, String>();
	protected LinkedHashMap<String, String>	metaMaps	= new LinkedHashMap<String, String>();

	public DacBaseInfo() {

	}

	/**
	 * Copies every identity field except interfaceType, c1, d1 and d2, so the new object stays
	 * INTERFACETYPE_NONE until the subclass constructor sets its type; each object keeps its own
	 * maps. A null baseInfo throws NullPointerException.
	 */
	public DacBaseInfo(DacBaseInfo baseInfo) {
		interfaceVer = baseInfo.getInterfaceVer();
		clientType = baseInfo.getClientType();
		imei = baseInfo.getImei();
		clientVer = baseInfo.getClientVer();
		distributionId = baseInfo.getDistributionId();
		device = baseInfo.getDevice();
		sdkVer = baseInfo.getSdkVer();
	}

	public LinkedHashMap<String, String> getMetaMaps() {
		return metaMaps;
	}

	public void setMetaMaps(LinkedHashMap<String, String> metaMaps) {
		this.metaMaps = metaMaps;
	}

	public LinkedHashMap<String, String> getValueMaps() {
		return valueMaps;
	}

	public void setValueMaps(LinkedHashMap<String, String> valueMaps) {
		this.valueMaps = valueMaps;
	}

	/**
	 * 填充数据
	 * 
	 * @param param
	 *            参数
	 * @param value
	 *            参数值
	 * @param result
	 *            未使用
	 */
	public void fill(String param, String value, StringBuffer result) {
		// A null value is dropped, so the key is absent rather than present and empty; putting an
		// existing key replaces its value but keeps its position.
		if (value != null) {
			valueMaps.put(param, value);
			Log.d("DACService", "param:" + param + "value:" + value);
		}
	}

	/**
	 * 填充元数据（配置等内容）
	 * 
	 * @param param
	 *            参数
	 * @param value
	 *            参数值
	 * @param result
	 *            未使用
	 */
	public void fillMeta(String param, String value, StringBuffer result) {
		if (value != null) {
			metaMaps.put(param, value);
			Log.d("DACService", "param:" + param + "value:" + value);
		}
	}

	/**
	 * 填充DAC头信息
	 */
	public String fill() {
		// Clearing first stops entries from an earlier fill() from surviving into this record. The
		// returned string is empty because nothing is appended to the buffer.
		valueMaps.clear();
		metaMaps.clear();

		StringBuffer result = new StringBuffer();
		fillMeta("Action", "0", result);
		fillMeta("A", Integer.toString(this.interfaceType), result);
		fillMeta("B", Integer.toString(this.interfaceVer), result);
		fill("C", Integer.toString(this.clientType), result);
		fill("D", imei, result);
		fill("E", clientVer, result);
		// F repeats the IMEI already sent under D.
		fill("F", imei, result);
		fill("G", device, result);
		fill("H", Integer.toString(sdkVer), result);

		return result.toString();
	}

	// getters and setters
	public int getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(int interfaceType) {
		this.interfaceType = interfaceType;
	}

	public int getInterfaceVer() {
		return interfaceVer;
	}

	public void setInterfaceVer(int interfaceVer) {
		this.interfaceVer = interfaceVer;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}


	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getClientVer() {
		return clientVer;
	}

	public void setClientVer(String clientVer) {
		this.clientVer = clientVer;
	}

	public String getDistributionId() {
		return distributionId;
	}

	public void setDistributionId(String distributionId) {
		this.distributionId = distributionId;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public int getSdkVer() {
		return sdkVer;
	}

	public void setSdkVer(int sdkVer) {
		this.sdkVer = sdkVer;
	}
}
