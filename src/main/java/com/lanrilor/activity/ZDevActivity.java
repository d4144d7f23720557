package com.lanrilor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cc.hj.android.labrary.ui.UIConstants;

import com.lanrilor.util.ZDevInjectUtils;

/**
 * 界面基类: onCreate 里先设置内容 (initLayoutView 返回布局id, 返回 -1 时用 initContentView 的
 * View, 返回 0 时由子类自己设置), 再绑定 @BindID 字段, 然后依次调用 initData 和 initViewListener
 */
public abstract class ZDevActivity extends Activity implements UIConstants {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = initLayoutView();
		if (layoutId == -1) {
			setContentView(initContentView());
		} else if (layoutId > 0) {
			setContentView(layoutId);
		}
		ZDevInjectUtils.injectView(this, getWindow().getDecorView());
		initData();
		initViewListener();
	}

	/**
	 * 布局id, -1 表示内容由 initContentView 提供
	 */
	public abstract int initLayoutView();

	/**
	 * initLayoutView 返回 -1 时的内容
	 */
	public View initContentView() {
		return null;
	}

	public abstract void initData();

	public abstract void initViewListener();

	public Context getContext() {
		return this;
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public View inflate(int layoutId) {
		return LayoutInflater.from(this).inflate(layoutId, null);
	}
}
