/*
 * Serializable holder for one advertisement or carousel item; every field except type is a String,
 * so numeric values such as hits must be parsed before use.
 */
package com.belvirix.lst.to;

import java.io.Serializable;

public class Advertisement implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String cid;
	public String title;
	public String content;
	public String pic;//100*100
	public String addtime;
	public String link;//链接
	public String hits;
	public String url;
	public int type;//0,轮播图;1,广告图
}
