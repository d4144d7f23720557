/*
 * Builds the house-selection step used in registration or identity verification, with the mode
 * chosen by the constructor argument. It shows a title with an "邀请码" shortcut, a scrolling list of
 * area, building, unit and house-number rows, and a bottom bar with a submit button. Only the area
 * row starts visible. show(i) and hide(i) switch a row together with its divider line. Each row's
 * value TextView is exposed in a public field.
 */
package com.android.silin.ui.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.R_Verify1Activity;
import com.belvirix.lst.activity.R_Verify_CodeActivity;

public class R_Verify1UI extends BaseRelativeLayout {

	public TextView button;
	public LinearLayout clayout;
	RelativeLayout blayout;
	public TextView aText, bText, uText, hText;
	public View hL, hLayout, aL, aLayout, bL, bLayout, uL, uLayout;
	int type=0;//0注册 1身份验证
	/**
	 * initView runs after type is set, because the title text depends on type.
	 */
	public R_Verify1UI(Context context,int i) {
		super(context);
		type=i;
		initView();
	}

	
	
	/**
	 * Index 0 is the area row, 1 the building, 2 the unit and 3 the house number. Any other value
	 * does nothing.
	 */
	public void show(int i) {
		switch (i) {
		case 0:
			show(aLayout);
			show(aL);
			break;
		case 1:
			show(bLayout);
			show(bL);
			break;
		case 2:
			show(uLayout);
			show(uL);
			break;
		case 3:
			show(hLayout);
			show(hL);
			break;
		}
	}

	public void hide(int i) {
		switch (i) {
		case 0:
			hide(aLayout);
			hide(aL);
			break;
		case 1:
			hide(bLayout);
			hide(bL);
			break;
		case 2:
			hide(uLayout);
			hide(uL);
			break;
		case 3:
			hide(hLayout);
			hide(hL);
			break;
		}
	}

	public void initView() {
		setBackgroundColor(COLOR_BG_GRAY);
		//标题
		TitleView titleView = new TitleView(getContext());
		if(type==0){
		// Registration shows the second-to-last step: with regist_count 4 the title reads 注册（3/4）.
		titleView.setText("注册（" + (R_Verify1Activity.regist_count - 1) + "/" + R_Verify1Activity.regist_count + "）");//步骤改变，请改这
		}else{
		titleView.setText("身份认证（1/2）");
		}
		addView(this, titleView, -1, -2);
		titleView.setRightButton("邀请码", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				R_Verify_CodeActivity.start(getContext());
				exitActivity();
			}
		});
		
		
		ScrollView scrollView = new ScrollView(getContext());
		setBelow(titleView, scrollView);
		addView(this, scrollView, -1, -1);

		clayout = new LinearLayout(getContext());
		setVertical(clayout);
		// A ScrollView may hold only one direct child, so every row is added to clayout.
		scrollView.addView(clayout, -1, -1);

		createTitleItem(clayout, "请选择您居住的房屋");

		View[] v1 = createItem(clayout, "区域：", "请选择所属区域", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		aL = createShortLine(clayout);
		 aLayout = v1[0];
		aText = (TextView) v1[1];

		View[] v2 = createItem(clayout, "楼号：", "请选择楼号", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		bL = createShortLine(clayout);
		bLayout = v2[0];
		bText = (TextView) v2[1];

		View[] v3 = createItem(clayout, "单元号：", "请选择单元号", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		 uL = createShortLine(clayout);
		 uLayout = v3[0];
		uText = (TextView) v3[1];

		View[] v4 = createItem(clayout, "门牌号：", "请选择门牌号", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		hL = createShortLine(clayout);
		hLayout = v4[0];
		hText = (TextView) v4[1];

		initButton();
		
		hide(1);
		hide(2);
		hide(3);
		
	}

	private void initButton() {

		blayout = new RelativeLayout(getContext());
		blayout.setBackgroundColor(COLOR_BG);
		// The bar is pinned to the bottom of the root and is added after the ScrollView, so it is
		// drawn over the list's lower part.
		setBottomAlignParentR(blayout);
		addView(this, blayout, -1, -2);

		button = createButton("提交");
		setRightAlignParentR(button);
		addView(blayout, button, i(360), SIZE_ITEM_SMALL_HIGHT);
		button.setBackgroundDrawable(UIUtil.createSelectorByColor(COLOR_MAIN_BLUE, COLOR_MAIN_BLUE_PRESSED));

		View line=new View(getContext());
		line.setBackgroundColor(COLOR_LINE_DEEP);
		// With no position rules, the 1-pixel line sits at the bar's top and spans its width,
		// forming a border above the button.
		addView(blayout, line, -1, 1);
	}

	@Override
	public EditText createEditItem(LinearLayout clayout, String name, String hint) {
		LinearLayout elayout = new LinearLayout(getContext());
		elayout.setPadding(SIZE_PADDING, 0, SIZE_PADDING, 0);
		addView(clayout, elayout, -1, SIZE_ITEM_SMALL_HIGHT);
		elayout.setBackgroundColor(COLOR_BG);

		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL);
		ts(textView, SIZE_TEXT);
		tc(textView, COLOR_TEXT_DEEP);
		addView(elayout, textView, i(320), -1);
		textView.setText(name);
		textView.setSingleLine();

		EditText edit = createEditText();
		edit.setSingleLine();
		edit.setHint(hint);
		addView(elayout, edit, -1, SIZE_ITEM_SMALL_HIGHT);

		return edit;
	}

	@Override
	public View[] createItem(LinearLayout clayout, String name, String hint, OnClickListener l) {

		View[] views = new View[2];

		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setBackgroundColor(COLOR_BG);
		layout.setPadding(SIZE_PADDING, 0, SIZE_PADDING, 0);
		layout.setOnClickListener(l);
		addView(clayout, layout, -1, SIZE_ITEM_SMALL_HIGHT);

		TextView nameView = new TextView(getContext());
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		ts(nameView, SIZE_TEXT);
		tc(nameView, COLOR_TEXT_DEEP);
		nameView.setText(name);
		addView(layout, nameView, i(320), -1);

		TextView text = new TextView(getContext());
		text.setSingleLine();
		text.setGravity(Gravity.CENTER_VERTICAL);
		ts(text, SIZE_TEXT);
		tc(text, COLOR_TEXT_DEEP);
		// The value text starts right of the fixed-width label and fills the rest of the row.
		setRight(nameView, text);
		setLeftMarginR(text);
		text.setHintTextColor(COLOR_TEXT_LIGHT);
		text.setHint(hint);
		addView(layout, text, -1, -1);

		views[0] = layout;
		views[1] = text;

		return views;
	}
}
