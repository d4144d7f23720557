/*
 * Shows an empty-state screen: either a large message alone, through onShowNoImage, or a centred
 * picture with a caption, through the onShow variants. Each onShow checks
 * NetUtil.isNetworkConnected first, and when offline the no-network picture replaces whatever the
 * caller passed.
 */
package com.android.silin.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.NetUtil;

import com.veldelor.single.R;

/**
 * 暂无数据
 * 
 */
public class NoDataView extends BaseRelativeLayout {

	ImageView image;
	TextView textView, textView2;
	LinearLayout layout;

	public NoDataView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		this.setBackgroundColor(COLOR_BG);
		textView = new TextView(getContext());
		ts(textView, SIZE_TEXT);
		tc(textView, COLOR_TEXT);
		textView.setGravity(Gravity.CENTER);
		addView(this, textView, FrameLayout.LayoutParams.MATCH_PARENT,
				UIUtil.getScreenHeight() * 2 / 3);
		layout = new LinearLayout(getContext());
		setVertical(layout);
		setCenterR(layout);
		addView(this, layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Half the screen width, used for both sides of the square picture: a 1080-pixel-wide
		// screen gives 540×540.
		final int w = UIUtil.getScreenWidth() * 5 / 10;
		image = new ImageView(getContext());
		image.setScaleType(ScaleType.FIT_XY);
		addView(layout, image, w, w);
		textView2 = new TextView(getContext());
		textView2.setText("下拉即可刷新！");
		ts(textView2, SIZE_TEXT);
		tc(textView2, COLOR_TEXT);
		textView2.setGravity(Gravity.CENTER);
		setTopMarginL(textView2, SIZE_PADDING);
		addView(layout, textView2, FrameLayout.LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		textView2.setSingleLine();
	}

	public void onShowNoImage(String str) {
		hide(layout);
		this.textView.setText(str);
	}

	public void onShow(String str) {
		if (!NetUtil.isNetworkConnected()) {
			// Offline, the caption passed in is ignored and the fixed no-network text is shown.
			textView2.setText("没有网络连接        ");
			image.setImageResource(R.drawable.no_net);
		}else {
			textView2.setText(str);
			image.setImageResource(R.drawable.no_data);
		}
	}

	public void onShow(String str, int res) {
		if (!NetUtil.isNetworkConnected()) {
			textView2.setText("没有网络连接        ");
			image.setImageResource(R.drawable.no_net);
		}else {
			textView2.setText(str);
			image.setImageResource(res);
		}
	}

	/**
	 * This variant leaves the caption unchanged and only picks the picture.
	 */
	public void onShow() {
		if (!NetUtil.isNetworkConnected()) {
			image.setImageResource(R.drawable.no_net);
		}else {
			image.setImageResource(R.drawable.no_data);
		}
	}
}
