package com.android.silin.baoxiu_tianyueheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cc.hj.android.labrary.ui.UIConstants;

/**
 * One line of text that scrolls up to the next text: call next() and then setText(). Used for the
 * rotating notices at the bottom of the repair map.
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private final Animation inAnimation;
	private final Animation outAnimation;

	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
		// the new line comes in from below while the old one leaves upwards
		inAnimation = createAnimation(1f, 0f);
		outAnimation = createAnimation(0f, -1f);
	}

	private Animation createAnimation(float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setSingleLine();
		textView.setTextSize(UIConstants.SIZE_TEXT_SMALL);
		textView.setTextColor(UIConstants.COLOR_TEXT_DEEP);
		return textView;
	}

	/**
	 * Makes the following setText scroll: the current line moves up and out, the new one in.
	 */
	public void next() {
		if (getInAnimation() != inAnimation) {
			setInAnimation(inAnimation);
		}
		if (getOutAnimation() != outAnimation) {
			setOutAnimation(outAnimation);
		}
	}
}
