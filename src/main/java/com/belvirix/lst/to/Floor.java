/*
 * Data holder with an int id and cid alongside string descriptors such as struc, type, direct,
 * area and address.
 */
package com.belvirix.lst.to;

public class Floor {
	public int id;
	public int cid;
	public String aid;
	public String struc;
	public String type;
	public String direct;
	public String area;
	public String name;
	public String address;
	public String remark;
}
