package com.belvirix.lst.to;

import java.util.List;

/**
 * List entry for a property notice.
 */
public class PropertyInform {
	
	public String id;
	public String title;//标题
	public String summary;//摘要
	public String published;//发布时间
	public String source;//来源
	public List<String> piclist;//图片
}
