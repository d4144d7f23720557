// Stand-in for the Umeng update SDK's UpdateConfig: holds the debug switch.
package com.umeng.update;

public class UpdateConfig {

	static boolean debug;

	public static void setDebug(boolean debug) {
		UpdateConfig.debug = debug;
	}
}
