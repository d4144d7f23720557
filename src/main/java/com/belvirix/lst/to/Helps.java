/*
 * Data holder for one help article with a thumbnail and body content.
 */
package com.belvirix.lst.to;

public class Helps {
	public int id;
	public String title;
	public String thumb;//缩略图
	public String summary;
	public String content;
	public String published;
}
