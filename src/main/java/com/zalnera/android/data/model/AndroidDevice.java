/*
 * Holds device parameters as plain fields with getters and setters: minimum and maximum bounds for
 * bitrate, width, height and level, two MP4 descriptor strings, and a record flag. The class
 * itself does not validate or compare any of the values.
 */
package com.zalnera.android.data.model;

/**
 * 设备参数配置
 */
public class AndroidDevice {
    /**
     * Three constant labels for device kinds; nothing in this class reads them.
     */
    public final static String apkphone = "phone";
    public final static String apktv = "tv";
    public final static String apkpad = "pad";

    /**
     * Each range is a min/max pair of ints that stays 0 until set. Nothing checks that min is at
     * most max, so callers must not assume an ordered range.
     */
    private int bitrate_min;
    private int bitrate_max;
    private int width_min;
    private int width_max;
    private int height_min;
    private int height_max;
    private int level_min;
    private int level_max;
    /**
     * Both MP4 strings stay null until their setters are called, so readers must handle null.
     */
    private String mp4_type;
    private String mp4_profile;
    /**
     * Defaults to false; its getter is named isIs_record because the boolean bean prefix "is" is
     * added to a field that already starts with "is".
     */
    private boolean is_record;

    public boolean isIs_record() {
        return is_record;
    }

    public void setIs_record(boolean is_record) {
        this.is_record = is_record;
    }

    public int getBitrate_min() {
        return bitrate_min;
    }

    public void setBitrate_min(int bitrate_min) {
        this.bitrate_min = bitrate_min;
    }

    public int getBitrate_max() {
        return bitrate_max;
    }

    public void setBitrate_max(int bitrate_max) {
        this.bitrate_max = bitrate_max;
    }

    public int getWidth_min() {
        return width_min;
    }

    public void setWidth_min(int width_min) {
        this.width_min = width_min;
    }

    public int getWidth_max() {
        return width_max;
    }

    public void setWidth_max(int width_max) {
        this.width_max = width_max;
    }

    public int getHeight_min() {
        return height_min;
    }

    public void setHeight_min(int height_min) {
        this.height_min = height_min;
    }

    public int getHeight_max() {
        return height_max;
    }

    public void setHeight_max(int height_max) {
        this.height_max = height_max;
    }

    public int getLevel_min() {
        return level_min;
    }

    public void setLevel_min(int level_min) {
        this.level_min = level_min;
    }

    public int getLevel_max() {
        return level_max;
    }

    public void setLevel_max(int level_max) {
        this.level_max = level_max;
    }

    public String getMp4_profile() {
        return mp4_profile;
    }

    public void setMp4_profile(String mp4_profile) {
        this.mp4_profile = mp4_profile;
    }

    public String getMp4_type() {
        return mp4_type;
    }

    public void setMp4_type(String mp4_type) {
        this.mp4_type = mp4_type;
    }

}
