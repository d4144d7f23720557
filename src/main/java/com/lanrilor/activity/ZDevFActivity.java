package com.lanrilor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanrilor.util.ZDevInjectUtils;

/**
 * 带 Fragment 的界面基类, 生命周期同 ZDevActivity: 设置布局, 绑定 @BindID 字段, initData,
 * initViewListener
 */
public abstract class ZDevFActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayoutView());
		ZDevInjectUtils.injectView(this, getWindow().getDecorView());
		initData();
		initViewListener();
	}

	public abstract int initLayoutView();

	public abstract void initData();

	public abstract void initViewListener();

	public Context getContext() {
		return this;
	}
}
