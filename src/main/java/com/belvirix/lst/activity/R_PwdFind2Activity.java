/*
 * Second step of password reset: reads the phone number and reset code passed in by start(),
 * builds the reset form, and on button press validates the two password fields before sending the
 * new password to the SSO reset endpoint. resetPwd stores the entered text in pwd1, and ok reads
 * it, so ok only works after resetPwd has run. On success the login screen, if still alive,
 * receives the phone number and the unhashed password, and this screen closes.
 */
package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.MD5Util;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.ui.login.R_ResetUI;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.NewDataToast;

import org.json.JSONObject;

public class R_PwdFind2Activity extends ZDevActivity {

	private EditText et_pwd1,et_pwd2;
	private String tel,code;
	
	@Override
	public int initLayoutView() {
		return -1;
	}
	
	/**
	 * Plain-text password from the first field, shared between resetPwd, ok and ok's success
	 * callback.
	 */
	String pwd1;
	@Override
	public View initContentView() {
		// Both extras are put there by start(); they are null when the activity is launched some
		// other way.
		tel = getIntent().getStringExtra("tel");
		code = getIntent().getStringExtra("code");
		R_ResetUI ui = new R_ResetUI(this);
		et_pwd1 = ui.editListView.getEditText(0);
		et_pwd2 = ui.editListView.getEditText(1);
		ui.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPwd();
			}
		});
		return ui;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewListener() {
	}
	
	public static void start(Context c,String tel,String code){
		Intent intent = new Intent(c, R_PwdFind2Activity.class);
		intent.putExtra("tel", tel);
		intent.putExtra("code", code);
		c.startActivity(intent);
	}
	
	public void ok(){
		// Only the MD5 hash goes into the request body; the unhashed pwd1 is what gets handed to
		// the login screen on success.
		String pwd = MD5Util.encode(pwd1);
		// For example, tel "123" gives url_sso + "/v1/user/123/password/reset".
		String url = Constant.url_sso+"/v1/user/"+tel+"/password/reset";
		String body = null;
		try {
			JSONObject json = new JSONObject();
			json.put("password", pwd);
			json.put("resetCode", code);
 			body = json.toString();
		}catch (Exception e) {
		}
		DataManager.get().requestNewPut(url, body, null, null	, new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				toast("密码重置成功，请重新登录！");
				// The login screen's static instance may be null, in which case only the toast and
				// finish happen.
				if (R_LoginActivity.instance!=null) {
					R_LoginActivity.instance.onFindPwd(tel,pwd1);
				}
				finish();
			}
			@Override
			public void onFail(DataResult dataResult) {
				// Falls back to a fixed message when the server result carries none.
				if (dataResult.message==null) {
					dataResult.message = ("重置密码失败！");
				}
				toast(dataResult.message);
			}
		});
	}
	
	public void resetPwd(){
		LogUtil.l("a10");  //密码重置1
		pwd1 = et_pwd1.getText().toString();
		String pwd2 = et_pwd2.getText().toString();
		// Checks run in order: first field empty, confirm field empty, first field shorter than 6
		// (so "12345" is rejected), then equality; pwd2's length needs no check because it must
		// equal pwd1.
		if(TextUtils.isEmpty(pwd1)){
    		Toast.makeText(getContext(), "请输入密码！", 0).show();
    		return ;
    	}
    	if(TextUtils.isEmpty(pwd2)){
    		Toast.makeText(getContext(), "请输入确认密码！", 0).show();
    		return ;
    	}
    	
    	if(pwd1.length()<6){
    		Toast.makeText(getContext(),"请输入6位或6位以上密码！", 0).show();
    		return ;
    	}
    	if(pwd1.equals(pwd2)){
    		ok();
    	}else{
    		NewDataToast.makeText(this, "两次密码输入不一致！").show();
    	}
    	
	}
	
}
