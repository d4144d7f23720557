package com.lanrilor.custom.view;

import android.view.View;

/**
 * ViewFlow 的页面指示器
 */
public interface FlowIndicator {

	void setViewFlow(ViewFlow viewFlow);

	/**
	 * 当前页变为 position
	 */
	void onSwitched(View view, int position);
}
