/*
 * Parses an XML tag-list reply into a TagInfo that maps each info element's dimension attribute to
 * its text, split on the pipe character. The constructor fixes the request URL for the catalog,
 * area and year dimensions, and genUrl appends the type taken from the parameter. startElement,
 * characters and endElement share preTAG and the data buffer. Text is collected only while the
 * last start tag was info, and endElement clears both state fields after every element.
 */
package com.zalnera.android.data.handler;

import android.content.Context;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.model.TagInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MultiTagHandler extends BaseXmlHandler<Integer, TagInfo> {
	private static final String TAG = "MultiTagHandler";
	private String preTAG = "";
	private StringBuilder data;
	private String currentDimension = "";
	public MultiTagHandler(Context context, Integer param) {
		super(param);
		result = new TagInfo();
		baseUrl = DataCommon.getMultitagsPath(context) + "&dimension=catalog%7Carea%7Cyear";
		dacID = DACService.DAC_REPORT_GETTAG;
	}

	public String genUrl() {
		String url = baseUrl + "&type=" + getParam();
		url = url + DataCommon.urlTail;
		return url;
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		String name = localName;
		Log.i(TAG,name);
		if (name.length() <= 0) {
			name = qName;
		}

		if ("info".equals(name)) {
			currentDimension = attributes.getValue("dimension");
			Log.i(TAG, "dimension:" + currentDimension);
			data = new StringBuilder();
		} 
		
		preTAG = name;

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if ("info".equals(preTAG)) {
			data.append(ch, start, length);
		} 
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("info".equals(preTAG)) {
			String dataTrim = data.toString().trim();
			Log.i(TAG, "(" + currentDimension + ") data=" + dataTrim);
			// The character class makes the pipe literal, so "a|b|c" yields three values; empty
			// text still yields one empty string.
			String[] values = dataTrim.split("[|]");
			result.getTags().put(currentDimension, values);
		}
		// Resetting here keeps whitespace between elements out of the buffer, because characters
		// only appends while preTAG is info.
		currentDimension = "";
		preTAG = "";
	}

	public void endDocument() throws SAXException {
		preTAG = null;
		currentDimension = null;
		Log.i(TAG,"result:\n"+result.toString());
		super.endDocument();
	}

	
}
