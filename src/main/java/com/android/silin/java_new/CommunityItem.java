/*
 * Builds one community row in code: the name above the address above a divider, with an arrow at
 * the right edge and optional section headers. init lays out the fixed views; showTitlte creates
 * the two headers on first use and repositions the layout so the first sits above the name and the
 * second below the divider, while hideTitle hides them for recycled rows.
 */
package com.android.silin.java_new;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.veldelor.single.R;

public class CommunityItem extends BaseRelativeLayout {
    /**
     * Public so the adapter in CommunityActivity can set the name and address text directly;
     * title1 and title2 stay null until showTitlte first runs.
     */
    public TextView name, address, title1, title2;
    View line;

    public CommunityItem(Context context) {
        super(context);
        init();
    }

    public void showTitlte() {
        int p = SIZE_PADDING;
        int pt = i(12);
        // The headers are built only once per view; later calls just show them, which matters
        // because the adapter recycles rows.
        if (title1 == null) {
            title1 = new TextView(getContext());
            addView(this, title1, -1, -2);
            title1.setPadding(p, pt, p, pt);
            tc(title1, COLOR_TEXT_DEEP);
            ts(title1, SIZE_TEXT);
            title1.setBackgroundColor(COLOR_BG_GRAY);
            title1.setText("当前社区");

            title2 = new TextView(getContext());
            addView(this, title2, -1, -2);
            title2.setPadding(p, pt, p, pt);
            tc(title2, COLOR_TEXT_DEEP);
            ts(title2, SIZE_TEXT);
            title2.setBackgroundColor(COLOR_BG_GRAY);
            title2.setText("附近社区");

            // The name moves under the first header and the second header hangs below the divider,
            // so a header row reads: header, name, address, line, header.
            setBelow(title1, name);
            setBelow(line, title2);
        }
        show(title1);
        show(title2);
    }

    public void hideTitle() {
        hide(title1);
        hide(title2);
    }

    private void init() {
        int p = SIZE_PADDING;
        setBackgroundColor(COLOR_BG);
        name = new TextView(getContext());
        tc(name, COLOR_TEXT);
        ts(name, SIZE_TEXT);
        // -2 and -1 match Android's WRAP_CONTENT and MATCH_PARENT values.
        addView(this, name, -2, -2);
        setTopMarginR(name, p);
        setLRMarginR(name, p);

        address = new TextView(getContext());
        tc(address, COLOR_TEXT_LIGHT);
        ts(address, SIZE_TEXT_SMALL);
        addView(this, address, -2, -2);
        setBelow(name, address);
        setTopMarginR(address, i(12));
        setLRMarginR(address, p);

        line = new View(getContext());
        line.setBackgroundColor(COLOR_LINE_DEEP);
        addView(this, line, -1, 1);
        setBelow(address, line);
        setTopMarginR(line, p);

        // The arrow is aligned to the right edge and centered vertically, independent of the text
        // stack.
        ImageView jt = new ImageView(getContext());
        jt.setScaleType(ImageView.ScaleType.FIT_XY);
        jt.setImageResource(R.drawable.icon_jiantou);
        addView(this, jt, i(36), i(36));
        setRightAlignParentR(jt);
        setCenterVerticalR(jt);
        setRightMarginR(jt);
    }

}
