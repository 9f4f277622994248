/*
 * Fetches tag lists for a type and dimension and stores them in TagInfo, keyed by the requested
 * dimension. genUrl adds type, dimension and the shared tail. startElement records the tag and, on
 * info, takes the dimension from the param and opens a buffer. characters collects text only
 * inside info. endElement splits the trimmed text on "|", stores the array under that dimension,
 * and then clears both markers.
 */
package com.zalnera.android.data.handler;

import android.content.Context;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.model.TagInfo;
import com.zalnera.android.data.model.param.TagParam;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 功能：典藏使用的标签信息服务
 */

public class TagHandler extends BaseXmlHandler<TagParam, TagInfo> {

	/**
	 * 标记解析当前元素值时所遇到的上一个元素的TAG，完成一次元素解析时则应该对此标记重置。
	 */
	private String preTAG;

	/**
	 * 用于存储当前典藏中正在解析的标签类别
	 */
	private String currentDimension;

	private StringBuilder data;
	
	public TagHandler(Context context, TagParam param) {
		super(param);
		preTAG = "";
		currentDimension = "";
		result = new TagInfo();
		baseUrl = DataCommon.getTagsPath(context);
		dacID = DACService.DAC_REPORT_GETTAG;
	}

	@Override
	public String genUrl() {
		String url = baseUrl + "&type=" + getParam().getType() + "&dimension=" + getParam().getDimension();
		return url + DataCommon.urlTail;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		String name = localName;
		if (name.length() <= 0) {
			name = qName;
		}
		if ("info".equals(name)) {
			// The key always comes from the param, so a second info element overwrites the first
			// one under the same key.
			currentDimension = getParam().getDimension();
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

		// Only a closing tag whose start was info, with no child element in between, stores
		// values.
		if ("info".equals(preTAG)) {
			if (data != null) {
				String dataTrim = data.toString().trim();
				Log.i("BaseXmlHandler", "(" + currentDimension + ") data="+ dataTrim);
				// "[|]" is a regex character class that matches a literal pipe. Example: " a|b|c "
				// trims to "a|b|c" and splits into {"a","b","c"}. Empty text gives an array
				// holding one empty string.
				String[] values = dataTrim.split("[|]");
				result.getTags().put(currentDimension, values);
			}
		}

		// Both markers are cleared after every end tag, not only after info.
		currentDimension = "";
		preTAG = "";
	}

	@Override
	public void endDocument() throws SAXException {
		preTAG = null;
		currentDimension = null;
		super.endDocument();
	}

}
