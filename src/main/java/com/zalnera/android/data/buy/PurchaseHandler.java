/*
 * Places a purchase order with a remote server and turns the server's reply into an order-details
 * object. Both public entry points hand off to post, which encodes the user string with
 * ThreeDESUtil, signs the fields with an MD5 digest and picks the endpoint by type. conn sends the
 * fields as a form body and reads the whole reply. getRet decodes the reply from Base64, parses it
 * as XML and, when the root's errcode attribute is "0", copies the first text of each known tag
 * into the result object for that type. Any exception along the way ends in a null return from
 * post.
 */
package com.zalnera.android.data.buy;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.util.Base64;
import com.zalnera.android.util.LogUtils;
import com.zalnera.android.util.MD5;
import com.zalnera.android.util.ThreeDESUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PurchaseHandler {
	private static final String MD5_KEY = "YOUR_MD5_KEY";
	private static final String CHARSET = "UTF-8";
    /**
     * This one value sets both the connect limit and the read limit, each 10 s in milliseconds.
     */
    private static final int TIMEOUT = 10 * 1000;
    public final static long UNIX_FILETIME_MILLISECOND_DIFF = 11644473600000L;
    
	/**
	 * Only type selects the endpoint and the parser, so a result that is not null needs type 1 or
	 * 2.
	 */
	public static Object postPurchaseOrder (String user,String imei,String months,int type){
		return post(user, imei, months, type);
    }
	
	/**
	 * This has the same body as postPurchaseOrder, so the type passed in is the only difference.
	 */
	public static Object postPurchaseUPOrder (String user,String imei,String months,int type){
		return post(user, imei, months, type);
    }

	/**
	 * Returns what getRet builds. Returns null when type is neither 1 nor 2, or when any step
	 * throws, because every exception is caught and logged here.
	 */
	private static Object post(String ustr,String deviceid,String months,int type){
		try{
			Bundle params = new Bundle();
			// nextInt(10) gives 0–9, so index is 1–10. The same index goes to ThreeDESUtil, is
			// sent as the index field and is folded into the digest.
			int index = (new Random()).nextInt(10) + 1;
			// ustr is URL-encoded before the ThreeDESUtil step, and the result is URL-encoded
			// again below, because conn writes values into the body without escaping them.
			String encode = ThreeDESUtil.Encode(
					URLEncoder.encode(ustr, CHARSET), index);
			params.putString("ustr", URLEncoder.encode(encode, CHARSET));
			params.putString("deviceid", deviceid);
			params.putString("months", months);
			params.putString("index", index + "");
			// The same millisecond timestamp is sent as the time field and used in the digest, so
			// both must come from this one reading.
			long time = System.currentTimeMillis();
			params.putString("time", time + "");
			// The digest covers, in order and with no separators, the ThreeDESUtil output before
			// its second URL encoding, then deviceid, months, index, time and the key. For
			// example, index 3 and time 1500 contribute "31500", so reordering these parts or
			// changing any of them changes md5.
			String md5 = MD5.MD5_32(encode + deviceid + months + index + time
					+ MD5_KEY);
			params.putString("md5", md5);
			LogUtils.error("PurchaseHandler:params::" + params);
			// Type 1 posts to the fixed createorder endpoint and type 2 posts to
			// DataCommon.UPPAY_URL. Any other type falls through to the null return.
			if (type == 1) {
				return conn("http://api.vip.example/android/alipay/createorder", params, type);
			} else if (type == 2) {
				return conn(DataCommon.UPPAY_URL, params, type);
			}
		}catch(Exception e){
			e.printStackTrace();
			LogUtils.error(e.toString());
		}
		return null;
	}

	/**
	 * Writes the fields as key=value pairs in the order the Bundle's key set yields, then reads
	 * the full reply before parsing it.
	 */
	private static Object conn(String host , Bundle params , final int type) throws Exception{
        URL url =new URL(host);
        URLConnection rulConnection =url.openConnection();
        rulConnection.setDoOutput(true);
        rulConnection.setConnectTimeout(TIMEOUT);
        rulConnection.setReadTimeout(TIMEOUT);
        OutputStreamWriter wr=new OutputStreamWriter(rulConnection.getOutputStream());         
        StringBuffer sBuffer = new StringBuffer();
        // i counts the pairs already written, so "&" goes only between pairs: keys a, b and c give
        // a=1&b=2&c=3.
        int i=0;
        for(String key : params.keySet()){
             if(i>0) sBuffer.append("&");
              sBuffer.append(key+"="+params.getString(key));
              i ++;
        }
        wr.write(sBuffer.toString());
        wr.flush();
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(rulConnection.getInputStream()));
        StringBuilder builder = new StringBuilder();
        String line=null;
        // readLine strips line endings, so each line gets "\n" back and a one-line reply ends with
        // a newline.
        while((line=reader.readLine())!=null){
             builder.append(line+"\n");
        }
        wr.close();
        reader.close();
        return getRet(builder.toString(),type);
    }

	/**
	 * Returns null for a null or empty reply, a bare Object when errcode is not "0" or type is not
	 * 1 or 2, and otherwise the filled purInfo or upurInfo.
	 */
	private static Object getRet(String responseString,int type) throws Exception{
		Object retObject = null;
		
		if (TextUtils.isEmpty(responseString)) {
			return retObject;
		}
		retObject = new Object();
		// The body is Base64 text. The decoded bytes are read as UTF-8 XML, and getBytes below
		// turns them back into bytes for the parser.
		byte[] decode = Base64.decode(responseString);
		responseString = new String(decode, CHARSET);
		LogUtils.error("responseString:" + responseString);
		
		//支付宝
		AlipayPurchaseInfo purInfo = new AlipayPurchaseInfo();
		UpurchaseInfo upurInfo = new UpurchaseInfo();
        
		NodeList nodeList;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止 DOCTYPE 与外部实体，解析器不支持时忽略
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		factory.setExpandEntityReferences(false);
		DocumentBuilder newDocumentBuilder = factory.newDocumentBuilder();
		Document document = newDocumentBuilder
				.parse(new ByteArrayInputStream(responseString
						.getBytes(CHARSET)));
		Element documentElement = document.getDocumentElement();
		// getAttribute returns "" for a missing attribute, so a reply without errcode is treated
		// like a failed order. errcode and msg are stored only in purInfo.
		purInfo.errcode = documentElement.getAttribute("errcode");
		purInfo.msg = documentElement.getAttribute("msg");
		if ("0".equals(purInfo.errcode)) {
			// Each tag that is missing leaves that field of purInfo at whatever value it already
			// had.
			if(type == 1){
				/**
				 * 支付宝订单解释
				 */
				nodeList = documentElement.getElementsByTagName("partner");
				// getElementsByTagName searches all descendants, so the first matching element
				// anywhere under the root is used. An empty element makes getFirstChild null and
				// the call throws, which post turns into null.
				if (nodeList != null && nodeList.getLength() > 0) {
					purInfo.setPartner(nodeList.item(0).getFirstChild()
							.getNodeValue());
				}
                
				nodeList = documentElement.getElementsByTagName("seller");
                if (nodeList != null && nodeList.getLength() > 0) {
                    purInfo.setSeller(nodeList.item(0).getFirstChild()
                            .getNodeValue());
                }
                
                nodeList = documentElement.getElementsByTagName("out_trade_no");
                if (nodeList != null && nodeList.getLength() > 0) {
                    purInfo.setOutTradeNo(nodeList.item(0).getFirstChild()
                            .getNodeValue());
                }
                
                nodeList = documentElement.getElementsByTagName("subject");
                if (nodeList != null && nodeList.getLength() > 0) {
                    purInfo.setSubject(nodeList.item(0).getFirstChild()
                            .getNodeValue());
                }
                
                nodeList = documentElement.getElementsByTagName("body");
                if (nodeList != null && nodeList.getLength() > 0) {
                    purInfo.setBody(nodeList.item(0).getFirstChild()
                            .getNodeValue());
                }
                
                nodeList = documentElement.getElementsByTagName("total_fee");
                if (nodeList != null && nodeList.getLength() > 0) {
                    purInfo.setTotalFee(nodeList.item(0).getFirstChild()
                            .getNodeValue());
                }
                
                nodeList = documentElement.getElementsByTagName("notify_url");
                if (nodeList != null && nodeList.getLength() > 0) {
                    purInfo.setNotifyUrl(nodeList.item(0).getFirstChild()
                            .getNodeValue());
                }
                
                nodeList = documentElement.getElementsByTagName("sign_type");
                if (nodeList != null && nodeList.getLength() > 0) {
                    purInfo.setSignType(nodeList.item(0).getFirstChild()
                            .getNodeValue());
                }
                
                nodeList = documentElement.getElementsByTagName("sign");
                if (nodeList != null && nodeList.getLength() > 0) {
                    purInfo.setSign(nodeList.item(0).getFirstChild()
                            .getNodeValue());
                }
                
                nodeList = documentElement.getElementsByTagName("prompt");
                if (nodeList != null && nodeList.getLength() > 0) {
                    purInfo.setPrompt(nodeList.item(0).getFirstChild()
                            .getNodeValue());
                }
                
                // purInfo is returned only for type 1 and carries errcode and msg along with the
                // parsed fields.
                retObject = purInfo;
				LogUtils.error("订单成功！！！！！");
			}else if(type == 2){
				nodeList = documentElement.getElementsByTagName("sp_id");
				if (nodeList != null && nodeList.getLength() > 0) {
					upurInfo.setSpId(nodeList.item(0).getFirstChild()
							.getNodeValue());
				}
				
				nodeList = documentElement.getElementsByTagName("security_chip_type");
				if (nodeList != null && nodeList.getLength() > 0) {
					upurInfo.setSecurityChipType(nodeList.item(0).getFirstChild()
							.getNodeValue());
				}
				
				nodeList = documentElement.getElementsByTagName("sys_provide");
				if (nodeList != null && nodeList.getLength() > 0) {
					upurInfo.setSysProvide(nodeList.item(0).getFirstChild()
							.getNodeValue());
				}
				
				nodeList = documentElement.getElementsByTagName("merchant_name");
				if (nodeList != null && nodeList.getLength() > 0) {
					upurInfo.setMerchantName(nodeList.item(0).getFirstChild()
							.getNodeValue());
				}
				
				nodeList = documentElement.getElementsByTagName("merchant_id");
				if (nodeList != null && nodeList.getLength() > 0) {
					upurInfo.setMerchantId(nodeList.item(0).getFirstChild()
							.getNodeValue());
				}
				
				nodeList = documentElement.getElementsByTagName("merchant_country");
				if (nodeList != null && nodeList.getLength() > 0) {
					upurInfo.setMerchantCountry(nodeList.item(0).getFirstChild()
							.getNodeValue());
				}
				
				// Tag names are matched case-sensitively, so the reply must spell this one exactly
				// as serviceInfo.
				nodeList = documentElement.getElementsByTagName("serviceInfo");
				if (nodeList != null && nodeList.getLength() > 0) {
					upurInfo.setServiceInfo(nodeList.item(0).getFirstChild()
							.getNodeValue());
				}
				nodeList = documentElement.getElementsByTagName("subject");
				if (nodeList != null && nodeList.getLength() > 0) {
					upurInfo.setSubject(nodeList.item(0).getFirstChild()
							.getNodeValue());
				}
				
				nodeList = documentElement.getElementsByTagName("body");
				if (nodeList != null && nodeList.getLength() > 0) {
					upurInfo.setBody(nodeList.item(0).getFirstChild()
							.getNodeValue());
				}
				
				nodeList = documentElement.getElementsByTagName("total_fee");
				if (nodeList != null && nodeList.getLength() > 0) {
					upurInfo.setTotalFee(nodeList.item(0).getFirstChild()
							.getNodeValue());
				}
				
				nodeList = documentElement.getElementsByTagName("notify_url");
				if (nodeList != null && nodeList.getLength() > 0) {
					upurInfo.setNotifyUrl(nodeList.item(0).getFirstChild()
							.getNodeValue());
				}
				
				
				nodeList = documentElement.getElementsByTagName("sign_type");
                if (nodeList != null && nodeList.getLength() > 0) {
                    upurInfo.setSignType(nodeList.item(0).getFirstChild()
                            .getNodeValue());
                }
                
                nodeList = documentElement.getElementsByTagName("sign");
                if (nodeList != null && nodeList.getLength() > 0) {
                    upurInfo.setSign(nodeList.item(0).getFirstChild()
                            .getNodeValue());
                }
                
                nodeList = documentElement.getElementsByTagName("prompt");
                if (nodeList != null && nodeList.getLength() > 0) {
                    upurInfo.setPrompt(nodeList.item(0).getFirstChild()
                            .getNodeValue());
                }
                
				// upurInfo replaces the bare Object only on this successful type 2 path.
				retObject = upurInfo;
				LogUtils.error("订单成功！！！！！");
			}
		}
		// When errcode was not "0", this is still the bare Object created above, which carries no
		// order data.
		return retObject;
	}

}
