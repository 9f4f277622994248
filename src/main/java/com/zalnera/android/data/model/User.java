/*
 * Holds one user's account state: name, password, token and MD5 value, VIP flag, type and expiry,
 * score, level, experience and several status codes. Most numeric fields have two setters: a typed
 * one that stores the value, and a String one that ignores empty text and otherwise parses through
 * ParseUtil before calling the typed setter. Each String setter calls length() on its argument, so
 * passing null throws NullPointerException. RegisterResult separately carries the numeric outcome
 * and message of a registration attempt.
 */
package com.zalnera.android.data.model;

import com.zalnera.android.util.ParseUtil;

public class User {

	/**
	 * Possible loginStatus values; setLoginStatus stores any int without checking it against this
	 * list.
	 */
	public static final int LOGIN_STATUS_SUCCEED            = 0; // 登陆成功 
	public static final int LOGIN_STATUS_USER_FAILED        = 1; // 用户名错误 
	public static final int LOGIN_STATUS_PASSWORD_FAILED    = 2; // 密码错误 
	public static final int LOGIN_STATUS_USER_LOCKED        = 3; // 用户锁定
	public static final int LOGIN_STATUS_USER_EXPIRED       = 4; // 过期用户
	public static final int LOGIN_STATUS_USER_DELETED       = 5; // 用户已删除
	
	/**
	 * Possible VIPType values, stored the same way without any check.
	 */
	public static final int VIPTYPE_VIP = 0;
	public static final int VIPTYPE_BYMONTH = 1; // 包月
	public static final int VIPTYPE_BYYEAR = 2; // 包年
	
	/**
	 * Pairs a registration outcome code with its message; registerStatus is a plain public int and
	 * is not checked against the constants below.
	 */
	public static class RegisterResult {

        public static final int REGISTER_SUCCEED                = 0; // 注册成功
        public static final int REGISTER_FAILED_NAME_EMPTY      = 1; // 帐号为空
        public static final int REGISTER_FAILED_NAME_INVALID    = 2; // 帐号不合法
        public static final int REGISTER_FAILED_NAME_USED       = 3; // 帐号被占用
        public static final int REGISTER_FAILED_NAME_FORBIDDEN  = 4; // 帐号被禁用
        public static final int REGISTER_FAILED_PASSWORD_EMPTY  = 5; // 密码为空
        public static final int REGISTER_FAILED_PASSWORD_INVALID= 6; // 密码不合法
        public static final int REGISTER_FAILED_EMAIL_EMPTY     = 7; // 邮箱为空
        public static final int REGISTER_FAILED_EMAIL_USED      = 8; // 邮箱被占用
        public static final int REGISTER_FAILED_VERIFYCODE_EMPTY  = 9; // 验证码为空
        public static final int REGISTER_FAILED_VERIFYCODE_INVALID= 10; // 验证码不合法
        public static final int REGISTER_FAILED_RANDOMCODE_EMPTY  = 11; // cookie不合法

        public String message; // 错误信息

        public int registerStatus; // 注册结果

        public int getRegisterStatus() {
            return registerStatus;
        }

        public void setRegisterStatus(final int registerStatus) {
            this.registerStatus = registerStatus;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(final String message) {
            this.message = message;
        }
    }

    /**
     * All fields are public, so code may write them directly and skip the parsing done by the
     * String setters.
     */
    public String MD5;
    public String token;
    public String name;
    public long experience;
    public long score;
    public long level;
    public String password;
    public boolean isVIP;
    public String personalPictureUrl;
    public int loginStatus;
    public long time;
    public long expiredTime; //过期时间
    public long VIPExpiredTime; //VIP过期时间
    public int VIPType; //VIP类型
    public int syncStatus; // 同步开关
    public int epgOpenStatus; // E网台开播状态
    /**
     * Unlike most numeric fields, loginTime has only a typed setter, so it must be given as a
     * long.
     */
    public long loginTime; // 登录时间(毫秒)

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(final long loginTime) {
        this.loginTime = loginTime;
    }

    public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getPersonalPictureUrl() {
		return personalPictureUrl;
	}

	public void setPersonalPictureUrl(final String personalPictureUrl) {
		this.personalPictureUrl = personalPictureUrl;
	}

	public boolean isVIP() {
		return isVIP;
	}
	
	/**
	 * Only a parsed value of exactly 1 makes the user a VIP: "1" sets true, "2" sets false, and ""
	 * leaves isVIP as it was, which is false on a new object.
	 */
	public void setVIP(final String strVIP)
	{
		if(strVIP.length() > 0)
			setVIP( ParseUtil.parseInt(strVIP) == 1);
	}

	public void setVIP(final boolean isVIP) {
		this.isVIP = isVIP;
	}

	public long getLevel() {
		return level;
	}
	
	/**
	 * Empty text leaves level unchanged; otherwise the parsed long is stored as is.
	 */
	public void setLevel(final String strlevel)
	{
		if(strlevel.length() > 0)
			setLevel(ParseUtil.parseLong(strlevel));
	}

	public void setLevel(final long level) {
		this.level = level;
	}
	
	/**
	 * The parsed value is divided by 100 with integer division before it is stored, so "12345"
	 * stores 123 and "99" stores 0; getScore returns this scaled value.
	 */
	public void setScore(final String strscore)
	{
		if(strscore.length() > 0)
			setScore(ParseUtil.parseLong(strscore) / 100);
	}

	public long getScore() {
		return score;
	}

	public void setScore(final long score) {
		this.score = score;
	}

	public long getExperience() {
		return experience;
	}
	
	public void setExperience(final String experience)
	{
		if(experience.length() > 0)
			setExperience(ParseUtil.parseLong(experience));
	}


	public void setExperience(final long experience) {
		this.experience = experience;
	}

	/**
	 * Empty text keeps the previous status, and a new object starts at 0, which equals
	 * LOGIN_STATUS_SUCCEED.
	 */
	public void setLoginStatus(final String loginStatus)
	{
		if(loginStatus.length() > 0)
			this.setLoginStatus(ParseUtil.parseInt(loginStatus));
	}
	
	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(final int loginStatus) {
		this.loginStatus = loginStatus;
	}

		
	/**
	 * As with the other String setters, empty text leaves time untouched rather than resetting it
	 * to 0.
	 */
	public void setTime(final String time)
	{
		if(time.length() >0)
			setTime(ParseUtil.parseLong(time));
	}
	
	public long getTime() {
		return time;
	}

	public void setTime(final long time) {
		this.time = time;
	}
	
	public void setExpiredTime(final String time)
	{
		if(time.length() >0)
			setExpiredTime(ParseUtil.parseLong(time));
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(final long expiredTime) {
		this.expiredTime = expiredTime;
	}
	
	/**
	 * Empty text leaves VIPExpiredTime unchanged; otherwise the parsed long is stored without any
	 * scaling.
	 */
	public void setVIPExpiredTime(final String time)
	{
		if(time.length() >0)
			setVIPExpiredTime(ParseUtil.parseLong(time));
	}

	public long getVIPExpiredTime() {
		return VIPExpiredTime;
	}


	public void setVIPExpiredTime(final long vipExpiredTime) {
		VIPExpiredTime = vipExpiredTime;
	}
	
	public void setVIPType(final String vipType)
	{
		if(vipType.length() >0)
			setVIPType(ParseUtil.parseInt(vipType));
	}

	public int getVIPType() {
		return VIPType;
	}

	public void setVIPType(final int vipType) {
		VIPType = vipType;
	}
	
	public String getMD5() {
		return MD5;
	}

	public void setMD5(final String mD5) {
		MD5 = mD5;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(final String token) {
		this.token = token;
	}

	/**
	 * Empty text keeps the current value; otherwise the parsed int is stored as is.
	 */
	public void setSyncStatus(final String syncStatus) {
		if (syncStatus.length() > 0) {
			setSyncStatus(ParseUtil.parseInt(syncStatus));
		}
	}

	public int getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(final int syncStatus) {
		this.syncStatus = syncStatus;
	}

	public void setEpgOpenStatus(final String epgOpenStatus) {
		if (epgOpenStatus.length() > 0) {
			setEpgOpenStatus(ParseUtil.parseInt(epgOpenStatus));
		}
	}

	public int getEpgOpenStatus() {
		return epgOpenStatus;
	}

	public void setEpgOpenStatus(final int epgOpenStatus) {
		this.epgOpenStatus = epgOpenStatus;
	}
	
}
