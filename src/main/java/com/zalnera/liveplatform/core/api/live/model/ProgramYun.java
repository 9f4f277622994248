/*
 * Gson model of a live or on-demand program that can arrive in two field layouts: camel-case
 * fields (channelName, liveStatus, channelType, coverImage) and lowercase or underscore fields
 * (title, livestatus, channelid, starttime, cover_url). formatData copies the second layout onto
 * the first, so call it after deserialization and before reading the camel-case getters or status
 * predicates. The status predicates compare liveStatus, ignoring case, with the string forms of
 * LiveStatusEnum. mode is held as a lowercase string and turned back into LiveModeEnum on read.
 * The public constructors build local instances by chaining into one of two private constructors.
 */
package com.zalnera.liveplatform.core.api.live.model;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;
import com.zalnera.liveplatform.util.StringUtil;

import java.io.Serializable;

/**
 * Suppresses the lint warning for toLowerCase and toUpperCase called without a Locale, which the
 * mode and status conversions below rely on.
 */
@SuppressLint("DefaultLocale")
public class ProgramYun extends BaseModel implements Serializable {

	public ProgramYun() {
	}

    /**
     * Chains through the two- and three-argument constructors, filling title and intro with empty
     * strings and ending in camera mode.
     */
    public ProgramYun(String owner) {
        this(owner, "");
    }

    public ProgramYun(String owner, String title) {
        this(owner, title, "");
    }

    public ProgramYun(String owner, String title, String intro) {
        this(owner, LiveModeEnum.CAMERA, title, intro);
    }

    /**
     * This path never sets mode, so getMode throws until setMode is called. formatData also needs
     * mode when channelName is empty, which it is here because channelName is never set.
     */
    public ProgramYun(String owner, int channelType) {
        this(owner, "", "", channelType);
    }

    private ProgramYun(String owner, LiveModeEnum mode, String title, String intro) {
        this.owner = owner;
        // Stored lowercased; getMode upper-cases it again before valueOf, and formatData compares
        // it ignoring case.
        this.mode = mode.toString().toLowerCase();
        this.title = title;
        this.intro = intro;
    }

    private ProgramYun(String owner, String title, String intro, int channelType) {
        this.owner = owner;
        this.title = title;
        this.intro = intro;
        this.channelType = channelType;
        // channel type 1 is VOD
        if(channelType == 1) {
            // Other channel types leave liveStatus null, and every status predicate returns false
            // on null.
            this.liveStatus = LiveStatusEnum.NOTSTART.toString();
        }
    }

    public void formatData() {
	    // Copying happens only while channelName is null or empty, so an object that already
	    // carries the camel-case layout is left as it is.
	    if (StringUtil.isNullOrEmpty(channelName)) {
	        channelName = title;
	        userName = owner;
	        categoryId = subject_id;
	        // A UGC mode, in any case, maps to 1, which isVODPurely treats as on-demand; any other
	        // mode maps to 2. For example, "ugc" gives 1 and "camera" gives 2.
	        channelType = mode.equalsIgnoreCase(LiveModeEnum.UGC.toString()) ? 1 : 2;
	        channelId = channelid;
	        createTime = starttime;
	        channelSummary = intro;
	        liveStatus = livestatus;
	        screenshot = screenshot_url;
	        coverImage = cover_url;
	    }
	}

	private static final long serialVersionUID = 3231005907296501432L;

	@SerializedName("owner") String owner;
	@SerializedName("mode") String mode;
	@SerializedName("categoryId") Integer categoryId;//分类id
	@SerializedName("channelId") Long channelId;
	@SerializedName("channelName") String channelName;
	@SerializedName("channelSummary") String channelSummary;
	@SerializedName("channelType") Integer channelType;
	@SerializedName("channelWebId") String channelWebId;
	@SerializedName("createTime") Long createTime;
	@SerializedName("duration") Long duration;
	@SerializedName("fId") Integer fId;
	@SerializedName("id") Long id;
	@SerializedName("isDeleted") Integer isDeleted;
	@SerializedName("isPlay") Integer isPlay;
	@SerializedName("liveEndTime") Long liveEndTime;
	@SerializedName("liveStartTime") Long liveStartTime;
	/**
	 * Field read by every status predicate; it holds the enum's string form and may be in any
	 * case.
	 */
	@SerializedName("liveStatus") String liveStatus;
	@SerializedName("title") String title;
	@SerializedName("intro") String intro;
	@SerializedName("screenshot") String screenshot;
	@SerializedName("transcodeStatus") Integer transcodeStatus;
	@SerializedName("updateTime") Long updateTime;
	@SerializedName("userName") String userName;
	@SerializedName("insert_time") Long insert_time;
	@SerializedName("starttime") Long starttime;
	@SerializedName("last_update_time") Long last_update_time;
	@SerializedName("channelid") Long channelid;
	@SerializedName("external_url") String external_url;
	@SerializedName("shareAuth") String shareAuth;
	@SerializedName("watch_protocols") String[] watch_protocols;
	/**
	 * Lowercase-layout status, used as a fallback for liveStatus by formatData and
	 * getLiveStatusEnum.
	 */
	@SerializedName("livestatus") String livestatus;
	@SerializedName("vv") Integer vv;
	@SerializedName("ppfeature") String ppfeature;
	@SerializedName("playencode") String playencode;
	@SerializedName("passportname") String passportname;
	@SerializedName("user") User user;
	@SerializedName("screenshot_url") String screenshot_url;
	@SerializedName("cover_url") String cover_url;
	@SerializedName("coverImage") String coverImage;
	@SerializedName("tk") String tk;
	@SerializedName("nexttk") String nexttk;
	@SerializedName("streamstatus") String streamstatus;
	@SerializedName("exts") Exts exts;
	@SerializedName("coname") String coname;
	@SerializedName("length") Long length;
	@SerializedName("record") String record;
	@SerializedName("broad") String broad;
	@SerializedName("nickName") String nickName;
	@SerializedName("endtime") Long endtime;
	/** 直播真实结束时间 */
	@SerializedName("real_endtime")Long real_endtime;
	/** 直播真实开始时间 */
	@SerializedName("real_starttime")Long real_starttime;
	@SerializedName("pptvsPlayStr")String pptvsPlayStr;
	@SerializedName("recommend") String recommend;
	/** 关联字段，与 Subject 关联 */
	@SerializedName("subject") String subject;
	/** 关联字段，与 Subject 关联 */
	@SerializedName("subject_id") Integer subject_id;
	@SerializedName("subContactName") String subContactName;

	public Integer getSubject_id() {
		return subject_id;
	}
	public void setSubject_id(Integer subject_id) {
		this.subject_id = subject_id;
	}
	public Integer getCategoryId() {
		return categoryId;
	}
	public Long getChannelId() {
		return channelId;
	}
	public String getChannelName() {
		return channelName;
	}
	public String getChannelSummary() {
		return channelSummary;
	}
	public Integer getChannelType() {
		return channelType;
	}
	public String getChannelWebId() {
		return channelWebId;
	}
	public String getCoverImage() {
		return coverImage;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public Long getDuration() {
		return duration;
	}
	public Integer getfId() {
		return fId;
	}
	public Long getId() {
		return id;
	}
	public Integer getIsDeleted() {
		return isDeleted;
	}
	public Integer getIsPlay() {
		return isPlay;
	}
	public Long getLiveEndTime() {
		return liveEndTime;
	}
	public Long getLiveStartTime() {
		return liveStartTime;
	}

	public String getLiveStatus() {
		return liveStatus;
	}

	public LiveStatusEnum getLiveStatusEnum() {
		// Falls back to livestatus and writes it into liveStatus, so later calls to isLiving and
		// the other predicates see the same value.
		if(liveStatus == null) {
			liveStatus = livestatus;
		}
		// valueOf throws IllegalArgumentException for a string that matches no constant. For
		// example, "living" becomes LIVING.
		return liveStatus == null ? null : LiveStatusEnum.valueOf(liveStatus.toUpperCase());
	}

	public String getScreenshot() {
		return screenshot;
	}
	public Integer getTranscodeStatus() {
		return transcodeStatus;
	}
	public Long getUpdateTime() {
		return updateTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}
	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public void setChannelSummary(String channelSummary) {
		this.channelSummary = channelSummary;
	}
	public void setChannelType(Integer channelType) {
		this.channelType = channelType;
	}
	public void setChannelWebId(String channelWebId) {
		this.channelWebId = channelWebId;
	}
	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public void setDuration(Long duration) {
		this.duration = duration;
	}
	public void setfId(Integer fId) {
		this.fId = fId;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setIsDeleted(Integer isDeleted) {
		this.isDeleted = isDeleted;
	}
	public void setIsPlay(Integer isPlay) {
		this.isPlay = isPlay;
	}
	public void setLiveEndTime(Long liveEndTime) {
		this.liveEndTime = liveEndTime;
	}
	public void setLiveStartTime(Long liveStartTime) {
		this.liveStartTime = liveStartTime;
	}
	public void setLiveStatus(String liveStatus) {
		this.liveStatus = liveStatus;
	}

	public void setLiveStatus(final LiveStatusEnum liveStatus) {
		this.liveStatus = liveStatus.toString();
	}

	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}
	public void setTranscodeStatus(Integer transcodeStatus) {
		this.transcodeStatus = transcodeStatus;
	}
	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNexttk() {
		return nexttk;
	}
	public Integer getVv() {
		// A missing view count reads as 0 rather than null.
		return vv == null ? 0 : vv.intValue();
	}
	public void setStarttime(Long starttime) {
		this.starttime = starttime;
	}
	public Long getStarttime() {
		return starttime;
	}
	public void setVv(Integer vv) {
		this.vv = vv;
	}
	/**昵称处理 string处理 防止显示null*/
	public String getNickName() {
		return nickName==null ? "" : nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	/** 标题，和 channelName 一样 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	/** 简介，和 channelSummary 一样 */
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}

	//### backend logic ###

	public boolean isBroken() {
		return liveStatus == null ? false : liveStatus.equalsIgnoreCase(LiveStatusEnum.BROKEN.toString());
	}

	public boolean isPause() {
		return liveStatus == null ? false : liveStatus.equalsIgnoreCase(LiveStatusEnum.PAUSE.toString());
	}

	public boolean isLiving() {
		// Paused and broken streams still count as living, so isLiving is true for any of the
		// three statuses.
		return (liveStatus != null && (liveStatus.equalsIgnoreCase(LiveStatusEnum.LIVING.toString()) ||
				isPause() || isBroken()));
	}

	public boolean isVOD() {
		// True for a stopped live stream, and for channel type 1 whatever its status.
		return (liveStatus != null && liveStatus.equalsIgnoreCase(LiveStatusEnum.STOPPED.toString())) ||
				isVODPurely();
	}

	public boolean isDeleted() {
		return (liveStatus != null && (liveStatus.equalsIgnoreCase(LiveStatusEnum.DELETED.toString()) ||
				liveStatus.equalsIgnoreCase(LiveStatusEnum.SYSDELETED.toString())));
	}

	/**
	 * 未开始的直播
	 */
	public boolean isPrelive() {
		return (liveStatus != null && (liveStatus.equalsIgnoreCase(LiveStatusEnum.NOTSTART.toString()) ||
				liveStatus.equalsIgnoreCase(LiveStatusEnum.INIT.toString()) ||
				liveStatus.equalsIgnoreCase(LiveStatusEnum.PREVIEW.toString())));
	}

	public boolean isInitOrPreview() {
		// Same as isPrelive except that NOTSTART is excluded.
		return (liveStatus != null && (liveStatus.equalsIgnoreCase(LiveStatusEnum.INIT.toString()) ||
				liveStatus.equalsIgnoreCase(LiveStatusEnum.PREVIEW.toString())));
	}

	/** 判断是否为点播 */
	public boolean isVODPurely() {
		return channelType != null && channelType == 1;
	}

	public String getShareLinkUrl() {
		// Returns an empty string when there is no web id; otherwise the id is substituted into
		// the share page address.
		return StringUtil.isNullOrEmpty(channelWebId) ? "" :
			String.format("http://v.videocloud.example/show/%s.html", channelWebId);
	}

	public String getRecommendCover() {
		String recommendCover;
		// Prefers coverImage, then screenshot. If both are null or empty, the else branch returns
		// coverImage as it is, which is null or empty.
		if (!StringUtil.isNullOrEmpty(coverImage)) {
			recommendCover = coverImage;
		} else if (!StringUtil.isNullOrEmpty(screenshot)) {
			recommendCover = screenshot;
			if(!(screenshot.startsWith("http") || screenshot.startsWith("https"))) {
				recommendCover = "http://img.videocloud.example/sp160"+screenshot;
			}
		}else {
			recommendCover = coverImage;
		}
		return recommendCover;
	}

	/**
	 * Returns the mode as the raw String; use getMode to get it as LiveModeEnum.
	 * @return string mode
	 */
	public String getModeString() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public LiveModeEnum getMode(){
		// Throws NullPointerException when mode is null and IllegalArgumentException for an
		// unknown mode string.
		return LiveModeEnum.valueOf(mode.toUpperCase());
	}

	public void setMode(LiveModeEnum mode) {
		this.mode = mode.toString().toLowerCase();
	}

	/**
	 * Nested user and extension objects are filled only by deserialization and have no accessors
	 * here.
	 */
	class User implements Serializable {
		private static final long serialVersionUID = 1L;
		@SerializedName("icon") String icon;
		@SerializedName("nickname") String nickname;
		@SerializedName("userName") String userName;
	}

	class Exts implements Serializable {
		private static final long serialVersionUID = 1L;
		@SerializedName("nickname") String nickname;
	}
}
