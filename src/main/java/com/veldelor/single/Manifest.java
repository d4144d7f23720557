/*
 * Holds this package's custom push-receive permission name as a constant.
 */
package com.veldelor.single;

public final class Manifest
{
	public static final class permission
	{
		public static final String MIPUSH_RECEIVE = "com.veldelor.single.permission.MIPUSH_RECEIVE";
	}
}
