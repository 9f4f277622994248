/*
 * Builds file paths for ad files under the external storage root plus the fixed AD_SDCARD_PATH
 * folder, creates that folder, and checks or deletes local ad files by name. Most methods rebuild
 * the full path from adPath() on each call, so nothing is cached. isLocalAdSameAsRemote joins the
 * local and network checks: it asks the server for Content-Length and compares it with the size of
 * the local file of the same name.
 */
package com.zalnera.android.ad.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * 广告帮助类
 */
public class AdUtil {
    /**
     * 广告sd卡根路径
     */
    public static final String AD_SDCARD_PATH = "/jdoe/ad/";

    /**
     * 获取SD卡根路径
     */
    public static String sdcardRootPath() {
        // Stays null when external storage is not mounted; only a mounted card yields a path.
        String localPath = null;

        // get sdcard root path
        if (sdCardExists()) {
            File sdcardRoot = Environment.getExternalStorageDirectory();

            localPath = sdcardRoot.getPath();
        }

        return localPath;
    }

    /**
     * 检查SD卡是否存在
     */
    public static boolean sdCardExists() {
        boolean sdCardExists = false;

        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and gives false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            sdCardExists = true;
        } else {

            sdCardExists = false;
        }

        return sdCardExists;
    }

    /**
     * 获取广告sd卡路径
     */
    public static String adSDcardPath() {

        return AD_SDCARD_PATH;
    }

    /**
     * 获取广告目录
     */
    public static String adPath() {
        // The root has no trailing slash and AD_SDCARD_PATH starts with one, so a root of /sdcard
        // gives /sdcard/jdoe/ad/; the trailing slash lets callers append a bare file name.
        return sdcardRootPath() + adSDcardPath();
    }

    /**
     * 广告目录是否存在
     */
    public static boolean adPathExists() {
        File file = new File(sdcardRootPath() + adSDcardPath());

        // A regular file sitting at the folder path counts as absent.
        if (file.exists() && file.isDirectory()) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * 创建广告目录
     */
    public static boolean createAdPath() {
        boolean isCreated = false;

        // no ad path and create ad path
        if (sdCardExists() && !adPathExists()) {

            File file = new File(adPath());
            // mkdirs also creates the missing parent folders.
            isCreated = file.mkdirs();
        }

        return isCreated;
    }

    /**
     * 本地广告是否存在
     */
    public static boolean localAdExists(String adFileName) {
        File file = new File(adPath() + adFileName);

        if (file.exists() && file.isFile()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 某大小的本地广告是否存在
     */
    public static boolean localAdWithLengthExists(String adFileName,
                                                  int adLength) {
        File file = new File(adPath() + adFileName);

        // The exists check keeps a missing file, whose length() is 0, from matching a requested
        // size of 0. Sizes must match to the byte.
        return file.exists() && file.length() == adLength;
    }

    /**
     * 本地广告大小
     * @param adFileName 广告名称
     * @return 广告大小
     */
    public static long localAdLength(String adFileName) {
        File file = new File(adPath() + adFileName);

        // File.length() gives 0 for a missing file, so 0 does not prove the file exists.
        return file.length();
    }

    /**
     * 删除本地广告
     */
    public static boolean deleteLocalAd(String adFileName) {

        return deleteLocalFile(adPath(), adFileName);
    }

    /**
     * 删除本地文件
     *
     * @param path     路径
     * @param fileName 文件名称
     * @return 是否删除成功
     */
    private static boolean deleteLocalFile(String path, String fileName) {
        boolean isDeleted = false;
        File file = new File(path + fileName);

        // A missing file gives false, the same result as a failed delete.
        if (file.exists()) {
            isDeleted = file.delete();
        }

        return isDeleted;
    }

    /**
     * 创建广告
     * @param adFileName 广告文件
     * @return 广告
     */
    public static File createAdAbstractFile(String adFileName) {

        return createAbstractFile(adPath(), adFileName);
    }

    /**
     * 创建广告
     *
     * @param path     路径
     * @param filename 文件名称
     * @return 广告
     */
    private static File createAbstractFile(String path, String filename) {
        // Only builds a File object; nothing is created on disk.
        return new File(path + filename);
    }

    /**
     * 获取文件名称
     * @param url 网络URL
     * @return 文件名称
     */
    public static String filenameFromURL(String url) {
        String fileName = null;

        if (url != null) {
            int index = url.lastIndexOf("/");
            fileName = url.substring(index + 1);
        }

        return fileName;
    }

    /**
     * 获取本地广告列表
     * @return 广告列表
     */
    public static List<File> localAdList() {
        List<File> adList = null;

        File file = new File(adPath());
        // listFiles returns null when the folder is missing or is not a directory, and then the
        // method returns null rather than an empty list; Arrays.asList gives a fixed-size list
        // backed by the array.
        File[] files = file.listFiles();

        if (files != null) {

            adList = Arrays.asList(files);
        }

        return adList;
    }

    /**
     * 获取远程广告大小
     * @param strURL 广告网络路径
     * @return 远程广告大小
     */
    public static int remoteAdLength(String strURL) {
        int adLength = 0;

        try {
            URL url = new URL(strURL);
            // openConnection does not connect; reading the header sends the request, and
            // getHeaderFieldInt gives 0 when the header is absent or not a number. URL or network
            // errors are printed and also leave 0.
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            adLength = connection.getHeaderFieldInt("content-length", 0);
            connection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return adLength;
    }

    /**
     * 远程广告是否与本地存在广告相同
     */
    public static boolean isLocalAdSameAsRemote(String localAdName,
                                                String remoteAdURL) {

        // A failed size lookup returns 0, so it matches only an existing empty local file; a
        // 1024-byte local file matches only a remote Content-Length of 1024.
        return localAdWithLengthExists(localAdName, remoteAdLength(remoteAdURL));
    }
}
