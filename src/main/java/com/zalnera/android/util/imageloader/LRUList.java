/*
 * Fixed-capacity list of URL and soft-bitmap entries, ordered from least to most recently used.
 * add evicts from the front when full; get scans linearly and moves a hit to the back, or drops it
 * if its bitmap was collected. It does no locking itself; AsyncImageLoader locks around each call.
 */
package com.zalnera.android.util.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

public class LRUList {
	
	private final int maxCapacity;
	
	private LinkedList<LRUImage> list;
	
	public LRUList(int capacity) {
		this.maxCapacity = capacity;
		this.list = new LinkedList<LRUImage>();
	}

	/**
	 * Duplicate URLs are not merged; get returns the first one found.
	 */
	public void add(LRUImage value) {
		if(list.size() >= maxCapacity) {
			list.removeFirst();
		}
		list.addLast(value);
	}
	
	public LRUImage get(String key) {
		LRUImage obj = null;
		
		for(LRUImage image : list) {
			if(image.url.equals(key)) {
				obj = image;
				break;
			}
		}
		
		// The entry is still returned when its bitmap was cleared, but it is no longer in the
		// list.
		if(obj != null) {
			list.remove(obj);
			if(obj.bitmap != null && obj.bitmap.get() != null) {
				list.addLast(obj);
			}
		}
		
		return obj;
	}
	
	public void clear() {
		list.clear();
	}
	
	public static class LRUImage {
		public String url;
		public SoftReference<Bitmap> bitmap;
		public LRUImage(String key, SoftReference<Bitmap> value) {
			this.url = key;
			this.bitmap = value;
		}
	}
}
