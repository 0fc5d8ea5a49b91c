/*
 * Keeps one shared object per key and builds it by reflection on first request. getInstance keys
 * by class name, and getInstanceWithParams keys by class name plus each argument's text. Both hold
 * the map lock across lookup, creation and insert, so concurrent callers get the same object. A
 * failed creation is logged and returns null without being stored, so the next call retries.
 * clearCache makes later calls build fresh objects.
 */
package com.dorravex.OAConnect.Manager.threadpool;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InstanceCache {

	/**
	 * 日志标签
	 */
	private static final String TAG = InstanceCache.class.getSimpleName();

	/**
	 * 对象集合
	 */
	 private static Map<String, Object> instances = Collections.synchronizedMap(new HashMap<String, Object>());

	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Class<T> clazz) {
		synchronized (InstanceCache.class) {
			if (instances == null) {
				instances = Collections.synchronizedMap(new HashMap<String, Object>());
			}
		}

		T t = null;
		synchronized (instances) {
			t = (T) instances.get(clazz.getName());

			if (t == null) {
				t = createInstance(clazz);
				if (t != null) {
					instances.put(clazz.getName(), t);
				}
			}
		}

		return t;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getInstanceWithParams(Class<T> clazz, Class<?>[] paramTypes, Object[] params) {
		String paramsKey = clazz.getName();

		synchronized (InstanceCache.class) {
			if (instances == null) {
				instances = Collections.synchronizedMap(new HashMap<String, Object>());
			}
		}

		T t = null;
		synchronized (instances) {
			// Key example: class com.x.Foo with params {"a", 3} gives "com.x.Foo|a|3". paramTypes
			// is not part of the key, null params give the same key as getInstance, and a null
			// element throws NullPointerException.
			if (params != null) {
				for (Object object : params) {

					paramsKey = paramsKey + "|";
					paramsKey = paramsKey + object.toString();
				}
			}

			t = (T) instances.get(paramsKey);

			if (t == null) {
				t = createInstanceWithParams(clazz, paramTypes, params);
				if (t != null) {
					instances.put(paramsKey, t);
				}
			}
		}

		return t;
	}

	@SuppressWarnings("unchecked")
	private static <T> T createInstance(Class<T> clazz) {
		T t = null;

		try {
			t = clazz.newInstance();
		} catch (InstantiationException e) {
			Log.e(TAG, "创建对象实例失败!" + e.toString());
		} catch (IllegalAccessException e) {
			Log.e(TAG, "创建对象实例失败!" + e.toString());
		}

		return t;
	}

	private static <T> T createInstanceWithParams(Class<T> clazz, Class<?>[] paramTypes, Object[] params) {
		T t = null;
		try {
			@SuppressWarnings("unchecked")
			Constructor<T> c = (Constructor<T>) clazz.getConstructor(paramTypes);
			t = c.newInstance(params);
		} catch (InstantiationException e) {
			Log.e(TAG, "创建对象实例失败!" + e.toString());
		} catch (Exception e) {
			Log.e(TAG, "创建对象实例失败!" + e.toString());
		}
		return t;
	}

	/**
	 * 清空缓存
	 */
	public static void clearCache() {
		if (instances != null) {
			instances.clear();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		clearCache();
		super.finalize();
	}

}
