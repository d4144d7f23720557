/*
 * Lists help orders in two tabs, unpaid (id 0) and paid (id 1), each with its own BaseListView and
 * ZdAdapter_h kept in maps keyed by that id. Tab buttons call showList_h, which shows one list,
 * hides the other and asks next_h for a page; getView also calls next_h near the list's end.
 * requestList_h POSTs a JSON query filtered by paid status, ten per page, newest first. Its
 * callback appends rows, updates the list's isLoading, isEnd and pn, and redraws. Pull-to-refresh
 * resets paging, and tapping a row opens HelpOrderDetailActivity for that order.
 */
package com.android.silin.help;

import com.android.silin.AppContext;
import com.veldelor.single.R;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.DataManager;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.NoDataView;
import com.android.silin.ui.view.TitleView;
import com.android.silin.ui.view.TwoButtonView;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.PullRefreshView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class Help_OrderListActivity extends ZDevActivity implements UIConstants {



    /**
     * Points at the live activity from initLayoutView until onDestroy, so static code can reach
     * it; it is null at other times.
     */
    public static Help_OrderListActivity currentActivity;
    TitleView titleView;

    RelativeLayout llayout;

    @Override
    public int initLayoutView() {
        currentActivity = this;
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentActivity = null;
    }

    @Override
    public void initViewListener() {

    }

    LinearLayout layout_help_order;

    @Override
    public View initContentView() {

        layout_help_order = new LinearLayout(this);
        layout_help_order.setOrientation(LinearLayout.VERTICAL);
        layout_help_order.setBackgroundColor(UIUtil.getColor(240, 240, 240));

        titleView = new TitleView(this);
        titleView.setText("订单列表");
        layout_help_order.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.i(147));

        // Order matters: showList_h, run at the end of initListView_help_order, uses titleView and
        // buttonView, so both must exist first.
        initTitlte_help_order();
        initListView_help_order();
        return layout_help_order;
    }

    TwoButtonView buttonView;

    private void initTitlte_help_order() {
        buttonView = new TwoButtonView(getContext());
        buttonView.setBackgroundColor(UIUtil.getColor(240, 240, 240));
        layout_help_order.addView(buttonView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The left button maps to id 0 and the right to id 1, matching UNPAID and PAID in
        // getBody_h.
        buttonView.setText("待付款", "已付款");

        buttonView.setListeners(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showList_h(0);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showList_h(1);
            }
        });
    }

    private void initListView_help_order() {
        llayout = new RelativeLayout(getContext());
        layout_help_order.addView(llayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        listMap_h = new HashMap<Integer, BaseListView>();
        adaperMap_h = new HashMap<Integer, ZdAdapter_h>();

        // Both lists must be in listMap_h before showList_h loops over it. They overlap in the
        // RelativeLayout, and visibility decides which one shows.
        initListView_help_order(1);
        initListView_help_order(0);

        showList_h(0);
    }

    Map<Integer, BaseListView> listMap_h;
    Map<Integer, ZdAdapter_h> adaperMap_h;

    /**
     * The title's right button shows only on the unpaid tab. next_h returns early if that list is
     * loading or ended, so going back to a fully loaded tab sends no request.
     */
    public void showList_h(int id) {
        titleView.setRightButtonVisibility(id == 0);
        for (int lid : listMap_h.keySet()) {
            BaseListView v = listMap_h.get(lid);
            if (lid == id) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
        buttonView.onShow(id);

        next_h(id);
    }

    private void initListView_help_order(final int id) {

        BaseListView baseListView = new BaseListView(this);
        llayout.addView(baseListView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        baseListView.setBackgroundColor(COLOR_BG);
        baseListView.pullRefreshView.setBackgroundColor(COLOR_BG);

        // The adapter's id ties it to this list for paging and to the maps.
        ZdAdapter_h adapter = new ZdAdapter_h(id);
        adaperMap_h.put(id, adapter);
        baseListView.committee_list.setAdapter(adapter);
        baseListView.committee_list.setDividerHeight(0);
        baseListView.committee_list.finishedLoad("");

        baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refresh_h(id);
            }
        });
        listMap_h.put(id, baseListView);

        baseListView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long lid) {
                try {
                    // position indexes the adapter's list. When it is empty, the only row is the
                    // no-data view, list.get throws, and the catch leaves the tap with no effect.
                    TO_Help to = (TO_Help) adaperMap_h.get(id).list.get(position);
                    Intent intent = null;
                    HelpOrderDetailActivity.orderNo = to.orderNo;
                    intent = new Intent(getContext(), HelpOrderDetailActivity.class);
                    startActivity(intent);
                } catch (Exception e) {}

            }
        });
    }

    /**
     * One adapter per tab, holding the loaded DataTO rows, which are drawn as TO_Help.
     */
    class ZdAdapter_h extends BaseAdapter {

        public ZdAdapter_h(int id) {
            this.id = id;
        }

        List<DataTO> list = new ArrayList<DataTO>();
        boolean isNull = false;
        /**
         * Reset to "0" on every refresh and passed along to requestList_h.
         */
        public String nowId = "0";
        public String firstId = "0";

        int id;

        /**
         * An empty list still reports one row and sets isNull, which getView reads to draw a
         * single no-data row instead of orders.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (list != null) {
                count = list.size();
            }
            if (count == 0) {
                isNull = true;
                count = 1;
            } else {
                isNull = false;
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A single NoDataView is reused for the empty row.
         */
        NoDataView nv; // 无数据提示用

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BaseRelativeLayout v;
            if (isNull) {
                if (nv == null) {
                    nv = new NoDataView(getContext());
                }
                nv.onShow("暂无订单");
                v = nv;
            } else {
                // Prefetches near the end: with 10 rows, getCount()-5 is 5, so drawing positions 6
                // to 9 asks for the next page. next_h's guards stop duplicate requests.
                if (position > (getCount() - 5) && !listMap_h.get(id).isEnd) {// 加载分页
                    next_h(id);
                }
                OrderItem item;
                // A recycled view may be the NoDataView left from the empty state, which is not an
                // OrderItem, so a new item is built instead of casting it.
                if (convertView == null || convertView == nv) {
                    item = new OrderItem(getContext());
                    v = item;
                } else {
                    item = (OrderItem) convertView;
                    v = item;
                }

                TO_Help to = (TO_Help) list.get(position);

                item.setTime(to.tag);
                item.name.setText(to.orderName);
                item.createTime.setText(to.gmtCreate);
                if (!TextUtils.isEmpty(to.description)) {
                    item.desc.setVisibility(View.VISIBLE);
                    item.desc.setText(to.description);
                } else {
                    item.desc.setVisibility(View.GONE);
                }
                item.setStatus(to.isPayed());
                try {
                    // Two decimals, no grouping: 0.5 gives "0.50" and 1234.5 gives "1234.50".
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String price = df.format(to.amount);
                    item.money2.setText(price);
                } catch (Exception e) {
                    LOG.t4(LOG.getStackTrace(e));
                }
            }
            return v;
        }
    }

    /**
     * Skips the call while a load is running or after the end. pn is raised before the request and
     * getBody_h sends pn-1, so after a refresh sets pn to 1, the next call makes it 2 and asks for
     * page 1. The loading view shows only while fetching the first page.
     */
    private void next_h(int id) {
        BaseListView v = listMap_h.get(id);
        if (v.isLoading || v.isEnd) {
            return;
        }
        v.isLoading = true;
        v.pn++;

        if (v.pn <= 1) {
            v.showLoadingView();
        } else {
            v.hideLoadingView();
        }
        requestList_h(2, adaperMap_h.get(id).nowId, false, false, id);
    }

    /**
     * Same reset as refresh_h but with isRefresh false, so the pull header is not finished. Old
     * rows are still cleared on success.
     */
    public void onRefresh_h(int id) {
        LOG.t8("888");
        BaseListView v = listMap_h.get(id);
        v.isLoading = true;
        v.pn = 1;
        v.isEnd = false;
        adaperMap_h.get(id).nowId = "0";
        requestList_h(2, adaperMap_h.get(id).nowId, false, true, id);
    }

    /**
     * Resets paging, and nowId, before the request. Old rows stay on screen until onCompleted
     * clears them, so a failed refresh keeps them.
     */
    private void refresh_h(int id) {
        BaseListView v = listMap_h.get(id);
        v.isLoading = true;
        v.pn = 1;
        v.isEnd = false;
        adaperMap_h.get(id).nowId = "0";
        requestList_h(2, adaperMap_h.get(id).nowId, true, true, id);
    }

    /**
     * For the paid tab with pn 1 it builds
     * {"conditions":[{"name":"paidStatus","operator":"eq","value":"PAID"}],"pagination":{"page":0,"size":10},"sort":{"gmtCreate":"desc"}}.
     * It returns null if building the JSON throws.
     */
    private String getBody_h(int lid, BaseListView v) {

        String body = null;

        try {

            JSONObject json = new JSONObject();

            JSONArray conditions = new JSONArray();
            JSONObject item2 = new JSONObject();
            item2.put("name", "paidStatus");
            item2.put("operator", "eq");
            item2.put("value", lid == 1 ? "PAID" : "UNPAID");

            conditions.put(item2);

            json.put("conditions", conditions);

            JSONObject pagination = new JSONObject();
            pagination.put("page", v.pn - 1);// 当前所在页面
            pagination.put("size", 10);// 每页涵盖的资讯数量
            json.put("pagination", pagination);

            JSONObject orders = new JSONObject();
            orders.put("gmtCreate", "desc");
            json.put("sort", orders);

            body = json.toString();
            LOG.t4("body:" + body);
        } catch (Exception e) {}

        return body;
    }

    private void requestList_h(int direction, String id, final boolean isRefresh, final boolean isClean, final int lid) {
        final BaseListView v = listMap_h.get(lid);
        String body = getBody_h(lid, v);

        String url = AppContext.get().getString(R.string.url_order_search);
        DataManager.get().requestPost(url, body, new Parser_Oder(), new DataLinstener() {

            @Override
            public void onFail(DataResult dataResult) {
                v.hideLoadingView();
                v.committee_list.finishedLoad("");
                if (isRefresh) {
                    v.pullRefreshView.finishRefresh();
                }
                v.isLoading = false;
                v.isEnd = true;
                v.committee_list.finishedLoad();
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                v.isLoading = false;
                v.hideLoadingView();

                if (isClean) {
                    adaperMap_h.get(lid).list.clear();
                }
                if (isRefresh) {
                    v.pullRefreshView.finishRefresh();
                }
                // The server's last flag is overridden to false by any non-empty page, so a list
                // ends only when a page comes back empty or fails. A final page of 3 rows marked
                // last leads to one more request, which returns empty.
                v.isEnd = dataResult.last;
                if (dataResult.list != null && dataResult.list.size() > 0) {
                    adaperMap_h.get(lid).list.addAll(dataResult.list);
                    v.isEnd = false;
                }
                if (v.isEnd) {// 分页加载已完成
                    // Ten rows or fewer fit in one page, so the footer stays blank; more rows show
                    // the completion text.
                    if (adaperMap_h.get(lid).list.size() <= 10) {
                        v.committee_list.finishedLoad("");// 不足10条不显示分页加载已完成
                    } else {
                        v.committee_list.finishedLoad("加载已完成");
                    }
                }
                // Redraws the list; getCount runs again and resets isNull from the new size.
                adaperMap_h.get(lid).notifyDataSetChanged();

            }
        });
    }

}
