/*
 * Serializable generic response holding a response code and message plus a separate status string,
 * with constants for the success value of each.
 */
package com.belvirix.lst.to;

import java.io.Serializable;

public class CommonResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String ORIRESPCODE_SUCCESS = "00";

	public String respCode;// 响应码：00,成功
	public String origRespCode;// 原响应码
	public String respMsg;// 响应内容
	
	public String status;
	public static final String STATUS_SUCCESS = "1";
	public static final String STATUS_FAILED = "0";
}
