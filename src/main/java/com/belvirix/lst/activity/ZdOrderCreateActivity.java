/*
 * Builds and runs an order checkout screen entirely in code from the static order data in `to`: a
 * consignee row, one row per cart item, a payment-method picker, a buyer-message field and a
 * bottom bar with the total and a confirm button. Confirming sends one order request through
 * DataManager; success hands the returned pay info to onPay, while a result with errorType 139
 * reloads the order data and rebuilds every section. Address screens feed changes back through
 * setAddress and onAddressDelete. `to` must be set before the screen is created, because
 * initContentView reads it straight away.
 */
package com.belvirix.lst.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.Result;
import com.android.silin.data.zd.ParserOrderCreate;
import com.android.silin.data.zd.ParserOrderDone;
import com.android.silin.data.zd.TOAddress;
import com.android.silin.data.zd.TOCart;
import com.android.silin.data.zd.TOOrderCreate;
import com.android.silin.data.zd.TOPayInfo;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.adapter.SingleAdapter;
import com.veldelor.single.R;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevDeviceInfoUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class ZdOrderCreateActivity extends ZdActivity {

    /**
     * Set in initContentView and cleared in onDestroy, so it is non-null only while this screen
     * exists.
     */
    public static ZdOrderCreateActivity instance;
    /**
     * Order data shared across the screen: consignee, cart list, icon map, goods price and
     * postage. Every section is built from it, and refreshData replaces it.
     */
    public static TOOrderCreate to;
    /**
     * Full-screen overlay shown by onPay; initWaitView adds it last so it sits above all other
     * content.
     */
    private RelativeLayout waitView;
    RelativeLayout layout;
    RelativeLayout contentLayout;
    TextView uname;
    TextView tel;
    TextView address;
    TextView button;
    TextView priceText;
    TextView postageText;
    TextView error;
    Result result;
    String order_id;
    /**
     * Base spacing unit; initContentView sets it again before any section uses it.
     */
    int margin = UIUtil.scaleInt(48);
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the order data through a configuration change and drops it only when the screen is
        // really destroyed.
        if (!isChangingConfigurations()) {
            to = null;
        }
        instance = null;
    }

    @Override
    public void onStart() {
        LogUtil.logEvent("p504");
        super.onStart();
    }

    @Override
    public int initLayoutView() {
        return -1;
    }

    @Override
    public View initContentView() {
        instance = this;
        layout = new RelativeLayout(this);
        layout.setBackgroundColor(UIConstants.COLOR_BG_GRAY);
        TitleView titleView = new TitleView(this);
        layout.addView(titleView, -1, -2);
        titleView.setText("结算订单");
        titleView.setId(1001);

        ScrollView scrollView = new ScrollView(getContext());
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(-1, -2);
        clp.addRule(RelativeLayout.BELOW, 1001);
        clp.addRule(RelativeLayout.ABOVE, 1000);
        layout.addView(scrollView, clp);

        contentLayout = new RelativeLayout(getContext());
        scrollView.addView(contentLayout, -1, -2);
        // The sections below must be built in this order. refreshView writes to the consignee
        // views and, through refreshButton, to priceText and postageText, so initConsignee and
        // initButtons must run before it or those fields are still null. The vertical chain 1002,
        // 1004, 1005 is placed by BELOW rules inside contentLayout.
        margin = UIUtil.scaleInt(48);
        initConsignee();
        initGoodsList();
        intPay();
        initButtons();
        initWaitView();
        refreshView();
        initEdit();
        // With no consignee, a prompt to add one opens as soon as the screen is built.
        if(to.consignee==null){
            onNoConsignee();
        }
        return layout;
    }

    /**
     * The message field is a plain TextView used as a tap target. Tapping it opens showPostedpop,
     * and ok() later sends its text with the order. It sits below the payment row (id 1005).
     */
    private void initEdit() {

        int p = UIConstants.SIZE_PADDING;
        editText = new TextView(getContext());
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextColor(COLOR_TEXT_DEEP);
        editText.setHintTextColor(COLOR_TEXT_LIGHT);
        editText.setTextSize(SIZE_TEXT);
        editText.setBackgroundColor(COLOR_BG);
        editText.setPadding(p, p, p, p);
        editText.setHint("猛戳这里给卖家留言...");
        // Caps the shown text at 200 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(-1, UIUtil.scaleInt(158));
        clp.topMargin = p;
        clp.addRule(RelativeLayout.BELOW, 1005);
        contentLayout.addView(editText, clp);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPostedpop();
            }
        });
    }

    AlertDialog dialog;
    TextView editText;

    /**
     * A new dialog is created on each tap, replacing the `dialog` field, so the confirm listener
     * always dismisses the one just shown.
     */
    private void showPostedpop() {
        dialog = new AlertDialog.Builder(getContext()).create();
        // show() is called before the custom layout is set on the window, so the layout replaces
        // the content the AlertDialog built for itself.
        dialog.show();
        Window window = dialog.getWindow();
        View view = getLayoutInflater().inflate(R.layout.pop_huifu, null);

        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Clearing this flag lets the EditText inside the AlertDialog bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final EditText content = (EditText) window.findViewById(R.id.content);
        content.setHint("给卖家的留言...");
        BaseRelativeLayout.setEditDesc(content);
        Button chooseOK_btn = (Button) window.findViewById(R.id.chooseOK_btn);
        chooseOK_btn.setText("确定");

        chooseOK_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the trimmed input into the message field. An all-whitespace entry becomes
                // an empty string, and the hint shows again.
                editText.setText(content.getText().toString().trim());
                dialog.dismiss();

            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only the cancel path hides the keyboard explicitly; the confirm path just
                // dismisses.
                ZDevDeviceInfoUtils.closeSoftInputMethod(getCurrentFocus(), ZdOrderCreateActivity.this);
            }
        });
    }

    /**
     * Builds the payment-method row (id 1005) below the goods list. The label shows
     * strRelation[pay_id], and the row opens a picker only when Constant.hasWXPay is set.
     */
    private void intPay() {
        int p = UIConstants.SIZE_PADDING;

        RelativeLayout playout = new RelativeLayout(getContext());
        playout.setId(1005);
        playout.setBackgroundResource(R.drawable.labrary_ds_bg);
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(-1, UIUtil.scaleInt(158));
        clp.topMargin = p;
        clp.addRule(RelativeLayout.BELOW, 1004);
        contentLayout.addView(playout, clp);

        View line = new View(getContext());
        line.setBackgroundColor(UIConstants.COLOR_LINE_DEEP);
        playout.addView(line, -1, 1);

        View line2 = new View(getContext());
        line2.setBackgroundColor(UIConstants.COLOR_LINE_DEEP);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(-1, 1);
        llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playout.addView(line2, llp);

        TextView tv = new TextView(getContext());
        tv.setText("支付方式");
        tv.setTextColor(UIConstants.COLOR_TEXT_DEEP);
        tv.setTextSize(UIConstants.SIZE_TEXT);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(-2, -1);
        tlp.leftMargin = p;
        playout.addView(tv, tlp);
        tv.setGravity(Gravity.CENTER);


        final TextView pay = new TextView(getContext());
        pay.setTextColor(UIConstants.COLOR_TEXT_LIGHT);
        pay.setTextSize(UIConstants.SIZE_TEXT_SMALL);
        RelativeLayout.LayoutParams ptlp = new RelativeLayout.LayoutParams(-2, -1);
        // Leaves room on the right for the arrow icon, which sits one margin in from the edge.
        ptlp.rightMargin = margin*3;
        ptlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        playout.addView(pay, ptlp);
        pay.setGravity(Gravity.CENTER);
        pay.setText(strRelation[pay_id]);

        ImageView button = new ImageView(getContext());
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        // Arrow size comes from scaled 15x25 units times 1.5 with integer division; e.g. if
        // scaleInt(25) gave 33, the height would be 99/2 = 49.
        RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(UIUtil.scaleInt(15)*3/2, UIUtil.scaleInt(25)*3/2);
        blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        blp.addRule(RelativeLayout.CENTER_VERTICAL);
        blp.rightMargin = margin;
        button.setImageResource(R.drawable.go_evaluate);
        playout.addView(button, blp);

        if(Constant.hasWXPay) {
            playout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SingleAdapter singleAdapter = new SingleAdapter(ZdOrderCreateActivity.this, strRelation);
                    // Passing -1 as the checked item means no entry is preselected. whichButton is
                    // the list index, so pay_id stays 0 or 1, matching strRelation.
                    AlertDialog relationDialog = new AlertDialog.Builder(ZdOrderCreateActivity.this)
                            .setSingleChoiceItems(singleAdapter, -1,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            pay.setText(strRelation[whichButton]);
                                            pay_id = whichButton;
                                        }
                                    }).create();
                    relationDialog.setCanceledOnTouchOutside(true);
                    relationDialog.getListView().setDivider(null);
                    relationDialog.show();

                }


            });
        }
    }

    /**
     * Index into strRelation. The request and the pay info receive pay_id+1, so the first entry is
     * sent as 1 and the second as 2.
     */
    private int pay_id = 0;
    String[] strRelation = {"支付宝", "微信支付"};

    /**
     * Builds the goods list (id 1004) below the consignee row, adding one RelativeLayout per cart
     * entry. Ids 3001 to 3004 repeat in every row, but each row is its own parent, so the relative
     * rules resolve within the row.
     */
    private void initGoodsList() {

        int p = UIConstants.SIZE_PADDING;

        LinearLayout clayout = new LinearLayout(getContext());
        clayout.setId(1004);
        clayout.setOrientation(LinearLayout.VERTICAL);
        clayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(-1, -2);
        clp.topMargin = p;
        clp.addRule(RelativeLayout.BELOW, 1002);
        contentLayout.addView(clayout, clp);

        View line = new View(getContext());
        line.setBackgroundColor(UIConstants.COLOR_LINE_DEEP);
        layout.addView(line, -1, 1);

        // With no order data or no cart list, the container stays empty.
        if (to != null && to.cartList != null) {
            for (int i = 0; i < to.cartList.size(); i++) {
                TOCart cto = to.cartList.get(i);
                RelativeLayout ctoLayout = new RelativeLayout(getContext());
                clayout.addView(ctoLayout, -1, -2);
                ctoLayout.setPadding(0, p, 0, 0);


                ImageView imageView = new ImageView(getContext());
                imageView.setId(3001);
                int iw = UIUtil.scaleInt(180);
                RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(iw, iw);
                ilp.leftMargin = p;
                ctoLayout.addView(imageView, ilp);
                // When the entry has no small image, the URL is taken from iconMap by rec_id and
                // written back into the cart entry.
                if(TextUtils.isEmpty(cto.small)){
                    cto.small = to.iconMap.get(cto.rec_id);
                }
                AppContext.loadImage(cto.small, imageView);

                TextView name = new TextView(getContext());
                name.setTextColor(UIConstants.COLOR_TEXT);
                name.setId(3003);
                name.setTextSize(UIConstants.SIZE_TEXT_SMALL);
                name.setEllipsize(TextUtils.TruncateAt.END);
                RelativeLayout.LayoutParams nlp = new RelativeLayout.LayoutParams(-1, -2);
                nlp.leftMargin = p;
                nlp.rightMargin = p * 3;
                nlp.addRule(RelativeLayout.RIGHT_OF, 3001);
                ctoLayout.addView(name, nlp);
                name.setLines(2);
                name.setText(cto.name);


                TextView shuxing = new TextView(getContext());
                shuxing.setTextSize(SIZE_TEXT_SMALL);
                shuxing.setTextColor(COLOR_TEXT_LIGHT);
                shuxing.setSingleLine();
                shuxing.setEllipsize(TextUtils.TruncateAt.END);
                RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(-1, -2);
                slp.topMargin = UIUtil.scaleInt(16);
                slp.addRule(RelativeLayout.BELOW, 3003);
                slp.addRule(RelativeLayout.ALIGN_LEFT, 3003);
                slp.addRule(RelativeLayout.ALIGN_RIGHT, 3003);
                ctoLayout.addView(shuxing, slp);

                // With a shuxing line the name is cut to one line, so the two texts together stay
                // within the row height; without it the name gets two lines.
                if (!TextUtils.isEmpty(cto.shuxing)) {
                    shuxing.setText(cto.shuxing);
                    shuxing.setVisibility(View.VISIBLE);
                    name.setLines(1);
                } else {
                    shuxing.setVisibility(View.GONE);
                    name.setLines(2);
                }


                TextView price = new TextView(getContext());
                price.setTextColor(UIConstants.COLOR_MAIN);
                price.setTextSize(UIConstants.SIZE_TEXT);
                RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(-1, -2);
                plp.leftMargin = p;
                plp.addRule(RelativeLayout.RIGHT_OF, 3001);
                plp.addRule(RelativeLayout.ALIGN_BOTTOM, 3001);
                ctoLayout.addView(price, plp);
                price.setText( cto.formated_goods_price);

                TextView count = new TextView(getContext());
                count.setId(3004);
                count.setTextColor(UIConstants.COLOR_TEXT_DEEP);
                count.setTextSize(UIConstants.SIZE_TEXT);
                RelativeLayout.LayoutParams ctlp = new RelativeLayout.LayoutParams(-2, -2);
                ctlp.addRule(RelativeLayout.ALIGN_BOTTOM, 3001);
                ctlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ctlp.rightMargin = p;
                // The "" + prefix turns the number into text, so it is not read as a string
                // resource id.
                count.setText("" + cto.goods_number);
                ctoLayout.addView(count, ctlp);

                TextView countT = new TextView(getContext());
                countT.setTextColor(UIConstants.COLOR_TEXT_DEEP);
                countT.setTextSize(UIUtil.getTextSize(45));
                RelativeLayout.LayoutParams cttlp = new RelativeLayout.LayoutParams(-2, -2);
                cttlp.addRule(RelativeLayout.ALIGN_BOTTOM, 3001);
                // The "×" sign sits just left of the count (id 3004), and its negative bottom
                // margin lowers it slightly against the count's baseline.
                cttlp.addRule(RelativeLayout.LEFT_OF, 3004);
                cttlp.rightMargin = UIUtil.scaleInt(4);
                cttlp.bottomMargin = -UIUtil.scaleInt(4);
                ctoLayout.addView(countT, cttlp);
                countT.setText("×");

                View line2 = new View(getContext());
                line2.setBackgroundColor(UIConstants.COLOR_LINE_DEEP);
                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(-1, 1);
                llp.addRule(RelativeLayout.BELOW, 3001);
                llp.topMargin = p;
                // Dividers between items are inset on both sides; the last item's divider runs
                // full width.
                if (i != to.cartList.size() - 1) {
                    llp.rightMargin = p;
                    llp.leftMargin = p;
                }
                ctoLayout.addView(line2, llp);
            }
        }
    }

    /**
     * Builds the consignee row (id 1002). The name (final id 1003), phone and address views are
     * filled later by refreshView, and the `error` text overlaps them and shows only when there is
     * no consignee.
     */
    private void initConsignee() {
        RelativeLayout clayout = new RelativeLayout(getContext());
        clayout.setId(1002);
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(-1, -2);
        clp.addRule(RelativeLayout.BELOW, 1001);
        contentLayout.addView(clayout, clp);
        clayout.setBackgroundColor(Color.WHITE);
        clayout.setPadding(margin, margin, margin, margin);


        ImageView button = new ImageView(getContext());
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(UIUtil.scaleInt(15)*3/2, UIUtil.scaleInt(25)*3/2);
        blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        blp.addRule(RelativeLayout.CENTER_VERTICAL);
        button.setImageResource(R.drawable.go_evaluate);
        clayout.addView(button, blp);


        RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(UIUtil.scaleInt(72), UIUtil.scaleInt(72));
        ilp.addRule(RelativeLayout.CENTER_VERTICAL);
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(R.drawable.icon_ad);
        clayout.addView(icon, ilp);

        uname = new TextView(getContext());
        uname.setId(4002);
        RelativeLayout.LayoutParams unlp = new RelativeLayout.LayoutParams(-2, -2);
        unlp.leftMargin = margin + UIUtil.scaleInt(72);
        clayout.addView(uname, unlp);
        uname.setTextColor(UIConstants.COLOR_TEXT_DEEP);
        uname.setTextSize(UIConstants.SIZE_TEXT);
        // This second setId replaces 4002, and 1003 is the id the address line's BELOW rule refers
        // to.
        uname.setId(1003);

        tel = new TextView(getContext());
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(-2, -2);
        tlp.rightMargin = margin * 2;
        tlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clayout.addView(tel, tlp);
        tel.setTextColor(UIConstants.COLOR_TEXT_DEEP);
        tel.setTextSize(UIConstants.SIZE_TEXT);


        LinearLayout tlayout = new LinearLayout(getContext());
        tlayout.setId(4001);
        tlayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams tllp = new RelativeLayout.LayoutParams(-1, -2);
        tllp.rightMargin = margin * 2;
        tllp.topMargin = UIUtil.scaleInt(18);
        tllp.addRule(RelativeLayout.BELOW, 1003);
        clayout.addView(tlayout, tllp);



        address = new TextView(getContext());
        // Left padding equals margin plus the 72-unit icon width, so the address lines up with the
        // name after the icon.
        address.setPadding(margin+ UIUtil.scaleInt(72),0,0,0);
        tlayout.addView(address, -1, -2);
        address.setTextColor(UIConstants.COLOR_TEXT);
        address.setTextSize(UIConstants.SIZE_TEXT_SMALL);

        View line = new View(getContext());
        line.setBackgroundColor(UIConstants.COLOR_LINE_DEEP);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(-1, 1);
        llp.addRule(RelativeLayout.BELOW, 1002);
        layout.addView(line, llp);
        clayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes to the address list with the current id when a consignee exists, otherwise
                // to a blank address editor flagged as started from order creation.
                if(to.consignee!=null){
                    toAddressList();
                } else {
                    ZdAddressEditActivity.isOrderCreate = true;
                    ZdAddressEditActivity.start(getContext(),null);
                }

            }
        });
        error = new TextView(getContext());
        error.setPadding(margin+ UIUtil.scaleInt(72),0,0,0);
        error.setTextColor(UIConstants.COLOR_TEXT_DEEP);
        error.setTextSize(UIConstants.SIZE_TEXT);
        error.setText("您还没有收货地址，点击这里选择");
        RelativeLayout.LayoutParams elp = new RelativeLayout.LayoutParams(-1, -2);
        elp.addRule(RelativeLayout.CENTER_VERTICAL);
        clayout.addView(error, elp);
        error.setVisibility(View.GONE);
    }

    /**
     * The consignee check repeats the one in the row's click handler, so calls from the
     * incomplete-address dialog follow the same two paths.
     */
    private void toAddressList() {
        if(to.consignee!=null) {
            ZdAddressListActivity.start(getContext(), 1, to.consignee.id);
        } else {
            ZdAddressEditActivity.isOrderCreate = true;
            ZdAddressEditActivity.start(getContext(),null);
        }
    }

    /**
     * Switches the consignee row between filled and empty states, then updates the totals. The
     * single space in the empty address keeps that TextView from collapsing to zero height.
     */
    private void refreshView() {
        if (to.consignee != null) {
            error.setVisibility(View.GONE);
            uname.setText("收货人：" + to.consignee.name);
            tel.setText("" + to.consignee.tel);
            address.setText("收货地址："+to.consignee.str);
        } else {
            error.setVisibility(View.VISIBLE);
            uname.setText("");
            tel.setText("");
            address.setText(" ");

        }
        refreshButton();
    }

    /**
     * Bottom bar (id 1000) pinned to the bottom of the root layout, which the ScrollView's ABOVE
     * rule refers to. The confirm button reuses id 1002, but the LEFT_OF rule here resolves among
     * the bar's own children.
     */
    private void initButtons() {
        RelativeLayout blayout = new RelativeLayout(getContext());
        blayout.setId(1000);
        blayout.setBackgroundColor(UIUtil.getColor("#F5F5F5"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, UIUtil.scaleInt(144));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(blayout, lp);

        View line = new View(getContext());
        line.setBackgroundColor(UIConstants.COLOR_LINE_DEEP);
        blayout.addView(line, -1, 1);


        button = new TextView(getContext());
        button.setId(1002);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(UIConstants.SIZE_TEXT);
        button.setBackgroundDrawable(UIUtil.createSelector(R.color.main_blue, R.color.main_blue_pressed));
        button.setText("确定");
        RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(UIUtil.scaleInt(320), -1);
        blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        blayout.addView(button, blp);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ok();
            }
        });

        LinearLayout tlayout = new LinearLayout(getContext());
        tlayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(-2, -1);
        tlp.rightMargin = UIUtil.scaleInt(32);
        tlp.addRule(RelativeLayout.LEFT_OF, 1002);
        blayout.addView(tlayout, tlp);

        TextView heji = new TextView(getContext());
        heji.setText("合计");
        heji.setTextColor(UIConstants.COLOR_TEXT_DEEP);
        heji.setTextSize(UIConstants.SIZE_TEXT_SMALL);
        tlayout.addView(heji, -2, -2);
        heji.setPadding(0,UIUtil.scaleInt(4),0,0);

        postageText = new TextView(getContext());
        postageText.setTextColor(UIConstants.COLOR_TEXT_DEEP);
        postageText.setTextSize(UIConstants.SIZE_TEXT_SMALL);
        postageText.setPadding(0,UIUtil.scaleInt(4),0,0);
        postageText.setSingleLine();
        tlayout.addView(postageText, -2, -2);

        priceText = new TextView(getContext());
        priceText.setTextColor(UIConstants.COLOR_MAIN);
        priceText.setTextSize(UIUtil.getTextSize(57));
        priceText.getPaint().setFakeBoldText(true);
        tlayout.addView(priceText, -2, -2);

    }

    /**
     * Shows goods_price as the total. A postage of exactly 0.0 selects the free-postage label;
     * otherwise the amount is printed inline, e.g. postage 8.0 gives "（含运费 8.0元）：".
     */
    public void refreshButton(){
        priceText.setText(""+to.goods_price);

        if(to.postage==0.0){
            postageText.setText("（免运费）：");
        } else {
            postageText.setText("（含运费 "+to.postage+"元）：");
        }

    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * Replaces the selected consignee and redraws the row; a null argument puts the row into its
     * empty state.
     */
    public void setAddress(TOAddress t){
        to.consignee =t;
        refreshView();
    }

    /**
     * Clears the consignee only when the deleted address has the same id as the selected one; a
     * null argument or an unset consignee changes nothing.
     */
    public void onAddressDelete(TOAddress t){
        if(to.consignee!=null&&t!=null&&to.consignee.id.equals(t.id)){
            to.consignee = null;
            refreshView();
        }
    }

    /**
     * Sets the same empty state that refreshView sets for a null consignee, but without refreshing
     * totals, then offers to open the address editor.
     */
    private void onNoConsignee(){
        error.setVisibility(View.VISIBLE);
        uname.setText("");
        tel.setText("");
        address.setText(" ");
        new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog)
                .setTitle("提示")
                .setMessage("您还没有收货地址！")
                .setLeftButton("立即添加", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZdAddressEditActivity.isOrderCreate = true;
                        ZdAddressEditActivity.start(getContext(),null);
                    }
                })
                .setRigthButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .create().show();
    }
    /**
     * Guards against sending a second order while one request is pending; both the fail and
     * complete callbacks reset it.
     */
    boolean isLoading = false;
    /**
     * Sends the order only when a consignee with a non-empty id is set and isAvailable() accepts
     * it. An unavailable address opens a dialog to edit it or pick another, and a missing one
     * opens the add-address prompt.
     */
    private void ok() {
        LogUtil.logEvent("a97");
        if(!isLoading) {
            if (to.consignee != null && !TextUtils.isEmpty(to.consignee.id)) {
                if(to.consignee.isAvailable()) {
                    isLoading = true;
                    // Builds "gid:goods_price" pairs joined by commas; two cart entries give
                    // "gid1:price1,gid2:price2", and one entry gives no comma.
                    String desc = "";
                    for (int i = 0; i < to.cartList.size(); i++) {
                        if (i != 0) {
                            desc += ",";
                        }
                        TOCart cto = to.cartList.get(i);
                        desc += cto.gid + ":" + cto.goods_price;
                    }

                    // The message text, pay_id+1, the consignee id and the goods string form the
                    // request parameters.
                    List<NameValuePair> p = DataManager.getZDOrderDoneParams(editText.getText().toString(), pay_id+1, to.consignee.id, desc);

                    DataManager.get().request(DataManager.URL_ZD_QT, false, false, 0, new ParserOrderDone(), p, true, new DataLinstener() {
                        @Override
                        public void onFail(DataResult dataResult) {
                            LOG.test_1("onFail    " + dataResult.errorMsg);
                            // Prefers the server's error_desc; otherwise shows a generic failure
                            // message.
                            if (!TextUtils.isEmpty(dataResult.error_desc)) {
                                toast(dataResult.error_desc);
                            } else {
                                toast("下单失败，请重试！");
                            }
                            isLoading = false;
                        }

                        @Override
                        public void onCompleted(DataResult dataResult) {
                            Result r = (Result) dataResult;
                            // On success, starts payment and then closes the cart and goods
                            // screens through their static finishActivity calls.
                            if (r.code == 1) {
                                onPay(r);
                                LogUtil.logEvent("a96");
                                ZdCactActivity.finishActivity();
                                ZdGoodsActivity.finishActivity();
                            } else if (r.errorType == 139) {
                                toast(r.errorMsg + "，正在重新获取信息");
                                if (ZdCactActivity.instance != null) {
                                    ZdCactActivity.instance.initData();
                                }
                                refreshData();
                            } else {
                                // Other codes go through the same toast-and-reset path as a failed
                                // request.
                                onFail(dataResult);
                            }

                            isLoading = false;
                        }
                    });
                } else {
                    new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog)
                            .setTitle("提示")
                            .setMessage("收货地址不完整！")
                            .setLeftButton("立即修改", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ZdAddressEditActivity.start(getContext(), to.consignee);
                                }
                            })
                            .setRigthButton("选择其他", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toAddressList();
                                }
                            })
                            .create().show();
                }
            } else {
                onNoConsignee();
            }
        }

    }

    /**
     * True while an order-data reload is pending, so repeated errorType 139 results start at most
     * one reload.
     */
    boolean refreshData=false;
    private void refreshData() {
        if(!refreshData) {
            refreshData = true;
            DataManager.get().request(DataManager.URL_ZD_QT, false, false, 0, new ParserOrderCreate(), DataManager.getZDOrderCreateParams(), true, new DataLinstener() {
                @Override
                public void onFail(DataResult dataResult) {
                    // A failed reload closes the screen, so the flag is not reset here.
                    Toast.makeText(getContext(), "订单信息更新失败，请重新下单！", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onCompleted(DataResult dataResult) {
                    refreshData = false;
                    Result r = (Result) dataResult;
                    if (r.code == 1) {
                        toast("订单信息更新完毕，请重新下单！");

                        // Clears only the scrolled content. The new `to` must be assigned before
                        // the sections are rebuilt, in the same order as initContentView, because
                        // each builder reads it.
                        contentLayout.removeAllViews();
                        ZdOrderCreateActivity.to = (TOOrderCreate) dataResult.to;
                        initConsignee();
                        initGoodsList();
                        intPay();
                        initButtons();
                        initWaitView();
                        refreshView();
                        initEdit();
                    } else {
                        onFail(dataResult);
                    }
                }
            });
        }
    }
    /**
     * The overlay is hidden at first. Its empty click listener consumes taps, so controls beneath
     * cannot be pressed while payment is under way.
     */
    private void initWaitView(){
        waitView = new RelativeLayout(getContext());
        waitView.setBackgroundColor(UIConstants.COLOR_BG_TB);
        layout.addView(waitView,-1,-1);
        waitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        waitView.setVisibility(View.GONE);
    }

    /**
     * Stores the result and order id, shows the overlay, and stamps the chosen method (pay_id+1)
     * onto the returned pay info before passing it to the onPay(TOPayInfo) overload.
     */
    private void onPay(Result result){
        this.result = result;
        waitView.setVisibility(View.VISIBLE);

        TOPayInfo pto = (TOPayInfo)result.to;
        pto.pay_id = pay_id+1;
        order_id = result.order_id;
        onPay(pto);
    }

    @Override
    public void onPayFinished() {
        finish();
    }

    @Override
    public void onPayCancel() {
        // A cancelled payment opens the order-detail screen for the order just created, flagged as
        // coming from order creation.
        toast("支付已取消");
        ZdOrderDetailActivity.fromCreate = true;
        ZdOrderDetailActivity.start(getContext(),order_id);
    }
}
