package com.zalnera.android.data.account;

import android.content.Context;

public class AutoLoginThread extends Thread {
	
	private Context mContext;
	
	public AutoLoginThread(Context context) {
		mContext=context;
	}

	@Override
	public void run() {
	}
}
