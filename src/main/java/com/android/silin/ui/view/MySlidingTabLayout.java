package com.android.silin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

/**
 * A horizontal strip of tabs, one per page of a ViewPager, titled by the adapter's page titles.
 * Tapping a tab shows its page; the selected tab is drawn in the indicator colour and underlined,
 * and the strip scrolls to keep it in view.
 */
public class MySlidingTabLayout extends HorizontalScrollView {

	private final TabStrip tabStrip;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int tabViewLayoutId;
	private int tabViewTextViewId;

	public MySlidingTabLayout(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		// the strip fills the width when its tabs are narrower than the screen
		setFillViewport(true);
		setBackgroundColor(UIConstants.COLOR_BG);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, UIConstants.SIZE_ITEM_SMALL_HIGHT);
	}

	/**
	 * Colours of the underline; the selected tab's text takes the first one.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		// Must hold at least one colour: getColor takes index modulo the length, so an empty array
		// divides by zero.
		tabStrip.colors = colors;
		tabStrip.invalidate();
	}

	/**
	 * Each tab is inflated from layoutId and its title set on the TextView textViewId. The tabs are
	 * built again if a pager is already set.
	 */
	public void setCustomTabView(int layoutId, int textViewId) {
		tabViewLayoutId = layoutId;
		tabViewTextViewId = textViewId;
		// The tabs are built straight away if a pager with an adapter is set.
		populateTabStrip();
	}

	/**
	 * Page changes of the pager are passed on to this listener after the strip has followed them.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if (viewPager != null) {
			// Replaces any listener already on the pager; other listeners must go through
			// setOnPageChangeListener.
			viewPager.setOnPageChangeListener(new InternalViewPagerListener());
		}
		// A null pager, or one without an adapter, leaves the strip empty.
		populateTabStrip();
	}

	/**
	 * Marks the tab at index as selected: its text takes the indicator colour, the others the
	 * normal text colour; the underline moves under it and the strip scrolls to it.
	 */
	public void onSelected(int index) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			TextView title = getTitleView(tabStrip.getChildAt(i));
			// findViewById returns null when the custom layout lacks textViewId.
			if (title != null) {
				title.setTextColor(i == index ? tabStrip.getColor(index) : UIConstants.COLOR_TEXT_DEEP);
			}
			// setSelected lets selectors in a custom tab layout show the selected state.
			tabStrip.getChildAt(i).setSelected(i == index);
		}
		// An offset of 0 puts the underline exactly under this tab.
		tabStrip.onSelected(index, 0f);
		scrollToTab(index);
	}

	private TextView getTitleView(View tab) {
		if (tabViewLayoutId != 0) {
			return (TextView) tab.findViewById(tabViewTextViewId);
		}
		return (TextView) tab;
	}

	private void populateTabStrip() {
		tabStrip.removeAllViews();
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			TextView title;
			if (tabViewLayoutId != 0) {
				tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
				title = (TextView) tab.findViewById(tabViewTextViewId);
			} else {
				title = new TextView(getContext());
				title.setGravity(Gravity.CENTER);
				title.setTextSize(UIConstants.SIZE_TEXT);
				title.setPadding(UIConstants.SIZE_PADDING, 0, UIConstants.SIZE_PADDING, 0);
				tab = title;
			}
			title.setText(adapter.getPageTitle(i));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pager then calls onPageSelected, which updates the strip.
					viewPager.setCurrentItem(position);
				}
			});
			// the tabs share the width equally, and grow past it when their titles need more
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Marks the current page, since no page change event comes for it.
		onSelected(viewPager.getCurrentItem());
	}

	private void scrollToTab(int index) {
		View tab = tabStrip.getChildAt(index);
		if (tab != null) {
			// Centres the tab, e.g. left 600, tab width 200, view width 1000 scrolls to 200; the
			// scroll view clamps values below 0.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// the underline follows the finger between two tabs
			tabStrip.onSelected(position, positionOffset);
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			onSelected(position);
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/**
	 * The row of tabs; draws the underline of the selected tab.
	 */
	private static class TabStrip extends LinearLayout {

		int[] colors = { UIConstants.COLOR_MAIN };
		private final Paint paint = new Paint();
		private final int indicatorHeight = UIUtil.i(6);
		private int position;
		private float positionOffset;

		TabStrip(Context context) {
			super(context);
			// A LinearLayout without a background skips onDraw unless this is cleared.
			setWillNotDraw(false);
		}

		int getColor(int index) {
			// Colours repeat across tabs, e.g. with two colours tab 3 takes colors[1].
			return colors[index % colors.length];
		}

		void onSelected(int position, float positionOffset) {
			this.position = position;
			this.positionOffset = positionOffset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			View tab = getChildAt(position);
			if (tab == null) {
				return;
			}
			int left = tab.getLeft();
			int right = tab.getRight();
			View next = getChildAt(position + 1);
			if (positionOffset > 0f && next != null) {
				// Interpolates between the two tabs, e.g. offset 0.25 from left 0 to left 200
				// gives 50.
				left = (int) (positionOffset * next.getLeft() + (1f - positionOffset) * left);
				right = (int) (positionOffset * next.getRight() + (1f - positionOffset) * right);
			}
			// The colour of the left tab, switching only when position changes.
			paint.setColor(getColor(position));
			// A band indicatorHeight pixels tall along the bottom of the strip.
			canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
		}
	}
}
