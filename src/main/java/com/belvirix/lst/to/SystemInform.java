/*
 * List-entry form of SystemDetails, without thumb or content.
 */
package com.belvirix.lst.to;

public class SystemInform {
	
	
	public String id;
	public String title;//标题
	public String summary;//摘要
	public String published;//发布时间
}
