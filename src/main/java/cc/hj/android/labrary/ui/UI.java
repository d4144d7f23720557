/*
 * Contract that BaseUI hosts and BaseUIHelper builds: a uid key, a parent link, the view to
 * attach, back handling that reports whether it took the press, and lifecycle callbacks.
 */
package cc.hj.android.labrary.ui;

import android.os.Bundle;
import android.view.View;

/**
 * 用户界面接口
 */
public interface UI extends UIConstants{

	/** 同activity.create */
	public void onCreate(Bundle bundle, Object tag);

	public void initViews();

	public String getUid();

	public void setParentUI(UI ui);

	public UI getParentUI();

	public View getShowView();

	/**
	 * 处理返回事件，返回true则处理成功
	 * 
	 * @return 是否处理成功
	 */
	public boolean onBackPressed();

	// ui的生命周期
	public void onDestroy();

	public void onStart();

	public void onStop();

	public void onShow();

	public void onHide();

}
