package com.lanrilor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilor.util.ZDevInjectUtils;

/**
 * Fragment 基类: 创建视图时加载 initLayoutView 的布局, 绑定 @BindID 字段, 然后调用 initData 和
 * initViewListener
 */
public abstract class ZDevFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(initLayoutView(), container, false);
		ZDevInjectUtils.injectView(this, view);
		initData();
		initViewListener();
		return view;
	}

	public abstract int initLayoutView();

	public abstract void initData();

	public abstract void initViewListener();
}
