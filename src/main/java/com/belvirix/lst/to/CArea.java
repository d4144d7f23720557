/*
 * Serializable top level of an area, building, unit and house tree, holding CBuild entries in
 * buildList.
 */
package com.belvirix.lst.to;

import java.io.Serializable;
import java.util.List;

public class CArea implements Serializable{
	private static final long serialVersionUID = 1L;
	public String areaId;
	public String areaName;
	public List<CBuild> buildList;
}
