/*
 * Records one playback session for a channel. fill() lets DacBaseInfo write the header and
 * identity values. It then writes channel, view time, file, origin, start-up, buffering, seek,
 * network, success, speed and error values, followed by channel number, device, system version and
 * video identifiers. Several keys carry fixed values rather than fields. The return value is an
 * empty string; the record is read from the inherited maps.
 */
package com.zalnera.android.data.dac;

/**
 * DAC 回放接口
 * 
 */
public class DacPlayBackInfo extends DacBaseInfo {

	public static final String NETWORK_DATATYPE_3G = "1";
	public static final String NETWORK_DATATYPE_WIFI = "0";
	public static final String NETWORK_DATATYPE_UNKNOWN = "unknown";

	public static final String VERSIONTYPE_CHILD = "1";
	public static final String VERSIONTYPE_PUBLIC = "0";
	public static final String PM_CDN = "1";

	// 播放类型:直播/回看/点播
	private String	channelType;
	// 频道ID。
	private int		channelId;
	// 频道名称。
	private String	channelName;
	// 视频播放时长
	private int		videoviewTime;
	// 回看文件名
	private String	fileName;
	// 数据流类型（0为无线网络，1为3G网络）
	private String	dataType;
	// 拖动播放次数
	private int		seekNum;
	// 播放成功标识
	private boolean	succeedVideoPlay;
	// 起播速度
	private int		startuptimeVideoplay;
	// 从何处播放
	private int		viewFrom;
	// 错误码VideoPlay
	private int		errorCodeVideoPlay;
	// 平均速率
	private int		averageDownloadSpeed;
	// 缓冲次数
	private int		bufferTime;
	// 解析视频播放url成功标示
	private boolean	succeedJumpVideoUrl;
	// 解析视频播放url耗时
	private int		timeJumpVideoUrl;
	// 当前视频播放 sessionID，用于和解析url 和码流json 关联
	private String	sessionID;
	/**
	 * Defaults to VERSIONTYPE_PUBLIC, "0", and is sent under C1.
	 */
	private String	versionType	= VERSIONTYPE_PUBLIC;

	private String	vvid;
	private String	ft;
	private String	bitrate;
	/**
	 * Public and defaulting to PM_CDN, so PM is sent as "1" unless a caller changes it; a null pm
	 * drops PM.
	 */
	public String	pm	= PM_CDN;

	public DacPlayBackInfo() {
		this.setInterfaceType(INTERFACETYPE_PLAYBACK);
	}

	public DacPlayBackInfo(DacBaseInfo baseInfo) {
		super(baseInfo);
		this.setInterfaceType(INTERFACETYPE_PLAYBACK);
	}

	public int getBufferTime() {
		return bufferTime;
	}

	public void setBufferTime(int bufferTime) {
		this.bufferTime = bufferTime;
	}

	public boolean isSucceedJumpVideoUrl() {
		return succeedJumpVideoUrl;
	}

	public void setSucceedJumpVideoUrl(boolean succeedJumpVideoUrl) {
		this.succeedJumpVideoUrl = succeedJumpVideoUrl;
	}

	public int getAverageDownloadSpeed() {
		return averageDownloadSpeed;
	}

	public void setAverageDownloadSpeed(int averageDownloadSpeed) {
		this.averageDownloadSpeed = averageDownloadSpeed;
	}

	@Override
	public String fill() {
		// The base keys go in first. F, G and H below then replace the base's imei, device and
		// sdkVer values at their original positions. A null channelType or channelName is sent
		// empty, not as the base value.
		String result = super.fill();

		StringBuffer _result = new StringBuffer();
		// The base never writes C1, so it is appended after H rather than next to C; the value
		// order starts C, D, E, F, G, H, C1, I.
		fill("C1", versionType, _result);
		fill("F", channelType == null ? "" : channelType, _result);
		fill("G", Integer.toString(channelId), _result);
		fill("H", channelName == null ? "" : channelName, _result);
		fill("I", Integer.toString(videoviewTime), _result);
		fill("J", fileName, _result);
		fill("K", Integer.toString(viewFrom), _result);
		fill("L", Integer.toString(startuptimeVideoplay), _result);
		fill("M", Integer.toString(bufferTime), _result);
		// N, P, Q and U are always "0" and T is always "true", whatever the fields hold.
		fill("N", Integer.toString(0), _result);
		fill("O", Integer.toString(seekNum), _result);
		fill("P", Integer.toString(0), _result);
		fill("Q", Integer.toString(0), _result);
		// dataType is sent as given, with no check against the NETWORK_DATATYPE constants; null
		// drops R.
		fill("R", dataType, _result);
		// Boolean.toString gives "true" or "false"; succeedVideoPlay defaults to false.
		fill("S", Boolean.toString(succeedVideoPlay), _result);

		fill("T", Boolean.toString(true), _result);
		fill("U", Integer.toString(0), _result);
		fill("V", Integer.toString(averageDownloadSpeed), _result);
		fill("W", Integer.toString(errorCodeVideoPlay), _result);

		// With G and H now holding channel values, Y2 and Y3 are where device and system version
		// still reach the record; Y3 is always present, Y1 and Y2 only when non-null.
		fill("Y1", getDistributionId(), _result);
		fill("Y2", getDevice(), _result);
		fill("Y3", Integer.toString(getSdkVer()), _result);

		// d2 defaults to "" and d1 to "0", so D2 and D1 are sent unless set to null; VVID, FT and
		// FN appear only when vvid, ft or bitrate is set.
		fill("VVID", vvid, _result);
		fill("D1", d1, _result);
		fill("D2", d2, _result);
		fill("FT", ft, _result);
		fill("FN", bitrate, _result);

		fill("PM", pm, _result);

		// Both parts are empty strings, so this returns "".
		return result + _result.toString();
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getVideoviewTime() {
		return videoviewTime;
	}

	public void setVideoviewTime(int videoviewTime) {
		this.videoviewTime = videoviewTime;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getViewFrom() {
		return viewFrom;
	}

	public void setViewFrom(int viewFrom) {
		this.viewFrom = viewFrom;
	}

	public int getStartuptimeVideoplay() {
		return startuptimeVideoplay;
	}

	public void setStartuptimeVideoplay(int startuptimeVideoplay) {
		this.startuptimeVideoplay = startuptimeVideoplay;
	}

	public int getSeekNum() {
		return seekNum;
	}

	public void setSeekNum(int seekNum) {
		this.seekNum = seekNum;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public boolean isSucceedVideoPlay() {
		return succeedVideoPlay;
	}

	public void setSucceedVideoPlay(boolean succeedVideoPlay) {
		this.succeedVideoPlay = succeedVideoPlay;
	}

	public int getTimeJumpVideoUrl() {
		return timeJumpVideoUrl;
	}

	public void setTimeJumpVideoUrl(int timeJumpVideoUrl) {
		this.timeJumpVideoUrl = timeJumpVideoUrl;
	}

	public int getErrorCodeVideoPlay() {
		return errorCodeVideoPlay;
	}

	public void setErrorCodeVideoPlay(int errorCodeVideoPlay) {
		this.errorCodeVideoPlay = errorCodeVideoPlay;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getVersionType() {
		return versionType;
	}

	public void setVersionType(String versionType) {
		this.versionType = versionType;
	}

	public String getVvid() {
		return vvid;
	}

	public void setVvid(String vvid) {
		this.vvid = vvid;
	}

	public String getFt() {
		return ft;
	}

	public void setFt(String ft) {
		this.ft = ft;
	}

	public String getBitrate() {
		return bitrate;
	}

	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}
}
