package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.silin.data.zd.TOOrader;
import com.android.silin.ui.zd.OrderCommentView;
import com.lanrilor.activity.ZDevActivity;

/**
 * Order comment screen. The order to comment on arrives through the static to field, set by
 * start() before launch.
 */
public class ZdOrderCommentActivity extends ZDevActivity {

    public static TOOrader to;

    OrderCommentView ui;

    @Override
    public int initLayoutView() {
        return -1;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared order so a later launch cannot show a stale one; a screen recreated
        // for a configuration change still reads it.
        if (!isChangingConfigurations()) {
            to = null;
        }
    }

    @Override
    public View initContentView() {
        ui = new OrderCommentView(this);
        // Reads the order set by start(); it is null if the screen is launched any other way.
        ui.setTOOrader(to);
        return ui;
    }

    public static void start(Context c, TOOrader t) {
        to = t;
        Intent intent = new Intent(c, ZdOrderCommentActivity.class);
        c.startActivity(intent);
    }
}
