/*
 * Plain data holder with seven public String fields for a card's used and unused amounts and
 * minutes, tocanName, mob and result; it has no behavior.
 */
package com.zalnera.android.data.unicom;

/**
 * 联通流量卡实体类
 */
public class UnicomCard {
	public String usedM;
	public String unUsedM;
	public String usedMinute;
	public String unUsedMinute;
	public String tocanName;
	public String mob;
	public String result;
}
