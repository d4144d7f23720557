/*
 * Builds a rating form for one bank order entirely in code and posts the star count and remark to
 * the order-comment endpoint. The isLoading flag and a progress dialog block double submission,
 * and both callbacks reset them. On success it writes the new status, rating and remark into the
 * shared product object and asks the bank list and detail screens, if alive, to redraw.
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
import com.android.silin.ui.bank.BankPing;
import com.android.silin.ui.view.TitleView;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.DialogBuildUtils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Rating screen for one bank order. The order travels through the static field to, set by start()
 * before the activity launches and cleared in onDestroy while it still holds this screen's order,
 * unless the screen is being recreated for a configuration change.
 */
public class B_BankPingActivity extends ZDevActivity implements UIConstants {
	
	public static B_BankPingActivity currentActivity;
	/**
	 * Sets to before launching so initContentView can copy it; a second call before the first
	 * screen builds its view replaces the order both screens would read.
	 */
	public static void start(Context c, TO_BankProduct tb)
	{
		to = tb;
		Intent intent = new Intent(c, B_BankPingActivity.class);
		c.startActivity(intent);
	}
	
	private boolean isLoading = false;
	LinearLayout layout;
	private BankPing ui;
	private Dialog progressDialog;
	public static TO_BankProduct to;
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
		// The identity check clears the field only if no later start() has replaced it with
		// another order; on a configuration change it stays so the recreated screen reads the same
		// order.
		if (to == product && !isChangingConfigurations()) {
			to = null;
		}
	}
	
	int rating;
	String remark;
	
	@Override
	public View initContentView() {
		
		currentActivity = this;
		// Taking a private copy keeps this screen's submission tied to its own order even if
		// start() later overwrites to.
		product = to;
		
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		
		TitleView titleView = new TitleView(getContext());
		titleView.setText("评价");
		layout.addView(titleView, -1, -2);
		
		ui = new BankPing(getContext());
		layout.addView(ui, -1, -1);
		
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在提交评价，请稍后")
				.create();
		ui.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isLoading) {
					toast("正在提交评价，请稍后");
				} else {
					
					remark = ui.editText.getText().toString().trim();
					// The float rating is truncated, so 3.5 stars is sent as 3; zero, e.g. when no
					// star was chosen, is sent as 1.
					rating = (int) ui.ratingBar.getRating();
					if(rating==0)
					{
						rating = 1;
					}
					
					// Set before the request so further taps only show the waiting toast until a
					// callback clears it.
					isLoading = true;
					progressDialog.show();

					String url = Constant.url_community + "/v1/bank/bank_order_comment";

					// Reads product.order_id, the product this screen was started with.
					List<NameValuePair> p = DataManager.getBankPingParams(rating+"", remark, product.order_id);
					
					DataManager.get().request(url, false, false, 0, new Parser_Bank(), p, true, new DataLinstener() {

						@Override
						public void onFail(DataResult dataResult) {
							
							isLoading = false;
							progressDialog.dismiss();
							
							toast("评价失败！");
							
						}

						@Override
						public void onCompleted(DataResult dataResult) {
							
							isLoading = false;
							progressDialog.dismiss();
							
							if (dataResult.status == 1) {
								toast("恭喜您，评价成功！");
								finish();
								
								// finish() only schedules closing, so these updates still run;
								// they change the object passed to start(), so screens holding
								// that reference show status 4 after redrawing.
								product.status = 4;
								product.star_rate = rating;
								product.remark = remark;
								
								if(B_BankListActivity.instance!=null)
								{
									B_BankListActivity.instance.notifyDataSetChanged();
								}
								
								if(B_BankDetailActivity.instance!=null)
								{
									B_BankDetailActivity.instance.notifyDataSetChanged();
								}
								
							} else if (!TextUtils.isEmpty(dataResult.info)) {
								toast(dataResult.info);
							}else{
								toast("评价失败！");
							}
						}
					});
				}

			}
		});
		
		return layout;
	}
	
	
	
	
	

}
