/*
 * Fetches the recommendation navigation list and parses each nav element into a RecommendNav. The
 * constructor picks a platform mode number and fixes baseUrl, and genUrl only appends the shared
 * URL tail to it. During parsing, startElement opens a fresh buffer for the four value tags and
 * records the current tag in preTAG. characters collects text only while preTAG is one of those
 * tags. endElement stores the text in the current nav, adds the nav to result when its element
 * closes, and clears preTAG so text between elements is not collected.
 */
package com.zalnera.android.data.handler;

import android.content.Context;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.RecommendNav;
import com.zalnera.android.util.ParseUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 功能：推荐导航服务
 */

public class RecommendNavHandler extends BaseXmlHandler<Void, ArrayList<RecommendNav>> {

    private RecommendNav currentRecommendNav;
    private StringBuilder sb;

    /**
     * 标记解析当前元素值时所遇到的上一个元素的TAG，完成一次元素解析时则应该对此标记重置。
     */
    private String preTAG;

    private static final int MODE_TV = 1;
    private static final int MODE_IPHONE = 2;
    private static final int MODE_ANDROID = 3;

    public RecommendNavHandler(Context context, Void param) {
        super(param);
        result = new ArrayList<RecommendNav>();
        // Android mode is kept when no platform is set or the platform matches none of the listed
        // cases. Example: ANDROID_TV gives "&mode=1" and IPAD gives "&mode=2".
        int mode = MODE_ANDROID;
        if (DataCommon.platform != null) {
            switch (DataCommon.platform) {
                case ANDROID_TV:
                    mode = MODE_TV;
                    break;
                case IPHONE1:
                case IPHONE2:
                case IPHONE3:
                case IPHONE4:
                case IPAD:
                case SILVERLIGHT:
                    mode = MODE_IPHONE;
                    break;
                default:
                    mode = MODE_ANDROID;
                    break;
            }
        }
        baseUrl = DataCommon.getRecommandNavPath(context) + "&mode=" + mode;
        dacID = DACService.DAC_REPORT_GETRECOMMEND;
    }

    @Override
    public String genUrl() {
        return baseUrl + DataCommon.urlTail;
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = localName;
        // A SAX parser that is not namespace aware may pass an empty local name, so the qualified
        // name is used instead.
        if (name.length() <= 0)
            name = qName;

        if ("nav".equals(name)) {
            currentRecommendNav = new RecommendNav();
        } else if ("navid".equals(name) || "name".equals(name) || "image".equals(name) || "count".equals(name)) {
            sb = new StringBuilder();
        }
        // preTAG is overwritten by every element, so a child element stops text collection for its
        // parent.
        preTAG = name;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if ("navid".equals(preTAG) || "name".equals(preTAG) || "image".equals(preTAG) || "count".equals(preTAG)) {
            // sb is not null here, because startElement created it for this same tag.
            sb.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = localName;
        if (name.length() <= 0) {
            name = qName;
        }
        if ("navid".equals(name)) {
            // navid and count go through ParseUtil.parseInt, while name and image stay as text.
            currentRecommendNav.setId(ParseUtil.parseInt(sb.toString()));
        } else if ("name".equals(name)) {
            currentRecommendNav.setName(sb.toString());
        } else if ("image".equals(name)) {
            currentRecommendNav.setImageUrl(sb.toString());
        } else if ("count".equals(name)) {
            currentRecommendNav.setCount(ParseUtil.parseInt(sb.toString()));
        }

        if ("nav".equals(name)) {
            result.add(currentRecommendNav);
        }
        // Resetting preTAG keeps whitespace after a closing tag out of the next value.
        preTAG = "";
    }

    @Override
    public void endDocument() throws SAXException {
        preTAG = null;
        super.endDocument();
    }
}
