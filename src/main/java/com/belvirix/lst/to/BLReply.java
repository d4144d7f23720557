/*
 * Data holder for a post with its replies; unlike BLBbs, thumb here is a single String.
 */
package com.belvirix.lst.to;

import java.util.List;

public class BLReply {
	public String id;
	public String subject;
	public String addtime;
	public String customer_id;
	public String cid;
	public String content;
	public String replys;
	public String thumb;
	public String istop;//1：置顶；0：不置顶
	public List<BLHuifu> reply_list;
}
