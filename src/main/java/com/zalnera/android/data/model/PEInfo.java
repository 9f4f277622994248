/*
 * Holds a set of string-valued fields, each with a plain getter and setter and no parsing or
 * checks; every field starts as null.
 */
package com.zalnera.android.data.model;

public class PEInfo {

	/**
	 * Every field, including ones that hold times, sizes and versions, is kept as raw text, so
	 * callers must parse the values themselves.
	 */
	private String UUID;
	private String TimeStamp;
	private String ExpireTime;
	private String PEOnTime;
	private String PEPlayTime;
	private String UpLoad;
	private String DownLoad;
	private String PEIsOn;
	private String PEVersion;
	private String UserName;
	
	/**
	 * Candidate values for a String flag such as PEIsOn; setPEIsOn accepts any string, so nothing
	 * forces a stored value to be one of these two.
	 */
	public static final String ISON_TRUE="1";
	public static final String ISON_FALSE="0";
	
	
	public String getUUID() {
		return UUID;
	}
	public void setUUID(String uUID) {
		UUID = uUID;
	}
	public String getTimeStamp() {
		return TimeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}
	public String getExpireTime() {
		return ExpireTime;
	}
	public void setExpireTime(String expireTime) {
		ExpireTime = expireTime;
	}
	public String getPEOnTime() {
		return PEOnTime;
	}
	public void setPEOnTime(String pEOnTime) {
		PEOnTime = pEOnTime;
	}
	public String getPEPlayTime() {
		return PEPlayTime;
	}
	public void setPEPlayTime(String pEPlayTime) {
		PEPlayTime = pEPlayTime;
	}
	public String getUpLoad() {
		return UpLoad;
	}
	public void setUpLoad(String upLoad) {
		UpLoad = upLoad;
	}
	public String getDownLoad() {
		return DownLoad;
	}
	public void setDownLoad(String downLoad) {
		DownLoad = downLoad;
	}
	public String getPEIsOn() {
		return PEIsOn;
	}
	public void setPEIsOn(String pEIsOn) {
		PEIsOn = pEIsOn;
	}
	public String getPEVersion() {
		return PEVersion;
	}
	public void setPEVersion(String pEVersion) {
		PEVersion = pEVersion;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	
	
}
