/*
 * Holds list query values: c and s are read and written only through the count-per-page and
 * page-number accessors, type is 0 unless the three-argument constructor sets it, vt has no setter
 * so it stays 4, and nowplay starts at 1 until setNowplay changes it.
 */
package com.zalnera.android.data.model.param;

public class LiveListParam {
    private int c;
    private int s;
    private int type;
    private int vt = 4;
    private int nowplay = 1;

    public LiveListParam(int c, int s) {
        this.c = c;
        this.s = s;
        vt = 4;
        nowplay = 1;
    }

    public LiveListParam(int c, int s, int type) {
        // Delegates first so vt and nowplay get their fixed starting values before type is set.
        this(c, s);
        this.type = type;
    }

    public int getCountPerPage() {
        return c;
    }

    public void setCountPerPage(int c) {
        this.c = c;
    }

    public int getPageNumber() {
        return s;
    }

    public void setPageNumber(int s) {
        this.s = s;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVt() {
        return vt;
    }

    public int getNowplay() {
        return nowplay;
    }

    public void setNowplay(int nowplay) {
        this.nowplay = nowplay;
    }

    //-----------------可选参数---------------------//
    private char beginletter;//第一个拼音字母
    private char order;//排序方式
    private String rankingspan;//排行榜范围
    private String flag;//频道筛选标签
}
