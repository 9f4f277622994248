package com.zalnera.sdk;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the capture and push SDK, a native library that is not available here. Nothing is
 * encoded. A capture opened on an rtmp:// URL connects to that host (port 1935 unless the URL names
 * one) and counts the time since it connected as pushed; a connection that fails or drops calls the
 * error callback from the capture's thread. A capture on any other target opens that file for
 * writing and counts the time since it was opened.
 */
public class MediaSDK {

	public static class CaptureConfigData {
		public int stream_count;
		public int thread_count;
		public int sort_type;
	}

	public static class Upload_Statistic {
		public long time;
	}

	public interface Download_Callback {
		void invoke(long error);
	}

	private static final long ERROR_CONNECT = -1;
	private static final long ERROR_DISCONNECTED = -2;

	private static final AtomicLong sNextId = new AtomicLong(1);
	private static final Map<Long, Capture> sCaptures = new ConcurrentHashMap<Long, Capture>();

	public static long CaptureOpen(String playlink, String format, String url, Download_Callback callback) {
		long id = sNextId.getAndIncrement();
		Capture capture = new Capture(url, callback);
		sCaptures.put(id, capture);
		if (url.startsWith("rtmp://")) {
			capture.start();
		} else {
			capture.openFile();
		}
		return id;
	}

	public static long CaptureInit(long captureId, CaptureConfigData config) {
		return sCaptures.containsKey(captureId) ? 0 : -1;
	}

	/** Returns 0 and the milliseconds pushed so far, or -1 for an unknown capture. */
	public static long CaptureStatInfo(long captureId, Upload_Statistic stat) {
		Capture capture = sCaptures.get(captureId);
		if (capture == null) {
			return -1;
		}
		long since = capture.mSince;
		stat.time = since > 0 ? System.currentTimeMillis() - since : 0;
		return 0;
	}

	public static long CaptureDestroy(long captureId) {
		Capture capture = sCaptures.remove(captureId);
		if (capture != null) {
			capture.close();
		}
		return 0;
	}

	private static class Capture extends Thread {
		private final String mUrl;
		private final Download_Callback mCallback;
		private volatile long mSince;
		private volatile boolean mClosed;
		private volatile Socket mSocket;
		private OutputStream mFile;

		Capture(String url, Download_Callback callback) {
			mUrl = url;
			mCallback = callback;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				URI uri = new URI(mUrl);
				mSocket = new Socket();
				mSocket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), 5000);
				mSince = System.currentTimeMillis();
				// The server closing the connection ends the push.
				while (mSocket.getInputStream().read() >= 0) {
				}
				fail(ERROR_DISCONNECTED);
			} catch (Exception e) {
				fail(mSince > 0 ? ERROR_DISCONNECTED : ERROR_CONNECT);
			}
		}

		void openFile() {
			try {
				mFile = new FileOutputStream(mUrl);
				mSince = System.currentTimeMillis();
			} catch (IOException e) {
				fail(ERROR_CONNECT);
			}
		}

		private void fail(long error) {
			mSince = 0;
			if (!mClosed && mCallback != null) {
				mCallback.invoke(error);
			}
		}

		void close() {
			mClosed = true;
			try {
				if (mSocket != null) {
					mSocket.close();
				}
				if (mFile != null) {
					mFile.close();
				}
			} catch (IOException e) {
				// nothing left to release
			}
		}
	}
}
