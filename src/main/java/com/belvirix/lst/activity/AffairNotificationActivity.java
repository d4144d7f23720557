/*
 * Loads the government notices for the current community on a background executor, shows them in a
 * pull-to-refresh list, and opens AffairNotificationDetailsActivity with the tapped notice's id.
 * The background task returns the list in a Message, and the foreground task stores it in list,
 * rebuilds listId at the same positions and creates a new adapter. The isRefreshing flag lets only
 * one pull refresh run at a time. ReadStausHelp records which notices were opened so the adapter
 * can mark them as read.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.silin.LogUtil;
import com.app.config.AppConfig;
import com.belvirix.lst.adapter.AffairNotificationAdapter;
import com.belvirix.lst.net.service.AffairService;
import com.belvirix.lst.to.AffairInform;
import com.belvirix.lst.tools.ReadStausHelp;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.app.ZDevAsyncExecutor;
import com.lanrilor.custom.view.PullRefreshView;
import com.lanrilor.custom.view.ZDevListView;
import com.lanrilor.exception.NetConnectErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 事务通知列表
 */
public class AffairNotificationActivity extends ZDevActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Copied from AppConfig in initData and read by the background task when it requests the
	 * notices.
	 */
	public int cid;

	@BindID(id = R.id.committee_list)
	private ZDevListView committee_list;

	@BindID(id = R.id.tv_function)
	private TextView tv_head_function;

	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;

	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;

	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;

	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar;

	private AffairNotificationAdapter adapter;

	/**
	 * Stays null until the first non-empty load succeeds, so the adapter built during initViews
	 * starts with a null list.
	 */
	List<AffairInform> list;

	/**
	 * Parallel to list: the entry at position i is the id of list.get(i), and it is passed to the
	 * details screen.
	 */
	List<String> listId = new ArrayList<String>();
	

	private ReadStausHelp readStausHelp;

	@Override
	public int initLayoutView() {
		return R.layout.property_notification;
	}

	@Override
	public void initData() {
		// The progress bar is hidden in the first foreground callback, whether the load succeeded
		// or failed.
		show_progressBar.setVisibility(View.VISIBLE);
		cid = AppConfig.id_community;
		initViews();
		getAffairNotification();

	}

	@Override
	public void initViewListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate so the field is already set before any base-class setup
		// runs.
		readStausHelp = new ReadStausHelp("RedHintZWProperty", this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p35");
	}

	public String getPage() {
		return "p35";
	}

	public void initViews() {
		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_title.setText("政务通告");
		tv_head_back.setOnClickListener(this);
		tv_head_function.setVisibility(View.GONE);
		committee_list.setOnItemClickListener(this);
		committee_list.setDividerHeight(0);
		committee_list.finishedLoad("");
		pullRefreshView
				.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {

					@Override
					public void onRefresh() {
						// Pulls are ignored while a refresh is in flight; doForegroundTask clears
						// the flag when the response arrives.
						if (isRefreshing == false) {
							isRefreshing = true;
							getAffairNotification();
						}
					}
				});
		initListView();
	}

	boolean isRefreshing = false;

	public void initListView() {
		adapter = new AffairNotificationAdapter(list, this, readStausHelp);
		committee_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// If list is still null, list.get throws and the empty catch turns the tap into a no-op.
		try {
			Intent intent = new Intent(this,AffairNotificationDetailsActivity.class);
			AffairInform info=list.get(position);
			intent.putExtra("id", listId.get(position));
			// The notice is marked read and saved before the adapter is notified, so its row
			// redraws as read.
			readStausHelp.setReaded(info.id);
			readStausHelp.flushData();
			adapter.notifyDataSetChanged();
			startActivity(intent);
		} catch (Exception e) {
		}

	}

	/** 获取政务通告列表 */
	private void getAffairNotification() {
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(Message msg) {
				show_progressBar.setVisibility(View.GONE);
				if (isRefreshing == true) {
					pullRefreshView.finishRefresh();
					isRefreshing = false;
				}
				// The loaded list arrives in msg.obj and is null after a failed load.
				@SuppressWarnings("unchecked")
				List<AffairInform> loaded = (List<AffairInform>) msg.obj;
				// A failed, null or empty result leaves the previous list and adapter in place.
				if (msg.what != FAIL && loaded != null && loaded.size() != 0) {
					list = loaded;
					// ids must line up with the positions of the freshly loaded list
					listId.clear();
					for (int i = 0; i < list.size(); i++) {
						AffairInform inform = list.get(i);
						String id = inform.id;
						listId.add(id);
					}
					// A new adapter is created for each successful load instead of notifying the
					// old one.
					initListView();
				}
			}

			@Override
			public Message doBackgroundTask() {
				Message msg = new Message();
				try {
					AffairService service = new AffairService();
					// Hands the result to the foreground task, which replaces the shared field.
					List<AffairInform> result = service.doPropertyInform(cid, 1);
					if (result == null) {
						msg.what = FAIL;
					} else {
						msg.obj = result;
					}
				} catch (NetConnectErrorException e) {
					// On a network error the exception shows its own toast, and the result is
					// marked FAIL so the foreground task keeps the old list.
					e.showErrorToast();
					msg.what = FAIL;
				}
				return msg;
			}
		}.execute();
	}
}
