/*
 * Builds a shopping home screen with a title bar (cart and search buttons plus a cart badge), a
 * tab strip of categories, and a pager with one paged goods list per category. On start it
 * requests the category list once. When that arrives it creates one list view and one adapter per
 * category, keyed by category index in views, listMap and adapterMap, then binds the pager and
 * tabs. Each list loads pages through next and requestList when its page is bound or scrolled near
 * the end, and pull-to-refresh reloads page 1. A broadcast receiver and onCommentAdd patch comment
 * counts and the badge in place, and static helpers check mall permission and register the user
 * with the shop service.
 */
package com.android.silin.index;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.utils.NetUtil;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.App;
import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.Result;
import com.android.silin.data.zd.ParserCategory;
import com.android.silin.data.zd.ParserGoodsList;
import com.android.silin.data.zd.ParserResult;
import com.android.silin.data.zd.TOCategory;
import com.android.silin.data.zd.TOGoods;
import com.android.silin.java_new.TO_Community;
import com.android.silin.java_new.TO_Permission;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.BaseViewPager;
import com.android.silin.ui.view.MySlidingTabLayout;
import com.android.silin.ui.view.NoDataView;
import com.android.silin.ui.view.TitleView;
import com.android.silin.ui.zd.ItemView;
import com.belvirix.lst.activity.ZdCactActivity;
import com.belvirix.lst.activity.ZdGoodsActivity;
import com.belvirix.lst.activity.ZdSearchActivity;
import com.veldelor.single.R;
import com.lanrilor.custom.view.PullRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ShopMainUI extends BaseRelativeLayout {
    /**
     * Set in the constructor and cleared in onDestroy, so other screens can reach the live screen
     * while it exists.
     */
    public static ShopMainUI instance;

    /**
     * Registered in initViewListener for the cart-count and comment-count actions. A comment count
     * updates the first goods row with a matching gid in any adapter and returns at once, skipping
     * the trailing refreshTip; any other case refreshes the cart badge.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("KEY_CART_COUNT")) {
                refreshTip();
            } else if (action.equals("KEY_COMMENT_COUNT")) {
                // Missing extras default to 0 for both gid and count.
                int gid = intent.getIntExtra("gid", 0);
                int count = intent.getIntExtra("count", 0);
                for (int id : adapterMap.keySet()) {
                    ZdAdapter adapter = adapterMap.get(id);
                    for (DataTO to : adapter.list) {
                        // Assumes every adapter row is a TOGoods; another DataTO type would throw
                        // a ClassCastException here.
                        TOGoods gto = (TOGoods) to;
                        if (gto.gid == gid) {
                            gto.commentCount = count;
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
            refreshTip();
        }
    };

    /**
     * Order matters: layout must exist before the init methods add children to it. showLoadingView
     * runs before initNoData, which is why it checks dataView for null. views is created last, in
     * initViewPager, before any page can be bound.
     */
    public ShopMainUI(Context context) {
        super(context);
        instance = this;
        // Clearing the shared static category makes onStart request categories again for this new
        // screen.
        category = null;
        initViewListener();
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        addView(this, layout, -1, -1);
        initTitle();//标题栏
        initPagerTitle();//分类标签栏
        showLoadingView();//开始加载
        initNoData();//数据加载异常
        initViewPager();
    }
    private NoDataView dataView;
    private LinearLayout layout;

    /**
     * The no-data view starts hidden; tapping it retries the category request, which shows the
     * loading view again.
     */
    private void initNoData() {
        dataView = new NoDataView(getContext());
        layout.addView(dataView, -1, -1);
        dataView.setVisibility(View.GONE);
        dataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCategory();
            }
        });
    }

    /**
     * Registers with the view's context; onDestroy must unregister the same receiver.
     */
    public void initViewListener() {
        IntentFilter intent = new IntentFilter("KEY_CART_COUNT");
        intent.addAction("KEY_COMMENT_COUNT");
        getContext().registerReceiver(receiver, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(receiver);
        instance = null;
    }

    TitleView titleView;

    private void initTitle() {
        titleView = new TitleView(getContext());
        layout.addView(titleView, -1, -2);
        titleView.setText("值得买");
        titleView.hideBackButton();
        // The first listener starts ZdCactActivity only when checkVerify allows it; the second
        // always starts ZdSearchActivity.
        titleView.setRightButtonByMain(R.drawable.footer_search_active_icon, R.drawable.footer_search_active_icon, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkVerify(getContext())) {
                    Intent i = new Intent(getContext(), ZdCactActivity.class);
                    ShopMainUI.this.startActivity(i);
                }
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), ZdSearchActivity.class);
                ShopMainUI.this.startActivity(i);
            }
        });
    }

    /**
     * The count is stored per user guid and defaults to 0. Zero or negative hides the badge; 3
     * shows "3".
     */
    private void refreshTip() {
        int count = App.getPreferenceUtil().getInt("KEY_CART_COUNT_" + Constant.getUser_guid(), 0);
        if (count <= 0) {
            titleView.tip.setVisibility(View.GONE);
        } else {
            titleView.tip.setVisibility(View.VISIBLE);
            titleView.tip.setText("" + count);
        }
    }

    MySlidingTabLayout tabLayout;
    private LinearLayout tlayout;

    /**
     * The tab strip container starts with a hidden placeholder tab layout; initListView replaces
     * it once categories are known. A one-pixel divider line follows the strip.
     */
    private void initPagerTitle() {
        tlayout = new LinearLayout(getContext());
        layout.addView(tlayout, -1, -2);

        tabLayout = new MySlidingTabLayout(getContext());
        tlayout.addView(tabLayout, -1, -2);
        tabLayout.setVisibility(View.GONE);

        View line = new View(getContext());
        line.setBackgroundColor(UIConstants.COLOR_LINE_DEEP);
        layout.addView(line, -1, 1);
    }


    View loadingView;

    Pager pager;

    /**
     * views must exist before the pager asks for its count; getItemCount reports 0 while it is
     * null.
     */
    private void initViewPager() {
        pager = new Pager(getContext());
        layout.addView(pager, -1, -1);

        views = new HashMap<Integer, View>();
    }

    /**
     * Categories are requested only while none are loaded. The badge is first drawn from the
     * stored count, then a fresh cart count is requested.
     */
    @Override
    public void onStart() {
        super.onStart();


        LogUtil.logEvent("p500");
        if (category == null) {
            requestCategory();
        }
        refreshTip();
        DataManager.get().requestCartCount();
    }

    /**
     * Inflates the loading page once and reuses it afterwards; it also hides the no-data view so
     * the two never show together.
     */
    @Override
    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = inflate(R.layout.loading_page);
            layout.addView(loadingView, -1, -1);
        }
        if (dataView != null) {
            dataView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        // Relies on the constructor having called showLoadingView, which creates loadingView.
        loadingView.setVisibility(GONE);
    }

    private void onError() {

    }

    /**
     * Pages come from the views map keyed by position. Binding a page also calls next for that
     * list, so a category's first page loads when the pager first binds it.
     */
    class Pager extends BaseViewPager {
        public Pager(final Context context) {
            super(context, "Pager");
        }

        @Override
        public void setUIList(List<String> uidList) {
            this.uidList = uidList;
        }

        @Override
        protected int getItemCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        protected Object onBindItem(ViewGroup container, int position) {
            // The prebuilt list view is reused across binds, so onDestroyItem must detach it
            // before it can be added again.
            container.addView(views.get(position));
            showListView(position);
            return views.get(position);
        }

        @Override
        protected void onDestroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }

    /**
     * Static, so the last loaded category result is shared by every instance.
     */
    public static TOCategory category;

    /**
     * The loading view shows on every call, but isLoadingCategory lets only one request be in
     * flight. The flag is cleared on both failure and success.
     */
    private void requestCategory() {
        showLoadingView();
        if (!isLoadingCategory) {
            isLoadingCategory = true;
        } else {
            return;
        }

        DataManager.get().requestData(DataManager.URL_ZD, Constant.getToken(), true, false, DataManager.getZDCategoryParams(), new ParserCategory(), new DataLinstener() {
            @Override
            public void onFail(DataResult dataResult) {
                hideLoadingView();
                // has becomes true once any goods list has arrived. The retry view is shown on
                // failure only if no goods were ever shown.
                if (!has) {
                    dataView.setVisibility(View.VISIBLE);
                } else {
                    dataView.setVisibility(View.GONE);
                }
                dataView.onShow("加载失败，点击刷新！");
                onError();
                isLoadingCategory = false;
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                TOCategory to = (TOCategory) dataResult.to;
                // A null result or an empty category list is handled as a failure: the retry view
                // is shown and the flag is cleared.
                if (to == null || to.list == null || to.list.size() == 0) {
                    onFail(dataResult);
                    return;
                }
                onCatergoryLoaded(to);
                dataView.setVisibility(View.GONE);
                isLoadingCategory = false;
                cjson = dataResult.resultString;
            }
        });
    }

    String cjson;

    /**
     * Stores the result in the static category and keeps its list in clist, which later code
     * indexes by pager position.
     */
    private void onCatergoryLoaded(TOCategory to) {
        hideLoadingView();
        category = to;
        clist = category.list;
        if (clist.size() > 0) {
            initListView();
        }
    }

    List<TOCategory> clist;

    /**
     * Every list view is created before the adapter is attached, so the pager sees the full count.
     * For example, 3 categories give list views keyed 0 to 2 and three tab titles. With a single
     * category the tab strip stays hidden.
     */
    private void initListView() {
        for (int i = 0; i < clist.size(); i++) {
            createListView(i);
        }
        pager.viewPager.setAdapter(pager.adapter);


        if (clist.size() > 1) {
            final List<String> data = new ArrayList<String>(clist.size());
            for (int i = 0; i < clist.size(); i++) {
                data.add(clist.get(i).name);
            }
            pager.setUIList(data);


            // A fresh tab layout replaces the old one, so loading categories again does not leave
            // a stale strip bound to the pager.
            tlayout.removeAllViews();
            tabLayout = new MySlidingTabLayout(getContext());
            tlayout.addView(tabLayout, -1, -2);
            tabLayout.setViewPager(pager.viewPager);
            tabLayout.setCustomTabView(R.layout.tab_textview, R.id.textView);
            tabLayout.setSelectedIndicatorColors(UIConstants.COLOR_MAIN);
            tabLayout.setVisibility(View.VISIBLE);
            // Marks the first tab as selected to match the pager's initial page.
            tabLayout.onSelected(0);


        }
    }

    /**
     * All three maps use the category index as key, matching the pager position and clist index.
     */
    Map<Integer, View> views;
    Map<Integer, BaseListView> listMap = new HashMap<Integer, BaseListView>();
    Map<Integer, ZdAdapter> adapterMap = new HashMap<Integer, ZdAdapter>();

    /**
     * The same index is the key in views, listMap and adapterMap, and becomes adapter.id, which
     * getView uses to find its list for paging.
     */
    private void createListView(final int position) {
        final BaseListView baseListView = new BaseListView(getContext());
        baseListView.id = position;
        views.put(position, baseListView);
        listMap.put(position, baseListView);
        baseListView.committee_list.setDividerHeight(0);
        final ZdAdapter adapter = new ZdAdapter();
        adapter.id = position;
        adapterMap.put(position, adapter);
        baseListView.committee_list.setAdapter(adapter);
        baseListView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    if (position < adapter.getCount()) {
                        TOGoods to = (TOGoods) adapter.list.get(position);
                        if (to == null) {
                            return;
                        }
                        // The chosen goods is handed over through static fields on ZdGoodsActivity
                        // before the activity starts.
                        ZdGoodsActivity.gid = to.gid;
                        ZdGoodsActivity.to = to;
                        Intent i = new Intent(getContext(), ZdGoodsActivity.class);
                        ShopMainUI.this.startActivity(i);
                    }

                } catch (Exception e) {
                }
            }
        });
        // A refresh marks the list as loading, resets pn to 1, clears isEnd and requests page 1
        // with isRefresh true, so the response replaces the rows instead of merging them.
        baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                baseListView.isLoading = true;
                baseListView.pn = 1;
                baseListView.isEnd = false;
                requestList(position, clist.get(position).cid, 1, true);
            }

        });
    }

    private void showListView(int position) {
        LogUtil.logEvent("p501");
        next(position);
    }


    /**
     * Skips the call while a request is in flight or the last page has arrived. Otherwise it
     * advances pn and requests that page; for example, pn 2 becomes 3 and page 3 is requested. The
     * list's own loading view shows only when the new page is 1 or lower.
     */
    private void next(final int position) {
        final BaseListView baseListView = listMap.get(position);
        if (baseListView.isLoading || baseListView.isEnd) {
            return;
        }
        baseListView.isLoading = true;
        baseListView.pn++;
        if (baseListView.pn <= 1) {
            baseListView.showLoadingView();
        } else {
            baseListView.hideLoadingView();
        }
        requestList(position, clist.get(position).cid, baseListView.pn, false);
    }

    /**
     * Both callbacks look up the list and adapter by position when the response arrives. The third
     * argument to requestData is true only for page 1 when it is not a refresh.
     */
    private void requestList(final int position, int cid, final int pn, final boolean isRefresh) {
        String url = DataManager.URL_ZD_QT;
        DataManager.get().requestData(url, Constant.getToken(), (!isRefresh && pn == 1), false, DataManager.getZDGoods4CategoryParams(cid, pn), new ParserGoodsList(), new DataLinstener() {
            @Override
            public void onFail(DataResult dataResult) {
                if (!NetUtil.isNetworkConnected()) {
                    toast("没有网络连接，请稍后再试");
                }
                BaseListView baseListView = listMap.get(position);
                baseListView.hideLoadingView();
                hideLoadingView();
                baseListView.committee_list.finishedLoad("");
                if (isRefresh) {
                    baseListView.pullRefreshView.finishRefresh();
                }
                // A failed non-refresh load rolls pn back only if the list is still on the failed
                // page. For example, failing page 3 returns pn to 2, so the next call asks for
                // page 3 again.
                if (!isRefresh && baseListView.pn == pn) {
                    baseListView.pn--;
                }
                baseListView.isLoading = false;
                baseListView.committee_list.finishedLoad();
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                final BaseListView baseListView = listMap.get(position);
                baseListView.isLoading = false;
                final ZdAdapter adapter = adapterMap.get(position);
                baseListView.hideLoadingView();
                hideLoadingView();
                Result result = (Result) dataResult;
                // A more flag of 0 marks the last page; next stops requesting from then on.
                baseListView.isEnd = result.more == 0;
                if (baseListView.isEnd) {
                    baseListView.committee_list.finishedLoad("");
                    baseListView.committee_list.finishedLoad();
                }
                if (isRefresh) {
                    adapter.list.clear();
                    baseListView.pullRefreshView.finishRefresh();
                }
                if (dataResult.list != null) {
                    has = true;
                    dataView.setVisibility(View.GONE);
                    // A network page 1 that is not a refresh keeps rows loaded by later pages.
                    // Rows after the first size_pn_1 are appended to the new page, then the whole
                    // list is replaced. For example, with size_pn_1 10 and 25 rows held, the
                    // result is 10 new rows plus the old rows 10 to 24. A cached page 1 is simply
                    // appended.
                    if (pn == 1 && !isRefresh && !dataResult.isCache) {
                        if (adapter.list.size() > baseListView.size_pn_1) {
                            dataResult.list.addAll(adapter.list.subList(baseListView.size_pn_1, adapter.list.size()));
                        }
                    }
                    if (pn == 1 && !isRefresh && !dataResult.isCache) {
                        adapter.list.clear();
                    }
                    adapter.list.addAll(dataResult.list);
                }
                adapter.notifyDataSetChanged();
                // Records how many rows page 1 produced, so the next network page 1 knows how many
                // leading rows to replace.
                if (pn == 1) {
                    baseListView.size_pn_1 = adapter.list.size();
                }
            }
        });
    }


    boolean isLoadingCategory;
    boolean has;

    /**
     * When its list is empty it shows a single reusable no-data row instead of goods.
     */
    class ZdAdapter extends BaseAdapter {
        int id;
        List<DataTO> list = new ArrayList<DataTO>();
        NoDataView nv;
        boolean isNull;

        /**
         * Sets isNull as a side effect, which getView reads. An empty or null list reports a count
         * of 1, the placeholder row.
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
         * 数据填充
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseRelativeLayout v = null;
            if (isNull) {
                if (nv == null) {
                    nv = new NoDataView(getContext());
                }
                nv.onShow();
                nv.setBackgroundColor(UIConstants.COLOR_BG_GRAY);
                v = nv;
            } else {

                TOGoods to = (TOGoods) list.get(position);
                ItemView view;
                // convertView may be the placeholder after data arrives, so a new ItemView is
                // built instead of casting it.
                if (convertView == null || convertView == nv) {
                    view = new ItemView(getContext());
                    v = view;
                } else {
                    view = (ItemView) convertView;
                    v = view;
                }
                // Only the last row shows a bottom line.
                if (position < getCount() - 1) {
                    view.hideBottomLine();
                } else {
                    view.showBottomLine();
                }

                view.setName(to.name);
                view.setPrice(to.shop_price);
                view.setFrom(to.brand);
                view.setCount(to.commentCount + "");
                // The market price shows as "name：price" only when both parts are non-empty;
                // otherwise it is blanked so a recycled row shows no stale text.
                if (!TextUtils.isEmpty(to.marketcname) && !TextUtils.isEmpty(to.marketcprice)) {
                    view.marketPrice.setText(to.marketcname + "：" + to.marketcprice);
                } else {
                    view.marketPrice.setText("");
                }
                AppContext.loadImage(to.small, view.getImageView());

                // 接近列表末尾时加载下一页
                BaseListView baseListView = listMap.get(id);
                // Binding any of the last four rows requests the next page. For example, with 20
                // rows, positions 16 to 19 call next; next's isLoading check stops repeated calls
                // from starting duplicate requests.
                if (position > getCount() - 5 && !baseListView.isEnd) {
                    ShopMainUI.this.next(id);
                }
            }
            return v;
        }
    }


    /**
     * Unlike the receiver, this increments every matching goods row in every adapter. It then
     * passes the goods to the open ZdGoodsActivity, if any.
     */
    public void onCommentAdd(TOGoods to) {
        if (adapterMap != null) {
            for (int id : adapterMap.keySet()) {
                ZdAdapter ad = adapterMap.get(id);
                for (DataTO dto : ad.list) {
                    TOGoods gto = (TOGoods) dto;
                    if (gto.gid == to.gid) {
                        gto.commentCount++;
                        ad.notifyDataSetChanged();
                    }
                }
            }
            if (ZdGoodsActivity.instance != null) {
                ZdGoodsActivity.instance.onRefresh(to);
            }
        }
    }


    /**
     * 是否有权访问值得买功能
     */
    public static boolean checkVerify(Context c) {
        // Returns false with no message when permissions or community are not loaded. Otherwise
        // the mall permission type must be exactly 2; any other type shows a toast and returns
        // false.
        TO_Permission permission = Constant.getPermissions();
        TO_Community community = Constant.getCommunity();
        if (null != permission && null != community) {
            if (permission.getType("mall") != 2) {
                Toast.makeText(c, "您没有权限使用该功能，如有疑问请联系我们", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The stored shop uid defaults to -1, so a user counts as registered only after
     * checkRegisterNet has stored a positive id.
     */
    public static boolean isRegistered() {
        return getUid() > 0;
    }

    public static int getUid() {
        return PreferenceUtil.get().getInt("KEY_SHOP_UID_" + Constant.getUid(), -1);
    }

    public static void checkRegister() {
        checkRegister(null);
    }

    /**
     * Static in-flight flag that keeps checkRegister from starting a second registration request.
     */
    static boolean isRegistering;

    public static void checkRegisterNet(final DataLinstener l) {
        isRegistering = true;
        // The uid is captured before the request, so the stored key belongs to the user who
        // started it.
        final int uid = Constant.getUid();
        DataManager.get().request(DataManager.URL_ZD_QT, false, false, -1, new ParserResult(), DataManager.getZDRegisterParams(), true, new DataLinstener() {

            @Override
            public void onFail(DataResult dataResult) {
                isRegistering = false;
                if (l != null) {
                    l.onFail(dataResult);
                }
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                isRegistering = false;
                Result r = (Result) dataResult;
                // Both code 1 and errorType 113 count as success. The listener is told before the
                // uid is stored; any other result is sent to onFail, which clears the flag and
                // passes the failure on.
                if (r.code == 1 || r.errorType == 113) {
                    if (l != null) {
                        l.onCompleted(dataResult);
                    }
                    PreferenceUtil.get().setInt("KEY_SHOP_UID_" + uid, uid);
                } else {
                    onFail(dataResult);
                }
            }
        });
    }

    /**
     * Sends a request only when the user is logged in, not yet registered and no registration is
     * in flight; otherwise the listener is never called.
     */
    public static void checkRegister(final DataLinstener l) {
        if (Constant.isLogined() && !isRegistered()) {
            if (!isRegistering) {
                checkRegisterNet(l);
            }
        }
    }
}
