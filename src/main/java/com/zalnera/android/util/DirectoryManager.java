/*
 * Builds paths under an "atn" folder on external storage and hands out the image and log
 * directories, creating each with mkdirs on demand. Every getter first runs delAllFile on an older
 * sibling folder, so that removal repeats on each call.
 */
package com.zalnera.android.util;

import android.os.Environment;

import java.io.File;

public class DirectoryManager {

	public static final String		DOWNLOAD_DIR_91		= "/atn/download/91/";
	/**
	 * Fixed when the class loads, from the external storage path reported at that moment.
	 */
	public static final String		ROOT_DIR			= Environment.getExternalStorageDirectory() + "/atn/";
	public static final String		AD_DIR				= ROOT_DIR + "ad/";
	public static final String		DOWNLOAD_DIR		= ROOT_DIR + "download/";
	public static final String		PAD_DOWNLOAD_DIR	= ROOT_DIR + "download/pad/";

	@Deprecated
	public static final String		APP_DOWNLOAD_DIR	= ROOT_DIR + "app/";

	private static final String		LOG_DIR				= ROOT_DIR + ".log/";
	private static final String		LOG_DIR_PAD				= ROOT_DIR + ".log/pad/";

	@Deprecated
	private static final String		DEPRECATED_LOG_DIR	= ROOT_DIR + "log/";

	public static final String		IMAGE_DIR			= ROOT_DIR + ".image/";
	@Deprecated
	private static final String		DEPRECATED_IMAGE_DIR= ROOT_DIR + "image/";

	/**
	 * 获取图片存储目录
	 * 
	 * @return
	 */
	public static final String getImageDir() {
		// 删除以前的目录
		delAllFile(DEPRECATED_IMAGE_DIR);

		File dir = new File(DirectoryManager.IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		return dir.getAbsolutePath();
	}

	/**
	 * 客户端 log路径
	 * 
	 * @return
	 */
	public static final String getAppLogPath() {
		// 删除以前的目录
		delAllFile(DEPRECATED_LOG_DIR);

		File dir = new File(DirectoryManager.LOG_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		return dir.getAbsolutePath();
	}

	public static final String getPadAppLogPath() {
		// 删除以前的目录
		delAllFile(DEPRECATED_LOG_DIR);

		File dir = new File(DirectoryManager.LOG_DIR_PAD);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		return dir.getAbsolutePath();
	}

	/**
	 * 删除文件或目录,包括子目录及目录本身
	 * 
	 * @param path
	 */
	public static void delAllFile(String path) {
		try {
			File _file = new File(path);

			if (!_file.exists()) {
				return;
			}
			if (_file.isFile()) {
				_file.delete();
				return;
			}
			// list returns null when the folder cannot be read; the loop then throws, and the
			// catch below logs the failure with the path.
			String[] tempList = _file.list();
			File temp = null;

			for (int i = 0; i < tempList.length; i++) {
				temp = new File(_file, tempList[i]);
				if (temp.isFile()) {
					temp.delete();
				}
				if (temp.isDirectory()) {
					delAllFile(temp.getAbsolutePath());
					temp.delete();
				}
			}
			// Runs last because File.delete only removes an empty directory.
			_file.delete();

		} catch (Exception e) {
			LogUtils.error(path, e);
		}

	}
}
