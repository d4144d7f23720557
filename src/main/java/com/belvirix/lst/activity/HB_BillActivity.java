/*
 * Lists the user's bills in one of two modes chosen from the intent extras. When "fromWhere" is
 * "GN_UI" and "user_code" is set, it shows bills from old_relian_list, taking them from the
 * "gnList" extra the first time, and hides the tabs and the type button. Otherwise it first
 * fetches the bill types and then loads /v2/property/my_bills. In that mode the four status tabs
 * swap the adapter's list among allList and the MyBill pay/nopay/other lists, and the type dialog
 * reloads with a type filter. A payment-success broadcast reruns getData and pull-to-refresh
 * reruns load; the receiver registered in initData is unregistered in onDestroy.
 */
package com.belvirix.lst.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.java_new.Parser_Java_new;
import com.app.config.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.adapter.PropertyBillAdapter;
import com.belvirix.lst.adapter.SingleAdapter;
import com.belvirix.lst.to.MyBill;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.custom.view.PullRefreshView;
import com.lanrilor.custom.view.ZDevListView;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HB_BillActivity extends ZDevActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindID(id = R.id.show_progressBar)
    private LinearLayout show_progressBar;
    @BindID(id = R.id.tv_main_back)
    private TextView tv_head_back;
    @BindID(id = R.id.tv_main_title)
    private TextView tv_head_title;
    @BindID(id = R.id.tv_function)
    private TextView tv_head_function;
    @BindID(id = R.id.tv_function_ib)
    private ImageView tv_function_ib;
    @BindID(id = R.id.committee_list)
    private ZDevListView committee_list;
    @BindID(id = R.id.pullRefreshView)
    private PullRefreshView pullRefreshView;
    private PropertyBillAdapter adapter;
    private int cid;
    @BindID(id = R.id.lin_classificationTabId)
    private LinearLayout lin_classificationTabId;
    @BindID(id = R.id.tv_property_all)
    private View tv_property_all;
    @BindID(id = R.id.tv_property_already)
    private View tv_property_already;
    @BindID(id = R.id.tv_property_nopay)
    private View tv_property_nopay;
    @BindID(id = R.id.tv_property_none)
    private View tv_property_none;
    /**
     * Index into the type dialog's items, where 0 is the leading "all" entry, so billTypes index =
     * currentChoice - 1.
     */
    private int currentChoice = 0;
    private List<String> billTypes;
    /**
     * The one list instance handed to each new PropertyBillAdapter; loads clear and refill it with
     * unpaid bills first, then paid ones.
     */
    private List<MyBill.Bill> allList;
    private List<MyBill.Bill> gnList;
    private String fromWhere;
    private String user_code;
    /**
     * Body of the last bill-types response acted on, used to skip reloading the list when an
     * identical non-cached response arrives.
     */
    String lastResponse;
    private String billListUrl;
    private MyBroadcastReceiver receiver;
    private MyBill myBills;
    /**
     * Selected tab: 0 all, 1 paid, 2 unpaid, 3 other, matching the four tab views in onClick.
     */
    private int status=0;
    @Override
    public int initLayoutView() {
        // Starts with an empty MyBill so setStatus has a non-null object before any response
        // arrives.
        myBills=new MyBill();
        return R.layout.property_bill;
    }
    private void initViewPager() {
        setViewNoSelected(tv_property_all, "全部");
        setViewNoSelected(tv_property_already, "已支付");
        setViewNoSelected(tv_property_nopay, "未支付");
        setViewNoSelected(tv_property_none, "已忽略");
        setSelectedView(tv_property_all);
    }

    /**
     * @Title: setSelectedView
     * @Description: 遍历四个按钮，默认设置未选中，再将需要选中的按钮设置选中
     */
    public void setSelectedView(View selected) {
        // Clears all four tabs first so exactly one ends up highlighted, whichever was selected
        // before.
        setViewNoSelected(tv_property_all);
        setViewNoSelected(tv_property_already);
        setViewNoSelected(tv_property_nopay);
        setViewNoSelected(tv_property_none);
        setViewSelected(selected);
    }

    /**
     * @Title: setViewNoSelected
     * @Description: 设置未选中
     * @param v
     * @param text
     */
    public void setViewNoSelected(View v, String text) {
        TextView tv = (TextView) v.findViewById(R.id.tv_community);
        View v_s = v.findViewById(R.id.line_orgine);
        v_s.setVisibility(View.INVISIBLE);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#888888"));
    }

    public void setViewNoSelected(View v) {
        TextView tv = (TextView) v.findViewById(R.id.tv_community);
        View v_s = v.findViewById(R.id.line_orgine);
        v_s.setVisibility(View.INVISIBLE);
        tv.setTextColor(Color.parseColor("#888888"));
    }

    /**
     * @Title: setViewSelected
     * @Description: 设置选中
     * @param v
     */
    public void setViewSelected(View v) {
        TextView tv = (TextView) v.findViewById(R.id.tv_community);
        View v_s = v.findViewById(R.id.line_orgine);
        v_s.setVisibility(View.VISIBLE);
        tv.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void initData() {
        receiver = new MyBroadcastReceiver();
        // Paired with unregisterReceiver in onDestroy; each matching broadcast makes
        // MyBroadcastReceiver call getData again.
        registerReceiver(receiver, new IntentFilter("isPayedSuccess place fresh data!"));
        fromWhere = getIntent().getStringExtra("fromWhere");
        user_code=getIntent().getStringExtra("user_code");
        gnList= (List<MyBill.Bill>) getIntent().getSerializableExtra("gnList");
        allList = new ArrayList<>();
        cid = AppConfig.id_community;
        initView();
        initListView();
        white = getResources().getColor(R.color.white);
        yellow = getResources().getColor(R.color.main_head);
        initViewPager();
        tv_property_all.setOnClickListener(this);
        tv_property_already.setOnClickListener(this);
        tv_property_nopay.setOnClickListener(this);
        tv_property_none.setOnClickListener(this);
        committee_list.finishedLoad("");
        LogUtil.logEvent("1");
        getData();
    }

    private String zdType;
    private void getData() {
        // GN mode needs both the "GN_UI" marker and a non-null user_code; if user_code is missing
        // it falls back to the property-bill mode.
        if (fromWhere != null && "GN_UI".equals(fromWhere)&&user_code!=null) {
            lin_classificationTabId.setVisibility(View.GONE);
            // Hiding the function button also tells load to send no parameters, because this URL
            // already carries them in its query string.
            tv_head_function.setVisibility(View.GONE);
            zdType = "供暖";
            billListUrl = Constant.url_community + "/v1/property/old_relian_list";
            billListUrl += "?community_guid=" + Constant.getCommunity_guid();
            billListUrl += "&user_guid=" + Constant.getUser_guid();
            billListUrl += "&user_code=" + user_code;
            // In this branch gnList comes from the intent extra "gnList" and is shown once. Later
            // calls, or a missing extra, load the list from the URL built above.
            if (gnList != null) {
                allList.clear();
                allList.addAll(gnList);
                gnList = null;
                adapter.notifyDataSetChanged();
            } else {
                show_progressBar.setVisibility(View.VISIBLE);
                load();
            }
        } else {
            show_progressBar.setVisibility(View.VISIBLE);
            lin_classificationTabId.setVisibility(View.VISIBLE);
            tv_head_function.setVisibility(View.VISIBLE);
            zdType = "物业";
            // In this mode the list URL is only stored here and is first requested from
            // requestGetBillTypes once the types arrive.
            billListUrl = Constant.url_community + "/v2/property/my_bills";
            requestGetBillTypes();
        }
    }



    @Override
    public void initViewListener() {
    }
    public void initView() {
        tv_head_back.setVisibility(View.VISIBLE);
        tv_head_function.setText("分类");
        tv_head_title.setText("我的账单");
        tv_head_back.setOnClickListener(this);
        tv_head_function.setOnClickListener(this);
        committee_list.setDividerHeight(0);
        pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a pull while one refresh is still in flight; both load callbacks reset
                // the flag.
                if (!isRefreshing) {
                    isRefreshing = true;
                    load();
                }
            }
        });
    }

    boolean isRefreshing = false;
    public void initListView() {
        committee_list.setOnItemClickListener(this);
        //创建数据适配器
        adapter = new PropertyBillAdapter(this, allList);
        committee_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.tv_function:
                LogUtil.logEvent("a48");
                if (billTypes == null) {
                    NewDataToast.makeText(this, "当前没有账单分类..").show();
                    return;
                }
                // Slot 0 is "all" and the types follow. For example, billTypes ["A","B"] gives
                // ["全部","A","B"], and picking index 2 makes load send type "B".
                String[] items = new String[billTypes.size() + 1];
                items[0] = "全部";
                for (int i = 0; i < billTypes.size(); i++)
                    items[i + 1] = billTypes.get(i);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the entry already selected just closes the dialog without a
                        // reload.
                        if (currentChoice != which) {
                            show_progressBar.setVisibility(View.VISIBLE);
                            currentChoice = which;
                            load();
                        }
                    }
                };
                SingleAdapter singleAdapter = new SingleAdapter(this, items);
                AlertDialog create = builder.setSingleChoiceItems(singleAdapter, currentChoice, dialogListener).create();
                create.getListView().setDivider(null);
                create.show();
                break;
            case R.id.tv_property_all:
                LogUtil.logEvent("a44");
                setSelectedView(tv_property_all);
                setStatus(0);
                break;
            case R.id.tv_property_already:
                LogUtil.logEvent("a45");
                setSelectedView(tv_property_already);
                setStatus(1);
                break;
            case R.id.tv_property_nopay:
                LogUtil.logEvent("a46");
                setSelectedView(tv_property_nopay);
                setStatus(2);
                break;
            case R.id.tv_property_none:
                LogUtil.logEvent("a47");
                setSelectedView(tv_property_none);
                setStatus(3);
                break;
            default:
                break;
        }
    }
    private void setStatus(int s) {
        // Does nothing until both the adapter and a MyBill exist.
        if(adapter==null||myBills==null)return;
        status=s;
        switch (status) {
            case 1:
                // Points the adapter at one of the lists in the latest MyBill rather than copying
                // it, so later changes to that list show up here.
                adapter.list=myBills.pay;
                break;
            case 2:
                adapter.list=myBills.nopay;
                break;
            case 3:
                adapter.list=myBills.other;
                break;
            default:
                // Statuses 0 and any unknown value both fall back to the combined list.
                adapter.list= allList;
                break;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Reads from adapter.list, which is whatever the current tab shows, so position
            // matches the visible row. Any exception, such as a position past the end, is
            // swallowed and the click is ignored.
            MyBill.Bill myBill = adapter.list.get(position);
            if (myBill != null) {
                Intent intent = new Intent(this,HB_BillDetailsActivity.class);
                intent.putExtra("id", myBill.id);
                intent.putExtra("type", myBill.bill_type);
                intent.putExtra("zdType", zdType);
                intent.putExtra("user_code", user_code);

                startActivity(intent);
                LogUtil.logEvent("2");
            }
        } catch (Exception e) {
        }
    }
    public void requestGetBillTypes() {
        String url = Constant.url_community + "/v1/property/bill_items";
        Parser_Java_new parse = new Parser_Java_new();
        List<NameValuePair> p = DataManager.getParams();
        DataManager.get().requestData(url, Constant.getToken(), true, false, p, parse, new DataLinstener() {
            @Override
            public void onFail(DataResult dataResult) {
                show_progressBar.setVisibility(View.GONE);
                NewDataToast.makeText(HB_BillActivity.this, "没有找到账单信息..").show();
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                // Replaced on every response and may be null if the body does not parse, which
                // leaves the type button showing its "no categories" toast.
                billTypes = ZDevBeanUtils.json2List(dataResult.resultString, new TypeToken<List<String>>() {
                }.getType());
                // The bill list is fetched the first time, whenever the body changes, or when the
                // result is a cached one. A repeated identical non-cached body therefore triggers
                // no second list request.
                if (lastResponse == null
                        || !lastResponse.equals(dataResult.resultString)
                        || dataResult.isCache) {
                    lastResponse = dataResult.resultString;
                    if (billTypes != null)
                        has = true;
                    List<NameValuePair> p = DataManager.getParams();
                    DataManager.addHid(p);
                    p.add(new BasicNameValuePair("mobile", Constant.getUser().user.mobile));
                    getOrderList(billListUrl, p);
                }

            }

        });
    }

    /**
     * True once bill types have been parsed; only then does getOrderList's onFail stay silent.
     */
    boolean has=false;
    private void getOrderList(String url, List<NameValuePair> parameters) {
        DataManager
                .get()
                .requestData(
                        url,
                        Constant.getToken(),
                        false,
                        false,
                        parameters,
                        new Parser_Java_new(),
                        new DataLinstener() {

                            @Override
                            public void onFail(DataResult dataResult) {
                                show_progressBar.setVisibility(View.GONE);
                                if (!has) {
                                    NewDataToast.makeText(HB_BillActivity.this, "没有找到账单信息..").show();
                                }
                            }

                            @Override
                            public void onCompleted(DataResult dataResult) {
                                show_progressBar.setVisibility(View.GONE);
                                myBills = ZDevBeanUtils.json2Bean(dataResult.resultString, MyBill.class);

                                // Treats the list as found only if unpaid or paid bills exist; a
                                // response with only "other" bills goes to onFail.
                                if (myBills != null && ((myBills.nopay != null && myBills.nopay.size() != 0) || (myBills.pay != null && myBills.pay.size() != 0))) {
                                    allList.clear();
                                    if (myBills.nopay != null) {
                                        allList.addAll(myBills.nopay);
                                        if (IndexActivity.instance != null)
                                            IndexActivity.instance.refreshCount_bill(myBills.nopay.size());
                                    }
                                    if (myBills.pay != null) {
                                        allList.addAll(myBills.pay);
                                    }
                                    adapter = new PropertyBillAdapter(HB_BillActivity.this, allList);
                                    committee_list.setAdapter(adapter);
                                    committee_list.invalidate();
                                    // A fresh list always resets the view to the "all" tab,
                                    // whatever tab was active before.
                                    setSelectedView(tv_property_all);
                                    status=0;
                                    setStatus(status);
                                } else
                                    onFail(dataResult);

                            }

                        });
    }

    private void load() {
        List<NameValuePair> p = null;
        // The visible function button marks the property mode; in GN mode p stays null and the
        // URL's own query string is sent.
        if (tv_head_function.getVisibility() == View.VISIBLE) {
            p = DataManager.getParams();
            // Index 0 means no type filter; otherwise the dialog's offset of one is undone to
            // index billTypes.
            String str = currentChoice <= 0 ? null : billTypes.get(currentChoice - 1);
            DataManager.addHid(p);
            p.add(new BasicNameValuePair("mobile", Constant.getUser().user.mobile));
            if (str != null)
                p.add(new BasicNameValuePair("type", str));
        }
        DataManager.get().requestData(
                billListUrl,
                Constant.getToken(),
                !isRefreshing, false, p,
                new Parser_Java_new(),
                new DataLinstener() {

                    @Override
                    public void onFail(DataResult dataResult) {
                        show_progressBar.setVisibility(View.GONE);
                        if (isRefreshing) {
                            pullRefreshView.finishRefresh();
                            isRefreshing = false;
                        }
                        NewDataToast.makeText(HB_BillActivity.this, "没有找到账单信息..").show();
                        if (adapter != null) {
                            if (adapter.list != null) {
                                // Empties whichever list the adapter currently shows, which may be
                                // allList or one of the MyBill sublists, so the screen goes blank
                                // after a failure.
                                adapter.list.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onCompleted(DataResult dataResult) {
                        show_progressBar.setVisibility(View.GONE);
                        if (isRefreshing) {
                            pullRefreshView.finishRefresh();
                            isRefreshing = false;
                        }
                        // GN responses nest the bill lists under info, so this branch reads
                        // myBills.info.
                        if (fromWhere != null && "GN_UI".equals(fromWhere)) {
                            // Parsed into a local that shadows the field, so the field myBills and
                            // its tab sublists stay as they were; the tabs are hidden in this
                            // mode.
                            MyBill myBills = ZDevBeanUtils.json2Bean(dataResult.resultString, MyBill.class);
                            // An empty result, meaning no unpaid and no paid bills, is handled as
                            // a failure: toast plus cleared list.
                            if (myBills == null || ((myBills.info.nopay == null || myBills.info.nopay.size() == 0) && (myBills.info.pay == null || myBills.info.pay.size() == 0))) {
                                onFail(dataResult);
                                return;
                            }
                            allList.clear();
                            if (myBills.info.nopay != null) {
                                allList.addAll(myBills.info.nopay);
                            }
                            if (myBills.info.pay != null) {
                                allList.addAll(myBills.info.pay);
                            }
                        } else {
                            // Here the field is replaced, so setStatus below reads the new
                            // pay/nopay/other lists.
                            myBills = ZDevBeanUtils.json2Bean(dataResult.resultString, MyBill.class);
                            if (myBills == null || ((myBills.nopay == null || myBills.nopay.size() == 0) && (myBills.pay == null || myBills.pay.size() == 0))) {
                                onFail(dataResult);
                                return;
                            }
                            allList.clear();
                            if (myBills.nopay != null) {
                                allList.addAll(myBills.nopay);
                            }
                            if (myBills.pay != null) {
                                allList.addAll(myBills.pay);
                            }
                        }
                        adapter = new PropertyBillAdapter(HB_BillActivity.this, allList);
                        committee_list.setAdapter(adapter);
                        // Keeps the selected tab across reloads. For example, on status 2 a
                        // refresh shows the new response's nopay list.
                        setStatus(status);

                    }

                });
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the URL for the current mode and fetches again; in GN mode gnList was
            // nulled after first use, so this goes to load.
            getData();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    int white, yellow;
}
