/*
 * Fetches one page of popular search keywords and parses the reply into SearchHotWords. genUrl
 * adds the page size and page index from the param to the context-derived base URL. startElement
 * opens a new buffer for count, page_count and keyword and records the tag, and characters appends
 * text only while that tag is current. endElement parses the two totals as longs, adds each
 * keyword to the hotwords list, and then clears preTAG.
 */
package com.zalnera.android.data.handler;

import android.content.Context;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.model.SearchHotWords;
import com.zalnera.android.data.model.param.SearchHotWordsParam;
import com.zalnera.android.util.ParseUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 功能：搜索热门关键字服务
 */

public class SearchHotWordsHandler extends
		BaseXmlHandler<SearchHotWordsParam, SearchHotWords> {

	/**
	 * 标记解析当前元素值时所遇到的上一个元素的TAG，完成一次元素解析时则应该对此标记重置。
	 */
	private String preTAG = "";

	private StringBuilder sb;

	public SearchHotWordsHandler(Context context, SearchHotWordsParam param) {
		super(param);
		result = new SearchHotWords();
		baseUrl = DataCommon.getSearchHotKeywordsPath(context);
		dacID = DACService.DAC_REPORT_GETHOTWORDS;
	}

	@Override
	public String genUrl() {
		// Example: 20 per page and page index 1 give base&c=20&s=1. No DataCommon.urlTail is
		// appended here.
		String url = baseUrl + "&c=" + getParam().getCountPerPage() + "&s="
				+ getParam().getPageIndex();
		Log.i("SearchHotWordsHandler", url);
		return url;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String name = localName;
		if (name.length() <= 0)
			name = qName;
		if ("count".equals(name) || "page_count".equals(name)
				|| "keyword".equals(name)) {
			sb = new StringBuilder();
		}
		preTAG = name;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if ("count".equals(preTAG) || "page_count".equals(preTAG)
				|| "keyword".equals(preTAG)) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String name = localName;
		if (name.length() <= 0) {
			name = qName;
		}
		if ("count".equals(name)) {
			// Both totals go through ParseUtil.parseLong, and keywords stay as text.
			result.setCount(ParseUtil.parseLong(sb.toString()));
		} else if ("page_count".equals(name)) {
			result.setPageCount(ParseUtil.parseLong(sb.toString()));
		} else if ("keyword".equals(name)) {
			// Each keyword element adds one entry, in document order.
			result.getHotwords().add(sb.toString());
		}
		preTAG = "";
	}

	@Override
	public void endDocument() throws SAXException {
		preTAG = null;
		super.endDocument();
	}

}
