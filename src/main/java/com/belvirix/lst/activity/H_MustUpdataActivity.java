/*
 * Shows a mandatory update screen for the Umeng update data in the static updateInfo, which must
 * be set before this activity runs. The single button installs the package if Umeng already has it
 * downloaded. Otherwise it starts a download whose listener disables the button and shows progress
 * until the download ends. Back presses only show a toast, so the screen cannot be left that way.
 */
package com.belvirix.lst.activity;

import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelor.single.R;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;

import java.io.File;

public class H_MustUpdataActivity extends ZDevActivity {
	public static UpdateResponse updateInfo;

	@BindID(id = R.id.umeng_update_id_ok)
	Button umeng_update_id_ok;
	@BindID(id = R.id.umeng_update_content)
	TextView umeng_update_content;

	@Override
	public int initLayoutView() {
		// Android requires requestWindowFeature before content is added, so this depends on
		// initLayoutView being called ahead of that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.umeng_update_dialog_must;
	}

	@Override
	public void initData() {
		File f = UmengUpdateAgent.downloadedFile(getContext(), updateInfo);
		// A non-null file means the package is already on the device, so the button says install
		// now from the start.
		if (f != null) {
			umeng_update_id_ok.setText("立即安装");
			umeng_update_id_ok
					.setBackgroundResource(R.drawable.umeng_update_button_cancel_bg_selector);
		}
		umeng_update_content.setText(Html.fromHtml(updateInfo.updateLog + ""));

		umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file is looked up again on every click, since a download started by an
				// earlier click may have finished after initData ran.
				File f = UmengUpdateAgent.downloadedFile(getContext(),
						updateInfo);
				if (f != null) {
					umeng_update_id_ok.setText("立即安装");
					UmengUpdateAgent.startInstall(getContext(), f);
				} else {
					UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

						@Override
						public void OnDownloadUpdate(int progress) {
							umeng_update_id_ok.setClickable(false);
							umeng_update_id_ok
									.setBackgroundResource(R.drawable.labrary_ds_button_unable);
							umeng_update_id_ok.setText("正在下载（" + progress + "%）...");
						}

						@Override
						public void OnDownloadStart() {
							umeng_update_id_ok.setClickable(false);
							umeng_update_id_ok
									.setBackgroundResource(R.drawable.labrary_ds_button_unable);
							umeng_update_id_ok.setText("正在下载（0%）...");
						}

						@Override
						public void OnDownloadEnd(int result, String path) {
							// The result and path are ignored. The button is only re-enabled and
							// keeps its last progress label until a later click finds the file.
							umeng_update_id_ok.setClickable(true);
							umeng_update_id_ok
									.setBackgroundResource(R.drawable.umeng_update_button_cancel_bg_selector);
						}
					});
					UmengUpdateAgent.startDownload(getContext(), updateInfo);
				}

			}
		});
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void onBackPressed() {
		Toast.makeText(this, "十分抱歉，当前版本已不可用，请尽快更新新版本！",
				Toast.LENGTH_SHORT).show();
	}
}
