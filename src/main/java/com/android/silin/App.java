/*
 * Sets up process-wide state when the application starts and tears down the shared helpers on
 * destroy, installing a default crash handler that logs the stack trace and kills the process.
 */
package com.android.silin;

import cc.hj.android.labrary.base.BaseApp;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.data.DataManager;
import com.android.silin.help.HelpUtil;

public class App extends BaseApp {
	private static App app;

	public static App get() {
		return app;
	}

	public void onCreate() {
		app = this;
		super.onCreate();
		// Called only for its side effect: the first call loads the client id from preferences, or
		// creates one and saves it.
		Constant.getClint_id();
		holdFC();
	}

	public void onAppDestroy() {
		DataManager.onDestroy();
		UIUtil.onDestroy();
		PreferenceUtil.onDestroy();
		HelpUtil.onDestroy();
	}

	// Logs any uncaught exception and kills the process
	private static void holdFC() {
		Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				LOG.log("fc", LOG.getStackTrace(ex));
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

}
