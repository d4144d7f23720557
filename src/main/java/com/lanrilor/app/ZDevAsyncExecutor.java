package com.lanrilor.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 异步任务: doBackgroundTask 在后台线程执行, 返回的 Message 交给主线程的 doForegroundTask
 */
public abstract class ZDevAsyncExecutor {

	/** 成功 (Message.what) */
	public static final int OK = 1;
	/** 失败 (Message.what) */
	public static final int FAIL = -1;

	public abstract Message doBackgroundTask();

	public abstract void doForegroundTask(Message msg);

	public void execute() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Message msg = doBackgroundTask();
				handler.post(new Runnable() {
					@Override
					public void run() {
						doForegroundTask(msg);
					}
				});
			}
		}.start();
	}
}
