/*
 * Robolectric tests of the repair report form. The first test goes from the repair list to the
 * form, opens the fee standard, adds photos from the picker and the camera, deletes one in the
 * viewer and submits, then checks the backend's tables and the reloaded list. The second checks
 * the order of field validation, the fee row hidden when the fee page is missing, and a refusal
 * from the server. clickText and findText are shared with the detail tests.
 */
package com.android.silin.baoxiu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.silin.AppTestBase;
import com.belvirix.lst.activity.PicHuaDongActivity;
import com.belvirix.lst.activity.PropertyRepairActivity;
import com.google.gson.JsonObject;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaoXiuReportTest extends AppTestBase {

	/**
	 * 报修 from the list: two photos from the picker and one from the camera are uploaded, one is deleted in the
	 * viewer, the fee standard opens, and the submitted repair shows in the list.
	 */
	@Test
	public void reportWithPhotosShowsInList() throws Exception {
		signIn("13800000001", "h-101");
		ActivityController<PropertyRepairActivity> listC = Robolectric.buildActivity(PropertyRepairActivity.class).setup();
		PropertyRepairActivity list = listC.get();
		// tv_function on the list opens the form, and the form is built from the intent the list
		// started.
		list.findViewById(R.id.tv_function).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		BaoXiu_Activity a = Robolectric.buildActivity(BaoXiu_Activity.class, open).setup().get();
		BaoXiu_UI ui = a.ui;

		// The fee page answers, so its row shows and opens the standard.
		assertTrue(waitFor(() -> shows(a, "报修收费标准")));
		// The fee row shows once the fee page request has answered, which is why the test waits
		// before tapping it.
		clickText(a.getWindow().getDecorView(), "报修收费标准");
		Intent fee = shadowOf(a).getNextStartedActivity();
		assertTrue(fee.getStringExtra("chargestandard").contains("/price/community_demo_index.html?community_guid=c-sunny"));
		assertTrue(shows(Robolectric.buildActivity(BaoXiu_ChargeStandardActivity.class, fee).setup().get(), "收费标准"));

		// Two photos from the picker.
		ui.ilist.get(0).performClick();
		// Tapping the empty first slot opens a dialog whose album button starts the multi-image
		// picker, here limited to 4 picks.
		dialogButton(R.id.pic_btn_xc);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(4, pick.intent.getIntExtra("max_select_count", 0));
		Intent picked = new Intent().putStringArrayListExtra("select_result",
				new ArrayList<String>(Arrays.asList(photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE))));
		// The picker's result is faked with two solid-colour JPEGs. Each is uploaded in the
		// background, and loaded_ids, keyed by local path, holds the finished uploads.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		assertTrue(waitFor(() -> ui.task.loaded_ids.size() == 2));
		assertTrue(ui.ilist.get(0).path != null && ui.ilist.get(1).path != null && !ui.ilist.get(0).path.equals(ui.ilist.get(1).path));
		assertTrue("the third slot adds", ui.ilist.get(2).isAdd() && ui.ilist.get(2).getVisibility() == View.VISIBLE);

		// One from the camera, into the file it was given.
		ui.ilist.get(2).performClick();
		dialogButton(R.id.pic_btn_pz);
		ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera intent names an output file. The test writes the picture there itself and
		// returns RESULT_OK with no data, as a camera app does.
		write(new File(out.getPath()), Color.GREEN);
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> ui.task.loaded_ids.size() == 3));
		// Each finished upload adds a row to the backend's baoxiuImages table, so three photos
		// give three rows.
		assertEquals(3, backend.table("baoxiuImages").size());
		assertTrue(ui.ilist.get(2).path != null && ui.ilist.get(3).isAdd() && ui.ilist.get(0).path != ui.ilist.get(2).path);
		assertTrue("uploaded: no overlay", ui.ilist.get(2).bg.getVisibility() != View.VISIBLE);

		// The second photo, deleted in the viewer.
		String second = ui.ilist.get(1).path;
		// The image id is kept before deleting, so the test can check afterwards that the backend
		// row is gone.
		String secondId = ui.task.loaded_ids.get(second);
		ui.ilist.get(1).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(PicHuaDongActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(1, view.getIntExtra("position", -1));
		PicHuaDongActivity viewer = Robolectric.buildActivity(PicHuaDongActivity.class, view).setup().get();
		clickText(viewer.getWindow().getDecorView(), "删除");
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		assertTrue(waitFor(() -> backend.find("baoxiuImages", "image_id", secondId) == null));
		assertEquals(Arrays.asList("imageManager://" + second), shadowOf(viewer).getResultIntent().getStringArrayListExtra("delImgPath"));
		// The remaining photos close up: slots 0 and 1 hold images and slot 2 is the add button
		// again.
		assertTrue(ui.ilist.get(0).path != null && ui.ilist.get(1).path != null && ui.ilist.get(2).isAdd());

		// Contact and description; the phone is the user's.
		ui.e_name.setText("张业主");
		ui.e_desc.setText("厨房水龙头漏水");
		// No phone is typed, so a contact_phone equal to the user's number shows the form filled
		// it in. Only the two photos that are left are sent.
		ui.button.performClick();
		assertTrue(waitFor(a::isFinishing));
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		JsonObject c = backend.table("baoxius").get(backend.table("baoxius").size() - 1).getAsJsonObject();
		assertEquals("厨房水龙头漏水", c.get("summary").getAsString());
		assertEquals("13800000001", c.get("contact_phone").getAsString());
		assertEquals(2, c.getAsJsonArray("pics").size());

		// Back on the list, which reloads.
		listC.pause().stop().restart();
		android.widget.ListView rows = list.findViewById(R.id.committee_list);
		assertTrue(waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 4
				&& findText(rows.getAdapter().getView(0, null, rows), "厨房水龙头漏水", false) != null));
	}

	/** Empty fields are named in turn; a page that doesn't answer hides the fee row; the server's refusal is shown. */
	@Test
	public void checksFieldsAndShowsRefusal() {
		// Removing the fee pages table makes the fee request fail, so the fee row stays hidden.
		backend.db.remove("repairFeePages");
		signIn("13800000001", "h-101");
		BaoXiu_Activity a = Robolectric.buildActivity(BaoXiu_Activity.class).setup().get();
		BaoXiu_UI ui = a.ui;
		// The name is checked first, then the phone, then the description. So the presses name
		// each empty field in turn, and a description of only spaces counts as empty.
		ui.e_tel.setText("");
		ui.button.performClick();
		settle(50);
		assertEquals("请输入联系人！", ShadowToast.getTextOfLatestToast());
		ui.e_name.setText("张业主");
		ui.button.performClick();
		settle(50);
		assertEquals("请输入联系电话！", ShadowToast.getTextOfLatestToast());
		ui.e_tel.setText("13800000001");
		ui.e_desc.setText("   ");
		ui.button.performClick();
		settle(50);
		assertEquals("请输入报修详情！", ShadowToast.getTextOfLatestToast());
		assertTrue(!shows(a, "报修收费标准"));

		// The house is no longer the user's: the server says so and the form stays for another try.
		backend.table("roles").remove(backend.find("roles", "userGuid", "u-owner"));
		ui.e_desc.setText("门铃不响");
		ui.button.performClick();
		assertTrue(waitFor(() -> "请先认证您的房屋".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!a.isFinishing() && !ui.task.isOk && backend.table("baoxius").size() == 3);
	}

	/**
	 * Presses the button with the given id in the latest dialog, failing when no dialog has been
	 * shown.
	 */
	static void dialogButton(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		d.getWindow().findViewById(id).performClick();
	}

	/** A picture in the gallery's folder. */
	static String photo(String name, int color) throws Exception {
		// The file goes to the app's external files folder, and its absolute path is what the
		// picker hands back.
		File f = new File(com.android.silin.App.get().getExternalFilesDir(null), name);
		write(f, color);
		return f.getAbsolutePath();
	}

	/**
	 * Writes a 64 by 48 JPEG of one colour at quality 90, creating the parent folders first.
	 */
	static void write(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	public static void clickText(View root, String text) {
		View v = findText(root, text, true);
		assertNotNull(text, v);
		// Climbs from the text view to the nearest ancestor with a click listener, since a label
		// often sits inside a clickable row.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The TextView under v that holds text (that is text and is shown, when onScreen). */
	public static View findText(View v, String text, boolean onScreen) {
		String t = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
		// With onScreen, the text must match exactly and be shown. Otherwise containing it is
		// enough, so rows built off screen by getView can be searched.
		if (v instanceof TextView && (onScreen ? t.equals(text) && v.isShown() : t.contains(text))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text, onScreen);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
