/*
 * Data holder for one community's profile, with its hotline entries and a picture list.
 */
package com.belvirix.lst.to;

import java.util.List;

/**
 * 社区信息
 */
public class CommunityInfo {
	public String id;
	/**
	 * Starts at -1, so an instance whose status was never assigned can be told apart from one that
	 * received a real value.
	 */
	public int status = -1;
	public String info;
	public String title;
	public String logo;
	public String address;
	public String remark;
	public String summary;
	public List<Hotline> hotlines;
	public List<String> piclist;
	/**
	 * Nested hotlines print through List.toString, which falls back to Object.toString for each
	 * entry because Hotline defines no toString.
	 */
	public String toString() {
		return "CommunityInfo{" +
				"id='" + id + '\'' +
				", status=" + status +
				", info='" + info + '\'' +
				", title='" + title + '\'' +
				", logo='" + logo + '\'' +
				", address='" + address + '\'' +
				", remark='" + remark + '\'' +
				", summary='" + summary + '\'' +
				", hotlines=" + hotlines +
				", piclist=" + piclist +
				'}';
	}

}
