/*
 * Builds the text by reflection over the object's own declared instance fields, so static fields
 * and inherited fields are not listed. A field that cannot be read prints as name=? instead of
 * aborting the dump.
 */
package com.zalnera.android.data.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A one-line text of an object's fields for debug logs: ClassName{field=value, ...}.
 */
public class ObjectDump {

	public static String dump(Object o) {
		if (o == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('{');
		for (Field f : o.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			try {
				f.setAccessible(true);
				// Each entry ends with ", ", so a class A with x=1 gives A{x=1, }.
				sb.append(f.getName()).append('=').append(f.get(o)).append(", ");
			} catch (Exception e) {
				sb.append(f.getName()).append("=?, ");
			}
		}
		return sb.append('}').toString();
	}
}
