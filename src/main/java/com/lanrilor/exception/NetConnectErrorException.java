package com.lanrilor.exception;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanrilor.app.ZDevAppContext;

/**
 * 网络连接失败
 */
public class NetConnectErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NetConnectErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * 提示错误信息, 可在任意线程调用 (提示在主线程显示)
	 */
	public void showErrorToast() {
		final String msg = getMessage();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ZDevAppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
