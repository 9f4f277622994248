/*
 * Parses a play-information XML response into one BoxPlay, and builds its request URL from the
 * BoxPlayParam fields. Start tags read attributes into video items, points, drag segments, the
 * channel and the stream. End tags copy the text of dt children into the current dt block and
 * attach it to a video item or to the stream. Where an item or sgm child goes depends on preTag,
 * the last container element opened. Text collects in sb, which each start tag replaces.
 */
package com.zalnera.android.data.handler;

import android.text.TextUtils;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.BoxPlay;
import com.zalnera.android.data.model.param.BoxPlayParam;
import com.zalnera.android.util.ParseUtil;
import com.zalnera.android.util.XMLParseUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BoxPlayHandler extends BaseXmlHandler<BoxPlayParam, BoxPlay> {

    /**
     * The dt block being filled. It is created at each dt start tag, filled from its children's
     * text in endElement, and attached when the dt closes.
     */
    private BoxPlay.BoxPlayDt dt;
    /**
     * Name of the most recently opened container (file, channel, dt, drag, stream or point), kept
     * in document case. It is never cleared on end tags, so it names the last container opened,
     * which is not always the current parent.
     */
    private String preTag;
    /**
     * Text buffer for the current element; null until the first start tag.
     */
    private StringBuilder sb;

    public BoxPlayHandler(BoxPlayParam param) {
        super(param);
        // The result is created here, so every parse callback writes into this one BoxPlay.
        result = new BoxPlay();
        dacID = DACService.DAC_REPORT_BOXPLAY;
    }

    @Override
    public String genUrl() {
        // vid, platform and ver are appended as they are, without URL encoding.
        String url = "http://play.api.example/boxplay.api?auth=YOUR_AUTH_TOKEN&id="
                + this.getParam().vid + "&platform=" + DataCommon.platform.toString() + "&ver=" + this.getParam().ver;
        // gslbversion, type and vvid are sent together, and only when gslbversion is non-empty.
        if (!TextUtils.isEmpty(this.getParam().gslbversion)) {
            url = url + "&gslbversion=" + this.getParam().gslbversion + "&type=" + this.getParam().type + "&vvid="
                    + this.getParam().vvid;
        }
        if (!TextUtils.isEmpty(this.getParam().geoid)) {
            try {
                // geoid and userType form a nested query string that is URL-encoded as a whole
                // into one param value; geoid=1 and userType=2 append
                // param=geoid%3D1%26userType%3D2.
                url = url + "&param=" + URLEncoder.encode("geoid=" + this.getParam().geoid + "&userType="
                        + this.getParam().userType, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this is not expected to run; if it
                // did, the URL would be returned without the param part.
                e.printStackTrace();
            }
        }
        return url;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
        String name;
        // A namespace-unaware parser leaves localName empty, so the qualified name is used
        // instead.
        if ((name = localName).length() <= 0) {
            name = qName;
        }

        if ("error".equalsIgnoreCase(name)) {
            String errorCode = attr.getValue("code");
            result.error = ParseUtil.parseInt(errorCode);
        }

        if ("dt".equalsIgnoreCase(name)) {
            dt = new BoxPlay.BoxPlayDt();
            // ft is set only when the attribute exists. A dt whose ft stays null is attached to
            // the stream, not to a video item, when it closes.
            if (attr.getValue("ft") != null) {
                dt.ft = ParseUtil.parseInt(attr.getValue("ft"));
            }
        }

        // An item opened while preTag is file becomes a video item keyed by ft, so two items with
        // the same ft leave only the later one.
        if (preTag != null && "file".equalsIgnoreCase(preTag) && "item".equalsIgnoreCase(name)) {
            BoxPlay.BoxPlayVideoItem item = new BoxPlay.BoxPlayVideoItem();
            item.bitrate = ParseUtil.parseLong(attr.getValue(Constants.BITRATE));
            item.ft = ParseUtil.parseInt(attr.getValue("ft"));
            item.rid = attr.getValue(Constants.RID);
            result.items.put(item.ft, item);
        }

        // Point items are keyed by type, so a repeated type replaces the earlier point.
        if (preTag != null && "point".equalsIgnoreCase(preTag) && "item".equalsIgnoreCase(name)) {
            BoxPlay.BoxPlayPoint item = new BoxPlay.BoxPlayPoint();
            item.type = attr.getValue("type");
            item.time = ParseUtil.parseInt(attr.getValue("time"));
            item.title = attr.getValue("title");
            result.pointsMap.put(item.type, item);
        }

        if (preTag != null && "drag".equalsIgnoreCase(preTag) && "sgm".equalsIgnoreCase(name)) {
            BoxPlay.BoxPlaySegment item = new BoxPlay.BoxPlaySegment();
            // Segments keep document order. The segment is added before its fields are set, which
            // works because the list holds the same object.
            result.drags.add(item);
            item.no = ParseUtil.parseInt(attr.getValue("no"));
            item.hl = ParseUtil.parseLong(attr.getValue("hl"));
            item.dur = ParseUtil.parseLong(attr.getValue("dur"));
            item.fs = ParseUtil.parseLong(attr.getValue("fs"));
        }

        if ("channel".equalsIgnoreCase(name)) {// 频道
            BoxPlay.Channel channel = new BoxPlay.Channel();
            // Each channel element replaces any earlier channel on the result.
            result.channel = channel;
            channel.id = ParseUtil.parseInt(attr.getValue("id"));
            channel.dur = ParseUtil.parseInt(attr.getValue("dur"));
            channel.rid = attr.getValue("rid");
            channel.vt = ParseUtil.parseInt(attr.getValue("vt"));
            channel.nm = attr.getValue("nm");
        }

        String tag = XMLParseUtils.chooseString(localName, qName);
        // Unlike the checks above, these compare case-sensitively, so a tag spelled Stream would
        // neither create a stream nor route items to it.
        if (tag.equals(Constants.STREAM)) {
            BoxPlay.Stream mStream = new BoxPlay.Stream();
            mStream.setInterval(ParseUtil.parseInt(attr.getValue(Constants.INTERVAL)));
            result.setStream(mStream);
        } else if (preTag != null && preTag.equals(Constants.STREAM) && tag.equals(Constants.ITEM)) {
            BoxPlay.Item mItem = new BoxPlay.Item();
            String mRid = attr.getValue(Constants.RID);
            mItem.setRid(mRid);
            mItem.setBitrate(ParseUtil.parseInt(attr.getValue(Constants.BITRATE)));
            mItem.setWidth(ParseUtil.parseInt(attr.getValue(Constants.WIDTH)));
            mItem.setHeight(ParseUtil.parseInt(attr.getValue(Constants.HEIGHT)));
            mItem.ft = ParseUtil.parseInt(attr.getValue("ft"));

            result.getStream().setItem(mItem);
        }

        if ("file".equalsIgnoreCase(name)) {
            result.curft = ParseUtil.parseInt(attr.getValue("cur"));
        }

        // Because of this reset, a container keeps only the text that follows its last child.
        sb = new StringBuilder();

        //if element has children, remember it as the parent tag
        if ("file".equalsIgnoreCase(name) || "channel".equalsIgnoreCase(name) || "dt".equalsIgnoreCase(name) || "drag"
                .equalsIgnoreCase(name) || "stream".equalsIgnoreCase(name) || "point".equalsIgnoreCase(name)) {
            preTag = name;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (sb != null) {
            sb.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name;
        if ((name = localName).length() <= 0) {
            name = qName;
        }
        if (sb != null) {
            // preTag stays "dt" until another container opens, so dt child tags are read only
            // while no other container has started since the dt.
            if (preTag != null && "dt".equalsIgnoreCase(preTag) && dt != null) {
                if ("sh".equalsIgnoreCase(name)) {
                    dt.sh = sb.toString();
                } else if ("st".equalsIgnoreCase(name)) {
                    // Date(String) parses leniently and throws IllegalArgumentException on text it
                    // cannot read; that exception propagates out of endElement.
                    dt.date = new Date(sb.toString());
                } else if ("bwt".equalsIgnoreCase(name)) {
                    dt.bwt = sb.toString();
                } else if ("bh".equalsIgnoreCase(name)) {
                    dt.bh = sb.toString();
                } else if ("port".equalsIgnoreCase(name)) {
                    dt.port = sb.toString();
                } else if ("key".equalsIgnoreCase(name)) {
                    dt.key = sb.toString();
                }
            }
            // A dt with an ft goes to the video item of that ft, which must appear earlier in the
            // document, otherwise nothing is attached. A dt without an ft goes to the stream, if
            // there is one.
            if ("dt".equalsIgnoreCase(name) && dt != null && dt.ft != null) {
                BoxPlay.BoxPlayVideoItem videoItem = result.getVideoItem(dt.ft);
                if (videoItem != null) {
                    videoItem.dt = dt;
                }
            } else if ("dt".equalsIgnoreCase(name) && dt != null && result.getStream() != null) {
                result.getStream().dt = dt;
            }
        }
    }
    public static class Constants {

        public static final String INTERVAL = "interval";
        public static final String STREAM = "stream";
        public static final String ITEM = "item";
        public static final String BITRATE = "bitrate";
        public static final String RID = "rid";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";

        public static final String DELAY = "delay";
        public static final String JUMP = "jump";
    }
}
