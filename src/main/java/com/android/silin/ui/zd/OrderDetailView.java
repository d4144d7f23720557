/*
 * Renders the detail screen of one order. It shows a title bar and a scrolling column with the
 * status header, consignee address, one row per goods item, and the order number and time. Below
 * that sits a bottom action bar whose buttons depend on the order's status. initViews builds only
 * empty containers and shows a loading page. setOrder stores the order in a shared field and
 * rebuilds every section from it, clearing each container first. Each action confirms through a
 * dialog, posts to DataManager.URL_ZD_QT with order-specific params, and on result code 1 asks the
 * hosting ZdOrderDetailActivity to refresh.
 */
package com.android.silin.ui.zd;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.AppContext;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.Result;
import com.android.silin.data.zd.ParserResult;
import com.android.silin.data.zd.TOOrader;
import com.android.silin.data.zd.TOOraderItem;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.ZdOrderBackDetailActivity;
import com.belvirix.lst.activity.ZdOrderCommentActivity;
import com.belvirix.lst.activity.ZdOrderDetailActivity;
import com.belvirix.lst.activity.ZdRequestReturnActivity;
import com.veldelor.single.R;
import com.lanrilor.util.DialogBuildUtils;

public class OrderDetailView extends BaseRelativeLayout {

    /**
     * Base spacing unit. margin starts equal to it, so expressions such as margin - padding
     * evaluate to zero until the two are set apart.
     */
    int padding = SIZE_PADDING;
    int margin = padding;

    /**
     * Bottom-bar buttons, assigned only when their status branch creates them: tbutton for refund,
     * gbutton for confirm receipt, pbutton for pay, dbutton for delete and cnbutton for comment.
     * cbutton holds either the cancel button (status 0) or the add-comment button (status 4).
     */
    public TextView tbutton;
    public TextView gbutton;
    public TextView pbutton;
    public TextView dbutton;
    public TextView cbutton;
    public TextView cnbutton;
    public TextView thbutton;
    public OrderDetailView(Context context) {
        super(context);
    }

    TitleView titleView;

    /**
     * Section containers filled by setOrder: slayout for the status header, alayout for the
     * consignee, glayout for the goods rows and olayout for the order number and time. All of them
     * sit inside layout, the scroll view's column, while blayout is the fixed action bar outside
     * it.
     */
    RelativeLayout slayout;
    RelativeLayout alayout;
    LinearLayout glayout;
    RelativeLayout olayout;//最底部的订单信息

    LinearLayout layout;
    RelativeLayout blayout;

    /**
     * Reads no order data, so the sections stay empty behind the loading page until setOrder
     * supplies an order.
     */
    @Override
    protected void initViews() {
        setBackgroundColor(COLOR_BG_GRAY);
        titleView = new TitleView(getContext());
        addView(this, titleView, -1, -2);
        titleView.setText("订单详情");

        ScrollView scrollView = new ScrollView(getContext());
        setBelow(titleView, scrollView);
        // Keep the content clear of the bottom button bar (i(160)) and its 1px divider.
        setBottomMarginR(scrollView, i(160) + 1);
        addView(this, scrollView, -1, -2);
        scrollView.setBackgroundColor(COLOR_BG);

        // A ScrollView takes a single child, so every content section is stacked in order inside
        // this one vertical column.
        layout = new LinearLayout(getContext());
        setVertical(layout);
        scrollView.addView(layout, -1, -2);

        slayout = new RelativeLayout(getContext());
        addView(layout, slayout, -1, -2);

        createLine(layout);

        //地址 layout
        alayout = new RelativeLayout(getContext());
        addView(layout, alayout, -1, -2);

        // A divider, a thick gap and another divider separate the address block from the goods
        // list.
        createLine(layout);
        createHighLine(layout);
        createLine(layout);

        glayout = new LinearLayout(getContext());
        setVertical(glayout);
        addView(layout, glayout, -1, -2);
        // Two units of vertical padding sit above the first goods row and below the last.
        glayout.setPadding(0, padding * 2, 0, padding * 2);

        olayout = new RelativeLayout(getContext());
        addView(layout, olayout, -1, -2);

        // Pinned to the parent's bottom at height i(160), the same value used in the scroll view's
        // bottom margin, so content never scrolls under the bar. line2 is placed directly above it
        // as the 1px divider.
        blayout = new RelativeLayout(getContext());
        setBottomAlignParentR(blayout);
        addView(this, blayout, -1, i(160));
        blayout.setBackgroundColor(COLOR_BG_GRAY);
        View line2 = new View(getContext());
        line2.setBackgroundColor(COLOR_LINE_DEEP);
        setAbove(blayout, line2);
        addView(this, line2, -1, 1);

        // Added after every other child of this view, so the loading page draws over the sections
        // until hideLoadingView runs.
        showLoadingView();
    }

    View loadingView;

    /**
     * Inflates the loading page on the first call and only makes it visible again on later calls.
     * Placed below the title and filling the rest, it keeps the title visible while the order
     * loads.
     */
    @Override
    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = inflate(R.layout.loading_page);
            setBelow(titleView, loadingView);
            addView(this, loadingView, -1, -1);
        }
        show(loadingView);
    }

    /**
     * Relies on showLoadingView having created the view. initViews calls it, so the field is set
     * by the time setOrder runs.
     */
    @Override
    public void hideLoadingView() {
        hide(loadingView);
    }

    /**
     * Order currently shown. It is read by every section builder and every button handler, so none
     * of them may run before setOrder.
     */
    TOOrader to;

    //加载订单详情
    public void setOrder(TOOrader to) {
        this.to = to;

        initStatus();
        initAddress();
        initGoods();
        initOrderInfos();
        initButtons();

        hideLoadingView();
    }

    /**
     * 最顶部的状态描述 初始化
     */
    private void initStatus() {
        slayout.removeAllViews();
        slayout.setBackgroundColor(COLOR_MAIN_BLUE);
        slayout.setPadding(margin, padding, 0, padding * 2);

        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(R.drawable.order_icon);
        // Because margin equals padding, this top margin is zero unless the two values diverge.
        setTopMarginR(icon, margin - padding);
        addView(slayout, icon, UIUtil.i(62), UIUtil.i(62));

        TextView stv = new TextView(getContext());
        ts(stv, SIZE_TEXT);
        tc(stv, COLOR_BG);
        // The amount and postage lines left-align to the status text, forming a column to the
        // right of the icon.
        setRight(icon, stv);
        setLeftMarginR(stv, i(18));
        stv.setText(to.getStatusStr());
        addView(slayout, stv, -2, -2);

        TextView jtv = new TextView(getContext());
        ts(jtv, SIZE_TEXT);
        tc(jtv, COLOR_BG);
        setLeftAlign(stv, jtv);
        setBelow(stv, jtv);
        setTopMarginR(jtv, i(24));
        jtv.setText("订单金额（含运费）：" + to.formated_subtotal);

        addView(slayout, jtv, -2, -2);

        TextView ytv = new TextView(getContext());
        ts(ytv, SIZE_TEXT);
        tc(ytv, COLOR_BG);
        setLeftAlign(stv, ytv);
        setBelow(jtv, ytv);
        setTopMarginR(ytv, i(24));
        ytv.setText("运费金额：" + to.formated_postage);

        addView(slayout, ytv, -2, -2);

    }

    /**
     * 收货人的config
     */
    private void initAddress() {
        alayout.removeAllViews();
        alayout.setBackgroundColor(-1);
        alayout.setPadding(margin, margin, margin, margin * 2);

        TextView uname = new TextView(getContext());
        LayoutParams unlp= new LayoutParams(-2, -2);
        // A left margin of the i(72) icon width plus margin lines the name up with the address
        // text. That text starts after the i(72) icon plus its own left padding of margin.
        unlp.leftMargin = UIUtil.i(72) + margin;
        alayout.addView(uname, unlp);
        uname.setTextColor(UIConstants.COLOR_TEXT_DEEP);
        uname.setTextSize(UIConstants.SIZE_TEXT);
        // The fixed id 1003 is what the RelativeLayout.BELOW rule of the address row refers to, so
        // the two must change together.
        uname.setId(1003);

        TextView tel = new TextView(getContext());
        LayoutParams tlp = new LayoutParams(-2, -2);
        tlp.rightMargin = margin*2;
        tlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        alayout.addView(tel, tlp);
        tel.setTextColor(UIConstants.COLOR_TEXT_DEEP);
        tel.setTextSize(UIConstants.SIZE_TEXT);

        LinearLayout tlayout = new LinearLayout(getContext());
        tlayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams tllp = new LayoutParams(-1, -2);
        tllp.rightMargin = margin*2;
        tllp.topMargin = UIUtil.i(36);
        tllp.addRule(RelativeLayout.BELOW, 1003);
        alayout.addView(tlayout, tllp);

        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        tlayout.addView(icon, UIUtil.i(72), UIUtil.i(72));
        icon.setImageResource(R.drawable.icon_ad);

        TextView ad = new TextView(getContext());
        ad.setPadding(margin, 0, 0, 0);
        tlayout.addView(ad, -1, -2);
        ad.setTextColor(UIConstants.COLOR_TEXT);
        ad.setTextSize(UIConstants.SIZE_TEXT);

        uname.setText("收货人：" + to.consignee);
        tel.setText("" + to.tel);
        // Province, city, district and street are joined with runs of spaces as separators.
        ad.setText("收货地址：" + to.provinceDesc + "  " + to.cityDesc + "   " + to.districtDesc + "  " + to.address);

    }

    //商品列表
    private void initGoods() {
        // A null goods_list leaves the section empty. Otherwise each item gets a row followed by a
        // divider, including after the last item.
        glayout.removeAllViews();
        if(to.goods_list!=null){
            for(int i =0;i<to.goods_list.size();i++){
                initGoodsItem(i);
                createLine(glayout);
            }
        }
    }

    /**
     * Builds the row for goods_list index i inside glayout. It holds a square i(176) image on the
     * left and the quantity at the top right, preceded by an "X " sign. The name goes between
     * them, with an optional attribute line and the price aligned to the image's bottom.
     */
    private void initGoodsItem(int i) {
        final TOOraderItem item = to.goods_list.get(i);
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(COLOR_BG);
        layout.setPadding(padding, padding, padding, padding);
        addView(glayout, layout, -1, -2);

        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        int iw = i(176);
        addView(layout, image, iw, iw);

        TextView count = new TextView(getContext());
        addView(layout, count, -2, -2);
        count.setTextSize(SIZE_TEXT_SMALL);
        count.setTextColor(COLOR_TEXT_DEEP);
        setRightAlignParentR(count);

        TextView chenghao = new TextView(getContext());
        addView(layout, chenghao, -2, -2);
        chenghao.setText("X ");
        // The multiplication sign uses two thirds of the quantity's text size and is
        // bottom-aligned to the number, then raised by i(3).
        chenghao.setTextSize(SIZE_TEXT_SMALL*2.0f/3.0f);
        chenghao.setTextColor(COLOR_TEXT_DEEP);
        setBottomMarginR(chenghao, i(3));
        setBottomAlign(count, chenghao);
        setLeft(count, chenghao);

        //商品名字
        TextView name = new TextView(getContext());
        setLeftMarginR(name, padding);
        setRightMarginR(name, padding);
        setRight(image, name);
        // The name is stretched between the image and the "X " sign, so long names are cut with an
        // ellipsis instead of running under the quantity.
        setLeft(chenghao, name);
        addView(layout, name, -1, -2);
        name.setTextSize(SIZE_TEXT_SMALL);
        name.setTextColor(COLOR_TEXT);
        name.setLines(2);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setLineSpacing(0,1.1f);

        TextView shuxing = new TextView(getContext());
        addView(layout, shuxing, -2, -2);
        shuxing.setTextSize(SIZE_TEXT_SMALL);
        shuxing.setTextColor(COLOR_TEXT_LIGHT);
        shuxing.setSingleLine();
        shuxing.setEllipsize(TextUtils.TruncateAt.END);
        setBelow(name, shuxing);
        setTopMarginR(shuxing, i(16));
        setLeftAlign(name, shuxing);

        TextView price = new TextView(getContext());
        addView(layout, price, -2, -2);
        price.setTextSize(SIZE_TEXT_SMALL);
        price.setTextColor(COLOR_MAIN);
        setBottomAlign(image, price);
        setLeftAlign(name, price);


        AppContext.loadImage(item.small, image);
        name.setText("" + item.name);
        price.setText("" + item.formated_shop_price);
        count.setText("" + item.goods_number);

        // With an attribute present, the name is cut to one line to leave room for the attribute
        // under it. With none, the attribute view is hidden and the name keeps two lines.
        if (!TextUtils.isEmpty(item.shuxing)) {
            shuxing.setText(item.shuxing);
            show(shuxing);
            name.setLines(1);
        } else {
            hide(shuxing);
            name.setLines(2);
        }

        // bb stays null unless a return button is created. The status label further down uses that
        // to decide where to sit.
        TextView bb = null;
        if (to.type == 0) {  //类型 0 的订单才支持退货
            if (to.status == 3 || to.status == 4) {  //状态 3、4 才支持 退货
                // The return button takes the attribute line's place, so the attribute is hidden
                // and the name cut to one line even when shuxing has text.
                hide(shuxing);
                name.setLines(1);

                bb = createButton("申请退货");
                int w = i(240);
                bb.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2, R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
                bb.setTextColor(COLOR_TEXT);
                addView(layout, bb, w, i(90));
                bb.setTextSize(SIZE_TEXT);
                setRightAlignParentR(bb);
                // Top-aligned to the price with a negative top margin of i(24), the i(90)-high
                // button starts above the price line and extends past it.
                setTopMarginR(bb, -i(24));
                setTopAlign(price, bb);
                bb.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-zero return_oid means a return already exists for this item. The
                        // click then opens that return's detail instead of a new request, and the
                        // label is switched to match below.
                        if(item.return_oid != 0){
                            ZdOrderBackDetailActivity.start(getContext(),""+item.return_oid);
                        }else{
                            LogUtil.l("a110");//退货-申请退货
                            ZdRequestReturnActivity.start(getContext(), to,item);
                        }
                    }
                });
                if(item.return_oid != 0){
                    bb.setText("退货详情");
                }
            }
        }

        //已有退款商品显示退款状态
        if(!TextUtils.isEmpty(item.status_desc)){
            TextView stext = new TextView(getContext());
            ts(stext,SIZE_TEXT_SMALL);
            tc(stext, UIUtil.getColor(255,139,0));
            setTopAlign(price,stext);
            if(bb!=null){
                setLeft(bb,stext);
            }else{
                setRightAlignParentR(stext);
            }
            setRightMarginR(stext);
            addView(layout,stext,-2,-1);
            stext.setText(""+item.status_desc);
        }



    }

    //初始化 订单信息
    private void initOrderInfos() {
        olayout.removeAllViews();
        // Only half a unit of horizontal padding is used; the i(18) left margin on the text
        // supplies the rest of the indent.
        olayout.setPadding(padding/2, padding, padding/2, padding);
        olayout.setBackgroundColor(COLOR_BG_GRAY);
        TextView stv = new TextView(getContext());
        ts(stv, SIZE_TEXT_SMALL);
        tc(stv, COLOR_TEXT);
        setLeftMarginR(stv, i(18));
        stv.setText("订单号    ：" + to.order_sn);
        addView(olayout, stv, -2, -2);
        TextView jtv = new TextView(getContext());
        ts(jtv, SIZE_TEXT_SMALL);
        tc(jtv, COLOR_TEXT);
        setLeftAlign(stv, jtv);
        setBelow(stv, jtv);
        setTopMarginR(jtv, i(24));
        jtv.setText("下单时间：" + to.formated_add_time);
        addView(olayout, jtv, -2, -2);
    }

    /**
     * 按钮信息
     */
    private void initButtons() {
        blayout.removeAllViews();
        blayout.setBackgroundColor(COLOR_BG);
        blayout.setPadding(padding, 0, padding, 0);
        // Shown again on every call because statuses 6 and 7 hide it. Without this, a later order
        // with another status would keep a hidden bar.
        show(blayout);
        // Only pbutton is reset. The other button fields keep whatever an earlier call stored.
        pbutton = null;
        switch (to.status) {
            case 0:
                initPayButton();
                break;
            case 1:
                initPayed();//1.申请退款
                break;
            case 2:
                initOk();
                break;
            case 3:
                initComment();
                break;
            case 4:
                initFinish(); //tv_delete
                break;
            case 6:
                // Status 6 hides the bar and calls exitActivity. Having no break, it then also
                // runs case 7's hide.
                hide(blayout);
                exitActivity();
            case 7:
            	hide(blayout);
            	break;
            case 5:
            case 8:
                initDeleleButton();
                break;
            default:
                break;
        }

    }

    /**
     * 初始化 申请退款按钮
     */
    public void initPayed() {
        tbutton = createButton("申请退款");
        tbutton.setTextColor(COLOR_TEXT);
        tbutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2, R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
        addView(blayout, tbutton, i(240), i(90));
        tbutton.setTextSize(SIZE_TEXT);
        setCenterVerticalR(tbutton);
        setRightAlignParentR(tbutton);
        tbutton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog)
                        .setTitle("提示")
                        .setMessage("您确定要取消该订单并申请退款吗？")
                        .setLeftButton("申请退款", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refundOrder();
                            }
                        })
                        .setRigthButton("先留着", null).create().show();
            }
        });
    }

    /**
     * 确认收货按钮
     */
    public void initOk() {
        gbutton = createButton("确认收货");
        gbutton.setTextColor(COLOR_TEXT);
        gbutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2, R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
        addView(blayout, gbutton, i(240), i(90));
        gbutton.setTextSize(SIZE_TEXT);
        setCenterVerticalR(gbutton);
        setRightAlignParentR(gbutton);
        gbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.l("a108");
                new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog)
                        .setTitle("提示")
                        .setMessage("您确定要已收到货物吗？")
                        .setLeftButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                succ();
                            }
                        })
                        .setRigthButton("再等等", null).create().show();

            }
        });
    }
    
    /**
     * 立即评价按钮
     */
    public void initComment() {
    	// has becomes true at the first item not yet commented, and the scan stops there. The
    	// button is added only when at least one such item exists; an empty goods_list leaves has
    	// false and adds nothing.
    	boolean has = false;
    	for (int i = 0; i < to.goods_list.size(); i++) {
    		TOOraderItem item = to.goods_list.get(i);
    		if(!item.iscomment){
    			has = true;
    			break;
    		}
    	}
    	if(has) { //所有商品都已评价过才不显示评价按钮
    		cnbutton = createButton("立即评价");
    		cnbutton.setTextColor(COLOR_TEXT);
    		cnbutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2, R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
    		addView(blayout, cnbutton, i(240), i(90));
    		cnbutton.setTextSize(SIZE_TEXT);
    		setCenterVerticalR(cnbutton);
    		setRightAlignParentR(cnbutton);
    		cnbutton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				ZdOrderCommentActivity.start(getContext(), to);
    			}
    		});
    	}
    }
    
    /**
     * 删除订单与追加评价按钮
     */
    public void initFinish() {
    	// The delete button is always added. The add-comment button joins it only under the same
    	// any-uncommented test used by initComment.
    	initDeleleButton();
    	boolean has = false;
    	for (int i = 0; i < to.goods_list.size(); i++) {
    		TOOraderItem item = to.goods_list.get(i);
    		if(!item.iscomment){
    			has = true;
    			break;
    		}
    	}
    	if(has) { //所有商品都已评价过才不显示评价按钮
    		initAddComment();
    	}
    }
    
    /**
     * 追加评价
     */
    private void initAddComment() {
    	cbutton = createButton("追加评价");
        cbutton.setTextColor(COLOR_TEXT);
        cbutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2, R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
        addView(blayout, cbutton, i(240), i(90));
        // Both buttons are i(240) wide and right-aligned. A right margin of i(240) + padding
        // therefore places this one left of the delete button with a gap of one padding unit.
        setRightMarginR(cbutton, i(240) + padding);
        cbutton.setTextSize(SIZE_TEXT);
        setCenterVerticalR(cbutton);
        setRightAlignParentR(cbutton);
        cbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZdOrderCommentActivity.start(getContext(), to);
			}
		});
    }
    
    /**
     * 删除订单按钮
     */
    private void initDeleleButton() {
    	dbutton = createButton("删除订单");
        dbutton.setTextColor(COLOR_TEXT);
        dbutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2, R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
        addView(blayout, dbutton, i(240), i(90));
        dbutton.setTextSize(SIZE_TEXT);
        setCenterVerticalR(dbutton);
        setRightAlignParentR(dbutton);
        dbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog)
                        .setTitle("提示")
                        .setMessage("您确定要删除该订单吗？")
                        .setLeftButton("删除订单", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder();
                            }
                        })
                        .setRigthButton("先留着", null).create().show();
            }
        });
    }
    
    /**
     * 未支付 情况下的 立即支付按钮和取消订单按钮
     */
    private void initPayButton() {
        pbutton = createButton("立即付款");
        pbutton.setTextColor(COLOR_TEXT);
        pbutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2, R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
        addView(blayout, pbutton, i(240), i(90));
        pbutton.setTextSize(SIZE_TEXT);
        setCenterVerticalR(pbutton);
        setRightAlignParentR(pbutton);
        cbutton = createButton("取消订单");
        addView(blayout, cbutton, i(240), i(90));
        cbutton.setTextSize(SIZE_TEXT);
        setCenterVerticalR(cbutton);
        setLeft(pbutton, cbutton);
        // Cancel is placed left of pay with a gap of one padding unit, and both are vertically
        // centred in the bar.
        setRightMarginR(cbutton, padding);
        cbutton.setTextColor(COLOR_TEXT);
        cbutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2, R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
        cbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog)
                        .setTitle("提示")
                        .setMessage("您确定要取消该订单吗？")
                        .setLeftButton("取消订单", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelOrder();

                            }
                        })
                        .setRigthButton("先留着", null).create().show();
            }
        });
    }

    /**
     * Sends a cancel request for to.order_id. Refund, delete and confirm receipt use the same
     * endpoint and differ only in the params builder and the messages.
     */
    private void cancelOrder() {
        LogUtil.l("a105");//取消订单
        String url = DataManager.URL_ZD_QT;
        DataManager.get().request(url, false, false, 0,
                new ParserResult(),
                DataManager.getCancelOrderParams(to.order_id),
                true, new DataLinstener() {
                    @Override
                    public void onFail(DataResult dataResult) {
                        // errorMsg goes only to the log. The user sees the server's error_desc
                        // when it is non-empty, else the fixed fallback text.
                        LOG.test_1("取消订单失败:   " + dataResult.errorMsg);
                        if (!TextUtils.isEmpty(dataResult.error_desc)) {
                            toast(dataResult.error_desc);
                        } else {
                            toast("取消订单失败，请重试！");
                        }
                    }
                    @Override
                    public void onCompleted(DataResult dataResult) {
                        // A completed call only means a response arrived. Any code other than 1 is
                        // passed to onFail and treated exactly like a failure.
                        Result rs = (Result) dataResult;
                        if (rs.code == 1) {
                        	toast("取消订单成功！");
                            refresh();
                        } else {
                            onFail(dataResult);
                        }
                    }
                });
    }

    /**
     * 申请退款
     */
    private void refundOrder() {
        // Same flow as cancelOrder with refund params. It is reached from the initPayed dialog for
        // status 1 orders.
        LogUtil.l("a107");//申请退款
        String url = DataManager.URL_ZD_QT;
        DataManager.get().request(url, false, false, 0,
                new ParserResult(),
                DataManager.getRefundOrderParams(to.order_id),
                true, new DataLinstener() {
                    @Override
                    public void onFail(DataResult dataResult) {
                        LOG.test_1("申请退款失败:   " + dataResult.errorMsg);
                        if (!TextUtils.isEmpty(dataResult.error_desc)) {
                            toast(dataResult.error_desc);
                        } else {
                            toast("申请退款失败，请重试！");
                        }
                    }
                    @Override
                    public void onCompleted(DataResult dataResult) {
                        // Only code 1 counts as success and triggers the refresh. Anything else
                        // reuses onFail's toast.
                        Result rs = (Result) dataResult;
                        if (rs.code == 1) {
                        	toast("申请退款成功！");
                            refresh();
                        } else {
                            onFail(dataResult);
                        }
                    }
                });
    }

    /**
     * 删除订单
     */
    private void deleteOrder() {
        // Same flow as cancelOrder with delete params. It is reached from the delete button that
        // initButtons adds for statuses 4, 5 and 8.
        LogUtil.l("a106");//删除订单
        String url = DataManager.URL_ZD_QT;
        DataManager.get().request(url, false, false, 0,
                new ParserResult(),
                DataManager.getDeleteOrderParams(to.order_id),
                true, new DataLinstener() {
                    @Override
                    public void onFail(DataResult dataResult) {
                        LOG.test_1("删除订单失败:   " + dataResult.errorMsg);
                        if (!TextUtils.isEmpty(dataResult.error_desc)) {
                            toast(dataResult.error_desc);
                        } else {
                            toast("删除订单失败，请重试！");
                        }
                    }

                    @Override
                    public void onCompleted(DataResult dataResult) {
                        // On code 1 the activity refresh runs. Other codes fall back to onFail.
                        Result rs = (Result) dataResult;
                        if (rs.code == 1) {
                            toast("删除订单成功！");
                            refresh();
                        } else {
                            onFail(dataResult);
                        }
                    }
                });
    }

    /**
     * Confirms receipt of to.order_id with the same request and result handling as the other
     * actions. It is reached from the dialog in initOk.
     */
    public void succ() {
        String url = DataManager.URL_ZD_QT;
        DataManager.get().request(url, false, false, 0, new ParserResult(), DataManager.getSuccOrderParams(to.order_id), true, new DataLinstener() {
            @Override
            public void onFail(DataResult dataResult) {
                LOG.test_1("确认收货订单失败:   " + dataResult.errorMsg);
                if (!TextUtils.isEmpty(dataResult.error_desc)) {
                    toast(dataResult.error_desc);
                } else {
                    toast("确认收货失败，请重试！");
                }
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                // Code 1 shows the success toast and refreshes. Any other code is handled as a
                // failure through onFail.
                Result rs = (Result) dataResult;
                if (rs.code == 1) {
                    toast("确认收货成功！");
                    refresh();
                } else {
                    onFail(dataResult);
                }
            }
        });
    }
    
    /**
     * 刷新订单详情列表，相当于重新打开自己
     */
    private void refresh() {
    	ZdOrderDetailActivity activity = (ZdOrderDetailActivity) getContext();
		activity.refresh();
    }
}
