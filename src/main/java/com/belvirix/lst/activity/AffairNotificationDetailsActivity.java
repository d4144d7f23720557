/*
 * Shows one government notice in a NotificationUI that is built in code. The notice id comes from
 * the "id" intent extra, is fetched through AffairService on a background executor, and is then
 * bound to the view or reported with a toast on failure. onStart, onStop and onDestroy forward to
 * the UI object's own lifecycle methods.
 */
package com.belvirix.lst.activity;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.silin.LogUtil;
import com.android.silin.ui.main.NotificationUI;
import com.belvirix.lst.net.service.AffairService;
import com.belvirix.lst.to.AffairDetails;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.app.ZDevAsyncExecutor;
import com.lanrilor.exception.NetConnectErrorException;
import com.lanrilor.util.ZDevStringUtils;

/**
 * @Description 公告详情
 */
public class AffairNotificationDetailsActivity extends ZDevActivity implements View.OnClickListener {

	@Override
	public int initLayoutView() {
		// Returns -1 instead of a layout id because the view comes from initContentView.
		return -1;
	}

	String id;

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p36");
		// Guards against ui not yet being created when onStart runs.
		if (ui != null) {
			ui.onResume();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		if (ui != null) {
			ui.onStop();
		}
	}

	NotificationUI ui;

	@Override
	public View initContentView() {
		ui = new NotificationUI(this);
		ui.setTitleText("公告详情");
		return ui;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ui.onDestroy();
	}

	@Override
	public void initData() {
		initViews();
		getDetails();
	}

	@Override
	public void initViewListener() {
	}

	public void initViews() {
		// Must run before getDetails, because the background task parses this id; initData calls
		// them in that order.
		id = getIntent().getStringExtra("id");
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void bindDataToView(AffairDetails details) {
		// When ZDevStringUtils reports content or source as empty, the value is replaced by "" so
		// setDesc and the source label receive a string.
		if (ZDevStringUtils.isEmpty(details.content))
			details.content = new String("");
		if (ZDevStringUtils.isEmpty(details.source))
			details.source = new String("");

		ui.setDesc(details.content);
		ui.titleTextView.setText(details.title);
		ui.timeTextView.setText(ZDevStringUtils.getStrTime(details.published));
		ui.fromTextView.setText("来源：" + details.source);

	}

	/** 获取政务通告详情 */
	@SuppressLint("ShowToast")
	public void getDetails() {
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(Message msg) {
				AffairDetails details = (AffairDetails) msg.obj;
				if (msg.what == FAIL) {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(AffairNotificationDetailsActivity.this,
							"请求失败", 0).show();
				} else {
					bindDataToView(details);
				}
			}

			@Override
			public Message doBackgroundTask() {
				Message msg = new Message();
				try {
					AffairService service = new AffairService();
					// Integer.valueOf throws NumberFormatException for a missing or non-numeric
					// id; only NetConnectErrorException is caught here.
					AffairDetails details = service.doPropertyDetails(Integer
							.valueOf(id));
					if (details == null) {
						msg.what = FAIL;
					} else {
						msg.obj = details;
					}
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
					msg.what = FAIL;
				}
				return msg;
			}
		}.execute();
	}
}
