/*
 * Fills the fields of an object that carry @BindID with the views of a tree found by the
 * annotation's id, walking the object's class and then its superclasses.
 */
package com.lanrilor.util;

import android.view.View;

import com.lanrilor.annotation.BindID;

import java.lang.reflect.Field;

/**
 * 控件注入工具
 */
public class ZDevInjectUtils {

	/**
	 * 把 view 中的控件赋给 target 里标有 @BindID 的字段. 从 target 的类向上查找, 到 android/java
	 * 的类为止
	 */
	public static void injectView(Object target, View view) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			// The walk stops at the first android or java class, so only the app's own classes are
			// scanned.
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			for (Field field : c.getDeclaredFields()) {
				BindID bind = field.getAnnotation(BindID.class);
				if (bind == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					// An id that is missing from the tree sets the field to null.
					field.set(target, view.findViewById(bind.id()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
