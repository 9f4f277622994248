/*
 * Requests one page of live channels and parses the XML reply with SAX into a LiveList holding
 * paging counts and LiveVideo entries. startElement records the started tag in lastTag with a
 * fresh text buffer and opens a LiveVideo on v, and characters fills the buffer. endElement uses
 * lastTag to route the text either to the list's counters or to the current video, and appends the
 * video when v closes. nowplay and willplay supply a begin_time attribute at their start and their
 * text as a name at their end, so they must appear inside a v.
 */
package com.zalnera.android.data.handler;

import android.content.Context;
import android.util.Log;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.LiveList;
import com.zalnera.android.data.model.param.LiveListParam;
import com.zalnera.android.util.ParseUtil;
import com.zalnera.android.util.XMLParseUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LiveListHandler extends BaseXmlHandler<LiveListParam, LiveList> {

	public static final String TAG = LiveListHandler.class.getSimpleName();
	/**
	 * Element and attribute names compared with the tag names the parser reports.
	 */
	public static class Constants {
		public static final String VLIST = "vlist";
		public static final String COUNT = "count";
		public static final String COUNT_IN_PAGE = "countInPage";
		public static final String PAGE_COUNT = "page_count";
		public static final String PAGE = "page";
		public static final String V = "v";
		public static final String VID = "vid";
		public static final String TITLE = "title";
		public static final String TYPE = "type";
		public static final String IMGURL = "imgurl";
		public static final String SLOTURL = "sloturl";
		public static final String NOTE = "note";
		public static final String MARK = "mark";
		public static final String HOT = "hot";
		public static final String PV = "pv";
		public static final String PLAYLINK = "playlink";
		public static final String BITRATE = "bitrate";
		public static final String RESOLUTION = "resolution";
		public static final String FLAG = "flag";
		public static final String ERR = "err";
		public static final String CONTENT = "content";
		public static final String ONLINETIME = "onlinetime";
		public static final String NOWPLAY = "nowplay";
		public static final String WILLPLAY = "willplay";
		public static final String BEGIN_TIME = "begin_time";
	}

	/**
	 * Last started element, reset to empty after each end tag so only leaf elements assign their
	 * text; if chooseString returns null, the next end tag is ignored.
	 */
	private String lastTag  = "";
	/**
	 * The video being built between the v start and end tags; the attribute and text setters below
	 * require it to be non-null.
	 */
	private LiveList.LiveVideo nextVideo;
	private StringBuilder data;
	

	public LiveListHandler(Context context,LiveListParam liveListParam) {
		super(liveListParam);
		this.baseUrl = DataCommon.getLIVE_LIST_PATH(context);
	}
	
	@Override
	public String genUrl() {
		
		// Example: 20 per page and page 2 append &c=20&s=2, then platform, vt, type and nowplay,
		// to the URL built by the superclass.
		String requestPath = super.genUrl() +
				"&c=" + getParam().getCountPerPage() +
				"&s=" + getParam().getPageNumber() +
				"&platform=" + DataCommon.platform.toString() +
				"&vt=" + getParam().getVt() + 
				"&type=" + getParam().getType() +
				"&nowplay=" + getParam().getNowplay();
		Log.d(TAG, requestPath);
		return requestPath;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// The result is created after the superclass's startDocument, fresh for every parse.
		result = new LiveList();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		// A new buffer on every start tag drops any text collected for an enclosing element.
		data = new StringBuilder();

		String element = XMLParseUtils.chooseString(localName, qName);
		lastTag = element;

		if (element != null) {
			if (element.equals(Constants.V)) {
				nextVideo = new LiveList.LiveVideo();
			} else if (element.equals(Constants.WILLPLAY)) {
				// begin_time comes from the attribute here; the element's text is taken as the
				// name when it closes.
				String beginTime = attr.getValue(Constants.BEGIN_TIME);
				nextVideo.setWillPlayBeginTime(beginTime);
			} else if (element.equals(Constants.NOWPLAY)) {
				String beginTime = attr.getValue(Constants.BEGIN_TIME);
				nextVideo.setNowPlayBeginTime(beginTime);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String element = XMLParseUtils.chooseString(localName, qName);

		if (lastTag != null) {
			// count, page_count, countInPage and page fill the list's paging fields; every other
			// tag matched below fills the current video.
			if (lastTag.equals(Constants.COUNT)) {
				result.setCount(ParseUtil.parseInt(data.toString()));
			} else if (lastTag.equals(Constants.PAGE_COUNT)) {
				result.setPageCount(ParseUtil.parseInt(data.toString()));
			} else if (lastTag.equals(Constants.COUNT_IN_PAGE)) {
				result.setCountInPage(ParseUtil.parseInt(data.toString()));
			} else if (lastTag.equals(Constants.PAGE)) {
				result.setPage(ParseUtil.parseInt(data.toString()));
			} else if (lastTag.equals(Constants.VID)) {
				nextVideo.setVid(ParseUtil.parseInt(data.toString()));
			} else if (lastTag.equals(Constants.PLAYLINK)) {
				// playlink text is matched here so that it is not stored anywhere.
				; // nothing to do
			} else if (lastTag.equals(Constants.TITLE)) {
				nextVideo.setTitle(data.toString());
			} else if (lastTag.equals(Constants.TYPE)) {
				nextVideo.setType(ParseUtil.parseInt(data.toString()));
			} else if (lastTag.equals(Constants.IMGURL)) {
				nextVideo.setImgUrl(data.toString());
			} else if (lastTag.equals(Constants.SLOTURL)) {
				nextVideo.setSlotURL(data.toString());
			} else if (lastTag.equals(Constants.NOTE)) {
				nextVideo.setNote(data.toString());
			} else if (lastTag.equals(Constants.MARK)) {
				// mark is parsed as a float and pv as a long; the other numeric fields are ints.
				nextVideo.setMark(ParseUtil.parseFloat(data.toString()));
			} else if (lastTag.equals(Constants.HOT)) {
				nextVideo.setHot(ParseUtil.parseInt(data.toString()));
			} else if (lastTag.equals(Constants.PV)) {
				nextVideo.setPV(ParseUtil.parseLong(data.toString()));
			} else if (lastTag.equals(Constants.BITRATE)) {
				nextVideo.setBitrate(ParseUtil.parseInt(data.toString()));
			} else if (lastTag.equals(Constants.RESOLUTION)) {
				nextVideo.setResolution(data.toString());
			} else if (lastTag.equals(Constants.FLAG)) {
				nextVideo.setFlag(data.toString());
			} else if (lastTag.equals(Constants.CONTENT)) {
				nextVideo.setContent(data.toString());
			} else if (lastTag.equals(Constants.ONLINETIME)) {
				nextVideo.setOnlineTime(data.toString());
			} else if (lastTag.equals(Constants.NOWPLAY)) {
				nextVideo.setNowPlayName(data.toString());
			} else if (lastTag.equals(Constants.WILLPLAY)) {
				nextVideo.setWillPlayName(data.toString());
			} else if (element != null && element.equals(Constants.V)) {
				result.addVideoToList(nextVideo);
				nextVideo = null;
			}
			// Reset so that the end tag of an enclosing element does not apply this text again.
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
}
