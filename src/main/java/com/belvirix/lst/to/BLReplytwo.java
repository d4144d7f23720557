/*
 * Flat data holder for a single reply, keyed by reply_id and info_id.
 */
package com.belvirix.lst.to;

public class BLReplytwo {
	public String info_id;
	public String name;
	public String nickname;
	public String avatar;//头像
	public String reply_content;//内容
	public String reply_time;//时间
	public String reply_id;
	public String customer_id;

}
