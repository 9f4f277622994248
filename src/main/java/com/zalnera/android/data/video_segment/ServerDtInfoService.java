package com.zalnera.android.data.video_segment;

import com.zalnera.android.util.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * GETs a jump URL and reads its server host and time. The handlers of this package match
 * localName, so the parser is namespace-aware.
 */
public class ServerDtInfoService {

	private static final int TIMEOUT = 10000;

	/** The jump reply, or null when the host fails, so that the caller tries the next one. */
	public ServerDtInfo getServerDtInfo(String url) {
		ServerDtInfoHandler handler = new ServerDtInfoHandler();
		return parse(url, handler) ? handler.getServerDtInfo() : null;
	}

	static boolean parse(String url, DefaultHandler handler) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			XMLReader xr = spf.newSAXParser().getXMLReader();
			xr.setContentHandler(handler);
			InputStream in = conn.getInputStream();
			try {
				xr.parse(new InputSource(in));
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			LogUtils.warn(url + ": " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
