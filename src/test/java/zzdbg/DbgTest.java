package zzdbg;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import org.junit.Test;
import cc.hj.android.labrary.utils.PreferenceUtil;

public class DbgTest extends HouseTestBase {
	@Test
	public void dbg() {
		signIn("13800000001", "h-101");
		startIndex();
		settle(3000);
		System.out.println("DBG perm=" + (Constant.getPermissions() == null ? null : Constant.getPermissions().getType("notice")));
		System.out.println("DBG count=" + PreferenceUtil.get().getInt("key_counts_notice_c-sunny", -5) + " t=" + PreferenceUtil.get().getLong("key_time_load_count_notice_c-sunny", -5));
		System.out.println("DBG xg=" + backend.db.get("xgDevices"));
	}
}
