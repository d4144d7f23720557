/*
 * Builds one product card in code: a white card inside a grey frame, holding a square image and a
 * text column with source, name, price with a struck-through market price, and a comment icon with
 * a count, plus a time label at the column's top-right. The isHalf flag, set before init runs,
 * picks either a wide card with the text right of the image or a narrow one with the image centred
 * and the text below it. After construction the setters only replace label text, and getImageView
 * returns the image view so a picture can be loaded into it.
 */
package com.android.silin.ui.zd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.veldelor.single.R;

public class ItemView extends BaseRelativeLayout {

	RelativeLayout layout;

	ImageView image;
	TextView from;

	TextView name;
	TextView price;
	public TextView marketPrice;
	TextView countText;

	/**
	 * Field initialisers run before the constructor body, so isHalf is still false here; the
	 * two-argument constructor assigns it before calling init, which is why init sees the right
	 * value.
	 */
	boolean isHalf = false;
	int pad = i(28);

	public ItemView(Context context) {
		super(context);
		init();
	}

	public ItemView(Context context, boolean isHalf) {
		super(context);
		this.isHalf = isHalf;
		init();
	}

	@SuppressLint("RtlHardcoded")
	private void init() {
		setBackgroundColor(COLOR_BG_GRAY);
		// The grey background shows through this padding as a frame around the white inner card;
		// hideBottomLine and showBottomLine change only its bottom part.
		setPadding(pad, pad, pad, pad);

		layout = new RelativeLayout(getContext());
		layout.setBackgroundColor(COLOR_BG);
		layout.setPadding(pad, 0, pad, pad);
		addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		image = new ImageView(getContext());
		// Ids 1001 and 3001 are anchors for RelativeLayout rules inside layout: the text column is
		// placed relative to the image, and timeText is aligned to the text column.
		image.setId(1001);
		image.setScaleType(ScaleType.FIT_XY);

		int iw = i(300);
		LayoutParams lp0 = new RelativeLayout.LayoutParams(iw, iw);
		lp0.topMargin = pad;

		// Only half-width cards centre the image, since their text goes below it; in wide cards
		// the image stays at the left.
		if (isHalf) {
			lp0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}

		layout.addView(image, lp0);

		LinearLayout textLayout = new LinearLayout(getContext());
		textLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// full-width items put the text to the right of the image, half-width ones below it
		if (!isHalf) {
			textLayout.setPadding(pad, 0, 0, 0);
			lp1.addRule(RelativeLayout.RIGHT_OF, 1001);
		} else {
			lp1.addRule(RelativeLayout.BELOW, 1001);
		}

		layout.addView(textLayout, lp1);

		textLayout.setId(3001);

		LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		flp.topMargin = pad / 3;

		LinearLayout.LayoutParams f12lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		f12lp.topMargin = pad * 3 / 4;

		from = new TextView(getContext());
		textLayout.addView(from, f12lp);
		from.setTextSize(SIZE_TEXT_SMALL);
		from.setTextColor(COLOR_TEXT_LIGHT);
		from.setSingleLine();
		from.setEllipsize(TruncateAt.END);

		// One weight-1 LayoutParams object is shared by the name, the price row and the bottom
		// row, so they split the leftover height evenly, and any edit to tlp changes all three.
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		tlp.topMargin = pad / 3;

		name = new TextView(getContext());
		textLayout.addView(name, tlp);
		name.setTextSize(SIZE_TEXT);
		name.setTextColor(COLOR_TEXT_DEEP);
		name.setEllipsize(TruncateAt.END);
		name.setLineSpacing(0, 1.1f);
		name.setMaxLines(2);

		LinearLayout playout = new LinearLayout(getContext());
		textLayout.addView(playout, tlp);
		playout.setGravity(Gravity.CENTER_VERTICAL);

		price = new TextView(getContext());
		price.setTextSize(SIZE_TEXT);
		price.setTextColor(COLOR_TEXT_SELECTED);
		price.setSingleLine();
		price.setEllipsize(TruncateAt.END);
		playout.addView(price, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		marketPrice = new TextView(getContext());
		marketPrice.setTextSize(SIZE_TEXT_SMALL);
		marketPrice.setTextColor(COLOR_TEXT);
		marketPrice.setSingleLine();
		marketPrice.setEllipsize(TruncateAt.END);
		// marketPrice fills the rest of the price row with right gravity, so its text ends at the
		// row's right edge, after the price.
		playout.addView(marketPrice, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		marketPrice.setGravity(Gravity.RIGHT);
		marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		LinearLayout textBottomLayout = new LinearLayout(getContext());
		textBottomLayout.setGravity(Gravity.CENTER_VERTICAL);

		textLayout.addView(textBottomLayout, tlp);

		ImageView countIcon = new ImageView(getContext());
		textBottomLayout.addView(countIcon, UIUtil.i(48),
				UIUtil.i(48));
		countIcon.setScaleType(ScaleType.FIT_XY);
		countIcon.setImageResource(R.drawable.icon_comment);

		countText = new TextView(getContext());
		countText.setPadding(pad / 2, 0, 0, 0);
		textBottomLayout.addView(countText);
		countText.setTextSize(SIZE_TEXT_SMALL);
		countText.setTextColor(COLOR_TEXT_LIGHT);
		countText.setSingleLine();
		countText.setEllipsize(TruncateAt.END);

		LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// timeText is aligned to the text column's top and right edges, so it shares the first
		// line with the source text.
		lp2.addRule(RelativeLayout.ALIGN_TOP, 3001);
		lp2.addRule(RelativeLayout.ALIGN_RIGHT, 3001);

		timeText = new TextView(getContext());
		layout.addView(timeText, lp2);
		timeText.setTextSize(SIZE_TEXT_SMALL);
		timeText.setTextColor(COLOR_TEXT_LIGHT);
		timeText.setSingleLine();
		timeText.setEllipsize(TruncateAt.END);
	}

	public void hideBottomLine() {
		// Dropping the bottom padding removes the grey strip below the card; showBottomLine
		// restores all four sides to pad.
		setPadding(pad, pad, pad, 0);
	}

	public void showBottomLine() {
		setPadding(pad, pad, pad, pad);
	}

	TextView timeText;

	public void setFrom(String text) {
		from.setText(text);
	}

	public void setName(String text) {
		// Only the name is parsed as HTML, so tags render as formatting and entities are decoded;
		// the other setters show their text as given.
		name.setText(Html.fromHtml(text));
	}

	public void setPrice(String text) {
		price.setText(text);
	}

	public void setTime(String text) {
		timeText.setText(text);
	}

	public void setCount(String text) {
		countText.setText(text);
	}

	public ImageView getImageView() {
		return image;
	}

}
