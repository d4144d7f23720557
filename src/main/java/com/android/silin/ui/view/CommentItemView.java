/*
 * Builds one comment row: an avatar on the left, a name and a time on one line beside it, the
 * comment text below the name, and a one-pixel divider at the bottom. Children are placed by
 * RelativeLayout rules that refer to the ids 1001–1004. Callers fill the row through the setters
 * and can swap the avatar through the public imageView.
 */
package com.android.silin.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

import com.veldelor.single.R;

/**
 * 评论item
 *
 */
public class CommentItemView extends RelativeLayout implements UIConstants{

	TextView desc;
	public ImageView imageView;
	TextView name,time;
	View line;
	public CommentItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		this.setBackgroundColor(COLOR_BG);
		final int p = SIZE_PADDING;
		// Bottom padding is zero; the gap above the divider comes from the divider's own
		// topMargin.
		this.setPadding(p, p, p, 0);
		
		imageView = new ImageView(getContext());
		final int iw = UIUtil.i(135);
		this.addView(imageView, iw, iw);
		imageView.setId(1001);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.activity_myinformation_headimg);
		
		time = new TextView(getContext());
		time.setId(1003);
		// Time and name both get the avatar's height iw plus vertical centring, so their text
		// lines up with the avatar's middle.
		LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, iw);
		tlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		time.setTextSize(SIZE_TEXT_SMALL);
		time.setTextColor(COLOR_TEXT_LIGHT);
		time.setSingleLine();
		time.setEllipsize(TextUtils.TruncateAt.END);
		time.setGravity(Gravity.CENTER_VERTICAL);
		this.addView(time, tlp);
		
		name = new TextView(getContext());
		LayoutParams nlp = new LayoutParams(LayoutParams.MATCH_PARENT, iw);
		nlp.leftMargin = nlp.rightMargin = p;
		name.setId(1002);
		nlp.addRule(RelativeLayout.RIGHT_OF, 1001);
		// The name fills the space between the avatar (1001) and the time (1003). The time is
		// right-aligned at its content width, so a long name is ellipsized rather than pushing the
		// time out.
		nlp.addRule(RelativeLayout.LEFT_OF, 1003);
		name.setTextSize(SIZE_TEXT_SMALL);
		name.setTextColor(COLOR_TEXT_LIGHT);
		name.setSingleLine();
		name.setEllipsize(TextUtils.TruncateAt.END);
		name.setGravity(Gravity.CENTER_VERTICAL);
		this.addView(name, nlp);
		
		desc = new TextView(getContext());
		desc.setId(1004);
		LayoutParams dlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Sits under the name and starts at the name's left edge, so the comment text is indented
		// past the avatar.
		dlp.addRule(RelativeLayout.BELOW, 1002);
		dlp.addRule(RelativeLayout.ALIGN_LEFT, 1002);
		this.addView(desc,dlp);
		desc.setTextSize(SIZE_TEXT);
		desc.setTextColor(COLOR_TEXT_DEEP);
		desc.setLineSpacing(0, 1.1f);
		
		
		line=new View(getContext());
		line.setBackgroundColor(COLOR_LINE);
		LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		llp.topMargin = p;
		// Follows the comment text (1004), so the divider moves down with however many lines desc
		// wraps to.
		llp.addRule(RelativeLayout.BELOW, 1004);
		this.addView(line, llp);
		
		
	}

	public void setName(String text) {
		name.setText(text);
	}

	public void setTime(String text) {
		time.setText(text);
	}
	public void setDesc(String text) {
		desc.setText(text);
	}
}
