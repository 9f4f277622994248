/*
 * A mutable holder for one app's values, each kept as a string, including grade, file length, date
 * and version, so nothing here parses or checks them. Unset fields stay null. AppStoreUpdate
 * extends this class, so an app in a catalog's list carries the same fields.
 */
package com.zalnera.android.data.model;

/**
 * One app of the app store (an app element).
 */
public class AppStore {

	private String sid;
	private String name;
	private String content;
	private String icon;
	private String link;
	private String grade;
	private String mode;
	/**
	 * Stored as text, so sizes compared as strings sort wrongly unless parsed first: "9" sorts
	 * after "10".
	 */
	private String fileLength;
	private String publicDate;
	private String supportDevice;
	private String version;
	private String installedReport;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getFileLength() {
		return fileLength;
	}

	public void setFileLength(String fileLength) {
		this.fileLength = fileLength;
	}

	public String getPublicDate() {
		return publicDate;
	}

	public void setPublicDate(String publicDate) {
		this.publicDate = publicDate;
	}

	public String getSupportDevice() {
		return supportDevice;
	}

	public void setSupportDevice(String supportDevice) {
		this.supportDevice = supportDevice;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getInstalledReport() {
		return installedReport;
	}

	public void setInstalledReport(String installedReport) {
		this.installedReport = installedReport;
	}
}
