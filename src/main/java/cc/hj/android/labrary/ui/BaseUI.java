/*
 * Hosts child UI pages inside this RelativeLayout and caches them by uid in uiMap, where the
 * page's own uid means no child is shown. showUI builds a missing child through the app's
 * BaseUIHelper, hides the previous entry and attaches the new child's show view full-size.
 * Children shown with canBack are pushed on uidList, and back() unwinds that list, ending at
 * background_uid. Start, stop and destroy go to every cached child, but show and hide go only to
 * the showing one; each skips the page's own entry.
 */
package cc.hj.android.labrary.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.base.BaseActivity;
import cc.hj.android.labrary.base.BaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面基类
 * 
 * base parent View==this
 */
public abstract class BaseUI extends BaseRelativeLayout implements UI {
	protected Bundle bundle;// 启动参数
	protected boolean isShowing = false;// 是否正在显示
	protected UI parentUI;// 父级UI
	protected String uid;// uid
	protected View showView;// 显示的View
	/**
	 * Holds this page under its own uid from the constructor on, so the lifecycle loops skip that
	 * key. getUI returns null for uids never shown.
	 */
	protected Map<String, UI> uiMap = new HashMap<String, UI>();// ui子页面的
	/**
	 * Back stack: the last uid is the one shown, and the one before it is where back() goes.
	 */
	protected List<String> uidList = new ArrayList<String>();// ui子页面的列表

	/**
	 * Set to null by onDestroy, after which createUI throws.
	 */
	protected BaseUIHelper helper = BaseApp.get().getUIHelper();// help

	/**
	 * Field initializers run before the constructor body sets uid, so this starts null and
	 * getShowingUid fills it in on first use.
	 */
	protected String showing_uid = getUid();// 正在显示的自uid
	/**
	 * Also starts null, and the constructor sets it to uid. back() shows this uid once a single
	 * stack entry remains.
	 */
	protected String background_uid = showing_uid;// 正在在后台运行的子uid

	/**
	 * @param context
	 * @param uid
	 */
	public BaseUI(Context context, String uid) {
		super(context);
		// A null or empty uid falls back to the hash code as a string.
		if (TextUtils.isEmpty(uid)) {
			this.uid = String.valueOf(hashCode());
		} else {
			this.uid = uid;
		}
		// This runs after uid is normalized, so the self entry is keyed by getUid().
		uiMap.put(this.uid, this);
		background_uid = this.uid;
	}

	/**
	 * onCreate方法
	 */
	@Override
	public void onCreate(Bundle bundle, Object tag) {
		this.bundle = bundle;
		// 初始化showView
		showView = createShowView();
		initViews();
	}

	/**
	 * 创建showView
	 */
	public View createShowView() {
		return this;
	}

	@Override
	public String getUid() {
		return uid;
	}

	@Override
	public void setParentUI(UI parentUI) {
		this.parentUI = parentUI;
	}

	@Override
	public UI getParentUI() {
		return parentUI;
	}

	@Override
	public View getShowView() {
		return showView;
	}

	public boolean isShowing() {
		return isShowing;
	}

	/**
	 * Ignores the page's own uid, whose view is this layout. Removing first moves an already
	 * attached view to the end, so it draws on top instead of being added twice.
	 */
	public void onUIshow(String uid, UI ui) {
		if (!TextUtils.isEmpty(uid) && !uid.equals(getUid()) && ui != null) {
			View showView = ui.getShowView();
			removeView(showView);
			if (showView.getLayoutParams() == null) {
				showView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			}
			addView(showView);
		}
	}

	public void onUIhide(String uid, UI ui) {
		if (!TextUtils.isEmpty(uid) && !uid.equals(getUid()) && ui != null) {
			View showView = ui.getShowView();
			removeView(showView);
		}
	}

	// /ui start stop///////////////////////////////////////////////

	// 通过helper创建uid对应的ui
	public UI createUI(String uid, Bundle b) {
		if (helper == null) {
			throw new RuntimeException("UIHelper is null");
		}
		return helper.createUi(getContext(), uid, b, null);
	}

	// 获得uid的UI，可能为null
	public UI getUI(String uid) {
		return uiMap.get(uid);
	}

	public void removeUI(String uid) {
		synchronized (uiMap) {
			UI ui = uiMap.remove(uid);
			if (ui != null) {
				ui.onDestroy();
			}
		}
	}

	public String getShowingUid() {
		if (showing_uid == null) {
			showing_uid = getUid();
		}
		return showing_uid;
	}

	public UI showUI(String uid) {
		return showUI(uid, false);
	}

	public UI showUI(String uid, boolean canBack) {
		return showUI(uid, null, canBack);
	}

	public UI showUI(String uid, Bundle b) {
		return showUI(uid, b, false);
	}

	public UI showUI(String uid, Bundle b, boolean canBack) {
		return showUI(uid, b, canBack, false, false);
	}

	/**
	 * isBack comes from back() and stops the uid being pushed again. isCreate forces a new UI even
	 * if one is cached. Showing the uid already shown returns the cached entry with no lifecycle
	 * calls.
	 */
	protected UI showUI(String uid, Bundle b, boolean canBack, boolean isBack, boolean isCreate) {
		UI ui;
		if (getShowingUid().equals(uid)) {
			ui = getUI(uid);
		} else {
			ui = getUI(uid);
			if (ui == null || isCreate == true) {
				// The helper also runs onCreate, and the new UI replaces any cached one under this
				// uid.
				ui = createUI(uid, b);
				uiMap.put(uid, ui);
			}
			if (ui == null) {
				throw new RuntimeException("can't create ui");
			}

			String lastUid = getShowingUid();
			showing_uid = uid;

			// Without canBack the new uid becomes the background, so a later back() with one stack
			// entry lands here.
			if (!canBack) {// 不能返回的下一层彻底替掉下一层
				background_uid = showing_uid;
			}

			{// 隐藏当前正显示的ui
				UI lastUI = getUI(lastUid);
				if (lastUI != null) {
					if (lastUid != getUid()) {
						onUIhide(lastUid, lastUI);
					}
					lastUI.onHide();
				}
			}
			if (!showing_uid.equals(getUid())) {
				// 显示需要显示的页面
				ui.setParentUI(this);
				onUIshow(showing_uid, ui);
			}
			ui.onShow();

			if (!isBack && canBack) {
				uidList.add(showing_uid);
			}
		}
		return ui;
	}

	public String getBackgroundUid() {
		if (showing_uid == null) {
			showing_uid = getUid();
		}
		return background_uid;
	}

	/** 显示的当前ui */
	public UI getShowingUI() {
		UI ui = uiMap.get(getShowingUid());
		return ui;
	}

	/**
	 * 按下返回时调用<br/>
	 * 返回一般传递给当前显示的ui，如当前显示ui无自带返回则操作回到上一个绑定了返回的ui
	 * */
	@Override
	public boolean onBackPressed() {
		UI ui = getShowingUI();
		// The showing child handles back first. The page itself is skipped, so its own
		// onBackPressed is not re-entered.
		if ((ui != null && ui != this && ui.onBackPressed()) || back()) {
			return true;
		}
		return false;
	}

	/** 返回一般自动被调用 */
	public boolean back() {
		boolean result = false;
		if (uidList.size() != 0) {
			// 有上层ui 子ui返回
			String lastuid = background_uid;
			// Example: with [A, B] and B showing, the target is A. A is shown and the list becomes
			// [A], and because this call passes canBack false, background_uid becomes A. With [A]
			// alone, background_uid is shown and the list empties.
			if (uidList.size() > 1) {
				lastuid = uidList.get(uidList.size() - 2);
				// A target dropped by removeUI is taken off the list and the step is retried.
				if (!uiMap.containsKey(lastuid)) {
					uidList.remove(uidList.size() - 2);
					return back();
				}
			}
			showUI(lastuid, null, false, true, false);
			uidList.remove(uidList.size() - 1);
			result = true;
		}
		return result;
	}

	// /生命周期///////////////////////

	@Override
	public void onStop() {
		// 有Ui管理
		if (uiMap != null && !uiMap.isEmpty()) {
			synchronized (uiMap) {
				for (String uid : uiMap.keySet()) {
					// 通知跟随子ui stop
					if (!uid.equals(getUid())) {
						uiMap.get(uid).onStop();
					}
				}
			}
		}
	}

	@Override
	public void onStart() {
		if (uiMap != null && !uiMap.isEmpty()) {
			synchronized (uiMap) {
				for (String uid : uiMap.keySet()) {
					if (!uid.equals(getUid())) {
						uiMap.get(uid).onStart();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (uiMap != null && !uiMap.isEmpty()) {
			synchronized (uiMap) {
				for (String uid : uiMap.keySet()) {
					if (!uid.equals(getUid())) {
						uiMap.get(uid).onDestroy();
					}
				}
				// Once cleared, the map is empty, so later lifecycle calls on this page forward
				// nothing.
				uiMap.clear();
			}
			showView = null;
			helper = null;
			parentUI = null;
		}
	}

	@Override
	public void onShow() {
		isShowing = true;
		if (uiMap != null && !uiMap.isEmpty()) {
			UI ui = getShowingUI();
			if (ui != null) {
				// The showing child receives onShow; the page itself is skipped.
				if (!getShowingUid().equals(getUid())) {
					ui.onShow();
				}
			}
		}
	}

	@Override
	public void onHide() {
		isShowing = false;
		if (uiMap != null && !uiMap.isEmpty()) {
			UI ui = getShowingUI();
			if (ui != null) {
				if (!getShowingUid().equals(getUid())) {
					ui.onHide();
				}
			}
		}
	}

	@Override
	public abstract void initViews();

	/**
	 * 跳转到Activity
	 * 
	 * @param uid
	 * @param bundle
	 */
	public void toActivity(String uid, Bundle bundle) {
		// Does nothing when the context isn't an Activity.
		if (getContext() != null && getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			BaseActivity.toMe(activity, uid, bundle);
		}
	}

	public void toActivity(String uid) {
		toActivity(uid, null);
	}
}
