/*
 * Builds a booking form for one bank product, reads phone and name, and posts them with the
 * product id to the product-order endpoint. Validation runs in order: empty phone, phone format,
 * empty name, and each failure returns with its own toast, so only the first problem is reported.
 * isLoading and a progress dialog block duplicate submissions. On success the screen closes and
 * calls onYue() on the bank detail screen if one exists.
 */
package com.belvirix.lst.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.Constant;
import com.android.silin.bank.Parser_Bank;
import com.android.silin.bank.TO_BankProduct;
import com.android.silin.data.DataManager;
import com.android.silin.ui.bank.BankYue;
import com.android.silin.ui.view.TitleView;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Booking screen for one bank product. Like the rating screen, the product arrives through the
 * static field to, which start() sets and onDestroy clears while it still holds this screen's product,
 * unless the screen is being recreated for a configuration change.
 */
public class B_BankYueActivity extends ZDevActivity implements UIConstants {
	
	public static B_BankYueActivity currentActivity;
	public static void start(Context c, TO_BankProduct tb)
	{
		to = tb;
		Intent intent = new Intent(c, B_BankYueActivity.class);
		c.startActivity(intent);
	}
	
	private boolean isLoading = false;
	LinearLayout layout;
	private BankYue ui;
	private Dialog progressDialog;
	/**
	 * Package-private here, while the rating screen's field is public.
	 */
	static TO_BankProduct to;
	private TO_BankProduct product;
	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewListener() {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		currentActivity = null;
		// Clears only when no later start() has replaced the product, and keeps it across
		// configuration changes so the recreated screen gets the same product.
		if (to == product && !isChangingConfigurations()) {
			to = null;
		}
	}
	
	@Override
	public View initContentView() {
		
		currentActivity = this;
		product = to;
		
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		
		TitleView titleView = new TitleView(getContext());
		titleView.setText("预约");
		layout.addView(titleView, -1, -2);
		
		ui = new BankYue(getContext());
		layout.addView(ui, -1, -1);
		
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在预约，请稍后")
				.create();
		ui.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isLoading) {
					toast("正在预约，请稍后");
				} else {
					
					// Row 0 of the edit list holds the phone number and row 1 the name.
					String tel = ui.editListView.getEditText(0).getText().toString().trim();
					String name = ui.editListView.getEditText(1).getText().toString().trim();
					
					if (TextUtils.isEmpty(tel)) {
						toast("请输入手机号");
						return;
					}
					if (!ZDevStringUtils.validateMobileNO(tel)) {
						toast("请输入正确的手机号");
						return;
					}
					if (TextUtils.isEmpty(name)) {
						toast("请输入您的姓名");
						return;
					}
					
					

					// product is null when the screen was built while to was unset; the screen
					// then closes instead of sending a request without a product id.
					if (product == null) {
						toast("预约失败！");
						finish();
						return;
					}

					// Set only after every check passes, so a rejected form never leaves the
					// button locked.
					isLoading = true;
					progressDialog.show();

					String url = Constant.url_community + "/v1/bank/bank_product_order";

					// Reads product.product_id; product was checked non-null above.
					List<NameValuePair> p = DataManager.getBankYueParams(tel, name,product.product_id);
					
					DataManager.get().request(url, false, false, 0, new Parser_Bank(), p, true, new DataLinstener() {

						@Override
						public void onFail(DataResult dataResult) {
							
							isLoading = false;
							progressDialog.dismiss();
							
							toast("预约失败！");
							
						}

						@Override
						public void onCompleted(DataResult dataResult) {
							
							isLoading = false;
							progressDialog.dismiss();
							
							// Unlike the rating screen, no fields of product are changed here; the
							// detail screen is only notified.
							if (dataResult.status == 1) {
								toast("恭喜您，预约成功！");
								finish();
								
								if(B_BankDetailActivity.instance!=null)
								{
									B_BankDetailActivity.instance.onYue();
								}
								
							} else if (!TextUtils.isEmpty(dataResult.info)) {
								toast(dataResult.info);
							}else{
								toast("预约失败！");
							}
						}
					});
				}

			}
		});
		
		return layout;
	}
	
	
	
	
	

}
