/*
 * Collects paging, filter and search values for a channel listing in public fields, with
 * searchType kept package-private behind a getter. Each constructor picks one mode: the filter
 * constructors and the navId constructor set SEARCH_TYPE_NO, while the keyword constructors reuse
 * the eight-argument filter constructor with null filters and type 0 and then replace its
 * searchType. isSearch and isNav read those choices back, so callers branch on the mode rather
 * than on which constructor built the object.
 */
package com.zalnera.android.data.model.param;

import com.zalnera.android.data.model.ChannelInfo;

import java.net.URLEncoder;

public class PageChannelInfosParam {
    public int countPerpage;
    public int pageIndex;
    public int type;
    public int navId = 0;
    public int shownav = 0;
    public int conlen = 0;
    public String beginLetter;
    public String screen;
    public ChannelInfo.CHANNEL_SORT order;
    public String rankingSpan;
    public String[] tags;
    public String keyword;
    public String[] ntags;
    public ChannelInfo.CHANNEL_FILTER_FLAG[] flags;
    public Integer contype;
    public Integer treeleftid;

    ChannelInfo.SEARCH_TYPE searchType;

    /**
     * Filter mode: treeLeftID may be null, and navId stays 0 so isNav is false.
     */
    public PageChannelInfosParam(int countPerpage, int pageIndex, int type, int conlen, String[] tags, ChannelInfo.CHANNEL_SORT order, ChannelInfo
            .CHANNEL_FILTER_FLAG[] flags, Integer treeLeftID) {
        this.countPerpage = countPerpage;
        this.pageIndex = pageIndex;
        this.type = type;
        this.conlen = conlen;
        this.tags = tags;
        this.order = order;
        this.flags = flags;
        this.searchType = ChannelInfo.SEARCH_TYPE.SEARCH_TYPE_NO;
        this.treeleftid = treeLeftID;
    }

    public PageChannelInfosParam(int countPerpage, int pageIndex, int type, int conlen, String[] tags, ChannelInfo.CHANNEL_SORT order, ChannelInfo
            .CHANNEL_FILTER_FLAG[] flags, Integer treeLeftID, Integer contype) {
        this.countPerpage = countPerpage;
        this.pageIndex = pageIndex;
        this.type = type;
        this.conlen = conlen;
        this.tags = tags;
        this.order = order;
        this.flags = flags;
        this.searchType = ChannelInfo.SEARCH_TYPE.SEARCH_TYPE_NO;
        this.treeleftid = treeLeftID;
        this.contype = contype;
    }

    /**
     * Nav mode: leaves type, tags, order, flags and keyword at their defaults; isNav holds only
     * for navId above 0.
     */
    public PageChannelInfosParam(int countPerpage, int pageIndex, int navId, int conlen) {
        this.countPerpage = countPerpage;
        this.pageIndex = pageIndex;
        this.navId = navId;
        this.conlen = conlen;
        this.searchType = ChannelInfo.SEARCH_TYPE.SEARCH_TYPE_NO;
    }

    public PageChannelInfosParam(int countPerpage, int pageIndex, String keyword, int conlen) {
        this(countPerpage, pageIndex, 0, conlen, null, null, null, null);
        // Stored URL-encoded with the platform default charset, so "a b" is kept as "a+b".
        this.keyword = URLEncoder.encode(keyword);
        // Smart search is the fixed mode for this constructor, so isSearch returns true.
        this.searchType = ChannelInfo.SEARCH_TYPE.SEARCH_TYPE_SMART;
    }

    public PageChannelInfosParam(int countPerpage, int pageIndex, String keyword, int conlen, ChannelInfo.SEARCH_TYPE searchType) {
        this(countPerpage, pageIndex, 0, conlen, null, null, null, null);
        this.keyword = URLEncoder.encode(keyword);
        // Here the caller chooses the mode; passing SEARCH_TYPE_NO makes isSearch false even
        // though a keyword is set.
        this.searchType = searchType;
    }


    public PageChannelInfosParam(int countPerpage, int pageIndex, String keyword, int conlen, ChannelInfo.SEARCH_TYPE searchType, int shownav, int type) {
        this(countPerpage, pageIndex, 0, conlen, null, null, null, null);
        this.keyword = URLEncoder.encode(keyword);
        this.searchType = searchType;
        this.shownav = shownav;
        // type overwrites the type 0 set by the delegated constructor.
        this.type = type;
    }

    public ChannelInfo.SEARCH_TYPE getSearchType() {
        return searchType;
    }

    public boolean isSearch() {
        return searchType != ChannelInfo.SEARCH_TYPE.SEARCH_TYPE_NO;
    }

    public boolean isNav() {
        return navId > 0;
    }
}
