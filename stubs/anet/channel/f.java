// Stand-in for the session centre (anet.channel.f) of the network library that comes with the Aliyun
// push SDK: the one instance that the heartbeat alarm pings. No push connection is open here, so a
// ping has no session to keep alive and is only logged.
package anet.channel;

import anet.channel.util.ALog;

public class f {

	private static final f instance = new f();

	public static f a() {
		return instance;
	}

	public void onPing() {
		ALog.a("[onPing] no open session", null);
	}
}
