/*
 * Application class that, on creation, stores itself for static access, creates a main-thread
 * handler, configures Universal Image Loader and the xUtils library, and starts help and push
 * setup. The static loadImage helpers all go through getOptions, so every image gets the same
 * caching and placeholder behaviour. The login and verification checks read the user and
 * permission state held by Constant.
 */
package com.android.silin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cc.hj.android.labrary.utils.LOG;

import com.android.silin.help.HelpUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veldelor.single.R;
import com.lanrilor.app.ZDevAppContext;

import org.xutils.x;

public class AppContext extends ZDevAppContext {
	static AppContext app;

	public static int wxpay_code = -1;
	public static Activity activity;
	public Handler handler;

	public void onCreate() {
		app = this;
		super.onCreate();
		// Bound to the main looper, so work posted through it runs on the UI thread whichever
		// thread posts it.
		handler = new Handler(Looper.getMainLooper());
		initImageLoader(getApplicationContext());
		x.Ext.init(this);
		HelpUtil.init();
		com.android.silin.baoxiu_tianyueheng.utils.InitALiYunPush.initCloudChannel(this);
	}

	private static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// 线程优先级
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 缓存图片大小
		config.diskCacheSize(30 * 1024 * 1024);
		// 任务处理顺序
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// Must run before any loadImage call, since every helper uses the ImageLoader singleton
		// configured here.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * Zero selects the default loading drawable; the chosen id is shown while loading, for an
	 * empty URI and on failure alike.
	 */
	public static DisplayImageOptions getOptions(int loadImageId) {
		if (loadImageId == 0) {
			loadImageId = R.drawable.loadingpic;
		}
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder().showImageOnLoading(loadImageId) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(loadImageId) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(loadImageId) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片以如何的编码方式显示
				.build();// 构建完成
		return options;
	}

	public static void loadImage(String url, ImageView im,int loadImageId) {
		LOG.test_help_1("loadImage: "+url);
		ImageLoader.getInstance().displayImage(url, im, getOptions(loadImageId));
	}

	public static void loadImage(String url, ImageView im) {
		ImageLoader.getInstance().displayImage(url, im, getOptions(0));

	}

	public static void loadImage(String imgUrl, ImageView imageView, ImageLoadingListener imgLis) {
		ImageLoader.getInstance().displayImage(imgUrl, imageView, getOptions(0), imgLis);

	}

	/**
	 * loadImageSync: Loads and decodes image synchronously.
	 * Load operation will be blocked until image is loaded.
	 */
	public static Bitmap loadImageNew(String imgUrl) {
		return ImageLoader.getInstance().loadImageSync(imgUrl, getOptions(0));

	}

	public static AppContext get() {
		return app;
	}

	/**
	 * Mirrors Constant.isLogined: logged in means a user object is held in memory.
	 */
	public boolean isLogined() {
		return Constant.getUser() != null;
	}

	/**
	 * True only when Constant holds a cached permission object whose authentication flag is set;
	 * with no permissions held it returns false.
	 */
	public boolean isVerify() {
		if (Constant.getPermissions() != null && Constant.getPermissions().authentication) {
			return true;
		}
		return false;
	}

}
