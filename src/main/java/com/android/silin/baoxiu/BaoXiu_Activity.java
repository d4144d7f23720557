/*
 * Uses a BaoXiu_UI built in code as its whole content view, since initLayoutView supplies no
 * layout resource, and passes every activity result straight on to that UI.
 */
package com.android.silin.baoxiu;

import android.content.Intent;
import android.view.View;

import com.lanrilor.activity.ZDevActivity;

/**
 * 报修（各类报修）
 */
public class BaoXiu_Activity extends ZDevActivity{

	 BaoXiu_UI ui;

	
	@Override
	public View initContentView() {
		ui=new BaoXiu_UI(getContext());
		return ui;
	}

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initViewListener() {
		
	}

	 
	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 ui.onActivityResult(requestCode, resultCode, data);
	}
}
