/*
 * Wraps one full-size MyUI page, exposes the newest instance statically and refreshes the user
 * data on every resume.
 */
package com.android.silin.index;

import android.content.Context;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.ui.my.MyUI;

public class MyMainUI extends BaseRelativeLayout {

    public static MyMainUI instance;

    public MyMainUI(Context context) {
        super(context);
        instance = this;
        ui = new MyUI(getContext());
        addView(this, ui, -1, -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        ui.refreshUser();
    }

    /**
     * Clears both static references once the page is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        MyUI.ui = null;
    }

    MyUI ui;
}
