package com.belvirix.lst.to;

/**
 * One reply under a forum post, as shown in reply lists.
 */
public class BLHuifu {
	public String reply_id;//回复ID
	public String subject_id;//栏目id
	public String nickname;//用户昵称
	public String name;//用户名
	public String house_number;//房号
	public String avatar;//头像URL
	public String reply_content;//回复内容
	public String reply_time;//回复时间


}
