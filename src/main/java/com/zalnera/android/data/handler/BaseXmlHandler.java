/*
 * Base for the SAX handlers that download an XML document over HTTP and parse it into a typed
 * result. A subclass fills result in its constructor or startDocument, provides the address
 * through baseUrl or an overridden genUrl, and sets dacID. parseServerXml then connects, reads the
 * whole body, feeds it to the SAX parser with the subclass as content handler, and returns
 * getResult. Every call, whether it succeeds or fails, times the request with dacWatch and files a
 * report with DACService under dacID.
 */
package com.zalnera.android.data.handler;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.model.DACWatch;
import com.zalnera.android.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseXmlHandler<Params, Result> extends DefaultHandler {

    protected final static String TAG = "BaseXmlHandler";
    protected Params param;
    protected Result result;
    protected String baseUrl;
    /**
     * Subclasses replace this; without that, their reports are filed under the unknown id.
     */
    protected int dacID = DACService.DAC_REPORT_UNKNOWN;
    protected DACWatch dacWatch = new DACWatch();
    
    /**
     * Milliseconds, so both limits are ten seconds.
     */
    protected final static int CONNECTION_TIMEOUT = 10000;
    protected final static int READ_TIMEOUT = 10000;

    public BaseXmlHandler(Params param) {
        this.param = param;
    }

    public Params getParam() {
        return param;
    }

    public void setParam(Params param) {
        this.param = param;
    }

    public Result getResult() {
        return result;
    }

    public String genUrl() {
        return baseUrl;
    }

    /**
     * Network, parser and I/O exceptions propagate to the caller; the finally block still reports
     * the request as failed because parsed is still null at that point.
     */
    public Result parseServerXml() throws ParserConfigurationException,
            SAXException, IOException {

        dacWatch.start();
        SAXParserFactory spf = SAXParserFactory.newInstance();
        InputStream is = null;
        HttpURLConnection conn = null;
        Result parsed = null;
        try {
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            try {
                // Turns off the loading of external entities while parsing; a parser that rejects
                // these features throws SAXException, which is ignored so parsing goes ahead.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // the parser does not support these features
            }
            xr.setContentHandler(this);
            String urlString = genUrl();
            LogUtils.error("url:" + urlString);

            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.connect();

            Log.e(TAG, "conn.getResponseCode():" + conn.getResponseCode());

            is = conn.getInputStream();
            // The whole response is buffered before parsing so it can be logged in full.
            String xml = inputStream2String(is);
            Log.e(TAG, xml);
            InputSource inputSource = new InputSource(new StringReader(
                    xml));

            xr.parse(inputSource);
            parsed = getResult();
            conn.disconnect();
            return parsed;
        } finally {
            dacWatch.stop(parsed!=null);
            DACService.get().addDacReport(dacID, dacWatch);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads one byte per call until end of stream and decodes with the platform default charset.
     * The stream is left open for the caller to close.
     */
    public static String inputStream2String(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        return baos.toString();
    }

    /**
     * Returns the response stream, or null when the URL is malformed or the connection fails. The
     * caller owns the stream, and the connection is not disconnected here.
     */
    public InputStream connection(String strUrl) {
        URL url;
        try {
            url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.connect();
            return conn.getInputStream();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
