// Stand-in for the Miaodou virtual door key (com.hzblzx.miaodou.sdk.core.model.MDVirtualKey): the user,
// key name, community and key id it was made from.
package com.hzblzx.miaodou.sdk.core.model;

public class MDVirtualKey {

	public final String userId;
	public final String keyName;
	public final String community;
	public final String keyId;

	public MDVirtualKey(String userId, String keyName, String community, String keyId) {
		this.userId = userId;
		this.keyName = keyName;
		this.community = community;
		this.keyId = keyId;
	}
}
