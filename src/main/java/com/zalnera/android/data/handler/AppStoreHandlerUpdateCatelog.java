package com.zalnera.android.data.handler;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.AppStoreUpdateCatelog;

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
        result = new ArrayList<AppStoreUpdateCatelog>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String tag = localName.length() > 0 ? localName : qName;
        if (tag.equals("catalog")) {
            currentCatalog = new AppStoreUpdateCatelog();
        }
        data = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = localName.length() > 0 ? localName : qName;
        if (tag.equals("catalog")) {
            result.add(currentCatalog);
            currentCatalog = null;
        } else if (currentCatalog != null && tag.equals("id")) {
            currentCatalog.setId(data.toString());
        } else if (currentCatalog != null && tag.equals("name")) {
            currentCatalog.setName(data.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (data != null) {
            data.append(ch, start, length);
        }
    }
}
