/*
 * Shows a repair order's amount and number, lets the user choose one of up to two payment methods
 * that the caller offers, and asks the repair-task API for a prepay under that method. onCreate
 * reads the intent extras, binds the views, fills the method rows from the offered list and
 * preselects the first row. Row clicks move the check mark and rewrite the shared paytype field,
 * which gotoPay places in the request URL. The JSON reply is parsed by paytype: WXPAY fields go
 * into a PayData for onWXPayNew, and any other value goes into a PayData.AlpayData that ALPAY_NEW
 * gets on a new thread.
 */
package com.android.silin.baoxiu_tianyueheng.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;

import com.android.silin.Constant;
import com.android.silin.baoxiu_tianyueheng.data.PayData;
import com.android.silin.data.DataManager;
import com.android.silin.data.zd.ParserPayInfo;
import com.belvirix.lst.activity.ZdActivity;
import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RepairOrderPay extends ZdActivity implements View.OnClickListener {

    private TextView tv_main_back,tv_payType1ID,tv_payType2ID,tv_payType3ID,tv_lin;
    private TextView pay_totalMoneyId, pay_orderId;
    private RelativeLayout rel_payTpye1Id, rel_payTpye2Id, rel_payTpye3Id;
    private ImageView img_payType1ID, img_payType2ID, img_payType3ID, pay_logo1Id, pay_logo2Id, pay_logo3Id;
    private LinearLayout lodingProgressId;
    /**
     * Comma-separated method codes from the "supportPayType" extra; only WXPAY and ALIPAY entries
     * ever reach the screen.
     */
    private String supportPayType;

    /**
     * Repair task id from the "taskguid" extra, used as a path segment of the prepay URL.
     */
    private String taskGuid;
    private String payAmount;
    /**
     * Code of the selected method, copied from the tag of the chosen row's text view; it is both a
     * URL segment and the switch for parsing the reply.
     */
    private String paytype;
    private String orderid;


    /**
     * Returns 0, and this hook and the next two do nothing, because the layout is set and the
     * views are bound directly in onCreate.
     */
    @Override
    public int initLayoutView() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_order_pay);
        supportPayType = getIntent().getStringExtra("supportPayType");
        taskGuid = getIntent().getStringExtra("taskguid");
        payAmount = getIntent().getStringExtra("payAmount");
        orderid = getIntent().getStringExtra("orderid");

        findViews();
        initPayView();
        payType1Checked();
        // When supportPayType is null, empty or has no recognised code, no tag is set, so null +
        // "" makes paytype the text "null".
        paytype = tv_payType1ID.getTag()+"";
    }

    private void findViews() {
        tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(this);
        TextView tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_main_title.setText("确认支付");

        Button btn_goPay = (Button) findViewById(R.id.btn_goPay);
        btn_goPay.setOnClickListener(this);

        pay_totalMoneyId = (TextView) findViewById(R.id.pay_totalMoneyId);
        pay_orderId = (TextView) findViewById(R.id.pay_orderId);
        rel_payTpye1Id = (RelativeLayout) findViewById(R.id.rel_payTpye1Id);
        rel_payTpye2Id = (RelativeLayout) findViewById(R.id.rel_payTpye2Id);
        rel_payTpye3Id = (RelativeLayout) findViewById(R.id.rel_payTpye3Id);
        tv_lin = (TextView) findViewById(R.id.tv_lin);

        rel_payTpye1Id.setOnClickListener(this);
        rel_payTpye2Id.setOnClickListener(this);
        rel_payTpye3Id.setOnClickListener(this);

        pay_logo1Id = (ImageView) findViewById(R.id.pay_logo1Id);
        pay_logo2Id = (ImageView) findViewById(R.id.pay_logo2Id);
        pay_logo3Id = (ImageView) findViewById(R.id.pay_logo3Id);

        tv_payType1ID = (TextView) findViewById(R.id.tv_payType1ID);
        tv_payType2ID = (TextView) findViewById(R.id.tv_payType2ID);
        tv_payType3ID = (TextView) findViewById(R.id.tv_payType3ID);

        img_payType1ID = (ImageView) findViewById(R.id.img_payType1ID);
        img_payType2ID = (ImageView) findViewById(R.id.img_payType2ID);
        img_payType3ID = (ImageView) findViewById(R.id.img_payType3ID);
        // All three icons start unchecked; payType1Checked in onCreate then marks the first.
        img_payType1ID.setBackgroundResource(R.drawable.pay_check);
        img_payType2ID.setBackgroundResource(R.drawable.pay_check);
        img_payType3ID.setBackgroundResource(R.drawable.pay_check);
        lodingProgressId = (LinearLayout) findViewById(R.id.lodingProgressId);

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow, the first two rows and the pay button are handled; clicks on any
        // other registered view, such as rel_payTpye3Id, do nothing.
        switch (v.getId()) {
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.rel_payTpye1Id:
                payType1Checked();
                // paytype follows the tapped row, so the next gotoPay uses that row's method.
                paytype = tv_payType1ID.getTag()+"";
                break;
            case R.id.rel_payTpye2Id:
                payType2Checked();
                paytype = tv_payType2ID.getTag()+"";
                break;
            case R.id.btn_goPay:
                gotoPay();
                break;
        }

    }

    /*
     *@Description: 初始化页面
     */
    private void initPayView() {
        pay_totalMoneyId.setText("￥" + payAmount);//维修单付款金额赋值
        pay_orderId.setText("示例公司-报修单号：#" + orderid);//维修单号赋值
        // A null or empty list leaves both rows as the layout defines them, with no text or tag
        // set.
        if (supportPayType != null && !"".equals(supportPayType)) {
            String[] paytypes = supportPayType.split(",");//字符串分割
            List<String> payTypeForApp = new ArrayList<String>();//保存界面展示的支付方式
            if (paytypes.length > 0) {
                // Filtering keeps the input order and any duplicates. For example,
                // "ALIPAY,CASH,WXPAY" gives [ALIPAY, WXPAY], so row 1 is Alipay and row 2 is
                // WeChat, while "WXPAY,WXPAY" puts WeChat in both rows.
                for (int i = 0; i < paytypes.length; i++) {
                    if (paytypes[i].equals("WXPAY")) {
                        payTypeForApp.add(paytypes[i]);
                    } else if (paytypes[i].equals("ALIPAY")) {
                        payTypeForApp.add(paytypes[i]);
                    }
                }
                // The first kept code fills row 1, and its tag becomes the default paytype.
                if (payTypeForApp.size() > 0) {
                    if ("WXPAY".equals(payTypeForApp.get(0))) {
                        tv_payType1ID.setText("微信支付");
                        pay_logo1Id.setBackgroundResource(R.drawable.wxplay);
                    } else if ("ALIPAY".equals(payTypeForApp.get(0))) {
                        tv_payType1ID.setText("支付宝支付");
                        pay_logo1Id.setBackgroundResource(R.drawable.aplay);
                    }
                    tv_payType1ID.setTag(payTypeForApp.get(0));//将支持的支付方式保存到文本框中
                    // Row 2 and the tv_lin divider are made visible only when a second code
                    // exists; codes past the second are ignored.
                    if (payTypeForApp.size() >= 2) {
                        if ("WXPAY".equals(payTypeForApp.get(1))) {
                            tv_payType2ID.setText("微信支付");
                            pay_logo2Id.setBackgroundResource(R.drawable.wxplay);
                            tv_payType2ID.setTag(payTypeForApp.get(1));
                            tv_lin.setVisibility(View.VISIBLE);
                            rel_payTpye2Id.setVisibility(View.VISIBLE);
                        } else if ("ALIPAY".equals(payTypeForApp.get(1))) {
                            tv_payType2ID.setText("支付宝支付");
                            pay_logo2Id.setBackgroundResource(R.drawable.aplay);
                            tv_payType2ID.setTag(payTypeForApp.get(1));
                            tv_lin.setVisibility(View.VISIBLE);
                            rel_payTpye2Id.setVisibility(View.VISIBLE);
                        } else {
                            rel_payTpye2Id.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    }

    /**
     * Each checked helper marks one icon and clears the other two, so exactly one icon appears
     * selected.
     */
    private void payType1Checked() {
        img_payType1ID.setBackgroundResource(R.drawable.pay_checked);
        img_payType2ID.setBackgroundResource(R.drawable.pay_check);
        img_payType3ID.setBackgroundResource(R.drawable.pay_check);
    }

    private void payType2Checked() {
        img_payType2ID.setBackgroundResource(R.drawable.pay_checked);
        img_payType1ID.setBackgroundResource(R.drawable.pay_check);
        img_payType3ID.setBackgroundResource(R.drawable.pay_check);
    }

    private void payType3Checked() {
        img_payType3ID.setBackgroundResource(R.drawable.pay_checked);
        img_payType1ID.setBackgroundResource(R.drawable.pay_check);
        img_payType2ID.setBackgroundResource(R.drawable.pay_check);
    }

    private void gotoPay(){
        // With taskGuid "abc" and paytype "WXPAY", the path after the base URL is
        // /chime/api/v1/repairTask/abc/pay/WXPAY/qrcode/false/prepay.
        String url = Constant.newBaoXiuUrl + "/chime/api/v1/repairTask/" + taskGuid + "/pay/" + paytype + "/qrcode/false/prepay";
        // The POST carries no parameters; both callbacks hide the loading view before doing
        // anything else.
        DataManager.get().requestPost(url, null, new ParserPayInfo(), new DataLinstener() {

            @Override
            public void onFail(DataResult dataResult) {
                lodingProgressId.setVisibility(View.GONE);
                // On failure the error is only logged; nothing is shown to the user and the screen
                // stays open.
                Log.e("pay", "pay---url--->" + url + "---pay--onError--" + dataResult.resultString);
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                lodingProgressId.setVisibility(View.GONE);
                Log.e("pay", "pay---url--->" + url + "---EvaluateActivity--onSuccess--" + dataResult.resultString);

                // A null body is ignored, so no payment starts.
                if (dataResult.resultString != null) {
                    try {
                        // Every getString below throws JSONException if its key is missing, which
                        // jumps to the catch, so a reply with any field absent starts no payment.
                        final JSONObject obj = new JSONObject(dataResult.resultString);
                        // Only the exact code "WXPAY" takes the WeChat branch; every other value,
                        // including "null", is treated as Alipay.
                        if (paytype.equals("WXPAY")) {// 微信
                            PayData payData = new PayData();
                            payData.setTimestamp(obj.getString("timestamp"));
                            payData.setSign(obj.getString("sign"));
                            payData.setNoncestr(obj.getString("noncestr"));
                            payData.setPartnerid(obj.getString("partnerid"));
                            payData.setAppid(obj.getString("appid"));
                            payData.setPrepayid(obj.getString("prepayid"));
                            // The reply key "package" is stored through setPackageValue.
                            payData.setPackageValue(obj.getString("package"));
                            onWXPayNew(payData);

                        } else {// 支付宝
                            final PayData.AlpayData alpayData = new PayData.AlpayData();
                            alpayData.setSign(obj.getString("sign"));
                            alpayData.setBody(obj.getString("body"));
                            alpayData.set_input_charset(obj.getString("_input_charset"));
                            alpayData.setIt_b_pay(obj.getString("it_b_pay"));
                            alpayData.setSubject(obj.getString("subject"));
                            alpayData.setTotal_fee(obj.getString("total_fee"));
                            alpayData.setSign_type(obj.getString("sign_type"));
                            alpayData.setService(obj.getString("service"));
                            alpayData.setNotify_url(obj.getString("notify_url"));
                            alpayData.setOrder_content(obj.getString("order_content"));
                            alpayData.setPartner(obj.getString("partner"));
                            alpayData.setSeller_id(obj.getString("seller_id"));
                            alpayData.setOut_trade_no(obj.getString("out_trade_no"));
                            alpayData.setPayment_type(obj.getString("payment_type"));

                            // ALPAY_NEW runs on a new background thread, not on the thread that
                            // delivered this callback.
                            new Thread() {
                                public void run() {
                                    ALPAY_NEW(alpayData);
                                }
                            }.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("pay", "---EvaluateActivity--" + "解析异常--" + e);
                    }
                }
            }
        });
    }
}
