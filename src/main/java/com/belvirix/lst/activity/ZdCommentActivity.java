/*
 * Shows the paged list of user comments for one item, whose id arrives as the "gid" intent extra.
 * initContentView builds a title bar and a pull-to-refresh list, and initData starts loading.
 * next() loads the following page, requestList fetches it, and the callback appends rows to
 * MyAdadpter. Paging state lives on the list view: pn, isLoading and isEnd. Binding rows near the
 * bottom of the list calls next() again, so scrolling pages in more data until the server reports
 * no more.
 */
package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.AppContext;
import com.android.silin.data.DataManager;
import com.android.silin.data.Result;
import com.android.silin.data.zd.ParserComment;
import com.android.silin.data.zd.TOComment;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.TitleView;
import com.android.silin.ui.zd.CommentItemView;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.PullRefreshView;
import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ZdCommentActivity extends ZDevActivity implements UIConstants {

    TitleView titleView;
    BaseListView baseListView;
    RelativeLayout layout;
    String gid;

    MyAdadpter adapter;

    @Override
    public int initLayoutView() {
        return -1;
    }

    @Override
    public void initData() {
        gid = getIntent().getStringExtra("gid");
        next();
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public View initContentView() {
        layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        titleView = new TitleView(this);
        titleView.setId(1001);
        layout.addView(titleView, -1, -2);
        titleView.setText("用户评论");
        initListView();
        return layout;
    }

    private void initListView() {
        baseListView = new BaseListView(this);
        baseListView.setBackgroundColor(COLOR_BG);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, 1001);
        lp.addRule(RelativeLayout.ABOVE, 1000);
        layout.addView(baseListView, lp);
        //初始化数据
        adapter = new MyAdadpter();
        baseListView.committee_list.setDividerHeight(0);
        baseListView.committee_list.setAdapter(adapter);
        baseListView.committee_list.finishedLoad("");
        baseListView.showLoadingView();

        // Pull-to-refresh resets paging to page 1 and clears the end flag. It sets isLoading
        // directly rather than going through next(), so a refresh can start even while a page load
        // is still in flight.
        baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                baseListView.isLoading = true;
                baseListView.pn = 1;
                baseListView.isEnd = false;
                requestList(baseListView.pn, true);
            }
        });
    }


    /**
     * Does nothing while a request is running or after the last page. This guard is what keeps the
     * repeated calls from getView from sending duplicate requests.
     */
    private void next() {
        if (!baseListView.isLoading && !baseListView.isEnd) {
            baseListView.isLoading = true;
            baseListView.pn++;
            // Only the first page shows the full loading view. If pn was 0 it becomes 1 and the
            // spinner is shown, while page 2 onward relies on the list itself.
            if (baseListView.pn <= 1) {
                baseListView.showLoadingView();
            } else {
                baseListView.hideLoadingView();
            }
            requestList(baseListView.pn, false);
        }
    }


    /**
     * 请求数据
     *
     * @param isRefresh 是否是刷新
     */
    public void requestList(int pn, final boolean isRefresh) {
        String url = DataManager.URL_ZD_QT;
        List<NameValuePair> p = DataManager.getZDCommentParams(gid, pn);
        DataManager.get().request(url, false, false, 0, new ParserComment(), p, true, new DataLinstener() {
            @Override
            public void onFail(DataResult dataResult) {
                LOG.test_1("comment  onfail  : " + dataResult.errorMsg);
                baseListView.hideLoadingView();
                baseListView.committee_list.finishedLoad("");
                if (isRefresh)
                    baseListView.pullRefreshView.finishRefresh();
                baseListView.isLoading = false;
                // A failed load-more rolls the page counter back, so the next scroll retries the
                // same page: a failure on page 3 leaves pn at 2. This is skipped if pn has since
                // moved, for example after a refresh reset it to 1.
                if (!isRefresh && baseListView.pn == pn)
                    baseListView.pn--;
                baseListView.committee_list.finishedLoad();
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                baseListView.isLoading = false;
                baseListView.hideLoadingView();
                Result result = (Result) dataResult;
                // A zero "more" flag from the server marks the last page, and next() stops
                // requesting once it is set.
                baseListView.isEnd = result.more == 0;
                if (baseListView.isEnd) {
                    baseListView.committee_list.finishedLoad("");
                    baseListView.committee_list.finishedLoad();
                }
                // On refresh the old rows are cleared only once new data has arrived, so they stay
                // visible while the request runs.
                if (isRefresh) {
                    adapter.list.clear();
                    baseListView.pullRefreshView.finishRefresh();
                }
                // A page with a null list still triggers notifyDataSetChanged, which redraws the
                // rows already present.
                if (dataResult.list != null) {
                    adapter.list.addAll(dataResult.list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Holds every loaded comment across pages. Each item is cast to TOComment in getView, so the
     * parser must produce that type.
     */
    class MyAdadpter extends BaseAdapter {

        List<DataTO> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CommentItemView itemView;
            if (convertView == null) {
                // Rows are reused through convertView; a recycled row shows the default picture
                // when the new comment has none.
                itemView = new CommentItemView(getContext());
            } else {
                itemView = (CommentItemView) convertView;
            }
            // Null fields are shown as the text "null", because each value is joined to an empty
            // string.
            TOComment to = (TOComment) list.get(position);
            itemView.setName("" + to.author);
            itemView.setTime("" + to.create);
            itemView.setDesc("" + to.content);
            if (!TextUtils.isEmpty(to.pic)) {
                AppContext.loadImage(to.pic, itemView.imageView);
            } else {
                AppContext.loadImage(null, itemView.imageView, R.drawable.activity_myinformation_headimg);
            }
            // Prefetches when one of the last four rows is bound. With 20 rows, positions 16 to 19
            // call next(), and its guard lets only the first of those calls send a request.
            if (position > getCount() - 5 && !baseListView.isEnd) {
                next();
            }
            return itemView;
        }
    }

    /**
     * Passes the id as a string extra, and initData reads it back before the first request.
     */
    public static void start(Context c, String gid) {
        Intent intent = new Intent(c, ZdCommentActivity.class);
        intent.putExtra("gid", gid);
        c.startActivity(intent);
    }
}
