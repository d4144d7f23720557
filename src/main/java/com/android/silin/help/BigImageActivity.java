/*
 * Shows BigImageUI as its whole content. The view is built in code and initLayoutView returns -1.
 * The listener and data hooks are empty because the view loads its image and closes itself.
 */
package com.android.silin.help;

import android.view.View;

import com.lanrilor.activity.ZDevActivity;

public class BigImageActivity extends ZDevActivity{

    @Override
    public int initLayoutView() {
        return -1;
    }

    @Override
    public View initContentView() {
        return new BigImageUI(this);
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void initData() {

    }
}
