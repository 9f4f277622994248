/*
 * Builds the list of catalogs from a SAX stream. Each catalog start tag opens a new entry, the id
 * and name end tags fill it from the text gathered since the last start tag, and the catalog end
 * tag appends it to result. The URL comes from genUrl, which is rebuilt from DataCommon.platform
 * on each call.
 */
package com.zalnera.android.data.handler;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.AppStoreUpdateCatelog;
import com.zalnera.android.util.XMLParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * Parses the app store's catalogs: <catalogs> holding <catalog> elements, each with an id and a
 * name.
 */
public class AppStoreHandlerUpdateCatelog extends BaseXmlHandler<Void, List<AppStoreUpdateCatelog>> {

    private AppStoreUpdateCatelog currentCatalog;

    /**
     * Holds the text of the element opened most recently; null until the first start tag.
     */
    private StringBuilder data;

    public AppStoreHandlerUpdateCatelog(Void param) {
        super(param);
    }

    @Override
    public String genUrl() {
        return DataCommon.getAppStoreCatelog(DataCommon.platform);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A fresh list for each document, so a reused handler starts empty.
        result = new ArrayList<AppStoreUpdateCatelog>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String tag = XMLParseUtils.chooseString(localName, qName);
        if ("catalog".equals(tag)) {
            currentCatalog = new AppStoreUpdateCatelog();
        }
        // Reset at every start tag, catalog included, so id and name see only their own text.
        data = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = XMLParseUtils.chooseString(localName, qName);
        if ("catalog".equals(tag)) {
            result.add(currentCatalog);
            currentCatalog = null;
        } else if (currentCatalog != null && "id".equals(tag)) {
            currentCatalog.setId(data.toString());
        } else if (currentCatalog != null && "name".equals(tag)) {
            currentCatalog.setName(data.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (data != null) {
            // SAX may split one run of text over several calls, so the text is appended rather
            // than replaced.
            data.append(ch, start, length);
        }
    }
}
