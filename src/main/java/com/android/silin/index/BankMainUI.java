/*
 * Shows the bank wealth-product screen: a titled page whose content area stacks a paged product
 * list under a filter banner, with a title button that opens the transaction records. The list
 * pages by cursor. requestList sends the filter choices read from BankButtons plus last_id, the
 * product_id of the last item received, and its callback appends the results to MyAdadpter and
 * advances last_id. The constructor, refreshData and pull-to-refresh reset pn to 1 and last_id to
 * 0 and clear the list. next, triggered from getView near the end of the list, increments pn and
 * appends. The static instance points at the live screen until onDestroy.
 */
package com.android.silin.index;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.bank.Parser_Bank;
import com.android.silin.bank.TO_BankProduct;
import com.android.silin.data.DataManager;
import com.android.silin.ui.bank.BankButtons;
import com.android.silin.ui.bank.BankProdctItem;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.NoDataView;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.B_BankDetailActivity;
import com.belvirix.lst.activity.B_BankListActivity;
import com.lanrilor.custom.view.PullRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 银行理财首页
 *
 */
public class BankMainUI extends BaseRelativeLayout {

	public static BankMainUI instance;
	
	LinearLayout layout;
	RelativeLayout clayout;
	
	BankButtons buttons;// 列表顶部筛选横幅

	BaseListView baseListView;
	MyAdadpter adapter;
	/**
	 * Cursor for the next page: 0 asks for the first page, otherwise it holds the product_id of
	 * the last product loaded.
	 */
	int last_id = 0;

	public BankMainUI(Context context) {
		super(context);
		instance=this;

		// 大布局
		layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		addView(this, layout, -1, -1);

		// 标题
		TitleView titleView = new TitleView(getContext());
		titleView.setText("银行理财");
		layout.addView(titleView, -1, -2);
		titleView.hideBackButton();
		titleView.setRightButton("记录", new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 进入交易记录界面
				B_BankListActivity.start(getContext());
			}
		});

		// 内容层
		clayout = new RelativeLayout(getContext());
		layout.addView(clayout, -1, -1);

		// 添加列表
		initListView();
		
		// 添加最上面的筛选横幅
		initButtons();
		
		// 初始加载列表
		requestList(false, true);
		

	}
	
	/**
	 * 初始加载顶部的筛选按钮
	 */
	private void initButtons() {
		buttons=new BankButtons(BankMainUI.this);
		clayout.addView(buttons, -1, -2);
	}

	public void onResume() {
		super.onResume();
		
		LogUtil.l("p4");
		
		// Reloads only when nothing is shown and no request is pending, so returning to the screen
		// retries after an empty or failed load without starting a second request in flight.
		if (adapter.list.size() == 0 && !baseListView.isLoading) {
			refreshData();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public boolean onBackPressed() {
		boolean b = false;
		
		// showingP is -1 when no filter panel is open; returning true tells the caller the back
		// press was consumed.
		if(buttons!=null && buttons.showingP!=-1){// 筛选条件正在展开
			// 按下返回键时隐藏筛选界面即可
			buttons.hideItems();
			b=true;
		}
		
		return b;
	}

	// 以下是列表

	public void refreshData() {// 用户点击刷新按钮
		baseListView.isLoading = true;
		baseListView.pn = 1;
		baseListView.isEnd = false;
		baseListView.showLoadingView();
		last_id = 0;
		requestList(false, true);
	}

	private void next() {// 下一页
		// Ignores the call while a request is pending or after the last page, so repeated getView
		// calls near the end ask for each page only once.
		if (baseListView.isLoading || baseListView.isEnd) {
		} else {
			baseListView.isLoading = true;
			baseListView.pn += 1;
			requestList(false, false);
		}
	}

	/**
	 * 添加理财产品列表
	 */
	private void initListView() {
		
		baseListView = new BaseListView(getContext());
		baseListView.setBackgroundColor(COLOR_BG);
		baseListView.showLoadingView();

		// 添加
		LayoutParams lp = new LayoutParams(-1, -1);
		// Leaves the top strip free for the filter banner, which clayout lays over the list.
		lp.topMargin = UIUtil.i(135) + 1;
		clayout.addView(baseListView, lp);
		baseListView.committee_list.finishedLoad();
		baseListView.committee_list.setDividerHeight(0);

		// 下拉刷新触发
		baseListView.pullRefreshView
				.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
					@Override
					public void onRefresh() {
						baseListView.isLoading = true;
						baseListView.pn = 1;
						baseListView.isEnd = false;
						last_id = 0;
						requestList(true, true);
					}
				});

		// 初始化列表
		adapter = new MyAdadpter();
		baseListView.committee_list.setAdapter(adapter);
		baseListView.committee_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long l) {
						
						// When the list is empty the adapter shows one placeholder row, so
						// list.get(0) throws and the tap does nothing.
						try {
							TO_BankProduct to=(TO_BankProduct) adapter.list.get(position);
							
							B_BankDetailActivity.start(getContext(), to);
							
						} catch (Exception e) {
						}
						
					}
				});

	}

	/**
	 * 请求列表数据
	 * 
	 * @param isRefresh
	 *            是否由下拉刷新触发
	 * @param isClean
	 *            是否先清空已有数据
	 */
	public void requestList(final boolean isRefresh, final boolean isClean) {
		// Captures the page number so the callbacks can tell whether this response is still
		// current.
		final int np = baseListView.pn;

		String url = Constant.url_community + "/v1/bank/bank_product_list";
		
		// Each filter field holds an index into its option array; bank_id selects an entry of
		// arr_bank, and that entry's tid is what is sent.
		int bank_id=buttons.arr_bank.get(buttons.bank_id).tid;
		String es=buttons.arr_s_expect_annu[buttons.expect_annu];
		String ps=buttons.arr_s_period[buttons.period];
		
		List<NameValuePair> p = DataManager.getBankItemListParams(es, ps, bank_id, last_id);
		

		DataManager.get().request(url, false, false, 0, new Parser_Bank(), p, true, new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
				// A failure marks the list as ended, so next stops paging until a refresh resets
				// isEnd.
				if (np == baseListView.pn) {
					baseListView.isLoading = false;
					baseListView.isEnd = true;
					baseListView.hideLoadingView();
					if (isRefresh) {
						baseListView.pullRefreshView.finishRefresh();
					}
					baseListView.committee_list.finishedLoad("");
				}
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				// Drops stale responses. If page 2 was requested and a pull refresh then set pn
				// back to 1, the page-2 reply carries np 2 and is ignored.
				if (np == baseListView.pn) {
					baseListView.isLoading = false;
					baseListView.hideLoadingView();
					if (isRefresh) {
						baseListView.pullRefreshView.finishRefresh();
					}

					if (isClean) {
						adapter.list.clear();
					}
					if (dataResult.list != null
							&& dataResult.list.size() > 0) {
						adapter.list.addAll(dataResult.list);
						TO_BankProduct to=(TO_BankProduct) dataResult.list.get(dataResult.list.size()-1);
						// The parser is expected to yield TO_BankProduct items; the last item's
						// product_id becomes the cursor for the following page.
						last_id=to.product_id;
					} else {// 加载为空
						baseListView.isEnd = true;
					}
					if (baseListView.isEnd) {
						// With ten or fewer items the footer text is left blank; longer lists show
						// a load-complete message.
						if (adapter.list.size() <= 10) {
							baseListView.committee_list.finishedLoad("");
						} else {
							baseListView.committee_list
									.finishedLoad("加载已完成");
						}
					}
					adapter.notifyDataSetChanged();

				}
			}
		});
	}

	class MyAdadpter extends BaseAdapter {

		List<DataTO> list = new ArrayList<DataTO>();

		boolean isNull = false;

		@Override
		public int getCount() {
			int size = 0;
			if (list != null) {
				size = list.size();
			}
			// An empty list reports one row so getView can show the no-data placeholder; isNull
			// carries that choice from getCount to getView, which the list calls afterwards.
			if (size == 0) {
				isNull = true;
				return 1;
			} else {
				isNull = false;
			}
			return size;
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		NoDataView nv;

		@Override
		public View getView(int p, View convertView, ViewGroup viewGroup) {

			BaseRelativeLayout item = null;

			if (isNull) {
				if (nv == null) {
					nv = new NoDataView(getContext());
				}
				nv.onShow("未查询到理财项目");
				return nv;
			}

			// Prefetch: showing any of the last four rows asks for the next page; with 20 items,
			// rows 16 to 19 call next.
			if (p > getCount() - 5) {
				BankMainUI.this.next();
			}

			TO_BankProduct to = (TO_BankProduct) list.get(p);
			
			// The placeholder view cannot be cast to BankProdctItem, so a recycled placeholder is
			// replaced by a fresh item rather than reused.
			if (convertView == null||convertView==nv) {
				BankProdctItem bankitem = new BankProdctItem(getContext());
				//设置数据
				bankitem.name.setText(""+to.product_name);
				bankitem.t1.setText(to.expect_revenue);
				bankitem.t2.setText(to.period);
				bankitem.t3.setText(to.investment_amount);
				
				item=bankitem;
			}else{
				BankProdctItem bankitem=(BankProdctItem)convertView;
				
				bankitem.name.setText(""+to.product_name);
				bankitem.t1.setText(to.expect_revenue);
				bankitem.t2.setText(to.period);
				bankitem.t3.setText(to.investment_amount);
				
				item=bankitem;
			}
			

			return item;
		}
	}

}
