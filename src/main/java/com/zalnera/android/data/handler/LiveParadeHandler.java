/*
 * Requests the program schedule for one video and date and parses the XML reply into a LiveParade.
 * Each parade element becomes a Parade whose begin time comes from its attribute and whose title
 * is its text, while vid, title and parade-date fill the LiveParade itself. An err element aborts
 * the whole parse with a SAXException, so callers get an error instead of an empty schedule.
 */
package com.zalnera.android.data.handler;

import android.content.Context;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.LiveParade;
import com.zalnera.android.util.XMLParseUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LiveParadeHandler extends BaseXmlHandler<LiveParade.Param, LiveParade> {

	public static final String TAG = LiveParadeHandler.class.getSimpleName();
	private LiveParade.Parade parade;

	private String lastTag = "";
	private StringBuilder data;

	public LiveParadeHandler(Context context, LiveParade.Param liveParadeParam) {
		super(liveParadeParam);
		this.baseUrl = DataCommon.getLIVE_PARADE(context);
	}
	
	@Override
	public String genUrl() {
		// Reads the param field directly; the date is sent in the form getFormattedDate returns.
		return super.genUrl() +
				"&platform=" + DataCommon.platform.toString() +
				"&vid=" + param.getVid() +
				"&date=" + param.getFormattedDate();
	}

	@Override
	public void startDocument() throws SAXException {
		// A fresh result for each parse, assigned before the superclass's startDocument runs.
		result = new LiveParade();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		data = new StringBuilder();

		String element = XMLParseUtils.chooseString(localName, qName);
		lastTag = element;

		if (element != null) {
			if (element.equals(Constants.ERR)) {
				// Thrown as soon as err starts, so no result is produced for that reply.
				throw new SAXException("指定日期的节目单不存在");
			} else if (element.equals(Constants.PARADE)) {
				parade = new LiveParade.Parade();
				String beginTime = attr.getValue(Constants.BEGIN_TIME);
				parade.setBeginTime(beginTime);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String element = XMLParseUtils.chooseString(localName, qName);

		if (lastTag != null) {
			if (lastTag.equals(Constants.PARADE)) {
				// The text of a parade with no child elements becomes its title, before the check
				// below adds it to the list.
				parade.setTitle(data.toString());
			} else if (lastTag.equals(Constants.VID)) {
				result.setVid(data.toString());
			} else if (lastTag.equals(Constants.TITLE)) {
				result.setTitle(data.toString());
			} else if (lastTag.equals(Constants.PARADE_DATE)) {
				result.setParadeDate(data.toString());
			}
			
			// Kept outside the chain above because a closing parade must both receive its title
			// and be appended.
			if (element != null && element.equals(Constants.PARADE)) {
				result.addParadeToList(parade);
				parade = null;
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
	 * Tag and attribute names for this handler; an unqualified Constants in this class resolves to
	 * this inner class.
	 */
	public class Constants {
		public static final String PARADE_LIST = "parade_list";
		public static final String V = "v";
		public static final String VID = "vid";
		public static final String TITLE = "title";
		public static final String ERR = "err";
		public static final String PARADE = "parade";
		public static final String PARADE_DATE = "parade-date";
		public static final String BEGIN_TIME = "begin_time";
	}
}
