/*
 * Lists the members of the current house and, when the user's permissions allow it, offers an
 * invite button that opens PersonAddFamilyActivity. The list is fetched by posting the community
 * and house guids as JSON, parsing the userRole part into TO_Role objects and handing them to
 * FamilyManageAdapter. It is fetched again in onRestart, so the list refreshes when the user comes
 * back from another screen.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.java_new.TO_Permission;
import com.android.silin.java_new.TO_Role;
import com.android.silin.ui.view.SwipeListView;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.adapter.FamilyManageAdapter;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.List;

import org.json.JSONObject;

public class PersonFamilyActivity extends ZDevActivity implements
		View.OnClickListener {

	private List<TO_Role> familys;
	FamilyManageAdapter adapter;

	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;
	@BindID(id = R.id.tv_function)
	private TextView tv_head_function;
	@BindID(id = R.id.lv_family_manage)
	private SwipeListView listView;
	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar;

	@Override
	public int initLayoutView() {
		return R.layout.person_family_manage;
	}

	@Override
	public void initData() {
		initView();
		initFamily();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		initFamily();
	}

	private void initFamily() {
		String url = Constant.url_sso + "/v1/user/member";
		String body = null;
		// If building the JSON throws, body stays null and the request is still sent.
		try {
			JSONObject json = new JSONObject();
			json.put("communityGuid", Constant.getCommunity_guid());
			json.put("houseGuid", Constant.getHouseGuid());
			body = json.toString();
		} catch (Exception e) {
		}
		DataManager.get().requestNewPost(url, body, true,
				new Parser_Java_new("userRole"), new DataLinstener() {
					@Override
					public void onCompleted(DataResult dataResult) {
						familys = ZDevBeanUtils.json2List(dataResult.to_json,
								new TypeToken<List<TO_Role>>() {
								}.getType());
						end();
					}

					@Override
					public void onFail(DataResult dataResult) {
						end();
					}

					// Called from both callbacks, so the spinner hides either way; after a failure
					// the adapter gets whatever familys held before, which is null on the first
					// load.
					private void end() {
						show_progressBar.setVisibility(View.GONE);
						adapter = new FamilyManageAdapter(
								PersonFamilyActivity.this, familys);
						listView.setAdapter(adapter);
					}
				});
	}

	@Override
	public void initViewListener() {
		listView.setDividerHeight(0);
	}

	public void initView() {
		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_title.setText("成员管理");
		tv_head_back.setOnClickListener(this);
		listView.setBackgroundColor(COLOR_BG);

		// The invite button starts hidden and appears only when a permission object exists and its
		// invitation type is 0 or more.
		tv_head_function.setVisibility(View.GONE);
		TO_Permission permission = Constant.getPermissions();
		if (permission != null) {
			final int ptype = permission.getType("invitation");
			if (ptype >= 0) {
				tv_head_function.setVisibility(View.VISIBLE);
				tv_head_function.setText("邀请");
				tv_head_function.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 0 shows the button but only shows a no-permission toast; any higher
						// type opens the invite screen.
						if (ptype == 0) {
							PersonFamilyActivity.this.toast("您没有权限使用该功能！");
						} else {
							Intent it = new Intent(getContext(),
									PersonAddFamilyActivity.class);
							startActivity(it);
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		default:
			break;
		}
	}
}
