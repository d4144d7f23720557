package com.lanrilor.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Application 基类: 保存实例, 记录打开着的界面; onTerminate 关闭所有界面后调用 destroy()
 */
public class ZDevAppContext extends Application {

	private static ZDevAppContext instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ZDevAppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * 退出程序: 关闭所有界面
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		destroy();
	}

	/**
	 * 程序退出时的清理, 子类覆盖. public: android-all 35 的 Context 已有 public destroy()
	 */
	@Override
	public void destroy() {
	}
}
