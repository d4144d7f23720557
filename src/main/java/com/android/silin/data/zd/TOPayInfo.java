/*
 * Holds the payment parameters returned for an order. parser copies each present, non-null key,
 * from subject through sign, as a string. oid and pay_id are never touched by parser and keep
 * whatever other code assigns them.
 */
package com.android.silin.data.zd;

import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.TO;

import org.json.JSONObject;

public class TOPayInfo extends TO {

	public String subject;

	public String body;

	public String price;

	public String order_no;

	public String url;

	public String noncestr;

	public String partnerid;
	public String prepayid;
	public String timestamp;
	public String sign;//签名
	public String oid;

	public int pay_id;

	public void parser(JSONObject object) throws Exception {

		LOG.test_1("TOPayInfo  ---     " + object);
		if (!object.isNull("subject")) {
			this.subject = object.getString("subject");
		}
		if (!object.isNull("body")) {
			this.body = object.getString("body");
		}
		// Kept as text, so no number conversion or rounding happens here; the string is passed on
		// exactly as received.
		if (!object.isNull("price")) {
			this.price = object.getString("price");
		}
		if (!object.isNull("order_no")) {
			this.order_no = object.getString("order_no");
		}
		if (!object.isNull("url")) {
			this.url = object.getString("url");
		}
		if (!object.isNull("noncestr")) {
			this.noncestr = object.getString("noncestr");
		}
		if (!object.isNull("partnerid")) {
			this.partnerid = object.getString("partnerid");
		}
		if (!object.isNull("prepayid")) {
			this.prepayid = object.getString("prepayid");
		}
		if (!object.isNull("timestamp")) {
			this.timestamp = object.getString("timestamp");
		}
		if (!object.isNull("sign")) {
			this.sign = object.getString("sign");
		}

	}
}
