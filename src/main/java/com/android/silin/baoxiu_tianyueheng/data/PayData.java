/*
 * Plain holder with no logic: each property is a private String read and written through a
 * matching getter and setter. The outer class carries seven fields and AlpayData fourteen. None of
 * them is checked, parsed or defaulted, so each getter returns null until its setter has run.
 * AlpayData is a static nested class, so it can be created and passed around without any PayData
 * instance.
 */
package com.android.silin.baoxiu_tianyueheng.data;

/**
 * Prepay answer of a repair payment. The outer class holds the WeChat fields ("package" is kept as
 * packageValue); AlpayData holds the Alipay order fields.
 */
public class PayData {

	/**
	 * Kept as text rather than a number, so its digits are passed on exactly as set, with no
	 * parsing.
	 */
	private String timestamp;
	private String sign;
	private String noncestr;
	private String partnerid;
	private String appid;
	private String prepayid;
	/**
	 * Its accessors are getPackageValue and setPackageValue, so bean-style property naming sees it
	 * as packageValue.
	 */
	private String packageValue;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public static class AlpayData {

		private String sign;
		private String body;
		/**
		 * The accessor names keep the underscore, get_input_charset and set_input_charset, so by
		 * JavaBeans naming the property is _input_charset, the same as the field.
		 */
		private String _input_charset;
		private String it_b_pay;
		private String subject;
		/**
		 * The fee is a String, so its decimal text is kept exactly as set, with no floating-point
		 * rounding.
		 */
		private String total_fee;
		private String sign_type;
		private String service;
		private String notify_url;
		private String order_content;
		private String partner;
		private String seller_id;
		private String out_trade_no;
		private String payment_type;

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}

		public String get_input_charset() {
			return _input_charset;
		}

		public void set_input_charset(String _input_charset) {
			this._input_charset = _input_charset;
		}

		public String getIt_b_pay() {
			return it_b_pay;
		}

		public void setIt_b_pay(String it_b_pay) {
			this.it_b_pay = it_b_pay;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getTotal_fee() {
			return total_fee;
		}

		public void setTotal_fee(String total_fee) {
			this.total_fee = total_fee;
		}

		public String getSign_type() {
			return sign_type;
		}

		public void setSign_type(String sign_type) {
			this.sign_type = sign_type;
		}

		public String getService() {
			return service;
		}

		public void setService(String service) {
			this.service = service;
		}

		public String getNotify_url() {
			return notify_url;
		}

		public void setNotify_url(String notify_url) {
			this.notify_url = notify_url;
		}

		public String getOrder_content() {
			return order_content;
		}

		public void setOrder_content(String order_content) {
			this.order_content = order_content;
		}

		public String getPartner() {
			return partner;
		}

		public void setPartner(String partner) {
			this.partner = partner;
		}

		public String getSeller_id() {
			return seller_id;
		}

		public void setSeller_id(String seller_id) {
			this.seller_id = seller_id;
		}

		public String getOut_trade_no() {
			return out_trade_no;
		}

		public void setOut_trade_no(String out_trade_no) {
			this.out_trade_no = out_trade_no;
		}

		public String getPayment_type() {
			return payment_type;
		}

		public void setPayment_type(String payment_type) {
			this.payment_type = payment_type;
		}
	}
}
