/*
 * Requests a live TV list for a date and parses the XML reply into an MtbuTVList of Live entries,
 * each with an id, title, start time and end time. The list object is created when the liveList
 * element starts. Each live element opens a Live that is added when it closes, and the leaf
 * elements in between are routed by lastTag, the most recently started tag.
 */
package com.zalnera.android.data.handler;

import android.util.Log;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.MtbuTVList;
import com.zalnera.android.util.XMLParseUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MtbuLiveListHandler extends BaseXmlHandler<MtbuTVList.Param, MtbuTVList> {

	private MtbuTVList.Live nextLive;
	
	private String lastTag = "";
	private StringBuilder data;

	public MtbuLiveListHandler(MtbuTVList.Param liveListParam) {
		super(liveListParam);
		this.baseUrl = DataCommon.getMtbu_TV_LIST_PATH();
		Log.d("MtbuTVList", baseUrl);
	}
	
	@Override
	public String genUrl() {
		
		// The date is appended as a path segment: a date value d gives the superclass URL, then
		// "/", then d.
		String requestPath = super.genUrl() + "/" + getParam().getDate();
		Log.d("MtbuLiveListHandler", requestPath);
		return requestPath;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String element = XMLParseUtils.chooseString(localName, qName);
		lastTag = element;

		if (element != null) {
			if (element.equals(Constant.LIVELIST)) {
				// result exists only after liveList starts, so a live that closes before it has no
				// list to be added to.
				result = new MtbuTVList();
			} else if (element.equals(Constant.LIVE)) {
				nextLive = new MtbuTVList.Live();
			}
			// A fresh buffer for each start tag; when chooseString returns null, the previous
			// buffer is kept.
			data = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String element = XMLParseUtils.chooseString(localName, qName);

		if (lastTag != null) {
			if (lastTag.equals(Constant.ID)) {
				nextLive.setID(data.toString());
			} else if (lastTag.equals(Constant.TITLE)) {
				nextLive.setTitle(data.toString());
			} else if (lastTag.equals(Constant.START_TIME)) {
				nextLive.setStartTime(data.toString());
			} else if (lastTag.equals(Constant.END_TIME)) {
				nextLive.setEndTime(data.toString());
			} else if (element != null && element.equals(Constant.LIVE)) {
				result.addLive(nextLive);
				nextLive = null;
			}
			lastTag = "";
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (data != null) {
			data.append(ch, start, length);
		}
	}
	
	/**
	 * The names are package-private, so only code in this package can use them.
	 */
	public static class Constant {
		
		static final String ID = "id";
		static final String TITLE = "title";
		static final String START_TIME = "startTime";
		static final String END_TIME = "endTime";
		
		static final String LIVELIST = "liveList";
		static final String LIVE = "live";

	}
}
