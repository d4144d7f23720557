/*
 * Holds one bank finance product or one reservation of it, filled from a JSON object by parser.
 * Parser_Bank uses it for entries under "products", "product", "orders" and "order". Each field is
 * set only when its key is present and not JSON null. A fresh object keeps 0 or null for any
 * absent key, and a reused object keeps whatever an earlier call stored.
 */
package com.android.silin.bank;

import com.android.silin.data.TO;

import org.json.JSONObject;

/***
 * 预约投资 TO
 */
public class TO_BankProduct extends TO
 {
	public String product_name;// 产品名称
	public int product_id;
	public String expect_revenue;// 收益率10%-60%
	public String period;// 投资期限20-360天
	public String investment_amount;// 投资起点金额1000-2000元
	public String issue_bank;// 理财来源名称
	public String increase_unit;
	/**
	 * The 0 to 5 range is described but not checked; parser stores whatever integer the JSON
	 * holds.
	 */
	public int star_rate;// 0-5(0表示0星，5表示5星）
	public String bank_logo;// 发行银行的logo图片地址
	public String revenue_type;// 浮动方式（浮动）
	public String overwrite_currency;// 投资币种 （人民币/美元等）
	public String create_create;// ("建立时间")
	/**
	 * This is kept as the raw string; it is not parsed into a date.
	 */
	public String due_date;// （"到期日期"）MMdd
	public int order_id;// 预约号
	public String remark;// 产品描述
	/**
	 * The status codes listed here are only described; parser copies the integer as it is and maps
	 * it to nothing.
	 */
	public int status;// 预约状态：0:预约尝试 1:预约成功 2:预约失败 3:客户取消;4:客户已购买，预约关闭;5:预约有效，正在等待确认;
	public String order_username;// 姓名
	public String order_tel;// 预约电话
	public String process_status;// 预约状态描述（此项缺失时直接根据status判断显示，不为空时按其内容显示）
	public String order_date;// (预约日期)
	public String issue_date;// ("发行日")

	/**
	 * Each isNull check is true both for a missing key and for an explicit JSON null, and in
	 * either case the field is left unchanged. The four int fields use getInt, which accepts
	 * numeric strings such as "3" but throws on text that is not a number, stopping the fill
	 * partway.
	 */
	public void parser(JSONObject json) throws Exception {
		if (!json.isNull("star_rate")) {
			star_rate = json.getInt("star_rate");
		}
		if (!json.isNull("status")) {
			status = json.getInt("status");
		}
		if (!json.isNull("order_id")) {
			order_id = json.getInt("order_id");
		}
		if (!json.isNull("product_id")) {
			product_id = json.getInt("product_id");
		}
		if (!json.isNull("remark")) {
			remark = json.getString("remark");
		}
		if (!json.isNull("order_username")) {
			order_username = json.getString("order_username");
		}
		if (!json.isNull("increase_unit")) {
			increase_unit = json.getString("increase_unit");
		}
		if (!json.isNull("order_tel")) {
			order_tel = json.getString("order_tel");
		}
		if (!json.isNull("process_status")) {
			process_status = json.getString("process_status");
		}
		if (!json.isNull("order_date")) {
			order_date = json.getString("order_date");
		}
		if (!json.isNull("bank_logo")) {
			bank_logo = json.getString("bank_logo");
		}
		if (!json.isNull("product_name")) {
			product_name = json.getString("product_name");
		}
		if (!json.isNull("expect_revenue")) {
			expect_revenue = json.getString("expect_revenue");
		}
		if (!json.isNull("period")) {
			period = json.getString("period");
		}
		if (!json.isNull("investment_amount")) {
			investment_amount = json.getString("investment_amount");
		}
		if (!json.isNull("issue_bank")) {
			issue_bank = json.getString("issue_bank");
		}
		if (!json.isNull("revenue_type")) {
			revenue_type = json.getString("revenue_type");
		}
		if (!json.isNull("overwrite_currency")) {
			overwrite_currency = json.getString("overwrite_currency");
		}
		if (!json.isNull("create_create")) {
			create_create = json.getString("create_create");
		}
		if (!json.isNull("issue_date")) {
			issue_date = json.getString("issue_date");
		}
		if (!json.isNull("due_date")) {
			due_date = json.getString("due_date");
		}
	}

}
