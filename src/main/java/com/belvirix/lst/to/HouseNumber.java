/*
 * Serializable leaf of the CArea, CBuild and CUnit tree, describing one house and its owner's
 * contact and ID details.
 */
package com.belvirix.lst.to;

import java.io.Serializable;

public class HouseNumber implements Serializable{
	private static final long serialVersionUID = 1L;
	public String house_number;
	public String houseName;//该字段为客户端自用
	public String owner;
	public String mobile;
	public String card_id;
	public String house_guid;
	public String houseId;
}
