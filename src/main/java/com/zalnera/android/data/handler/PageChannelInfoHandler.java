/*
 * Builds a channel-list URL for one of three request kinds (recommendation navigation, search or
 * category browsing) and parses the XML reply into a PageChannelInfos. The result holds paging
 * counts, channel entries and an optional search navigation list, and genUrl also sets dacID for
 * the chosen kind. During parsing, startDocument creates the result, and startElement opens a
 * ChannelInfo, Playlink2, Source or navigation list and resets the shared text buffer. characters
 * fills that buffer, and endElement copies it into the field named by the closing tag. endElement
 * then attaches finished sources to their playlink, and playlinks and channels to their parents.
 */
package com.zalnera.android.data.handler;

import android.content.Context;

import com.zalnera.android.data.DACService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.model.ChannelInfo;
import com.zalnera.android.data.model.PageChannelInfos;
import com.zalnera.android.data.model.Playlink2;
import com.zalnera.android.data.model.SearchResultNav;
import com.zalnera.android.data.model.Source;
import com.zalnera.android.data.model.param.PageChannelInfosParam;
import com.zalnera.android.util.ParseUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PageChannelInfoHandler extends BaseXmlHandler<PageChannelInfosParam, PageChannelInfos> {
	private static final String TAG = "PageChannelInfoHandler";
	private Context context ;
	private Playlink2 currentPlayLink2;
	private Source currentSource;
	private ChannelInfo currentChannaelInfo;
	private StringBuilder data;
	/**
	 * True between the nav start and end tags; it decides whether a type element is a navigation
	 * entry or a channel's type.
	 */
	private boolean isInNav = false;
	private ArrayList<SearchResultNav> searchResultNavs;
	
	public PageChannelInfoHandler(Context context, PageChannelInfosParam param) {
		super(param);
		this.context = context;
	}
	/**
	 * When DataCommon.sdkVer is below this value, tags go out in the older tag parameter;
	 * otherwise they go out as ntags.
	 */
	private static final int VERSION2 = 2;
	private static final String CODINGTYPE = "UTF-8";
	
	public String genUrl() {
		String url = DataCommon.getBasePath(context);
		// Navigation is checked before search, so a parameter reporting both is sent as a
		// navigation request.
		if(param.isNav()){
			url = DataCommon.getBaseRecommendNavPath(context) ;
			url += "&navid=" + param.navId ;
			url += "&conlen=" + param.conlen;
			dacID = DACService.DAC_REPORT_GETRECOMMENDCHANNELLIST ;
		}else if(param.isSearch()){
			// Any search type other than string and first-character search falls back to the base
			// search path.
			switch(param.getSearchType() ){
			case SEARCH_TYPE_STRING: 
				url = DataCommon.getStringSearchPath(context);
				break ;
			case SEARCH_TYPE_FIRSTCHRACTOR:
				url = DataCommon.getChSearchPath(context) ;
				break;
			default:
				url = DataCommon.getBaseSearchPath(context) ;
				break ;
			}
			url += "&k=" + param.keyword;
			url += "&conlen=" + param.conlen;
			url += "&shownav=" + param.shownav;
			url += "&type=" + param.type;
			dacID = DACService.DAC_REPORT_GETSEARCHCAHNNELLIST ;
		}else{
			url = DataCommon.getBasePath(context) ;
			url += "&conlen=" + param.conlen;
			if (param.type != 0) {
				url += "&type=" + param.type ;
			}
			if(DataCommon.sdkVer < VERSION2){
				// Only two or more tags are sent; for example, {"a","b","c"} becomes "[a, b, c]",
				// then "[a|b|c]", then "a|b|c", and encoding turns each pipe into %7C.
				if (param.tags != null && param.tags.length >1) {
					String temp = Arrays.toString(param.tags);
					temp = temp.replace(", ", "|");
					temp = temp.substring(1,temp.length() - 1);
					try {
						temp = URLEncoder.encode(temp, CODINGTYPE);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					url += "&tag=" + temp ;
				}
			}else{
				// Each tag position gets a dimension suffix; for example, {"x","","z"} gives
				// "x:catalog|z:year". Empty or null tags are skipped but still advance the index,
				// and any tag past the third is dropped.
				if (param.tags != null && param.tags.length > 1) {
					Log.i(TAG, "加ntag之前:extendPath:" + url);
					String ntags = "";
					String[] tagStrs = { ":catalog", ":area", ":year" };
					int i = 0;
					for (String str : param.tags) {
						if (i < tagStrs.length && (str != null && str.length() > 0)) {
							if (ntags.length() > 0) {
								ntags += "|";
							}
							ntags += str;
							ntags += tagStrs[i];
						}
						i++;
					}
					try {
						ntags = URLEncoder.encode(ntags,CODINGTYPE);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					url += "&ntags=" + ntags;
					Log.i(TAG, "加ntag之后:extendPath:" + url);
				}
			}
			dacID = DACService.DAC_REPORT_GETCATEGORYCHANNELLIST ;
			if(param.treeleftid != null){
				url += "&treeleftid=" + param.treeleftid ;
			}
			if(param.contype != null){
				url += "&contype=" + param.contype ;
			}
		}
		// Page size, page index, order and flags are appended for all three request kinds.
		url += "&c=" + param.countPerpage + "&s=" + param.pageIndex ;
		if (param.order != null) {
			url += "&order=";
			url += param.order.toString();
		}
		if(param.flags != null){
			for(int i=0;i < param.flags.length ; i++){
				ChannelInfo.CHANNEL_FILTER_FLAG flag = param.flags[i]; 
				url += flag.toString();
				if(i < param.flags.length -1){
					url += "|" ;
				}
			}
		}
		url += DataCommon.urlTail ;
		Log.i("url", url);
		return url ;
	}

	public void startDocument() throws SAXException{
		// A new result per document means a reused handler does not add to the previous parse's
		// channel list.
		result = new PageChannelInfos() ;
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String name = localName;
		if (name.length() <= 0) {
			name = qName;
		}
		Log.i(TAG, "startElement:" + name);
		if("v".equals(name)){
			currentChannaelInfo = new ChannelInfo() ;
		}
		if("nav".equals(name)){
			searchResultNavs = new ArrayList<SearchResultNav>() ;
			isInNav = true ;
		}
		// Navigation types carry their data in attributes; a missing name becomes the text "null"
		// through String.valueOf.
		if("type".equals(name) && isInNav){
			int typeID =  ParseUtil.parseInt(attributes.getValue("id"));
			String typeName = String.valueOf(attributes.getValue("name"));
			int count = ParseUtil.parseInt(attributes.getValue("count"));
			SearchResultNav currentSearchResultNav = new SearchResultNav(typeID, typeName, count) ;
			searchResultNavs.add(currentSearchResultNav) ;
		}
		if("playlink2".equalsIgnoreCase(name)) {
			currentPlayLink2 = new Playlink2();
			currentPlayLink2.duration = ParseUtil
					.parseDouble(attributes.getValue("duration"));
			// An id that fails to parse is ignored, leaving the playlink's id at whatever
			// Playlink2 sets by default.
			try {
				String id = attributes.getValue("id");
				currentPlayLink2.setId(ParseUtil.parseLong(id));
			} catch (Exception e) {
				// id无法解析时忽略
			}
			String tmp;
			// start_point and end_point are parsed only when the attribute is present.
			if ((tmp = attributes.getValue("start_point")) != null) {
				currentPlayLink2.start_point = ParseUtil.parseDouble(tmp);
			}
			if ((tmp = attributes.getValue("end_point")) != null) {
				currentPlayLink2.end_point = ParseUtil.parseDouble(tmp);
			}
		} else if ("source".equals(name)) {
			currentSource = new Source();
			currentSource.mark = attributes.getValue("mark");
			// bitrate and filelength share one try block, so a failure on bitrate also leaves
			// filelength unparsed.
			try {
				currentSource.bitrate = ParseUtil.parseInt(
						attributes.getValue("bitrate"));
				currentSource.filelength = ParseUtil.parseLong(
						attributes.getValue("filelength"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			currentSource.resolution = attributes.getValue("resolution");
		}
		// The buffer is replaced at every start tag, so a leaf element's text is exactly its own
		// content.
		data = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String name = localName;
		if (name.length() <= 0) {
			name = qName;
		}
		// Closing nav stores the list and leaves navigation mode before the chain below runs, so
		// later type elements count as channel types again.
		if("nav".equals(name)){
			result.setSearchResultNav(searchResultNavs);
			isInNav = false ;
		}
		Log.i(TAG, "endElement:" + name);
		if("count".equals(name)){
			result.setTotalCount(ParseUtil.parseInt(data.toString())) ;
		}else if("page_count".equals(name)){
			result.setPage_count(ParseUtil.parseInt(data.toString())) ;
		}else if("countInPage".equals(name)){
			result.setCountInPage(ParseUtil.parseInt(data.toString())) ;
		}else if("page".equals(name)){
			result.setPage(ParseUtil.parseInt(data.toString())) ;
		}else if("vid".equals(name)){
			currentChannaelInfo.setVid(ParseUtil.parseInt(data.toString())) ;
		}else if("playlink".equals(name)){
			currentChannaelInfo.setPlayCode(data.toString()) ;
		}else if("title".equals(name)){
			currentChannaelInfo.setTitle(data.toString()) ;
		}else if("type".equals(name) && !isInNav){
			currentChannaelInfo.setType(data.toString()) ;
		}else if("catalog".equals(name)){
			currentChannaelInfo.setCatalog(data.toString()) ;
		}else if("director".equals(name)){
			currentChannaelInfo.setDirector(data.toString()) ;
		}else if("act".equals(name)){
			currentChannaelInfo.setAct(data.toString()) ;
		}else if("year".equals(name)){
			currentChannaelInfo.setYear(data.toString()) ;
		}else if("area".equals(name)){
			currentChannaelInfo.setArea(data.toString()) ;
		}else if("imgurl".equals(name)){
			currentChannaelInfo.setImgurl(data.toString()) ;
		}else if("sloturl".equals(name)){
			currentChannaelInfo.setSloturl(data.toString()) ;
		}else if("state".equals(name)){
			// If parsing throws, state and total_state default to 1 and mark defaults to 0.0.
			try{
				currentChannaelInfo.setState(ParseUtil.parseInt(data.toString()));
			}catch (Exception e) {
				// 默认值
				currentChannaelInfo.setState(1);
			}
		}else if("total_state".equals(name)){
			try{
				currentChannaelInfo.setTotalstate(ParseUtil.parseInt(data.toString()));
			}catch (Exception e) {
				// 默认值
				currentChannaelInfo.setTotalstate(1);
			}
		}else if("note".equals(name)){
			currentChannaelInfo.setNote(data.toString()) ;
		}else if("mark".equals(name)){
			try{
				currentChannaelInfo.setMark(ParseUtil.parseDouble(data.toString())) ;
			}catch (Exception e) {
				// 默认值
				currentChannaelInfo.setMark(0.0) ;
			}
		}else if("hot".equals(name)){
			currentChannaelInfo.setHot(data.toString()) ;
		}else if("pv".equals(name)){
			currentChannaelInfo.setPv(ParseUtil.parseInt(data.toString())) ;
		}else if("bitrate".equals(name)){
			currentChannaelInfo.setBitrate(ParseUtil.parseInt(data.toString())) ;
		}else if("resolution".equals(name)){
			currentChannaelInfo.setResolution(data.toString()) ;
		}else if("flag".equals(name)){
			currentChannaelInfo.setFlags(data.toString()) ;
		}else if("duration".equals(name)){
			currentChannaelInfo.setDuration(ParseUtil.parseFloat(data.toString())) ;
		}else if("vip".equals(name)){
			currentChannaelInfo.setVip(data.toString()) ;
		}else if("content".equals(name)){
			currentChannaelInfo.setContent(data.toString()) ;
		}else if ("source".equals(name)) {
			// A source's text is its play code, and it also overwrites the channel's play code, so
			// the last source wins. A source outside any playlink2 is not added to a list.
			currentSource.play_code = data.toString();
			currentChannaelInfo.setPlayCode(currentSource.play_code);
			if (currentPlayLink2 != null) {
				currentPlayLink2.sources.add(currentSource);
				Log.i(TAG, currentSource.toString());
				Log.i(TAG, "sources.size:" + currentPlayLink2.sources.size());
			}
			currentSource = null;
		}
		// These checks sit outside the chain, so closing playlink2 or v always attaches the
		// finished object and clears it.
		if ("playlink2".equalsIgnoreCase(name)) {
			currentChannaelInfo.setPlaylink2(currentPlayLink2);
			currentPlayLink2 = null;
		} 
		if("v".equals(name)){
			result.getAllChannelInfos().add(currentChannaelInfo) ;
			currentChannaelInfo = null;
		}
		if ("err".equals(name)) {
			// An err element stops the parse, with its text as the exception message.
			throw new SAXException(data != null ? data.toString() : "");
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The parser may deliver one element's text in several chunks, so the chunks are appended
		// rather than assigned.
		data.append(ch, start, length);
		Log.i(TAG, "characters:"+data.toString());
	}
	
	
	/**
	 * The getter and setter read and replace the same result that parsing fills.
	 */
	public PageChannelInfos getPageChannelInfo(){
		return result ;
	}
	
	public void setPageChannelInfo(PageChannelInfos pageChannelinfo){
		result = pageChannelinfo ;
	}

}
