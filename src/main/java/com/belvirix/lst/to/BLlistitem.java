package com.belvirix.lst.to;

import java.util.List;

/**
 * Row in the forum channel list; status and istop arrive as strings.
 */
public class BLlistitem {
	
	public String id;//信息Id
	public String channel_id;//贴吧频道ID
	public String status;//信息状态，1：待发布；2：发布
	public String subject;//信息标题
	public String content;//信息描述
	public String istop;//是否置顶
	public String addtime;//时间
	public String nickname;//用户昵称
	public String avatar;//用户头像
	public String name;//用途
	public String customer_id;
	public String cid;
	public String comm_name;
	public String replys;
	public List<BLHuifu> reply_list;
	public List<String> thumb;
	
}
