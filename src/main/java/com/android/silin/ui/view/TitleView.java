/*
 * Builds a title bar: a full-width title text with a back control over its left end, plus extras
 * added on demand. setTitleListener swaps the plain title for a centred row holding ctext and the
 * xia image, and from then on both setText overloads write to ctext instead of textView.
 * setRightButton and setRightButtonByMain add right-side controls and store them in rightButton,
 * which setRightButtonVisibility toggles. Extra views are created lazily, so showXia and setRemark
 * act on whatever was built earlier.
 */
package com.android.silin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

import com.veldelor.single.R;

public class TitleView extends BaseRelativeLayout implements
		UIConstants {

	public TextView textView;
	public RelativeLayout backLayout, rightButton;
	public TextView button;
	public TextView tip;
	ImageView xia;
	TextView ctext;
	TextView remark;

	public TitleView(Context context) {
		super(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * textView is added first, so backLayout, added later with no position rules, sits at the
	 * top-left on top of it; tapping it calls exitActivity.
	 */
	@Override
	protected void initViews() {
		textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(SIZE_TEXT_BIG);
		textView.setTextColor(COLOR_BG);
		textView.setBackgroundColor(COLOR_MAIN);
		addView(this, textView, LayoutParams.FILL_PARENT, SIZE_ITEM_HIGHT);
		textView.setText("意见反馈");

		backLayout = new RelativeLayout(getContext());
		addView(this, backLayout, SIZE_ITEM_HIGHT, SIZE_ITEM_HIGHT);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
		View back = new View(getContext());
		setCenterR(back);
		addView(backLayout, back, i(120), i(120));
		back.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_icon_back, R.drawable.labrary_icon_back_clicked));
	}

	/**
	 * Blanks textView and moves its text into a new centred row, so the title stays visible while
	 * taps on the bar reach the listener set on textView. The row is built only on the first call;
	 * later calls only replace the listener and blank textView again.
	 */
	public void setTitleListener(OnClickListener l) {
		textView.setOnClickListener(l);
		CharSequence title = textView.getText().toString();
		textView.setText("");
		if (ctext == null) {
			LinearLayout cxlayout = new LinearLayout(getContext());
			addView(this, cxlayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			setCenterR(cxlayout);
			
			ctext = new TextView(getContext());
			ctext.setTextSize(SIZE_TEXT_BIG);
			ctext.setTextColor(COLOR_BG);
			// Copies the title text as it was before being cleared, so the row keeps the title.
			ctext.setText(title);
			addView(cxlayout, ctext, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			xia = new ImageView(getContext());
			addView(cxlayout, xia, i(60), i(60));
			xia.setImageResource(R.drawable.jiantou_xia);
			setCenterVerticalL(xia);
			setLeftMarginL(xia, i(18));
		}
	}

	/**
	 * Does nothing before setTitleListener has created xia; true shows jiantou_xia, false
	 * jiantou_shang.
	 */
	public void showXia(boolean is) {
		if (xia != null) {
			if (is) {
				xia.setImageResource(R.drawable.jiantou_xia);
			} else {
				xia.setImageResource(R.drawable.jiantou_shang);
			}
		}
	}

	/**
	 * remark is created once and reused on later calls; after the text is set the view is left
	 * hidden.
	 */
	public void setRemark(String text) {
		if (remark == null) {
			remark = new TextView(getContext());
			remark.setTextSize(SIZE_TEXT_SMALL);
			remark.setTextColor(COLOR_BG);
			addView(this, remark, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		remark.setText(text);
		hide(remark);
	}

	/**
	 * Once setTitleListener has run, textView holds an empty string and ctext shows the title, so
	 * the text goes to ctext.
	 */
	public void setText(String text) {
		if (ctext != null) {
			ctext.setText(text);
		} else {
			textView.setText(text);
		}
	}

	public void setText(int res) {
		if (ctext != null) {
			ctext.setText(res);
		} else {
			textView.setText(res);
		}
	}

	public void hideBackButton() {
		hide(backLayout);
	}
	
	public void showBackButton(){
		show(backLayout);
	}

	public void setRightButtonVisibility(boolean isShow){
		setVisibility(rightButton, isShow);
	}
	
	/**
	 * Adds two square controls: rightButton at the right edge with an i(8) margin, and
	 * rightButton2 shifted left by a right margin of SIZE_ITEM_HIGHT - i(20). l handles
	 * rightButton and l2 handles rightButton2. Each call builds new views without removing earlier
	 * ones.
	 */
	public void setRightButtonByMain(int res, int pressedRes, OnClickListener l, OnClickListener l2) {
		RelativeLayout rightButton2 = new RelativeLayout(getContext());
		addView(this, rightButton2, SIZE_ITEM_HIGHT, SIZE_ITEM_HIGHT);
		setRightMarginR(rightButton2, SIZE_ITEM_HIGHT - i(20));
		setRightAlignParentR(rightButton2);
		rightButton2.setOnClickListener(l2);
		
		View button = new View(getContext());
		setCenterR(button);
		addView(rightButton2, button, i(60), i(60));
		button.setBackgroundDrawable(UIUtil.createSelector(res, pressedRes));

		rightButton = new RelativeLayout(getContext());
		setRightAlignParentR(rightButton);
		setRightMarginR(rightButton, i(8));
		addView(this, rightButton, SIZE_ITEM_HIGHT, SIZE_ITEM_HIGHT);
		rightButton.setOnClickListener(l);

		ImageView icon = new ImageView(getContext());
		setCenterR(icon);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setImageResource(R.drawable.icon_go);
		addView(rightButton, icon, i(80), i(80));

		// tip sits in the top-right corner of rightButton and starts hidden, for callers to fill
		// in and show.
		tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		ts(tip, 10.0F);
		tc(tip, COLOR_MAIN);
		tip.setBackgroundDrawable(UIUtil.getOvalDrawable(COLOR_BG));
		setRightAlignParentR(tip);
		setTopMarginR(tip, i(22));
		setRightMarginR(tip, i(18));
		addView(rightButton, tip, i(40), i(40));
		hide(tip);
	}

	/**
	 * The first call builds a right-aligned container with a bottom-aligned label; later calls
	 * re-show that container and reuse it, so only the text and listener change.
	 */
	public void setRightButton(String text, OnClickListener l) {
		if (rightButton == null) {
			rightButton = new RelativeLayout(getContext());
			setRightAlignParentR(rightButton);
			addView(this, rightButton, LayoutParams.WRAP_CONTENT, SIZE_ITEM_HIGHT);
			rightButton.setPadding(SIZE_PADDING, 0, SIZE_PADDING, 0);

			button = new TextView(getContext());
			setBottomMarginR(button, i(36));
			setBottomAlignParentR(button);
			addView(rightButton, button, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tc(button, COLOR_BG);
			ts(button, SIZE_TEXT);
		} else {
			show(rightButton);
		}
		button.setText(text);
		rightButton.setOnClickListener(l);
	}

}
