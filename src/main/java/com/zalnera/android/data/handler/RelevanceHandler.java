/*
 * Requests related videos for given ids and parses the reply into a PageRelevance that holds page
 * totals and a list of ChannelInfo entries. The constructor creates the result and fixes the base
 * URL, and genUrl adds c, vids and conlen from the param plus the shared tail. startElement starts
 * a new ChannelInfo on each "v", records the tag in preTAG and resets the text buffer. endElement
 * picks the field by preTAG rather than by the closing name, adds the entry when "v" closes, and
 * clears preTAG. Page-level tags fill PageRelevance directly, and the other known tags fill the
 * current ChannelInfo.
 */
package com.zalnera.android.data.handler;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.model.ChannelInfo;
import com.zalnera.android.data.model.PageRelevance;
import com.zalnera.android.data.model.param.PageRelevanceParam;
import com.zalnera.android.util.ParseUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 功能：关联服务
 */

public class RelevanceHandler extends
		BaseXmlHandler<PageRelevanceParam, PageRelevance> {

	private static final String TAG = "RelevanceHandler";
	private String preTAG = "";

	/**
	 * 完整的自定义的数据模型
	 */
	private ChannelInfo currentChannaelInfo;

	private StringBuilder data;

	public RelevanceHandler(PageRelevanceParam param) {
		super(param);
		result = new PageRelevance();
		baseUrl = "http://epg.api.videoapp.example/relevance.api?auth=YOUR_AUTH_KEY";
		dacID = DACService.DAC_REPORT_GETRELEVANCE;
	}

	@Override
	public String genUrl() {
		// param must not be null, since its fields are read directly. Example: c=10, vids="12,34"
		// and conlen=50 give base&c=10&vids=12,34&conlen=50 followed by the tail.
		String url = baseUrl + "&c=" + param.c + "&vids=" + param.vids + "&conlen="
				+ param.conlen;
		return url + DataCommon.urlTail;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String name = localName;
		if (name.length() <= 0)
			name = qName;

		Log.i(TAG, "startElement:" + name);
		if ("v".equals(name)) {
			currentChannaelInfo = new ChannelInfo();
		}

		preTAG = name;
		// Because the buffer is reset on every start tag, it holds only the text since the latest
		// start tag.
		data = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String name = localName;
		if (name.length() <= 0) {
			name = qName;
		}

		PageRelevance pageRelevance = result;
		Log.i(TAG, "endElement:" + name);

		// Matching on preTAG means a field is set only by a leaf that closes right after its own
		// start tag. When a container such as v closes, preTAG is already "" from its last child,
		// so no field is overwritten.
		if ("nav_id".equals(preTAG)) {
			pageRelevance.setNav_id(ParseUtil.parseInt(data.toString()));
		} else if ("nav_name".equals(preTAG)) {
			pageRelevance.setNav_name(data.toString());
		} else if ("count".equals(preTAG)) {
			pageRelevance.setCount(ParseUtil.parseInt(data.toString()));
		} else if ("page_count".equals(preTAG)) {
			pageRelevance.setPage_count(ParseUtil.parseInt(data.toString()));

		} else if ("vid".equals(preTAG)) {
			// The ChannelInfo tags must sit inside a v element, because outside one
			// currentChannaelInfo is null.
			currentChannaelInfo.setVid(ParseUtil.parseInt(data.toString()));
		} else if ("playlink".equals(preTAG)) {
			currentChannaelInfo.setPlayCode(data.toString());
		} else if ("title".equals(preTAG)) {
			currentChannaelInfo.setTitle(data.toString());

		} else if ("type".equals(preTAG)) {
			currentChannaelInfo.setType(data.toString());
		} else if ("catalog".equals(preTAG)) {
			currentChannaelInfo.setCatalog(data.toString());
		} else if ("director".equals(preTAG)) {
			currentChannaelInfo.setDirector(data.toString());
		} else if ("act".equals(preTAG)) {
			currentChannaelInfo.setAct(data.toString());
		} else if ("year".equals(preTAG)) {
			currentChannaelInfo.setYear(data.toString());
		} else if ("area".equals(preTAG)) {
			currentChannaelInfo.setArea(data.toString());
		} else if ("imgurl".equals(preTAG)) {
			currentChannaelInfo.setImgurl(data.toString());
		} else if ("state".equals(preTAG)) {
			try {
				// If the number cannot be parsed, state falls back to 1.
				currentChannaelInfo.setState(ParseUtil
						.parseInt(data.toString()));
			} catch (Exception e) {
				currentChannaelInfo.setState(1);
			}
		} else if ("note".equals(preTAG)) {
			currentChannaelInfo.setNote(data.toString());
		} else if ("mark".equals(preTAG)) {
			try {
				// If the number cannot be parsed, mark falls back to 0.
				currentChannaelInfo
						.setMark(ParseUtil.parseDouble(data.toString()));
			} catch (Exception e) {
				currentChannaelInfo.setMark(0);
			}
		} else if ("hot".equals(preTAG)) {
			currentChannaelInfo.setHot(data.toString());
		} else if ("pv".equals(preTAG)) {
			currentChannaelInfo.setPv(ParseUtil.parseInt(data.toString()));
		}

		else if ("bitrate".equals(preTAG)) {
			currentChannaelInfo
					.setBitrate(ParseUtil.parseInt(data.toString()));
		} else if ("resolution".equals(preTAG)) {
			currentChannaelInfo.setResolution(data.toString());
		} else if ("flag".equals(preTAG)) {
			currentChannaelInfo.setFlags(data.toString());
		} else if ("duration".equals(preTAG)) {
			currentChannaelInfo.setDuration(ParseUtil.parseInt(data.toString()));
		} else if ("content".equals(preTAG)) {
			currentChannaelInfo.setContent(data.toString());
		}

		if ("v".equals(name)) {
			pageRelevance.getChannelInfosInCurrentPage().add(currentChannaelInfo);
			// Clearing the reference keeps later tags from writing into an entry already in the
			// list.
			currentChannaelInfo = null;
		}

		preTAG = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is appended unconditionally, and each chunk logs the whole buffer collected so far.
		data.append(ch, start, length);
		Log.i(TAG, "characters:" + data.toString());
	}

	@Override
	public void endDocument() throws SAXException {
		preTAG = null;
	}
}
