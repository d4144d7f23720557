/*
 * Lays out one row of a feedback list: a small triangle marker at the top left, a title of at most
 * two lines, a clock icon with the time below it, a bottom divider, and a right arrow centered
 * vertically. Callers fill name and time directly through the public fields, and use showSanjiao
 * to show or hide the marker.
 */
package com.android.silin.ui.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.veldelor.single.R;

public class FeedbackMainItem extends BaseRelativeLayout {

	public TextView name;
	public ImageView sanjiao;
	public TextView time;

	public FeedbackMainItem(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setBackgroundDrawable(UIUtil
				.createSelector(R.color.bg, R.color.bg_pressed));

		sanjiao = new ImageView(getContext());
		sanjiao.setScaleType(ImageView.ScaleType.FIT_XY);
		sanjiao.setImageResource(R.drawable.icon_sanjiao);
		// Added first, so the views added after it, including the title, draw on top of it where
		// they overlap.
		addView(this, sanjiao, i(48), i(48));
		
		
		name = new TextView(getContext());
		ts(name, SIZE_TEXT);
		tc(name, COLOR_TEXT_DEEP);
		// The large right padding leaves room for the arrow added at the end, and the small bottom
		// padding keeps the time row close to the title.
		name.setPadding(SIZE_PADDING, SIZE_PADDING, SIZE_PADDING * 3, (SIZE_PADDING / 4));
		name.setMaxLines(2);
		name.setEllipsize(TextUtils.TruncateAt.END);
		name.setLineSpacing(0, 1.15f);//设置行距
		addView(this, name, -1, -2);
		
		ImageView icon = new ImageView(getContext());
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		setBelow(name, icon);
		addView(this, icon, i(40), i(40));
		setLeftMarginR(icon, SIZE_PADDING);
		icon.setImageResource(R.drawable.time_clock);

		time = new TextView(getContext());
		ts(time, SIZE_TEXT_SMALL);
		tc(time, COLOR_TEXT_LIGHT);
		time.setMaxLines(1);
		time.setEllipsize(TextUtils.TruncateAt.END);
		setBelow(name, time);
		setRight(icon, time);
		// The negative margin lifts the time text by i(8) to line it up with the clock icon.
		setTopMarginR(time, -i(8));
		setLeftMarginR(time, SIZE_PADDING / 2);
		addView(this, time, -1, -2);
		
		View line = new View(getContext());
		setTopMarginR(line, SIZE_PADDING);
		setBelow(icon, line);
		line.setBackgroundColor(COLOR_LINE_DEEP);
		addView(this, line, -1, 1);
		
		ImageView jiantou = new ImageView(getContext());
		jiantou.setScaleType(ImageView.ScaleType.FIT_XY);
		jiantou.setImageResource(R.drawable.icon_jiantou);
		// Centered on the whole row's height, so the arrow stays at the middle whether the title
		// takes one line or two.
		setRightAlignParentR(jiantou);
		setCenterVerticalR(jiantou);
		setRightMarginR(jiantou, SIZE_PADDING);
		addView(this, jiantou, i(36), i(36));
	}

	public void showSanjiao(boolean is){
		setVisibility(sanjiao, is);
	}

}
