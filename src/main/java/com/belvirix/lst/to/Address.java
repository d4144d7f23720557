/*
 * Serializable tree node for a location hierarchy, with its level given by type and its child
 * nodes held in _child.
 */
package com.belvirix.lst.to;

import java.io.Serializable;
import java.util.List;

public class Address implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public int pid;
	public int type;//1,地区;2楼号;3楼层;4房间号
	public String name;
	public List<Address> _child;
}
