/*
 * Walks the repair form. It covers the three-level type grids, the appointment picker, photo
 * choice and upload, the field checks for an unverified user, and a photo upload the server
 * refuses. After each submit it reads back the task stored in the backend's repairTasks table. The
 * IsRenZheng preference is set before each form is built, and it decides whether the house fields
 * are shown. The picture helper writes a PNG into the app's files directory; CustomerServiceTest
 * uses it as well.
 */
package com.android.silin.baoxiu_tianyueheng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.silin.AppTestBase;
import com.android.silin.Constant;
import com.android.silin.baoxiu_tianyueheng.activity.BaoXiuActiivity_TianYueHeng;
import com.android.silin.baoxiu_tianyueheng.activity.BaoXiu_List_Activty_TianYueHeng;
import com.android.silin.baoxiu_tianyueheng.activity.TimerpickerActivity;
import com.google.gson.JsonObject;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import backend.Backend;
import cc.hj.android.labrary.utils.PreferenceUtil;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepairReportTest extends AppTestBase {

	/** 报修: three levels of type, an appointment from the picker, two photos, submit; the list shows it. */
	@Test
	public void reportWithTypesTimeAndPhotosShowsInList() throws Exception {
		signIn("13800000001", "h-lake-1");
		// As HomeUI leaves it for a verified owner.
		PreferenceUtil.get().setBoolean("IsRenZheng", true);
		BaoXiu_List_Activty_TianYueHeng list = Robolectric.buildActivity(BaoXiu_List_Activty_TianYueHeng.class).setup().get();
		// The form is started for a result from the list, and that same intent builds the form
		// below.
		list.findViewById(R.id.tv_baxoiu).performClick();
		BaoXiuActiivity_TianYueHeng a = Robolectric.buildActivity(BaoXiuActiivity_TianYueHeng.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup().visible().get();

		GridView g1 = a.findViewById(R.id.type1_GridViewId), g2 = a.findViewById(R.id.type2_GridViewId), g3 = a.findViewById(R.id.type3_GridViewId);
		// Waits for the three level-1 categories to load before clicking.
		assertTrue(waitFor(() -> g1.getChildCount() == 3));
		assertTrue(shows(g1, "水电维修") && shows(g1, "门窗维修") && shows(g1, "其他"));
		// Level 1 item 0 (水电维修) fills level 2 with 水路/电路; item 1 of that grid (电路) fills level 3.
		// The task below stores ids 1, 12 and 121.
		g1.performItemClick(g1.getChildAt(0), 0, 0);
		settle(100);
		assertTrue(shows(g2, "水路") && shows(g2, "电路"));
		g2.performItemClick(g2.getChildAt(1), 1, 0);
		settle(100);
		assertTrue(shows(g3, "插座不通电"));
		g3.performItemClick(g3.getChildAt(0), 0, 0);

		a.findViewById(R.id.lin_selecttimeId).performClick();
		Intent timeIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		TimerpickerActivity picker = Robolectric.buildActivity(TimerpickerActivity.class, timeIntent).setup().get();
		picker.findViewById(R.id.btn_dialog_date_finishId).performClick();
		// Hands the picker's own result code and intent back to the form, as the system would.
		shadowOf(a).receiveResult(timeIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		String shown = ((TextView) a.findViewById(R.id.edText_timeId)).getText().toString();
		// The shown time looks like "2024-05-08星期三 14:00": the date, 星期 with one day character, a
		// space, then hours and minutes.
		assertTrue(shown, shown.matches("\\d{4}-\\d\\d-\\d\\d星期. \\d\\d:\\d\\d"));
		// The picker starts at tomorrow, also on the last day of a month or year.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Calendar.add rolls over month and year ends, so the expected date stays right on the
		// last day of either.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), shown.substring(0, 10));

		a.findViewById(R.id.rel_camaera).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog offers 4 more photos, and the selector is expected to cap the choice at the
		// same 4.
		assertTrue(shows(dialog.getWindow().getDecorView(), "您还可以上传4张照片"));
		dialog.findViewById(R.id.pic_btn_xc).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(4, pick.getIntExtra("max_select_count", 0));
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture("a.png"));
		paths.add(picture("b.png"));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
		// Each of the two paths is uploaded on its own, so two rows appear.
		assertTrue("photos uploaded", waitFor(() -> backend.table("repairUploads").size() == 2));

		((EditText) a.findViewById(R.id.edt_nameId)).setText("张业主");
		((EditText) a.findViewById(R.id.edt_baxoiuInfoId)).setText("卧室插座冒火花");
		a.findViewById(R.id.btn_commitId).performClick();
		assertTrue(waitFor(a::isFinishing));

		JsonObject task = backend.find("repairTasks", "description", "卧室插座冒火花");
		assertNotNull(task);
		assertEquals(1, task.get("type1Id").getAsInt());
		assertEquals(12, task.get("type2Id").getAsInt());
		assertEquals(121, task.get("type3Id").getAsInt());
		assertEquals("13800000001", task.get("userMobile").getAsString());
		assertEquals("h-lake-1", task.get("communityHouseId").getAsString());
		// The stored appointment is rebuilt from the shown text: "2024-05-08星期三 14:00" gives
		// substring(0, 10) "2024-05-08" and substring(14) "14:00", so the expected value is
		// "2024-05-08 14:00:00".
		assertEquals(shown.substring(0, 10) + " " + shown.substring(14) + ":00", task.get("appointment").getAsString());
		// reportPics is comma separated, one entry per uploaded photo.
		assertEquals(2, task.get("reportPics").getAsString().split(",").length);

		// The form's next started activity is the list, built here from that intent.
		BaoXiu_List_Activty_TianYueHeng mine = Robolectric.buildActivity(BaoXiu_List_Activty_TianYueHeng.class,
				shadowOf(a).getNextStartedActivity()).setup().visible().get();
		// 3 seeded reports plus the new one fill 4 rows, with the new one on top.
		assertTrue(waitFor(() -> RepairListTest.rows(RepairListTest.list(mine, 0)).getCount() == 4));
		assertTrue(shows(RepairListTest.row(RepairListTest.list(mine, 0), 0), "卧室插座冒火花"));
	}

	/** An unverified user: the form asks for name, building and house, a type whose level 2 exists, details. */
	@Test
	public void formChecksAndHouseOfUnverifiedUser() {
		signIn("13800000001", "h-lake-1");
		// As HomeUI leaves it for a user whose house is not verified.
		PreferenceUtil.get().setBoolean("IsRenZheng", false);
		BaoXiuActiivity_TianYueHeng a = Robolectric.buildActivity(BaoXiuActiivity_TianYueHeng.class).setup().visible().get();
		// An unverified user sees the house fields as soon as the form is set up.
		assertTrue(a.findViewById(R.id.lin_unVerifyUI).isShown());
		GridView g1 = a.findViewById(R.id.type1_GridViewId), g3 = a.findViewById(R.id.type3_GridViewId);
		assertTrue(waitFor(() -> g1.getChildCount() == 3));

		// Each step fills one more field with "5" and then submits, so the toast names the next
		// field still missing. The first step fills nothing and gets the name toast. The last
		// toast still asks for a type even though 水电维修 is clicked below, because its level 2 has
		// not been chosen.
		String[][] steps = {
				{ null, "请输入您的姓名！" },
				{ "edt_nameId", "请输入楼栋号！" },
				{ "edt_buildNumId", "请输入门牌号！" },
				{ "edt_addressNumId", "请选择报修类型！" } };
		((EditText) a.findViewById(R.id.edt_phoneId)).setText("13900001111");
		g1.performItemClick(g1.getChildAt(0), 0, 0);
		for (String[] step : steps) {
			if (step[0] != null) {
				((EditText) a.findViewById(a.getResources().getIdentifier(step[0], "id", a.getPackageName()))).setText("5");
			}
			a.findViewById(R.id.btn_commitId).performClick();
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
		// 门窗维修 has a single level-2 entry "无": the type row hides and the details show.
		g1.performItemClick(g1.getChildAt(1), 1, 0);
		settle(100);
		assertTrue(!a.findViewById(R.id.lin_tv_module2Id).isShown() && shows(g3, "窗户关不严"));
		a.findViewById(R.id.btn_commitId).performClick();
		assertEquals("请输入报修详情！", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.edt_baxoiuInfoId)).setText("窗户漏风");
		a.findViewById(R.id.btn_commitId).performClick();
		assertTrue(waitFor(a::isFinishing));
		JsonObject task = backend.find("repairTasks", "description", "窗户漏风");
		assertEquals(2, task.get("type1Id").getAsInt());
		assertEquals(21, task.get("type2Id").getAsInt());
		// For an unverified user the task holds building and house, not communityHouseId; with no
		// time chosen there is no appointment, and 门窗维修 stores no level-3 id.
		assertTrue(!task.has("type3Id") && !task.has("appointment") && !task.has("communityHouseId"));
		assertEquals("5", task.get("building").getAsString());
		assertEquals("5", task.get("house").getAsString());
	}

	/** 其他 (no types) picked after a category with types, the grid laid out again: the report is filed under 其他. */
	@Test
	public void categoryWithoutTypesStaysChosen() {
		signIn("13800000001", "h-lake-1");
		PreferenceUtil.get().setBoolean("IsRenZheng", true);
		BaoXiuActiivity_TianYueHeng a = Robolectric.buildActivity(BaoXiuActiivity_TianYueHeng.class).setup().visible().get();
		GridView g1 = a.findViewById(R.id.type1_GridViewId);
		assertTrue(waitFor(() -> g1.getChildCount() == 3));
		g1.performItemClick(g1.getChildAt(0), 0, 0);
		settle(100);
		// Picks item 2 (其他) after item 0. notifyDataSetChanged lays the grid out again, to check
		// that rebinding does not undo the choice.
		g1.performItemClick(g1.getChildAt(2), 2, 0);
		((BaseAdapter) g1.getAdapter()).notifyDataSetChanged();
		settle(100);
		assertTrue(!a.findViewById(R.id.lin_tv_module2Id).isShown());

		((EditText) a.findViewById(R.id.edt_nameId)).setText("张业主");
		((EditText) a.findViewById(R.id.edt_baxoiuInfoId)).setText("楼道灯罩掉了");
		a.findViewById(R.id.btn_commitId).performClick();
		assertTrue(waitFor(a::isFinishing));
		JsonObject task = backend.find("repairTasks", "description", "楼道灯罩掉了");
		// 其他 is stored as level 1 id 3, with no level-2 or level-3 id.
		assertEquals(3, task.get("type1Id").getAsInt());
		assertTrue(!task.has("type2Id") && !task.has("type3Id"));
	}

	/** The server refuses the photo (expired token): a new token is fetched, the one retry fails too, the photo goes. */
	@Test
	public void refusedUploadRefreshesTokenAndDropsPhoto() throws Exception {
		signIn("13800000001", "h-lake-1");
		// The stored password hash is set, and clearing backend.tokens makes the current token
		// unknown to the backend, so the upload is refused. The new token checked below must then
		// be one the backend holds.
		Constant.setPwd(Backend.md5("123456"));
		String old = Constant.getToken();
		backend.tokens.clear();
		BaoXiuActiivity_TianYueHeng a = Robolectric.buildActivity(BaoXiuActiivity_TianYueHeng.class).setup().visible().get();
		a.findViewById(R.id.rel_camaera).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pic_btn_xc).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture("c.png"));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
		// The photo shows in the first slot at once, before the upload is answered.
		assertTrue(a.findViewById(R.id.cercleRadusImg1Id).isShown());

		assertTrue(waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast())));
		// A fresh token was issued, yet nothing was stored, because the single retry was refused
		// as well.
		assertTrue(!Constant.getToken().equals(old) && backend.tokens.containsKey(Constant.getToken()));
		assertEquals(0, backend.table("repairUploads").size());
		// The failed photo is removed: the empty add slot shows again and the first image slot is
		// hidden.
		assertTrue(a.findViewById(R.id.rel_firstClickId).isShown() && !a.findViewById(R.id.cercleRadusImg1Id).isShown());
	}

	static String picture(String name) throws Exception {
		// Writes the bytes of Backend.Reply.png(name) to a file of that name, replacing any
		// earlier one, and returns its absolute path for the selector result.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(Backend.Reply.png(name).body);
		out.close();
		return f.getAbsolutePath();
	}
}
