/*
 * Reads the app store list by passing every SAX callback to an inner AppStoreHandlerUpdate, which
 * is built with a null parameter. When the document ends, it copies that handler's list into
 * result. The only state of its own is the inner handler, so one AppStoreHandler parses one
 * document at a time.
 */
package com.zalnera.android.data.handler;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.AppStore;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * The app store column: the same list of <app> elements as a catalog's app list, read from
 * APP_STORE_URL; the parsing is left to AppStoreHandlerUpdate.
 */
public class AppStoreHandler extends BaseXmlHandler<Void, List<AppStore>> {

    private final AppStoreHandlerUpdate apps = new AppStoreHandlerUpdate(null);

    public AppStoreHandler(Void param) {
        super(param);
        baseUrl = DataCommon.APP_STORE_URL;
    }

    @Override
    public void startDocument() throws SAXException {
        apps.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        apps.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        apps.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        apps.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        // The list is copied before the inner endDocument runs, so this result is its own list and
        // later changes to the inner one leave it as it is.
        result = new ArrayList<AppStore>(apps.getResult());
        apps.endDocument();
    }
}
