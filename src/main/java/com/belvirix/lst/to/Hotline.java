/*
 * Name-and-number pair; CommunityInfo keeps a list of these in hotlines.
 */
package com.belvirix.lst.to;

public class Hotline {
	public String telname;
	public String tel;
}
