/*
 * Three public monitoring addresses, for click, start and end, each null until assigned.
 */
package com.zalnera.android.ad;

/**
 * 广告监测地址
 */
public class AdMonitor {
	public String click;
	public String start;
	public String end;
}
