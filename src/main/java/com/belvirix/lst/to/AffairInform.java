/*
 * Lighter list-entry counterpart to AffairDetails, without cid, thumb or content.
 */
package com.belvirix.lst.to;

import java.util.List;

public class AffairInform {
	public String id;
	public String title;
	public String summary;//摘要
	public String published;
	public String source;
	public List<String> piclist;
}
