/*
 * Loads bitmaps for AsyncImageView instances off the UI thread, keeping all shared state in static
 * fields guarded by one lock. getBitmap returns a cached bitmap at once, or records the view as a
 * weak callback for the URL and pushes the URL onto a waiting stack. startThread then launches
 * download threads, up to twelve at a time. Each thread uses the local file ImageFile reports, or
 * else downloads over HTTP into a file or into memory. onPostExecute decodes the result, caches
 * it, notifies live views, frees the URL's slot and starts the next waiting URL.
 */
package com.zalnera.android.util.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalnera.android.util.ImageFile;
import com.zalnera.android.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncImageLoader {

	/**
	 * Limit on concurrent download threads; startThread stops launching new ones once running
	 * reaches this size.
	 */
	private final static int THREAD_SIZE = 12;

	private final static int HARD_CACHE_CAPACITY = 15;
	
	/**
	 * Shared by every caller and read or changed only while holding lockObject.
	 */
	private static LRUList mHardBitmapCache = new LRUList(HARD_CACHE_CAPACITY);

	/**
	 * Guards running, waiting, callbackMap and the bitmap cache, which always change together.
	 */
	private static Object lockObject = new Object();

	/**
	 * Holds the views waiting on each URL that is waiting or running; weak references let a
	 * discarded view be collected before its download ends.
	 */
	private static HashMap<String, ArrayList<WeakReference<AsyncImageView>>> callbackMap = 
		new HashMap<String, ArrayList<WeakReference<AsyncImageView>>>();

	// 正在执行的线程
	private static HashSet<String> running = new HashSet<String>();
	
	// 线程等候队列
	private static Stack<String> waiting = new Stack<String>();
	
	/**
	 * Pops the most recently pushed URL first, so the latest request is served first. Each popped
	 * URL enters running before its thread starts, and leaves it only in onPostExecute, which
	 * calls back here to fill the freed slot.
	 */
	private static void startThread() {
		synchronized (lockObject) {
			while (running.size() < THREAD_SIZE && !waiting.isEmpty()) {
				String url = null;
				try {
					url = waiting.pop();
				} catch (Exception e) {
					LogUtils.error(e.toString(), e);
				}
				
				if (!TextUtils.isEmpty(url)) {
					running.add(url);					
					new Thread(new BitmapDownloaderRunnable(url)).start();
				}
			}
		}
	}

	/**
	 * Threads already running still finish; their onPostExecute then finds no callbacks and only
	 * removes its URL.
	 */
	public static void clear() {
		synchronized (lockObject) {
			running.clear();
			waiting.clear();
			callbackMap.clear();
			mHardBitmapCache.clear();
		}
	}

	/**
	 * Returns null for an empty URL or a cache miss; on a miss the view later receives the bitmap
	 * through onImageLoaded, called from a download thread.
	 */
	public static Bitmap getBitmap(String url, AsyncImageView imageView) {
		Bitmap bitmap = null;

		if (TextUtils.isEmpty(url)) {
			return null;
		}

		bitmap = getBitmapFromCache(url);

		if (bitmap == null) {
			// call back
			synchronized (lockObject) {
				ArrayList<WeakReference<AsyncImageView>> callbacks = 
					callbackMap.get(url);

				// An existing entry means the URL is waiting or running; a waiting URL is moved to
				// the top so it is fetched next. Requesting the same view twice adds it twice.
				if (callbacks != null) {
					if (!running.contains(url)) {
						// move to top
						waiting.remove(url);
						waiting.push(url);
					}
					callbacks.add(new WeakReference<AsyncImageView>(imageView));
				} else {
					waiting.push(url);

					callbacks = new ArrayList<WeakReference<AsyncImageView>>();
					callbacks.add(new WeakReference<AsyncImageView>(imageView));

					callbackMap.put(url, callbacks);
				}
			}

			// Called outside the lock because startThread takes the lock itself.
			startThread();
		}

		return bitmap;
	}

	/**
	 * LRUList.get moves a hit to the most recent end and drops an entry whose soft reference was
	 * cleared, so that case returns null.
	 */
	private static Bitmap getBitmapFromCache(String url) {
		synchronized (lockObject) {
			LRUList.LRUImage bitmapRef = mHardBitmapCache.get(url);
			if (bitmapRef != null) {
				SoftReference<Bitmap> ref = bitmapRef.bitmap;
				if (ref != null && ref.get() != null) {
					return ref.get();
				}
			}

			return null;
		}
	}

	/**
	 * Running out of memory is logged and yields null rather than crashing the download thread.
	 */
	private static Bitmap createBitmap(byte[] array, String url) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;

		try {
			bitmap = BitmapFactory.decodeByteArray(array, 0, array.length,
					options);
		} catch (OutOfMemoryError e) {
			LogUtils.error("url:" + url, e);
			System.gc();
		}

		return bitmap;
	}

	static Bitmap createBitmap(String path) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;

		try {
			bitmap = BitmapFactory.decodeFile(path, options);
			
			// 本地图片有可能损坏: only a file of the image cache is deleted, never one of the user's.
			if(bitmap == null && new File(ImageFile.DIR).equals(new File(path).getParentFile())) {
				try {
					LogUtils.debug("path:" + path);
					new File(path).delete();
				} catch(Exception e) {
					LogUtils.error(e.toString(), e);
				}
			}
		} catch (OutOfMemoryError e) {
			LogUtils.error(path, e);
			System.gc();
		}

		return bitmap;
	}

	/**
	 * Runs once per URL; path is set when a file holds the image and data when the bytes stay in
	 * memory, and onPostExecute prefers path.
	 */
	private static class BitmapDownloaderRunnable implements Runnable {

		private final static int IO_BUFFER_SIZE = 1024;
		private final static int BUFFER_SIZE = 4096;

        private String url;

        private String path;

		private byte[] data;

		public BitmapDownloaderRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			Exception error = null;
			HttpClient client = null;
			try {
				if (TextUtils.isEmpty(url)) {
					return;
				}

				// 本地缓存的path
				try {
					String localPath = ImageFile.getPathFromLocal(url);
					// Returning here still runs the finally block, so cached files reach
					// onPostExecute with path set.
					if (!TextUtils.isEmpty(localPath)) {
						path = localPath;
						// 已有缓存了，跳过下载操作
						return;
					}
				} catch (Exception e) {
					LogUtils.error(url, e);
				}					

				client = new DefaultHttpClient();
				HttpGet getRequest = new HttpGet(url);
				HttpResponse response = client.execute(getRequest);
				int statusCode = response.getStatusLine().getStatusCode();
				// Leaves path null, so onPostExecute notifies no one but still frees the URL's
				// slot.
				if (statusCode != HttpStatus.SC_OK) {
					LogUtils.error("Error " + statusCode
							+ " while retrieving bitmap from " + url);
					return;
				}
				
				// 缓存文件名
				path = ImageFile.createLocalFile(url);

				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					OutputStream outputStream = null;
					try {
						ByteArrayOutputStream dataStream = null;
						inputStream = entity.getContent();

						// Unwraps gzip bodies so the stored bytes decode as an image.
						if (entity.getContentEncoding() != null
								&& entity.getContentEncoding().getValue() != null
								&& entity.getContentEncoding().getValue()
										.toLowerCase().contains("gzip")) {
							LogUtils.info(entity.getContentEncoding().getValue() + ":" + url);
							inputStream = new GZIPInputStream(inputStream);
						}

                        // With no cache path, the image is buffered in memory and later decoded
                        // from data.
                        if (TextUtils.isEmpty(path)) {
                        	dataStream = new ByteArrayOutputStream();
                            outputStream = new BufferedOutputStream(
                                    dataStream, BUFFER_SIZE);
                        } else {
                            outputStream = new FileOutputStream(path);
                        }

						byte[] tmp = new byte[IO_BUFFER_SIZE];
						int len;
						while ((len = inputStream.read(tmp)) != -1) {
							outputStream.write(tmp, 0, len);
						}
						outputStream.flush();
						
						if(dataStream != null) {
							data = dataStream.toByteArray();
						}
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						if (outputStream != null) {
							outputStream.close();
						}
						// Releases the entity even if copying failed.
						entity.consumeContent();
					}
				}
			} catch (Exception e) {
				error = e;
			} finally {
				// Closes this download's connection, whether its reply was read or not.
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
				// on post execute
				try {
					// Runs even after a failure, so the URL always leaves running and callbackMap;
					// otherwise its slot would stay taken and later requests would only add
					// callbacks.
					onPostExecute();
				} catch (Exception e) {
					error = e;
				}
				if (error != null) {
					LogUtils.error("Error while retrieving bitmap from " + url, error);
				}
			}
		}

		/**
		 * Decodes and notifies while holding the lock, so other loader calls block until this
		 * ends. Decoding happens only if some callback list remains for the URL.
		 */
		protected void onPostExecute() {
			synchronized (lockObject) {
				try {
					if (path != null || data != null) {
						ArrayList<WeakReference<AsyncImageView>> callbacks = 
							callbackMap.get(this.url);
						if (callbacks != null && !callbacks.isEmpty()) {
							Iterator<WeakReference<AsyncImageView>> ite = callbacks
									.iterator();
							Bitmap bitmap = null;

							if (path != null) {
								bitmap = createBitmap(path);
							}else if(data != null) {
								bitmap = createBitmap(data, url);
							}

							if (bitmap != null) {
								mHardBitmapCache.add(new LRUList.LRUImage(url,
										new SoftReference<Bitmap>(bitmap)));
								while (ite.hasNext()) {
									WeakReference<AsyncImageView> weakRef = ite.next();
									if (weakRef != null && weakRef.get() != null) {
										weakRef.get().onImageLoaded(this.url, bitmap);
									}
								}									
							}
						}
					}
				} catch (Exception e) {
					LogUtils.error(e.toString(), e);
				} finally {
					// A later getBitmap for this URL that misses the cache starts a fresh request.
					callbackMap.remove(this.url);
					
					running.remove(url);
				}
			}
			
			AsyncImageLoader.startThread();
		}
	}
}
