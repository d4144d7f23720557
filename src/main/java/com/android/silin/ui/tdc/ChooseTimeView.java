/*
 * Shows a full-screen overlay with two 24-hour time pickers, preset to 00:00 and 23:59, and a
 * confirm button. On confirm both times become minutes since midnight. The range is rejected with
 * a toast unless the end is at least 60 minutes after the start. Otherwise both times go to the
 * listener as zero-padded HH:mm text.
 */
package com.android.silin.ui.tdc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

@SuppressLint("NewApi")
public class ChooseTimeView extends BaseRelativeLayout {

	public ChooseTimeView(Context context) {
		super(context);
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
		
		LinearLayout blayout = new LinearLayout(getContext());
		blayout.setGravity(Gravity.CENTER_VERTICAL);
		blayout.setBackgroundColor(COLOR_LINE_LIGHT);
		clayout.addView(blayout, -2, -2);
		
		final TimePicker picker1 = new TimePicker(getContext());
		picker1.setCurrentHour(0);
		picker1.setCurrentMinute(0);
		picker1.setIs24HourView(true);
		blayout.addView(picker1, -2, -2);
		TextView textView = new TextView(getContext());
		blayout.addView(textView, -2, -2);
		textView.setText("  —  ");
		final TimePicker picker2 = new TimePicker(getContext());
		picker2.setCurrentHour(23);
		picker2.setCurrentMinute(59);
		picker2.setIs24HourView(true);
		blayout.addView(picker2, -2, -2);
		

		final Button confirmButton = new Button(getContext());
		confirmButton.setText("    确定    ");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
		params.topMargin = i(48);
		clayout.addView(confirmButton, params);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus makes each picker commit a value still being typed into its
				// fields before it is read.
				picker1.clearFocus();
				picker2.clearFocus();
				// Minutes since midnight: 09:30 gives 9*60+30 = 570.
				int ti1 = picker1.getCurrentHour() * 60 + picker1.getCurrentMinute();
				int ti2 = picker2.getCurrentHour() * 60 + picker2.getCurrentMinute();
				// An end equal to or before the start fails here. Start 540 with end 585 passes
				// this test but fails the next one, since 45 is under 60.
				if (ti2 - ti1 <= 0) {
					showToast("起始时间应小于截止时间！");
				} else if (ti2 - ti1 < 60) {
					showToast("间隔时间不能少于一个小时！");
				} else {
					if (onChooseLinstener != null) {
						String time1 = getTimeInt(picker1.getCurrentHour()) + ":"
								+ getTimeInt(picker1.getCurrentMinute());
						String time2 = getTimeInt(picker2.getCurrentHour()) + ":"
								+ getTimeInt(picker2.getCurrentMinute());
						onChooseLinstener.onChoose(time1, time2);
					}
				}
			}
		});
		return layout;
	}
	
	/**
	 * Pads a single digit with a leading zero: 5 gives 05 and 23 stays 23. Picker hours and
	 * minutes are at most two digits.
	 */
	private String getTimeInt(int i) {
		if (i < 10) {
			return "0" + i;
		}
		return "" + i;
	}

	public interface OnChooseLinstener {
		public void onChoose(String time1, String time2);
	}

	/**
	 * While null, a valid range goes nowhere, and the overlay stays open since it never hides
	 * itself.
	 */
	OnChooseLinstener onChooseLinstener;

	public void setOnChooseLinstener(OnChooseLinstener l) {
		onChooseLinstener = l;
	}

}
