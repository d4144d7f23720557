package com.belvirix.lst.to;

import java.io.Serializable;
import java.util.List;

/**
 * 用户账单
 */
public class MyBill implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<Bill> nopay;//未交费账单
	public List<Bill> pay;//已交费账单
	public List<Bill> other;//其他账单
	public List<Bill> allBills;//所有账单
	public MyBill info;
	
	/**
	 * Inner class that is not static; serializing it also writes the enclosing MyBill.
	 */
	public class Bill implements Serializable{
		private static final long serialVersionUID = 2L;
		/** 
		 *	  2 未付款
			  3 支付中
			  4 支付失败
			  5 支付成功
			  6 确认支付
		 */
		public String status;//状态 5,支付成功,6,确认支付
		public String status_text;
		/** 
		 * 	 1 物业账单
			 2 其他账单
		 */
		public String bill_type;//账单类型
		public String id;//账单ID
		public String respose_message;
		/**
		 * Held as a long, while other times in this package are strings.
		 */
		public long addtime;
		public String info;//金额信息
		public String amount;//账单金额
		public String response_code;
		public String bill_no;//订单号
		public String property_company;
		public String bill_name;
		public String remark;
		public Bill detail;
		
	}
		
}
