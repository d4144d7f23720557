// Stand-in for the Baidu Map SDK's MapView: a plain FrameLayout holding its BaiduMap. It draws no map
// tiles; the map counts as loaded once the view is attached to a window, and an info window's view is
// shown as a child of this view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** No logo is drawn. */
	public void setLogoPosition(LogoPosition position) {
	}

	/** No zoom controls are drawn. */
	public void showZoomControls(boolean show) {
	}

	/** No scale bar is drawn. */
	public void showScaleControl(boolean show) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				map.onLoaded();
			}
		});
	}

	/** Nothing is drawn, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is drawn, so there is nothing to pause. */
	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
		removeAllViews();
	}
}
