/*
 * Broadcasts a chosen list of upload infos to registered listeners through one static registry
 * shared by every caller.
 */
package com.zalnera.liveplatform.core.upload;

import com.zalnera.liveplatform.core.upload.model.UploadInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseVideoManager {
	private static List<ChooseVideoListener> mListeners = new ArrayList<ChooseVideoListener>();
	
	/**
	 * Duplicates are not rejected, so a listener added twice is called twice per notification and
	 * needs two removals.
	 */
	public static void addListener(ChooseVideoListener listener) {
		mListeners.add(listener);
	}
	
	public static void removeListener(ChooseVideoListener listener) {
		mListeners.remove(listener);
	}
	
	public static void notifyChooseVideo(List<UploadInfo> info) {
		if (mListeners != null && mListeners.size() > 0) {
			for (ChooseVideoListener listener : mListeners) {
				listener.onChooseChange(info);
			}
		}
	}
	
	public interface ChooseVideoListener {
		void onChooseChange(List<UploadInfo> info);
	}
}
