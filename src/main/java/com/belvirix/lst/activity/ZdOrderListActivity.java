/*
 * Shows the user's orders in two sections stacked in one RelativeLayout: a help-order section with
 * unpaid and paid lists loaded by JSON POST searches, and a shop section with five swipeable tabs
 * loaded through DataManager parameter lists. The permission types for "mall" and "lmm" decide
 * which section opens. When exactly one is granted the title is fixed; otherwise the title toggles
 * a chooser overlay that switches sections, and each section is built the first time it is shown.
 * Every list is a BaseListView whose isLoading, isEnd and pn fields gate paging: next calls raise
 * pn and send a request, responses append to the matching adapter, and adapters ask for the next
 * page as the user nears the bottom. Shop order actions (pay, confirm receipt, cancel, delete)
 * call the server, then patch the shop tabs through onChange.
 */
package com.belvirix.lst.activity;

import com.android.silin.AppContext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.Result;
import com.android.silin.data.zd.ParserOrder;
import com.android.silin.data.zd.ParserOrderList;
import com.android.silin.data.zd.ParserResult;
import com.android.silin.data.zd.TOOrader;
import com.android.silin.data.zd.TOOraderReturn;
import com.android.silin.help.HelpOrderDetailActivity;
import com.android.silin.help.Parser_Oder;
import com.android.silin.help.TO_Help;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.BaseViewPager;
import com.android.silin.ui.view.MySlidingTabLayout;
import com.android.silin.ui.view.NoDataView;
import com.android.silin.ui.view.TitleView;
import com.android.silin.ui.view.TwoButtonView;
import com.android.silin.ui.zd.OrderItem;
import com.veldelor.single.R;
import com.lanrilor.custom.view.PullRefreshView;
import com.lanrilor.util.DialogBuildUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint hint against HashMap with Integer keys, which the list and adapter maps
 * below use.
 */
@SuppressLint("UseSparseArrays")
public class ZdOrderListActivity extends ZdActivity {
    TitleView titleView;
    /**
     * Assigned in initContentView and reset to null in onDestroy.
     */
    public static ZdOrderListActivity instance;
    RelativeLayout clayout;
    LinearLayout layout_choose;
    /**
     * Order id of the shop order whose pay button was tapped last, recorded just before onPay is
     * called.
     */
    String paying_id;

    @Override
    public int initLayoutView() {
        return -1;
    }

    @Override
    public void initData() {

    }

    @Override
    public View initContentView() {
        // The root layout stacks the title above clayout. Inside clayout the shop, help and
        // chooser layers all fill the same area and start GONE. The chooser is added last, so when
        // visible it draws on top of both sections.
        instance = this;
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // -1 is opaque white as an ARGB int; in the addView calls -1 and -2 are MATCH_PARENT and
        // WRAP_CONTENT.
        layout.setBackgroundColor(-1);
        //标题
        titleView = new TitleView(this);
        layout.addView(titleView, -1,-2);
        titleView.setText("我的订单");
        //界面块
        clayout = new RelativeLayout(this);
        layout.addView(clayout,-1,-1);

        //商城界面
        layout_shop = new LinearLayout(this);
        layout_shop.setOrientation(LinearLayout.VERTICAL);
        layout_shop.setBackgroundColor(-1);
        layout_shop.setVisibility(View.GONE);
        clayout.addView(layout_shop,-1,-1);
        layout_help = new LinearLayout(this);
        layout_help.setOrientation(LinearLayout.VERTICAL);
        layout_help.setBackgroundColor(-1);
        layout_help.setVisibility(View.GONE);
        clayout.addView(layout_help, -1, -1);
        layout_choose = new LinearLayout(this);
        layout_choose.setOrientation(LinearLayout.VERTICAL);
        layout_choose.setBackgroundColor(COLOR_BG_TB);
        layout_choose.setVisibility(View.GONE);
        clayout.addView(layout_choose, -1, -1);


        // With only the mall permission, the title is fixed to the shop section and cannot be
        // clicked; with only lmm, the same holds for the help section. With both or neither, the
        // title toggles the chooser and the help section opens first.
        if (hasShop() && ! hasLmm()){
            titleView.setClickable(false);
            titleView.setText("商城订单");
            layout_shop.setVisibility(View.VISIBLE);
            layout_help.setVisibility(View.GONE);
            // slidingTabLayout stays null until initShop runs, so it marks whether the shop
            // section was built.
            if (slidingTabLayout == null){
                initShop();
            }
        } else if (!hasShop() &&  hasLmm()) {
            titleView.setClickable(false);
            titleView.setText("林妹妹订单");
            layout_help.setVisibility(View.VISIBLE);
            layout_shop.setVisibility(View.GONE);
            if (layout_help_order == null){
                initHelp();
            }
        }else {
            titleView.setClickable(true);
            titleView.setTitleListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (layout_choose.getVisibility() == View.VISIBLE) {
                        hideChoose();
                    } else {
                        showChoose();
                    }
                }
            });
            showHelp();
        }

        return layout;
    }

    /**
     * A module counts as granted only when permissions are loaded and its type value is above 1. A
     * null permission object fails both checks, which lands in the chooser branch.
     */
    private boolean hasShop(){
        return Constant.getPermissions() != null && Constant.getPermissions().getType("mall") > 1;
    }

    private boolean hasLmm(){
        return Constant.getPermissions() != null && Constant.getPermissions().getType("lmm") > 1;
    }

    /**
     * Builds the two chooser rows on the first call only, with helpTab serving as the built flag.
     * On every call it then highlights the row of the section now visible with COLOR_MAIN and its
     * checkbox icon, and hides the other icon.
     */
    private void showChoose(){
        layout_choose.setVisibility(View.VISIBLE);
        titleView.showXia(false);
        int p = SIZE_PADDING;
        if (helpTab == null) {
            helpTabLayout = new LinearLayout(this);
            helpTabLayout.setGravity(Gravity.CENTER_VERTICAL);
            helpTabLayout.setBackgroundColor(COLOR_BG);
            layout_choose.addView(helpTabLayout, -1, -2);
            helpTab = new TextView(this);
            helpTab.setTextSize(SIZE_TEXT);
            helpTab.setTextColor(COLOR_TEXT);
            helpTab.setBackgroundResource(R.drawable.labrary_ds_bg);
            helpTab.setPadding(p, p, p, p);
            helpTab.setText("邻妹妹订单");
            // The text cell takes the screen width minus UIUtil.i(100), leaving room for the
            // 72-unit icon on the same row.
            helpTabLayout.addView(helpTab, UIUtil.getScreenWidth() - UIUtil.i(100), -2);
            helpIcon = new ImageView(this);
            helpIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            helpIcon.setImageResource(R.drawable.checkbox_on);
            helpTabLayout.addView(helpIcon, UIUtil.i(72), UIUtil.i(72));

            View line1 = new View(this);
            line1.setBackgroundColor(COLOR_LINE_DEEP);
            layout_choose.addView(line1, -1, 1);
            shopTabLayout = new LinearLayout(this);
            shopTabLayout.setBackgroundColor(COLOR_BG);
            shopTabLayout.setGravity(Gravity.CENTER_VERTICAL);
            layout_choose.addView(shopTabLayout, -1, -2);
            shopTab = new TextView(this);
            shopTab.setTextSize(SIZE_TEXT);
            shopTab.setTextColor(COLOR_TEXT);
            shopTab.setBackgroundResource(R.drawable.labrary_ds_bg);
            shopTab.setPadding(p, p, p, p);
            shopTab.setText("商城订单");
            shopTabLayout.addView(shopTab, UIUtil.getScreenWidth() - UIUtil.i(100), -2);
            shopIcon = new ImageView(this);
            shopIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            shopIcon.setImageResource(R.drawable.checkbox_on);
            shopTabLayout.addView(shopIcon, UIUtil.i(72), UIUtil.i(72));

            View line2 = new View(this);
            line2.setBackgroundColor(COLOR_LINE_DEEP);
            layout_choose.addView(line2, -1, 1);

            // Both rows go through showHelp or showShop, which also close the chooser.
            helpTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHelp();
                }
            });
            shopTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShop();
                }
            });
        }

        // isHelpShowing reads layout_help visibility, so a freshly opened chooser marks whichever
        // section sits behind it.
        if (isHelpShowing()) {
            helpTab.setTextColor(COLOR_MAIN);
            shopTab.setTextColor(COLOR_TEXT);
            helpIcon.setVisibility(View.VISIBLE);
            shopIcon.setVisibility(View.GONE);
        } else {
            helpTab.setTextColor(COLOR_TEXT);
            shopTab.setTextColor(COLOR_MAIN);
            helpIcon.setVisibility(View.GONE);
            shopIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by showShop and showHelp too, so switching sections always closes the overlay and
     * calls showXia(true).
     */
    private void hideChoose(){
        layout_choose.setVisibility(View.GONE);
        titleView.showXia(true);
    }

    /**
     * Switches to the shop section and builds its tabs and pager on first use. The help lists stay
     * in memory but hidden.
     */
    private void showShop(){
        titleView.setText("商城订单");
        hideChoose();
        layout_shop.setVisibility(View.VISIBLE);
        layout_help.setVisibility(View.GONE);
        if (slidingTabLayout == null){
            initShop();
        }
    }

    /**
     * Switches to the help section and builds it on first use. The shop pager stays in memory but
     * hidden.
     */
    private void showHelp(){
        titleView.setText("林妹妹订单");
        hideChoose();
        layout_help.setVisibility(View.VISIBLE);
        layout_shop.setVisibility(View.GONE);
        if (layout_help_order == null){
            initHelp();
        }
    }

    private boolean isHelpShowing() {
        return layout_help != null && layout_help.getVisibility() == View.VISIBLE;
    }


    //##############################   林妹妹订单  ########################################
    LinearLayout layout_help;
    /**
     * Null until initHelp runs; initContentView and showHelp use it as the built flag for the help
     * section.
     */
    LinearLayout layout_help_order;
    TwoButtonView buttonView;
    RelativeLayout llayout;
    /**
     * Help lists and adapters keyed by tab id: 0 is unpaid and 1 is paid, matching the
     * TwoButtonView buttons and the paidStatus filter in getBody_h.
     */
    Map<Integer, BaseListView> listMap_h;
    Map<Integer, ZdAdapter_h> adaperMap_h;
    LinearLayout helpTabLayout ;
    TextView helpTab;
    ImageView helpIcon;
    LinearLayout shopTabLayout ;
    TextView shopTab;
    ImageView shopIcon;

    /**
     * Builds the help section once: the two-button header, then a RelativeLayout holding both
     * lists on top of each other.
     */
    private void initHelp(){
        layout_help_order = new LinearLayout(this);
        layout_help_order.setOrientation(LinearLayout.VERTICAL);
        layout_help.addView(layout_help_order,-1,-2);
        initTitlte_help_order();
        initListView_help_order();
    }

    private void initTitlte_help_order(){
        buttonView = new TwoButtonView(getContext());
        buttonView.setBackgroundColor(UIUtil.getColor(240, 240, 240));
        layout_help_order.addView(buttonView,-1,-2);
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


    /**
     * Creates list 1 before list 0. showList_h(0) then makes the unpaid list visible and starts
     * its first page load.
     */
    private void initListView_help_order(){
        llayout = new RelativeLayout(getContext());
        layout_help_order.addView(llayout,-1,-1);
        listMap_h = new HashMap<Integer, BaseListView>();
        adaperMap_h = new HashMap<Integer, ZdAdapter_h>();
        initListView_help_order(1);
        initListView_help_order(0);
        showList_h(0);
    }

    /**
     * Shows list id and hides the other one, and moves the TwoButtonView highlight. The title's
     * right button is shown only on the unpaid tab. next_h runs on every switch, so returning to a
     * tab that has not reached its end fetches one more page.
     */
    public void showList_h(int id){
        titleView.setRightButtonVisibility(id == 0);
        for (int lid : listMap_h.keySet()){
            BaseListView baseListView = listMap_h.get(lid);
            if (lid == id){
                baseListView.setVisibility(View.VISIBLE);
            }else {
                baseListView.setVisibility(View.GONE);
            }
        }
        buttonView.onShow(id);
        next_h(id);
    }

    /**
     * Wires one help list. Its adapter is registered in adaperMap_h, pull-to-refresh reloads from
     * page 1 through refresh_h, and taps open the order detail.
     */
    private void initListView_help_order(final int id){
        final BaseListView baseListView = new BaseListView(this);
        llayout.addView(baseListView, -1, -1);
        baseListView.setBackgroundColor(COLOR_BG);
        baseListView.pullRefreshView.setBackgroundColor(COLOR_BG);
        final ZdAdapter_h adapter = new ZdAdapter_h(id);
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
                // A tap on the placeholder row of an empty list makes list.get throw; the catch
                // swallows it, so nothing opens. The order number is handed over through a static
                // field on HelpOrderDetailActivity, so it must be set before startActivity.
                try {
                    TO_Help to = (TO_Help) adaperMap_h.get(id).list.get(position);
                    HelpOrderDetailActivity.orderNo = to.orderNo;
                    Intent intent = new Intent(getContext(), HelpOrderDetailActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Loads the next help page only when no request is running and the end has not been reached.
     * pn is raised before the request. When the new pn is 1 or less, the full loading view shows;
     * later pages keep the list on screen.
     */
    private void next_h(int id){
        BaseListView baseListView = listMap_h.get(id);
        if (!baseListView.isLoading && !baseListView.isEnd) {
            baseListView.isLoading = true;
            baseListView.pn++;
            if (baseListView.pn <= 1) {
                baseListView.showLoadingView();
            } else {
                baseListView.hideLoadingView();
            }
            // isLoading is set before the call and cleared by either callback, which blocks
            // duplicate requests from the adapter's near-end trigger.
            requestList_h(2, adaperMap_h.get(id).nowId, false, false, id);
        }
    }

    /**
     * Restarts list id from the first page without touching the pull-refresh indicator. pn is set
     * straight to 1, which is page 0 in the request body. isEnd is reset so paging can resume, and
     * isClean makes the response replace the old rows.
     */
    public void notify_h(int id){
        BaseListView baseListView = listMap_h.get(id);
        baseListView.isLoading = true;
        baseListView.pn = 1;
        baseListView.isEnd = false;
        adaperMap_h.get(id).nowId = "0";
        requestList_h(2, adaperMap_h.get(id).nowId, false, true, id);
    }
    //流程中刷新
    public void refresh_h(int id){
        // Same reset as notify_h, but with isRefresh true, so the response also ends the
        // pull-to-refresh animation. This is the pull handler for the help lists.
        BaseListView baseListView = listMap_h.get(id);
        baseListView.isLoading = true;
        baseListView.pn = 1;
        baseListView.isEnd = false;
        adaperMap_h.get(id).nowId = "0";
        requestList_h(2, adaperMap_h.get(id).nowId, true, true, id);
    }

    /**
     * Builds the search body for help tab lid: a paidStatus filter, the zero-based page pn - 1
     * with size 10, and newest gmtCreate first. For lid 0 and pn 1, the body asks for page 0 of 10
     * UNPAID orders sorted by gmtCreate descending. Returns null if building the JSON throws.
     */
    private String getBody_h(int lid ,BaseListView baseListView){
        String s = null;
        try {
            JSONObject json = new JSONObject();
            JSONArray conditions = new JSONArray();
            JSONObject item2 = new JSONObject();
            item2.put("name", "paidStatus");
            item2.put("operator", "eq");
            // Any lid other than 1 asks for UNPAID orders.
            item2.put("value",lid == 1 ? "PAID":"UNPAID");
            conditions.put(item2);
            json.put("conditions", conditions);
            JSONObject pagination = new JSONObject();
            pagination.put("page", baseListView.pn - 1);
            pagination.put("size", 10);
            json.put("pagination", pagination);
            JSONObject sort = new JSONObject();
            sort.put("gmtCreate", "desc");
            json.put("sort", sort);
            s = json.toString();
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Posts the search to url_order_search and parses it with Parser_Oder. The callbacks update
     * the list looked up here and the adapter stored for lid.
     */
    private void requestList_h(int direction, String id, final boolean isRefresh, final boolean isClean, final int lid) {
        final BaseListView baseListView = listMap_h.get(lid);
        String body = getBody_h(lid, baseListView);
        final String url = AppContext.get().getString(R.string.url_order_search);
        DataManager.get().requestPost(
                url,
                body,
                new Parser_Oder(),
                new DataLinstener() {
                    @Override
                    public void onFail(DataResult dataResult) {
                        // On failure isEnd becomes true, so the near-end trigger and next_h stop
                        // until a refresh resets it. pn keeps its raised value.
                        baseListView.hideLoadingView();
                        baseListView.committee_list.finishedLoad("");
                        if (isRefresh) {
                            baseListView.pullRefreshView.finishRefresh();
                        }
                        baseListView.isLoading = false;
                        baseListView.isEnd = true;
                        baseListView.committee_list.finishedLoad();
                    }

                    @Override
                    public void onCompleted(DataResult dataResult) {
                        baseListView.isLoading = false;
                        baseListView.hideLoadingView();
                        // Old rows are cleared only when the new page arrives, so a refresh keeps
                        // the previous list on screen in the meantime.
                        if (isClean) {
                            adaperMap_h.get(lid).list.clear();
                        }
                        if (isRefresh) {
                            baseListView.pullRefreshView.finishRefresh();
                        }
                        // isEnd starts from the server's last flag, but any non-empty page forces
                        // it back to false. Paging therefore stops only when an empty page comes
                        // back with last set. Example: 23 orders arrive as 10, 10 and 3, then an
                        // empty last page sets isEnd. Since 23 is above 10, the footer reads
                        // 加载已完成; a list of 10 or fewer gets an empty footer.
                        baseListView.isEnd = dataResult.last;
                        if (dataResult.list != null && dataResult.list.size() > 0) {
                            adaperMap_h.get(lid).list.addAll(dataResult.list);
                            baseListView.isEnd = false;
                        }
                        if (baseListView.isEnd) {
                            if (adaperMap_h.get(lid).list.size() <= 10) {
                                baseListView.committee_list.finishedLoad("");
                            } else {
                                baseListView.committee_list.finishedLoad("加载已完成");
                            }
                        }
                        adaperMap_h.get(lid).notifyDataSetChanged();
                    }
                });

    }



    /**
     * Adapter for one help list; id is the tab key used to find its BaseListView in listMap_h.
     * getCount reports 1 for an empty list and records that in isNull. getView reads isNull to
     * show the NoDataView placeholder instead of an order row.
     */
    class ZdAdapter_h extends BaseAdapter {
        NoDataView nv;
        List<DataTO> list = new ArrayList<DataTO>();
        boolean isNull = false;
        /**
         * Reset to "0" by notify_h and refresh_h, and passed along by next_h.
         */
        public String nowId = "0";
        public String firstId = "0";
        int id;
        public ZdAdapter_h(int id) {
            this.id = id;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (list != null) {
                count = list.size();
            }
            // isNull is only updated here, so getView depends on getCount having run for the
            // current contents.
            if (count == 0) {
                isNull = true;
                return 1;
            }
            isNull = false;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseRelativeLayout nv;
            if (isNull) {
                // One NoDataView is cached per adapter and reused for the placeholder row.
                if (this.nv == null) {
                    this.nv = new NoDataView(getContext());
                }
                this.nv.onShow("暂无订单");
                nv = this.nv;
            } else {
                // Prefetch: binding any of the last four rows asks for the next page while more
                // remain. With 10 rows, positions 6 to 9 trigger next_h, and its guard keeps this
                // to one request.
                if (position > getCount() - 5 && !listMap_h.get(id).isEnd) {
                    next_h(id);
                }
                com.android.silin.help.OrderItem item = null;
                // A recycled NoDataView cannot be cast to the order row type, so a fresh row
                // replaces it.
                if (convertView == null || convertView == this.nv) {
                    item = new com.android.silin.help.OrderItem(getContext());
                    nv = item;
                } else {
                    item = (com.android.silin.help.OrderItem) convertView;
                    nv = item;
                }
                final TO_Help to = (TO_Help) list.get(position);
                item.setTime(to.tag);
                item.name.setText(to.orderName);
                item.createTime.setText(to.gmtCreate);
                // An empty description hides the view, since a recycled row may still hold older
                // text.
                if(!TextUtils.isEmpty(to.description)){
                    item.desc.setVisibility(View.VISIBLE);
                    item.desc.setText(to.description);
                }else{
                    item.desc.setVisibility(View.GONE);
                }
                item.setStatus(to.isPayed());
                try {
                    // Always two decimals and at least one integer digit: 5 becomes 5.00 and 0.5
                    // becomes 0.50. A formatting error is logged and leaves money2 unchanged.
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String amount = df.format(to.amount);
                    item.money2.setText(amount);

                } catch (Exception e) {
                    LOG.t4(LOG.getStackTrace(e));
                }
            }
            return nv;
        }
    }


    //##############################   商城订单  ########################################
    LinearLayout layout;
    /**
     * layout is the root built in initContentView; layout_shop is the shop section inside clayout.
     */
    LinearLayout layout_shop;
    //滚动界面
    MySlidingTabLayout slidingTabLayout;
    Pager pager;

    //列表
    Map<Integer, BaseListView> listMap;
    /**
     * Shop lists, adapters and pager pages, all keyed by tab index 0 to 4.
     */
    Map<Integer, ZdAdapter> adapterMap;
    //滑动页
    Map<Integer, View> views;
    /**
     * titles and types are parallel by index: a tab's title and the type string sent for it share
     * a position. Index 4 is the return-order tab, which requestList, showListView and onChange
     * treat specially.
     */
    List<String> titles;//页名
    List<String> types;
    /**
     * Order matters here. The tab strip goes in first so it sits above the pager, the lists must
     * exist before the pager asks getItemCount, and setViewPager needs the pager's ViewPager.
     * onSelected(0) starts on the first tab.
     */
    private void initShop(){
        initPagerTitle();
        titles = new ArrayList<>(15);
        titles.add("全部");
        titles.add("待付款");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("退货单");

        types = new ArrayList<>(15);
        types.add("all");
        types.add("await_pay");
        types.add("await_ship");
        types.add("shipped");
        types.add("back");

        initListViews();

        initViewPager();
        //刷新页名
        pager.setUIList(titles);
        //关联滑动页
        slidingTabLayout.setViewPager(pager.viewPager);
        slidingTabLayout.setCustomTabView(R.layout.tab_textview, R.id.textView);
        //设置下标颜色
        slidingTabLayout.setSelectedIndicatorColors(UIConstants.COLOR_MAIN);

        slidingTabLayout.onSelected(0);
    }
    private void initListViews() {
        views = new HashMap<>();
        adapterMap = new HashMap<>();
        listMap = new HashMap<>();

        for (int i = 0; i < titles.size(); i++) {
            initListViews(i);
        }
    }

    /**
     * Builds the list for one tab. The same BaseListView is both the pager page (in views) and the
     * paging-state holder (in listMap), and adapter.id lets getView find it.
     */
    private void initListViews(final int position) {
        final BaseListView baseListView = new BaseListView(this);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Return entries open the return detail screen and other entries the order detail.
                // A tap on the empty placeholder throws in list.get and is ignored.
                try {
                    TOOrader to = (TOOrader) adapter.list.get(position);
                    if (to != null) {
                        if (to instanceof TOOraderReturn){
                            ZdOrderBackDetailActivity.start(ZdOrderListActivity.this.getContext(), to.order_id);
                        }else {
                            ZdOrderDetailActivity.start(ZdOrderListActivity.this.getContext(), to.order_id);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting isLoading first keeps the near-end trigger from starting a parallel
                // request while page 1 reloads. The refresh response clears the old rows.
                baseListView.isLoading = true;
                baseListView.pn = 1;
                baseListView.isEnd = false;

                requestList(position, types.get(position), 1, true);
            }
        });
    }


    @Override
    public void initViewListener() {

    }


    /**
     * Pager pages come from views, and binding a page also triggers its load through showListView.
     * Each tab therefore fetches its first page when the pager first binds it, rather than up
     * front.
     */
    class Pager extends BaseViewPager {
        public Pager(Context context) {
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
            // next is guarded by isLoading and isEnd. Rebinding a page does not repeat a request
            // in flight, but it does fetch one more page if the list has not reached its end.
            container.addView(views.get(position), -1, -1);
            showListView(position);
            return views.get(position);
        }

        @Override
        protected void onDestroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; its list, adapter and paging state stay in the maps for the
            // next bind.
            container.removeView(views.get(position));
        }

    }

    private void initPagerTitle() {
        slidingTabLayout = new MySlidingTabLayout(getContext());
        slidingTabLayout.setId(2001);
        layout_shop.addView(slidingTabLayout, -1, -2);
        View line = new View(this);
        line.setBackgroundColor(UIConstants.COLOR_LINE_DEEP);//分割线的背景色
        layout_shop.addView(line, -1, 1);//分割线的位置
    }


    private void initViewPager() {
        pager = new Pager(this);
        layout_shop.addView(pager, -1, -1);
        pager.viewPager.setAdapter(pager.adapter);

    }

    /**
     * Loads the next page for a tab and logs a tag: p507 for the return tab at index 4, p505 for
     * the others.
     */
    private void showListView(int position) {
        next(position);
        if (position == 4){
            //代码点埋点
            LogUtil.l("p507");
        }else {
            //代码点埋点
            LogUtil.l("p505");
        }
    }

    /**
     * Same guard and pn increment as next_h. The raised pn is passed to requestList so onFail can
     * tell whether it is still current.
     */
    private void next(int position) {
        BaseListView baseListView = listMap.get(position);
        if (!baseListView.isLoading && !baseListView.isEnd) {
            baseListView.isLoading = true;
            baseListView.pn++;
            if (baseListView.pn <= 1) {
                baseListView.showLoadingView();
            } else {
                baseListView.hideLoadingView();
            }
            requestList(position, types.get(position), baseListView.pn, false);
        }
    }


    /**
     * All shop list calls share URL_ZD_QT and differ by parameter list. Position 4 uses the
     * return-list parameters and ParserOrderList(1); every other position sends its type string
     * with ParserOrderList(0).
     */
    private void requestList(final int position, final String type, int pn , final boolean isRefresh) {
        String url = DataManager.URL_ZD_QT;
        int ot = position == 4 ? 1 : 0;
        List<NameValuePair> p = position == 4 ? DataManager.getZDOrderReturnListParams(pn) : DataManager.getZDOrderListParams(type, pn);
        DataManager.get().request(url, false, false, 0, new ParserOrderList(ot), p, true, new DataLinstener() {
            @Override
            public void onFail(DataResult dataResult) {
                BaseListView baseListView = listMap.get(position);
                baseListView.hideLoadingView();
                baseListView.committee_list.finishedLoad("");
                if (isRefresh) {
                    baseListView.pullRefreshView.finishRefresh();
                }
                // Rolls back a failed page so the next call asks for it again. A failure for pn 3
                // while pn is still 3 sets it to 2, and the following next raises it back to 3.
                // Refreshes and stale pages, where pn has since changed, are left alone.
                if (!isRefresh && baseListView.pn == pn) {
                    baseListView.pn--;
                }
                baseListView.isLoading = false;
                baseListView.committee_list.finishedLoad();

            }

            @Override
            public void onCompleted(DataResult dataResult) {
                BaseListView baseListView = listMap.get(position);
                baseListView.isLoading = false;
                ZdAdapter adapter = adapterMap.get(position);
                baseListView.hideLoadingView();
                Result result = (Result) dataResult;
                // The list ends when the result's more field is 0.
                baseListView.isEnd = result.more==0;
                if (baseListView.isEnd) {
                    baseListView.committee_list.finishedLoad("");
                    baseListView.committee_list.finishedLoad();
                }
                // On refresh the rows are cleared only once the new first page arrives, then the
                // pull indicator is finished.
                if (isRefresh){
                    adapter.list.clear();
                    baseListView.pullRefreshView.finishRefresh();
                }
                if (dataResult.list != null) {
                    adapter.list.addAll(dataResult.list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adapter for one shop tab. It uses the same placeholder scheme as ZdAdapter_h, plus per-row
     * buttons whose listeners are attached again on each bind because rows are recycled.
     */
    class ZdAdapter extends BaseAdapter {
        NoDataView nv;
        public List<DataTO> list = new ArrayList<>();
        boolean isNull = false;
        int id;

        @Override
        public int getCount() {
            int count = 0;
            if (list != null) {
                count = list.size();
            }
            if (count == 0) {
                isNull = true;
                return 1;
            }
            isNull = false;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseListView baseListView = listMap.get(id);
            BaseRelativeLayout nv;
            if (isNull) {
                if (this.nv == null) {
                    this.nv = new NoDataView(getContext());
                }
                // The list background switches between COLOR_BG for the empty placeholder and
                // COLOR_BG_GRAY for order rows.
                baseListView.setBackgroundColor(UIConstants.COLOR_BG);
                this.nv.onShow();
                nv = this.nv;
            }else {
                baseListView.setBackgroundColor(UIConstants.COLOR_BG_GRAY);//用于背景变色
                OrderItem item = null;
                if (convertView == null || convertView == this.nv) {
                    item = new OrderItem(getContext());
                    nv = item;
                } else {
                    item = (OrderItem) convertView;
                    nv = item;
                }
                // Only the first row shows the top line.
                item.showTopLine(position == 0);
                if (position > getCount() - 5 && !baseListView.isEnd) {
                    next(id);
                }
                final TOOrader to = (TOOrader) list.get(position);
                item.setOrder(to);
                // Each action button may be null, so each one is checked before a listener is
                // attached.
                if (item.tbutton != null){
                    item.tbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZdOrderDetailActivity.start(ZdOrderListActivity.this.getContext(), to.order_id);
                        }
                    });
                }

                if (item.gbutton != null){
                    item.gbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Receipt is confirmed only through the dialog's left button; the
                            // right button is given no listener.
                            new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示")
                                    .setMessage("您确定已收到货物吗？").setLeftButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    succ(to.order_id, to);
                                }
                            }).setRigthButton("再等等", null).create().show();

                        }
                    });
                }
                // Pay, comment, cancel and delete listeners are attached only for orders whose
                // type is 0.
                if (to.type == 0) {

                    if (item.pbutton != null){
                        item.pbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // paying_id records the order before onPay is called; onPaySucceed
                                // later reloads tab 0.
                                paying_id = to.order_id;
                                onPay(to.order_id);
                            }
                        });
                    }

                    if (item.cobutton != null){
                        item.cobutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ZdOrderCommentActivity.start(getContext(), to);//跳转到评论页面
                            }
                        });
                    }

                    if (item.cbutton != null){
                        item.cbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示")
                                        .setMessage("您确定要取消该订单吗？").setLeftButton("取消订单", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Passes this adapter along with the order; cancelOrder
                                        // itself updates the lists through refreshOrder.
                                        cancelOrder(to, ZdAdapter.this);//取消订单
                                    }
                                }).setRigthButton("先留着", null).create().show();
                            }
                        });
                    }

                    if (item.dbutton != null){
                        item.dbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示")
                                        .setMessage("您确定要删除该订单吗？").setLeftButton("删除订单", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cancelDelete(to);
                                    }
                                }).setRigthButton("先留着", null).create().show();
                            }
                        });
                    }
                }
            }
            return nv;
        }
    }
    /**
     * Cancels an order on the server. A result code of 1 marks the local object with status 5 and
     * reloads the order from the server. Other codes go through onFail, which shows error_desc or
     * a generic retry message.
     */
    private void cancelOrder(final TOOrader to, final ZdAdapter adaper){
        //代码点埋点
        LogUtil.l("a105");
        String url = DataManager.URL_ZD_QT;
        DataManager.get().request(url, false, false, 0, new ParserResult(), DataManager.getCancelOrderParams(to.order_id), true, new DataLinstener() {
            @Override
            public void onFail(DataResult dataResult) {
                LOG.test_1("取消订单失败:   " + dataResult.errorMsg);
                if (!TextUtils.isEmpty(dataResult.error_desc)) {
                    toast(dataResult.error_desc);
                }else {
                    toast("取消订单失败，请重试！");
                }
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                toast("取消订单成功！");
                Result rs = (Result) dataResult;
                if (rs.code == 1) {
                    to.status = 5;
                    refreshOrder(to.order_id);
                } else {
                    onFail(dataResult);
                }
            }
        });
    }

    /**
     * Deletes an order. On code 1 the status is set to 6 and onChange is called directly. onChange
     * removes status-6 orders from every tab except the return tab, so no detail reload is needed.
     */
    private void cancelDelete(final TOOrader to){
        //代码点埋点
        LogUtil.l("a106");
        String url = DataManager.URL_ZD_QT;
        DataManager.get().request(url, false, false, 0, new ParserResult(), DataManager.getDeleteOrderParams(to.order_id), true, new DataLinstener() {
            @Override
            public void onFail(DataResult dataResult) {
                LOG.test_1("删除订单失败:   " + dataResult.errorMsg);
                if (!TextUtils.isEmpty(dataResult.error_desc)) {
                    toast(dataResult.error_desc);
                }else {
                    toast("删除订单失败，请重试！");
                }
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                toast("删除订单成功！");
                Result rs = (Result) dataResult;
                if (rs.code == 1) {
                    to.status = 6;
                    onChange(to);
                } else {
                    onFail(dataResult);
                }
            }
        });
    }

    public static void start(Context c) {
        Intent intent = new Intent(c, ZdOrderListActivity.class);
        c.startActivity(intent);
    }

    //确认收货
    public void succ(final String order_id, final TOOrader to) {
        // Confirms receipt. Code 1 sets status 3 on the local order and reloads it with
        // refreshOrder so the tabs pick up the server's state; other codes go through onFail.
        String url = DataManager.URL_ZD_QT;
        DataManager.get().request(url, false, false, 0, new ParserResult(), DataManager.getSuccOrderParams(order_id), true, new DataLinstener() {
            @Override
            public void onFail(DataResult dataResult) {
                LOG.test_1("确认收货订单失败:   " + dataResult.errorMsg);
                if (!TextUtils.isEmpty(dataResult.error_desc)) {
                    toast(dataResult.error_desc);
                }else {
                    toast("确认收货失败，请重试！");
                }
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                toast("确认收货成功！");
                Result rs = (Result) dataResult;
                if (rs.code == 1) {
                    to.status = 3;
                    refreshOrder(order_id);
                } else {
                    onFail(dataResult);
                }
            }
        });
    }

    @Override
    public void onPaySucceed() {
        // After a payment the first tab (type all) is reloaded from page 1 as a refresh, which
        // replaces its rows. Other tabs are not reloaded here.
        super.onPaySucceed();
        BaseListView baseListView = listMap.get(0);
        baseListView.isLoading = true;
        baseListView.pn = 1;
        baseListView.isEnd = false;
        requestList(0, types.get(0), 1, true);
    }

    public void refreshOrder(String oid) {
        // Fetches one order's detail with ParserOrder(0) and applies it to the tabs through
        // onChange. A response without an order object is treated as a failure and only logged.
        DataManager.get().request(DataManager.URL_ZD_QT, false, false, 0, new ParserOrder(0), DataManager.getZDOrderDetailParams(oid), true, new DataLinstener() {
            @Override
            public void onFail(DataResult dataResult) {
                LOG.test_1("ZdOrderListActivity onFail " + dataResult.errorMsg);
            }

            @Override
            public void onCompleted(final DataResult dataResult) {
                if (dataResult.to == null) {
                    onFail(dataResult);
                } else {
                    // The update is posted to the main looper, so list changes and
                    // notifyDataSetChanged run on the UI thread. The inherited handler is created
                    // on first use.
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    //刷新
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onChange((TOOrader) dataResult.to);
                        }
                    });
                }
            }
        });
    }

    /**
     * Applies an updated order to every shop tab except the return tab (4). A tab drops the order
     * when its status is 6 or the tab filters a different status: tab 1 keeps only status 0, tab 2
     * only 1, tab 3 only 2, and tab 0 everything but 6. Otherwise every entry with the same
     * order_id gets the new status and status_desc. Example: status 2 is dropped from tabs 1 and 2
     * and updated in tabs 0 and 3.
     */
    public void onChange(TOOrader oto) {
        // Does nothing when the order has no id or the shop section was never built.
        if (oto.order_id == null || adapterMap == null) {
            return;
        }
        for (int id : adapterMap.keySet()) {
            if(id == 4){//退货单不需要刷新
                continue;
            }
            ZdAdapter ad = adapterMap.get(id);
            if (oto.status == 6 || (id == 1 && oto.status != 0) || (id == 2 && oto.status != 1) || (id == 3 && oto.status != 2)) {
                // List.remove matches by equals, so only an entry equal to oto is dropped.
                ad.list.remove(oto);
            } else {
                for (DataTO to : ad.list) {
                    TOOrader oto2 = (TOOrader) to;
                    if (oto2 == null || oto2.order_id == null) {
                        continue;
                    }
                    if (oto2.order_id.equals(oto.order_id)) {
                        oto2.status = oto.status;
                        oto2.status_desc = oto.status_desc;
                    }
                }
            }
            ad.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference once the activity is destroyed.
        instance = null;
    }
}
