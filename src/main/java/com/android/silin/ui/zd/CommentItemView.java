/*
 * Lays out one comment row: a square avatar on the left, a name and a timestamp on one line, the
 * comment text under the name, and a 1-pixel divider below. Each child gets a fixed id so the
 * RelativeLayout rules can place the views against each other. Callers fill the text through the
 * three setters and may replace the avatar through the public imageView.
 */
package com.android.silin.ui.zd;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.veldelor.single.R;

public class CommentItemView extends BaseRelativeLayout {

    public ImageView imageView;

    TextView name, desc, time;

    View line;

    public CommentItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(COLOR_BG);
        // There is no bottom padding; the divider's top margin provides the gap under the text.
        setPadding(SIZE_PADDING, SIZE_PADDING, SIZE_PADDING, 0);

        imageView = new ImageView(getContext());
        int iw = i(135);
        addView(imageView, iw, iw);
        // Ids 1001 to 1004 must stay distinct within this layout, or the RIGHT_OF, LEFT_OF, BELOW
        // and ALIGN_LEFT rules would resolve to the wrong view.
        imageView.setId(1001);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A default avatar is shown until a caller loads another image.
        imageView.setImageResource(R.drawable.activity_myinformation_headimg);

        time = new TextView(getContext());
        time.setId(1003);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.topMargin = SIZE_PADDING / 2;
        tlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        time.setTextSize(SIZE_TEXT_SMALL);
        time.setTextColor(COLOR_TEXT_LIGHT);
        time.setSingleLine();
        time.setEllipsize(TextUtils.TruncateAt.END);
        time.setGravity(Gravity.CENTER_VERTICAL);
        addView(time, tlp);

        name = new TextView(getContext());
        name.setId(1002);
        RelativeLayout.LayoutParams nlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nlp.leftMargin = SIZE_PADDING;
        nlp.rightMargin = SIZE_PADDING;
        nlp.topMargin = SIZE_PADDING / 2;
        // Bounded by the avatar on the left and the time on the right, so a long name ellipsizes
        // instead of running under the timestamp.
        nlp.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        nlp.addRule(RelativeLayout.LEFT_OF, time.getId());
        name.setTextSize(SIZE_TEXT_SMALL);
        name.setTextColor(COLOR_TEXT_LIGHT);
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(Gravity.CENTER_VERTICAL);
        addView(name, nlp);

        desc = new TextView(getContext());
        desc.setId(1004);
        RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dlp.topMargin = SIZE_PADDING / 2;
        // Sits under the name and starts at its left edge. Because it is full width, wrapped text
        // extends beneath the timestamp column.
        dlp.addRule(RelativeLayout.BELOW, name.getId());
        dlp.addRule(RelativeLayout.ALIGN_LEFT, name.getId());
        addView(desc, dlp);
        desc.setTextSize(SIZE_TEXT);
        desc.setTextColor(COLOR_TEXT_DEEP);
        desc.setLineSpacing(0f, 1.1f);

        line = new View(getContext());
        line.setBackgroundColor(COLOR_LINE);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        llp.topMargin = SIZE_PADDING;
        // Placed below the text rather than the avatar, so its position follows the length of the
        // comment.
        llp.addRule(RelativeLayout.BELOW, desc.getId());
        addView(line, llp);
    }

    public void setName(String s) {
        name.setText(s);
    }

    public void setTime(String s) {
        time.setText(s);
    }

    public void setDesc(String s) {
        desc.setText(s);
    }

}
