/*
 * Data holder for one channel, with every field, status included, kept as a String.
 */
package com.belvirix.lst.to;

public class Channel {
	
	public String id;//贴吧频道ID
	public String aid;
	public String cid;
	public String channel_name;//频道名称
	public String status;//状态,1可用
}
