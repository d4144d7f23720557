/*
 * Changes the account password. Three password fields are checked locally, then the old and new
 * values are MD5-hashed and sent in a PUT to the sso service with the current token. If the reply
 * parses into TO_User, the cached user gets the hashed new password and the reply's token, the
 * token is also saved under the "loginToken" preference, and the screen closes. On failure the
 * server message or a default text is shown and the progress dialog is dismissed.
 */
package com.belvirix.lst.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.utils.MD5Util;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.TO_User;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevBeanUtils;

import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class UpdatePasswordActivity extends ZDevActivity implements
		View.OnClickListener {
	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;
	@BindID(id = R.id.et_person_password)
	private EditText et_person_password;
	@BindID(id = R.id.et_new_password1)
	private EditText et_new_password1;
	@BindID(id = R.id.et_new_password2)
	private EditText et_new_password2;
	@BindID(id = R.id.tv_function)
	private TextView tv_head_function;
	private Dialog progressDialog;

	@Override
	public int initLayoutView() {
		return R.layout.person_alert_password;
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p20");
	}

	@Override
	public void initData() {
		initView();
		// The dialog is created after initView has wired the button; it is used only from the
		// click handler.
		progressDialog = new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示")
				.setMessage("正在修改").create();
	}

	@Override
	public void initViewListener() {

	}

	public void initView() {
		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_title.setText("修改密码");
		tv_head_back.setOnClickListener(this);
		tv_head_function.setOnClickListener(this);
		BaseRelativeLayout.setEditPassword(et_person_password);
		BaseRelativeLayout.setEditPassword(et_new_password1);
		BaseRelativeLayout.setEditPassword(et_new_password2);
		TextView button = (TextView) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.l("a39");
				String newpwd1 = et_new_password1.getText().toString();
				String newpwd2 = et_new_password2.getText().toString();
				// Checks stop at the first hit, in this order: new password empty, confirmation
				// empty, new password under 6 characters, then mismatch. For example, "abc12"
				// entered twice fails on length, not on matching. Only the first field's length is
				// checked, which is enough because the two must be equal to pass.
				if (TextUtils.isEmpty(newpwd1)) {
					NewDataToast.makeText(UpdatePasswordActivity.this, "请输入密码！")
					.show();
				} else if (TextUtils.isEmpty(newpwd2)) {
					NewDataToast.makeText(UpdatePasswordActivity.this, "请输入密码确认！")
							.show();
				} else if (newpwd1.length() < 6) {
					NewDataToast.makeText(UpdatePasswordActivity.this,
							"请输入6位或6位以上密码！").show();
				} else if (!newpwd1.equals(newpwd2)) {
					NewDataToast.makeText(UpdatePasswordActivity.this, "两次密码输入不一致！")
							.show();
				} else {
					progressDialog.show();
					alertPwd();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	public void alertPwd() {
		// Both values are hashed before sending, so the request carries only MD5 digests under
		// "password" and "oldPassword".
		final String jiuma = MD5Util.encode(et_person_password.getText()
				.toString());
		final String newma = MD5Util
				.encode(et_new_password1.getText().toString());
        String url = Constant.url_sso+"/v1/user/password";
		String json = null;
		try {
			JSONObject o = new JSONObject();
			o.put("password", newma);
			o.put("oldPassword", jiuma);
			json = o.toString();
		} catch (Exception e) {
		}

        DataManager.get().requestNewPut(url, json, Constant.getToken(), null, new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				TO_User user = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_User.class);
				// An unparseable reply is routed through onFail, so the toast and dialog dismissal
				// happen in one place.
				if(user == null){
					onFail(dataResult);
					return;
				}

				TO_User user_now = Constant.getUser();
				// The cached user stores the hash, not the typed text, and takes the token issued
				// in the reply.
				user_now.user.pwd = newma;
				user_now.user.token = user.user.token;
				Constant.setUser(user_now);
				// The same new token is persisted under the "loginToken" preference key, alongside
				// the in-memory user.
				PreferenceUtil.get().setString("loginToken", user.user.token);
				toast("修改密码成功！");
				finish();
			}

			@Override
			public void onFail(DataResult dataResult) {
				onError(dataResult.message);
			}

			private void onError(String text) {
				// Falls back to a generic failure text when the result has no message.
				if (text == null)
					text = "修改失败！";
				toast(text);
				progressDialog.dismiss();
			}
		});
	
	}
}
