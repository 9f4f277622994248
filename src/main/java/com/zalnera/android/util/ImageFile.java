/*
 * Keeps a cache of image files keyed by URL and evicts the least recently used. A URL becomes a
 * file name by URL-encoding it, and the file's modification time marks recency. getPathFromLocal
 * refreshes that time on a hit, while createLocalFile evicts by it, checks free space, then
 * creates the empty file for the caller to fill.
 */
package com.zalnera.android.util;

import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

public class ImageFile {

	public static final String DIR = DirectoryManager.IMAGE_DIR;
	/**
	 * 10 MiB, or 10485760 bytes of free space needed before a new file is made.
	 */
	private static final int MIN_SIZE = 1024 * 1024 * 10; // 10M
	private static final int IMAGE_MAX_COUNT = 500;

	private static class FileLastModifSort implements Comparator<File> {
		@Override
		public int compare(File lhs, File rhs) {
			// Returns only the sign, since casting the long difference to int could flip it for
			// distant times.
			long diff = lhs.lastModified() - rhs.lastModified();
			if (diff > 0)
				return 1;
			else if (diff == 0)
				return 0;
			else
				return -1;
		}

		@Override
		public boolean equals(Object obj) {
			return true;
		}

	}

	public static String getFileNameByUrl(String url) {
		String filename;
		try {
			// Encoding escapes slashes and colons, so the whole URL becomes one flat file name.
			filename = new File(DirectoryManager.getImageDir(),
					URLEncoder.encode(url, "UTF-8")).getAbsolutePath();
		} catch (UnsupportedEncodingException e) {
			filename = new File(DirectoryManager.getImageDir(), URLEncoder.encode(url))
					.getAbsolutePath();
		}
		return filename;
	}

	/**
	 * 判断是否存在,存在就return路径
	 * 
	 * @param url
	 * @return
	 */
	public static String getPathFromLocal(String url) {
		String path;
		if (!new File(DirectoryManager.getImageDir()).exists()) {
			path = null;
		} else {
			path = getFileNameByUrl(url);
			File file = new File(path);
			if (!file.exists()) {
				path = null;
			} else {
				file.setLastModified(System.currentTimeMillis());
			}
		}
		return path;
	}
	
	public static String createLocalFile(String url) {
        File dir = new File(DirectoryManager.getImageDir());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                LogUtils.verbose("sd not exist");
                return null;
            }
        }

		removeCache();

		File noMediaFile = new File(dir, ".nomedia");

		if (!noMediaFile.exists()) {
			// Made with mkdirs, so ".nomedia" is a folder and removeCache's isFile check skips it.
			noMediaFile.mkdirs();
		}
		// 查看SD卡是否可加入新文件
		if (ImageFile.getAvailableSize(DirectoryManager.getImageDir()) < MIN_SIZE) {
			LogUtils.verbose("sd 容量不足");
			return null;
		}

		File file = new File(ImageFile.getFileNameByUrl(url));
		try {
			file.createNewFile();
		} catch (IOException e) {
			LogUtils.error(url, e);
			return null;
		}
		file.setLastModified(System.currentTimeMillis());
		return file.getPath();
	}

	private static void removeCache() {
		File[] files = new File(DirectoryManager.getImageDir()).listFiles();
		if (files == null || files.length == 0) {
			return;
		}

		if (files.length > IMAGE_MAX_COUNT) {
			int removeFactor = files.length - IMAGE_MAX_COUNT;
			// Oldest first: with 503 entries removeFactor is 3 and the three oldest go; a folder
			// among them is skipped, so the count can stay above 500.
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < removeFactor; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				}
			}
		}
	}

	/**
	 * 获取SD卡的完整空间大小
	 * 
	 * @return
	 */
	public static long getTotalSize(String path) {
		StatFs stat = new StatFs(path);
		// 获取数据块的总数
		long nTotalBlocks = stat.getBlockCount();
		// 获取单个数据块的大小（byte）
		long nBlocSize = stat.getBlockSize();
		long nTotalSize = nTotalBlocks * nBlocSize;
		return nTotalSize;
	}

	/**
	 * 获取SD卡的剩余空间大小
	 * 
	 * @return
	 */
	public static long getAvailableSize(String path) {
		StatFs stat = new StatFs(path);
		// 获取单个数据块的大小（byte）
		long nBlocSize = stat.getBlockSize();
		// 可用的数据块的数量
		long nAvailaBlock = stat.getAvailableBlocks();
		// 获取空闲数据块的数量
		long nFreeBlock = stat.getFreeBlocks();
		// Counts the blocks available to the app, not all free blocks.
		long nAvailaSize = nAvailaBlock * nBlocSize;
		return nAvailaSize;
	}
}
