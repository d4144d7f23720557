/*
 * Builds a rating screen for a repair order: a title bar, a content column with a 200-character
 * comment box and a star bar preset to 4, and a bottom strip holding a submit button. Tapping the
 * button runs ok(), which blocks repeat taps with isUp, shows a progress dialog and sends the
 * comment, the whole-star count and the order number read from BaoXiu_Detail_UI.order_no to the
 * comment endpoint. On success it calls onPing() on BaoXiu_Detail_Activity.ui if that is set, then
 * closes the activity. On failure it dismisses the dialog and clears isUp so the user can submit
 * again.
 */
package com.android.silin.baoxiu;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;
import com.lanrilor.util.DialogBuildUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaoXiu_Ping_UI extends BaseRelativeLayout {

    /**
     * A new dialog is created on each submit, and the request callbacks dismiss that instance.
     */
    private Dialog progressDialog;
    LinearLayout clayout;
    RelativeLayout blayout;
    EditText e_desc;

    public BaoXiu_Ping_UI(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(COLOR_BG_GRAY);
        TitleView titleView = new TitleView(getContext());
        titleView.setText("报修评价");
        // The -1 and -2 sizes equal the platform's MATCH_PARENT and WRAP_CONTENT values.
        addView(this, titleView, -1, -2);

        clayout = new LinearLayout(getContext());
        clayout.setBackgroundColor(COLOR_BG);
        setVertical(clayout);
        // Anchoring the form below the title keeps the two from overlapping inside this
        // RelativeLayout.
        setBelow(titleView, clayout);
        addView(this, clayout, -1, -2);

        blayout = new RelativeLayout(getContext());
        blayout.setBackgroundColor(COLOR_BG);
        setBottomAlignParentR(blayout);
        addView(this, blayout, -1, -2);

        TextView button = createButton("评价");
        setRightAlignParentR(button);
        addView(blayout, button, i(360), SIZE_ITEM_SMALL_HIGHT);
        button.setBackgroundDrawable(UIUtil.createSelectorByColor(COLOR_MAIN_BLUE, COLOR_MAIN_BLUE_PRESSED));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ok();
            }
        });

        View line = new View(getContext());
        line.setBackgroundColor(COLOR_LINE_DEEP);
        addView(blayout, line, -1, 1);


        createLine(clayout);
        createHighLine(clayout);
        createLine(clayout);

        // createTitle appends to clayout, so it only works after clayout has been created above;
        // call order also sets the on-screen order of labels and fields.
        createTitle("评价内容");
        e_desc = createEditText();
        setPadding(e_desc, p);
        addView(clayout, e_desc, -1, -2);
        e_desc.setLines(4);
        // The 200-character limit applies to the raw text, before it is trimmed and encoded in
        // ok().
        e_desc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        e_desc.setBackgroundColor(COLOR_BG);
        e_desc.setHint("请输入您对这次维修服务的评价");
        e_desc.setGravity(Gravity.TOP);


        createLine(clayout);
        createHighLine(clayout);
        createLine(clayout);

        createTitle("星级");

        // This assigns the field declared further down; the "星级" title added just before keeps the
        // label above the bar.
        ratingBar = (RatingBar) inflate(R.layout.labrary_ratingbar);
        addView(clayout, ratingBar, -2, i(80));
        setLRMarginL(ratingBar, p * 2);
        setBottomtMarginL(ratingBar, p);
        ratingBar.setRating(4);
    }

    RatingBar ratingBar;

    private void createTitle(String text) {
        TextView tv_t = new TextView(getContext());
        tc(tv_t, COLOR_TEXT_DEEP);
        ts(tv_t, SIZE_TEXT);
        setPadding(tv_t, p);
        addView(clayout, tv_t, -1, -2);
        tv_t.setText(text);
    }

    /**
     * Guards against double submission; it stays true from the start of a request until a failure
     * path resets it.
     */
    boolean isUp = false;

    private void ok() {
        if (isUp)
            return;

        // The cast drops any fraction, so 3.5 stars is sent as 3 and a half-star rating becomes 0
        // and is rejected below.
        int r = (int) ratingBar.getRating();
        if (r <= 0) {
            toast("请选择评价星级");
            return;
        }

        // Set before the request starts so taps made while it runs return at once.
        isUp = true;
        progressDialog = new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.ProgressDialog)
                .setTitle("提示").setMessage("正在提交,请稍候！")
                .create();
        progressDialog.show();

        String url = Constant.url_community + "/v2/property/comment_baoxiu";

        List<NameValuePair> p = new ArrayList<>();
        DataManager.addUid(p);
        DataManager.addCid(p);
        // Uri.encode percent-encodes the trimmed text, so non-ASCII characters are sent escaped.
        p.add(new BasicNameValuePair("comment", Uri.encode(e_desc.getText().toString().trim())));
        p.add(new BasicNameValuePair("rate_total", r + ""));
        p.add(new BasicNameValuePair("order_no", BaoXiu_Detail_UI.order_no + ""));

        DataManager.get().request(url, false, false, 0, new Parser_Java_new(), p, true, new DataLinstener() {
            @Override
            public void onFail(DataResult dataResult) {
                toast("评价失败，请稍后重试！");
                progressDialog.dismiss();
                isUp = false;
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                // Only status 1 counts as success; any other status shows the server's info text
                // and allows a retry.
                if (dataResult.status == 1) {
                    toast("评价成功！");
                    // The detail screen is optional, hence the null check before notifying it.
                    if (BaoXiu_Detail_Activity.ui != null) {
                        BaoXiu_Detail_Activity.ui.onPing();
                    }
                    // On success the dialog is not dismissed and isUp stays true, because the
                    // screen closes.
                    exitActivity();
                } else {
                    toast(dataResult.info);
                    progressDialog.dismiss();
                    isUp = false;
                }
            }
        });

    }
}
