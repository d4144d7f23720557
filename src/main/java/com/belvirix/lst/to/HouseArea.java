/*
 * Serializable record of a user's community and house, combining location, coordinates, a
 * permission level and a CArea tree for choosing an area, building, unit and house.
 */
package com.belvirix.lst.to;

import java.io.Serializable;
import java.util.List;

/**
 * 用户小区信息
 */
public class HouseArea implements Serializable{
	private static final long serialVersionUID = 1L;
	public String house_guid;
	public String cid;//小区ID
	/**
	 * Defaults to 3, the view-only level of that scale, until a value is assigned.
	 */
	public int customer_pro = 3;//权限1,所有权;2,使用权;3,查看权
	public String aid;//第二业主ID(被授权人ID)
	/**
	 * Starts at -1, so an id that was never assigned can be told apart from a real one.
	 */
	public int id = -1;
	public String title;//小区名
	public String logo;//小区logo
	public String longitude;
	public String latitude;
	public String address;//小区地址
	
	public String area;
	public String build;
	public String units;
	public String house_number;
	
	public List<CArea> areaList;
    /**
     * Leaves house_guid, cid, aid and areaList out of its output.
     */
    public String toString() {
        return "HouseArea [customer_pro=" + customer_pro + ", id=" + id
                + ", title=" + title + ", logo=" + logo + ", longitude="
                + longitude + ", latitude=" + latitude + ", address="
                + address + ", area=" + area + ", build=" + build + ", units="
                + units + ", house_number=" + house_number + "]";
    }
	
}
