/*
 * Lets the user change their nickname. The field is prefilled with the stored name, and the button
 * checks the trimmed input. If the input is non-empty and different, it shows a progress dialog
 * and sends a PUT to the sso service. A reply that parses as a user updates the nickname in the
 * cached user from Constant and closes the screen. A failure shows a toast and dismisses the
 * dialog.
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

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.TO_User;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevBeanUtils;

import org.json.JSONObject;

/**
 * 修改昵称
 * 
 */
public class UpdateNicknameActivity extends ZDevActivity implements
		View.OnClickListener {
	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;
	@BindID(id = R.id.et_alert_nickname)
	private EditText et_alert_nickname;
	private Dialog progressDialog;

	@Override
	public int initLayoutView() {
		return R.layout.person_alert_nickname;
	}

	@Override
	public void initData() {
		// initView wires the button before the dialog is built, which works because the dialog is
		// used only inside the click handler.
		initView();
		et_alert_nickname.setText(Constant.getNickName());
		progressDialog = new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示")
				.setMessage("正在修改").create();
	}

	@Override
	public void initViewListener() {
	}

	public void initView() {
		BaseRelativeLayout.setEditName(et_alert_nickname);
		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_title.setText("更改昵称");
		tv_head_back.setOnClickListener(this);
		TextView button = (TextView) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.l("a37");
				String newname = et_alert_nickname.getText().toString().trim();
				if (TextUtils.isEmpty(newname)) {
					toast("请输入昵称");
				} else if (newname.equals(Constant.getNickName())) {
					toast("请输入新的昵称");
				} else {
					progressDialog.show();
					updateNickName(newname);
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

	private void updateNickName(String nickName){
        // The body is {"nickName": nickName}, sent with the current login token.
        String url = Constant.url_sso+"/v1/user/nick";
		String json = null;
		try {
			JSONObject o = new JSONObject();
			o.put("nickName", nickName);
			json = o.toString();
		} catch (Exception e) {
		}

        DataManager.get().requestNewPut(url, json, Constant.getToken(), null, new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				TO_User user = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_User.class);
				// A reply that does not parse into TO_User is treated as a failure through the
				// same onFail path.
				if(user == null){
					onFail(dataResult);
					return;
				}
				TO_User user_now = Constant.getUser();
				// Only the nickname is copied from the response; the rest of the cached user is
				// kept and stored back.
				user_now.user.nickName = user.user.nickName;
				Constant.setUser(user_now);
				toast("修改成功！");
				finish();
			}

			@Override
			public void onFail(DataResult dataResult) {
				onError(dataResult.message);
			}

			private void onError(String text) {
				// Falls back to a generic failure text when the result carries no message.
				if (text == null)
					text = "修改失败！";
				toast(text);
				progressDialog.dismiss();
			}
		});

	}
}
