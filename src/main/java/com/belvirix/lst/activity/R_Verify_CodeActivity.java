/*
 * Lets the user redeem an invitation code, then loads the data the home screen needs and closes
 * the sign-in screens. A tap sends the code to the verify_passive endpoint. A "0000" reply runs
 * three steps in a fixed order: it parses the role and pushes it to IndexActivity, resolves the
 * role's community from the Constant cache or the network, then loads permissions from the cache
 * or through IndexActivity. The field role must be set before loadCommunity() and exit() run,
 * because both read it. Every branch after the role is parsed ends in exit(), whether it succeeds
 * or fails.
 */
package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.java_new.CommunityActivity;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.java_new.RoleActivity;
import com.android.silin.java_new.TO_Community;
import com.android.silin.java_new.TO_Permission;
import com.android.silin.java_new.TO_Role;
import com.android.silin.ui.login.R_Verify_CodeUI;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class R_Verify_CodeActivity extends ZDevActivity implements UIConstants {



	R_Verify_CodeUI ui;
	String code;
	TO_Community community;
	TO_Role role;
	TO_Permission permission;
	/**
	 * Static reference that exit() closes only when it is non-null; onDestroy() sets it back to
	 * null.
	 */
	public static CommunityActivity ca;

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ca = null;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initViewListener() {

	}

	@Override
	public View initContentView() {
		ui = new R_Verify_CodeUI(getContext());
		ui.button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				LogUtil.l("a156");
				code = ui.codeEdit.getText().toString();
				// An empty code only shows a toast, and no request is sent.
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(getContext(), "请输入邀请码！", Toast.LENGTH_SHORT)
							.show();
				} else {
					ok();
				}
			}
		});
		return ui;

	}

	public static void start(Context c) {
		Intent intent = new Intent(c, R_Verify_CodeActivity.class);
		c.startActivity(intent);
	}

	private void ok() {

		String url = Constant.url_community + "/v1/user/verify_passive";
		List<NameValuePair> p = DataManager.getParams();
		p.add(new BasicNameValuePair("code", code));

		Parser_Java_new parser = new Parser_Java_new();
		String token = Constant.getToken();
		// Falls back to the token of the user held by R_LoginActivity when Constant has none
		// stored.
		if (token == null && R_LoginActivity.user != null) {
			token = R_LoginActivity.user.user.token;
		}
		DataManager.get().requestNew(url, false, token, p, parser,
				new DataLinstener() {

					@Override
					public void onFail(DataResult dataResult) {
						if (dataResult.response_msg != null) {
							toast(dataResult.response_msg);
						} else {
							toast("认证失败！");
						}

					}

					@Override
					public void onCompleted(DataResult dataResult) {
						// Only a "0000" code leads on; any other code is passed to onFail, which
						// shows response_msg or a generic failure toast.
						if (dataResult.response_code != null
								&& dataResult.response_code.equals("0000")) {
							// The parsed role is stored in a field because loadCommunity() reads
							// its communityGuid and exit() reads its house_guid.
							role = ZDevBeanUtils.json2Bean(
									dataResult.resultString, TO_Role.class);
							IndexActivity.onRefreshRole(role);
							// 成功后 加载小区
							loadCommunity();
						} else {
							onFail(dataResult);
						}

					}
				});

	}

	/**
	 * 加载小区
	 */
	private void loadCommunity() {
		// A community found in the local cache skips the network request and goes straight to
		// loadPermission().
		community = Constant.getCommunity(role.communityGuid);
		if (community != null) {
			LOG.t7("本地 社区：" + community.name);
			loadPermission();

		} else {

			String url = Constant.url_community
					+ "/v1/community/info?community_guid="
					+ role.communityGuid;
			String key = "community";
			DataManager.get().requestNewGet(url, false,
					new Parser_Java_new(key), new DataLinstener() {

						@Override
						public void onCompleted(DataResult dataResult) {
							LOG.t7("加载 社区成功!");
							// A reply counts as success only when the code is "0000" and to_json
							// is non-null; a JSON body that json2Bean turns into null is also sent
							// to onFail.
							if (dataResult.response_code != null
									&& dataResult.to_json != null
									&& dataResult.response_code
											.equals("0000")) {
								community = ZDevBeanUtils.json2Bean(
										dataResult.to_json,
										TO_Community.class);
								if (community == null) {
									onFail(dataResult);
								} else {
									LOG.t7("网络 社区：" + community.name);
									IndexActivity.onRefreshCommunity(community);

									loadPermission();
								}
							} else {
								onFail(dataResult);
							}

						}

						@Override
						public void onFail(DataResult dataResult) {

							LOG.t7("加载 社区失败!");
							// A failed community load still ends through exit(), so the screen
							// closes either way.
							exit();
						}
					});
		}

	}

	private void loadPermission() {
		// Uses the current user's permission key to look up a cached TO_Permission.
		String key = Constant.getPermissionKey(); // 当前userkey
		TO_Permission data = Constant.getPermissionKey(key); // 获取缓存
		if (data != null) {
			IndexActivity.onRefreshPermission(data);
			exit();

		} else {
			// Clears IndexActivity's permission before the network load; both outcomes of that
			// load then call exit().
			IndexActivity.onRefreshPermission(null);
			IndexActivity.loadPermissionNet(new DataLinstener() {

				@Override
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
	 * Shows the toast and sets result -100, then closes the stored activities that are non-null,
	 * finishes this one, and finally asks IndexActivity to create the address for the role's
	 * house.
	 */
	private void exit() {
		toast("认证成功，欢迎回来！");
		setResult(-100);
		if (ca != null) {
			ca.exit();
		}
		if (RoleActivity.instance != null) {
			RoleActivity.instance.finish();
		}
		if (R_LoginActivity.instance != null) {
			R_LoginActivity.instance.finish();
		}

		finish();
		IndexActivity.createAddress(role.house_guid);
	}

}
