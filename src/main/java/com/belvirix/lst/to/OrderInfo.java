/*
 * Serializable payment order with a number, description, amount, status and notify URL, all stored
 * as Strings.
 */
package com.belvirix.lst.to;

import java.io.Serializable;

public class OrderInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String pay_no;
	public String info;
	public String amount;
	public String status;
	public String notifyurl;
}
