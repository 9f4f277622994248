/*
 * SAX handler that keeps only the trimmed text of a server_host element and exposes it through
 * getServerHost; the value stays empty if no such element appears.
 */
package com.zalnera.android.player;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * server_host 解析
 */
public class JumpInfoXmlHandler extends DefaultHandler {
	
	private static final String TAG = "JumpInfoXmlHandler";
	private String serverHost = "";
	private StringBuilder data;
	private String preTAG = "";
	

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Falls back to the qualified name when the parser is not namespace-aware and localName is
		// empty.
		preTAG = localName;
		if (preTAG.length() == 0) {
			preTAG = name;
		}
		data = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if ("server_host".equals(preTAG)) {
			serverHost = data.toString();
		}
		preTAG = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if ("server_host".equals(preTAG)) {
			String s = new String(ch, start, length);
			// Each chunk is trimmed separately, so spaces at a chunk boundary inside the text are
			// dropped.
			data.append(s.trim());
		}
	}

	@Override
	public void endDocument() throws SAXException {
		preTAG = null;
	}

	public String getServerHost() {
		return serverHost;
	}

}
