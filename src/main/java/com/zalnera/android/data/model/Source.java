/*
 * Serializable description of one playable variant whose strings start empty; toString lists every
 * field except play_code.
 */
package com.zalnera.android.data.model;

import java.io.Serializable;

public class Source implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mark = "";
	public int bitrate;
	public long filelength;
	public String resolution = "";
	public String play_code = "";

	@Override
	public String toString() {
		return "mark:" + mark + ", bitrate:" + String.valueOf(bitrate)
				+ ", filelength:" + filelength + ", resolution:" + resolution;
	}
}
