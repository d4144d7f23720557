package com.lanrilor.custom.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelor.single.R;

/**
 * 带 "加载更多" 底栏 (布局 listfooter) 的 ListView: 点击底栏时显示进度并调用 onLoadMoreListener.
 * finishedLoad() 结束本次加载; finishedLoad(text) 表示没有更多, 底栏显示 text; finishedOpen()
 * 重新允许加载更多 (设置了加载更多时, 数据增加后列表自己重新打开)
 */
public class ZDevListView extends ListView {

	public interface onLoadMoreListener {
		void doLoadMoreData(ZDevListView listView);
	}

	private View footer;
	private TextView footerText;
	private View footerProgress;
	private onLoadMoreListener loadMoreListener;
	private boolean isLoading;
	private boolean isEnd;
	private String endText = "";

	public ZDevListView(Context context) {
		super(context);
		init(context);
	}

	public ZDevListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footer = LayoutInflater.from(context).inflate(R.layout.listfooter, this, false);
		footerText = (TextView) footer.findViewById(R.id.footer_loadMoreButton);
		footerProgress = footer.findViewById(R.id.footer_progress);
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoading && !isEnd && loadMoreListener != null) {
					isLoading = true;
					refreshFooter();
					loadMoreListener.doLoadMoreData(ZDevListView.this);
				}
			}
		});
		addFooterView(footer, null, false);
		refreshFooter();
	}

	public void setOnLoadMoreListener(onLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/**
	 * 设置了加载更多时, 列表自己重新打开底栏: 数据增加 (上次加载有新内容) 就允许继续加载
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(new DataSetObserver() {
				private int count;

				@Override
				public void onChanged() {
					int now = getAdapter() == null ? 0 : getAdapter().getCount();
					if (loadMoreListener != null && now > count) {
						finishedOpen();
					}
					count = now;
				}
			});
		}
	}

	/**
	 * 本次加载结束
	 */
	public void finishedLoad() {
		isLoading = false;
		refreshFooter();
	}

	/**
	 * 没有更多数据, 底栏显示 text (空串时不显示文字)
	 */
	public void finishedLoad(String text) {
		isLoading = false;
		isEnd = true;
		endText = text;
		refreshFooter();
	}

	/**
	 * 重新允许加载更多
	 */
	public void finishedOpen() {
		isLoading = false;
		isEnd = false;
		refreshFooter();
	}

	private void refreshFooter() {
		footerProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		if (isLoading) {
			footerText.setText("正在加载...");
		} else if (isEnd) {
			footerText.setText(endText);
		} else {
			footerText.setText("加载更多");
		}
		footerText.setVisibility(isEnd && (endText == null || endText.length() == 0) ? View.GONE : View.VISIBLE);
	}
}
