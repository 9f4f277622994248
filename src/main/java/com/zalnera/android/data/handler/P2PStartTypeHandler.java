/*
 * Builds a request describing this device and app, and parses the XML reply into a P2PStartType
 * holding the flag, msg, vod and live values. The constructor maps the platform to a string and
 * assembles a query from the device id, manufacturer, model and device, OS release, app version
 * name and platform. It then Base64-encodes the whole query and appends it to the base URL.
 * Parsing relies on startDocument creating the shared buffer before any element callback.
 * startElement records the tag name and clears the buffer, characters appends to it, and
 * endElement stores the text in the field that matches the last started tag.
 */
package com.zalnera.android.data.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.database.UUIDDatabaseHelper;
import com.zalnera.android.data.model.P2PStartType;
import com.zalnera.android.util.Base64;
import com.zalnera.android.util.XMLParseUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class P2PStartTypeHandler extends BaseXmlHandler<Void, P2PStartType>{
	private static String TAG = "P2PStartTypeHandler";
	private String preTAG = "";
	private StringBuilder sb;
	
	public P2PStartTypeHandler(Void param, Context context, DataCommon.PLATFORM platForm) {
		super(param);
		String platFormType;
		// Comparing enum constants with compareTo equal to zero is an identity test; any platform
		// other than these three throws IllegalArgumentException, so no URL is built.
		if (platForm.compareTo(DataCommon.PLATFORM.ANDROID_PHONE) == 0) {
			platFormType = "android_phone";
		} else if (platForm.compareTo(DataCommon.PLATFORM.ANDROID_PAD) == 0) {
			platFormType = "android_pad";
		} else if (platForm.compareTo(DataCommon.PLATFORM.ANDROID_TV) == 0) {
			platFormType = "android_tv";
		} else {
			throw new IllegalArgumentException(
					"platForm 只能为PLATFORM.ANDROID_PHONE或PLATFORM.ANDROID_PAD或PLATFORM.ANDROID_TV");
		}
		result = new P2PStartType();
		StringBuilder query = new StringBuilder();
		query.append("deviceid=" + UUIDDatabaseHelper.getInstance(context).getUUID());
		query.append("&devicetype="
				+ (Build.MANUFACTURER + "|" + Build.MODEL + "|"+ Build.DEVICE));
		query.append("&osv=" + Build.VERSION.RELEASE);

		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getP2Pstarttype", "获取软件版本名出错" + e.getMessage());
		}
		query.append("&sv=" + packageInfo.versionName);
		query.append("&platform=" + platFormType);

		this.baseUrl = "http://api.example/cptb/cptbCheck.jsp?";
		Log.i(TAG, "获取p2p开启方案url(未加密)：" + baseUrl + "?" + query.toString());
		// The query is encoded as a whole, so the URL carries one Base64 string instead of
		// readable key=value pairs; getBytes uses the platform default charset.
		baseUrl += new String(Base64.encode(query.toString().getBytes()));
		Log.i(TAG, "获取p2p开启方案url(加密)：" + baseUrl);
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		preTAG = XMLParseUtils.chooseString(localName, qName);
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		String name = localName;
		if (name.length() <= 0) {
			name = qName;
		}
		
		// Matching uses preTAG from the last start tag, not the closing name computed above.
		if("flag".equals(preTAG)){
			result.setFlag(sb.toString());
		}else if("msg".equals(preTAG)){
			result.setMsg(sb.toString());
		}else if("vod".equals(preTAG)){
			result.setVod(sb.toString());
		}else if("live".equals(preTAG)){
			result.setLive(sb.toString());
		}
		
		// Cleared on every start and end tag, so each of flag, msg, vod and live receives only its
		// own text, without the whitespace between elements.
		sb.setLength(0);
		preTAG = "";
	}

	@Override
	public void endDocument() throws SAXException {
		preTAG = null;
		super.endDocument();
	}
	
	@Override
	public void startDocument() throws SAXException {
		sb = new StringBuilder();
		super.startDocument();
	}
}
