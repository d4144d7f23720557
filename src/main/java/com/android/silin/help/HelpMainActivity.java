/*
 * Hosts a HelpUI view as the whole screen and keeps a static reference to itself while it is
 * alive. Lifecycle calls and back presses are forwarded to the view. An activity result is turned
 * into an image file path, which is passed to helpUtil.sendImage.
 */
package com.android.silin.help;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import cc.hj.android.labrary.utils.LOG;

import com.lanrilor.activity.ZDevActivity;

import java.io.File;

public class HelpMainActivity extends ZDevActivity {

	public static HelpMainActivity instance;
	@Override
	public int initLayoutView() {
		// Set here and cleared in onDestroy, so other code sees null once the screen is gone.
		instance = this;
		return -1;
	}
	HelpUI ui;
	@Override
	public void initData() {

	}

	@Override
	public void initViewListener() {

	}
	@Override
	public View initContentView() {
		LOG.t7("小助理 333");
		ui = new HelpUI(this);
		return ui;
	}
	@Override
	public void onStop() {
		LOG.test_help_13("onStop");
		super.onStop();
		if(ui != null){
			ui.onStop();
		}
	}
	@Override
	public void onResume() {
		LOG.test_help_13("onResume");
		super.onResume();
		if(ui != null){
			ui.onResume();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(ui != null){
			ui.onDestroy();
		}
		instance = null;
		HelpUtil.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// The activity handles back only when there is no view or the view returns false.
		if(ui==null ||!ui.onBackPressed()){
			super.onBackPressed();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOG.test_help_1("onActivityResult   :   "+requestCode+"  "+resultCode+"   "+data);
		if(resultCode!= RESULT_CANCELED){
			String path = null;
			Cursor cursor = null;
			try{
				// With a content URI, the path comes from the media DATA column; without one, the
				// path stored in HelpUI.filePath is used.
				if(data != null && data.getData() != null){
					String dt = MediaStore.Images.Media.DATA;
					String[] proj = { dt };
					Uri uri = data.getData();
					cursor = getContentResolver().query(uri, proj, null,
							null, null);
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					path = cursor.getString(cursor
							.getColumnIndexOrThrow(dt));
				}else{
					path = HelpUI.filePath;
				}
			}catch(Exception e){
			}finally{
				try{
					// The close is wrapped because cursor is still null when the else branch ran
					// or the query failed.
					cursor.close();
				}catch(Exception e){
				}
			}
			if(path != null&&ui!=null){
				File file = new File(path);
				// Only a path that points to an existing file is sent; if the lookup failed, path
				// stays null and nothing is sent.
				if(file.exists()){
					ui.helpUtil.sendImage(path);
				}
			}
		}
	}
	
}
