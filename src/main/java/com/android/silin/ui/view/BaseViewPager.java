/*
 * Hosts a ViewPager whose pages are child UIs named by uid strings. setUIList makes one UI per uid
 * through the helper and stores it in uiMap. The adapter builds each page from the UI's show view.
 * Selecting a page calls showUI for that uid. initViews builds the pager and then the title view.
 * Subclasses replace the binding, the item count and the title view to show other content.
 */
package com.android.silin.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cc.hj.android.labrary.ui.BaseUI;
import cc.hj.android.labrary.ui.UI;

import java.util.List;

public class BaseViewPager extends BaseUI implements ViewPager.OnPageChangeListener {
	public ViewPager viewPager;
	public PagerAdapter adapter;
	protected List<String> uidList;
	protected List<Bundle> bundleList;
	/**
	 * -1 means no start position is waiting to be applied.
	 */
	protected int firstPosion = -1;

	public void setUIList(List<String> uidList) {
		// Passes no bundles or tags, with a start position of 0.
		setUIList(uidList, null, null, 0);
	}

	/**
	 * The optional bundle and tag lists must be at least as long as uidList, since they are read
	 * by the same index. If the pager is not built yet, the start position is saved for
	 * initViewPage and no page is selected here.
	 */
	public void setUIList(List<String> uidList, List<Bundle> bundleList, List<Object> tagList, int firstPosion) {
		this.uidList = uidList;
		this.bundleList = bundleList;
		for (int i = 0; i < uidList.size(); i++) {
			String uid = uidList.get(i);
			Bundle bundle = null;
			if (bundleList != null)
				bundle = bundleList.get(i);
			Object o = null;
			if (tagList != null)
				o = tagList.get(i);
			UI ui = helper.createUi(getContext(), uid, bundle, o);
			// A duplicate uid replaces the UI made earlier for that uid.
			uiMap.put(uid, ui);
		}
		if (viewPager != null && adapter != null) {
			// Makes the pager read the page count again for the new list.
			adapter.notifyDataSetChanged();
			if (firstPosion >= 0) {
				viewPager.setCurrentItem(firstPosion);
			}
		} else {
			this.firstPosion = firstPosion;
		}
		// Called directly so that the current page's UI is shown even when the position did not
		// change.
		if (viewPager != null) {
			onPageSelected(viewPager.getCurrentItem());
		}
	}

	public BaseViewPager(Context context, String uid) {
		super(context, uid);
	}

	@Override
	public void initViews() {
		setBackgroundColor(COLOR_BG);
		initViewPage();
		initTitleView();
	}

	protected void initViewPage() {
		viewPager = new ViewPager(getContext());
		viewPager.setOnPageChangeListener(this);
		addView(this, viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adapter = createPagerAdapter();
		viewPager.setOnPageChangeListener(this);
		// Applies the start position saved by setUIList and then clears it.
		if (firstPosion != -1) {
			viewPager.setCurrentItem(firstPosion);
			firstPosion = -1;
		}
	}

	protected PagerAdapter createPagerAdapter() {
		return new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The page key is the view itself, as returned by onBindItem.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return getItemCount();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return uidList.get(position);
			}

			@Override
			public void destroyItem(ViewGroup view, int position, Object object) {
				onDestroyItem(view, position, object);
			}

			@Override
			public Object instantiateItem(ViewGroup view, int position) {
				return onBindItem(view, position);
			}
		};
	}

	protected int getItemCount() {
		// 0 when no list has been set.
		return uidList != null ? uidList.size() : 0;
	}

	protected Object onBindItem(ViewGroup view, int position) {
		String uid = uidList.get(position);
		UI ui = getUI(uid);
		View sv = ui.getShowView();
		view.addView(sv);
		return sv;
	}

	protected void onDestroyItem(ViewGroup view, int position, Object object) {
		String uid = uidList.get(position);
		UI ui = getUI(uid);
		view.removeView(ui.getShowView());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Positions beyond the list are ignored.
		if (uidList != null && arg0 < uidList.size()) {
			showUI(uidList.get(arg0));
		}
	}

	@Override
	public void onUIshow(String uid, UI ui) {
		// Only uids that are not pages of this pager reach the base handler.
		if (uidList == null || !uidList.contains(uid))
			super.onUIshow(uid, ui);
	}

	@Override
	public void onUIhide(String uid, UI ui) {
		if (uidList == null || !uidList.contains(uid))
			super.onUIhide(uid, ui);
	}

	/**
	 * Empty hook; BaseBanner overrides it to add its dots.
	 */
	protected void initTitleView() {

	}

}
