/*
 * Builds one white list row with three parts stacked from top to bottom. The top block holds two
 * single-line texts: tright is aligned to the right, and tleft takes the remaining width beside
 * it. Below it is a row with a clock icon and the smaller time text, and under that a thin divider
 * line. The three text views are public and left empty, so the code using the row fills in their
 * text.
 */
package com.android.silin.ui.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.veldelor.single.R;

public class FastMailItem extends BaseRelativeLayout {

    public FastMailItem(Context context) {
        super(context);
    }
    
    public TextView tright, tleft, time;

    @Override
    protected void initViews() {
        setBackgroundColor(0xffffffff);
        RelativeLayout clayout = new RelativeLayout(getContext());
        addView(this, clayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        clayout.setPadding(SIZE_PADDING, SIZE_PADDING / 2, SIZE_PADDING, SIZE_PADDING / 2);

        LinearLayout tlayout = new LinearLayout(getContext());
        // Places tlayout under clayout. clayout must already exist, because it is the anchor.
        setBelow(clayout, tlayout);
        addView(this, tlayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tlayout.setPadding(SIZE_PADDING, 0, SIZE_PADDING, SIZE_PADDING / 2);
        tlayout.setGravity(Gravity.CENTER_VERTICAL);

        // 分割线
        View line = new View(getContext());
        line.setBackgroundColor(COLOR_LINE_DEEP);
        setBelow(tlayout, line);
        // The divider is anchored below tlayout, so it always ends the row whatever height the two
        // blocks take.
        addView(this, line, LayoutParams.MATCH_PARENT, 1);
        
        // 右边
        tright = new TextView(getContext());
        ts(tright, SIZE_TEXT);
        tc(tright, COLOR_TEXT);
        tright.setSingleLine();
        addView(clayout, tright, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // tright is added and right-aligned before tleft, because tleft is positioned against it.
        setRightAlignParentR(tright);
        tright.setGravity(Gravity.CENTER);
        
        // 左边
        tleft = new TextView(getContext());
        ts(tleft, SIZE_TEXT);
        tc(tleft, COLOR_TEXT_DEEP);
        tleft.setSingleLine();
        // tleft has match_parent width but is laid out relative to tright, so it fills only the
        // space left of tright instead of covering it. setSingleLine on both keeps the top block
        // to a single line.
        setLeft(tright, tleft);
        setRightMarginR(tleft);
        addView(clayout, tleft, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        // 图标
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setBackgroundResource(R.drawable.time_clock);
        // The icon is drawn as a stretched background at a fixed square size, and the time text
        // sits to its right, centered vertically by tlayout.
        addView(tlayout, icon, i(36), i(36));
        
        time = new TextView(getContext());
        ts(time, SIZE_TEXT_SMALL);
        tc(time, COLOR_TEXT_LIGHT);
        setLeftMarginL(time, SIZE_PADDING / 2);
        addView(tlayout, time, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

}
