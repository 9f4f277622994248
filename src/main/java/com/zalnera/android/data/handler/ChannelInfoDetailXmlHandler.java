/*
 * Parses a video detail response for one vid into a ChannelDetailInfo. A playlink2 tag opens a
 * Video and Playlink2 pair, and its source children add a Source and a play code to them. A video
 * tag opens a plain list entry, and video_list carries numbering settings in its attributes. The
 * text of other leaf elements is mapped to fields by preTAG. Because each end tag clears preTAG
 * and data, characters buffers text only between a start tag and the next end tag.
 */
package com.zalnera.android.data.handler;

import android.content.Context;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.model.ChannelDetailInfo;
import com.zalnera.android.data.model.Playlink2;
import com.zalnera.android.data.model.Source;
import com.zalnera.android.data.model.Video;
import com.zalnera.android.util.ParseUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 点播详细Handler
 */

public class ChannelInfoDetailXmlHandler extends BaseXmlHandler<Integer, ChannelDetailInfo> {

    private static final String TAG = "ChannelInfoDetailXmlHandler";
    /**
     * Name of the element last started. It is "" between elements, which stops characters from
     * buffering, and null once the document ends.
     */
    private String preTAG = "";
    /**
     * Text of the current leaf. It is null between elements and recreated at every start tag.
     */
    private StringBuilder data;

    /* play list */
    private Playlink2 currentPlayLink2;
    /**
     * The Source being filled while inside a source element.
     */
    private Source currentSource;

    /* video */
    private Video currentVideo;

    /**
     * The Integer parameter is the vid sent in the request. The result exists before parsing, so
     * text fields found anywhere are stored into it.
     */
    public ChannelInfoDetailXmlHandler(Context mContext, Integer vid) {
        super(vid);

        result = new ChannelDetailInfo();
        baseUrl = DataCommon.getChannelDetailInfoPath(mContext);
        dacID = DACService.DAC_REPORT_DETAIL;
    }

    @Override
    public String genUrl() {
        // The vid is appended directly after baseUrl, followed by the shared tail from
        // DataCommon.urlTail.
        String url = baseUrl + "&vid=" + param;
        url += DataCommon.urlTail;
        return url;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {

        String mTag = localName;
        if (mTag.length() <= 0) {
            mTag = qName;
        }

        // playlink2 yields two objects that share its title and duration. At its end tag, the
        // Video goes to the video list and the Playlink2 to the playlink list.
        if ("playlink2".equals(mTag)) {
            currentVideo = new Video();
            String title = attr.getValue("title");
            currentVideo.setTitle(title);

            currentPlayLink2 = new Playlink2();

            currentPlayLink2.duration = ParseUtil.parseDouble(attr.getValue("duration"));
            currentVideo.duration = currentPlayLink2.duration;
            currentPlayLink2.setTitle(title);
            try {
                // Any exception while reading or parsing id is ignored, so the playlink and video
                // keep their other attributes without an id.
                String id = attr.getValue("id");
                currentPlayLink2.setId(ParseUtil.parseLong(id));
                currentVideo.setVid(ParseUtil.parseLong(id));
            } catch (Exception e) {
                //NumberFormatException
            }
            String startPoint = attr.getValue("start_point");
            // start_point and end_point are set only when the attributes exist.
            if (startPoint != null) {
                currentPlayLink2.start_point = ParseUtil.parseDouble(startPoint);
            }
            String endPoint = attr.getValue("end_point");
            if (endPoint != null) {
                currentPlayLink2.end_point = ParseUtil.parseDouble(endPoint);
            }
        }

        if ("source".equals(mTag)) {
            // Requires an enclosing playlink2 or video to supply currentVideo. filelength must be
            // present and numeric, because new Long throws NumberFormatException otherwise.
            currentVideo.setFileLength(new Long(attr.getValue("filelength")));
            currentSource = new Source();
            currentSource.mark = attr.getValue("mark");
            currentSource.bitrate = ParseUtil.parseInt(attr.getValue("bitrate"));
            currentSource.filelength = new Long(attr.getValue("filelength"));
            currentSource.resolution = attr.getValue("resolution");
        }

        //video list
        if ("video".equals(mTag)) {
            currentVideo = new Video();
            String title = attr.getValue("title");
            currentVideo.setTitle(title);
        } else if ("video_list".equals(mTag) || "video_list2".equals(mTag)) {
            //			maxChars="5" isNumber="1"
            result.setMaxChars(new Integer(attr.getValue("maxChars")));
            // maxChars and isNumber are required here. "1" and "0" map directly, and any other
            // value goes to ParseUtil.parseBoolean.
            String isNumber = attr.getValue("isNumber");
            boolean bNumber = false;
            if (isNumber.equalsIgnoreCase("1")) {
                bNumber = true;
            } else if (isNumber.equalsIgnoreCase("0")) {
                bNumber = false;
            } else {
                bNumber = ParseUtil.parseBoolean(isNumber);
            }
            result.setVideoTitleNumber(bNumber);
        }

        // Set after the branches so that characters buffers this element's text.
        preTAG = mTag;
        data = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String mTag = localName;
        if (mTag.length() <= 0) {
            mTag = qName;
        }
        ChannelDetailInfo cdi = result;

        //added video
        if ("video".equals(mTag)) {
            // Only a leaf video's text is its play code; one with a source child took the source's.
            if ("video".equals(preTAG)) {
                currentVideo.setPlayCode(data.toString());
            }
            // Each closing video adds one entry and clears currentVideo, so a later source needs a
            // new enclosing element.
            cdi.getVideoList().add(currentVideo);
            currentVideo = null;
        }

        //added playlink2 and its video
        if ("playlink2".equals(mTag)) {
            // The playlink's Video is added to the same video list as plain video entries, in
            // document order.
            cdi.getVideoList().add(currentVideo);
            currentVideo = null;

            cdi.getPlaylinkList().add(currentPlayLink2);
            currentPlayLink2 = null;
        }

        if ("source".equals(mTag)) {
            // The source text is the play code. It goes to the video and the Source, and it
            // overwrites the detail's play code, so the last source in the document sets that
            // value.
            currentVideo.setPlayCode(data.toString());

            currentSource.play_code = data.toString();
            cdi.setPlayCode(currentSource.play_code);

            // Only a source inside a playlink2 is kept as a Source; under a plain video, only its
            // play code survives.
            if (currentPlayLink2 != null) {
                currentPlayLink2.sources.add(currentSource);
                Log.i(TAG, currentSource.toString());
                Log.i(TAG, "sources.size:" + currentPlayLink2.sources.size());
            }
            currentSource = null;
        }

        // preTAG matches only when a leaf closes right after its own start tag, since any earlier
        // end tag would have cleared it.
        if ("vid".equals(preTAG)) {
            cdi.setVid(ParseUtil.parseInt(data.toString()));
        } else if ("playlink".equals(preTAG)) {
            cdi.setPlayCode(data.toString());
        } else if ("title".equals(preTAG)) {
            cdi.setTitle(data.toString());
        } else if ("type".equals(preTAG)) {
            cdi.setType(data.toString());
        } else if ("catalog".equals(preTAG)) {
            cdi.setCatalog(data.toString());
        } else if ("director".equals(preTAG)) {
            cdi.setDirector(data.toString());
        } else if ("act".equals(preTAG)) {
            cdi.setAct(data.toString());
        } else if ("year".equals(preTAG)) {
            cdi.setYear(data.toString());
        } else if ("area".equals(preTAG)) {
            cdi.setArea(data.toString());
        } else if ("imgurl".equals(preTAG)) {
            cdi.setImgurl(data.toString());
        } else if ("state".equals(preTAG)) {
            cdi.setState(ParseUtil.parseInt(data.toString(), 1));
        } else if ("note".equals(preTAG)) {
            cdi.setNote(data.toString());
        } else if ("mark".equals(preTAG)) {
            try {
                // Any exception while parsing mark stores 0.0 instead.
                cdi.setMark(ParseUtil.parseDouble(data.toString()));
            } catch (Exception e) {
                cdi.setMark(0.0);
            }
        } else if ("hot".equals(preTAG)) {
            cdi.setHot(data.toString());
        } else if ("vip".equals(mTag)) {
            cdi.setVip(data.toString());
        } else if ("bitrate".equals(preTAG)) {
            cdi.setBitrate(ParseUtil.parseInt(data.toString()));
        } else if ("resolution".equals(preTAG)) {
            cdi.setResolution(data.toString());
        } else if ("flag".equals(preTAG)) {
            cdi.setFlags(data.toString());
        } else if ("duration".equals(preTAG)) {
            cdi.setDuration(ParseUtil.parseFloat(data.toString()));
        } else if ("content".equals(preTAG)) {
            cdi.setContent(data.toString());
        } else if ("video_list_count".equals(preTAG)) {

            cdi.setVideo_list_count(ParseUtil.parseInt(data.toString()));
        } else if ("video_list_page_count".equals(preTAG)) {
            cdi.setVideo_list_page_count(ParseUtil.parseInt(data.toString()));
        }

        // Resetting both stops the text between this end tag and the next start tag from being
        // buffered or applied.
        preTAG = "";
        data = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text arrives only between a start tag and the next end tag, because preTAG is emptied at
        // every end tag.
        if (!preTAG.equals("")) {
            data.append(ch, start, length);
        }

    }

    @Override
    public void endDocument() throws SAXException {
        // preTAG becomes null rather than empty, and the result is left as built.
        preTAG = null;
    }

}
