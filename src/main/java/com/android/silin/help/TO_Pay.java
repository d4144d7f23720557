/*
 * Holds payment parameters read from a server response. One group of fields uses WeChat Pay app
 * request key names and the other uses Alipay order parameter names. parser copies each present
 * key into the field of the same name, except "package", which goes into wx_package. order_id and
 * pay_type are not read by parser.
 */
package com.android.silin.help;

import android.text.TextUtils;

import com.android.silin.data.TO;

import org.json.JSONObject;

public class TO_Pay extends TO {
	/**
	 * Named with a prefix because package is a Java keyword and cannot be a field name.
	 */
	public String wx_package;
	public String sign;
	public String timestamp;
	public String appid;
	public String noncestr;
	public String partnerid;
	public String prepayid;
	
	public String body;
	public String subject;
	public String _input_charset;
	public String it_b_pay;
	public String out_trade_no;
	public String partner;
	public String payment_type;
	public String seller_id;
	public String service;
	public String sign_type;
	public String total_fee;
	public String notify_url;
	
	public String order_id;
	public int pay_type;
	
	/**
	 * Each key is optional; a missing or null key leaves the field's previous value. getString
	 * also accepts numeric JSON values and returns their text form.
	 */
	public void parser(JSONObject json) throws Exception{
		
		if (!json.isNull("package"))
			wx_package = json.getString("package");
		if (!json.isNull("sign"))
			sign = json.getString("sign");
		if (!json.isNull("timestamp"))
			timestamp = json.getString("timestamp");
		if (!json.isNull("appid"))
			appid = json.getString("appid");
		if (!json.isNull("noncestr"))
			noncestr = json.getString("noncestr");
		if (!json.isNull("partnerid"))
			partnerid = json.getString("partnerid");
		if (!json.isNull("prepayid"))
			prepayid = json.getString("prepayid");

		if (!json.isNull("body"))
			body = json.getString("body");
		if (!json.isNull("subject"))
			subject = json.getString("subject");
		
		if (!json.isNull("_input_charset"))
			_input_charset = json.getString("_input_charset");
		if (!json.isNull("it_b_pay"))
			it_b_pay = json.getString("it_b_pay");
		if (!json.isNull("total_fee"))
			total_fee = json.getString("total_fee");
		
		if (!json.isNull("sign_type"))
			sign_type = json.getString("sign_type");
		if (!json.isNull("service"))
			service = json.getString("service");
		if (!json.isNull("notify_url"))
			notify_url = json.getString("notify_url");
		
		if (!json.isNull("partner"))
			partner = json.getString("partner");
		if (!json.isNull("seller_id"))
			seller_id = json.getString("seller_id");
		
		if (!json.isNull("out_trade_no"))
			out_trade_no = json.getString("out_trade_no");
		if (!json.isNull("payment_type"))
			payment_type = json.getString("payment_type");
		
		// A null or empty body gets a fixed placeholder description, so body is never empty after
		// parser returns.
		if (TextUtils.isEmpty(body)) {
			body = "示例商户账单";
		}
		
	}
}
