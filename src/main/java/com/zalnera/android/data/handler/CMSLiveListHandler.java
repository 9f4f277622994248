/*
 * Parses a live-program list into a CMSLiveList, and builds its request URL by appending type and
 * date to the superclass URL. A liveList tag creates the result and each live tag opens a fresh
 * entry. The text of the entry's leaf children is stored by element name, and the entry is added
 * when live closes. endDocument replaces a result with no entries by null.
 */
package com.zalnera.android.data.handler;

import android.content.Context;
import android.util.Log;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.CMSLiveList;
import com.zalnera.android.util.XMLParseUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CMSLiveListHandler extends BaseXmlHandler<CMSLiveList.Param, CMSLiveList> {

    private StringBuilder data;

    /**
     * Name of the element last started. It is cleared at every end tag, so field text is applied
     * only when a leaf closes, and a closing live finds it empty and reaches the add branch.
     */
    private String lastTag = "";

    /**
     * The entry under construction. It is null outside a live element, so field tags are expected
     * inside one.
     */
    private CMSLiveList.Live nextLive;

    public CMSLiveListHandler(Context context, CMSLiveList.Param param) {
        super(param);
        baseUrl = DataCommon.getCMS_LIVE_LIST_PATH(context);
    }

    @Override
    public String genUrl() {
        String requestURL = super.genUrl() + "&type=" + getParam().getType() + "&date=" + getParam().getDate();
        // The complete request URL is logged at debug level before it is returned.
        Log.d("BaseXmlHandler", requestURL);
        return requestURL;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // An empty or missing entry list replaces the result with null.
        if (result != null && (result.getCMSList() == null || result.getCMSList().size() == 0)) {
            result = null;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A new buffer at each start tag means only a leaf's own text reaches the setters below.
        data = new StringBuilder();

        String mTag = XMLParseUtils.chooseString(localName, qName);
        lastTag = mTag;
        if (mTag != null) {
            // Each liveList tag starts a new result, so only the last list in a document is kept.
            if (mTag.equals(Constant.LIVELIST)) {
                result = new CMSLiveList();
            } else if (mTag.equals(Constant.LIVE)) {
                nextLive = new CMSLiveList.Live();
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String mTag = XMLParseUtils.chooseString(localName, qName);
        // lastTag is null only when chooseString returned null for the last start tag; such an end
        // tag is ignored.
        if (lastTag != null) {
            if (lastTag.equals(Constant.ID)) {
                nextLive.setID(data.toString());
            } else if (lastTag.equals(Constant.TITLE)) {
                nextLive.setTitle(data.toString());
            } else if (lastTag.equals(Constant.SUBTITLE)) {
                nextLive.setSubTitle(data.toString());
            } else if (lastTag.equals(Constant.TYPE)) {
                nextLive.setType(data.toString());
            } else if (lastTag.equals(Constant.STARTTIME)) {
                nextLive.setStartTime(data.toString());
            } else if (lastTag.equals(Constant.ENDTIME)) {
                nextLive.setEndTime(data.toString());
            } else if (lastTag.equals(Constant.IMGURL)) {
                nextLive.setImgURL(data.toString());
            } else if (mTag != null) {
                if (mTag.equals(Constant.LIVE)) {
                    // The entry is appended only when live closes, after all its fields have been
                    // set.
                    result.addLive(nextLive);
                    nextLive = null;
                }
            }
            lastTag = "";
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (data != null) {
            data.append(ch, start, length);
        }
    }

    public static class Constant {
        static final String LIVELIST = "liveList";
        static final String LIVE = "live";
        static final String ID = "id";
        static final String TITLE = "title";
        static final String SUBTITLE = "subTitle";
        static final String TYPE = "type";
        static final String STARTTIME = "startTime";
        static final String ENDTIME = "endTime";
        static final String IMGURL = "imgurl";
    }
}
