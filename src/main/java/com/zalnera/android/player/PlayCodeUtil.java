/*
 * Turns an encoded play code into a file name, resolves a serving host and server time through a
 * list of jump domains, and builds video URLs keyed with Key.getKey on the server time.
 * getFileName feeds every play-code URL builder; getDtInfo and getHost query the jump domains, and
 * getVideoUrl builds a URL from a BoxPlay model without network calls. TYPE is public mutable
 * static state read by both the jump and the video URLs.
 */
package com.zalnera.android.player;

import android.util.Base64;
import android.text.TextUtils;

import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.common.ObjectDump;
import com.zalnera.android.data.model.BoxPlay;
import com.zalnera.android.data.video_segment.ServerDtInfo;
import com.zalnera.android.data.video_segment.ServerDtInfoService;
import com.zalnera.android.data.video_segment.VideoSegment;
import com.zalnera.android.data.video_segment.VideoSegmentInfo;
import com.zalnera.android.data.video_segment.VideoSegmentInfoService;
import com.zalnera.android.util.Key;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PlayCodeUtil {

	private static final String TAG = "PlayCodeUtil";
	private static String key = "PLAYCODE_KEY";
	// 可更改播放器需要的码流
	public static String TYPE = "aphone";

	/** The fourth is a fixed address: the setting zalnera.jump.host points it elsewhere (the tests: at this machine). */
	private static String[] domain = new String[] { "jump-a.example",
			"jump-b.example", "jump-c.example", System.getProperty("zalnera.jump.host", "203.0.113.1") };

	/**
	 * Milliseconds; applied only to the connection opened in getHost.
	 */
	private static int connectTimeout = 10000;
	private static int readTimeout = 10000;

	/**
	 * 从 playCode 中解出文件名
	 * 
	 * @param playCode
	 * @throws UnsupportedEncodingException
	 */
	public static String getFileName(String playCode)
			throws UnsupportedEncodingException {
		Log.i(TAG, "getFileName playCode:" + playCode);
		// URL-decodes, Base64-decodes with default flags, then subtracts the key bytes cyclically:
		// byte i loses keyByte[i % keyByte.length].
		byte[] sign = Base64.decode(URLDecoder.decode(playCode), 0);
		byte[] keyByte = key.getBytes("UTF-8");
		byte[] mySign = new byte[sign.length];
		for (int i = 0; i < sign.length; i++) {
			mySign[i] = (byte) (sign[i] - keyByte[i % keyByte.length]);
		}
		String value = new String(mySign, "UTF-8");
		String fileName = "";
		if (value != null && !value.equals("")) {
			int index = value.indexOf("||");
			// index > 0 requires text before the separator; a value like abc||clip yields clip,
			// while one that starts with || or lacks it yields an empty name.
			if (index > 0) {
				fileName = value.subSequence(index + 2, value.length())
						.toString();
			}
		}

		Log.i(TAG, "getFileName fileName:" + fileName);
		return fileName;
	}

	public static String getVideoUrlStr(String playCode) throws Exception {
		String fileName = getFileName(playCode);
		ServerDtInfo serverInfo = getDtInfo(fileName);
		/**
		 * 取key值
		 **/
		long now = serverInfo.lServerTime;
		// The key is derived from the server's clock, not the device's, and port 80 is fixed.
		String videoUrlStr = "http://" + serverInfo.serverHost + ":80" + "/"
				+ fileName + "?w=1&key=" + Key.getKey(now);
		if(TYPE != null){
			videoUrlStr +="&type="+TYPE;
		}
		Log.i(TAG, "getVideoUrlStr videoUrlStr:" + videoUrlStr);
		return videoUrlStr;
	}

	public static String getHost(String fileName) throws Exception {
		String host = "";
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		// External entities are switched off before the reply is parsed.
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		JumpInfoXmlHandler xmlHandler = new JumpInfoXmlHandler();
		xr.setContentHandler(xmlHandler);
		// 只请求第一个域名
		int i = 0;
		// Only the first domain is tried; an empty or failed result throws RuntimeException here,
		// so the checked Exception below is reached only when domain is empty.
		if (i < domain.length) {
			String jumpUrlStr = getJumpUrlStr(fileName, domain[i]);
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(jumpUrlStr)
						.openConnection();
				conn.setDoInput(true);
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.connect();
				InputStream in = conn.getInputStream();
				xr.parse(new InputSource(in));
				host = xmlHandler.getServerHost();

			} catch (Exception e) {
				// 请求或解析失败时 host 保持为空
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			if (host == null || "".equals(host)) {
				throw new RuntimeException();
			}
		}
		if (host == null || "".equals(host)) {
			throw new Exception();
		}
		return host;
	}

	public static ServerDtInfo getDtInfo(String fileName) throws Exception {
		ServerDtInfo serverInfo = null;
		// Domains are tried in order and the first non-null reply wins; Exception is thrown only
		// when every domain returns null.
		for (int i = 0; i < domain.length; i++) {
			String jumpUrlStr = getJumpUrlStr(fileName, domain[i]);
			serverInfo = new ServerDtInfoService()
					.getServerDtInfo(jumpUrlStr);
			if (serverInfo != null) {
				return serverInfo;
			}
		}
		throw new Exception();
	}

	public static String getJumpUrlStr(String fileName, String domain)
			throws UnsupportedEncodingException {
		String jumpUrlStr = "";
		if (fileName != null && !"".equals(fileName)) {
			jumpUrlStr = "http://" + domain + "/" + fileName + "dt?type="
					+ TYPE;
		}
		Log.i(TAG, "getJumpUrlStr  jumpUrlStr:" + jumpUrlStr);
		return jumpUrlStr;
	}

	public static List<String> getVideoUriListsByPlayCode(String playCode)
			throws Exception {
		String fileName = getFileName(playCode);
		// Uses one fixed jump host instead of the domain list, and both lookups run before the
		// null check.
		String jumpUrlStr = getJumpUrlStr(fileName, "jump-b.example");
		ServerDtInfo serverInfo = new ServerDtInfoService()
				.getServerDtInfo(jumpUrlStr);
		String dragUrl = "http://drag.example/" + fileName + "0drag";
		VideoSegmentInfo segmentInfo = new VideoSegmentInfoService()
				.getVideoSegmentInfoInfo(dragUrl);
		Log.d(TAG, ObjectDump.dump(segmentInfo));
		if (serverInfo == null || segmentInfo == null) {
			throw new Exception();
		}

		List<String> list = new ArrayList<String>();
		/**
		 * 取key值
		 **/
		long now = serverInfo.lServerTime;
		String key = Key.getKey(now);
		/**
		 * 取视频片段
		 **/
		int i = 0;

		for (VideoSegment seg : segmentInfo.segments) {
			String host = serverInfo.serverHost;
			// The path uses the loop index from 0, not seg.no, so only the segment count matters;
			// every segment shares the same host and key.
			String videoSegmentUrlStr = "http://" + host + "/" + i + "/"
					+ fileName + "?key=" + key;

			i++;
			list.add(videoSegmentUrlStr);
		}

		return list;
	}

	public static String getVideoUrl(BoxPlay boxPlay,
			BoxPlay.BoxPlayVideoItem videoItem) {
		String url = null;
		if (boxPlay.error == 0) {
			String rid = null;
			BoxPlay.BoxPlayDt dt = null;
			// videoItem.rid overrides the channel rid whenever videoItem is given, even if that
			// rid is null; dt comes only from videoItem, so a channel alone yields null.
			if (boxPlay.channel != null && boxPlay.channel.rid != null) {
				rid = boxPlay.channel.rid;
			}
			if (videoItem != null) {
				rid = videoItem.rid;
			}
			if (rid != null) {
				if (videoItem != null && videoItem.dt != null) {
					dt = videoItem.dt;
				}

				if (dt != null && dt.sh != null) {
					String port = TextUtils.isEmpty(dt.port) ? "80" : dt.port;
					url = "http://" + dt.sh + ":" + port;
					url += "/";
					url += rid;
					// When dt carries no key, one is computed from dt.date, which must then be
					// non-null; otherwise the supplied key is used as is.
					if (TextUtils.isEmpty(videoItem.dt.key)) {
						if ("80".equals("80")) {
							url += "?w=1&key=";
							url += Key.getKey(videoItem.dt.date.getTime());
						}
					}else {
						url += "?w=1&key=";
						url += videoItem.dt.key;
					}
				}
			}
		}
		return url;
	}
}
