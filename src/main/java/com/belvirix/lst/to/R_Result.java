/*
 * Serializable response holder that mixes int result codes (error_code, succeed, action, status)
 * with string fields such as code, tel, pwd and sid.
 */
package com.belvirix.lst.to;

import java.io.Serializable;

/**
 * 通用交易响应数据
 */
public class R_Result implements Serializable {
	private static final long serialVersionUID = 1L;
	public int error_code;
	public String error_msg;
	public int succeed;
	public int action;
	public String code;
	public String tel;
	/**
	 * 如果是验证手机是否是第一次登陆,则该字段不为空
	 */
	public String tel_house_owner;
	public String info;
	/**
	 * aid is an int here, while HouseArea, Floor and Channel keep aid as a String.
	 */
	public int aid;
	public String pwd;
	public String sid;
	/**
	 * 0,不是业主,1,是业主
	 */
	public int is_house_owner;
	/**
	 * 默认为空
	 */
	public String name;
	
	public String uid;
	/**
	 * 0,出错,1,成功
	 */
	public int status;
}
