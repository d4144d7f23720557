/*
 * Shows one official notice. initView takes the "id" extra, and getInformDetaile runs a
 * ZDevAsyncExecutor whose doBackgroundTask fetches SystemDetails through SystemInformService.
 * doForegroundTask then writes the title, formatted publish time and content into NotificationUI.
 * Start, stop and destroy are forwarded to the same ui, whose text views are captured in
 * initContentView.
 */
package com.belvirix.lst.activity;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.silin.LogUtil;
import com.android.silin.ui.main.NotificationUI;
import com.belvirix.lst.net.service.SystemInformService;
import com.belvirix.lst.to.SystemDetails;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.app.ZDevAsyncExecutor;
import com.lanrilor.util.ZDevStringUtils;

public class SystemInformDetailsActivity extends ZDevActivity implements View.OnClickListener {

	String id;
	private TextView tv_title;
	private TextView tv_time;
	NotificationUI ui;

	@Override
	public int initLayoutView() {
		// Returns -1 instead of a layout id; the view is the NotificationUI built in
		// initContentView.
		return -1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ui != null) {
			ui.onDestroy();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (ui != null) {
			// The activity's onStart is passed on as the ui's onResume.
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

	@Override
	public View initContentView() {
		ui = new NotificationUI(this);
		tv_title = ui.titleTextView;
		tv_time = ui.timeTextView;
		ui.setTitleText("通知详情");
		return ui;
	}

	@Override
	public void initData() {
		initView();
		getInformDetaile();
	}

	@Override
	public void initViewListener() {}

	@SuppressLint("NewApi")
	public void initView() {
		// The id must be decimal integer text, because doBackgroundTask converts it with
		// Integer.valueOf, which throws on null or non-numeric input.
		id = getIntent().getStringExtra("id");
		LogUtil.log(getContext(), "p13");
	}

	@Override
	public void onClick(View v) {

	}

	private void bindDataToView(String content) {
		// Null or empty content is replaced with a placeholder, so the description area is never
		// blank.
		content = (ZDevStringUtils.isEmpty(content)) ? "暂无介绍..." : content;
		ui.setDesc(content);
	}

	/**
	 * 根据id 获取官方通知的详情
	 */
	public void getInformDetaile() {
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(Message msg) {
				SystemDetails mInformDetails = (SystemDetails) msg.obj;
				// On failure msg.obj stays null. The cast above is harmless because mInformDetails
				// is only dereferenced in the success branch.
				if (msg.what == FAIL) {
					Toast.makeText(SystemInformDetailsActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
				} else {
					tv_title.setText(mInformDetails.title);
					String time = mInformDetails.published;
					tv_time.setText(ZDevStringUtils.getStrTime(time));
					bindDataToView(mInformDetails.content);
				}
			}

			@Override
			public Message doBackgroundTask() {
				Message msg = new Message();
				SystemInformService mInformService = new SystemInformService();
				// A null result marks the message FAIL. Otherwise `what` keeps the default of a
				// new Message and obj carries the details.
				SystemDetails mInformDetails = mInformService.doSystemDetails(Integer.valueOf(id));
				if (mInformDetails == null) {
					msg.what = FAIL;
				} else {
					msg.obj = mInformDetails;
				}
				return msg;
			}
		}.execute();
	}

}
