/*
 * Relative-layout subclass whose view setup and setSelected override are both empty, so selection
 * calls are ignored.
 */
package com.android.silin.ui.zd;

import android.content.Context;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

public class ZdCheckbox extends BaseRelativeLayout{

	public ZdCheckbox(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	public void setSelected(boolean selected) {
		
	}

}
