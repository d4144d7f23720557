/*
 * Shows the current user's saved addresses in a pull-to-refresh list and, when opened with type 1,
 * lets the user pick one. initContentView reads the intent extras and builds the title bar, list
 * and adapter. initData then loads the list, and requestList posts a JSON query filtered by the
 * user guid and hands the parsed results to MyAdadpter. In pick mode the adapter passes the
 * checked address to ZdOrderCreateActivity.instance while drawing rows, and tapping a row records
 * the choice and finishes. The static current field exposes the live instance from initData until
 * onDestroy.
 */
package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.zd.ParserAddressList;
import com.android.silin.data.zd.TOAddress;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.NoDataView;
import com.android.silin.ui.view.TitleView;
import com.android.silin.ui.zd.AddressItem;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.PullRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZdAddressListActivity extends ZDevActivity{//地址列表

	LinearLayout layout;
	TOAddress checkTO;
	BaseListView baseListView;
	MyAdadpter adapter;
	
	/**
	 * A value of 1 turns on pick mode; any other value, including the default 0 used by
	 * start(Context), shows the plain list.
	 */
	int type;
	/**
	 * Id of the chosen address; rows whose id equals it are drawn checked.
	 */
	String check_id;
	
	public static ZdAddressListActivity current;
	public static void start(Context c){
		Intent intent = new Intent(c,ZdAddressListActivity.class);
		c.startActivity(intent);
	}
	
	public static void start(Context c,int type,String id){
		Intent intent = new Intent(c,ZdAddressListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		c.startActivity(intent);
	}
	
	
	
	@Override
	public int initLayoutView() {
		return -1;
	}
	
	  @Override
	    public void onStart() {
		  LogUtil.l("p509");	  
	        super.onStart();
	    }
	@Override
	public View initContentView() {
		type = getIntent().getIntExtra("type", 0);
		check_id = getIntent().getStringExtra("id");
		
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);   

		TitleView titleView = new TitleView(this);
		layout.addView(titleView,-1,-2);
		if(type == 1){
			titleView.setText("选择收货地址");
		}else{
			titleView.setText("收货地址");
		}
		// The add button opens the editor with null, while each row's edit button passes its own
		// address.
		titleView.setRightButton("添加", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZdAddressEditActivity.start(getContext(), null);
			}
		});
		
		
		baseListView = new BaseListView(this);
		layout.addView(baseListView,-1,-1);
		baseListView.committee_list.finishedLoad("");
		baseListView.committee_list.finishedLoad();
		baseListView.committee_list.setDividerHeight(0);
		// A pull resets the paging flags and requests with isRefresh true, so the adapter is
		// cleared and the spinner stopped when the reply arrives.
		baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				baseListView.isLoading = true;
				baseListView.pn = 1;
				baseListView.isEnd = false;
				requestList(true);
			}
		});
		
		adapter = new MyAdadpter();
		baseListView.committee_list.setAdapter(adapter);
		baseListView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With an empty list, getCount still reports one placeholder row, so tapping it
				// calls list.get(0) on an empty list; the catch swallows that exception.
				try{
					TOAddress to = (TOAddress) adapter.list.get(position);	
					if(type == 1){
						check_id = to.id;
						checkTO = to;
						adapter.notifyDataSetChanged();
						finish();
					}else{
						ZdAddressDetailActivity.start(getContext(), to);
					}
				}catch(Exception e){}
			}
		});
		
		
		return layout;
	}

	@Override
	public void initData() {
		current = this;
		
		baseListView.showLoadingView();
		requestList(false);
	}

	@Override
	public void initViewListener() {
		
	}

	public void requestList(final boolean isRefresh){
		// The body sends one condition (userGuid eq the current guid), page 0 with size 100, and
		// sorts by id descending, so at most 100 addresses are fetched and no further pages are
		// requested.
		String url = Constant.url_sso +"/v1/user/address/list";
		String param = null;
		try {
			JSONObject object = new JSONObject();
			
			JSONArray arr = new JSONArray();
			JSONObject item = new JSONObject();
			item.put("name", "userGuid");
			item.put("operator", "eq");
			item.put("value", Constant.getUser_guid());
			arr.put(item);
			object.put("conditions", arr);
			
			JSONObject pagination = new JSONObject();
			pagination.put("page",0);
			pagination.put("size",100);
			object.put("pagination", pagination);
			
			JSONObject sort = new JSONObject();
			sort.put("id", "desc");
			object.put("sort", sort);
			param = object.toString();
		} catch (Exception e) {
			
		}
		
		// isNetwork is true for the first load and for onRefresh, which pass false, and false only
		// for a pull refresh.
		boolean isNetwork = false;
		if(!isRefresh){
			isNetwork = true;
		}
		
		DataManager.get().requestDataPost(url, Constant.getToken(), isNetwork, param, new ParserAddressList(), new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				baseListView.isLoading = false;
				baseListView.hideLoadingView();
				if(isRefresh){
					// The old list is cleared first, so if a refresh reply has a null list the
					// screen falls back to the empty placeholder instead of showing stale rows.
					adapter.list.clear();
					baseListView.pullRefreshView.finishRefresh();
				}
				
				if(dataResult.list != null){
					adapter.list = dataResult.list;
				}
				adapter.notifyDataSetChanged();
				
				// No addresses left means no choice can exist, so the selection is dropped and the
				// order screen is told to clear its address.
				if(adapter.getCount() == 0){
					check_id = null;
					if(ZdOrderCreateActivity.instance != null){
						ZdOrderCreateActivity.instance.setAddress(null);
					}
				}
			}
			
			@Override
			public void onFail(DataResult dataResult) {
				// On failure the adapter's list is left as it was, so earlier rows stay visible.
				baseListView.isLoading = false;
				baseListView.hideLoadingView();
				if(isRefresh){
					baseListView.pullRefreshView.finishRefresh();
				}
				baseListView.committee_list.finishedLoad();
			}
		});
		
	}

	/**
	 * Empties the list at once and reloads with isRefresh false, so finishRefresh is not called
	 * for this path.
	 */
	public void onRefresh() {
		try {
			baseListView.showLoadingView();
			baseListView.isLoading = true;
			baseListView.pn = 1;
			baseListView.isEnd = false;
			adapter.list.clear();
			adapter.notifyDataSetChanged();
			requestList(false);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		current = null;
	}
	
	class MyAdadpter extends BaseAdapter{
		/**
		 * Replaced by reference with each reply's list rather than copied into.
		 */
		List<DataTO> list = new ArrayList<DataTO>();
		boolean isNull = false;
		NoDataView nv;
		
		@Override
		public int getCount() {
			int count = 0;
			if(list!=null){
				count = list.size();
			}
			
			if(count == 0){
				isNull = true;
				count = 1;
			}else{
				isNull = false;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Not guarded for the placeholder row; on an empty list, position 0 here throws.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			
			if(isNull){
				// One placeholder view is created lazily and reused across redraws.
				if(nv == null){
					nv = new NoDataView(getContext());
				}
				nv.setBackgroundColor(UIConstants.COLOR_BG);
				baseListView.setBackgroundColor(UIConstants.COLOR_BG); 
				nv.onShow();
				view = nv;
			}else{
				baseListView.setBackgroundColor(UIConstants.COLOR_BG_GRAY);
				AddressItem item = null;
				// A recycled view may be the placeholder from an earlier empty state, so only a
				// non-placeholder view is cast to AddressItem.
				if(convertView == null || convertView == nv){
					item = new AddressItem(getContext(), type);
				}else{
					item = (AddressItem)convertView;
				}
				final TOAddress to = (TOAddress) list.get(position);
				// An empty name is overwritten in the data object itself, so the substitute text
				// stays in the list for later redraws.
				if(TextUtils.isEmpty(to.name)){
					to.name = "无";
					item.uname.setTextColor(Color.RED);
				}else{
					item.uname.setTextColor(UIConstants.COLOR_TEXT_DEEP);
				}
				item.uname.setText(to.name);
				item.tel.setText(to.tel+"");
				
				item.ad.setText(to.city_name + " " + to.district_name + " " + to.address);
				if(to.default_address){
					item.de.setVisibility(View.VISIBLE);
				}else{
					item.de.setVisibility(View.GONE);
				}
				
				//选择地址
				if(type == 1){
					boolean b = false;
					// Each time the checked row is drawn, it also pushes that address to the order
					// screen, so the order screen follows whichever row currently matches
					// check_id.
					if(check_id != null && check_id.equals(to.id)){
						b = true;
					}
					item.setCheck(b);
					if(b && ZdOrderCreateActivity.instance != null){
						ZdOrderCreateActivity.instance.setAddress(to);
					}
				}
				
				//编辑
				item.bianji.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ZdAddressEditActivity.start(getContext(), to);
					}
				});
				
				view = item;
			}
			
			return view;
		}
	}
	
}
