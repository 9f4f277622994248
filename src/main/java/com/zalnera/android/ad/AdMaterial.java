/*
 * A plain mutable holder for one ad material: the address of its content, where a click leads, a
 * width and a height, and expire and direction kept as unparsed text. The getters and setters only
 * read and write fields, with no checks or defaults, so unset strings stay null and the sizes stay
 * 0.
 */
package com.zalnera.android.ad;

/**
 * 广告素材
 */
public class AdMaterial {
	private String src; // 素材地址
	private String link; // 点击跳转地址
	private int width;
	private int height;
	/**
	 * Kept as text; nothing here parses it or compares it with the current time.
	 */
	private String expire;
	private String direction;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
}
