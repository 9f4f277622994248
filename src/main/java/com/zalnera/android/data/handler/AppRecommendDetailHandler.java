/*
 * A SAX handler that fetches one recommended app's details by its sid and copies each known
 * element's text into a RecommendAppDetail. startElement starts a fresh text buffer for every
 * element, characters fills it, and endElement stores the buffer under the closing tag's field.
 * Image URLs nested in screenslot are gathered into a list that is attached to the result when
 * screenslot closes.
 */
package com.zalnera.android.data.handler;

import com.zalnera.android.data.model.RecommendAppDetail;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AppRecommendDetailHandler extends BaseXmlHandler<String, RecommendAppDetail> {
    private ArrayList<String> screenslot ;
    /**
     * Reset at every start tag, so at an end tag it holds only the text after the most recent
     * start tag.
     */
    private StringBuilder data;

    public AppRecommendDetailHandler(String param) {
        super(param);
        result = new RecommendAppDetail();
        baseUrl = "http://bundle.vendor.example/info.ashx?";
    }

    @Override
    public String genUrl() {
        // The parameter is the app's sid, appended as the only query parameter.
        return String.format("%s%s%s", baseUrl, "sid=", param);
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        String tag = localName;
        if (tag.length() <= 0)
            tag = qName;
        // A new list per screenslot element, so a second screenslot replaces the first rather than
        // extending it.
        if("screenslot".equals(tag)){
            screenslot = new ArrayList<String>();
        }
        data = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = localName;
        if (tag.length() <= 0)
            tag = qName;

        if ("sid".equals(tag)) {
            result.setSid(data.toString());
        } else if ("name".equals(tag)) {
            result.setName(data.toString());
        } else if ("content".equals(tag)) {
            result.setContent(data.toString());
        } else if ("icon".equals(tag)) {
            result.setIcon(data.toString());
        } else if ("grade".equals(tag)) {
            result.setGrade(data.toString());
        } else if ("mode".equals(tag)) {
            result.setMode(data.toString());
        } else if ("fileLength".equals(tag)) {
            result.setFileLength(data.toString());
        } else if ("publicDate".equals(tag)) {
            result.setPublicDate(data.toString());
        } else if ("supportDevice".equals(tag)) {
            result.setSupportDevice(data.toString());
        } else if ("version".equals(tag)) {
            result.setVersion(data.toString());
        } else if ("link".equals(tag)) {
            result.setLink(data.toString());
        } else if ("installedReport".equals(tag)) {
            result.setInstalledReport(data.toString());
        } else if ("info".equals(tag)) {
            result.setInfo(data.toString());
        }  else if ("screenslot".equals(tag)) {
            result.setScreenslot(screenslot);
        }   else if ("image".equals(tag)&& screenslot != null) {
            screenslot.add(data.toString());
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (data != null) {
            data.append(ch, start, length);
        }
    }

}
