// Stand-in for the Umeng update SDK's UpdateResponse: the description of a new version (its log text).
package com.umeng.update;

public class UpdateResponse {

	public String updateLog;
}
