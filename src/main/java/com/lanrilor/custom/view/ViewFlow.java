package com.lanrilor.custom.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 横向翻页显示 Adapter 的各个 View (由 ViewPager 完成翻页). setTimeSpan 设置自动翻到下一页的间隔
 */
public class ViewFlow extends ViewPager {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private FlowIndicator indicator;
	private ViewSwitchListener switchListener;
	private long timeSpan;
	private final SparseArray<View> views = new SparseArray<View>();

	private final PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return adapter == null ? 0 : adapter.getCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = adapter.getView(position, null, container);
			container.addView(view);
			views.put(position, view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			if (views.get(position) == object) {
				views.remove(position);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 数据变化后重新生成所有页面
			return POSITION_NONE;
		}
	};

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			pagerAdapter.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			pagerAdapter.notifyDataSetChanged();
		}
	};

	private final Runnable autoFlow = new Runnable() {
		@Override
		public void run() {
			int count = pagerAdapter.getCount();
			if (count > 0) {
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (indicator != null) {
					indicator.onSwitched(views.get(position), position);
				}
				if (switchListener != null) {
					switchListener.onSwitched(views.get(position), position);
				}
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		views.clear();
		setAdapter(pagerAdapter);
	}

	/**
	 * 当前页两边各保留的页数
	 */
	public void setmSideBuffer(int sideBuffer) {
		setOffscreenPageLimit(sideBuffer);
	}

	/**
	 * 显示第 position 页 (超出范围时取最近的一页)
	 */
	public void setSelection(int position) {
		position = Math.max(0, Math.min(position, pagerAdapter.getCount() - 1));
		setCurrentItem(position, false);
		if (indicator != null) {
			indicator.onSwitched(views.get(position), position);
		}
	}

	public int getSelectedItemPosition() {
		return getCurrentItem();
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
		indicator.onSwitched(views.get(getCurrentItem()), getCurrentItem());
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	/**
	 * 自动翻页的间隔 (毫秒), 小于等于0时不自动翻页
	 */
	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
		restartAutoFlow();
	}

	private void restartAutoFlow() {
		removeCallbacks(autoFlow);
		if (timeSpan > 0) {
			postDelayed(autoFlow, timeSpan);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手动翻页后重新计时
		if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
			restartAutoFlow();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartAutoFlow();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(autoFlow);
		super.onDetachedFromWindow();
	}
}
