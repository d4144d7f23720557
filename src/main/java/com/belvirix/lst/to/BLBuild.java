/*
 * Wraps a count string together with a list of BLlistitem entries.
 */
package com.belvirix.lst.to;

import java.util.List;

public class BLBuild {
	public String  count;
	public List<BLlistitem> list;
	
}
