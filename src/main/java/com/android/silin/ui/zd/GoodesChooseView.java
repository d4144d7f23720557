/*
 * A bottom-docked panel for choosing one option per specification of a product and a purchase
 * quantity. initViews builds the fixed frame: a header with image, price, stock, an attribute
 * prompt and a close button, and below it a scrolling list with a confirm button. setTO must come
 * after that, because it fills the list and header from a TOGoods. Option clicks record one choice
 * per specification name in chooseMap, restyle the buttons through buttonMap and recompute the
 * price. A minus/plus stepper keeps the count between 1 and the stock.
 */
package com.android.silin.ui.zd;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.AppContext;
import com.android.silin.data.zd.TOGoods;
import com.android.silin.data.zd.TOSpecification;
import com.android.silin.data.zd.TOSpecificationItem;
import com.veldelor.single.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class GoodesChooseView extends BaseRelativeLayout {

	TextView jhButton;
	TextView addButton;

	private TOGoods to;

	public ImageView icon;

	public TextView kucun;

	public TextView price;

	public TextView shuxing;

	LinearLayout clayout;

	RelativeLayout lt;

	RelativeLayout contentLayout;
	RelativeLayout titleLayout;

	public TextView button;

	private int padding = i(42);

	/**
	 * Holds at most one selected item per specification name; two specifications sharing a name
	 * would share one slot, so choosing in one replaces the other's choice.
	 */
	public Map<String, TOSpecificationItem> chooseMap = new HashMap<String, TOSpecificationItem>();

	/**
	 * Maps item id to its option button so a click can find and reset the previously chosen
	 * button; a repeated id keeps only the last button.
	 */
	public Map<String, TextView> buttonMap = new HashMap<String, TextView>();

	public TextView countTextView;

	public GoodesChooseView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setBackgroundColor(COLOR_BG_TB);
		// swallow clicks so they do not reach views underneath
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		padding = i(42);
		lt = new RelativeLayout(getContext());
		// The whole panel sits at the parent's bottom and is only as tall as its header plus
		// content.
		setBottomAlignParentR(lt);
		addView(this, lt, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		initTitle();
		intContent();
	}

	private void initTitle() {
		titleLayout = new RelativeLayout(getContext());
		addView(lt, titleLayout, LayoutParams.MATCH_PARENT, i(370));

		View bg = new View(getContext());
		bg.setBackgroundColor(COLOR_BG);
		// The white background starts i(40) below the header top while the icon has no top margin,
		// so the icon sticks out above the panel's upper edge.
		setTopMarginR(bg, i(40));
		addView(titleLayout, bg, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		icon = new ImageView(getContext());
		setLeftMarginR(icon, padding);
		addView(titleLayout, icon, i(334), i(334));
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setBackgroundColor(COLOR_BG);
		icon.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners);
		setPadding(icon, i(10));

		ImageView back = new ImageView(getContext());
		back.setScaleType(ImageView.ScaleType.FIT_XY);
		back.setImageResource(R.drawable.umeng_update_close_bg_tap);
		setRightAlignParentR(back);
		addView(titleLayout, back, i(120), i(120));
		setTopMarginR(back, i(50));
		setPadding(back, i(40) / 2);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide(GoodesChooseView.this);
			}
		});

		price = new TextView(getContext());
		tc(price, COLOR_MAIN);
		ts(price, SIZE_TEXT_BIG);
		setRight(icon, price);
		setLeftMarginR(price, i(56));
		setTopMarginR(price, i(72));
		addView(titleLayout, price, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		kucun = new TextView(getContext());
		tc(kucun, COLOR_TEXT_DEEP);
		ts(kucun, SIZE_TEXT);
		setLeftAlign(price, kucun);
		setBelow(price, kucun);
		setTopMarginR(kucun, SIZE_PADDING / 2);
		addView(titleLayout, kucun, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		shuxing = new TextView(getContext());
		tc(shuxing, COLOR_TEXT_DEEP);
		ts(shuxing, SIZE_TEXT);
		setLeftAlign(price, shuxing);
		setBelow(kucun, shuxing);
		setTopMarginR(shuxing, SIZE_PADDING / 2);
		addView(titleLayout, shuxing, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

	}

	private void refreshPrice() {
		// Price is the base shop_pricen plus the p of every chosen item, and null entries are
		// skipped; for example a base of 10.5 with choices of 2 and 0.25 gives "￥12.75". The
		// pattern "#0.00" always prints two decimals and at least one integer digit.
		double total = to.shop_pricen;
		for (String key : chooseMap.keySet()) {
			TOSpecificationItem ito = chooseMap.get(key);
			if (ito != null)
				total += ito.p;
		}
		price.setText("￥" + new DecimalFormat("#0.00").format(total));
	}

	public void setTO(TOGoods to) {
		this.to = to;
		padding = i(42);

		AppContext.loadImage(to.small, icon);
		kucun.setText("库存" + to.goods_number + "件");
		// Until the first option click calls refreshPrice, the header shows the raw shop_price
		// string without the ￥ prefix or formatting.
		price.setText(to.shop_price);

		// Clearing the list and both maps lets setTO be called again for another product without
		// stale rows or selections.
		clayout.removeAllViews();
		buttonMap.clear();
		chooseMap.clear();

		String sx = "";
		for (int i = 0; i < to.specitications.size(); i++) {
			final TOSpecification sto = to.specitications.get(i);
			// Specifications with an empty name are skipped entirely, both in the prompt text and
			// as rows.
			if (TextUtils.isEmpty(sto.name))
				continue;
			sx += sto.name;
			if (i != to.specitications.size() - 1)
				sx += "，";

			// A named specification without items is still listed in the "请选择" prompt but gets no
			// row of buttons.
			if (sto.items == null || sto.items.isEmpty())
				continue;

			RelativeLayout sxLayout = new RelativeLayout(getContext());
			addView(clayout, sxLayout, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			sxLayout.setPadding(padding, padding, padding, 0);

			TextView ntv = new TextView(getContext());
			ntv.setText(sto.name);
			tc(ntv, COLOR_TEXT_LIGHT);
			ts(ntv, SIZE_TEXT);
			addView(sxLayout, ntv, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			LinearLayout layout1 = new LinearLayout(getContext());
			setVertical(layout1);
			setBelow(ntv, layout1);
			addView(sxLayout, layout1, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layout1.setPadding(0, 0, padding, padding);

			View line = new View(getContext());
			setBelow(layout1, line);
			line.setBackgroundColor(COLOR_LINE_DEEP);
			addView(sxLayout, line, LayoutParams.MATCH_PARENT, 1);

			// lay the option buttons out in rows, starting a new row when the width runs out
			int w = 0;
			LinearLayout layout2 = null;
			for (int j = 0; j < sto.items.size(); j++) {
				final TOSpecificationItem ito = sto.items.get(j);

				final TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				tc(button, COLOR_TEXT);
				ts(button, SIZE_TEXT_SMALL);
				button.setText(ito.label);
				button.setPadding(padding, 0, padding, 0);
				button.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners2);
				buttonMap.put(ito.id, button);

				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks up the earlier choice for this same specification and restores its
						// unselected look before marking this button. Clicking the already
						// selected button resets it and then highlights it again, so it stays
						// chosen.
						TOSpecificationItem lito = chooseMap.get(sto.name);
						if (lito != null) {
							TextView lt = buttonMap.get(lito.id);
							lt.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners2);
							tc(lt, UIConstants.COLOR_TEXT_DEEP);
						}
						chooseMap.put(sto.name, ito);
						button.setBackgroundResource(R.drawable.labrary_solid_main_corners);
						tc(button, UIConstants.COLOR_BG);
						// Only clicks update the price, so the price does not change when the view
						// is built.
						refreshPrice();
					}
				});

				setLeftMarginL(button, padding);
				// The width is estimated instead of measured: four paddings plus i(40) for each
				// label character. Because w is 0 at the start, the first button always opens a
				// row; a later button opens a new row when w + bw would reach i(1080), and w then
				// restarts from 0 before this button's width is added.
				int bw = padding * 4 + ito.label.length() * i(40);
				if (w == 0 || w + bw >= i(1080)) {
					layout2 = new LinearLayout(getContext());
					setTopMarginL(layout2, padding);
					addView(layout1, layout2, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					w = 0;
				}
				// Each option button is i(100) tall and only as wide as its text and padding.
				addView(layout2, button, LayoutParams.WRAP_CONTENT, i(100));
				w += bw;
			}
		}

		shuxing.setText("请选择 " + sx);

		RelativeLayout countLayout = new RelativeLayout(getContext());
		addView(clayout, countLayout, LayoutParams.MATCH_PARENT, i(228));
		setPadding(countLayout, padding);
		TextView atv = new TextView(getContext());
		atv.setText("购买数量");
		tc(atv, COLOR_TEXT_LIGHT);
		ts(atv, SIZE_TEXT);
		atv.setGravity(Gravity.CENTER);
		addView(countLayout, atv, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);

		LinearLayout avLayout2 = new LinearLayout(getContext());
		setPadding(avLayout2, 1);
		setRightAlignParentR(avLayout2);
		avLayout2.setBackgroundColor(COLOR_LINE_DEEP);
		addView(countLayout, avLayout2, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);

		LinearLayout avLayout = new LinearLayout(getContext());
		avLayout.setBackgroundColor(COLOR_BG);
		addView(avLayout2, avLayout, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);

		jhButton = new TextView(getContext());
		jhButton.setText("-");
		jhButton.setGravity(Gravity.CENTER);
		tc(jhButton, COLOR_TEXT);
		ts(jhButton, UIUtil.getTextSize(80));
		jhButton.setBackgroundResource(R.drawable.labrary_ds_bg);
		addView(avLayout, jhButton, i(138), LayoutParams.MATCH_PARENT);
		jhButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both steppers go through setCount, so presses beyond the limits are clamped
				// instead of rejected.
				setCount(getCount() - 1);
			}
		});

		View line1 = new View(getContext());
		line1.setBackgroundColor(COLOR_LINE_DEEP);
		addView(avLayout, line1, 1, LayoutParams.MATCH_PARENT);

		countTextView = new TextView(getContext());
		tc(countTextView, COLOR_TEXT_DEEP);
		ts(countTextView, SIZE_TEXT);
		countTextView.setGravity(Gravity.CENTER);
		addView(avLayout, countTextView, i(138),
				LayoutParams.MATCH_PARENT);
		countTextView.setText("1");

		View line2 = new View(getContext());
		line2.setBackgroundColor(COLOR_LINE_DEEP);
		addView(avLayout, line2, 1, LayoutParams.MATCH_PARENT);

		addButton = new TextView(getContext());
		addButton.setText("+");
		addButton.setGravity(Gravity.CENTER);
		tc(addButton, COLOR_TEXT);
		ts(addButton, UIUtil.getTextSize(80));
		addButton.setBackgroundResource(R.drawable.labrary_ds_bg);
		addView(avLayout, addButton, i(138), LayoutParams.MATCH_PARENT);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCount(getCount() + 1);
			}
		});

		// Runs after the stepper exists so the buttons start greyed correctly for the stock, for
		// example a greyed minus button at a count of 1.
		setCount(1);
	}

	public int getCount() {
		// The displayed text is the only store of the quantity, so it must always hold an integer,
		// which setCount ensures.
		return Integer.parseInt(countTextView.getText().toString());
	}

	// clamps the count between 1 and the stock, greying out the buttons at the limits
	private void setCount(int count) {
		if (count <= 1) {
			count = 1;
			tc(jhButton, COLOR_TEXT_LIGHT);
		} else {
			tc(jhButton, COLOR_TEXT);
		}
		// goods_number is parsed on every call and must be an integer string. With stock "5", a
		// request for 6 becomes 5 and greys the plus button, and a request for 0 becomes 1 and
		// greys the minus button. The upper clamp runs last, so stock "0" ends at 0.
		int max = Integer.parseInt(to.goods_number);
		if (count >= max) {
			count = max;
			tc(addButton, COLOR_TEXT_LIGHT);
		} else {
			tc(addButton, COLOR_TEXT);
		}
		countTextView.setText("" + count);
	}

	private void intContent() {

		contentLayout = new RelativeLayout(getContext());
		contentLayout.setBackgroundColor(COLOR_BG);
		setBelow(titleLayout, contentLayout);
		// The content area is fixed at i(1000), with i(778) for the scrolling list and the rest
		// for the confirm button.
		addView(lt, contentLayout, LayoutParams.MATCH_PARENT, i(1000));

		View line = new View(getContext());
		line.setBackgroundColor(COLOR_LINE_DEEP);
		addView(contentLayout, line, LayoutParams.MATCH_PARENT, 1);

		ScrollView scrollView = new ScrollView(getContext());
		addView(contentLayout, scrollView, LayoutParams.MATCH_PARENT,
				i(778));

		View line2 = new View(getContext());
		line2.setBackgroundColor(COLOR_LINE_DEEP);
		setBelow(scrollView, line2);
		addView(contentLayout, line2, LayoutParams.MATCH_PARENT, 1);

		clayout = new LinearLayout(getContext());
		setVertical(clayout);
		// clayout stays empty here; setTO fills it with the specification rows and the quantity
		// row.
		scrollView.addView(clayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// No click listener is attached to the confirm button in this class; it is exposed through
		// a public field.
		button = new TextView(getContext());
		tc(button, COLOR_BG);
		ts(button, SIZE_TEXT_BIG);
		setLeftMarginR(button, SIZE_PADDING);
		setRightMarginR(button, SIZE_PADDING);
		setTopMarginR(button, SIZE_PADDING);
		setBelow(scrollView, button);
		button.setGravity(Gravity.CENTER);
		button.setText("确定");
		addView(contentLayout, button, LayoutParams.MATCH_PARENT,
				SIZE_ITEM_SMALL_HIGHT);
		button.setBackgroundResource(R.drawable.labrary_ds_button);

	}
}
