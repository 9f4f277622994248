/*
 * Holds one ad entry parsed from the server reply: string identifiers and flags, optional
 * third-party provider info, and lists of materials and monitor URLs. The constructor starts both
 * lists empty, so a parser can fill them through the getters, while the setters replace a list
 * outright. The nested Param carries the request inputs: pos, chid and clid are fixed at
 * construction and stat can be set later.
 */
package com.zalnera.android.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 得到的广告对象
 * 
 */
public class AdInfo {
	private String posid; // 工程ID
	private String tid; // 广告编号

	private String time;
	private String close;
	private String stat;

	private Extended extended; // 第三方广告信息，可能没有

	private List<AdMaterial> materialList; // 返回的资源
	private List<AdMonitor> monitorList; // 返回的监测的

	public AdInfo() {
		super();
		materialList = new ArrayList<AdMaterial>();
		monitorList = new ArrayList<AdMonitor>();
	}

	public String getPos() {
		return posid;
	}

	public void setPos(String pos) {
		this.posid = pos;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<AdMaterial> getMaterialList() {
		return materialList;
	}

	public void setMaterialList(List<AdMaterial> matirals) {
		this.materialList = matirals;
	}

	public List<AdMonitor> getMonitorList() {
		return monitorList;
	}

	public void setMonitorsList(List<AdMonitor> montirlists) {
		this.monitorList = montirlists;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public Extended getExtended() {
		return extended;
	}

	/**
	 * Returns null both when there is no Extended and when its sdkName is null or empty, so an
	 * sdkName of "" reads the same as having no provider.
	 */
	public String getSdkName() {
		if (extended == null || TextUtils.isEmpty(extended.sdkName))
			return null;

		return extended.sdkName;
	}

	public void setExtended(Extended extended) {
		this.extended = extended;
	}

	/**
	 * 需要输入的广告参数
	 * 
	 */
	public static class Param {
		private final String chid; // 频道ID
		private final String clid; // 栏目ID
		private final String pos; // 工程ID
		private String stat;

		/**
		 * The argument order is chid, clid, pos, with pos last.
		 */
		public Param(String chid, String clid, String pos) {
			super();
			this.chid = chid;
			this.clid = clid;
			this.pos = pos;
		}

		public String getChid() {
			return chid;
		}

		public String getClid() {
			return clid;
		}

		public String getPos() {
			return pos;
		}

		public String getStat() {
			return stat;
		}

		public void setStat(String stat) {
			this.stat = stat;
		}
	}	
}
