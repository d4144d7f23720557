/*
 * Data holder for the full view of one system notice.
 */
package com.belvirix.lst.to;

public class SystemDetails {
	public String id;
	public String title;
	public String thumb;//缩略图
	public String summary;
	public String content;
	public String published;
	
}
