/*
 * A full-width, single-line text row of fixed height i(120) with a padded left edge, followed by a
 * 1-pixel divider placed below it.
 */
package com.android.silin.ui.zd;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

public class CItem extends BaseRelativeLayout {
    public TextView textView;

    public CItem(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        setBackgroundColor(COLOR_BG);

        textView = new TextView(getContext());
        // A single line keeps the text inside the fixed row height.
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(this, textView, -1, i(120));
        ts(textView, SIZE_TEXT);
        tc(textView, COLOR_TEXT_DEEP);
        textView.setPadding(SIZE_PADDING, 0, 0, 0);

        View line = new View(getContext());
        line.setBackgroundColor(COLOR_LINE_DEEP);
        setBelow(textView, line);
        addView(this, line, -1, 1);
    }
}
