/*
 * Data holder for one community news item, with a picture list and a toString that covers all
 * fields.
 */
package com.belvirix.lst.to;

import java.util.List;

public class CommNew {
	
	public int id;
	public String cid;
	public String title;
	public String thumb;//缩略图
	public String summary;
	public String content;
	public String published;
	public String source;
	public List<String> piclist;
	/**
	 * Null fields print as null; string fields are single-quoted, while id and piclist are printed
	 * bare.
	 */
	public String toString() {
		return "CommNew{" +
				"id=" + id +
				", cid='" + cid + '\'' +
				", title='" + title + '\'' +
				", thumb='" + thumb + '\'' +
				", summary='" + summary + '\'' +
				", content='" + content + '\'' +
				", published='" + published + '\'' +
				", source='" + source + '\'' +
				", piclist=" + piclist +
				'}';
	}

	
}
