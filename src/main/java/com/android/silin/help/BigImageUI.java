/*
 * Displays one image centered in a view that closes its activity on any tap. The source is the
 * static url, which must be set before the view is constructed because init reads it only once.
 */
package com.android.silin.help;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.App;

public class BigImageUI extends BaseRelativeLayout implements
        View.OnClickListener {

    ImageView imageView;

    public static String url;

    public BigImageUI(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnClickListener(this);
        imageView = new ImageView(getContext());
        addView(this, imageView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setCenterR(imageView);

        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http") && !url.startsWith("file://")) {
                App.loadImage("file://" + url, imageView);
            } else {
                App.loadImage(url, imageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        exitActivity();
    }

}
