/*
 * Builds a grid of tappable tiles, three per row, each showing an icon over a label taken from the
 * static texts and icons arrays. Tile size comes from the screen width, and each tile is placed by
 * absolute top and left margins. Every tile layout is kept in the public buttonArr, including
 * blank filler tiles that complete the last row, so callers can attach click handling by index.
 */
package com.android.silin.ui.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.List;

public class EasyPayUI extends BaseRelativeLayout {

	public List<View> buttonArr;

	public EasyPayUI(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		final int space = 2;
		setBackgroundColor(COLOR_LINE);
		setPadding(0, 2, 0, 2);

		buttonArr = new ArrayList<View>();
		final int lineCount = 3;
		// Splits the screen width, minus two 2-pixel gaps, into three columns. A 1080-wide screen
		// gives bw = 1076 / 3 = 358 and bh = 358 * 4 / 5 = 286.
		final int bw = (UIUtil.getScreenWidth() - 2 * space) / lineCount;
		final int bh = bw * 4 / 5;
		// Rounds the row count up: 4 labels give (4 - 1) / 3 + 1 = 2 rows, so 6 cells are created.
		final int count = (texts.length - 1) / lineCount + 1;
		final int totalCount = count * lineCount;
		for (int i = 0;i < totalCount;i ++) {
			int row = i / lineCount;
			int col = i % lineCount;
			int t = row * (bh + space);
			int l = col * (bw + space);
			LinearLayout bLayout = new LinearLayout(getContext());
			bLayout.setBackgroundDrawable(UIUtil.createSelector(R.color.bg, R.color.bg_pressed));
			setTopMarginR(bLayout, t);
			setLeftMarginR(bLayout, l);
			addView(this, bLayout, bw, bh);
			buttonArr.add(bLayout);
			// Cells past the last label get only a background, but they still take a slot in
			// buttonArr.
			if (i < texts.length) {
				setVertical(bLayout);
				bLayout.setGravity(Gravity.CENTER);

				ImageView imageView = new ImageView(getContext());
				final int ls = i(90);
				addView(bLayout, imageView, ls, ls);
				imageView.setImageResource(icons[i]);

				TextView textView = new TextView(getContext());
				setTopMarginL(textView, SIZE_PADDING / 2);
				addView(bLayout, textView);
				ts(textView, SIZE_TEXT_SMALL);
				tc(textView, "#98a0af");
				textView.setText(texts[i]);
			}

		}
	}

	/**
	 * texts and icons are matched by index, so they must stay the same length and in the same
	 * order.
	 */
	private static String[] texts = {"话费充值", "电费", "煤气费", "水费"};
	private static int[] icons = {R.drawable.easy_rechange, R.drawable.easy_electric, R.drawable.easy_gas, R.drawable.easy_water};
}
