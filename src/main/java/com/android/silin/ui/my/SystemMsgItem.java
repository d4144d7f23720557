/*
 * Lays out one row of a system message list: a one-line title, a summary of up to two lines, a
 * clock icon with the time beside it, a divider at the bottom and a right arrow centered
 * vertically. The name, summary and time fields are public so the caller can fill them for each
 * message; the row itself sets no text.
 */
package com.android.silin.ui.my;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.veldelor.single.R;

public class SystemMsgItem extends BaseRelativeLayout {

	public SystemMsgItem(Context ctx) {
		super(ctx);
	}
	
	public TextView name;    //名称
	public TextView summary; //备注
	public TextView time;    //时间
	
	@Override
	protected void initViews() {
		// The pressed-state selector gives the row visible feedback when tapped.
		setBackgroundDrawable(UIUtil.createSelector(R.color.bg,
				R.color.bg_pressed));
		// Bottom padding is 0 so the divider line sits flush with the row's lower edge.
		setPadding(SIZE_PADDING, SIZE_PADDING, SIZE_PADDING, 0);
		//名称
		{
			name = new TextView(getContext());
			ts(name, SIZE_TEXT);
			tc(name, COLOR_TEXT_DEEP);
			name.setPadding(0, 0, 0, SIZE_PADDING/4);
			//一行
			name.setMaxLines(1);
			name.setEllipsize(TruncateAt.END);
			//距离
			name.setLineSpacing(0, 1.15f);
			addView(this, name, -1, -2);
		}
		//备注
		{
			summary = new TextView(getContext());
			ts(summary, SIZE_TEXT_SMALL);
			tc(summary, COLOR_TEXT);
			summary.setPadding(0, 0, 0, SIZE_PADDING/2);
			//两行
			summary.setMaxLines(2);
			summary.setEllipsize(TruncateAt.END);
			//行间距
			summary.setLineSpacing(0, 1.15f);
			setBelow(name, summary);
			addView(this, summary, -1, -2);
		}
		ImageView icon;
		//鬧鐘时间
		{
			//鬧鐘图标
			icon = new ImageView(getContext());
			icon.setScaleType(ScaleType.FIT_XY);
			setBelow(summary, icon);
			addView(this,icon,i(40),i(40));
			icon.setImageResource(R.drawable.time_clock);
			//鬧鐘时间
			time=new TextView(getContext());
			ts(time, SIZE_TEXT_SMALL);
			tc(time, COLOR_TEXT_LIGHT);
			time.setMaxLines(1);
			time.setEllipsize(TruncateAt.END);
			setBelow(summary,time);
			setRight(icon, time);
			// The negative top margin pulls the time text up to line up with the clock icon beside
			// it.
			setTopMarginR(time, -i(8));
			setLeftMarginR(time, SIZE_PADDING/2);
			addView(this, time,-1,-2);
		}
		//线
		{
			View line = new View(getContext());
			setTopMarginR(line, SIZE_PADDING);
			setBelow(icon, line);
			line.setBackgroundColor(COLOR_LINE_DEEP);
			addView(this,line, -1, 1);
			//跳转
			{
				ImageView jt = new ImageView(getContext());
				jt.setScaleType(ScaleType.FIT_XY);
				jt.setImageResource(R.drawable.icon_jiantou);
				addView(this, jt, i(36), i(36));
				setRightAlignParentR(jt);
				setCenterVerticalR(jt);
				setRightMarginR(jt);
			}
		}
	}
}
