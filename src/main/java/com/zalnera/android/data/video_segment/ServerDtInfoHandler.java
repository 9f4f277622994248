/*
 * SAX handler that fills one ServerDtInfo from a reply with server_host, server_time, id and
 * BWType elements. startElement only clears the text buffer, characters collects text, and
 * endElement copies the buffer into the matching field, so each leaf element's own text is what
 * gets stored. Parsing server_time also stamps the device clock, so server and local time are
 * taken at the same moment.
 */
package com.zalnera.android.data.video_segment;

import com.zalnera.android.data.common.Log;
import com.zalnera.android.util.ParseUtil;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerDtInfoHandler extends DefaultHandler {

    private final static String TAG = "ServerDtInfoHandler";
    
    /**
     * Callers may swap in their own instance through setServerDtInfo before parsing; fields absent
     * from the reply keep whatever values that instance already had.
     */
    private ServerDtInfo serverDtInfo = new ServerDtInfo();
    private StringBuilder currentString = new StringBuilder();

    public void setServerDtInfo(ServerDtInfo serverDtInfo) {
        this.serverDtInfo = serverDtInfo;
    }

    public ServerDtInfo getServerDtInfo() {
        return serverDtInfo;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if ("server_host".equals(localName)) {
        } else if ("server_time".equals(localName)) {
        }
        else if ("id".equals(localName)) {
        }
        else if ("BWType".equals(localName)) {
        }
        currentString = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("server_host".equals(localName)) {
            serverDtInfo.serverHost = currentString.toString();
        } else if ("server_time".equals(localName)) {
            serverDtInfo.serverTime = currentString.toString();
            // Date(String) follows the legacy Date.parse rules and throws IllegalArgumentException
            // on text it cannot read, which aborts the parse.
            Date date = new Date(serverDtInfo.serverTime);
            serverDtInfo.lServerTime = date.getTime();
            serverDtInfo.lLocalTime = new Date().getTime();
            Log.i(TAG, Long.toString(serverDtInfo.lServerTime));
        }
        else if ("id".equals(localName)) {
            serverDtInfo.id = currentString.toString();
        }
        else if ("BWType".equals(localName)) {
            serverDtInfo.BWType = ParseUtil.parseInt(currentString.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        currentString.append(ch, start, length);
    }
}
