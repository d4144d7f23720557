package com.lanrilor.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanrilor.util.ZDevDeviceInfoUtils;
import com.lanrilor.util.ZDevMD5Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载: 图片按名字 (地址) 的 MD5 保存在图片缓存目录; 加载时先找缓存, 再按地址或本地路径加载
 * (交给 Universal Image Loader)
 */
public class ZImgLoaders {

	private final Context context;

	private ZImgLoaders(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ZImgLoaders with(Context context) {
		return new ZImgLoaders(context);
	}

	/**
	 * 图片缓存目录 (以分隔符结尾), 有SD卡时在外部缓存目录
	 */
	public String getImgCacheDir() {
		File base = null;
		if (ZDevDeviceInfoUtils.ExistSDCard()) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, "images");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 把图片以 name 保存到缓存目录 (文件名为 name 的 MD5)
	 * 
	 * @param isCompress true 存为 quality 质量的 JPEG, false 存为 PNG
	 */
	public boolean writeImgToSDCard(String name, Bitmap bitmap, boolean isCompress, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(getImgCacheDir() + ZDevMD5Utils.getMD5(name));
			try {
				return bitmap.compress(isCompress ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
						isCompress ? quality : 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 开始一次加载的设置
	 */
	public LoadRequest prepare() {
		return new LoadRequest();
	}

	public class LoadRequest {
		private int width;
		private int height;
		private int placeHoldImg;
		private int errorLoadImg;
		private String uri;
		private ImageView imageView;

		public LoadRequest reSize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public LoadRequest placeHoldImg(int resId) {
			this.placeHoldImg = resId;
			return this;
		}

		public LoadRequest errorLoadImg(int resId) {
			this.errorLoadImg = resId;
			return this;
		}

		/**
		 * 图片名字, 网络地址或本地路径
		 */
		public LoadRequest load(String uri) {
			this.uri = uri;
			return this;
		}

		public LoadRequest into(ImageView imageView) {
			this.imageView = imageView;
			return this;
		}

		public void start() {
			String src = uri;
			if (uri != null) {
				File cached = new File(getImgCacheDir() + ZDevMD5Utils.getMD5(uri));
				if (cached.exists()) {
					src = "file://" + cached.getAbsolutePath();
				} else if (!uri.contains("://")) {
					src = "file://" + uri;
				}
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(placeHoldImg)
					.showImageForEmptyUri(errorLoadImg)
					.showImageOnFail(errorLoadImg)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
			ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
			ImageLoader.getInstance().displayImage(src, new ImageViewAware(imageView), options, size, null, null);
		}
	}
}
