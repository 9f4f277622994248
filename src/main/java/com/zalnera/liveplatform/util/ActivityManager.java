/*
 * Tracks the app's open activities on a static stack so callers can read the top activity, finish
 * one by instance or by simple class name, pop the top, or finish them all. The private
 * constructor is the only place the stack is created, and it runs from getInstance, so every
 * instance method works on that one shared stack. removeAll also shuts down the upload, session
 * and log helpers before finishing the activities.
 */
package com.zalnera.liveplatform.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.zalnera.liveplatform.core.dac.info.SessionInfo;
import com.zalnera.liveplatform.core.log.LogHelper;
import com.zalnera.liveplatform.core.upload.UploadHelper;

import java.util.Stack;

@SuppressLint("NewApi") 
public class ActivityManager {
	
	private static ActivityManager mInstance; 
	
	/**
	 * The stack is static, so the null check keeps it from being replaced once created.
	 */
	private ActivityManager() {
		if (mActivityStack == null) {
			mActivityStack = new Stack<Activity>();
		}
	}
	
	public static ActivityManager getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityManager();
		}
		
		return mInstance;
	}
	
	/**
	 * @return the number of activity stored
	 */
	public int getCount() {
		return mActivityStack == null? 0 : mActivityStack.size();
	}
	
	/**
	 * @return the activity shows at the top of the activity stack
	 */
	public Activity getCurrentActivity() {
		// Returns null rather than throwing when nothing has been pushed yet.
		return mActivityStack == null || mActivityStack.isEmpty() ? null : mActivityStack.peek();
	}
	
	public void pushActivity(Activity activity) {
		mActivityStack.push(activity);
	}
	
	public void removeActivity(Activity activity) {
		mActivityStack.remove(activity);
		
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Scans from the top down, so only the most recently pushed activity whose trimmed simple
	 * class name equals the trimmed className is finished and removed; blank names do nothing.
	 */
	public void removeActivity(String className) {
		
		if (StringUtil.isNullOrEmpty(className)) {
			return;
		}
		
		Activity targetActivity;
		int index = -1;
		for (int i = mActivityStack.size() - 1; i >= 0; i--) {
			targetActivity = mActivityStack.get(i);
			if (targetActivity != null) {
				String simpleClsName = targetActivity.getClass().getSimpleName();
				if(!StringUtil.isNullOrEmpty(simpleClsName)) {
					if(simpleClsName.trim().compareTo(className.trim()) == 0) {
						index = i;
						if (!targetActivity.isFinishing()) {
							targetActivity.finish();
						}
						break;
					}
				}
			}
		}
		
		// index stays -1 when no match is found, leaving the stack unchanged.
		if (index >= 0 && index < mActivityStack.size()) {
			mActivityStack.remove(index);
		}
	}
	
	
	public void popActivity() {
		// Stack.peek throws EmptyStackException when the stack is empty, so callers must have
		// pushed at least one activity.
		Activity activity = mActivityStack.peek();
		
		// ignore exceptions as the current activity on the top of activity stack must be existing
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
		
		mActivityStack.pop();
	}
	
	public void removeAll(Context context) {
		UploadHelper.getInstance(context).onDestory();
		SessionInfo.reset();
		LogHelper.getInstance(context).stopLog();

		// Skips null entries and activities already finishing; the stack is cleared afterwards
		// either way.
		for (int i = 0; i < mActivityStack.size(); i++) {
			if (mActivityStack.get(i) == null || mActivityStack.get(i).isFinishing()) {
				continue;
			}
			mActivityStack.get(i).finish();
		}
		mActivityStack.clear();
	}
	
	private static Stack<Activity> mActivityStack;
}
