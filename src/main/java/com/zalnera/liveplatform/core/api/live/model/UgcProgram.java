package com.zalnera.liveplatform.core.api.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * A program made from an uploaded file: sent with the file's size and feature, answered with the
 * file id, channel web id and images.
 */
public class UgcProgram extends BaseModel {

	@SerializedName("apitk") String apitk;
	@SerializedName("username") String username;
	@SerializedName("title") String title;
	@SerializedName("intro") String intro;
	@SerializedName("coverImage") String coverImage;
	@SerializedName("categoryid") Integer categoryid;
	@SerializedName("fileinfo") UgcFileInfo fileinfo;
	@SerializedName("fId") int fId;
	@SerializedName("channelWebId") String channelWebId;
	@SerializedName("screenshot") String screenshot;

	/**
	 * The user key only signs the request (ProgramAPI puts the signature in apitk), so it is not
	 * sent.
	 */
	public UgcProgram(long size, String ppfeature, String userName, String userKey, String title,
			String intro, String coverImage) {
		this.username = userName;
		this.title = title;
		this.intro = intro;
		this.coverImage = coverImage;
		fileinfo = new UgcFileInfo();
		fileinfo.setFile_size(size);
		fileinfo.setFeatures(ppfeature);
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public void setApitk(String apitk) {
		this.apitk = apitk;
	}

	public int getfId() {
		return fId;
	}

	public String getChannelWebId() {
		return channelWebId;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public String getScreenshot() {
		return screenshot;
	}
}
