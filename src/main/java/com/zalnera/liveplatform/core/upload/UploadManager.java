/*
 * Static registry that passes UploadHelper's events to every registered listener on whichever
 * thread calls notify: onStateChange from the handler thread, onCreateProgram from the upload
 * thread. Every method locks the class, so adding or removing cannot interleave with a broadcast.
 */
package com.zalnera.liveplatform.core.upload;

import com.zalnera.liveplatform.core.upload.model.UploadInfo;

import java.util.ArrayList;
import java.util.List;

public class UploadManager {
    
    /**
     * Duplicates are allowed, so a listener added twice is called twice.
     */
    private static List<UpLoadManagerListener> mListeners = new ArrayList<UploadManager.UpLoadManagerListener>(); 
    
    public static interface UpLoadManagerListener {
        public void onStateChange(UploadInfo info);
        
        public void onCreateProgram(UploadInfo info);
    }
    
    public static synchronized void addListener(UpLoadManagerListener listener) {
        mListeners.add(listener);
    }
    
    public static synchronized void removeListener(UpLoadManagerListener listener) {
        mListeners.remove(listener);
    }
    
    public static synchronized void notifyUploadInfo(UploadInfo info) {
        if (mListeners != null && mListeners.size() > 0) {
            for (UpLoadManagerListener l : mListeners) {
                l.onStateChange(info);
            }
        }
    }
    
    public static synchronized void notifyUploadInfoIsCreateProgram(UploadInfo info) {
        if (mListeners != null && mListeners.size() > 0) {
            for (UpLoadManagerListener l : mListeners) {
                l.onCreateProgram(info);
            }
        }
    }

}
