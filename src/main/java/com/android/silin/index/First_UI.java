/*
 * Shows a three-page welcome pager of full-screen images, and the last page carries a button that
 * forwards clicks to the listener set through setOnInListener. The anonymous PagerAdapter hands
 * page creation and removal to onBindItem and onDestroyItem, which subclasses may override. Pages
 * are kept in layoutMap, so each is built once and reattached after that.
 */
package com.android.silin.index;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.veldelor.single.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎引导页
 */
public class First_UI extends BaseRelativeLayout {
	
	private static final int[] resArr = new int[] { 
		R.drawable.welcom_1,
		R.drawable.welcom_2,		
		R.drawable.welcom_3
	};

	public ViewPager viewPager;
	public PagerAdapter adapter;

	/**
	 * Page layouts keyed by position, created lazily in onBindItem and never removed, so
	 * onDestroyItem can find the view to detach.
	 */
	protected Map<Integer, RelativeLayout> layoutMap;// 缓存
	
	OnClickListener onInListener;
	
	public First_UI(Context context) {
		super(context);

		init();
	}

	private void init() {
		viewPager = new ViewPager(getContext());
		addView(this, viewPager, -1, -1);
		 
		adapter=createPagerAdapter();
		
		viewPager.setAdapter(adapter);
	}
	
	protected PagerAdapter createPagerAdapter(){
		return new PagerAdapter() {
			@Override
			public int getCount() {
				return resArr.length;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				onDestroyItem(container, position, object);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// This works because onBindItem returns the page layout itself as the key object.
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				return onBindItem(container, position);
			}
		};
	}
	
	protected Object onBindItem(ViewGroup container, int position){
		// 利用缓存机制，每页只在首次展示时创建一次

		 // 缓存
		if (layoutMap == null) {
			layoutMap = new HashMap<Integer, RelativeLayout>(resArr.length);
		}

		RelativeLayout layout = layoutMap.get(position);
		if (layout == null) {
			layout = new RelativeLayout(getContext());
			layoutMap.put(position, layout);

			ImageView imageView = new ImageView(getContext());
			addView(layout, imageView, -1, -1);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(resArr[position]);

			// Only the final page gets the entry button, centred near the bottom.
			if (position == resArr.length - 1) {
				View button = new View(getContext());
				setBottomAlignParentR(button);
				setBottomMarginR(button, i(300));
				setCenterHorizontalR(button);
				addView(layout, button, i(340), i(87));
				button.setBackgroundResource(R.drawable.welcom_b);

				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clicks made before setOnInListener is called are ignored.
						if(onInListener!=null){
							onInListener.onClick(v);
						}
					}
				});
			}
		}

		container.addView(layout, -1, -1);
		return layout;
	}
	
	protected void onDestroyItem(ViewGroup container, int position, Object object){
		// Detaches the page but keeps it cached, so scrolling back reuses the same layout.
		RelativeLayout layout = layoutMap.get(position);
		if (layout != null) {
			container.removeView(layout);
		}
	}
	
	public void setOnInListener(OnClickListener l){
		onInListener=l;
	}
}
