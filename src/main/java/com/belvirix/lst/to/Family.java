/*
 * Serializable record of one family member linked to a customer and a community, with an invite
 * code; every field is a String.
 */
package com.belvirix.lst.to;

import java.io.Serializable;

public class Family implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String member_name;
	public String member_card;
	public String member_tel;
	public String relations;
	public String father_id;
	public String customer_id;
	public String cid;
	public String invite_code;
	public String comm_name;
}
