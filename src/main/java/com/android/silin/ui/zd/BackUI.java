/*
 * Builds a return request screen for one order item: a goods card with a quantity stepper, a
 * refund amount field, a reason field and a submit button, stacked in a vertical layout under a
 * title bar. Every stepper tap goes through setCount, which keeps count within its bounds and
 * rewrites the amount field to unit price times quantity. Submitting checks the amount against
 * that total and sends order id, goods id, quantity, amount and reason to the return endpoint. On
 * success it opens the return detail screen and closes this one.
 */
package com.android.silin.ui.zd;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.AppContext;
import com.android.silin.data.DataManager;
import com.android.silin.data.Result;
import com.android.silin.data.zd.ParserResult;
import com.android.silin.data.zd.TOOrader;
import com.android.silin.data.zd.TOOraderItem;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.ZdOrderBackDetailActivity;
import com.belvirix.lst.activity.ZdOrderDetailActivity;
import com.veldelor.single.R;

import java.util.List;

import org.apache.http.NameValuePair;

public class BackUI extends BaseRelativeLayout {
    TitleView titleView;

    LinearLayout glayout;

    /**
     * Quantity to return; starts at 1 and is clamped by setCount, with an exception when max is 0.
     */
    int count = 1;

    /**
     * Upper bound for count, parsed from item.goods_number in initGoods; stays 0 if that string
     * does not parse.
     */
    int max;

    int paddingSize = SIZE_PADDING;

    TOOraderItem item;

    EditText edit_je, edit_desc;

    TOOrader to;

    public BackUI(Context context, TOOrader to, TOOraderItem item) {
        super(context);
        this.to = to;
        this.item = item;
        init();
    }

    public void init() {
        setFocusableInTouchMode(true);
        requestFocus();
        setBackgroundColor(COLOR_BG_GRAY);

        titleView = new TitleView(getContext());
        addView(this, titleView, -1, -2);
        titleView.setText("申请退货");

        glayout = new LinearLayout(getContext());
        glayout.setBackgroundColor(COLOR_BG_GRAY);
        setVertical(glayout);
        setBelow(titleView, glayout);
        setTopMarginR(glayout, SIZE_PADDING);
        addView(this, glayout, -1, -2);

        // Order matters: setCount reads cartItem and max from initGoods and writes edit_je from
        // initEdits, so calling it earlier would hit a null field. Each helper also appends to
        // glayout, so this is the on-screen order.
        initGoods();
        initEdits();
        initButton();
        setCount();
    }

    CartItem cartItem;

    private void initGoods() {
        cartItem = new CartItem(getContext());
        addView(glayout, cartItem, -1, i(356));
        setPadding(cartItem, 0);

        // Delete is hidden and the checkbox forced on, since the card only shows the item being
        // returned.
        hide(cartItem.dlayout);
        cartItem.setSelected(true);

        AppContext.loadImage(item.small, cartItem.image);
        cartItem.setName(item.name);
        cartItem.setPrice(item.formated_shop_price);
        cartItem.setShuxing(item.shuxing);
        // The String overload fills the "X n" label, not the stepper.
        cartItem.setCount(item.goods_number);

        TextView t1 = new TextView(getContext());
        ts(t1, SIZE_TEXT_SMALL);
        tc(t1, COLOR_MAIN);
        t1.setText("（退货数量）");
        setRightAlignParentR(t1);
        setBottomAlignParentR(t1);
        setBottomMarginR(t1, i(50));
        addView(cartItem, t1, -2, -2);

        createLine(glayout);

        // The buttons are never disabled; going below 1 or above max is undone by the clamp in
        // setCount.
        cartItem.jhButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                count--;
                setCount();
            }
        });
        cartItem.addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;
                setCount();

            }
        });

        try {
            max = Integer.parseInt(item.goods_number);
        } catch (Exception e) {
        }
        count = 1;
    }

    /**
     * The lower clamp runs first, so with max 0 the upper clamp wins and count becomes 0. The
     * amount field is overwritten each time, which discards anything the user typed there.
     * Example: max 3 and count bumped to 4 gives 3 and a light "+"; with shop_pricen 20 the amount
     * reads 60.
     */
    private void setCount() {
        if (count <= 1) {
            count = 1;
            cartItem.jhButton.setTextColor(COLOR_TEXT_LIGHT);
        } else {
            cartItem.jhButton.setTextColor(COLOR_TEXT);
        }

        if (count >= max) {
            count = max;
            cartItem.addButton.setTextColor(COLOR_TEXT_LIGHT);
        } else {
            cartItem.addButton.setTextColor(COLOR_TEXT);
        }
        cartItem.countTextView.setText("" + count);

        edit_je.setText(""+(item.shop_pricen*count));
    }

    private void initEdits() {
        createTitleItem(glayout, "请输入申请退款金额 （单位：元）");
        edit_je = createEditText("", 10);
        setEditPhone(edit_je);

        createTitleItem(glayout, "请输入退货原因 ");
        edit_desc = createEditText("您的点滴意见与建议，都有助于我们为更多用户提供更好的服务！", 100);

    }

    private void initButton() {
        TextView button = createButton("提交申请");
        setLeftMarginL(button, SIZE_PADDING);
        setRightMarginL(button, SIZE_PADDING);
        setTopMarginL(button, SIZE_PADDING * 3 / 2);
        addView(glayout, button, -1, SIZE_ITEM_SMALL_HIGHT);

        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ok();
            }
        });
    }

    /**
     * Quantity is read back from the stepper text, which setCount keeps equal to count. The amount
     * must be above 0 and at most quantity times unit price, so 2 items at 20 allow up to 40. The
     * amount is sent exactly as typed, and the reason may be empty.
     */
    private void ok() {
        String je = edit_je.getText().toString();
        String countS = cartItem.countTextView.getText().toString();
        try {
            double jine = Double.parseDouble(je);
            int count = Integer.parseInt(countS);

            if (jine <= 0 || (jine > (count * item.shop_pricen))) {
                toast("金额不符！");
                return;
            }
        } catch (Exception e) {
            toast("请输入正确的金额！");
            return;
        }


        String desc = edit_desc.getText().toString().trim();

        String url = DataManager.URL_ZD_QT;
        List<NameValuePair> params = DataManager.getReturnGoodsParams(to.order_id, "" + item.gid, countS, je, desc);

        // onFail handles both request failures and responses whose code is not 1. It shows the
        // server's error_desc, or a retry message if that is empty.
        DataManager.get().request(url, false, false, 0, new ParserResult(), params, true, new DataLinstener() {
            @Override
            public void onFail(DataResult dr) {
                LOG.test_1("申请失败:   "+dr.errorMsg);
                String msg = dr.error_desc;
                if (TextUtils.isEmpty(msg)) {
                    msg = "申请失败，请重试";
                }
                toast(msg);
            }

            @Override
            public void onCompleted(DataResult dr) {
                Result rs = (Result) dr;
                if (rs.code == 1) {
                    toast("申请成功！");
                    // Opens the return detail screen for the new oid, closes this one, and
                    // refreshes an open order detail screen if there is one.
                    ZdOrderBackDetailActivity.start(getContext(), rs.oid);
                    exitActivity();
                    if (ZdOrderDetailActivity.instance != null) {
                        ZdOrderDetailActivity.instance.refresh();
                    }
                } else {
                    onFail(dr);
                }
            }
        });
    }

    /**
     * Appends the new input to glayout below anything added before it, and limits its length to
     * max characters; this parameter hides the max field.
     */
    public EditText createEditText(String hint, int max) {

        EditText edit = (EditText) inflate(R.layout.labrary_edit);
        edit.setGravity(Gravity.CENTER_VERTICAL);
        edit.setTextColor(COLOR_TEXT_DEEP);
        edit.setHintTextColor(COLOR_TEXT_LIGHT);
        edit.setTextSize(SIZE_TEXT);
        edit.setBackgroundColor(COLOR_BG);
        setPadding(edit, SIZE_PADDING);
        addView(glayout, edit, -1, -2);
        edit.setHint("" + hint);
        edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
        return edit;
    }
}
