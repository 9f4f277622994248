/*
 * Builds a recommendation request URL from a Bundle and turns the XML reply into a list of
 * RecommendItem objects through SAX callbacks. genUrl appends every Bundle entry as a query pair.
 * startElement creates the list on "items", creates a fresh item on "item", and gives every
 * element a new text buffer. characters fills that buffer, and endElement either copies it into
 * the matching field of the current item or, on "item", adds the item to the list. The list comes
 * only from an "items" element, so one must open before the first item closes.
 */
package com.zalnera.android.data.handler;

import android.os.Bundle;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.RecommendItem;
import com.zalnera.android.util.XMLParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 功能：推荐视频服务
 */
public class RecommendItemHandler extends BaseXmlHandler<Bundle, List<RecommendItem>> {
    private RecommendItem currentRecommendItem;
    private StringBuilder data;

    public RecommendItemHandler(Bundle param) {
        super(param);
    }

    @Override
    public String genUrl() {
        // Starts from the fixed recommend URL, and a null Bundle yields that bare URL. Pairs
        // follow the Bundle's keySet order, which is not fixed. Example: keys a→"1" and b→"2" give
        // URL?a=1&b=2, or URL?b=2&a=1.
        StringBuffer sbBuffer = new StringBuffer(DataCommon.RECOMMEND_URL);
        if (param != null) {
            int i = 0;
            for (String key : param.keySet()) {
                // The counter only picks the separator: "?" before the first pair and "&" before
                // each later one.
                if (i == 0) {
                    sbBuffer.append("?");
                } else {
                    sbBuffer.append("&");
                }
                sbBuffer.append(key + "=" + param.getString(key));
                i++;
            }
        }
        return sbBuffer.toString();
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // Dropping the buffer makes characters() ignore any text that arrives until another
        // element starts.
        data = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        localName = XMLParseUtils.chooseString(localName, qName);
        if ("items".equals(localName)) {
            result = new ArrayList<RecommendItem>();
        } else if ("item".equals(localName)) {
            currentRecommendItem = new RecommendItem();
        }
        // Every element, containers included, replaces the buffer, so a leaf's text holds only
        // what follows its own start tag.
        data = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        localName = XMLParseUtils.chooseString(localName, qName);
        if ("item".equals(localName)) {
            result.add(currentRecommendItem);
        } else if (currentRecommendItem != null && data != null) {
            if ("algorithm".equals(localName)) {
                // Every value, weight and score included, is stored as raw untrimmed text.
                currentRecommendItem.algorithm = data.toString();
            } else if ("id".equals(localName)) {
                currentRecommendItem.id = data.toString();
            } else if ("title".equals(localName)) {
                currentRecommendItem.title = data.toString();
            } else if ("quoto".equals(localName)) {
                currentRecommendItem.quoto = data.toString();
            } else if ("weight".equals(localName)) {
                currentRecommendItem.weight = data.toString();
            } else if ("tag".equals(localName)) {
                currentRecommendItem.tag = data.toString();
            } else if ("type".equals(localName)) {
                currentRecommendItem.type = data.toString();
            } else if ("coverPic".equals(localName)) {
                currentRecommendItem.coverPic = data.toString();
            } else if ("fb".equals(localName)) {
                currentRecommendItem.fb = data.toString();
            } else if ("classes".equals(localName)) {
                currentRecommendItem.classes = data.toString();
            } else if ("actors".equals(localName)) {
                currentRecommendItem.actors = data.toString();
            } else if ("directors".equals(localName)) {
                currentRecommendItem.directors = data.toString();
            } else if ("score".equals(localName)) {
                currentRecommendItem.score = data.toString();
            } else if ("hot".equals(localName)) {
                currentRecommendItem.hot = data.toString();
            } else if ("videoType".equals(localName)) {
                currentRecommendItem.videoType = data.toString();
            } else if ("vt".equals(localName)) {
                currentRecommendItem.vt = data.toString();
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (data != null)
            data.append(ch, start, length);
    }


}
