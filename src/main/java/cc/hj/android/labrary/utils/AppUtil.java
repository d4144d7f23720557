/*
 * Reads facts about this app and the device: the version code and name from the package manager's
 * record of the app, the ANDROID_ID secure setting, and the Build model and SDK level. Each call
 * reaches its Context through BaseApp.get(), so that must be ready before any of these run.
 */
package cc.hj.android.labrary.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import cc.hj.android.labrary.base.BaseApp;

public class AppUtil {

	/**
	 * Flags 0 asks for the basic package record only, which already holds both version fields.
	 */
	private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
		return BaseApp.get().getPackageManager().getPackageInfo(BaseApp.get().getPackageName(), 0);
	}

	/**
	 * 应用版本号（数字）
	 */
	public static int getVerCode() {
		try {
			return getPackageInfo().versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 应用版本名
	 */
	public static String getVerName() {
		try {
			return getPackageInfo().versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public static String getImei() {
		return Settings.Secure.getString(BaseApp.get().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 机型
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 系统 SDK 版本
	 */
	public static int getSDK() {
		return Build.VERSION.SDK_INT;
	}
}
