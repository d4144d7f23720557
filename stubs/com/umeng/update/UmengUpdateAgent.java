// Stand-in for the Umeng update SDK's UmengUpdateAgent. No update server is reached: a check always
// answers "no new version" (status 1) through the update listener, on the main thread. With no new
// version there is nothing to download, so a download reports its start and then its end without a
// file, and no downloaded file is found.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UmengUpdateAgent {

	private static final int STATUS_NO_UPDATE = 1;
	private static final int DOWNLOAD_FAILED = 0;

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static UmengUpdateListener updateListener;
	private static UmengDownloadListener downloadListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	public static void forceUpdate(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(updateInfo.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDownload(context, updateInfo);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	public static File downloadedFile(Context context, UpdateResponse updateInfo) {
		// Always null here, so callers always go on to download, unlike the real agent, which
		// returns a file already downloaded for that version.
		return null;
	}

	public static void startDownload(Context context, UpdateResponse updateInfo) {
		final UmengDownloadListener listener = downloadListener;
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.OnDownloadStart();
				listener.OnDownloadEnd(DOWNLOAD_FAILED, null);
			}
		});
	}

	public static void startInstall(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
