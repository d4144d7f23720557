/*
 * Data holder for the full view of one property notice, with its thumbnail, content, source and
 * picture list.
 */
package com.belvirix.lst.to;

import java.util.List;

public class PropertyDetails  {
	public String id;
	public String cid;
	public String title;
	public String thumb;//缩略图
	public String summary;
	public String content;
	public String published;
	public String source;
	public List<String> piclist;
	public void log(){
	}
}
