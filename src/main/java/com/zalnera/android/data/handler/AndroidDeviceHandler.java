/*
 * A SAX handler that asks the device endpoint for this handset's video-playback limits and fills
 * an AndroidDevice with the values. The constructor builds the request URL from the manufacturer,
 * model, SDK, device, product and apk values in the parameter, and sets the report id that
 * BaseXmlHandler sends to DACService after parsing. During parsing, startElement opens a text
 * buffer only for the recognised leaf tags, characters appends to it while preTAG names such a
 * tag, and endElement converts the text into the matching field.
 */
package com.zalnera.android.data.handler;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.AndroidDevice;
import com.zalnera.android.data.model.param.AndroidDeviceParam;
import com.zalnera.android.util.ParseUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AndroidDeviceHandler extends BaseXmlHandler<AndroidDeviceParam, AndroidDevice>{

    /**
     * Text of the recognised element currently open; it is replaced at each recognised start tag
     * and never cleared.
     */
    private StringBuilder sb;
    /**
     * Last start tag seen; it gates characters so that text from unrecognised elements is not
     * collected.
     */
    private String preTAG = "";
    
    public AndroidDeviceHandler(AndroidDeviceParam param) {
        super(param);
        result = new AndroidDevice();
        
        // Parameter values are appended without URL encoding, so a value containing '&' or a space
        // changes the query string.
        baseUrl = DataCommon.domainAndroid + "/v1/device.api?" + DataCommon.AUTH;
        baseUrl += "&manufacture=" + param.getManufacturer();
        baseUrl += "&model=" + param.getModel();
        baseUrl += "&sdk=" + param.getSDK();
        baseUrl += "&device=" + param.getDevice();
        baseUrl += "&product=" + param.getProduct();
        baseUrl += "&apk=" + param.getApk();
        
        dacID = DACService.DAC_REPORT_ONEAPK_CHECKDEVICE;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // localName is empty when the parser is not namespace-aware, so the qualified name is used
        // instead; the same fallback appears in endElement.
        String tag = localName;
        if (tag.length() <= 0) {
            tag = qName;
        }

        if (isSupportNode(tag)) {
            sb = new StringBuilder();
        }
        
        preTAG = tag;
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (sb != null && isSupportNode(preTAG))
            sb.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = localName;
        if (tag.length() <= 0) {
            tag = qName;
        }
        // An empty buffer leaves the field unset and preTAG unchanged.
        if (sb != null) {
            String value = sb.toString();
            if (value != null && value.length() > 0) {
                if ("is_record".equals(tag)) {
                    // Any positive number counts as true: "1" gives true, while "0" or a negative
                    // number gives false.
                    result.setIs_record(ParseUtil.parseInt(value)>0);
                } else if ("bitrate_min".equals(tag)) {
                    result.setBitrate_min(ParseUtil.parseInt(value));
                } else if ("bitrate_max".equals(tag)) {
                    result.setBitrate_max(ParseUtil.parseInt(value));
                } else if ("width_min".equals(tag)) {
                    result.setWidth_min(ParseUtil.parseInt(value));
                } else if ("width_max".equals(tag)) {
                    result.setWidth_max(ParseUtil.parseInt(value));
                } else if ("height_min".equals(tag)) {
                    result.setHeight_min(ParseUtil.parseInt(value));
                } else if ("height_max".equals(tag)) {
                    result.setHeight_max(ParseUtil.parseInt(value));
                } else if ("level_min".equals(tag)) {
                    result.setLevel_min(ParseUtil.parseInt(value));
                } else if ("level_max".equals(tag)) {
                    result.setLevel_max(ParseUtil.parseInt(value));
                } else if ("profile".equals(tag)) {
                    result.setMp4_profile(value);
                } else if ("mp4_type".equals(tag)) {
                    result.setMp4_type(value);
                }
                // Clearing preTAG stops whitespace between elements from being appended to the
                // buffer that was just read.
                preTAG = "";
            }
        }
    }
    
    @Override
    public void endDocument() throws SAXException {
        // With preTAG null, isSupportNode returns false, so characters ignores any text after the
        // document ends.
        preTAG = null;
        super.endDocument();
    }

    /**
     * Lists the eleven tags endElement knows how to convert; a tag added there must be added here
     * too, or its text is never collected.
     */
    private boolean isSupportNode(String tag) {

        return "is_record".equals(tag) 
                || "bitrate_min".equals(tag)
                || "bitrate_max".equals(tag) 
                || "width_min".equals(tag)
                || "width_max".equals(tag)
                || "height_min".equals(tag)
                || "height_max".equals(tag)
                || "level_min".equals(tag)
                || "level_max".equals(tag)
                || "profile".equals(tag)
                || "mp4_type".equals(tag);
    }

}
