/*
 * Data holder for one forum post with author details, nested BLHuifu replies and a points list of
 * BJZan entries.
 */
package com.belvirix.lst.to;

import java.util.LinkedList;
import java.util.List;

public class BLBbs {
	public String id;
	public String name;//标题
	public String nickname;//用户昵称
	public String addtime;//时间
	public String avatar;//头像URL
	public String customer_id;//客户id
	public String cid;
	public String content;
	public String subject;
	public String istop;//1：置顶；0：不置顶
	public String replys;
	public String comm_name;
	public List<BLHuifu> reply_list;
	/**
	 * Declared as LinkedList rather than List, so any value assigned here must be a LinkedList.
	 */
	public LinkedList<BJZan> points_list;
	public List<String> thumb;
}
