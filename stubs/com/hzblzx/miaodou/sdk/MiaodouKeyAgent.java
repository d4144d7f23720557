// Stand-in for the Miaodou door-key SDK agent (com.hzblzx.miaodou.sdk.MiaodouKeyAgent): the door device
// is not here; makeVirtualKey builds the key object from its arguments.
package com.hzblzx.miaodou.sdk;

import android.content.Context;

import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

public class MiaodouKeyAgent {

	public static MDVirtualKey makeVirtualKey(Context context, String userId, String keyName, String community, String keyId) {
		return new MDVirtualKey(userId, keyName, community, keyId);
	}
}
