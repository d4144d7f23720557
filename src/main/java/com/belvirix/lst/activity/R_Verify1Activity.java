/*
 * Drives the first step of address verification: the user picks an area, building, unit and room
 * from lists fetched from the server, then the chosen room is checked against the server.
 * initContentView wires four picker rows and the submit button, and calls get() for the first
 * list. Each get reply stores its list and reveals the next picker row. Each set* method records a
 * choice, clears every level below it and requests the next list. ok() submits the room: an owner
 * match runs onVerify and exit, which refresh IndexActivity state and close the registration
 * screens, while a non-owner is sent on to R_Verify2Activity.
 */
package com.belvirix.lst.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.java_new.RoleActivity;
import com.android.silin.java_new.TO_Community;
import com.android.silin.java_new.TO_Permission;
import com.android.silin.java_new.TO_Role;
import com.android.silin.ui.login.R_Verify1UI;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.adapter.SingleAdapter;
import com.belvirix.lst.to.CArea;
import com.belvirix.lst.to.CBuild;
import com.belvirix.lst.to.CUnit;
import com.belvirix.lst.to.HouseArea;
import com.belvirix.lst.to.HouseNumber;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户注册第一步
 */
public class R_Verify1Activity extends ZDevActivity implements UIConstants {

	public String tel_house_owner;// 房主电话
	/**
	 * Shared with R_Verify2Activity. It is filled lazily from Constant.getCommunity() and set back
	 * to null by exit, so the next start reads it again.
	 */
	public static TO_Community to_community;
	R_Verify1UI ui;
	/**
	 * The selection chain from area down to room; changing one level through setArea, setBuild or
	 * setUnit clears every level below it.
	 */
	private CArea currentCArea;
	private CBuild currentCBuild;
	private CUnit currentCUnit;
	private HouseNumber currentHouseNumber;

	public static com.android.silin.java_new.CommunityActivity ca;
	TO_Community community;
	String house_desc;// 表述地址
	boolean isLoading = false;

	/**
	 * Holds the area list. When the community has no areas, it holds one placeholder area so the
	 * rest of the chain works the same way.
	 */
	HouseArea houseArea;

	TO_Role role;

	private AlertDialog areaDialog;
	private AlertDialog buildDialog;
	private AlertDialog buildUnitDialog;
	private AlertDialog buildNumberDialog;

	public int aid;
	public static int regist_count = 4;

	int type;

	/**
	 * Set in initContentView and cleared in onDestroy, so finishActivity can close this screen
	 * from R_Verify2Activity.
	 */
	public static R_Verify1Activity activity;

	/**
	 * If the static community is empty, it is fetched first; if it is still null, nothing is
	 * started. The context is cast to Activity, so callers must pass one. A verified community
	 * opens this screen and any other opens R_Verify_EditActivity, both with request code 100 and
	 * the type extra.
	 */
	public static void start(Context c, int type) {
		if (to_community == null) {
			to_community = Constant.getCommunity();
		}
		if (to_community != null) {
			// 注册过
			if (to_community.isVerified()) {
				Intent intent = new Intent(c, R_Verify1Activity.class);
				intent.putExtra("type", type);
				((Activity) c).startActivityForResult(intent, 100);
			} else {
				Intent intent = new Intent(c, R_Verify_EditActivity.class);
				intent.putExtra("type", type);
				((Activity) c).startActivityForResult(intent, 100);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.logEvent("p403");
	}

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity = null;
	}

	@Override
	public View initContentView() {
		activity = this;
		if (to_community == null) {
			to_community = Constant.getCommunity();
		}
		community = to_community;
		// The type extra defaults to 0, the value for which onBackPressed shows a completion
		// toast.
		type = getIntent().getIntExtra("type", 0);
		ui = new R_Verify1UI(this, type);
		ui.aLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseDialog(1);
			}
		});
		ui.bLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseDialog(2);
			}
		});
		ui.uLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseDialog(3);
			}
		});
		ui.hLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseDialog(4);
			}
		});

		ui.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok();
			}
		});

		// Hides the area row; the area reply shows it again with ui.show(0) once a non-empty list
		// arrives.
		ui.hide(0);
		// 有区域信息,使用区域
		if (community.has_area) {
			get("area");
		} else {
			// Without areas, a single new CArea stands in as the selected area, so buildings are
			// fetched at once and buildDialog reads its list from that placeholder.
			houseArea = new HouseArea();
			houseArea.areaList = new ArrayList<CArea>(1);
			CArea area = new CArea();
			houseArea.areaList.add(area);
			currentCArea = area;
			get("buildings");
		}
		return ui;
	}

	/**
	 * Builds the regions query for one level and adds each ancestor id only when that selection
	 * and its id are non-null. For example, with an area and a building chosen, type "unit" adds
	 * both areaId and buildingsId. The parser gets the level name plus "s", so "unit" becomes
	 * "units". An area list goes into a new houseArea, and every other list goes onto the current
	 * selection one level up. A non-empty list shows the next picker row; a null or empty list, or
	 * a failure, gives a toast for that level.
	 */
	private void get(final String type) {
		String url = Constant.url_community
				+ "/v2/community/regions?community_guid="
				+ community.community_guid + "&type=" + type;

		if (currentCArea != null && currentCArea.areaId != null) {
			url += "&areaId=" + currentCArea.areaId;
		}

		if (currentCBuild != null && currentCBuild.buildingsId != null) {
			url += "&buildingsId=" + currentCBuild.buildingsId;
		}

		if (currentCUnit != null && currentCUnit.unitId != null) {
			url += "&unitId=" + currentCUnit.unitId;
		}

		DataManager.get().requestNewGet(url, false,
				new Parser_Java_new(type + "s"), new DataLinstener() {
					public void onCompleted(DataResult dataResult) {
						LOG.t8("dataResult.to_json:" + dataResult.to_json);
						if (type.equals("area")) {
							houseArea = new HouseArea();
							houseArea.areaList = ZDevBeanUtils.json2List(dataResult.to_json,
									new TypeToken<List<CArea>>() {
							}.getType());
							if (houseArea.areaList != null
									&& !houseArea.areaList.isEmpty()) {
								ui.show(0);
							}else {
								toast("未获取区域信息！");
							}
						} else if (type.equals("buildings")) {
							currentCArea.buildList = ZDevBeanUtils.json2List(dataResult.to_json,
									new TypeToken<List<CBuild>>() {
							}.getType());
							if (currentCArea.buildList != null
									&& !currentCArea.buildList.isEmpty()) {
								ui.show(1);
							}else {
								toast("未获取楼号信息！");
							}
						} else if (type.equals("unit")) {
							// A reply that arrives after the building was cleared is ignored; picking a
							// different building while a request is pending stores the list on the
							// new selection.
							if (currentCBuild == null) {
								return;
							}
							currentCBuild.uintList = ZDevBeanUtils.json2List(dataResult.to_json,
									new TypeToken<List<CUnit>>() {
							}.getType());
							if (currentCBuild.uintList != null
									&& !currentCBuild.uintList.isEmpty()) {
								ui.show(2);
							}else {
								toast("未获取单元信息！");
							}
						} else if (type.equals("house")) {
							// Same guard as for units: a room reply that arrives after the unit
							// was cleared is dropped.
							if (currentCUnit == null) {
								return;
							}
							currentCUnit.houseList = ZDevBeanUtils.json2List(dataResult.to_json,
									new TypeToken<List<HouseNumber>>() {
							}.getType());
							if (currentCUnit.houseList != null
									&& !currentCUnit.houseList.isEmpty()) {
								ui.show(3);
							}else {
								toast("未获取房间信息！");
							}
						}
					}

					@Override
					public void onFail(DataResult dataResult) {
						if (type.equals("area")) {
							toast("获取区域失败！");
						} else if (type.equals("buildings")) {
							toast("获取楼号失败！");
						} else if (type.equals("unit")) {
							toast("获取单元失败！");
						} else if (type.equals("house")) {
							toast("获取房间失败！");
						}
					}
				});
	}

	/**
	 * Type 0 adds a completion toast; the screen closes in either case.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		if (type == 0) {
			toast("注册已完成，欢迎使用！");
		}
	}

	/**
	 * If the list is not loaded yet, no picker is built and a wait message is shown. Labels are
	 * built in list order, so the clicked position indexes straight back into areaList. A checked
	 * index of -1 leaves no item pre-selected.
	 */
	private void buildAreaDialog() {
		if (houseArea == null || houseArea.areaList == null) {
			toast("正在获取区域信息，请稍候");
			return;
		}
		final String[] areas = new String[houseArea.areaList.size()];
		for (int i = 0; i < areas.length; i++) {
			areas[i] = houseArea.areaList.get(i).areaName;
		}
		SingleAdapter singleAdapter = new SingleAdapter(R_Verify1Activity.this,
				areas);
		areaDialog = new AlertDialog.Builder(R_Verify1Activity.this)
				.setSingleChoiceItems(singleAdapter, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int position) {
								areaDialog.dismiss();
								setArea(houseArea.areaList.get(position));
							}
						}).create();
		areaDialog.setCanceledOnTouchOutside(true);
		areaDialog.getListView().setDivider(null);
		areaDialog.show();
	}

	/**
	 * Same pattern as buildAreaDialog over the current area's buildList, which stays null until
	 * the buildings reply arrives.
	 */
	private void buildDialog() {
		if (currentCArea == null || currentCArea.buildList == null) {
			toast("正在获取区域信息，请稍候");
			return;
		}
		final String[] names = new String[currentCArea.buildList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = currentCArea.buildList.get(i).buildingsName;
		}
		SingleAdapter singleAdapter = new SingleAdapter(R_Verify1Activity.this,
				names);
		buildDialog = new AlertDialog.Builder(R_Verify1Activity.this)
				.setSingleChoiceItems(singleAdapter, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int position) {
								buildDialog.dismiss();
								setBuild(currentCArea.buildList.get(position));
							}
						}).create();
		buildDialog.setCanceledOnTouchOutside(true);
		buildDialog.getListView().setDivider(null);
		buildDialog.show();
	}

	/**
	 * Unlike the area and building pickers, this one also refuses an empty list, with a not-found
	 * message instead of a wait message.
	 */
	private void buildUnitDialog() {
		if (currentCBuild == null || currentCBuild.uintList == null
				|| currentCBuild.uintList.size() <= 0) {
			NewDataToast.makeText(getContext(), "该楼栋暂未找到单元信息！").show();
			return;
		}
		final String[] names = new String[currentCBuild.uintList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = currentCBuild.uintList.get(i).unitName;
		}
		SingleAdapter singleAdapter = new SingleAdapter(R_Verify1Activity.this,
				names);
		buildUnitDialog = new AlertDialog.Builder(R_Verify1Activity.this)
				.setSingleChoiceItems(singleAdapter, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int position) {
								buildUnitDialog.dismiss();
								setUnit(currentCBuild.uintList.get(position));
							}
						}).create();
		buildUnitDialog.setCanceledOnTouchOutside(true);
		buildUnitDialog.getListView().setDivider(null);
		buildUnitDialog.show();
	}

	/**
	 * Same as buildUnitDialog for the current unit's houseList. A building without units reaches
	 * this list through the placeholder unit made in setBuild.
	 */
	private void buildNumberDialog() {
		if (currentCUnit == null || currentCUnit.houseList == null
				|| currentCUnit.houseList.size() <= 0) {
			NewDataToast.makeText(getContext(), "该单元暂未找到房号信息！").show();
			return;
		}
		final String[] names = new String[currentCUnit.houseList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = currentCUnit.houseList.get(i).houseName;
		}
		SingleAdapter singleAdapter = new SingleAdapter(R_Verify1Activity.this,
				names);
		buildNumberDialog = new AlertDialog.Builder(R_Verify1Activity.this)
				.setSingleChoiceItems(singleAdapter, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int position) {
								buildNumberDialog.dismiss();
								setHouseNumber(currentCUnit.houseList
										.get(position));
							}
						}).create();
		buildNumberDialog.setCanceledOnTouchOutside(true);
		buildNumberDialog.getListView().setDivider(null);
		buildNumberDialog.show();
	}

	// 1区域，2楼栋，3单元，4房号
	private void showChooseDialog(int choice) {
		switch (choice) {
		case 1:
			buildAreaDialog();
			break;

		case 2:
			buildDialog();
			break;

		case 3:
			buildUnitDialog();
			break;

		case 4:
			buildNumberDialog();
			break;

		default:

			break;
		}
	}

	/**
	 * The button is disabled at once so a second tap cannot send another request; every path that
	 * leaves the screen open makes it clickable again. Only the room needs checking, because
	 * choosing any earlier level clears the room.
	 */
	private void ok() {
		LogUtil.logEvent("a150");
		ui.button.setClickable(false);
		if (currentHouseNumber == null) {
			toast("请输入完整的地址信息！");
			ui.button.setClickable(true);
			return;
		}

		final String house_guid = currentHouseNumber.houseId;

		final String url = Constant.url_community
				+ "/v1/user/verify_address?community_guid="
				+ community.community_guid + "&house_guid=" + house_guid;

		// The stored token is tried first, and the logged-in user's token is the fallback.
		String token = Constant.getToken();
		if (token == null && R_LoginActivity.user != null) {
			token = R_LoginActivity.user.user.token;
		}

		DataManager.get().requestNewGet(url, token, new Parser_Java_new(),
				new DataLinstener() {
					@Override
					public void onCompleted(DataResult dataResult) {
						// A non-null code other than "0000" counts as failure; a null code falls
						// through to the owner check.
						if (dataResult.response_code != null
								&& !dataResult.response_code.equals("0000")) {
							onFail(dataResult);
						} else if (dataResult.is_house_owner == 1) {// 成功
							role = ZDevBeanUtils.json2Bean(dataResult.resultString,
									TO_Role.class);
							onVerify();
						} else {// 非房主，转到房主验证
							ui.button.setClickable(true);
							tel_house_owner = dataResult.tel_house_owner;
							// The flag passed to start is true only when the chosen area has a
							// name equal to the fixed literal here; no area or a null name gives
							// false.
							R_Verify2Activity.start(getContext(), type, tel_house_owner, currentCArea != null
									&& currentCArea.areaName != null
									&& currentCArea.areaName.equals("写字楼"), house_guid);
						}
					}

					@Override
					public void onFail(DataResult dataResult) {
						ui.button.setClickable(true);
						String error_msg = dataResult.response_msg;
						if (error_msg == null) {
							error_msg = "选择房间失败！";
						}
						toast(error_msg);
					}
				});
	}

	/**
	 * Drops the building, unit and room along with their labels and rows, then reuses a cached
	 * building list or fetches one. For example, choosing again an area whose buildings were
	 * already loaded shows the building row without a request.
	 */
	private void setArea(CArea area) {
		currentCArea = area;
		currentCBuild = null;
		currentCUnit = null;
		currentHouseNumber = null;

		ui.aText.setText(currentCArea.areaName);

		ui.bText.setText("");
		ui.uText.setText("");
		ui.hText.setText("");

		ui.hide(1);
		ui.hide(2);
		ui.hide(3);

		if (currentCArea.buildList == null) {
			get("buildings");
		} else {
			ui.show(1);
		}
	}

	/**
	 * Clears the unit and room, and always fetches again instead of reusing a loaded list. A
	 * building with has_unit false gets one new CUnit as its only and current unit, and rooms are
	 * then fetched with no unit request.
	 */
	private void setBuild(CBuild build) {
		currentCBuild = build;

		ui.bText.setText(currentCBuild.buildingsName);

		currentCUnit = null;
		currentHouseNumber = null;
		ui.uText.setText("");
		ui.hText.setText("");

		if (build.has_unit) {
			get("unit");
		} else {
			currentCBuild.uintList = new ArrayList<CUnit>(1);
			currentCUnit = new CUnit();
			currentCBuild.uintList.add(currentCUnit);
			get("house");
		}
	}

	/**
	 * Only the room depends on the unit, so only the room is cleared before its list is fetched
	 * again.
	 */
	private void setUnit(CUnit unit) {
		currentCUnit = unit;

		ui.uText.setText(currentCUnit.unitName);

		currentHouseNumber = null;
		ui.hText.setText("");

		get("house");
	}

	private void setHouseNumber(HouseNumber hn) {
		currentHouseNumber = hn;

		ui.hText.setText(currentHouseNumber.houseName);
	}

	// 允许在房间认证页面提交完成之后关闭此页面
	public static void finishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 验证房间成功
	 */
	private void onVerify() {
		// Pushes the community and the parsed role to IndexActivity, then the permission for the
		// current key. A cached permission is pushed directly; otherwise it is cleared and
		// reloaded from the network. Because exit runs on both outcomes of that load, a failed
		// permission load does not keep the screens open.
		IndexActivity.onRefreshCommunity(community);
		IndexActivity.onRefreshRole(role);

		String key = Constant.getPermissionKey();
		TO_Permission to_permission = Constant.getPermissionKey(key);
		if (to_permission != null) {// 有权限
			IndexActivity.onRefreshPermission(to_permission);
			exit();
		} else {// 获取权限
			IndexActivity.onRefreshPermission(null);
			IndexActivity.loadPermissionNet(new DataLinstener() {
				public void onCompleted(DataResult dataResult) {
					exit();
				}

				@Override
				public void onFail(DataResult dataResult) {
					exit();
				}
			});
		}
	}

	/**
	 * 关闭所有页面
	 */
	private void exit() {
		// Closes the role and login screens if present and reports result -100 to the caller. It
		// also resets the static community so a later start reads it again. The address is created
		// from role.house_guid, so role must already be set by ok.
		toast("恭喜您，认证房主成功！");

		if (RoleActivity.instance != null) {
			RoleActivity.instance.finish();
		}

		if (R_LoginActivity.instance != null) {
			R_LoginActivity.instance.finish();
		}
		setResult(-100);
		if (ca != null) {
			ca.exit();
		}
		to_community = null;
		finish();
		IndexActivity.createAddress(role.house_guid);
	}
}
