/*
 * Covers house verification for a user who has no house yet. It picks area, building, unit and
 * door from server lists, completes the owner's masked phone, uses an invite code, and enters free
 * text in a community without a register. Each success is checked on the backend through role and
 * address, which search the new user's roles and delivery addresses, and through Constant's house
 * and permissions. choose, digits and collect drive the picker dialogs and the form fields.
 */
package com.belvirix.lst.activity;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.index.IndexActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerifyHouseTest extends HouseTestBase {

	/** 东区, 2号楼 (no units), 201: the user's own phone is the owner's, so the house is verified at once. */
	@Test
	public void ownersPhoneVerifiesAtOnce() {
		IndexActivity index = signedInAt("c-sunny");
		R_Verify1Activity verify = openVerify(index);
		// Submitting before any address is chosen is refused on the screen.
		verify.ui.button.performClick();
		assertTrue(toasted("请输入完整的地址信息！"));

		// Each pick loads the next level, so the next row only shows once its list has come back.
		// A building without units skips the unit row and goes straight to the door.
		verify.ui.aLayout.performClick();
		choose("东区");
		assertTrue(waitFor(() -> verify.ui.bLayout.isShown()));
		verify.ui.bLayout.performClick();
		choose("2号楼");
		assertTrue("no unit row", waitFor(() -> verify.ui.hLayout.isShown()) && !verify.ui.uLayout.isShown());
		verify.ui.hLayout.performClick();
		choose("201");
		// The user's own phone matches this house's owner phone, so no second step is asked for.
		verify.ui.button.performClick();

		assertTrue(waitFor(verify::isFinishing));
		assertTrue(toasted("恭喜您，认证房主成功！"));
		assertEquals("owner", role("h-201").getAsJsonObject("role").get("role").getAsString());
		assertEquals("h-201", Constant.getHouseGuid());
		// Permissions are loaded again after verifying, and authentication then becomes true.
		assertTrue(waitFor(() -> Constant.getPermissions() != null && Constant.getPermissions().authentication));
		// The shop's delivery address made from the house.
		assertTrue(waitFor(() -> address("东区2号楼201") != null));
		JsonObject address = address("东区2号楼201");
		// The address joins the community's street, the community name and the house description
		// with spaces.
		assertEquals("东城区和平路1号 阳光花园 东区2号楼201", address.get("address").getAsString());
		// tel is the verifying user's own phone.
		assertEquals("13800000003", address.get("tel").getAsString());
		settle(300);
		// With a house verified, the home grid's 物业账单 opens the bill list.
		tap(index, "物业账单");
		started(index, HB_BillActivity.class);
	}

	/** 东区, 1号楼, 1单元, 102 is another's: complete the owner's masked phone; a wrong completion is refused. */
	@Test
	public void othersHouseNeedsTheOwnersPhone() {
		IndexActivity index = signedInAt("c-sunny");
		R_Verify1Activity verify = openVerify(index);
		verify.ui.aLayout.performClick();
		choose("东区");
		assertTrue(waitFor(() -> verify.ui.bLayout.isShown()));
		verify.ui.bLayout.performClick();
		choose("1号楼");
		assertTrue(waitFor(() -> verify.ui.uLayout.isShown()));
		verify.ui.uLayout.performClick();
		choose("1单元");
		assertTrue(waitFor(() -> verify.ui.hLayout.isShown()));
		verify.ui.hLayout.performClick();
		choose("102");
		verify.ui.button.performClick();
		// Another's house does not finish the first screen; it moves on to a second screen for the
		// owner's phone.
		assertTrue(waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null));

		R_Verify2Activity owner = started(verify, R_Verify2Activity.class);
		// The owner's phone is shown masked: the known digits spaced out, 1 3 9 at the front and 0
		// 0 0 9 at the end, with four cells to fill between them (3 + 4 + 4 = 11 digits).
		assertTrue(shows(owner, "1 3 9") && shows(owner, "0 0 0 9"));
		// Only EditTexts with phone input type are taken, which finds the four digit cells without
		// relying on view ids.
		List<EditText> digits = digits(owner.getWindow().getDecorView(), new ArrayList<EditText>());
		assertEquals(4, digits.size());
		for (EditText d : digits) {
			d.setText("1");
		}
		tap(owner, "提交认证");
		assertTrue(toasted("房主手机号不正确，认证失败！"));
		assertFalse(owner.isFinishing());
		// A wrong completion leaves the user with no role on h-102.
		assertEquals(null, role("h-102"));

		for (EditText d : digits) {
			d.setText("0");
		}
		// 我是房主家属 sends the request as a family member, and the server records the role as family.
		tap(owner, "我是房主家属");
		tap(owner, "提交认证");
		assertTrue(waitFor(owner::isFinishing));
		assertTrue(toasted("恭喜您，认证成功！"));
		// Success also closes the first verify screen behind it.
		assertTrue(verify.isFinishing());
		assertEquals("family", role("h-102").getAsJsonObject("role").get("role").getAsString());
		assertEquals("h-102", Constant.getHouseGuid());
		assertTrue(waitFor(() -> address("东区1号楼1单元102") != null));
	}

	/** The verify screen's 邀请码: an empty or unknown code is refused; the owner's code verifies h-101. */
	@Test
	public void inviteCodeVerifies() {
		IndexActivity index = signedInAt("c-sunny");
		R_Verify1Activity verify = openVerify(index);
		tap(verify, "邀请码");
		R_Verify_CodeActivity code = started(verify, R_Verify_CodeActivity.class);

		// An empty code is refused on the screen. An unknown code is refused by the server, and
		// the screen stays open.
		tap(code, "确定");
		assertTrue(toasted("请输入邀请码！"));
		code.ui.codeEdit.setText("11112222");
		tap(code, "确定");
		assertTrue(toasted("邀请码无效！"));
		assertFalse(code.isFinishing());

		code.ui.codeEdit.setText("52013140");
		tap(code, "确定");
		assertTrue(waitFor(code::isFinishing));
		assertTrue(toasted("认证成功，欢迎回来！"));
		// The code belongs to h-101, so it gives a family role there and the server marks the code
		// used.
		assertEquals("family", role("h-101").getAsJsonObject("role").get("role").getAsString());
		assertEquals("h-101", Constant.getHouseGuid());
		assertTrue(backend.find("invites", "code", "52013140").get("used").getAsBoolean());
		assertTrue(waitFor(() -> address("东区1号楼1单元101") != null));
	}

	/** In a community without a house register the user gives building and door; both are needed. */
	@Test
	public void unverifiedCommunityTakesBuildingAndDoor() {
		IndexActivity index = signedInAt("c-pine");
		// In c-pine the same start opens the edit screen instead of the pickers.
		R_Verify1Activity.start(index, 1);
		R_Verify_EditActivity edit = started(index, R_Verify_EditActivity.class);
		List<EditText> fields = new ArrayList<EditText>();
		collect(edit.getWindow().getDecorView(), fields);
		// There are exactly two fields, building first and door second; the refusals below follow
		// that order.
		assertEquals(2, fields.size());

		tap(edit, "提交");
		assertTrue(toasted("请输入楼栋"));
		fields.get(0).setText("5号楼");
		tap(edit, "提交");
		assertTrue(toasted("请输入门牌"));
		fields.get(1).setText("302");
		tap(edit, "提交");
		assertTrue(waitFor(edit::isFinishing));
		assertTrue(toasted("提交成功，欢迎回来！"));
		// The house description is building then door with nothing between them: 5号楼 and 302 give
		// 5号楼302.
		assertEquals("5号楼302", Constant.getRole().houseDesc);
		assertNotNull(backend.find("roles", "houseDesc", "5号楼302"));
		assertEquals("c-pine", Constant.getRole().communityGuid);
	}

	/** The new user (no house) signed in at the community, on the home tab. */
	private IndexActivity signedInAt(String communityGuid) {
		signIn("13800000003", null);
		chooseCommunity(communityGuid);
		IndexActivity index = startIndex();
		assertTrue(waitFor(() -> Constant.getPermissions() != null));
		return index;
	}

	private R_Verify1Activity openVerify(IndexActivity index) {
		// Starts verification from the index screen, then waits until the first picker row is
		// shown.
		R_Verify1Activity.start(index, 1);
		R_Verify1Activity verify = started(index, R_Verify1Activity.class);
		assertTrue(waitFor(() -> verify.ui.aLayout.isShown()));
		return verify;
	}

	/** Picks the row with the text in the picker dialog shown last. */
	private static void choose(String text) {
		// Only the latest dialog is searched, so each choose must follow the click that opened its
		// picker. A text that is not in the list fails the test.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i))) {
				// The row view is built from the adapter, and the position is passed as both
				// position and id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no choice " + text);
	}

	/** The new user's role on the house, or null. */
	private JsonObject role(String houseGuid) {
		// Returns the first role of u-new on the house, if there is more than one.
		for (JsonObject r : backend.filter("roles", "userGuid", "u-new")) {
			if (r.get("houseGuid").getAsString().equals(houseGuid)) {
				return r;
			}
		}
		return null;
	}

	/** The new user's delivery address that ends with the house, or null. */
	private JsonObject address(String house) {
		for (JsonObject a : backend.filter("addresses", "userGuid", "u-new")) {
			// Matched by suffix, because the stored address begins with the street and community
			// name.
			if (a.get("address").getAsString().endsWith(house)) {
				return a;
			}
		}
		return null;
	}

	/** The one-digit cells of the masked phone. */
	private static List<EditText> digits(View v, List<EditText> out) {
		// The input type must equal TYPE_CLASS_PHONE exactly, so a field with extra flags would
		// not be taken.
		if (v instanceof EditText && ((EditText) v).getInputType() == InputType.TYPE_CLASS_PHONE) {
			out.add((EditText) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				digits(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/**
	 * Unlike digits, this takes every EditText in tree order; the caller relies on that order to
	 * tell building from door.
	 */
	private static void collect(View v, List<EditText> out) {
		if (v instanceof EditText) {
			out.add((EditText) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
