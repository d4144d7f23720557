/*
 * Calls the billing and payment endpoints named by Constant fields. Each method POSTs a map that
 * starts with the app key, then maps the JSON reply onto a transfer object. A Bill from
 * get_bill_info or getMyBills feeds later calls, since the ignore, un-ignore and pay-result
 * methods read bill_no from it. Order numbers go out under different keys depending on the
 * endpoint: pay_no, bill_no or id. Every method reports failure by returning null, or false for
 * get_bill_status, whether the reply was empty, not JSON, or threw while parsing.
 */
package com.belvirix.lst.net.service;

import android.text.TextUtils;

import cc.hj.android.labrary.utils.LOG;

import com.android.silin.Constant;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.to.CommonResult;
import com.belvirix.lst.to.MyBill;
import com.belvirix.lst.to.MyBill.Bill;
import com.belvirix.lst.to.OrderInfo;
import com.belvirix.lst.to.ResponseCode;
import com.lanrilor.net.util.ZDevHttpUtil;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayService {

	public List<String> getBillTypes(String cid) {
		List<String> list = null;
		String requestPath = Constant.api_get_bill_items;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("cid", cid);
		// Unlike OwnerService, these endpoints are reached by POST.
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				list = ZDevBeanUtils.json2List(response, new TypeToken<List<String>>() {
				}.getType());
			} catch (Exception e) {
			}

		}
		return list;
	}

	public MyBill getMyBills(String type, String mobile) {
		MyBill myBills = null;
		String requestPath = Constant.api_get_my_bills;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("mobile", mobile);

		// An empty type or "all" means no filter, so the key is left out. Any other value is sent
		// as type.
		if (!TextUtils.isEmpty(type) && !type.equals("all")) {
			parameterMap.put("type", type);
		}
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				myBills = ZDevBeanUtils.json2Bean(response, MyBill.class);
			} catch (Exception e) {
			}

		}

		return myBills;
	}

	/**
	 * 获取订单详情信息
	 * 
	 * @param mobile
	 * @param id
	 *            订单号
	 * @return
	 */
	public Bill get_bill_info(String mobile, String id) {
		Bill myBills = null;
		String requestPath = Constant.api_get_bill_info;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("mobile", mobile);
		// id carries the order number, not the user.
		parameterMap.put("id", id);
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				myBills = ZDevBeanUtils.json2Bean(response, Bill.class);
			} catch (Exception e) {
				e.printStackTrace();
				myBills = null;
			}
		}

		return myBills;
	}

	/**
	 * 获取支付是否成功
	 * 
	 * @param orderNo
	 * @return
	 */
	public boolean get_bill_status(String orderNo) {
		String requestPath = Constant.api_get_bill_status;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		// The order number is sent under the key pay_no here, not bill_no.
		parameterMap.put("pay_no", orderNo);
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				ResponseCode myBills = ZDevBeanUtils.json2Bean(response, ResponseCode.class);
				// Only status 1 counts as paid. Any other status, a parse error, or an unusable
				// reply ends with false.
				if (myBills.status == 1)
					return true;
			} catch (Exception e) {
			}

		}
		return false;
	}

	/**
	 * 获取订单信息
	 * 
	 * @param billNo
	 * @return
	 */
	public OrderInfo get_order_info(String billNo) {
		OrderInfo myBills = null;
		String requestPath = Constant.api_get_order_info;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("bill_no", billNo);
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		// Logs the raw reply before it is checked, so empty or non-JSON replies show up too.
		LOG.test_1("get_order_info 11: " + response);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				myBills = ZDevBeanUtils.json2Bean(response, OrderInfo.class);
			} catch (Exception e) {
			}

		}
		return myBills;

	}

	/**
	 * 获取支付宝订单信息
	 * 
	 * @param billNo
	 * @return
	 */
	public OrderInfo get_aliorder_info(String billNo) {
		OrderInfo myBills = null;
		// Parsed the same way as get_order_info but against the Alipay order endpoint, and without
		// logging.
		String requestPath = Constant.api_buildAlipayOrder;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("bill_no", billNo);
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				myBills = ZDevBeanUtils.json2Bean(response, OrderInfo.class);
			} catch (Exception e) {
			}

		}
		return myBills;

	}

	/**
	 * 获取微信订单信息
	 * 
	 * @param billNo
	 * @return
	 */
	public WeChatPayResult get_weChatorder_info(String billNo) {
		WeChatPayResult myBills = null;
		String requestPath = Constant.api_buildWechatpayOrder;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("bill_no", billNo);
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		LOG.test_1("微信信息:     " + response);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				// The result's isPaySuccess tests the same status field that callers can check.
				myBills = ZDevBeanUtils.json2Bean(response, WeChatPayResult.class);
			} catch (Exception e) {
			}

		}
		return myBills;

	}

	/**
	 * 忽略订单
	 * 
	 * @param myBill
	 * @param tel
	 * @return
	 */
	public CommonResult get_ignore_order(Bill myBill, String tel) {
		CommonResult myBills = null;
		String requestPath = Constant.api_ignore_my_bill;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		// myBill must be non-null because its bill_no is read. The bill number is sent under the
		// key id, while get_order_payresut sends it as bill_no.
		parameterMap.put("id", myBill.bill_no);
		parameterMap.put("mobile", tel);
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				myBills = ZDevBeanUtils.json2Bean(response, CommonResult.class);
			} catch (Exception e) {
				e.printStackTrace();
				myBills = null;
			}
		}

		return myBills;
	}

	/**
	 * 取消忽略订单
	 * 
	 * @param myBill
	 * @param tel
	 * @return
	 */
	public CommonResult get_noignore_order(Bill myBill, String tel) {
		CommonResult myBills = null;
		// Same as get_ignore_order except for the endpoint, so the two must keep the same
		// parameter keys.
		String requestPath = Constant.api_noignore_my_bill;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		parameterMap.put("id", myBill.bill_no);
		parameterMap.put("mobile", tel);
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				myBills = ZDevBeanUtils.json2Bean(response, CommonResult.class);
			} catch (Exception e) {
				e.printStackTrace();
				myBills = null;
			}
		}

		return myBills;

	}

	/**
	 * 服务端再次核实支付结果
	 * 
	 * @param bill
	 * @return
	 */
	public CommonResult get_order_payresut(Bill bill) {
		CommonResult result = null;
		String requestPath = Constant.api_queryTrade;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key);
		// bill must be non-null. Its bill_no is the only order field sent for the server-side
		// check.
		parameterMap.put("bill_no", bill.bill_no);
		String response = ZDevHttpUtil.doPostByURL(requestPath, parameterMap);
		if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
			try {
				result = ZDevBeanUtils.json2Bean(response, CommonResult.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;

	}

}
