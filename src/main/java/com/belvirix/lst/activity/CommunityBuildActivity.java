/*
 * Lists forum posts for one community and loads more of them on pull-to-refresh and when the list
 * is scrolled to the bottom. Each fetch calls BLForumService.getBbsList(cid, page) in
 * doBackgroundTask and stores the result in a field: bbsList, tempList or pageList.
 * doForegroundTask then reads that field and pushes it into the adapter. The page and iscount
 * fields are shared by initial load, refresh, paging and reload, and a page with fewer than 20
 * items ends paging. The post button opens BuildFabiaoActivity only for verified users, and a
 * returned result code of 303 reloads from page one.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.silin.AppContext;
import com.android.silin.LogUtil;
import com.app.config.AppConfig;
import com.belvirix.lst.adapter.ForumListViewAdapter;
import com.belvirix.lst.net.service.BLForumService;
import com.belvirix.lst.to.BLBbs;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.app.ZDevAsyncExecutor;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.custom.view.PullRefreshView;
import com.lanrilor.custom.view.ZDevListView;
import com.lanrilor.exception.NetConnectErrorException;

import java.util.List;

/**
 * 社区共建列表
 */
public class CommunityBuildActivity extends ZDevActivity {

	@BindID(id = R.id.committee_list)
	private ZDevListView committee_list;
	@BindID(id = R.id.tv_main_back)
	private TextView head_return;
	@BindID(id = R.id.tv_main_title)
	private TextView head_title;
	@BindID(id = R.id.tv_function)
	private TextView head_service;
	@BindID(id = R.id.pullRefreshView)
	private PullRefreshView pullRefreshView;
	@BindID(id = R.id.seek_progressbar)
	private LinearLayout seek_progressbar;
	/**
	 * The adapter starts with a null list; items are assigned through listItems or setList once a
	 * fetch returns.
	 */
	private ForumListViewAdapter adapter = null;
	private List<BLBbs> bbsList = null;
	/**
	 * Holds the refresh result until the foreground step makes it the displayed bbsList.
	 */
	private List<BLBbs> tempList = null;
	/**
	 * Holds the next page until the foreground step appends it to bbsList, and is then set back to
	 * null.
	 */
	private List<BLBbs> pageList = null;
	private int cid = 5;
	/**
	 * Whether another page may be requested; cleared when a page returns fewer than 20 items or
	 * nothing.
	 */
	private boolean iscount = true;

	/**
	 * One-based number of the last page requested, sent to the service as a string.
	 */
	private int page = 1;
	private int visibleLastIndex = 0;

	@Override
	public int initLayoutView() {
		return R.layout.activity_forum;
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p32");
	}
	

	@Override
	public void initData() {
		head_service.setText("发帖");
		head_service.setCompoundDrawablesRelativeWithIntrinsicBounds(
				R.drawable.img_tie, 0, 0, 0);
		// Kept disabled until the first load's foreground step enables it.
		head_service.setEnabled(false);
		Bundle extras = getIntent().getExtras();
		// getInt returns 0 when the intent has no "cid" extra.
		cid = extras.getInt("cid");
		head_title.setText("社区共建");
		adapter = new ForumListViewAdapter(this, bbsList);
		committee_list.setAdapter(adapter);
		committee_list.finishedLoad("");
		getData();
	}

	private void getData() {
		seek_progressbar.setVisibility(View.VISIBLE);
		// The background step writes bbsList and the foreground step reads it afterwards. On a
		// network error bbsList keeps its old value, which is null on a first load, so the
		// no-forum toast is shown.
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(Message status) {
				head_service.setEnabled(true);
				seek_progressbar.setVisibility(View.GONE);
				if (bbsList != null) {
					// A short first page means there is nothing more to load. For example, 12
					// posts sets iscount to false and stops paging.
					if (bbsList.size() < 20) {
						iscount = false;
						committee_list.finishedLoad("");
					}
					if (adapter == null) {
						adapter = new ForumListViewAdapter(
								CommunityBuildActivity.this, bbsList);
						committee_list.setAdapter(adapter);
					} else {
						adapter.listItems = bbsList;
						adapter.notifyDataSetChanged();
					}
				} else {
					NewDataToast.makeText(CommunityBuildActivity.this,
							"该社区还没有论坛信息").show();
				}
				pullRefreshView.setVisibility(View.VISIBLE);
			}

			@Override
			public Message doBackgroundTask() {
				try {
					BLForumService forumService = new BLForumService();
					bbsList = forumService.getBbsList(cid + "", page + "");
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return new Message();
			}
		}.execute();
	}

	@Override
	public void initViewListener() {

		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		head_service.setOnClickListener(new View.OnClickListener() {
			private Handler nethandler;

			@Override
			public void onClick(View v) {
				if (isVerify()) {
					Intent intent = new Intent(CommunityBuildActivity.this,
							BuildFabiaoActivity.class);
					// The new-post screen gets the id from AppConfig. onActivityResult checks only
					// the result code, not request code 101.
					intent.putExtra("cid", AppConfig.id_community);
					startActivityForResult(intent, 101);
				}
			}
		});

		pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				new ZDevAsyncExecutor() {

					@Override
					public void doForegroundTask(Message status) {
						// OK is reported only when the service returned a non-null list; otherwise
						// the current list stays as it is and a failure toast is shown.
						if (status.what == ZDevAsyncExecutor.OK) {
							bbsList = tempList;
							adapter.setList(bbsList);
							// After a refresh bbsList holds tempList, which this size check and
							// later paging read.
							if (bbsList.size() <= 20) {
								committee_list.finishedOpen();
								iscount = true;
							}
							// Resetting to page 1 means the next bottom scroll asks for page 2.
							page = 1;
							adapter.notifyDataSetChanged();
							committee_list.finishedLoad("");
						} else {
							NewDataToast.makeText(CommunityBuildActivity.this,
									"更新失败,请重试").show();
						}
						pullRefreshView.finishRefresh();

					}

					@Override
					public Message doBackgroundTask() {
						Message msg = new Message();
						try {
							BLForumService forumService = new BLForumService();
							tempList = forumService.getBbsList(cid + "", "1");
							if (tempList != null) {
								msg.what = OK;
								return msg;
							}
						} catch (NetConnectErrorException e) {
						}
						msg.what = FAIL;
						return msg;
					}
				}.execute();

			}

		});

		committee_list.setDividerHeight(0);
		committee_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastIndex equals the adapter count, one past the last data index. With 20 items
				// lastIndex is 20, so loading starts once visibleLastIndex reaches 20 and
				// scrolling stops.
				int itemsLastIndex = adapter.getCount() - 1;
				int lastIndex = itemsLastIndex + 1; // 数据集最后一项的索引
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == lastIndex) {// 表示拉到底了
					// Another page is fetched only when at least one full page of 20 items has
					// been loaded and loading has not been turned off.
					if (iscount && bbsList != null && bbsList.size() >= 20) {
						// Incremented before the request so the background step asks for the next
						// page, for example from 1 to 2.
						page++;
						new ZDevAsyncExecutor() {
							@Override
							public void doForegroundTask(Message status) {
								// A null result covers both a failed fetch and a server response
								// with no items; either one ends paging.
								if (pageList != null && pageList.size() > 0) {
									if (pageList.size() < 20) {
										iscount = false;
										committee_list.finishedLoad("");
									}
									bbsList.addAll(pageList);
									// Cleared so this page cannot be appended again by a later
									// pass.
									pageList = null;
									adapter.listItems = bbsList;
									adapter.notifyDataSetChanged();
								} else {
									iscount = false;
									committee_list.finishedLoad("");
								}
							}

							@Override
							public Message doBackgroundTask() {
								Message msg = new Message();
								try {
									BLForumService forumService = new BLForumService();
									pageList = forumService.getBbsList(cid
											+ "", page + "");
									msg.what = ZDevAsyncExecutor.OK;
								} catch (NetConnectErrorException e) {
									msg.what = ZDevAsyncExecutor.FAIL;
									e.showErrorToast();
								}

								return msg;
							}
						}.execute();
					} else {
						committee_list.finishedLoad("");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Position of the last visible row. For example, firstVisibleItem 15 with 6
				// visible rows gives 20.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 303 is the result code on which the list is cleared and reloaded from the first page.
		if (resultCode == 303) {
			// Clearing the lists and resetting page makes getData load the first page again from
			// scratch.
			page = 1;
			bbsList = null;
			tempList = null;
			getData();
		}
	}

	/**
	 * If the app reports the user as unverified, this shows a toast, starts the verification
	 * screen with argument 1 and returns false, so the post screen is not opened.
	 */
	public boolean isVerify() {
		AppContext app = (AppContext) AppContext.getInstance();
		if (!app.isVerify()) {
			Toast.makeText(app, "您还没有认证您的身份！", Toast.LENGTH_SHORT).show();
			R_Verify1Activity.start(getContext(), 1);
			return false;
		} else {
			return true;
		}
	}

}
