/*
 * Reports whether the package manager knows a package name; empty names give false.
 */
package com.zalnera.liveplatform.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class SysUtil {

	public static boolean checkPackage(String packageName, Context context) {
	  if (TextUtils.isEmpty(packageName)) return false;
	    try {
	        // The flag also matches packages uninstalled with data kept; unknown names throw
	        // NameNotFoundException.
	        context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
}
