/*
 * Parses a catalog tree response into a list with one Catalog per treeleft element. startDocument
 * creates the list and a treeleft start tag opens a Catalog. The text of each leaf child is
 * converted and stored by tag name, and the Catalog is added when its treeleft closes. Element
 * names come only from qName.
 */
package com.zalnera.android.data.handler;

import android.content.Context;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.Catalog;
import com.zalnera.android.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CatalogHandler extends BaseXmlHandler<Catalog.Param, List<Catalog>> {

    public static final String TAG = "CatalogHandler";
    /**
     * Qualified name of the element last started. It is reset to empty at every end tag, so only a
     * leaf's own closing tag applies its text.
     */
    private String lastTag = "";
    /**
     * The Catalog being filled. It is null outside a treeleft element, so field tags are expected
     * inside one.
     */
    private Catalog currentCatalog;
    private StringBuilder data;

    /**
     * 栏目XML Handler
     *
     * @param param
     * @param context
     */
    public CatalogHandler(Context context, Catalog.Param param) {
        super(param);

        baseUrl = DataCommon.getCatalogPath(context);

    }

    @Override
    public String genUrl() {
        // Builds on baseUrl directly rather than on the superclass URL. treeleftid 12 and rank 1
        // give baseUrl&treeleftid=12&rank=1.
        return baseUrl+"&treeleftid="+getParam().getTreeleftid()+"&rank="+getParam().getRank();
    }

    @Override
    public void startDocument() throws SAXException {
        // Each document starts a fresh list, created before the superclass hook runs.
        result = new ArrayList<Catalog>();

        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        lastTag = "";
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
        data = new StringBuilder();

        // Only qName is read, so matching depends on the parser reporting unprefixed qualified
        // names.
        this.lastTag = qName;
        if (qName.equals(Constants.TREELEFT)) {
            currentCatalog = new Catalog();
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // By the time treeleft closes, lastTag is empty (or "treeleft" if it had no children), so
        // none of the field branches below run for it.
        if (qName.equals(Constants.TREELEFT)) {
            result.add(currentCatalog);
            currentCatalog = null;
        }

        // A field is set only when the closing tag is the one just opened. For example,
        // <tlid>7</tlid> sets tlid to 7, while a parent closing after its children finds lastTag
        // empty.
        if (lastTag.equals(Constants.TLID)) {// id
            currentCatalog.setTlid(ParseUtil.parseInt(data.toString()));
        } else if (lastTag.equals(Constants.FATHER_TLID)) { // pid
            currentCatalog.setFatherTlid(ParseUtil.parseInt(data.toString()));
        } else if (lastTag.equals(Constants.NAME)) { // name
            currentCatalog.setName(data.toString());
        } else if (lastTag.equals(Constants.REMARK)) { // remark
            currentCatalog.setRemark(data.toString());
        } else if (lastTag.equals(Constants.SUBTREELEFT_COUNT)) { //subtreeleft_count
            currentCatalog.setSubCatalogsCount(ParseUtil.parseInt(data.toString()));
        } else if (lastTag.equals(Constants.SUBTREELEFT_TOTALCOUNT)) {//subtreeleft_totalcount
            currentCatalog.setTotalSubCatalogsCount(ParseUtil.parseInt(data.toString()));
        } else if (lastTag.equals(Constants.SUBV_COUNT)) {//subv_count
            currentCatalog.setSubVideosAmount(ParseUtil.parseInt(data.toString()));
        } else if (lastTag.equals(Constants.SUBV_TOTALCOUNT)) {//subv_totalcount
            currentCatalog.setTotalSubVideosAmount(ParseUtil.parseInt(data.toString()));
        }

        // Clearing here keeps a later closing parent from reapplying the last leaf's text.
        this.lastTag = Constants.TAG_END;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (data != null) {
            data.append(ch, start, length);
        }
    }

    private static class Constants {

        private static final String TAG_END = "";

        private static final String TREELEFT = "treeleft";

        private static final String TREE = "tree";

        private static final String TLID = "tlid";
        private static final String NAME = "name";
        private static final String REMARK = "remark";

        private static final String FATHER_TLID = "father_tlid";

        private static final String SUBTREELEFT_COUNT = "subtreeleft_count";

        private static final String SUBTREELEFT_TOTALCOUNT = "subtreeleft_totalcount";

        private static final String SUBV_COUNT = "subv_count";

        private static final String SUBV_TOTALCOUNT = "subv_totalcount";

    }
}
