/*
 * Collects notes from the URL given to the constructor. A note start tag opens a NoteItem, the
 * type and content end tags fill it from the text gathered since the last start tag, and the note
 * end tag appends it to result. The text buffer is reset at every start tag and grows across split
 * character callbacks.
 */
package com.zalnera.android.data.handler;

import com.zalnera.android.data.model.NoteItem;
import com.zalnera.android.util.ParseUtil;
import com.zalnera.android.util.XMLParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * Parses the notes at the given URL: <notes> holding <note> elements, each with a type (one of
 * NoteItem's TYPE_ values) and a content.
 */
public class NoteItemHandler extends BaseXmlHandler<Void, List<NoteItem>> {

    private NoteItem currentNote;

    private StringBuilder data;

    public NoteItemHandler(String msgUrl, Void param) {
        super(param);
        baseUrl = msgUrl;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A fresh list for each document, so a reused handler starts empty.
        result = new ArrayList<NoteItem>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String tag = XMLParseUtils.chooseString(localName, qName);
        if ("note".equals(tag)) {
            currentNote = new NoteItem();
        }
        // Reset at every start tag, so type and content see only their own text.
        data = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = XMLParseUtils.chooseString(localName, qName);
        if ("note".equals(tag)) {
            result.add(currentNote);
            currentNote = null;
        } else if (currentNote != null && "type".equals(tag)) {
            currentNote.type = ParseUtil.parseInt(data.toString());
        } else if (currentNote != null && "content".equals(tag)) {
            // Whitespace is kept as sent; the content is not trimmed.
            currentNote.content = data.toString();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (data != null) {
            data.append(ch, start, length);
        }
    }
}
