/*
 * Holds the filter bar of a bank product list: a white title row of three tab buttons (expected
 * annual yield, term, issuing bank) and, below it, one drop-down list per tab, of which at most
 * one is open at a time. Picking an entry stores its index in expect_annu, period or bank_id, asks
 * the owning BankMainUI to refresh its data and closes the list 50 ms later. The bank list starts
 * with only the "不限" entry and is rebuilt in place once the bank-name request completes.
 */
package com.android.silin.ui.bank;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.Constant;
import com.android.silin.bank.Parser_Bank;
import com.android.silin.data.DataManager;
import com.android.silin.index.BankMainUI;
import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

@SuppressLint("UseSparseArrays")
public class BankButtons extends BaseRelativeLayout {
	/**
	 * Selected indexes into the matching option arrays; 0 is always the first entry, "不限".
	 */
	public int expect_annu = 0;
	public int period = 0;
	public int bank_id = 0;

	static String[] names = { "预期年化", "理财期限", "发卡银行" };
	public String[] arr_expect_annu = { "不限", "5%以下", "5%-8%", "8%-10%",
			"10%-12%", "12%-15%", "15%以上" };
	/**
	 * Runs parallel to arr_expect_annu: index 2, "5%-8%", maps to "5-8", and index 0 has no range
	 * (null).
	 */
	public String[] arr_s_expect_annu = { null, "-5", "5-8", "8-10", "10-12",
			"12-15", "15-" };
	public String[] arr_period = { "不限", "一个月内", "1-3月", "3-6月", "6-12月",
			"12个月以上" };
	/**
	 * Runs parallel to arr_period, with null at index 0 for "不限".
	 */
	public String[] arr_s_period = { null, "-1", "1-3", "3-6", "6-12", "12-" };
	public List<DataTO> arr_bank;

	List<View> buttons;
	public int th;
	List<ImageView> bivs;
	List<TextView> titleTexts;
	Map<Integer, List<TextView>> itemMap;
	int margin;
	/**
	 * Index of the open drop-down, or -1 when none is open.
	 */
	public int showingP = -1;
	LinearLayout tlayout;
	List<View> items;
	BankMainUI mainUi;

	public BankButtons(BankMainUI ui) {
		super(ui.getContext());
		mainUi = ui;
		init();
	}

	/**
	 * The order matters: initItems reads arr_bank, so loadBanks must run first, and it places
	 * lists below tlayout and uses margin, both set by initTitle; hideItems needs items to exist.
	 */
	private void init() {
		loadBanks();
		setBackgroundColor(COLOR_BG_TB);
		initTitle();
		initItems();
		hideItems();
	}

	private void initTitle() {
		th = i(135);
		buttons = new ArrayList<View>(names.length);
		titleTexts = new ArrayList<TextView>(names.length);
		bivs = new ArrayList<ImageView>(names.length);
		tlayout = new LinearLayout(getContext());
		addView(this, tlayout, -1, th);
		tlayout.setGravity(Gravity.CENTER_VERTICAL);
		tlayout.setBackgroundColor(Color.WHITE);
		View line = new View(getContext());
		line.setBackgroundColor(COLOR_LINE_DEEP);
		setBelow(tlayout, line);
		addView(this, line, -1, 1);
		// Each button gets weight 1 so the three tabs share the row width; a thin divider goes
		// only between buttons, not after the last.
		for (int i = 0; i < names.length; i++) {
			View button = createItemButton(names[i]);
			buttons.add(button);
			addView(tlayout, button, 0, -1, 1);
			if (i != names.length - 1) {
				View line2 = new View(getContext());
				line2.setBackgroundColor(COLOR_LINE);
				addView(tlayout, line2, 2, i(85));
			}
			final int p = i;
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on the tab that is already open closes it instead of reopening it.
					if (showingP != p) {
						showItems(p);
					} else {
						hideItems();
					}
				}
			});
		}
	}

	private View createItemButton(String name) {
		RelativeLayout button = new RelativeLayout(getContext());
		button.setBackgroundResource(R.drawable.labrary_ds_bg);
		// margin is also the left padding of every drop-down entry, so this must run before
		// initItems.
		margin = i(56);
		TextView ntv = new TextView(getContext());
		titleTexts.add(ntv);
		addView(button, ntv, -1, -1);
		ntv.setGravity(Gravity.CENTER_VERTICAL);
		tc(ntv, COLOR_TEXT);
		ts(ntv, SIZE_TEXT);
		setLeftMarginR(ntv, margin);
		ntv.setText(name);
		ImageView icon = new ImageView(getContext());
		bivs.add(icon);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		int w = i(56);
		addView(button, icon, w, w);
		setCenterVerticalR(icon);
		setRightAlignParentR(icon);
		setRightMarginR(icon, margin / 2);
		icon.setBackgroundResource(R.drawable.icon_xia);
		return button;
	}

	/**
	 * Shows only list p and turns its title blue with the up arrow; every other tab is reset to
	 * the closed look.
	 */
	public void showItems(int p) {
		showingP = p;
		for (int i = 0; i < names.length; i++) {
			if (i == p) {
				show(items.get(i));
				tc(titleTexts.get(i), COLOR_MAIN_BLUE);
				bivs.get(i).setBackgroundResource(R.drawable.icon_shang);
			} else {
				hide(items.get(i));
				tc(titleTexts.get(i), COLOR_TEXT);
				bivs.get(i).setBackgroundResource(R.drawable.icon_xia);
			}
		}
	}

	public void hideItems() {
		showingP = -1;
		for (int i = 0; i < names.length; i++) {
			hide(items.get(i));
			tc(titleTexts.get(i), COLOR_TEXT);
			bivs.get(i).setBackgroundResource(R.drawable.icon_xia);
		}
	}

	private void initItems() {
		items = new ArrayList<View>(names.length);
		items.add(createItems(0, arr_expect_annu));
		items.add(createItems(1, arr_period));
		// The bank list is built from the single placeholder entry here and replaced by
		// refreshBanks once the request completes.
		String[] arr = new String[arr_bank.size()];
		for (int i = 0; i < arr_bank.size(); i++) {
			arr[i] = arr_bank.get(i).name;
		}
		items.add(createItems(2, arr));
		requestBanks();
	}

	private View createItems(int id, String[] arr) {
		LinearLayout layout = new LinearLayout(getContext());
		setVertical(layout);
		setBelow(tlayout, layout);
		setTopMarginR(layout, 1);
		addView(this, layout, -1, -1);
		// Tapping the area around the entries closes the open list.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideItems();
			}
		});
		return createItems(id, layout, arr);
	}

	/**
	 * Keeps one TextView list per column id in itemMap; when a column is rebuilt its old list is
	 * cleared and refilled, so the click handlers, which look the list up by id, see the new
	 * entries.
	 */
	private View createItems(final int id, LinearLayout layout, String[] arr) {
		if (itemMap == null) {
			itemMap = new HashMap<Integer, List<TextView>>();
		}
		List<TextView> list = itemMap.get(id);
		if (list == null) {
			list = new ArrayList<TextView>();
			itemMap.put(id, list);
		} else {
			list.clear();
		}
		for (int i = 0; i < arr.length; i++) {
			TextView textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(margin, 0, 0, 0);
			addView(layout, textView, -1, i(135));
			list.add(textView);
			textView.setText(arr[i]);
			// The first entry starts highlighted, so a freshly built column shows "不限" as
			// selected.
			if (i == 0) {
				tc(textView, COLOR_MAIN_BLUE);
			} else {
				tc(textView, COLOR_TEXT);
			}
			ts(textView, SIZE_TEXT);
			textView.setBackgroundResource(R.drawable.labrary_ds_bg);
			final int p = i;
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					List<TextView> list = itemMap.get(id);
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							TextView tv = list.get(i);
							if (i == p) {
								tc(tv, UIConstants.COLOR_MAIN_BLUE);
							} else {
								tc(tv, UIConstants.COLOR_TEXT);
							}
						}
						// Any id other than 0 or 1 is treated as the bank column.
						switch (id) {
						case 0:
							expect_annu = p;
							break;
						case 1:
							period = p;
							break;
						default:
							bank_id = p;
							break;
						}
						mainUi.refreshData();
						postDelayed(new Runnable() {

							@Override
							public void run() {
								hideItems();
							}

						}, 50);
					}
				}
			});
			if (i != arr.length - 1) {
				createLine(layout);
			}
		}
		return layout;
	}

	private DataTO createBank0() {
		DataTO t = new DataTO();
		t.tid = 0;
		t.name = "不限";
		return t;
	}

	private void requestBanks() {
		String url = Constant.url_community + "/v1/bank/bank_name";
		List<NameValuePair> p = DataManager.getParams();
		DataManager.get().request(url, false, false, 0, new Parser_Bank(), p,
				true, new DataLinstener() {

					@Override
					public void onFail(DataResult dataResult) {

					}

					@Override
					public void onCompleted(DataResult dataResult) {
						if (dataResult.list != null) {
							refreshBanks(dataResult.list);
						}
					}
				});
	}

	private void refreshBanks(List<DataTO> arr_bank) {
		// The "不限" entry is put at index 0 so that bank_id 0 still means no bank filter and index
		// i maps to arr_bank.get(i).
		if (arr_bank != null) {
			arr_bank.add(0, createBank0());
			this.arr_bank = arr_bank;
			LinearLayout layout = (LinearLayout) items.get(names.length - 1);
			layout.removeAllViews();
			String[] arr = new String[arr_bank.size()];
			for (int i = 0; i < arr_bank.size(); i++) {
				arr[i] = arr_bank.get(i).name;
			}
			createItems(names.length - 1, layout, arr);
		}
	}

	private void loadBanks() {
		if (arr_bank == null) {
			arr_bank = new ArrayList<DataTO>();
			arr_bank.add(createBank0());
		}
	}

}
