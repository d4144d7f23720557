/*
 * Serializable verification form pairing a house location with a person's name, phone, ID card
 * number, permission and invite code, all stored as Strings.
 */
package com.belvirix.lst.to;

import java.io.Serializable;

public class ValidateInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String cid;
	public String area;
	public String build;
	public String units;
	public String card_id;//身份证号
	public String house_number;//房号
	public String name;
	public String tel;
	public String pro;//权限
	public String invite_code;//邀请码
	public String userid;//地区ID
}
