/*
 * Collects a phone number and a password, checks them, and asks the SSO service to send an SMS
 * verification code before it opens the second registration step. The views are stacked in a
 * vertical LinearLayout, and the button's listener calls register. register keeps the inputs in
 * fields so the asynchronous callback can still read them after it returns. On success the code
 * from the reply goes into a static field of R_Register2Activity, and that activity is started
 * with the phone number and the hashed password.
 */
package com.android.silin.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.MD5Util;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.ui.view.EditListView;
import com.belvirix.lst.activity.R_Register2Activity;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevStringUtils;

import org.json.JSONObject;

public class R_Register1UI extends BaseRelativeLayout {

	public EditListView editListView;
	public TextView button;
	private String tel;
	private String pwd;

	LinearLayout clayout;

	public R_Register1UI(Context context) {
		super(context);
	}

	public void onShow() {
		LogUtil.l("p401");
	}

	@Override
	protected void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);

		clayout = new LinearLayout(getContext());
		addView(this, clayout, -1, -1);
		setVertical(clayout);

		editListView = new EditListView(getContext(), 2, 1);
		editListView.setBackgroundColor(Color.WHITE);
		editListView.setHints("请输入您的手机号码", "请设置您的登录密码");
		editListView.setIcons(R.drawable.labrary_icon_edit_user, R.drawable.labrary_icon_edit_password);
		setTopMarginL(editListView, SIZE_PADDING);
		addView(clayout, editListView, -1, -2);
		setEditPhone(editListView.getEditText(0));
		setEditPassword(editListView.getEditText(1));

		button = createButton("下一步");
		setLeftMarginL(button, SIZE_PADDING);
		setRightMarginL(button, SIZE_PADDING);
		setTopMarginL(button, SIZE_PADDING * 3 / 2);
		 addView(clayout, button, -1, SIZE_ITEM_SMALL_HIGHT);

		editListView.getEditText(0).requestFocus();

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	public void register() {

		LogUtil.l("a141");
		// The button stays disabled for the whole request, so a second tap cannot send a second
		// request. Every early return and both callbacks turn it back on.
		button.setClickable(false);
		tel = editListView.getText(0);
		pwd = editListView.getText(1);

		if (ZDevStringUtils.isEmpty(tel)) {
			toast("请输入您的手机号码！");
			button.setClickable(true);
			return;
		}

		if (!ZDevStringUtils.validateMobileNO(tel)) {
			toast("请输入正确的手机号！");
			button.setClickable(true);
			return;
		}
		// Length counts characters: "12345" is rejected and "123456" passes.
		if (ZDevStringUtils.isEmpty(pwd) || pwd.length() < 6) {
			toast("请输入6位或6位以上密码！");
			button.setClickable(true);
			return;
		}
		// The phone number is the last path segment of the request URL.
		String url = Constant.url_sso + "/v1/user/verify_code/" + tel;
		DataManager.get().requestNewPost(url, null, false, null, new DataLinstener() {

			@Override
			public void onCompleted(DataResult dataResult) {
				LOG.t5("短信验证码已发送！");
				LogUtil.l("a145");
				button.setClickable(true);
				toast("短信验证码已发送！");

				// A missing or malformed verifyCode is ignored. The next step still opens, and the
				// static code keeps whatever value it already had.
				try {
					JSONObject json = new JSONObject(dataResult.resultString);
					R_Register2Activity.code = json.getString("verifyCode");
				} catch (Exception e) {
				}
				// Only the MD5Util result of the password is passed on, not the typed text.
				R_Register2Activity.start(getContext(), tel, MD5Util.encode(pwd));
			}

			@Override
			public void onFail(DataResult dataResult) {
				LogUtil.l("a146");
				button.setClickable(true);
				// Falls back to a fixed failure text when the result carries no message.
				if (dataResult.message == null)
					dataResult.message = "获取短信验证码失败！";
				toast(dataResult.message);
			}
		});

	}
}
