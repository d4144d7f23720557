/*
 * Guards bitmap use: is() counts null and already-recycled bitmaps alike as unusable, and
 * recycled() frees only a usable one, so null or a second call does nothing.
 */
package cc.hj.android.labrary.utils;

import android.graphics.Bitmap;

public class BitmapUtil {

	/**
	 * 图片可用（非空且未回收）
	 */
	public static boolean is(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}

	/**
	 * 回收可用的图片
	 */
	public static void recycled(Bitmap bitmap) {
		if (is(bitmap)) {
			bitmap.recycle();
		}
	}
}
