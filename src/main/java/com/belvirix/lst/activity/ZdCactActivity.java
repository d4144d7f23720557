/*
 * Shows a server-backed cart as a list with a bottom bar holding a total and a button that starts
 * order creation. initData fetches the items and totals into MyAdadpter, and each row's buttons
 * call selecte, updataCount or onDelete, which send a request and change local state only when the
 * reply has code 1. The fields price and postage hold the server's latest totals, and
 * refreshButton redraws the bar from them and from the selected rows. The isJiesuan flag blocks
 * row changes while the order-creation request from jiesuan is pending.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.NetUtil;

import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.Result;
import com.android.silin.data.zd.ParserCart;
import com.android.silin.data.zd.ParserOrderCreate;
import com.android.silin.data.zd.ParserResult;
import com.android.silin.data.zd.ParserResultCart;
import com.android.silin.data.zd.TOCart;
import com.android.silin.data.zd.TOOrderCreate;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.NoDataView;
import com.android.silin.ui.view.TitleView;
import com.android.silin.ui.zd.CartItem;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.PullRefreshView;
import com.lanrilor.util.DialogBuildUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZdCactActivity extends ZDevActivity implements UIConstants {

	RelativeLayout layout;
	BaseListView listView;
	TitleView titleView;
	TextView button;
	TextView postageText;
	TextView priceText;
	MyAdadpter adapter;

	/**
	 * Set in initLayoutView and cleared in onDestroy, so finishActivity can close the live screen
	 * from other classes and does nothing once the screen is gone.
	 */
	static ZdCactActivity instance;

	public int initLayoutView() {
		instance = this;
		return -1;
	}

	public static void finishActivity() {
		if (instance != null) {
			instance.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * Set to true only in jiesuan just before its request and reset in both callbacks; selecte,
	 * updataCount, onDelete and the delete dialog's button all return early while it is set.
	 */
	private boolean isJiesuan = false;

	/**
	 * Does nothing unless logged in. On success it copies the totals, replaces the adapter's list
	 * wholesale, stops the loading and pull-refresh indicators, redraws the bottom bar and asks
	 * for the cart count again; on failure it only stops the indicators and leaves the old list
	 * shown.
	 */
	public void initData() {
		if (Constant.isLogined()) {
			String url = DataManager.URL_ZD_QT;
			DataManager.get().request(url, false, false, 0, new ParserCart(),
					DataManager.getZDCartParams(), true, new DataLinstener() {
						public void onFail(DataResult dataResult) {
							LOG.test_1("dataResult.errorMsg:   "
									+ dataResult.errorMsg);
							listView.hideLoadingView();
							listView.pullRefreshView.finishRefresh();
						}

						public void onCompleted(DataResult dataResult) {
							Result r = (Result) dataResult;
							price = r.goods_price;
							postage = r.postage;

							// The new list may be null or empty; MyAdadpter.getCount turns that
							// into a single placeholder row.
							adapter.list = dataResult.list;
							adapter.notifyDataSetChanged();

							listView.hideLoadingView();
							listView.pullRefreshView.finishRefresh();

							refreshButton();

							DataManager.get().requestCartCount();
						}
					});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.logEvent("p503");
		initData();
	}

	public void initViewListener() {
	}

	/**
	 * The ids matter: 1001 (title), 1000 (bottom bar) and 1002 (button) are what the
	 * RelativeLayout rules in initButtons and initListView position against.
	 */
	public View initContentView() {
		layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);

		titleView = new TitleView(this);
		titleView.setId(1001);
		layout.addView(titleView, -1, -2);
		titleView.setText("购物车");

		initButtons();
		initListView();

		return layout;
	}

	/**
	 * Builds a fixed-height bar pinned to the bottom: the button takes the right side and a row
	 * with the label, postage text and price sits just left of it.
	 */
	private void initButtons() {
		RelativeLayout blayout = new RelativeLayout(getContext());
		blayout.setId(1000);
		blayout.setBackgroundColor(UIUtil.getColor("#F5F5F5"));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1,
				UIUtil.scaleInt(144));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(blayout, lp);

		View line = new View(getContext());
		line.setBackgroundColor(COLOR_LINE_DEEP);
		blayout.addView(line, -1, 1);

		button = new TextView(getContext());
		button.setId(1002);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setTextSize(SIZE_TEXT);
		button.setBackgroundDrawable(UIUtil.createSelector(
				R.color.main_blue, R.color.main_blue_pressed));
		button.setText("结算");
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
				UIUtil.scaleInt(320), -1);
		blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		blayout.addView(button, blp);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jiesuan();
			}
		});

		LinearLayout tlayout = new LinearLayout(getContext());
		tlayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(-2,
				-1);
		tlp.rightMargin = UIUtil.scaleInt(32);
		// Depends on the button already having id 1002, which is set above.
		tlp.addRule(RelativeLayout.LEFT_OF, 1002);
		blayout.addView(tlayout, tlp);

		TextView heji = new TextView(getContext());
		heji.setText("合计");
		heji.setTextColor(COLOR_TEXT_DEEP);
		heji.setTextSize(SIZE_TEXT_SMALL);
		tlayout.addView(heji, -2, -2);
		heji.setPadding(0, UIUtil.scaleInt(4), 0, 0);

		postageText = new TextView(getContext());
		postageText.setTextColor(COLOR_TEXT_DEEP);
		postageText.setTextSize(SIZE_TEXT_SMALL);
		postageText.setPadding(0, UIUtil.scaleInt(4), 0, 0);
		postageText.setSingleLine();
		tlayout.addView(postageText, -2, -2);
		priceText = new TextView(getContext());
		priceText.setTextColor(COLOR_MAIN);
		priceText.setTextSize(UIUtil.getTextSize(57));
		priceText.getPaint().setFakeBoldText(true);
		tlayout.addView(priceText, -2, -2);
	}

	/**
	 * Returns silently or with a toast, in this order, when there is no network, the adapter is
	 * empty, a request is already pending, or no row is selected.
	 */
	public void jiesuan() {
		LogUtil.logEvent("a98");
		if (!NetUtil.isNetworkConnected()) {
			Toast.makeText(getContext(), "没有网络连接，请稍后再试",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (adapter.getCount() == 0) {
			return;
		}
		if (isJiesuan) {
			return;
		}

		if (getGcount() == 0) {
			Toast.makeText(getContext(), "请选择至少一个商品...", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Raised before the request goes out so repeated taps are ignored until a callback clears
		// it.
		isJiesuan = true;
		DataManager.get().request(DataManager.URL_ZD_QT, false, false, 0,
				new ParserOrderCreate(), DataManager.getZDOrderCreateParams(),
				true, new DataLinstener() {
					public void onFail(DataResult dataResult) {
						if (!TextUtils.isEmpty(dataResult.error_desc)) {
							toast(dataResult.error_desc);
						} else {
							Toast.makeText(getContext(), "结算失败，请重试！",
									Toast.LENGTH_SHORT).show();
						}
						isJiesuan = false;
					}

					public void onCompleted(DataResult dataResult) {
						isJiesuan = false;
						Result r = (Result) dataResult;
						// On code 1 the order data is handed over through a static field, and
						// iconMap gets every listed row's rec_id mapped to its small image before
						// the next screen starts.
						if (r.code == 1) {
							ZdOrderCreateActivity.to = (TOOrderCreate) r.to;
							for (int i = 0; i < adapter.list.size(); i++) {
								TOCart to = (TOCart) adapter.list.get(i);
								ZdOrderCreateActivity.to.iconMap.put(
										to.rec_id, to.small);
							}
							startActivity(new Intent(getContext(),
									ZdOrderCreateActivity.class));
						} else {
							// Error type 10008 gets its own toast; any other non-1 code reuses
							// onFail, which shows error_desc or the generic failure text.
							if (r.errorType == 10008) {// 库存不足
								Toast.makeText(getContext(), "库存不足！",
										Toast.LENGTH_SHORT).show();
							} else {
								onFail(dataResult);
							}
						}
						// Runs for both the success and the error-code branches.
						DataManager.get().requestCartCount();
					}
				});

	}

	/**
	 * Counts the rows whose issel flag is set; returns 0 when the adapter is null.
	 */
	private int getGcount() {
		int count = 0;
		if (adapter != null && adapter.getCount() > 0) {
			for (DataTO dto : adapter.list) {
				TOCart to = (TOCart) dto;
				if (to.issel) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * price is shown exactly as the server sends it, while postage is a number and decides between
	 * the free-postage text and the postage amount.
	 */
	String price = "";
	double postage = 0;

	/**
	 * For example, 2 selected rows with postage 0 give the button "结算(2)" and the free-postage
	 * label, and postage 8.5 shows "8.5" inside the label. With nothing selected the button loses
	 * its count and both total texts are hidden.
	 */
	public void refreshButton() {
		int count = getGcount();
		if (count == 0) {
			button.setText("结算");
		} else {
			button.setText("结算" + "(" + count + ")");
		}

		priceText.setText("" + price);
		if (postage == 0) {
			postageText.setText("（免运费）：");
		} else {
			postageText.setText("（含运费 " + postage + "元）：");
		}
		if (count == 0) {
			postageText.setVisibility(View.GONE);
			priceText.setVisibility(View.GONE);
		} else {
			postageText.setVisibility(View.VISIBLE);
			priceText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The list fills the space between the title (1001) and the bottom bar (1000). Its loading
	 * view stays until the first initData callback, and pull-to-refresh simply reruns initData.
	 */
	private void initListView() {
		listView = new BaseListView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
		lp.addRule(RelativeLayout.BELOW, 1001);
		lp.addRule(RelativeLayout.ABOVE, 1000);
		layout.addView(listView, lp);

		adapter = new MyAdadpter();
		listView.committee_list.setDividerHeight(0);
		listView.committee_list.setAdapter(adapter);
		listView.committee_list.finishedLoad("");
		listView.showLoadingView();

		listView.pullRefreshView
				.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
					public void onRefresh() {
						initData();
					}
				});

		listView.committee_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// When the list is empty, position 0 is the placeholder row, so this bound
						// check makes a tap on it do nothing.
						if (adapter.list != null && position < adapter.list.size()) {
							TOCart to = (TOCart) adapter.list.get(position);
							// The tapped row is handed to the goods screen through its static
							// fields before it starts.
							ZdGoodsActivity.gid = to.gid;
							ZdGoodsActivity.to = to;
							Intent intent = new Intent(getContext(),
									ZdGoodsActivity.class);
							startActivity(intent);
						}
					}
				});

	}

	/**
	 * Maps a row's rec_id to the CartItem most recently bound for it, so setCount can restyle that
	 * row's count controls.
	 */
	private Map<String, CartItem> countTextMap = new HashMap<String, CartItem>();

	class MyAdadpter extends BaseAdapter {

		int id;
		NoDataView nv;

		List<DataTO> list = new ArrayList();
		boolean isNull = false;

		/**
		 * Never returns 0: a null or empty list reports one row and sets isNull so getView draws
		 * the placeholder. For example, size 0 gives 1 with isNull true, and size 3 gives 3 with
		 * isNull false.
		 */
		public int getCount() {
			int size = 0;
			if (list != null) {
				size = list.size();
			}
			if (size == 0) {
				isNull = true;
				size = 1;
			} else {
				isNull = false;
			}
			return size;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Switches the list background between the placeholder and item cases and reuses a
		 * recycled CartItem when one is available.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			if (isNull) {
				if (nv == null) {
					nv = new NoDataView(getContext());
				}

				listView.setBackgroundColor(COLOR_BG);
				nv.onShow();
				view = nv;
			} else {
				listView.setBackgroundColor(COLOR_BG_GRAY);

				final TOCart to = (TOCart) list.get(position);
				CartItem CartItem = null;
				// A recycled view may be the NoDataView placeholder, which cannot be cast to
				// CartItem, so a new item is built in that case.
				if (convertView == null || convertView == nv) {
					CartItem = new CartItem(getContext());
				} else {
					CartItem = (CartItem) convertView;
				}
				// Only the last row shows its bottom line; with 3 rows, positions 0 and 1 hide it
				// and position 2 shows it.
				if (position < getCount() - 1) {
					CartItem.hideBottomLine();
				} else {
					CartItem.showBottomLine();
				}
				CartItem.setName(to.name);
				CartItem.setPrice(to.goods_price);
				CartItem.setShuxing(to.shuxing);
				CartItem.setCount(to.count + "");
				AppContext.loadImage(to.small, CartItem.getImageView());

				// Deletion happens only after confirmation in a dialog, and isJiesuan is checked
				// when the dialog's delete button is pressed, not when the dialog opens.
				CartItem.dlayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						new DialogBuildUtils(getContext(),
								DialogBuildUtils.DialogStyle.HintBtnDialog)
								.setTitle("提示")
								.setMessage("您确定要删除该商品吗？")
								.setLeftButton("删除",
										new View.OnClickListener() {
											public void onClick(View v) {
												if (!isJiesuan) {
													onDelete(to);
												}
											}
										})
								.setRigthButton("先留着", null).create().show();
					}
				});

				// Registers the view before setCount, which looks it up by rec_id to clamp and
				// colour the count controls.
				countTextMap.put(to.rec_id, CartItem);
				setCount(to);

				CartItem.jhButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The minus button sends a request only above 1 and the plus button only
						// below max, so taps at either bound do nothing.
						if (to.count > 1) {
							updataCount(to, (to.count - 1));
						}
					}
				});
				CartItem.addButton
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (to.count < to.max) {
									updataCount(to, (to.count + 1));
								}
							}
						});

				CartItem.setSelected(to.issel);
				final CartItem citem = CartItem;
				CartItem.check.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						selecte(to, citem);
					}
				});

				view = CartItem;
			}
			return view;
		}
	}

	/**
	 * Asks the server for the opposite of the current issel and flips the local flag only after
	 * code 1, so the checkbox follows the server. The failure toast is chosen from the unflipped
	 * flag.
	 */
	private void selecte(final TOCart to, final CartItem citem) {
		if (isJiesuan) {
			return;
		}
		String url = DataManager.URL_ZD_QT;
		DataManager.get().request(url, false, false, 0, new ParserResult(),
				DataManager.getZDUpdataCartParams(to.rec_id, !to.issel), true,
				new DataLinstener() {
					public void onFail(DataResult dataResult) {
						if (!TextUtils.isEmpty(dataResult.error_desc)) {
							toast(dataResult.error_desc);
						} else {
							if (to.issel) {
								Toast.makeText(getContext(), "取消失败，请重试！",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getContext(), "选择失败，请重试！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					public void onCompleted(DataResult dataResult) {
						Result r = (Result) dataResult;
						if (r.code == 1) {
							price = r.goods_price;
							postage = r.postage;
							to.issel = !to.issel;
							citem.setSelected(to.issel);
							refreshButton();
						} else {
							onFail(dataResult);
						}
						DataManager.get().requestCartCount();
					}
				});
	}

	/**
	 * Clamps to.count into 1..max and greys out the button at each bound. For example, with max 5
	 * a count of 7 becomes 5 and the plus button is greyed. The max clamp runs second, so it wins
	 * if max is below 1.
	 */
	private void setCount(TOCart to) {
		CartItem item = countTextMap.get(to.rec_id);
		if (item != null) {
			if (to.count <= 1) {
				to.count = 1;
				item.jhButton.setTextColor(COLOR_TEXT_LIGHT);
			} else {
				item.jhButton.setTextColor(COLOR_TEXT);
			}

			if (to.count >= to.max) {
				to.count = to.max;
				item.addButton.setTextColor(COLOR_TEXT_LIGHT);
			} else {
				item.addButton.setTextColor(COLOR_TEXT);
			}
			item.setCount("" + to.count);
			item.countTextView.setText(to.count + "");
		}
	}

	/**
	 * Sends the requested count as text. Only on code 1 are the totals and to.count updated, and
	 * then setCount re-clamps the value and refreshButton redraws the bar.
	 */
	private void updataCount(final TOCart to, final int count) {
		if (isJiesuan) {
			return;
		}
		String url = DataManager.URL_ZD_QT;
		DataManager.get().request(url, false, false, 0, new ParserResultCart(),
				DataManager.getZDUpdataCartParams(to.rec_id, "" + count), true,
				new DataLinstener() {
					public void onFail(DataResult dataResult) {
						if (!TextUtils.isEmpty(dataResult.error_desc)) {
							toast(dataResult.error_desc);
						} else {
							Toast.makeText(getContext(), "修改数量失败，请重试！",
									Toast.LENGTH_SHORT).show();
						}

					}

					public void onCompleted(DataResult dataResult) {
						Result r = (Result) dataResult;
						if (r.code == 1) {
							price = r.goods_price;
							postage = r.postage;
							to.count = count;
							setCount(to);
							refreshButton();
						} else {
							onFail(dataResult);
						}
					}
				});
	}

	/**
	 * On success it reloads the whole cart through initData instead of removing the row locally,
	 * which also brings in the new totals.
	 */
	private void onDelete(final TOCart to) {
		if (isJiesuan) {
			return;
		}
		String url = DataManager.URL_ZD_QT;
		DataManager.get().request(url, false, false, 0, new ParserResultCart(),
				DataManager.getZDDeleteCartParams(to.rec_id), true,
				new DataLinstener() {
					public void onFail(DataResult dataResult) {
						if (!TextUtils.isEmpty(dataResult.error_desc)) {
							toast(dataResult.error_desc);
						} else {
							Toast.makeText(getContext(), "删除失败，请重试！",
									Toast.LENGTH_SHORT).show();
						}

					}

					public void onCompleted(DataResult dataResult) {
						Result r = (Result) dataResult;
						if (r.code == 1) {
							initData();
						} else {
							onFail(dataResult);
						}
					}
				});
	}

}
