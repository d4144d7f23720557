/*
 * Builds one list row for a bank product: a name line, then a row of three label/value columns,
 * with a one-pixel divider below. The value views name, t1, t2 and t3 are public and start empty,
 * so the caller fills them with a product's data. Each column value is limited to a single line.
 */
package com.android.silin.ui.bank;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

public class BankProdctItem extends BaseRelativeLayout {

	public TextView name;

	public TextView t3;
	public TextView t1;
	public TextView t2;

	public BankProdctItem(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setBackgroundColor(COLOR_BG);
		int padding = SIZE_PADDING;
		// Only the top gets padding on the root, because the name and the column row add their own
		// side padding.
		setPadding(0, padding, 0, 0);

		name = new TextView(getContext());
		tc(name, COLOR_TEXT_DEEP);
		ts(name, SIZE_TEXT);
		addView(this, name, -1, -2);
		name.setPadding(padding, 0, padding, 0);

		LinearLayout layout = new LinearLayout(getContext());
		addView(this, layout, -1, -2);
		setBelow(name, layout);
		layout.setPadding(padding, padding, padding, 0);

		View line = new View(getContext());
		line.setBackgroundColor(COLOR_LINE);
		// The divider sits under the column row, and the column row sits under the name.
		setBelow(layout, line);
		setTopMarginR(line, padding);
		addView(this, line, -1, 1);

		LinearLayout layout1 = new LinearLayout(getContext());
		// A zero width with weight 1 on each column gives the three columns equal shares of the
		// row.
		addView(layout, layout1, 0, -2, 1);
		LinearLayout layout2 = new LinearLayout(getContext());
		addView(layout, layout2, 0, -2, 1);
		LinearLayout layout3 = new LinearLayout(getContext());
		addView(layout, layout3, 0, -2, 1);

		TextView t01 = new TextView(getContext());
		tc(t01, COLOR_TEXT_LIGHT);
		ts(t01, SIZE_TEXT_SMALL);
		t01.setText("预期年化：");
		addView(layout1, t01, -2, -2);

		// t1, t2 and t3 hold the expected revenue, the period and the minimum investment, in that
		// column order.
		t1 = new TextView(getContext());
		tc(t1, COLOR_MAIN);
		ts(t1, SIZE_TEXT_SMALL);
		t1.setSingleLine();
		addView(layout1, t1, -2, -2);

		TextView t02 = new TextView(getContext());
		tc(t02, COLOR_TEXT_LIGHT);
		ts(t02, SIZE_TEXT_SMALL);
		t02.setText("理财期限：");
		addView(layout2, t02, -2, -2);

		t2 = new TextView(getContext());
		tc(t2, COLOR_MAIN);
		ts(t2, SIZE_TEXT_SMALL);
		t2.setSingleLine();
		addView(layout2, t2, -2, -2);

		TextView t03 = new TextView(getContext());
		tc(t03, COLOR_TEXT_LIGHT);
		ts(t03, SIZE_TEXT_SMALL);
		t03.setText("起投金额：");
		addView(layout3, t03, -2, -2);

		t3 = new TextView(getContext());
		tc(t3, COLOR_MAIN);
		ts(t3, SIZE_TEXT_SMALL);
		t3.setSingleLine();
		addView(layout3, t3, -2, -2);
	}

}
