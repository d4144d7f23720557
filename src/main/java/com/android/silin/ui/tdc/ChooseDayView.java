/*
 * Shows a full-screen overlay with a date picker and a confirm button. On confirm it compares the
 * picked day with the current day, shows a toast for an earlier day, and otherwise hands the day
 * to the registered listener as year-month-day text. The overlay never hides itself, so hiding it
 * is left to the listener's owner.
 */
package com.android.silin.ui.tdc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import java.util.Date;

@SuppressLint("NewApi")
public class ChooseDayView extends BaseRelativeLayout {

	public ChooseDayView(Context context) {
		super(context);
		// Both -1 sizes mean MATCH_PARENT, so the overlay covers its whole parent.
		addView(createShowView(), -1, -1);
	}

	public View createShowView() {
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setBackgroundColor(COLOR_BG_TB);
		layout.setGravity(Gravity.CENTER);
		int padding = i(24);
		layout.setPadding(padding, padding, padding, padding);
		// swallow clicks so they do not reach the views underneath
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		LinearLayout clayout = new LinearLayout(getContext());
		clayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(clayout, -2, -2);
		clayout.setGravity(Gravity.CENTER_HORIZONTAL);
		final DatePicker picker = new DatePicker(getContext());
		picker.setBackgroundColor(COLOR_LINE_LIGHT);
		clayout.addView(picker, -2, -2);

		final Button confirmButton = new Button(getContext());
		confirmButton.setText("    确定    ");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
		params.topMargin = i(48);
		clayout.addView(confirmButton, params);
		confirmButton.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Date date = new Date();
				int y = date.getYear() + 1900;
				int m = date.getMonth();
				int d = date.getDate();
				// Packs year, month index and day into one comparable number: year Y, month index
				// 2, day 5 gives Y*10000 + 205. Both sides use zero-based months, so they stay
				// consistent, and a day equal to today is accepted.
				int today = y * 10000 + m * 100 + d;
				int chosen = picker.getYear() * 10000 + picker.getMonth() * 100
						+ picker.getDayOfMonth();

				if (chosen < today) {
					showToast("到访日期应设为今日之后");
				} else {
					if (onChooseLinstener != null) {
						// The month gets 1 added for display and nothing is zero-padded, so month
						// index 2, day 5 ends in -3-5.
						String dateText = picker.getYear() + "-"
								+ (picker.getMonth() + 1) + "-"
								+ picker.getDayOfMonth();
						onChooseLinstener.onChoose(dateText);
					}
				}
			}
		});
		return layout;
	}

	public interface OnChooseLinstener {
		public void onChoose(String date);
	}

	/**
	 * Stays null until set; while null, a valid pick does nothing.
	 */
	OnChooseLinstener onChooseLinstener;

	public void setOnChooseLinstener(OnChooseLinstener l) {
		onChooseLinstener = l;
	}

}
