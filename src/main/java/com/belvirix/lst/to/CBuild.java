/*
 * Serializable building node in the CArea tree, holding its CUnit entries in uintList beside the
 * has_unit flag.
 */
package com.belvirix.lst.to;

import java.io.Serializable;
import java.util.List;

public class CBuild implements Serializable{
	private static final long serialVersionUID = 1L;
	public String buildingsId;
	public String buildingsName;
	public String buildName;
	public boolean has_unit;
	public List<CUnit> uintList;
}
