/*
 * Holds the parsed fields of a response on top of DataResult: a qt type, payment signing fields,
 * order, price and paging values, and a message. parse copies the order and payment fields that
 * are present and not JSON null, leaving the others unchanged; getTO casts the inherited to field
 * to TO.
 */
package com.android.silin.data;

import cc.hj.android.labrary.data.DataResult;

import net.sourceforge.simcpux.Constants;

import org.json.JSONObject;

public class Result extends DataResult
{
	public String aid;
	public TO getTO()
	{
		// Throws ClassCastException when to holds a DataTO that is not a TO, such as the one
		// Parser builds for qt replies.
		return (TO)to;
	}
	
	public String qt;
	
	public String appId = Constants.APP_ID;  //  微信支付的APPID
	public String packageValue = "Sign=WXPay";  // 写死
	public String sign;			//  签名
	public String prepayid;		//  预支付交易会话ID
	public String timestamp;  //  时间戳
	public String partnerid;  //  商户号
	public int    price;
	public String noncestr;
	public String order_no;
	public String subject;
	public double money;
	public String  	desc;
	public double     postage;
	public String oid;
	public int num;
	public String goods_price;
	public int more;
	public int code;
	public String order_id;
	public String url;


	public int real_goods_count;
	public String message;


	/**
	 * A null json is ignored. Each key is copied only when present and not JSON null, so other
	 * fields keep their earlier or default values; price throws if its value cannot be read as an
	 * int.
	 */
	public void parse(JSONObject json) throws Exception
	{

		if(json!=null) {
			if (!json.isNull("subject")) {
				subject = json.getString("subject");
			}

			if (!json.isNull("order_no")) {
				order_no = json.getString("order_no");
			}

			if (!json.isNull("url")) {
				url = json.getString("url");
			}


			if (!json.isNull("price")) {
				price = json.getInt("price");
			}

			if (!json.isNull("noncestr")) {
				noncestr = json.getString("noncestr");
			}


			if (!json.isNull("partnerid")) {
				partnerid = json.getString("partnerid");
			}

			if (!json.isNull("prepayid")) {
				prepayid = json.getString("prepayid");
			}


			if (!json.isNull("timestamp")) {
				timestamp = json.getString("timestamp");
			}

			if (!json.isNull("sign")) {
				sign = json.getString("sign");
			}

		}

	}

	
}
