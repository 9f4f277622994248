/*
 * Requests the recommended navigation entries for a given mode and parses the XML reply into a
 * list of RecommendNav items. startElement opens a new item on nav, and a new text buffer on
 * navid, name, image or count. characters appends only while preTAG is one of those four tags.
 * endElement stores the buffered text according to the closing tag's name and adds the item when
 * nav closes.
 */
package com.zalnera.android.data.handler;

import android.content.Context;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.RecommendNav;
import com.zalnera.android.util.ParseUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CoverRecommendNavHandler extends
		BaseXmlHandler<String, ArrayList<RecommendNav>> {

	private RecommendNav currentRecommendNav;
	private String preTAG;
	private StringBuilder sb;

	public CoverRecommendNavHandler(Context context, String mode) {
		super(mode);
		// The list is created once here, not per document, so every parse by this instance adds to
		// the same list.
		result = new ArrayList<RecommendNav>();
		// The mode value serves both as the handler's param and as part of the base URL.
		baseUrl = DataCommon.getCoverNavPath(context) + "&mode=" + mode;
		dacID = DACService.DAC_REPORT_COVERRECOMMEND;
	}

	@Override
	public String genUrl() {
		return baseUrl + DataCommon.urlTail;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String name = localName;
		if (name.length() <= 0) {
			name = qName;
		}
		if ("nav".equals(name)) {
			currentRecommendNav = new RecommendNav();
		} else if ("navid".equals(name)
				|| "name".equals(name)
				|| "image".equals(name)
				|| "count".equals(name)) {

			sb = new StringBuilder();
		}
		preTAG = name;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// preTAG is reset to empty on each end tag, so text that follows a closed leaf, such as
		// whitespace before the next tag, is not appended.
		if ("navid".equals(preTAG)
				|| "name".equals(preTAG)
				|| "image".equals(preTAG)
				|| "count".equals(preTAG)) {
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
		if ("navid".equals(name)) {
			// navid and count go through ParseUtil.parseInt; name and image are stored as raw
			// text.
			currentRecommendNav.setId(ParseUtil.parseInt(sb.toString()));
		} else if ("name".equals(name)) {
			currentRecommendNav.setName(sb.toString());
		} else if ("image".equals(name)) {
			currentRecommendNav.setImageUrl(sb.toString());
		} else if ("count".equals(name)) {
			currentRecommendNav.setCount(ParseUtil.parseInt(sb.toString()));
		}
		if ("nav".equals(name)) {
			result.add(currentRecommendNav);
		}
		preTAG = "";
	}

	@Override
	public void endDocument() throws SAXException {
		preTAG = null;

		super.endDocument();
	}
}
