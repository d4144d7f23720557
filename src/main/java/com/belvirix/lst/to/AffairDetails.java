/*
 * Plain data holder for the full view of one affair item, including body content and a picture
 * list.
 */
package com.belvirix.lst.to;

import java.util.List;

public class AffairDetails {
	public String id;
	public String cid;
	public String title;
	public String thumb;//缩略图
	public String summary;
	public String content;
	public String published;
	public String source;
	public List<String> piclist;
}
