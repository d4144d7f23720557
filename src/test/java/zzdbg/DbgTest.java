package zzdbg;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import org.junit.Test;
import cc.hj.android.labrary.utils.PreferenceUtil;

public class DbgTest extends HouseTestBase {
	@Test
	public void dbg() {
		signIn("13800000001", "h-101");
		com.android.silin.index.IndexActivity.loadPermissionNet(null);
		waitFor(() -> Constant.getPermissions() != null);
		startIndex();
		settle(3000);
		System.out.println("DBG perm=" + (Constant.getPermissions() == null ? null : Constant.getPermissions().getType("notice")));
		System.out.println("DBG count=" + PreferenceUtil.get().getInt("key_counts_notice_c-sunny", -5) + " t=" + PreferenceUtil.get().getLong("key_time_load_count_notice_c-sunny", -5));
		System.out.println("DBG xg=" + backend.db.get("xgDevices"));
		System.out.println("DBG inst=" + com.android.silin.index.IndexActivity.instance + " home=" + com.android.silin.ui.main.HomeUI.ui + " c=" + Constant.getCommunity_guid()+ " login=" + Constant.isLogined());
		System.out.println("DBG bill=" + PreferenceUtil.get().getLong("key_time_load_count_bill_c-sunny", -5)+" sys="+PreferenceUtil.get().getLong("key_time_load_count_system_c-sunny", -5));
	}
}
