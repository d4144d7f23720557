package com.lanrilor.app;

import android.content.Context;

import com.lanrilor.util.ZDevMD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘缓存: 每个名字对应程序缓存目录下的一个文件夹, 每个键一个文件 (保存到期时间和值)
 */
public class ZDevCaches {

	private static final Map<String, ZDevCaches> caches = new HashMap<String, ZDevCaches>();

	private final String name;
	private final File dir;

	private ZDevCaches(String name, File dir) {
		this.name = name;
		this.dir = dir;
	}

	public static synchronized ZDevCaches get(Context context, String cacheName) {
		ZDevCaches cache = caches.get(cacheName);
		if (cache == null) {
			File dir = new File(context.getCacheDir(), cacheName);
			dir.mkdirs();
			cache = new ZDevCaches(cacheName, dir);
			caches.put(cacheName, cache);
		}
		return cache;
	}

	/**
	 * 保存
	 * 
	 * @param saveTime 保存时长 (秒), 小于等于0时不过期
	 */
	public synchronized void put(String key, Serializable value, int saveTime) {
		long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : -1;
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			try {
				out.writeLong(deadline);
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			file(key).delete();
		}
	}

	/**
	 * 保存字符串, 不过期
	 */
	public void put(String key, String value) {
		put(key, value, -1);
	}

	/**
	 * 读取字符串, 没有或已过期时返回 null
	 */
	public String getString(String key) {
		Object value = get(key);
		return value instanceof String ? (String) value : null;
	}

	private synchronized Object get(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				long deadline = in.readLong();
				if (deadline > 0 && deadline < System.currentTimeMillis()) {
					file.delete();
					return null;
				}
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized void remove(String key) {
		file(key).delete();
	}

	/**
	 * 用完后关闭, 下次 get 时重新打开
	 */
	public void close() {
		synchronized (ZDevCaches.class) {
			caches.remove(name);
		}
	}

	private File file(String key) {
		return new File(dir, ZDevMD5Utils.getMD5(key));
	}
}
