/*
 * Shows a placeholder tab with a title bar that has no back button and a centred "coming soon"
 * message filling the rest of the screen, and logs the event "p3" on every resume.
 */
package com.belvirix.lst.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.LogUtil;
import com.android.silin.ui.view.TitleView;
import com.lanrilor.activity.ZDevActivity;

public class H_ZDMainActivity extends ZDevActivity implements UIConstants {

    LinearLayout layout;

    @Override
    public int initLayoutView() {
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, not only on first creation, so returning to this tab logs the event
        // again.
        LogUtil.logEvent("p3");
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViewListener() {
    }

    @Override
    public View initContentView() {
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TitleView titleView = new TitleView(getContext());
        titleView.setText("值得");
        layout.addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Hidden because this screen serves as a top-level tab rather than a pushed page.
        titleView.hideBackButton();

        TextView tv = new TextView(getContext());
        layout.addView(tv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(SIZE_TEXT_BIG);
        tv.setTextColor(COLOR_TEXT_DEEP);
        tv.setText("即日上线，敬请期待！");

        return layout;
    }

}
