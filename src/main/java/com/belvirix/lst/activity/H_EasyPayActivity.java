/*
 * Builds the home screen's convenience-payment page: it sets the title, adds an EasyPayUI into the
 * FrameLayout with id layout, and gives that UI's first four buttons handlers that open
 * P_PayWebActivity. Each handler passes a different type extra. The activity itself handles clicks
 * only for the back control, which finishes it.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.silin.LogUtil;
import com.android.silin.ui.main.EasyPayUI;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevFActivity;
import com.lanrilor.annotation.BindID;

/**
 * 首页 便民缴费
 */
public class H_EasyPayActivity extends ZDevFActivity implements
		OnClickListener {

	/**
	 * These four bound views are given this activity as click listener, but onClick acts only on
	 * the back control's id, so their clicks reach the default branch and do nothing.
	 */
	@BindID(id = R.id.l_easypay_recharge)
	private View rechargeView;
	@BindID(id = R.id.l_easypay_electric)
	private View electricView;
	@BindID(id = R.id.l_easypay_gas)
	private View gasView;
	@BindID(id = R.id.l_easypay_water)
	private View waterView;

	@BindID(id = R.id.content)
	private FrameLayout contentlayut;

	// 头部控件
	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;
	@BindID(id = R.id.tv_function)
	private TextView tv_head_function;

	@Override
	public int initLayoutView() {
		return R.layout.easypay_index;
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p43");
	}

	@Override
	public void initData() {
		initViews();
	}

	@Override
	public void initViewListener() {
		rechargeView.setOnClickListener(this);
		electricView.setOnClickListener(this);
		gasView.setOnClickListener(this);
		waterView.setOnClickListener(this);

		tv_head_back.setOnClickListener(this);
	}

	public void initViews() {
	

		tv_head_title.setText("便民缴费");



		FrameLayout layout = (FrameLayout) findViewById(R.id.layout);

		
		EasyPayUI easyPayUI = new EasyPayUI(this);
		layout.addView(easyPayUI,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// buttonArr is read by index, so it must hold at least four views. Index 0 is top-up, 1
		// electricity, 2 gas and 3 water, and they send type 0, 3, 2 and 1 respectively.
		View electricityButton = easyPayUI.buttonArr.get(1);
		View gasButton = easyPayUI.buttonArr.get(2);
		View waterButton = easyPayUI.buttonArr.get(3);

		View phoneTopUpButton = easyPayUI.buttonArr.get(0);
		phoneTopUpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.l("p44");
				// Each handler logs its own tag first, then passes type as a String extra, not an
				// int, so the receiving activity has to read it as a string.
				Intent intent = new Intent(getContext(),
						P_PayWebActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
			
		electricityButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.l("p45");
				Intent intent = new Intent(getContext(),
						P_PayWebActivity.class);
				intent.putExtra("type", "3");
				startActivity(intent);
			}
		});
		
		gasButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.l("p46");
				Intent intent = new Intent(getContext(),
						P_PayWebActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
		
		waterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.l("p47");
				Intent intent = new Intent(getContext(),
						P_PayWebActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the back control's id is handled here.
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		default:
			break;
		}
	}

}
