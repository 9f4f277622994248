/*
 * Downloads sync records and turns the attributes of the XML reply into a SyncRoot with one
 * SyncItem per Item element. parseServerXml does its own fetch. It builds an HTTP client with
 * timeouts and retries, requests genUrl, creates a fresh SyncRoot, and records the server's Date
 * header against device uptime. It parses the body only on status 200. Every value is read from
 * attributes in startElement, and text and end tags are ignored. Afterwards the timing is reported
 * and the client's connections are shut down, whether the call returned or threw.
 */
package com.zalnera.android.data.handler;

import android.os.Bundle;
import android.os.SystemClock;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.SyncItem;
import com.zalnera.android.data.model.SyncRoot;
import com.zalnera.android.util.LogUtils;
import com.zalnera.android.util.ParseUtil;
import com.zalnera.android.util.XMLParseUtils;

import java.io.IOException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 同步
 */

public class SyncGetHandler extends BaseXmlHandler<Bundle, SyncRoot> {
   
    private SyncItem current;

    public SyncGetHandler(Bundle param) {
        super(param);
    }

    @Override
    public String genUrl() {
        // The query is built as in RecommendItemHandler: "?" before the first Bundle pair, "&"
        // before each later one, in keySet order.
        StringBuffer sbBuffer = new StringBuffer(DataCommon.SYNC_GET_URL);
        if (param != null) {
            int i = 0;
            for (String key : param.keySet()) {
                if (i == 0) {
                    sbBuffer.append("?");
                } else {
                    sbBuffer.append("&");
                }
                sbBuffer.append(key + "=" + param.getString(key));
                i++;
            }
        }
        // The full request URL is logged at error level.
        LogUtils.error(sbBuffer.toString());
        return sbBuffer.toString();
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String tag = XMLParseUtils.chooseString(localName, qName);
        if ("root".equals(tag)) {
        	// The root's etag, ret and msg attributes are copied as given, and a missing attribute
        	// becomes null.
        	result.etag = attributes.getValue("etag");
        	result.ret = attributes.getValue("ret");
        	result.msg = attributes.getValue("msg");
            LogUtils.error("ret:"+result.ret+",msg:"+result.msg);
        } else if ("Item".equals(tag)) {
            // The item is added to the list before its fields are filled, and its type comes from
            // the request Bundle's "type" entry, so param must not be null here.
            current = new SyncItem();
        	result.itemList.add(current);
            current.type = getParam().getString("type");
            current.uuid = attributes.getValue("UUID");
            current.device = attributes.getValue("Device");
            current.deviceHistory = attributes.getValue("DeviceHistory");
            current.id = attributes.getValue("Id");
            current.clId = attributes.getValue("ClId");
            current.name = attributes.getValue("Name");
            current.subName = attributes.getValue("SubName");
            
            current.subId = attributes.getValue("SubId");
            // Pos, Duration, ModifyTime and Property are converted by ParseUtil, and the other
            // attributes stay as strings.
            current.pos = ParseUtil.parseLong(attributes.getValue("Pos"));
            current.duration = ParseUtil.parseLong(attributes.getValue("Duration"));
            current.modifyTime = ParseUtil.parseLong(attributes.getValue("ModifyTime"));
            current.property =ParseUtil.parseInt(attributes.getValue("Property"));
            current.videoType = attributes.getValue("VideoType");
            current.mode = attributes.getValue("Mode");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }
    
    
    @Override
    public SyncRoot parseServerXml() throws ParserConfigurationException, SAXException, IOException {
        dacWatch.start();
        SAXParserFactory spf = SAXParserFactory.newInstance();
        DefaultHttpClient httpclient = null;
        SyncRoot parsed = null;
        try {
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            xr.setContentHandler(this);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, READ_TIMEOUT);
            httpclient = new DefaultHttpClient(httpParameters);
            // Failed requests are retried up to 3 times, including requests that were already
            // sent.
            httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));
            HttpGet httpGet = new HttpGet(genUrl());
            HttpResponse response = httpclient.execute(httpGet);
            Header[] headers=response.getHeaders("Date");
            // The root is created after the response arrives and before parsing, so each call
            // starts from an empty SyncRoot that the SAX callbacks then fill.
            result= new SyncRoot();
            // serverTime and bootTime are taken together, pairing the server clock with
            // elapsedRealtime. If the header is absent or cannot be parsed, both keep their
            // defaults and the call goes on.
            if(headers.length>0){
            try {
				Date date=DateUtils.parseDate(headers[0].getValue());
				result.serverTime=date.getTime();
	            result.bootTime=SystemClock.elapsedRealtime();
			} catch (DateParseException e) {
				e.printStackTrace();
			}}
            int statusCode = response.getStatusLine().getStatusCode();
            // A 304, like any status other than 200, skips parsing, so the root holds at most the
            // time fields and is still returned.
            if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
            } else if (statusCode == HttpStatus.SC_OK) {

                xr.parse(new InputSource(response.getEntity().getContent()));
            }
            parsed = getResult();
            return parsed;
        } finally {
            // Success means a result was returned: any received response counts, including a 304,
            // but not a request or parse that throws.
            dacWatch.stop(parsed != null);
            DACService.get().addDacReport(dacID, dacWatch);
            // Closes the client's connections, also those of a response left unread.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
}
