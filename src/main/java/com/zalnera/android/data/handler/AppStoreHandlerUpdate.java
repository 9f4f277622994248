/*
 * Downloads the bundled app list for the current platform and builds one AppStoreUpdate per app
 * element. startDocument creates a new result list, each app start tag begins a new entry, the
 * child elements' text fills its fields, and the app end tag adds the entry to the list. The pid
 * chosen with setPid is read by genUrl, so it must be set before BaseXmlHandler.parseServerXml
 * runs; otherwise "1" is used.
 */
package com.zalnera.android.data.handler;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.AppStoreUpdate;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * Parses a list of <app> elements inside <apps>; each app carries elements such as
 * name, content, icon, link, grade, mode, fileLength, publicDate, supportDevice,
 * version and installedReport.
 */
public class AppStoreHandlerUpdate extends BaseXmlHandler<Void, List<AppStoreUpdate>>{
    
    private String pid = "1";

    public AppStoreHandlerUpdate(Void param) {
        super(param);
    }
    
    public void setPid(String pid){
        this.pid = pid;
    }

    @Override
    public String genUrl() {
        return DataCommon.getAppStoreBundled(pid,DataCommon.platform );
    }
    
    /**
     * The app being filled; it remains set after its end tag, so child tags outside any app would
     * still write into the last one.
     */
    private AppStoreUpdate currentApp;

    private StringBuilder data;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // The list is created here rather than in the constructor, so each parse with this handler
        // starts with an empty result.
        result = new ArrayList<AppStoreUpdate>();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // Dropping the buffer makes characters ignore any text reported after the document ends.
        data = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String tag = localName;
        if (tag.length() <= 0) {
            tag = qName;
        }

        if (tag.equals("app")) {
            currentApp = new AppStoreUpdate();
        }
        // Every start tag replaces the buffer, so each field receives only the text of its own
        // element.
        data = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = localName;
        if (tag.length() <= 0) {
            tag = qName;
        }

        if (tag.equals("app")) {
            result.add(currentApp);
        } else if (currentApp != null) {
            if (tag.equals("sid")) {
                currentApp.setSid(data.toString());
            } else if (tag.equals("name")) {
                currentApp.setName(data.toString());
            } else if (tag.equals("content")) {
                currentApp.setContent(data.toString());
            } else if (tag.equals("icon")) {
                currentApp.setIcon(data.toString());
            } else if (tag.equals("link")) {
                currentApp.setLink(data.toString());
            } else if(tag.equals("grade")){
                currentApp.setGrade(data.toString());
            }else if(tag.equals("mode")){
                currentApp.setMode(data.toString());
            }else if(tag.equals("fileLength")){
                currentApp.setFileLength(data.toString());
            }else if(tag.equals("publicDate")){
                currentApp.setPublicDate(data.toString());
            }else if(tag.equals("supportDevice")){
                currentApp.setSupportDevice(data.toString());
            }else if(tag.equals("version")){
                currentApp.setVersion(data.toString());
            }else if(tag.equals("installedReport")){
                currentApp.setInstalledReport(data.toString());
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (data != null) {
            data.append(ch, start, length);
        }
    }

}
