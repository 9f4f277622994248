/*
 * Sends a crash report as a form-encoded POST and reads back an XML reply. postCrashReport hands
 * its eight strings to post, which packs them into a Bundle, encodes them with
 * HttpUtils.generateQuery and passes them to conn. conn writes the body, reads the whole reply and
 * gives it to getRet, which copies the text of the first flag and msg elements into a CrashInfo.
 * Any exception along the way is logged in post, and the caller receives null.
 */
package com.zalnera.android.data.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.CrashInfo;
import com.zalnera.android.util.HttpUtils;
import com.zalnera.android.util.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CrashReportHandler {

	/**
	 * Used for both the connect and the read timeout, in milliseconds, so each is 10 seconds.
	 */
	private static final int TIMEOUT = 10000;
	private static final String CHARSET = "UTF-8";

	public static final long UNIX_FILETIME_MILLISECOND_DIFF = 11644473600000L;

	public static CrashInfo postCrashReport(String platForm, String gid,
			String pid, String version, String mac, String reason,

			String ec, String txt) {

		return post(platForm, gid, pid, version, mac, reason, ec, txt);
	}

	private static CrashInfo post(String platForm, String gid, String pid,
			String version, String mac, String reason, String ec,
			String txt) {
		try {
			Bundle params = new Bundle();
			params.putString("platform", platForm);
			params.putString("gid", gid);
			params.putString("pid", pid);
			params.putString("version", version);
			params.putString("mac", mac);
			params.putString("reason", reason);
			params.putString("ec", ec);
			params.putString("txt", txt);
			return conn(DataCommon.LOG_REPORT, HttpUtils.generateQuery(params));
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
		return null;
	}

	private static CrashInfo conn(String url, String parms) throws Exception {
		URLConnection conn = new URL(url).openConnection();
		// Enabling output makes an HTTP connection send the body as a POST.
		conn.setDoOutput(true);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		wr.write(parms);
		wr.flush();

		String line = null;

		StringBuilder responseBuilder = new StringBuilder();

		// read response
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		while ((line = reader.readLine()) != null) {
			// Each line is re-terminated with a newline, so the string passed on ends with one
			// even when the reply did not.
			responseBuilder.append(line + "\n");
		}
		wr.close();
		reader.close();
		return getRet(responseBuilder.toString());
	}

	/**
	 * 解析返回结果
	 */
	private static CrashInfo getRet(final String responseString)
			throws Exception {
		CrashInfo cInfo = null;
		// An empty reply yields null rather than an empty CrashInfo.
		if (!TextUtils.isEmpty(responseString)) {
			LogUtils.error("responseString:" + responseString);
			cInfo = new CrashInfo();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Rejects documents that contain a DOCTYPE. A parser that does not know this
				// feature throws; that exception is ignored and parsing continues without the
				// feature.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the platform parser does not support this feature
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document xmlDoc = db.parse(new ByteArrayInputStream(responseString
					.getBytes(CHARSET)));
			Element root = xmlDoc.getDocumentElement();

			NodeList flg = root.getElementsByTagName("flag");
			if (flg != null && flg.getLength() > 0) {
				// Only the first flag element is read. If it has no child node, getFirstChild()
				// returns null, and the resulting exception reaches post, which returns null.
				String sFlg = flg.item(0).getFirstChild().getNodeValue();
				cInfo.setFlg(sFlg);
			}

			NodeList msg = root.getElementsByTagName("msg");
			if (msg != null && msg.getLength() > 0) {
				String sMsg = msg.item(0).getFirstChild().getNodeValue();
				cInfo.setMsg(sMsg);
			}
			LogUtils.error("Crash log 返回解析 finish");
		}
		return cInfo;
	}

}
