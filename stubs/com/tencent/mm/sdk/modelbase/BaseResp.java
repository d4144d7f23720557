// Stand-in for the WeChat SDK response base (com.tencent.mm.sdk.modelbase.BaseResp): errCode 0 is
// success, -1 failure, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
