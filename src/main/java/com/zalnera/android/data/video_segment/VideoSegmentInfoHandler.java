/*
 * SAX handler that turns a segment description into one VideoSegmentInfo. Attributes of video,
 * segment and drag are read in startElement, where segments are appended in document order;
 * element text is buffered by characters and applied in endElement. currentTag remembers which of
 * video, segment or drag was started last and decides how later end tags are read: children of
 * video fill VideoMeta, and once drag has started every end tag feeds drag text.
 */
package com.zalnera.android.data.video_segment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VideoSegmentInfoHandler extends DefaultHandler {
    
    private VideoSegmentInfo videoSegmentInfo = new VideoSegmentInfo();
    private VideoSegment     videoSegment;
    private VideoDrag        videoDrag;
    private StringBuilder    currentString = new StringBuilder();
    /**
     * Never reset to null, so it stays on the last of video, segment or drag that was started.
     */
    private String currentTag;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if ("errorcode".equals(localName)) {
        } else if ("video".equals(localName)) {
            videoSegmentInfo.video.title = attributes.getValue("name");
            currentTag = localName;
        } else if ("segment".equals(localName)) {
            videoSegment = new VideoSegment();
            // A missing attribute makes Integer.parseInt and Long.parseLong throw
            // NumberFormatException and Float.parseFloat throw NullPointerException, aborting the
            // parse.
            videoSegment.no         = Integer.parseInt(attributes.getValue("no"));
            videoSegment.offset     = Integer.parseInt(attributes.getValue("offset"));
            videoSegment.duration   = Float.parseFloat(attributes.getValue("duration"));
            videoSegment.headLength = Integer.parseInt(attributes.getValue("headlength"));
            videoSegment.fileSize   = Long.parseLong(attributes.getValue("filesize"));
            videoSegment.varid      = attributes.getValue("varid");
            videoSegmentInfo.segments.add(videoSegment);
            currentTag = localName;
        } else if ("drag".equals(localName)) {
            videoDrag  = new VideoDrag();
            // A missing allowdrag reads as false, because Boolean.parseBoolean(null) returns
            // false.
            videoDrag.allowDrag = Boolean.parseBoolean(attributes.getValue("allowdrag"));
            videoDrag.dragInterval = Integer.parseInt(attributes.getValue("draginterval"));
            currentTag = localName;
        }
        
        currentString = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("errorcode".equals(localName)) {
            // Parses the raw buffer, so any surrounding whitespace in the element text makes
            // parseInt throw.
            videoSegmentInfo.errorCode = Integer.parseInt(currentString.toString());
        } else if ("video".equals(localName)) {
        } else if ("segments".equals(localName)) {
        } else if ("drag".equals(localName)) {
            videoSegmentInfo.drag = videoDrag;
        }
        
        // Because currentTag persists, after a drag element starts each later end tag, including
        // the closing of parent elements, calls addDragInfo and overwrites dragInfo with that
        // element's buffer; the last end tag wins.
        if (currentTag != null) {
            if (currentTag.equalsIgnoreCase("drag")) {
                videoDrag.addDragInfo(currentString.toString());
            }
            if (currentTag.equalsIgnoreCase("video")) {
                // Child names here match case-insensitively, unlike the top-level tags above; this
                // block runs only while no segment or drag has started since video, so a segment's
                // filesize is never taken for the file's.
                if ("type".equalsIgnoreCase(localName)) {
                    videoSegmentInfo.video.type = currentString.toString();
                } else if ("hasvideo".equalsIgnoreCase(localName)) {
                    videoSegmentInfo.video.hasVideo = Boolean.parseBoolean(currentString.toString());
                } else if ("hasaudio".equalsIgnoreCase(localName)) {
                    videoSegmentInfo.video.hasAudio = Boolean.parseBoolean(currentString.toString());
                } else if ("bitrate".equalsIgnoreCase(localName)) {
                    videoSegmentInfo.video.bitrate = Integer.parseInt(currentString.toString());
                } else if ("filesize".equalsIgnoreCase(localName)) {
                    videoSegmentInfo.video.fileSize = Long.parseLong(currentString.toString());
                } else if ("duration".equalsIgnoreCase(localName)) {
                    videoSegmentInfo.video.duration = Float.parseFloat(currentString.toString());
                } else if ("antisteal".equalsIgnoreCase(localName)) {
                    videoSegmentInfo.video.antisteal = Boolean.parseBoolean(currentString.toString());
                } else if ("width".equalsIgnoreCase(localName)) {
                    videoSegmentInfo.video.width = Integer.parseInt(currentString.toString());
                } else if ("height".equalsIgnoreCase(localName)) {
                    videoSegmentInfo.video.height = Integer.parseInt(currentString.toString());
                }
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        currentString.append(ch, start, length);
    }
    
    public void setVideoSegmentInfo(VideoSegmentInfo videoSegmentInfo) {
        this.videoSegmentInfo = videoSegmentInfo;
    }

    public VideoSegmentInfo getVideoSegmentInfo() {
        return videoSegmentInfo;
    }
}
