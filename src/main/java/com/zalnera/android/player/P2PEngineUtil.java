/*
 * Builds playback URLs for a local engine from a playlink with a ppvod, zalnera or zalnera2
 * scheme. getType picks the scheme name, defaulting to ppvod, and replacePlayLink strips the
 * scheme. The RTSP path adds a t millisecond stamp and bwtype before encoding, while the TS and
 * M3U8 builders encode the bare link once.
 */
package com.zalnera.android.player;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**P2P 或 CDNP2P 播放地址 
 */
public class P2PEngineUtil {
	private static final String rtspP2PPathFormat = "rtsp://127.0.0.1:5054/play?format=rtp-es&type=%s&playlink=%s";
	
	public static final String P2PType = "bwtype=";
	public static final String P2PType_P2P = "0";
	public static final String P2PType_CDNP2P = "1";
	public static final String P2PType_CDN = "2";

	public static final String TYPE_ZALNERA2 = "zalnera2";
	public static final String TYPE_ZALNERA = "zalnera";
	public static final String TYPE_PPVOD = "ppvod";
	
	private static String getType(String url) {
		String type = TYPE_PPVOD;
		if (url.startsWith(TYPE_PPVOD + "://")) {
			url.replace("ppvod://", "");
			type = TYPE_PPVOD;
		} else if (url.startsWith(TYPE_ZALNERA + "://")) {
			url.replace("zalnera://", "");
			type = TYPE_ZALNERA;
		} else if (url.startsWith(TYPE_ZALNERA2 + "://")) {
			url.replace("zalnera2://", "");
			type = TYPE_ZALNERA2;
		}
		return type;
	}
	
	private static String replacePlayLink(String playlink) {
		// String.replace removes every occurrence of the scheme text, not only the leading one.
		if (playlink.startsWith(TYPE_PPVOD + "://")) {
			playlink = playlink.replace("ppvod://", "");
		}
		if (playlink.startsWith(TYPE_ZALNERA + "://")) {
			playlink = playlink.replace("zalnera://", "");
		}
		if (playlink.startsWith(TYPE_ZALNERA2 + "://")) {
			playlink = playlink.replace("zalnera2://", "");
		}
		return playlink;
	}
	
	
	public static String getVideoUrlRtsp(String playlink) {
		// Defaults to bwtype 2, labelled CDN in the constants.
		return getVideoUrlRtsp(playlink, P2PType_CDN);
	}
	
	/**
	 * 获得 P2P 或  CDNP2P 播放地址
	 * 
	 * @param playlink  zalnera2://ABCDEF0123456789
	 * @param type      ppvod 或  zalnera 或 zalnera2
	 * @param p2pType   点播 或 CDNP2P 或 CDN 
	 */
	public static String getVideoUrlRtsp(String playlink, String type, String p2pType) {
		String playLinkUrl = replacePlayLink(playlink);
		playLinkUrl = addPlayLinkParam(playLinkUrl, p2pType);
		// The link is percent-encoded twice, first with the platform default charset, then with
		// UTF-8; for example '?' becomes %3F, then %253F.
		playLinkUrl = URLEncoder.encode(playLinkUrl);
		try {
			playLinkUrl = URLEncoder.encode(playLinkUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = String.format(rtspP2PPathFormat, type, playLinkUrl);
		return url;
	}
	
	/**
	 * 给PPLiveURl的参数增加 t=当前时间(毫秒) 和 bwtype
	 * 
	 * @param bplaylink zalnera2://ABCDEF0123456789
	 *                  ppvod://ABCDEF0123456789
	 * @param bwt       0 => P2P 点播 
	 *                  1 => CDNP2P
	 *                  2 => CDN
	 */
	public static String addPlayLinkParam(String bplaylink, String bwt) {
		String url = bplaylink;
		// Example: ABC with bwt 1 gives ABC?t=<current millis>&bwtype=1; the stamp makes the link
		// differ on each call.
		url = url + "?t=" + System.currentTimeMillis();
		url = url + "&" + P2PType + bwt;
		return url;
	}
	

	/**
	 * 获得 P2P 或 CDNP2P 播放地址
	 * 
	 * @param playlink
	 * @param bwt 0 => P2P 
	 *            1 => CDNP2P
	 *            2 => CDN
	 */
	public static String getVideoUrlRtsp(String playlink, String bwt) {
		String type = getType(playlink);
		// The three-argument overload strips the scheme again, which finds nothing left to strip.
		return getVideoUrlRtsp(replacePlayLink(playlink), type, bwt);
	}
	
	
	/**
	 * 获得 CDN TS 播放地址
	 * 
	 * @param playlink
	 */
	public static String getVideoUrlTS(String playlink) {
		String type = getType(playlink);
		// Encoded once, and unlike the RTSP form no t or bwtype parameter is added.
		String playLinkUrl = URLEncoder.encode(replacePlayLink(playlink));
		String url = "play?format=ts" + "&type=" + type + "&playlink=";
		url = url + playLinkUrl;
		return "http://127.0.0.1:9006/" + url;
	}
	
	/**
	 * 获得 CDN TS 播放地址
	 * 
	 * @param playlink
	 */
	public static String getVideoUrlTS(String playlink, int seek) {
		String type = getType(playlink);
		String playLinkUrl = URLEncoder.encode(replacePlayLink(playlink));
		String url = "http://127.0.0.1:9006/play?format=ts" + "&type=" + type + "&playlink=";
		url = url + playLinkUrl;
		// seek is appended as a plain integer after the encoded link.
		url = url + "&seek=";
		url = url + seek;
		return url;
	}
	
	/**
	 * 获得 CDN M3U8 播放地址
	 * 
	 * @param playlink
	 */
	public static String getVideoUrlM3u8(String playlink) {
		String type = getType(playlink);
		String playLinkUrl = URLEncoder.encode(replacePlayLink(playlink));
		String url = "http://127.0.0.1:9006/play.m3u8" + "?type=" + type + "&playlink=";
		url = url + playLinkUrl;
		return url;
	}
	
	
}
