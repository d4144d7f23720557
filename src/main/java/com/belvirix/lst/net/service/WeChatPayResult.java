/*
 * Holds the WeChat order reply that PayService parses. isPaySuccess treats status 1 as success,
 * matching the status checks elsewhere in these services.
 */
package com.belvirix.lst.net.service;

/**
 * @desc 微信支付结果
 */

public class WeChatPayResult {
	public int status;
	
	public String appid;
	public String mch_id;
	public String nonce_str;
	public String sign;
	public String prepay_id;
	public String result_code;
	public String trade_type;
	
	public String noncestr;
	public String prepayid;
	public String partnerid;
	public String timestamp;
	public String return_code;
	public String return_msg;
	public String device_info;
	public String code_url;
	public String err_code;
	public String err_code_des;
	
	public boolean isPaySuccess(){
		return status==1;
	}
}
