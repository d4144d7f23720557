// Stand-in for the Umeng update SDK's UmengUpdateListener: the answer of an update check (status 0 a
// new version, 1 none, 2 no Wi-Fi, 3 timeout).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
