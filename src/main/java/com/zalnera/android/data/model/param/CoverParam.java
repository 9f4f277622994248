/*
 * Mutable holder of cover request values whose constructors all funnel into the five-argument one,
 * which assigns every field except ver, so the field initializers other than ver are always
 * replaced.
 */
package com.zalnera.android.data.model.param;

public class CoverParam {
    public int ver = 1;
    public int count = 0;//返回数量
    public int conlen = 0;
    public int width = 0;//允许最大宽度
    public int height = 0;//允许最大高度
    public int navId = 0;//广告位id

    public CoverParam() {
        // Traced: count 10, conlen 255, width 1024, height 800, and navId -1 via the four-argument
        // form.
        this(10, 255, 1024, 800);
    }

    public CoverParam(int count, int width, int height) {
        // Fills navId with -1 and conlen with 255, so new CoverParam(5, 300, 200) gives count 5,
        // width 300, height 200.
        this(count, -1, 255, width, height);
    }

    public CoverParam(int count, int conlen, int width, int height) {
        this(count, -1, conlen, width, height);
    }

    public CoverParam(int count, int navId, int conlen, int width, int height) {
        this.count = count;
        this.conlen = conlen;
        this.width = width;
        this.height = height;
        this.navId = navId;
    }

    public int getNavId() {
        return navId;
    }

    public void setNavId(int navId) {
        this.navId = navId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getConlen() {
        return conlen;
    }

    public void setConlen(int conlen) {
        this.conlen = conlen;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
