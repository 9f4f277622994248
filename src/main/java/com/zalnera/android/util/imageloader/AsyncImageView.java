/*
 * Image view that shows a picture given by a URL. Local paths and file URLs are decoded at once;
 * remote URLs go through AsyncImageLoader when network conditions allow. The last URL set is kept,
 * so results for an older URL are ignored.
 */
package com.zalnera.android.util.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnera.android.util.ConfigUtil;
import com.zalnera.android.util.NetworkUtils;

public class AsyncImageView extends ImageView {

	private String mUrl;
	
	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getUrl() { 
		return this.mUrl; 
	}

	public void setImageUrl(String url) {
		setImageUrl(url, -1);	
	}

	/**
	 * A resID of -1 means no placeholder; otherwise it shows while the image is missing or still
	 * loading.
	 */
	public void setImageUrl(String url, int resID) {
		mUrl = url;
		
		if (TextUtils.isEmpty(mUrl)) {
			if (resID == -1) {
				setImageBitmap(null);
			} else {
				setImageResource(resID);
			}
		} else {
			Bitmap bitmap = null;
			if (url.toLowerCase().startsWith("/") || 
					url.toLowerCase().startsWith("file:///")) {
				// decodeFile takes a path, so a file URL loses its scheme first.
				bitmap = AsyncImageLoader.createBitmap(url.startsWith("/") ? url : url.substring(7));
			} else if(NetworkUtils.isNetworkAvailable(getContext()) &&
					(!NetworkUtils.isMobileNetwork(getContext()) || 
							!ConfigUtil.is3GNoImage(getContext()))) {
				bitmap = AsyncImageLoader.getBitmap(url, this);
			}
			
			if (bitmap != null) {
				setImageBitmap(bitmap);
			} else {
				if (resID != -1) {
					setImageResource(resID);
				} else {
					setImageBitmap(null);
				}
			}
		}
	}
	
	/**
	 * Called from a download thread; the context must be an Activity for the cast. mUrl is
	 * compared on the UI thread so a view reused for another URL keeps its newer image.
	 */
	public void onImageLoaded(final String url, final Bitmap bitmap) {
		((Activity)getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(!TextUtils.isEmpty(url) && url.equals(mUrl)) {
					setImageBitmap(bitmap);						
				}
			}			
		});
	}
}
