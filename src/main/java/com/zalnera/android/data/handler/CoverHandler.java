/*
 * Builds the cover-list request URL from a CoverParam and parses the XML reply with SAX into a
 * list of Cover objects. Each cover may hold one Playlink2, which holds its Source entries.
 * startElement creates the object for c, playlink2 or source, records the started tag in preTAG
 * and opens a fresh text buffer, and characters fills that buffer. endElement uses preTAG to
 * choose the field that gets the text, then links source into playlink2, playlink2 into the cover,
 * and the cover into the result. The three current* fields are shared across callbacks, so a
 * source must sit inside a playlink2, which must sit inside a c.
 */
package com.zalnera.android.data.handler;

import android.content.Context;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.model.Cover;
import com.zalnera.android.data.model.Playlink2;
import com.zalnera.android.data.model.Source;
import com.zalnera.android.data.model.param.CoverParam;
import com.zalnera.android.util.ParseUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CoverHandler extends
		BaseXmlHandler<CoverParam, ArrayList<Cover>> {
	private static final String TAG = "CoverHandler";

	/**
	 * Objects under construction: each is replaced when its start tag is seen and handed to its
	 * parent when its end tag closes.
	 */
	private Cover currentCover;
	private Playlink2 currentPlaylink2;
	private Source currentSource;
	
	/**
	 * Name of the most recently started element, reset to empty after every end tag, so only a
	 * leaf element (one with no child started after it) assigns its text.
	 */
	private String preTAG = "";
	private StringBuilder data;

	public CoverHandler(Context context,CoverParam coverParam) {
		super(coverParam);

		this.baseUrl = DataCommon.getCoverPath(context);
		this.dacID = DACService.DAC_REPORT_GETCOVER;
	}

	@Override
	public String genUrl() {
		// Example: count 10, conlen 20, ver 3 and width 0 give baseUrl&c=10&conlen=20&ver=3,
		// followed only by nav_id (when positive) and platform.
		String requestPath = baseUrl;

		requestPath += "&c=" + getParam().getCount();
		requestPath += "&conlen=" + getParam().getConlen();
		requestPath += "&ver=" + getParam().ver;
		
		
		// Image size is sent only when both sides are positive; a width of 320 with a height of 0
		// omits both.
		if(getParam().getWidth() > 0 && getParam().getHeight() > 0){
			requestPath += "&img_width=" + getParam().getWidth()
					+ "&img_height=" + getParam().getHeight();
		}
		
		if (getParam().getNavId() > 0) {
			requestPath += "&nav_id=" + getParam().getNavId();
		}
		
		requestPath += "&platform=" + DataCommon.platform.toString();

		return requestPath;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// A new list is created for each parse, so parsing again with the same handler does not
		// append to the earlier result.
		result = new ArrayList<Cover>();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String name = localName;
		// An empty localName, as a parser that is not namespace-aware reports it, falls back to
		// qName.
		if (name.length() <= 0) {
			name = qName;
		}

		if ("c".equals(name)) {
			currentCover = new Cover();
		}else if ("playlink2".equals(name)) {
			currentPlaylink2 = new Playlink2();

			currentPlaylink2.duration = ParseUtil.parseDouble(attributes.getValue("duration"));
			
			// A failed id parse is swallowed, so the playlink keeps its default id and parsing
			// continues.
			try {
				currentPlaylink2.setId(ParseUtil.parseLong(attributes.getValue("id")));
			}catch(Exception e){
			}
			
			String sStartPoint = attributes.getValue("start_point");
			if (sStartPoint != null) {
				currentPlaylink2.start_point = ParseUtil.parseDouble(sStartPoint);
			}
			
			String sEndPoint = attributes.getValue("end_point");
			if (sEndPoint != null) {
				currentPlaylink2.end_point = ParseUtil.parseDouble(sEndPoint);
			}
		}else if ("source".equals(name)) {
			currentSource = new Source();
			
			currentSource.mark = attributes.getValue("mark");
			
			currentSource.bitrate = ParseUtil.parseInt(attributes.getValue("bitrate"));
			
			// A missing or non-numeric filelength makes this constructor throw, and that exception
			// ends the parse.
			currentSource.filelength = new Long(attributes.getValue("filelength"));
			
			currentSource.resolution = attributes.getValue("resolution");
		}
		
		preTAG = name;
		// Every start tag gets an empty buffer, which discards any text collected for a parent
		// element.
		data = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String name = localName;
		if (name.length() <= 0) {
			name = qName;
		}

		Log.i(TAG,"endElement:" + name);
		
		// currentCover stays set after it is added; the next c start replaces it.
		if ("c".equals(name)) {
			result.add(currentCover);
			preTAG = "";
		} else {
			if ("title".equals(preTAG)) {
				Log.i("setTitle","setTitle:" + data.toString());
				currentCover.setTitle(data.toString());
			} else if ("note".equals(preTAG)) {
				currentCover.setNote(data.toString());
			} else if ("vid".equals(preTAG)) {
				currentCover.setVid(ParseUtil.parseInt(data.toString()));
			} else if ("vtype".equals(preTAG)) {
				currentCover.setVtype(data.toString());
			} else if ("cover_imgurl".equals(preTAG)) {
				currentCover.setCover_imgurl(data.toString());
			} else if ("onlinetime".equals(preTAG)) {
				currentCover.setOnlinetime(data.toString());
			}

			else if ("source".equals(preTAG)) {
				// For a source with no child elements, its text is the play code, and the source
				// is then appended to the enclosing playlink2.
				currentSource.play_code = data.toString();
				
				currentPlaylink2.sources.add(currentSource);
				Log.i(TAG,currentSource.toString());
				Log.i(TAG,"sources.size:" + currentPlaylink2.sources.size());
				currentSource = null;
			}
			
			// Checked against the end tag name rather than preTAG, because preTAG is already empty
			// when playlink2 closes after its last child.
			if ("playlink2".equals(name)) {
				currentCover.setPlaylink2(currentPlaylink2);
				currentPlaylink2 = null;
			} 
			
			// Nulling data makes characters ignore whitespace between tags until the next start
			// tag.
			data = null;
			preTAG = "";
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (data != null) {
			data.append(ch, start, length);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		preTAG = null;
	}
}
