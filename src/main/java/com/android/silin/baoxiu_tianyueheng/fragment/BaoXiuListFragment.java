/*
 * Shows a paged list of repair tasks for one status string taken from the fragment arguments,
 * loaded from a server endpoint into a pull-to-refresh list. A pull-down, a tap on the empty-state
 * area, the fragment becoming visible and an "Evaluated" broadcast each set page to 0 and call
 * getDataNet, while a pull-up increments page first. The request callback replaces or appends rows
 * in the shared data list, notifies the adapter, ends any running refresh animation and calls
 * refreshUI, which switches between the list and the no-data layout. The adapter reads data
 * directly, and tapping a row opens the detail screen with that task's guid.
 */
package com.android.silin.baoxiu_tianyueheng.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.Constant;
import com.android.silin.baoxiu_tianyueheng.activity.BaoXiuInfoActivity;
import com.android.silin.baoxiu_tianyueheng.data.BaoXiuData;
import com.android.silin.data.DataManager;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaoXiuListFragment extends Fragment {


	/**
	 * Created and registered once in onActivityCreated, and unregistered in onDestroy.
	 */
	private EvaluatedReceiver receiver;
	private PullToRefreshListView pullRefreshId;

	/** 数据源 **/
	private List<BaoXiuData> data;
	/**
	 * Reads the data field directly, so every change to data must be followed by
	 * notifyDataSetChanged before the list draws again.
	 */
	private MyBaoXiuListAdapter adapter;

	/** 上下拉，标签文本 **/
	private ILoadingLayout startLabels, endLabels;

	/** 没有数据时显示的界面 **/
	private RelativeLayout rel_NodataLayoutId;
	/**
	 * Tap target shown in the no-data state; tapping it hides it, shows loadingProgressId and
	 * reloads from page 0.
	 */
	private FrameLayout fram_nodataViewId;
	private LinearLayout loadingProgressId;

	/** 当前页面，获取数据用 **/
	private int page = 0;
	/**
	 * Sent as the size query parameter, so each page holds up to 10 tasks.
	 */
	private int size = 10;
	/**
	 * Read from the arguments both here and in setUserVisibleHint, and inserted as a path segment
	 * of the request URL.
	 */
	private String status;
	/**
	 * Overwritten with the server's page count on every response that has content.
	 */
	private int totalPages;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_baoxiulist, null);
		
		// Requires the fragment to have been given arguments; a missing "status" key concatenates
		// into the URL as the text null.
		status = getArguments().getString("status");

		Log.e("Info", "---__***onCreateView---》"+status);
		pullRefreshId = (PullToRefreshListView) view
				.findViewById(R.id.pullRefreshId);
		rel_NodataLayoutId = (RelativeLayout) view
				.findViewById(R.id.rel_NodataLayoutId);
		fram_nodataViewId = (FrameLayout) view
				.findViewById(R.id.fram_nodataViewId);
		loadingProgressId = (LinearLayout) view
				.findViewById(R.id.loadingProgressId);
		fram_nodataViewId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingProgressId.setVisibility(View.VISIBLE);
				fram_nodataViewId.setVisibility(View.GONE);

				page = 0;
				getDataNet();

			}
		});

		pullRefreshId = (PullToRefreshListView) view
				.findViewById(R.id.pullRefreshId);
		// BOTH enables the header (pull down to reload) and the footer (pull up for the next
		// page).
		pullRefreshId.setMode(PullToRefreshBase.Mode.BOTH);
		// The proxy flags select only the header labels here and only the footer labels for
		// endLabels, so each set of texts stays separate.
		startLabels = pullRefreshId.getLoadingLayoutProxy(true, false);

		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在加载");
		startLabels.setReleaseLabel("松开即刷新");

		endLabels = pullRefreshId.getLoadingLayoutProxy(false, true);

		endLabels.setPullLabel("加载更多");
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setReleaseLabel("松开即加载");

		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		startLabels.setLastUpdatedLabel(label);

		pullRefreshId
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								BaoXiuInfoActivity.class);
						// 列表头占一个位置
						intent.putExtra("taskGuid", data.get(position-1).getTaskGuid());

						startActivity(intent);
					}
				});
		pullRefreshId
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Resetting to 0 before the request makes the callback clear data instead
						// of appending to it.
						page = 0;
						getDataNet();
						String label = DateUtils.formatDateTime(
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						startLabels.setLastUpdatedLabel(label);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page advances before the request; onFail steps it back, so a failed
						// load of page 3 leaves page at 2 for the next pull-up.
						page++;
						getDataNet();
						String label = DateUtils.formatDateTime(
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						endLabels.setLastUpdatedLabel(label);

					}
				});

		// The list and adapter must exist before any response arrives, since the callback writes
		// to data and calls the adapter.
		data = new ArrayList<BaoXiuData>();
		// list init
		adapter = new MyBaoXiuListAdapter();
		pullRefreshId.setAdapter(adapter);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("Info", "---__***onActivityCreated---》"+status);
		if (receiver == null) {
			receiver = new EvaluatedReceiver();
			getActivity().registerReceiver(receiver, new IntentFilter("Evaluated"));
		}
	}

	private void getDataNet() {
		// With status "DONE" and page 1 this yields the base URL followed by
		// /chime/api/v3/repairTask/status/DONE?size=10&page=1.
		final String url = Constant.newBaoXiuUrl+ "/chime/api/v3/repairTask/status/"+status+"?size="+size+"&page="+page;
		
		// The callback reads the page field when the response arrives, not the value used to build
		// the URL.
		DataManager.get().requestGet(url, null, new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				Log.e("baoxiuData", "接口："+url+"---报修列表--onCompleted--" + dataResult.resultString);
				// A null body leaves data as it was, but the refresh is still ended and the
				// empty-state check still runs.
				if (dataResult.resultString != null) {
					try {
						BaoXiuData baoxiuData = ZDevBeanUtils.json2Bean(
								dataResult.resultString, BaoXiuData.class);
						// A response without content changes neither data nor totalPages.
						if (baoxiuData.getContent() != null) {
							totalPages = baoxiuData.getTotalPages();

							// Page 0 means a fresh load, so old rows are dropped; later pages
							// append, so two full pages give 20 rows.
							if (page == 0) {
								data.clear();
							}

							data.addAll(Arrays.asList(baoxiuData.getContent()));
							/** 报修列表添加到listView中去 **/
							adapter.notifyDataSetChanged();

						}
					} catch (Exception e) {
						// Parse failures are only printed; control still reaches the refresh
						// completion below.
						e.printStackTrace();
					}
				}

				// Only a load started by a pull gesture is in the refreshing state, so loads from
				// visibility, broadcasts or the retry tap skip this.
				if (pullRefreshId != null && pullRefreshId.isRefreshing()) {
					pullRefreshId.onRefreshComplete();
				}
				refreshUI();
			}

			@Override
			public void onFail(DataResult dataResult) {
				Log.e("baoxiuData", "---报修列表--onFail--" + dataResult.resultString);

				// A failed pull-up rolls back the page it advanced.
				if (page > 0)
					page--;

				if (pullRefreshId.isRefreshing())
					pullRefreshId.onRefreshComplete();

				refreshUI();
			}
		});
	}

	/**
	 * 没有数据时显示的样式
	 */
	private void refreshUI() {

		// Empty data hides the list and the progress view and shows the no-data layout with its
		// retry area; otherwise only the list and no-data layout swap, leaving loadingProgressId
		// as it is.
		if (data != null && data.size() == 0) {
			rel_NodataLayoutId.setVisibility(View.VISIBLE);
			pullRefreshId.setVisibility(View.GONE);
			loadingProgressId.setVisibility(View.GONE);
			fram_nodataViewId.setVisibility(View.VISIBLE);
		} else {
			rel_NodataLayoutId.setVisibility(View.GONE);
			pullRefreshId.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("baoxiuList", "---__***setUserVisibleHint---》");
		if (isVisibleToUser)   
        {    
			// Re-reading status each time the page is shown keeps the URL in step with the current
			// arguments.
			status = getArguments().getString("status");
			
			Log.e("baoxiuList", "----\u2026\u2026\u2026\u2026\u2026\u2026---__***setUserVisibleHint---》"+status);

			// Every time the page becomes visible it reloads from the first page, replacing the
			// rows shown.
			page = 0;
			getDataNet();

        }  
	}

	@Override
	public void onDestroy() {
		// Unregisters the same instance registered in onActivityCreated.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Any broadcast matching the "Evaluated" action reloads the list from page 0.
	 */
	class EvaluatedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			page = 0;
			getDataNet();
			
			Log.e("baoxiuList", "---__***onReceive---》"+status);
		}

	}

	/**
	 * One row per entry in data, with the position doubling as the item id.
	 */
	class MyBaoXiuListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a fresh row inflates the layout and looks up its views; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.property_repair_item, null);
				holder = new ViewHolder();
				holder.tv_repair_content = (TextView) convertView
						.findViewById(R.id.tv_repair_content);
				holder.tv_repair_order = (TextView) convertView
						.findViewById(R.id.tv_repair_order);
				holder.tv_repair_time = (TextView) convertView
						.findViewById(R.id.tv_repair_time);
				holder.tv_repair_statu = (TextView) convertView
						.findViewById(R.id.tv_repair_statu);
				holder.status_icon = (ImageView) convertView
						.findViewById(R.id.status_icon);

				holder.status_text = (TextView) convertView
						.findViewById(R.id.status_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final BaoXiuData baoxiuItem = (BaoXiuData) data.get(position);
			holder.tv_repair_content.setText(baoxiuItem.getDescription());
			holder.tv_repair_order.setText("报修单号："+baoxiuItem.getId());
			holder.tv_repair_time.setText(baoxiuItem.getGmtCreate());

			// CREATE and ASSIGNMENT use the waiting icon in the main color; RANK, DONE and unknown
			// statuses use the waiting icon in the disabled color; CLOSE and EXPIRE use the other
			// icon in the disabled color. Every branch sets the icon, color and visibility, so
			// recycled rows never keep a previous row's state.
			if (baoxiuItem.getTaskStatus().equals("CREATE")) {
				holder.status_icon
						.setImageResource(R.drawable.labrary_icon_waiting);
				holder.status_text.setTextColor(UIConstants.COLOR_MAIN);
				holder.status_icon.setVisibility(View.VISIBLE);
				holder.status_text.setVisibility(View.VISIBLE);
			} else if (baoxiuItem.getTaskStatus().equals("ASSIGNMENT")) {
				holder.status_icon
						.setImageResource(R.drawable.labrary_icon_waiting);
				holder.status_text.setTextColor(UIConstants.COLOR_MAIN);
				holder.status_icon.setVisibility(View.VISIBLE);
				holder.status_text.setVisibility(View.VISIBLE);
			} else if (baoxiuItem.getTaskStatus().equals("RANK")) {
				holder.status_icon
						.setImageResource(R.drawable.labrary_icon_waiting);
				holder.status_text
						.setTextColor(UIConstants.COLOR_TEXT_UNABLE);
				holder.status_icon.setVisibility(View.VISIBLE);
				holder.status_text.setVisibility(View.VISIBLE);
			}
			else if (baoxiuItem.getTaskStatus().equals("DONE")) {
				holder.status_icon
						.setImageResource(R.drawable.labrary_icon_waiting);
				holder.status_text
						.setTextColor(UIConstants.COLOR_TEXT_UNABLE);
				holder.status_icon.setVisibility(View.VISIBLE);
				holder.status_text.setVisibility(View.VISIBLE);
			} else if (baoxiuItem.getTaskStatus().equals("CLOSE")) {
				holder.status_icon
						.setImageResource(R.drawable.labrary_icon_no1);
				holder.status_text.setTextColor(UIConstants.COLOR_TEXT_UNABLE);
				holder.status_icon.setVisibility(View.VISIBLE);
				holder.status_text.setVisibility(View.VISIBLE);
			} else if (baoxiuItem.getTaskStatus().equals("EXPIRE")) {
				holder.status_icon
						.setImageResource(R.drawable.labrary_icon_no1);
				holder.status_text.setTextColor(UIConstants.COLOR_TEXT_UNABLE);
				holder.status_icon.setVisibility(View.VISIBLE);
				holder.status_text.setVisibility(View.VISIBLE);
			} else {
				holder.status_icon
						.setImageResource(R.drawable.labrary_icon_waiting);
				holder.status_text.setTextColor(UIConstants.COLOR_TEXT_UNABLE);
				holder.status_icon.setVisibility(View.VISIBLE);
				holder.status_text.setVisibility(View.VISIBLE);
			}
			// The label text is the server's description of the status, set the same way for every
			// branch.
			holder.status_text.setText(baoxiuItem.getTaskStatusDesc());

			return convertView;
		}

		/**
		 * Holds the row's views so getView avoids repeated findViewById calls on recycled rows.
		 */
		class ViewHolder {
			private TextView tv_repair_content, tv_repair_order,
					tv_repair_time, tv_repair_statu;
			private ImageView status_icon;
			private TextView status_text;
		}

	}

}
