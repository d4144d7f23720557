/*
 * Serializable unit node in the CArea tree, holding HouseNumber entries as its leaves.
 */
package com.belvirix.lst.to;

import java.io.Serializable;
import java.util.List;

public class CUnit implements Serializable{
	private static final long serialVersionUID = 1L;
	public String unitId;
	public String unitName;
	public List<HouseNumber> houseList;
}
