/*
 * Stores feedback images as files in the app cache directory, named by an id, and keeps decoded
 * Bitmaps in a memory map keyed by the same id. save shrinks a source image by sampling so it fits
 * roughly 480 by 800 and writes it as JPEG at quality 60; show reads from memory first and falls
 * back to decoding that file; delete removes the file and the map entry. The single instance is
 * created on the first call to get().
 */
package com.android.silin.ui.feedback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import cc.hj.android.labrary.utils.LOG;

import com.android.silin.AppContext;
import com.veldelor.single.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageManager {

	/**
	 * The single instance, created on the first call to get().
	 */
	private static ImageManager ImageManager;

	private ImageManager() {

	}

	public static ImageManager get() {
		if (ImageManager == null)
			ImageManager = new ImageManager();
		return ImageManager;
	}

	public Map<String, Bitmap> map = new HashMap<String, Bitmap>();

	public void show(final ImageView imageView, final String id) {

		// A cached Bitmap is used only if it has not been recycled; otherwise the image is decoded
		// from the cache file again and stored back in the map.
		Bitmap bt = map.get(id);
		// 1.判断内存中是否有缓存
		if (bt != null && !bt.isRecycled()) {
			imageView.setImageBitmap(bt);
		} else {
			imageView.setImageResource(R.drawable.loadingpic);
			bt = loadImgFromSDCard(id, 150, 150);
			map.put(id, bt);
			imageView.setImageBitmap(bt);
		}

	}

	/*
	 * 从SD卡取图片
	 */
	private Bitmap loadImgFromSDCard(String id, int imgWidth, int imgHeight) {
		// Reads the whole file into memory in 1000-byte chunks and decodes the bytes; returns null
		// when the file is missing, cannot be read or cannot be decoded.
		Bitmap bitmap = null;
		File imgFile = getCacheFile(id);

		boolean exists = imgFile.exists();
		try {
			if (exists) {
				FileInputStream fis = new FileInputStream(imgFile);
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
				byte[] b = new byte[1000];
				int n;
				while ((n = fis.read(b)) != -1) {
					bos.write(b, 0, n);
				}
				fis.close();
				bos.close();
				byte[] imgBytes = bos.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
				return bitmap;
			}
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
		return bitmap;
	}

	// 保存
	public File save(String path_img, String id) {

		// Returns the written cache file named by id, or null if any step throws; the decoded
		// Bitmap is recycled once its bytes are written.
		File imgFile = null;

		try {
			imgFile = getCacheFile(id);
			imgFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(imgFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap bitmap = compressImageFromFile(path_img);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			fOut.write(baos.toByteArray());
			fOut.flush();
			fOut.close();
			bitmap.recycle();
		} catch (Exception e) {
			Log.e("saveImg", "保存图片异常：" + LOG.getStackTrace(e));
			imgFile = null;
		}

		return imgFile;
	}

	public File saveImgGivePath(Bitmap bitmap, String basPath) {

		// Writes the given bitmap as JPEG to basPath and recycles it, so the caller must not use
		// the bitmap afterwards; returns null on any failure.
		File file = null;
		try {
			file = new File(basPath);
			Log.e("CustomerServiceActivity", "---onActivityResult---相机---baoxiuBitmap--save->" + file.getAbsolutePath());
			FileOutputStream fOut = new FileOutputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			fOut.write(baos.toByteArray());
			fOut.flush();
			fOut.close();
			bitmap.recycle();
		} catch (Exception e) {
			LOG.test_1("保存图片异常：" + LOG.getStackTrace(e));
			file = null;
		}

		return file;

	}

	/**
	 * 将图片压缩处理成指定宽高的bitmap对象
	 * 
	 * @param srcPath
	 * @return
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first decode reads only the width and height; the second decode below uses them to
		// set the sample size.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// The sample size is the floor of the ratio, e.g. 1920 wide / 480 gives 4, while 700/480
		// gives 1. Square images are scaled by height.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w <= h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	public File getCacheFile(String id) {

		File imgFile = new File(getCacheDir(), id);

		return imgFile;
	}

	public File getCacheDir() {
		File dir = new File(getImageCacheDir());
		if (!dir.exists()) {
			// The directory is created on demand whenever it is missing.
			dir.mkdirs();
		}
		return dir;
	}

	/*
	 * 删除图片
	 */
	public void delete(String id) {
		// Removes both the cache file and the memory entry, recycling the Bitmap if it is still
		// live.
		File file = getCacheFile(id);
		file.delete();
		Bitmap bt = null;
		bt = map.remove(id);

		if (bt != null && !bt.isRecycled()) {
			bt.recycle();
		}
	}

	// 判断是否存在sd卡
	public static boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}



	// 获取系统图片缓存路径
	public static String getImageCacheDir() {

		String filePath = null;
		// Prefers the external cache when storage is mounted; if that lookup throws or gives
		// nothing, it falls back to the internal cache directory.
		if (ExistSDCard()) {
			try {
				filePath = AppContext.get().getExternalCacheDir().getAbsolutePath();
			} catch (Exception e) {
			}
		}
		if (filePath == null) {
			filePath = AppContext.get().getCacheDir().getAbsolutePath();
		}
		return filePath;
	}
}
