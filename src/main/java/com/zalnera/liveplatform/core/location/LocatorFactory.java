/*
 * Lazily builds one Locator per type, keeps it in a static Hashtable, and returns that same object
 * on every later call for the type.
 */
package com.zalnera.liveplatform.core.location;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

public class LocatorFactory {

	public enum LocatorType {
		BAIDU,
		GOOGLE
	}

	private static Map<LocatorType, Locator> instances = new Hashtable<LocatorType, Locator>();

	public static Locator createLocator(Context context, LocatorType type) {

		if (instances.containsKey(type)) {
			return instances.get(type);
		}

		switch (type) {
		case BAIDU:
			// The first caller's context is the one kept by the cached locator.
			instances.put(type, new BaiduLocator(context));
			break;

		case GOOGLE:
			instances.put(type, new GoogleLocator(context));
			break;

		default:
			return instances.get(LocatorType.GOOGLE);
		}

		return instances.get(type);
	}

}
