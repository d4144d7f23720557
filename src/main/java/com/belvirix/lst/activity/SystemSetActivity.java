/*
 * System settings screen built from SystemSettingUI. It routes taps on four rows: about, version
 * check, user agreement and privacy. It also shows the installed version name from PackageManager.
 * checkUpdate registers a UmengUpdateListener and forces a check. The check runs silently when the
 * screen opens and with result toasts when the version row is tapped. A found update is reported
 * in both cases.
 */
package com.belvirix.lst.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.silin.LogUtil;
import com.android.silin.ui.my.SystemSettingUI;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.DialogBuildUtils;

/**
 * 系统设置
 */
public class SystemSetActivity extends ZDevActivity implements View.OnClickListener {

	/**
	 * Copied from ui in initContentView and copied again at the start of onClick before the
	 * identity comparisons.
	 */
	private View layout_about_us, layout_update_versions, layout_protocol, layout_private;

	private TextView versionTv;

	private TextView versionStausTv;
	private SystemSettingUI ui;

	private Dialog progressDialog;

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p14");
	}

	@Override
	public View initContentView() {
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示")
				.setMessage("正在清理缓存,请稍后").create();
		ui = new SystemSettingUI(this);
		layout_about_us = ui.aboutLayout;
		layout_update_versions = ui.versionLayout;
		layout_protocol = ui.userLayout;
		layout_private = ui.secretLayout;
		versionTv = ui.versionTextView;
		versionStausTv = ui.versionHintTextView;
		return ui;
	}

	@Override
	public void initData() {
		initView();
	}

	@Override
	public void initViewListener() {}

	@SuppressLint("NewApi")
	public void initView() {
		layout_about_us.setOnClickListener(this);
		layout_update_versions.setOnClickListener(this);
		layout_private.setOnClickListener(this);
		layout_protocol.setOnClickListener(this);
		try {
			String pkName = this.getPackageName();
			// If the package lookup throws NameNotFoundException, the exception is ignored and
			// versionTv keeps its layout text.
			String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
			versionTv.setText("当前版本 " + versionName);
		} catch (PackageManager.NameNotFoundException e) {}
		// Passing false means only the "new version" case shows anything when the screen opens.
		checkUpdate(false);
	}

	/**
	 * 设置item右侧drawable
	 */
	public void setDrawable(TextView view, Drawable drawable) {
		// setCompoundDrawables draws the drawable with its own bounds, so they are set first to
		// the drawable's minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		view.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void onClick(View v) {

		layout_about_us = ui.aboutLayout;
		layout_update_versions = ui.versionLayout;
		layout_protocol = ui.userLayout;
		layout_private = ui.secretLayout;
		// 点击关于我们
		if (v == layout_about_us) {
			Intent intent2 = new Intent(this, AboutUsActivity.class);
			startActivity(intent2);
		}
		// 检查更新
		else if (v == layout_update_versions) {
			// true makes the listener also toast the no-update, no-wifi and timeout results.
			checkUpdate(true);
		} else if (v == layout_protocol) {
			LogUtil.l("p17");
			// The agreement row opens TextActivity with 1 and the privacy row with 2.
			TextActivity.startActivity(this, 1);
		} else if (v == layout_private) {
			LogUtil.l("p16");
			TextActivity.startActivity(this, 2);
		}
	}

	private void checkUpdate(final boolean isUpdateFont) {
		LogUtil.l("a32");
		// The listener captures this call's isUpdateFont and is registered before forceUpdate
		// starts the check.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Status 0 updates the hint text and shows the update dialog whatever the flag.
				// Statuses 1 to 3 toast only for tap-started checks, and any other status is
				// ignored.
				case 0:
					versionStausTv.setText("发现新版本");
					LogUtil.l("a33");
					UmengUpdateAgent.showUpdateDialog(getContext(), updateInfo);
					break;
				case 1:
					if (isUpdateFont) {
						Toast.makeText(getContext(), "没有更新", Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					if (isUpdateFont) {
						Toast.makeText(getContext(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					if (isUpdateFont) {
						Toast.makeText(getContext(), "超时", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
		UmengUpdateAgent.forceUpdate(this);
	}
}
