/*
 * Shows the detail screen for one help order: a white vertical layout with a title bar and an
 * OrderDetail view filling the rest. The caller sets the static orderNo before starting the
 * activity, initContentView hands it to OrderDetail before building that view, and onResume passes
 * on to the view.
 */
package com.android.silin.help;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.ZdActivity;

@SuppressLint("UseSparseArrays")
public class HelpOrderDetailActivity extends ZdActivity implements UIConstants {

    OrderDetail ui;

    @Override
    public int initLayoutView() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewListener() {

    }

    @Override
    public View initContentView() {

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TitleView titleView = new TitleView(this);
        titleView.setText("订单详情");
        layout.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.i(147));

        // Set before the view is built. The field is static and shared by every OrderDetail, so it
        // holds the number from the most recently built screen.
        OrderDetail.orderNo = orderNo;
        ui = new OrderDetail(getContext());
        layout.addView(ui, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        return layout;
    }

    /**
     * Help_OrderListActivity writes this in its row click handler just before starting this
     * activity.
     */
    public static String orderNo;

    @Override
    public void onResume() {
        super.onResume();
        // ui stays null until initContentView has run.
        if (ui != null) {
            ui.onResume();
        }
    }

}
