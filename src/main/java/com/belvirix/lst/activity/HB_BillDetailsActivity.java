package com.belvirix.lst.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.ui.bill.BillDetailUI;
import com.belvirix.lst.to.MyBill;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.ZDevBeanUtils;
import com.unionpay.UPPayAssistEx;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Bill detail (BillDetailUI). Extras: "id" of the bill, and from the bill list also "type"
 * (bill_type), "zdType" ("物业" or "供暖") and "user_code" (heating only). The bill is fetched by id;
 * the UI's pay button reaches toPay through currentInstance. Paying goes through UnionPay like the
 * heating bill screen (GN_Detail_UI): the server gives the trade number "tn".
 */
public class HB_BillDetailsActivity extends ZDevActivity {

	public static HB_BillDetailsActivity currentInstance;

	BillDetailUI ui;
	String id;
	String type;
	String zdType;
	String user_code;
	boolean isPaying = false;

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public View initContentView() {
		currentInstance = this;
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		zdType = getIntent().getStringExtra("zdType");
		user_code = getIntent().getStringExtra("user_code");
		ui = new BillDetailUI(this, id);
		return ui;
	}

	@Override
	public void initData() {
		load();
	}

	@Override
	public void initViewListener() {
	}

	/**
	 * GET url_community/v1/property/bill_info (std, house_guid, id[, type][, user_code]); the bill
	 * is under "detail", the envelope maps into MyBill.Bill as the legacy get_bill_info reply did.
	 */
	private void load() {
		String url = Constant.url_community + "/v1/property/bill_info";
		List<NameValuePair> p = DataManager.getParams();
		DataManager.addHid(p);
		p.add(new BasicNameValuePair("id", id));
		if (type != null)
			p.add(new BasicNameValuePair("type", type));
		if (user_code != null)
			p.add(new BasicNameValuePair("user_code", user_code));
		DataManager.get().requestData(url, Constant.getToken(), false, false, p, new Parser_Java_new(), new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
				if (!TextUtils.isEmpty(dataResult.response_msg)) {
					toast(dataResult.response_msg);
				} else {
					toast("获取账单详情失败！");
				}
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				MyBill.Bill to = ZDevBeanUtils.json2Bean(dataResult.resultString, MyBill.Bill.class);
				if (to == null || to.detail == null) {
					onFail(dataResult);
				} else {
					ui.setTO(to.detail, "供暖".equals(zdType));
				}
			}
		});
	}

	/**
	 * Asks the server for a UnionPay trade number for this bill and starts the payment; the answer
	 * arrives in onActivityResult. Heating bills use the heating fee endpoint with user_code.
	 */
	public void toPay() {
		if (isPaying)
			return;
		isPaying = true;
		String url;
		if (user_code != null) {
			url = Constant.url_community + "/v1/property/pay_heating_fee";
			url += "?community_guid=" + Constant.getCommunity_guid();
			url += "&user_guid=" + Constant.getUser_guid();
			url += "&user_code=" + user_code;
		} else {
			url = Constant.url_community + "/v1/property/pay_bill";
			url += "?community_guid=" + Constant.getCommunity_guid();
			url += "&user_guid=" + Constant.getUser_guid();
			url += "&id=" + id;
		}
		DataManager.get().requestNewGet(url, Constant.getToken(), new Parser_Java_new("tn"), new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				if (dataResult.to_json == null) {
					onFail(dataResult);
				} else {
					UPPayAssistEx.startPay(HB_BillDetailsActivity.this, null, null, dataResult.to_json, "00");
				}
			}

			@Override
			public void onFail(DataResult dataResult) {
				if (dataResult.response_msg != null) {
					toast(dataResult.response_msg);
				} else {
					toast("获取订单信息失败！");
				}
				isPaying = false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getExtras() != null) {
			String str = data.getExtras().getString("pay_result");
			if ("success".equalsIgnoreCase(str)) {
				toast("支付成功！");
				// The bill list reloads on this broadcast.
				sendBroadcast(new Intent("isPayedSuccess place fresh data!"));
				load();
			} else if ("fail".equalsIgnoreCase(str)) {
				toast("支付失败！");
			} else if ("cancel".equalsIgnoreCase(str)) {
				toast("支付已取消");
			}
			isPaying = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (currentInstance == this)
			currentInstance = null;
	}
}
