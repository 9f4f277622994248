/*
 * Plain holder whose constructor stores c, vids and conlen exactly as given; all three fields stay
 * public and changeable afterward.
 */
package com.zalnera.android.data.model.param;

/**
 * 相关推荐的param类
 */
public class PageRelevanceParam {
    /**
     * 输出的结果数量
     */
    public int c;

    /**
     * 要查询的视频的vid
     */
    public String vids;

    /**
     * 返回内容列表的字段长度，int 类型
     */
    public int conlen;

    public PageRelevanceParam(int c, String vids, int conlen) {
        this.c = c;
        this.vids = vids;
        this.conlen = conlen;

    }
}
