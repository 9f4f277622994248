/*
 * Syncs a user's Recent and Favorites lists with a remote server. getRecent fetches a list by
 * handing signed parameters to SyncGetHandler. postRecent and postFavorites serialize changed
 * SyncItems to XML, sign them, send them as a multipart POST and read back the root element's ret
 * attribute. Each request encodes the uid with ThreeDESUtil under a random key index and signs the
 * fields plus a shared key with MD5. getCurrentFileTime and getTime convert between Unix
 * milliseconds and 100-nanosecond FILETIME ticks, using stored server time when SyncDatabaseHelper
 * has it.
 */
package com.zalnera.android.data.sync;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Xml;

import com.zalnera.android.data.database.SyncDatabaseHelper;
import com.zalnera.android.data.handler.SyncGetHandler;
import com.zalnera.android.data.model.SyncItem;
import com.zalnera.android.data.model.SyncRoot;
import com.zalnera.android.util.LogUtils;
import com.zalnera.android.util.MD5;
import com.zalnera.android.util.ThreeDESUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class SyncService {
	private static final String CHARSET = "UTF-8";
	private static final String MD5_KEY = "YOUR_SYNC_MD5_KEY";
	private static final String ACTION_DELETE = "Delete";
	private static final String ACTION_MODIFY = "Modify";
	private static final int TIMEOUT = 10000;

	/**
	 * One millisecond is 10,000 ticks of 100 nanoseconds, so this scales between Unix milliseconds
	 * and FILETIME ticks.
	 */
	public static final int MILLISECOND_100NANOSECOND_MULTIPLE = 10000;
	/**
	 * Milliseconds from the FILETIME epoch to the Unix epoch; adding it shifts a Unix millisecond
	 * count onto the FILETIME scale.
	 */
	public static final long UNIX_FILETIME_MILLISECOND_DIFF = 11644473600000L;

	/**
	 * Returns now as FILETIME ticks. With no stored SyncRoot for uid and type it uses the device
	 * clock; otherwise it takes serverTime and adds the elapsedRealtime that has passed since
	 * root.bootTime, which does not move when the wall clock is changed. Example: Unix 0 ms
	 * becomes (0 + 11644473600000) * 10000 = 116444736000000000.
	 */
	public static long getCurrentFileTime(Context context, String uid, String type) {
		long fileTime;
		SyncDatabaseHelper dbHelper = SyncDatabaseHelper.getInstance(context);
		SyncRoot root = dbHelper.getEtag(uid, type);
		if (root == null) {
			TimeZone tz = TimeZone.getTimeZone("UTC");
			// The zone does not affect getTimeInMillis, which always counts from the Unix epoch.
			Calendar cal = Calendar.getInstance(tz);
			long time = cal.getTimeInMillis();
			time += UNIX_FILETIME_MILLISECOND_DIFF;
			fileTime = time * MILLISECOND_100NANOSECOND_MULTIPLE;
		} else {
			long time = SystemClock.elapsedRealtime() - root.bootTime + root.serverTime;
			time += UNIX_FILETIME_MILLISECOND_DIFF;
			fileTime = time * MILLISECOND_100NANOSECOND_MULTIPLE;
		}
		return fileTime;
	}

	/**
	 * Inverse of the conversion above: divides ticks down to milliseconds, then removes the epoch
	 * offset, so 116444736000000000 returns 0. Integer division drops any sub-millisecond ticks.
	 */
	public static long getTime(long currentTime) {
		return currentTime / MILLISECOND_100NANOSECOND_MULTIPLE - UNIX_FILETIME_MILLISECOND_DIFF;
	}

	public static SyncRoot getRecent(String uid, String etag) {
		return get(uid, "Recent", etag);
	}
	
	/**
	 * Builds the signed request for a list fetch and returns whatever
	 * SyncGetHandler.parseServerXml yields; any exception from encoding or the handler is logged
	 * and turns into null.
	 */
	private static SyncRoot get(String uid, String type, String etag) {
		SyncRoot root = null;
		try {
			// Instantiate the Bundle
			Bundle params = new Bundle();
			Random random = new Random();
			// index ends up from 1 to 10 because nextInt(10) gives 0 to 9; it selects the
			// ThreeDESUtil key and is also sent as the index parameter.
			int index = random.nextInt(10);
			index = index + 1;
			String encodeStr = ThreeDESUtil.Encode(URLEncoder.encode(uid, "UTF-8"), index);
			// ustr is URL-encoded a second time here, while the md5 below is computed over
			// encodeStr before that second encoding.
			params.putString("ustr", URLEncoder.encode(encodeStr, "UTF-8"));
			params.putString("type", type);
			String time = new StringBuilder().append(System.currentTimeMillis()).toString();
			params.putString("time", time);
			// The signature covers encodeStr, then time, then MD5_KEY in that order; changing the
			// order or any part changes the digest.
			params.putString("md5", MD5.MD5_32(new StringBuilder().append(encodeStr).append(time).append(MD5_KEY).toString()));
			params.putString("index", new StringBuilder().append(index).toString());
			params.putString("etag", etag);
			SyncGetHandler handler = new SyncGetHandler(params);
			root = handler.parseServerXml();
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
		return root;
	}

	public static String postRecent(String uid, List<SyncItem> items) {
		return post(uid, "Recent", items);
	}

	public static String postFavorites(String uid, List<SyncItem> items) {
		return post(uid, "Favorites", items);
	}

	/**
	 * Returns null when items is null or empty, uid is empty, createXml yields nothing, or the
	 * request fails; otherwise it returns the server's ret value from httpPost.
	 */
	private static String post(String uid, String type, List<SyncItem> items) {
		if (null != items && !items.isEmpty() && !TextUtils.isEmpty(uid)) {
			String ret = null;
			String xml = createXml(type, items);
			if (!TextUtils.isEmpty(xml)) {
				try {
					Bundle params = new Bundle();
					Random random = new Random();
					int index = random.nextInt(10);
					index = index + 1;
					String encodeStr = ThreeDESUtil.Encode(URLEncoder.encode(uid, "UTF-8"), index);
					// Unlike get, ustr is posted without the extra URL encoding, so it is the same
					// value that is signed below.
					params.putString("ustr", encodeStr);
					params.putString("content", xml);
					String time = new StringBuilder().append(System.currentTimeMillis()).toString();
					params.putString("time", time);
					// The post signature places the XML between encodeStr and time, so any change
					// to content changes the digest input.
					params.putString("md5", MD5.MD5_32(new StringBuilder().append(encodeStr).append(xml).append(time).append(MD5_KEY).toString()));
					params.putString("index", new StringBuilder().append(index).toString());
					ret = httpPost("http://sync.videosite.example/v2/post/", params);
				} catch (Exception e) {
					LogUtils.error(e.toString());
				}
			}
			return ret;
		}
		return null;
	}

	/**
	 * Sends each Bundle entry as a UTF-8 text part of a multipart POST and returns getRet's
	 * reading of a 200 reply; any other status or a transport error gives null. A new client is
	 * built for each call and its connection manager is shut down in finally.
	 */
	private static String httpPost(String url, Bundle params) {
		DefaultHttpClient httpclient = null;
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT); // 连接超时
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT); // 接收服务器应答超时
			httpclient = new DefaultHttpClient(httpParameters);
			// Retries up to 3 times, including requests already sent, so the server may receive
			// the same POST more than once.
			httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));
			HttpPost httppost = new HttpPost(url);

			MultipartEntity mpEntity = new MultipartEntity();

			Iterator<String> itrt = params.keySet().iterator();
			while (itrt.hasNext()) {
				String key = itrt.next();
				String value = params.getString(key);
				mpEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
			}
			httppost.setEntity(mpEntity);

			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				String responseString = EntityUtils.toString(response.getEntity(), CHARSET);
				// Logs the full reply at error level.
				LogUtils.error("response:" + responseString);
				return getRet(responseString);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * Writes root, then the type element, then a Delete group and a Modify group, opening each
	 * group only when its first matching item appears. Example: items A (deleted=1), B (deleted=0,
	 * dirty=1) and C (deleted=0, dirty=0) give Delete with A's UUID and Modify with B; C is left
	 * out. Returns "" when no item qualifies and null on IOException.
	 */
	private static String createXml(String type, List<SyncItem> items) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String xml = null;
		try {
			serializer.setOutput(writer);
			serializer.startDocument(CHARSET, false);
			serializer.startTag("", "root");

			serializer.startTag("", type);

			int deleteCount = 0;
			for (SyncItem item : items) {
				// Deleted items carry only their UUID.
				if (item.deleted == 1) {
					if (deleteCount == 0) {
						serializer.startTag("", ACTION_DELETE);
					}
					serializer.startTag("", "Item");
					serializer.attribute("", "UUID", item.uuid);
					serializer.endTag("", "Item");
					deleteCount++;
				}
			}
			if (deleteCount > 0) {
				serializer.endTag("", ACTION_DELETE);
			}

			int modifyCount = 0;
			for (SyncItem item : items) {
				// Only live items marked dirty are sent as modifications; clean items are skipped.
				if (item.deleted == 0 && item.dirty == 1) {
					if (modifyCount == 0) {
						serializer.startTag("", ACTION_MODIFY);
					}
					serializer.startTag("", "Item");
					serializer.attribute("", "UUID", item.uuid);
					serializer.attribute("", "Device", item.device);
					
					// DeviceHistory is written only when it is set, unlike the other attributes.
					if (!TextUtils.isEmpty(item.deviceHistory)) {
						serializer.attribute("", "DeviceHistory", item.deviceHistory);
					}
					serializer.attribute("", "Id", item.id);
					serializer.attribute("", "Name", item.name);
					serializer.attribute("", "SubName", item.subName);
					serializer.attribute("", "SubId", item.subId);
					serializer.attribute("", "Pos", new StringBuilder().append(item.pos).toString());
					serializer.attribute("", "Duration", new StringBuilder().append(item.duration).toString());
					serializer.attribute("", "ModifyTime", new StringBuilder().append(item.modifyTime).toString());
					serializer.attribute("", "Property", new StringBuilder().append(item.property).toString());
					serializer.attribute("", "VideoType", item.videoType);
					serializer.attribute("", "Mode", item.mode);
					serializer.endTag("", "Item");
					modifyCount++;
				}
			}
			if (modifyCount > 0) {
				serializer.endTag("", ACTION_MODIFY);
			}
			// Returning here leaves tags open, but the writer is discarded and post treats the
			// empty string as nothing to send.
			if (deleteCount == 0 && modifyCount == 0) {
				return "";
			}
			serializer.endTag("", type);
			serializer.endTag("", "root");
			serializer.endDocument();
			xml = writer.toString();
		} catch (IOException e) {
			LogUtils.error(e.toString());
		}
		return xml;
	}

	/**
	 * Reads the ret attribute of the response's root element. Empty input and parse failures both
	 * return "0"; a root element without ret gives the empty string from getAttribute.
	 */
	private static String getRet(String responseString) {
		if (TextUtils.isEmpty(responseString)) {
			return "0";
		} else {
			DocumentBuilderFactory domfac;
			try {
				domfac = DocumentBuilderFactory.newInstance();
				// Refuse DTDs so the server response cannot pull in external entities
				try {
					domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// Parsers that reject the feature throw here, so entity expansion is turned
					// off instead and parsing still goes ahead.
					domfac.setExpandEntityReferences(false);
				}

				DocumentBuilder dombuilder = domfac.newDocumentBuilder();
				// The reply string is turned back into UTF-8 bytes for the DOM parser.
				InputStream is = new ByteArrayInputStream(responseString.getBytes(CHARSET));
				Document doc = dombuilder.parse(is);
				Element root = doc.getDocumentElement();
				return root.getAttribute("ret");
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "0";
		}
	}

}
