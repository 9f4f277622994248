/*
 * Parses an XML list of channel types into an ArrayList of ChannelType through SAX callbacks.
 * startElement creates a ChannelType for each "type" element and a fresh buffer for each of the
 * five known child fields. characters appends text only while preTAG names one of those fields,
 * and endElement turns the buffered text into the matching setter call. A finished "type" is then
 * added to result. The constructor stores the request URL and dacID in fields inherited from
 * BaseXmlHandler.
 */
package com.zalnera.android.data.handler;

import android.content.Context;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.ChannelType;
import com.zalnera.android.data.model.TagDimesion;
import com.zalnera.android.util.ParseUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TypeHandler extends BaseXmlHandler<Void, ArrayList<ChannelType>> {

	private StringBuilder sb;
	private ChannelType currentType;
	/**
	 * Name of the most recently opened element, reset to "" after every end tag; it decides both
	 * which text is buffered and which setter runs.
	 */
	private String preTAG = "";

	public TypeHandler(Context context, Void param) {
		super(param);
		result = new ArrayList<ChannelType>();
		this.baseUrl = DataCommon.getTypesPath(context);
		this.baseUrl += DataCommon.urlTail;
		dacID = DACService.DAC_REPORT_GETTYPE;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// A parser that is not namespace-aware can report an empty localName, so qName is used
		// instead.
		localName = localName.length() > 0 ? localName : qName;
		if ("type".equals(localName)) {
			currentType = new ChannelType();
		}
		if ("tid".equals(localName) || "name".equals(localName)
				|| "image".equals(localName) || "tag_dimesion".equals(localName) || "treeleft_support".equals(localName)) {
			sb = new StringBuilder();
		}
		preTAG = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if ("tid".equals(preTAG) || "name".equals(preTAG)
				|| "image".equals(preTAG) || "tag_dimesion".equals(preTAG) || "treeleft_support".equals(preTAG)) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		localName = localName.length() > 0 ? localName : qName;
		// The branch is chosen by preTAG rather than the closing tag's name. Because preTAG is
		// cleared below, only the first end tag after a field's start applies a value, and the
		// closing "type" tag finds preTAG empty.
		if ("tid".equals(preTAG)) {
			currentType.setId(ParseUtil.parseInt(sb.toString()));
		} else if ("name".equals(preTAG)) {
			currentType.setName(sb.toString());
		} else if ("image".equals(preTAG)) {
			currentType.setImage(sb.toString());
		} else if ("tag_dimesion".equals(preTAG)) {
			currentType.setTagDimesions(TagDimesion.getDimension(sb.toString()).dimensions);
		} else if ("treeleft_support".equals(preTAG)) {
			currentType.setTreeleftSupport(ParseUtil.parseBoolean(sb.toString()));
		}
		if ("type".equals(localName)) {
			result.add(currentType);
		}
		// Clearing preTAG stops whitespace between elements from being appended to the last
		// field's buffer.
		preTAG = "";
	}
	
	@Override
	public void endDocument() throws SAXException {
		// equals(null) is false for every tag name, so any later characters or endElement call
		// matches no field.
		preTAG = null;
		super.endDocument();
	}
}
