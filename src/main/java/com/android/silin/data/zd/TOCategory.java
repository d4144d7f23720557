/*
 * Plain holder with no behavior: an int cid, one TOCategory field and a TOCategory list.
 */
package com.android.silin.data.zd;

import com.android.silin.data.TO;

import java.util.List;

public class TOCategory extends TO{

	public int cid;
	public TOCategory pto;
	public List<TOCategory> list;
	
}
