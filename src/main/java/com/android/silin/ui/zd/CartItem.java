/*
 * Builds a goods card: a checkbox column, product image, name, optional attribute line, price, an
 * "X n" quantity label, a minus/count/plus stepper and a delete button, all in a white panel
 * framed by grey padding. The card only lays out and exposes these views. Callers attach clicks to
 * jhButton, addButton and dlayout and push text through the setters. The two setCount overloads
 * target different views: the int one updates the stepper's number, and the String one updates the
 * "X n" label.
 */
package com.android.silin.ui.zd;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.veldelor.single.R;

public class CartItem extends BaseRelativeLayout {
    public TextView jhButton, addButton, countTextView;

    public ImageView check;

    ImageView image;

    TextView name, shuxing, price, count;

    public RelativeLayout dlayout;

    RelativeLayout layout;

    ImageView deleteButton;

    /**
     * Width of the grey frame around the panel, also reused for the gaps inside it.
     */
    int paddingSize = i(28);

    public CartItem(Context context) {
        super(context);
        init();
    }

    /**
     * Only swaps the checkbox icon; super is not called, so the view's own selected state is left
     * unchanged.
     */
    @Override
    public void setSelected(boolean is) {
        if (is) {
            check.setImageResource(R.drawable.checkbox_on);
        } else {
            check.setImageResource(R.drawable.checkbox_normal);
        }
    }

    private void init() {
        setBackgroundColor(COLOR_BG_GRAY);
        setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

        layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(COLOR_BG);
        layout.setPadding(0, 0, paddingSize, 0);
        addView(this, layout, -1, -2);

        int left = i(140);

        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        setTopMarginR(image, paddingSize);
        setLeftMarginR(image, left);
        int iw = i(300);
        addView(layout, image, iw, iw);

        // A 1-pixel-wide spacer below the image gives the wrap-content panel a bottom gap equal to
        // the image's top margin.
        View d = new View(getContext());
        setBelow(image, d);
        addView(layout, d, 1, paddingSize);

        int cw = i(64);
        check = new ImageView(getContext());
        check.setScaleType(ImageView.ScaleType.FIT_XY);
        setTopAlign(image, check);
        addView(layout, check, left, iw);
        // Each side gets half the cell minus half the icon as padding, which centres a cw-square
        // icon in the left-by-iw cell beside the image.
        check.setPadding(left / 2 - cw / 2, iw / 2 - cw / 2, left / 2 - cw / 2, iw / 2 - cw / 2);

        name = new TextView(getContext());
        setTopMarginR(name, paddingSize);
        setLeftMarginR(name, paddingSize);
        setRight(image, name);
        addView(layout, name, -1, -2);
        name.setTextSize(SIZE_TEXT_SMALL);
        name.setTextColor(COLOR_TEXT);
        name.setLines(1);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setLineSpacing(0f, 1.1f);

        shuxing = new TextView(getContext());
        addView(layout, shuxing, -2, -2);
        shuxing.setTextSize(SIZE_TEXT_SMALL);
        shuxing.setTextColor(COLOR_TEXT_LIGHT);
        shuxing.setSingleLine();
        shuxing.setEllipsize(TextUtils.TruncateAt.END);
        setBelow(name, shuxing);
        setTopMarginR(shuxing, i(16));
        setLeftAlign(name, shuxing);

        price = new TextView(getContext());
        addView(layout, price, -2, -2);
        price.setTextSize(SIZE_TEXT_SMALL);
        price.setTextColor(COLOR_MAIN);
        setBottomMarginR(price, i(108));
        setBottomAlign(image, price);
        setLeftAlign(name, price);

        count = new TextView(getContext());
        addView(layout, count, -2, -2);
        count.setTextSize(SIZE_TEXT_SMALL);
        count.setTextColor(COLOR_TEXT_DEEP);
        setBottomAlign(price, count);
        setRightAlignParentR(count);
        setRightMarginR(count, i(18));

        TextView chenghao = new TextView(getContext());
        addView(layout, chenghao, -2, -2);
        chenghao.setText("X ");
        chenghao.setTextSize(SIZE_TEXT_SMALL * 2.0f / 3);
        chenghao.setTextColor(COLOR_TEXT_DEEP);
        setBottomMarginR(chenghao, i(3));
        setBottomAlign(count, chenghao);
        setLeft(count, chenghao);

        // The empty listener makes this lower strip clickable, so taps on it are consumed here
        // instead of reaching the card's ancestors.
        View unbg = new View(getContext());
        addView(layout, unbg, -1, i(160));
        setBottomAlignParentR(unbg);
        setRight(image, unbg);
        unbg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        initUpdaing();
    }

    /**
     * With an attribute the name keeps to one line; without one, the attribute row is hidden and
     * the name may use two lines.
     */
    public void setShuxing(String s) {
        if (!TextUtils.isEmpty(s)) {
            shuxing.setText(s);
            show(shuxing);
            name.setLines(1);
        } else {
            hide(shuxing);
            name.setLines(2);
        }

    }

    private void initUpdaing() {
        // A line-coloured outer layout with 1-pixel padding around the white inner layout draws a
        // thin border around the stepper. Its empty listener swallows taps on that frame.
        LinearLayout avLayout2 = new LinearLayout(getContext());
        setPadding(avLayout2, 1);
        avLayout2.setBackgroundColor(COLOR_LINE_DEEP);
        addView(layout, avLayout2, -2, i(88));
        setBottomAlign(image, avLayout2);
        setLeftAlign(name, avLayout2);
        avLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        LinearLayout avLayout = new LinearLayout(getContext());
        avLayout.setBackgroundColor(COLOR_BG);
        addView(avLayout2, avLayout, -2, -1);

        jhButton = new TextView(getContext());
        jhButton.setText("-");
        jhButton.setGravity(Gravity.CENTER);
        tc(jhButton, COLOR_TEXT_LIGHT);
        ts(jhButton, UIUtil.getTextSize(60));
        jhButton.setBackgroundResource(R.drawable.labrary_ds_bg);
        addView(avLayout, jhButton, i(118), -1);

        View line1 = new View(getContext());
        line1.setBackgroundColor(COLOR_LINE_DEEP);
        addView(avLayout, line1, 1, -1);

        countTextView = new TextView(getContext());
        tc(countTextView, COLOR_TEXT_DEEP);
        ts(countTextView, SIZE_TEXT_SMALL);
        countTextView.setGravity(Gravity.CENTER);
        addView(avLayout, countTextView, i(118), -1);
        // The stepper starts at 1 until a caller sets it through setCount(int).
        countTextView.setText("1");

        View line2 = new View(getContext());
        line2.setBackgroundColor(COLOR_LINE_DEEP);
        addView(avLayout, line2, 1, -1);

        addButton = new TextView(getContext());
        addButton.setText("+");
        addButton.setGravity(Gravity.CENTER);
        tc(addButton, COLOR_TEXT);
        ts(addButton, UIUtil.getTextSize(60));
        addButton.setBackgroundResource(R.drawable.labrary_ds_bg);
        addView(avLayout, addButton, i(118), -1);


        // Holds the delete icon; it is public so callers can hide it or attach a click handler.
        dlayout = new RelativeLayout(getContext());
        setPadding(dlayout, i(12));
        setBottomAlign(image, dlayout);
        setRightAlignParentR(dlayout);
        addView(layout, dlayout, -2, -2);

        deleteButton = new ImageView(getContext());
        deleteButton.setImageResource(R.drawable.umeng_update_close_bg_tap);
        setCenterR(deleteButton);
        addView(dlayout, deleteButton, i(72), i(72));
    }

    public void setCount(int count) {
        countTextView.setText("" + count);
    }


    /**
     * Removing the bottom padding drops the grey gap under the panel, so stacked cards sit closer
     * together.
     */
    public void hideBottomLine() {
        setPadding(paddingSize, paddingSize, paddingSize, 0);
    }

    public void showBottomLine() {
        setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
    }

    /**
     * The name is parsed as HTML, so markup in product names is rendered rather than shown as raw
     * text.
     */
    public void setName(String s) {
        name.setText(Html.fromHtml(s));
    }

    public void setPrice(String p) {
        price.setText(p);
    }

    public ImageView getImageView() {
        return image;
    }

    public void setCount(String text) {
        count.setText(text);
    }

}
