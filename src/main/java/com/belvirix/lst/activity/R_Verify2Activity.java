/*
 * Second verification step, reached when the chosen room belongs to another owner. It takes the
 * owner phone, room guid, type and a flag from the intent, lets R_Verify2UI collect a phone
 * number, and submits it with the room. On success it refreshes role, community and permission in
 * IndexActivity. Like R_Verify1Activity.exit, it then closes the registration screens, including
 * the first step through finishActivity.
 */
package com.belvirix.lst.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.java_new.RoleActivity;
import com.android.silin.java_new.TO_Community;
import com.android.silin.java_new.TO_Permission;
import com.android.silin.java_new.TO_Role;
import com.android.silin.ui.login.R_Verify2UI;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevBeanUtils;

public class R_Verify2Activity extends ZDevActivity implements UIConstants {

	TO_Community community;
	R_Verify2UI ui;
	private Dialog progressDialog;
	public String tel_house_owner;//房主电话
	
	String house_guid;//房间guid
	boolean isXiezilou;
	
	int type;

	public void onBackPressed() {
		super.onBackPressed();
		if (type == 0) {
			toast("注册已完成，欢迎使用！");
		}
	}
	
	public static void start(Context c, int type, String tel_house_owner, boolean isXiezilou, String house_guid){
		Intent intent = new Intent(c, R_Verify2Activity.class);
		intent.putExtra("type", type);
		intent.putExtra("tel_house_owner", tel_house_owner);
		intent.putExtra("house_guid", house_guid);
		// The boolean travels as 1 or 0, and initContentView turns it back into true only for 1.
		intent.putExtra("isXiezilou", isXiezilou ? 1 : 0);
		c.startActivity(intent);
	}
	
	@Override
	public int initLayoutView() {
		return -1;
	}
	@Override
	public void initData() {
		progressDialog = new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示")
				.setMessage("正在认证,请稍候").create();
	}
	@Override
	public void initViewListener() {}

	@Override
	public View initContentView() {
		// Read from the static field shared with the first step; either step's exit sets it to
		// null, which ok checks.
		community = R_Verify1Activity.to_community;
		type = getIntent().getIntExtra("type", 0);
		isXiezilou = getIntent().getIntExtra("isXiezilou", 0) == 1;
		tel_house_owner = getIntent().getStringExtra("tel_house_owner");
		house_guid = getIntent().getStringExtra("house_guid");
		// Prefixing "" turns a missing phone extra into the text "null" instead of a null
		// reference.
		ui = new R_Verify2UI(getContext(), type, "" + tel_house_owner ,isXiezilou);
		ui.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok();
			}
		});
		return ui;
	}
	
	/**
	 * The progress dialog shown by ok is dismissed first. The address is created from the room
	 * guid passed in by the first step, not from the returned role.
	 */
	private void exit(){
		progressDialog.dismiss();
		toast("恭喜您，认证成功！");
		R_Verify1Activity.finishActivity();
		if (RoleActivity.instance != null) {
			RoleActivity.instance.finish();
		}
		setResult(-100);
		if (R_Verify1Activity.ca != null) {
			R_Verify1Activity.ca.exit();
		}
		if (R_LoginActivity.instance != null) {
			R_LoginActivity.instance.finish();
		}
		R_Verify1Activity.to_community = null;
		finish();
		IndexActivity.createAddress(house_guid);
	}

	/**
	 * If the shared community was cleared, ok shows a toast and closes the screen. Otherwise it
	 * shows the dialog and disables the button until onFail restores both; the success path closes
	 * the screen instead. The URL carries the UI's phone text and checkPro value as they are.
	 */
	private void ok() {
		if (community == null) {
			toast("认证信息已失效，请重新认证！");
			finish();
			return;
		}
		progressDialog.show();
		ui.button.setClickable(false);
		String url = Constant.url_community
				+ "/v1/user/verify_user?community_guid="
				+ community.community_guid + "&house_guid=" + house_guid
				+ "&tel_complete=" + ui.getTel() + "&customer_pro="
				+ ui.checkPro;

		String token = Constant.getToken();
		if (token == null && R_LoginActivity.user != null) {
			token = R_LoginActivity.user.user.token;
		}

		DataManager.get().requestNewGet(url, token, new Parser_Java_new(),
				new DataLinstener() {
					@Override
					public void onCompleted(DataResult dataResult) {
						// Success is judged here only by isCompleted, not by the response code the
						// first step checks; any other result goes through onFail.
						if (dataResult.isCompleted) {//成功
							TO_Role role = ZDevBeanUtils.json2Bean(dataResult.resultString, 
									TO_Role.class);
							IndexActivity.onRefreshRole(role);
							IndexActivity.onRefreshCommunity(community);

							String key = Constant.getPermissionKey();
							TO_Permission to_permission = Constant.getPermissionKey(key);
							if (to_permission != null) {// 有权限
								IndexActivity.onRefreshPermission(to_permission);
								exit();
							} else {// 获取权限
								IndexActivity.onRefreshPermission(null);
								// exit runs whether the permission load succeeds or fails.
								IndexActivity.loadPermissionNet(new DataLinstener() {
									public void onCompleted(DataResult dataResult) {
										exit();
									}

									@Override
									public void onFail(DataResult dataResult) {
										exit();
									}
								});
							}
						} else {//提交失败
							onFail(dataResult);
						}
					}

					@Override
					public void onFail(DataResult dataResult) {
						ui.button.setClickable(true);
						progressDialog.dismiss();
						String error_msg = dataResult.response_msg;
						if (error_msg == null) {
							error_msg = "认证失败，请重试！";
						}
						toast(error_msg);
					}
				});
	}
}
