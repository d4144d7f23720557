package com.lanrilor.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelor.single.R;

/**
 * 下拉刷新布局: 竖直的 LinearLayout, 顶部是隐藏的刷新头 (布局 pull_to_refresh), 下面是内容
 * (如 ListView). 内容在顶部时下拉露出刷新头, 拉够头的高度后松手即刷新 (调用 OnPullRefreshListener),
 * finishRefresh() 收起刷新头
 */
public class PullRefreshView extends LinearLayout {

	public interface OnPullRefreshListener {
		void onRefresh();
	}

	private final View header;
	private final View arrow;
	private final View progressBar;
	private final TextView description;
	private final int touchSlop;
	private OnPullRefreshListener listener;
	private boolean isRefreshing;
	private boolean isDragging;
	private float downY;

	public PullRefreshView(Context context) {
		this(context, null);
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
		arrow = header.findViewById(R.id.arrow);
		progressBar = header.findViewById(R.id.progress_bar);
		description = (TextView) header.findViewById(R.id.description);
		addView(header, 0);
		progressBar.setVisibility(View.GONE);
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 刷新结束, 收起刷新头
	 */
	public void finishRefresh() {
		isRefreshing = false;
		progressBar.setVisibility(View.GONE);
		arrow.setVisibility(View.VISIBLE);
		setHeaderTop(-header.getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 刷新头第一次有高度时把它藏到顶部外面
		if (!isRefreshing && !isDragging && headerTop() == 0 && header.getHeight() > 0) {
			setHeaderTop(-header.getHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRefreshing && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
				isDragging = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 内容不接收触摸时事件直接到这里, 同样判断是否开始下拉
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return true;
		}
		if (!isDragging) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE && !isRefreshing && ev.getY() - downY > touchSlop
					&& !contentCanScrollUp()) {
				isDragging = true;
			} else {
				return true;
			}
		}
		int height = header.getHeight();
		int top = (int) ((ev.getY() - downY) / 2) - height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderTop(Math.max(-height, Math.min(top, height)));
			description.setText(top >= 0 ? "释放立即刷新" : "下拉可以刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			if (top >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
				isRefreshing = true;
				setHeaderTop(0);
				arrow.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				description.setText("正在刷新...");
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				setHeaderTop(-height);
			}
			break;
		}
		return true;
	}

	private boolean contentCanScrollUp() {
		return getChildCount() > 1 && getChildAt(1).canScrollVertically(-1);
	}

	private int headerTop() {
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}
}
