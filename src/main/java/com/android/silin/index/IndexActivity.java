package com.android.silin.index;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.AppUtil;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.NetUtil;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.App;
import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.zd.ParserResult;
import com.android.silin.help.HelpMainActivity;
import com.android.silin.java_new.CommunityActivity;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.java_new.TO_Community;
import com.android.silin.java_new.TO_Permission;
import com.android.silin.java_new.TO_Role;
import com.android.silin.java_new.TO_User;
import com.android.silin.ui.main.HomeUI;
import com.android.silin.ui.my.MyUI;
import com.belvirix.lst.activity.HB_BillDetailsActivity;
import com.belvirix.lst.activity.H_SystemInfoDetailActivity;
import com.belvirix.lst.activity.PropertyNotificationDetailsActivity;
import com.belvirix.lst.rehint.RedHintBx;
import com.belvirix.lst.rehint.RedHintProperty;
import com.belvirix.lst.to.MyBill;
import com.belvirix.lst.units.view.RedHintView;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.ZDevBeanUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shortcutbadger.ShortcutBadger;

@SuppressLint("SimpleDateFormat")
public class IndexActivity extends ZDevActivity {
	public static IndexActivity instance;
	public IndexUI ui;

	private int count = 0;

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
	public View initContentView() {
		instance = this;
		ui = new IndexUI(this);
		return ui;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers are registered in onCreate, so they are unregistered here exactly once.
		unregisterReceiver(myUIreceiver);
		unregisterReceiver(myNetReceiver);
		if (ui != null) {
			ui.onDestroy();
		}
		// Clears static state so the destroyed activity is not reached through instance and stale
		// tags are not reused.
		tagArr = null;
		instance = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myUIreceiver = new RefreshMyUIReceiver();
		registerReceiver(myUIreceiver, new IntentFilter("refreshMyUI"));
		// 处理推送消息启动
		checkMessage();
		// The first-launch flag is cleared before the overlay is shown, so the overlay appears at
		// most once even if the user leaves without choosing a community.
		if (PreferenceUtil.get().getBoolean("KEY_SILIN_APP_IS_FIRST", true)) {
			PreferenceUtil.get().setBoolean("KEY_SILIN_APP_IS_FIRST", false);
			onFirst();
		}
		onRefreshCommunity(Constant.getCommunity());
		onRefreshUser(Constant.getUser());
		onRefreshRole(Constant.getRole());
		onRefreshPermission(Constant.getPermissions());

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myNetReceiver, mFilter);
	}

	class RefreshMyUIReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MyUI.ui != null) {
				MyUI.ui.refreshRole();
			}
		}

	}

	private RefreshMyUIReceiver myUIreceiver;
	
	
	/**
	 * 
	 * 地图报修 当程序退至后台时判断距离上一次访问是否超过一天，超过则重新访问接口判断地图报修页面是否需要进行展示
	 */
	private void isShowMap() {
		String cacheTime = PreferenceUtil.get().getString("isDesplayCacheTime",
				"");
		// An empty timestamp means no successful answer has been cached, or a failure cleared it,
		// so the server is asked right away.
		if ("".equals(cacheTime)) {
			isMapActivity();
		} else {
			try {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date d1 = df.parse(cacheTime);
				Log.e("isDesplayCacheTime", "---d1-->" + d1);
				// Formatting then re-parsing the current time drops milliseconds so both dates
				// share the same second precision as the stored string.
				Date d2 = df.parse(df.format(new Date()));
				Log.e("isDesplayCacheTime", "---d2-->" + d2);
				long diff = d2.getTime() - d1.getTime();
				Log.e("isDesplayCacheTime", "---diff-->" + diff);
				// Integer division by 86400000 ms truncates, so 23h59m gives 0 days and only a
				// full day triggers a new request. Math.abs also lets a clock set backwards by a
				// day or more refresh the flag.
				long days = diff / (1000 * 60 * 60 * 24);
				Log.e("isDesplayCacheTime", "---days-->" + days + "--count-->"
						+ count);
				if (Math.abs(days) >= 1) {
					count = 0;
					PreferenceUtil.get().setString("isDesplayCacheTime", "");
					isMapActivity();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("isDesplayCacheTime",
						"---判断缓存Exception-->" + e.getMessage());
			}
		}
	}

	private void isMapActivity() {
		// count bounds attempts: the first failure retries once (count becomes 2), a second
		// failure stops, and count is reset to 0 on success or final failure. A third call while
		// count is 2 sends nothing.
		count++;
		if (count < 3) {
			String url = Constant.IS_MAP_DISPLAY_URL;
			Log.e("isDesplayCacheTime", "-isMapActivity---->" + url);
			DataManager.get().requestGet(url, null, new DataLinstener() {

				@Override
				public void onCompleted(DataResult dataResult) {
					Log.e("isDesplayCacheTime",
							"---判断是否展示地图报修页--onCompleted--"
									+ dataResult.resultString);
					count = 0;
					String resultString = dataResult.resultString;
					try {
						if (resultString != null) {
							JSONObject json = new JSONObject(
									dataResult.resultString);
							String isDisplay = json
									.getString("coordinates_display");
							// Any value other than the exact string "true" hides the map page. A
							// missing key throws JSONException and leaves the previous flag and
							// timestamp untouched.
							if (isDisplay.equals("true")) {
								PreferenceUtil.get().setBoolean("isDesplay",
										true);
							} else {
								PreferenceUtil.get().setBoolean("isDesplay",
										false);
							}
							SimpleDateFormat df = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							// The stored time uses the same pattern that isShowMap parses, so the
							// two formats must change together.
							String tiem = df.format(new Date());
							PreferenceUtil.get().setString(
									"isDesplayCacheTime", tiem);
							Log.e("isDesplayCacheTime", "--isDesplayCacheTime--->"+tiem);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onFail(DataResult dataResult) {
					Log.e("isDesplayCacheTime",
							"---判断是否展示地图报修页--onFail--"
									+ dataResult.resultString);
					// Only the first failure retries. On the second, the flag is forced to false
					// and the timestamp cleared so the next onPause asks again.
					if (count == 1) {
						isMapActivity();
					} else {
						PreferenceUtil.get().setBoolean("isDesplay", false);
						PreferenceUtil.get().setString("isDesplayCacheTime",
								"");
						count = 0;
					}
				}
			});
		}

	}

	private void onFirst() {
		first_ui = new First_UI(this);
		ui.addView(first_ui, -1, -1);
		first_ui.setOnInListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (first_ui != null && ui != null) {
					toast("请先选择您所在的社区！");
					CommunityActivity.start(IndexActivity.this, 4);
					ui.removeView(first_ui);
					first_ui = null;
				}
			}
		});
	}

	private First_UI first_ui;

	@Override
	public void onPause() {
		super.onPause();
		if (ui != null) {
			ui.onPause();
		}
		isShowMap();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (ui != null) {
			ui.onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (ui != null) {
			ui.onStop();
		}
	}

	@Override
	public void onBackPressed() {
		if (ui != null) {
			ui.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ui != null) {
			ui.onResume();
			// While the first-run overlay is showing, the community picker, self-check and badge
			// refresh are skipped.
			if (first_ui == null) {
				if (Constant.getCommunity() == null) {
					CommunityActivity.start(this, 4);
				}
				check();
				refreshCounts();
				try {
					ShortcutBadger.with(this).remove();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String[] tagArr = null;

	private boolean isPermissionOut() {
		long time_permission = PreferenceUtil.get().getLong(
				"KEY_LAST_REFRESHPERMISSION_TIME_"
						+ Constant.getPermissionKey(), 0);
		// Treats cached permissions as stale after a tenth of a day: 86400000 / 10 = 8640000 ms,
		// 2.4 hours. The timestamp is keyed by the permission key, so a new key starts stale
		// because the default is 0.
		return (System.currentTimeMillis() - time_permission) > 86400000 / 10;
	}

	private boolean isCommnunityOut() {
		long time_commnunity = PreferenceUtil.get().getLong(
				"KEY_LAST_COMMNUNITY_TIME_"
						+ Constant.getCommunity_guid(), 0);
		// Same 2.4-hour window as the permission check, keyed per community guid. A community that
		// has never been loaded reads 0 and is therefore always stale.
		return (System.currentTimeMillis() - time_commnunity) > 86400000 / 10;
	}

	private void check() {
		LOG.t7("自检");
		TO_Community community = Constant.getCommunity();
		if (community != null) {
			// 过期后自动更新 当前社区
			if (isCommnunityOut()) {
				LOG.t7("超过一天，从网络更新社区");
				loadCommunityNet();
			}
			// 无权限或过期后自动更新 权限
			if (Constant.getPermissions() == null || isPermissionOut()) {
				LOG.t7("超过一天，从网络更新权限");
				loadPermissionNet(null);
			}
			ShopMainUI.checkRegister();
		}
	}

	private static void refershXG() {
		if (Constant.getCommunity() != null && Constant.isLogined()) {

			LOG.t7("注册信鸽 ");
			// Snapshot of community, user and house when the request starts. The reply is applied
			// only if the same triple is still current, so a switch in between discards the stale
			// tags and account.
			final String key = Constant.getCommunity_guid() + "_"
					+ Constant.getUser_guid() + "_" + Constant.getHouseGuid();

			String url = Constant.url_community + "/v1/user/xg_service_tags";
			final Parser_Java_new parse = new Parser_Java_new(null, new String[] {
					"tags", "account" });
			List<NameValuePair> params = DataManager.getParams();
			if (Constant.getRole() != null) {
				params.add(new BasicNameValuePair("house_guid",
						Constant.getRole().houseGuid));
				if (Constant.getRole().authentication
						&& Constant.getRole().role != null
						&& Constant.getRole().role.role != null) {
					params.add(new BasicNameValuePair("role",
							Constant.getRole().role.role));
				}
			}
			params.add(new BasicNameValuePair("module", "COMMUNITY_APP"));

			DataManager.get().requestNew(url, false, params, parse,
					new DataLinstener() {

						@Override
						public void onFail(DataResult dataResult) {
						}

						@Override
						public void onCompleted(DataResult dataResult) {
							String key_now = Constant.getCommunity_guid() + "_"
									+ Constant.getUser_guid() + "_"
									+ Constant.getHouseGuid();
							if (key_now.equals(key)) {
								if (dataResult.response_code != null
										&& dataResult.response_code
												.equals("0000")) {
									final String account = parse
											.getValue("account");
									final String tags = parse.getValue("tags");
									// tagArr is static so the push-registration callback can read
									// it after this callback returns. It is cleared once
									// register_device finishes either way and when the activity is
									// destroyed.
									tagArr = null;
									if (tags != null) {
										try {
											JSONArray arr = new JSONArray(tags);
											tagArr = new String[arr.length()];
											// A malformed tags array is ignored and leaves tagArr
											// null or partly filled, so registration still goes
											// ahead without tags or with the tags read so far.
											for (int i = 0; i < arr.length(); i++) {
												tagArr[i] = arr.getString(i);
											}
										} catch (JSONException e) {
										}
									}
									XGPushManager.registerPush(App.get(),
											account, new XGIOperateCallback() {

												@Override
												public void onSuccess(
														Object data, int code) {
													LOG.t7("注册信鸽成功：  "
															+ code);
													if (tagArr != null) {
														for (int i = 0; i < tagArr.length; i++) {
															XGPushManager
																	.setTag(App.get(),
																			tagArr[i]);
														}
													}
													String url = Constant.url_community
															+ "/v1/user/register_device";
													// Reuses the params list built for the tags request,
													// so register_device also receives house_guid, role
													// and module along with the device fields.
													params.add(new BasicNameValuePair(
															"account", account));
													params.add(new BasicNameValuePair(
															"device_type",
															"android"));
													params.add(new BasicNameValuePair(
															"os_version", ""
																	+ AppUtil
																			.getSDK()));
													params.add(new BasicNameValuePair(
															"device_token",
															XGPushConfig
																	.getToken(App
																			.get())));
													// The query is sent unencoded, and the tags' JSON text has characters a URL can't hold.
													if (tags != null) {
														params.add(new BasicNameValuePair(
																"tags", android.net.Uri.encode(tags)));
													}

													DataManager
															.get()
															.requestNew(
																	url,
																	false,
																	params,
																	null,
																	new DataLinstener() {

																		@Override
																		public void onFail(
																				DataResult dataResult) {
																			tagArr = null;
																		}

																		@Override
																		public void onCompleted(
																				DataResult dataResult) {
																			tagArr = null;
																			LOG.t7("注册信鸽 完成 ");
																		}
																	});
												}

												@Override
												public void onFail(Object data,
														int code, String msg) {
													LOG.t7("注册信鸽失败：  "
															+ msg + " " + code
															+ " " + data);
												}
											});
								} else {
									// A non-"0000" code is handled as a failure, which here does
									// nothing.
									onFail(dataResult);
								}
							}
						}

					});
		}
	}

	private boolean checkMessage() {
		boolean run_server = true;
		// type 1 opens help and reports true. Otherwise a positive msgType routes to a detail
		// page, and a missing msgType reports false.
		int type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			startActivity(new Intent(getContext(), HelpMainActivity.class));
		} else {
			int msgType = getIntent().getIntExtra("msgType", 0);
			if (msgType > 0) {
				run_server = onMessage(msgType);
			} else {
				run_server = false;
			}
		}
		return run_server;
	}

	private boolean onMessage(int msgType) {
		boolean run = false;
		switch (msgType) {
		case 1:
			// Notice and bill details open only when the cached permission type is positive.
			// Without permissions the push is dropped and false is returned.
			if (Constant.getPermissions() == null
					|| Constant.getPermissions().getType("notice") <= 0) {
				run = false;
				break;
			}
			Intent intent = new Intent(IndexActivity.this,
					PropertyNotificationDetailsActivity.class);
			intent.putExtra("id", getIntent().getStringExtra("id"));
			startActivity(intent);
			run = true;
			LogUtil.l("7");
			break;
		case 2:
			if (Constant.getPermissions() == null
					|| Constant.getPermissions().getType("billing") <= 0) {
				run = false;
				break;
			}
			Intent intent1 = new Intent(IndexActivity.this,
					HB_BillDetailsActivity.class);
			intent1.putExtra("id", getIntent().getStringExtra("id"));
			startActivity(intent1);
			run = true;
			LogUtil.l("3");
			break;
		case 3:
			Intent intent2 = new Intent(IndexActivity.this,
					H_SystemInfoDetailActivity.class);
			intent2.putExtra("id", getIntent().getStringExtra("id"));
			startActivity(intent2);
			run = true;
			LogUtil.l("10");
			break;
		}
		return run;
	}

	public static void onRefreshCommunity(TO_Community community) {
		Log.e("ALiYunReceiver", "-----IndexActivity当切换社区 " + community);
		if (community != null) {
			Constant.setCommunity(community);
			if (HomeMainUI.instance != null) {
				HomeMainUI.instance.refreshCommunity(community);
			}
			if (MyUI.ui != null) {
				MyUI.ui.refreshCommunity();
			}
		}
	}

	public static void onRefreshUser(TO_User user) {
		Log.e("ALiYunReceiver", "-----IndexActivity //当切换用户 " + user);
		Constant.setUser(user);
		if (user != null) {
			PreferenceUtil.get().setString("tel_last", user.user.mobile);
		}
		if (MyUI.ui != null) {
			MyUI.ui.refreshUser();
		}
		ShopMainUI.checkRegister();
	}

	public static void onRefreshRole(TO_Role role) {
		Log.e("ALiYunReceiver", "----IndexActivity  //当切换身份 " + role);
		// Counts are cleared under the community guid that is current before the new role is
		// stored.
		cleanCounts();
		Constant.setRole(role);
		if (MyUI.ui != null) {
			MyUI.ui.refreshRole();
		}
	}

	public static void onRefreshPermission(TO_Permission permission) {
		Log.e("ALiYunReceiver", "---- IndexActivity  //当切换权限" + permission);
		Constant.setPermissions(permission);

		// instance is null before initContentView and after onDestroy, so static callers may run
		// with no activity present.
		if (instance != null) {
			instance.ui.refresh(permission);
			instance.refreshCounts();
		}
		if (HomeUI.ui != null) {
			HomeUI.ui.refresh(permission);
		}
		if (MyUI.ui != null) {
			MyUI.ui.refreshPermission();
		}

		refershXG();
		// The cached cart count for this user is zeroed before requesting a new one, so a failed
		// request shows no count rather than a stale one.
		App.getPreferenceUtil().setInt(
				"KEY_CART_COUNT_" + Constant.getUser_guid(), 0);
		DataManager.get().requestCartCount();
	}

	public static void loadCommunityNet() {
		TO_Community community = Constant.getCommunity();
		if (community != null) {
			String url = Constant.url_community + "/v1/community/info?community_guid="
					+ community.community_guid;
			String key = "community";
			DataManager.get().requestNewGet(url, false,
					new Parser_Java_new(key), new DataLinstener() {

						@Override
						public void onFail(DataResult dataResult) {
							LOG.t7("加载 社区失败!");
						}

						@Override
						public void onCompleted(DataResult dataResult) {
							LOG.t7("加载 社区成功!");
							// A missing code or body, a non-"0000" code, or an unparseable bean
							// all end in the failure branch, which only logs.
							if (dataResult.response_code == null
									|| dataResult.to_json == null) {
								onFail(dataResult);
							} else {
								if (dataResult.response_code.equals("0000")) {
									TO_Community community = ZDevBeanUtils.json2Bean(
											dataResult.to_json,
											TO_Community.class);
									if (community == null) {
										onFail(dataResult);
									} else {
										// The timestamp is stored under the guid returned by the
										// server, which feeds isCommnunityOut for that community.
										PreferenceUtil
												.get()
												.setLong(
														"KEY_LAST_COMMNUNITY_TIME_"
																+ community.community_guid,
														System.currentTimeMillis());
										TO_Community community_now = Constant
												.getCommunity();
										// Only the current community refreshes the UI. A reply for
										// a community switched away from is stored under its guid
										// without becoming current.
										if (community_now != null
												&& community_now.community_guid
														.equals(community.community_guid)) {
											onRefreshCommunity(community);
										} else {
											Constant.setCommunity(
													community.community_guid,
													community);
										}
									}
								} else {
									onFail(dataResult);
								}
							}
						}
					});
		}
	}

	/**
	 * 从网络更新权限
	 * 
	 * @param listener
	 */
	public static void loadPermissionNet(DataLinstener listener) {
		final String key = Constant.getPermissionKey();
		String url = Constant.url_sso + "/v1/user/permission";
		String json = null;
		try {
			JSONObject jsonObj = new JSONObject();
			// The "" + prefix writes the text "null" rather than omitting the field when no
			// community is selected.
			jsonObj.put("communityGuid", "" + Constant.getCommunity_guid());
			String hid = Constant.getHouseGuid();
			if (hid != null) {
				jsonObj.put("houseGuid", hid);
			}
			json = jsonObj.toString();
		} catch (Exception e) {
		}
		DataManager.get().requestNewPost(url, json, Constant.isLogined(), null,
				new DataLinstener() {

					@Override
					public void onFail(DataResult dataResult) {
						if (listener != null) {
							listener.onFail(dataResult);
						}
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						// Replies for a permission key that is no longer current are dropped, and
						// the listener is never notified about them.
						if (key.equals(Constant.getPermissionKey())) {
							PreferenceUtil.get()
									.setLong(
											"KEY_LAST_REFRESHPERMISSION_TIME_"
													+ key,
											System.currentTimeMillis());

							// The refresh time is recorded before parsing, so an unparseable body
							// still counts as fresh for 2.4 hours and reports onFail to the
							// listener.
							TO_Permission permission = ZDevBeanUtils.json2Bean(
									dataResult.resultString,
									TO_Permission.class);
							if (permission != null) {
								onRefreshPermission(permission);
								if (listener != null) {
									listener.onCompleted(dataResult);
								}
							} else {
								onFail(dataResult);
							}
						}
					}
				});
	}

	/**
	 * 更新权限(本地、网络)
	 */
	public static void loadPermission() {
		if (Constant.getCommunity_guid() != null) {
			String key = Constant.getPermissionKey();
			// Cached permissions for the current key are preferred. The network is used only when
			// nothing is cached.
			TO_Permission to_permission = Constant.getPermissionKey(key);
			if (to_permission != null) {
				onRefreshPermission(to_permission);
			} else {
				loadPermissionNet(null);
			}
		}
	}

	/**
	 * 广播 检查网络
	 */
	BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		// Fires on every connectivity change, so check() may run often. The staleness windows
		// limit the actual requests.
		public void onReceive(Context context, Intent intent) {
			if (NetUtil.isNetworkConnected()) {
				check();
			}
		}
	};

	public void refreshCounts() {
		refreshCount_tg();
		refreshCount_bx();
		refreshCount_bill();
		refreshCount_system();
	}

	/**
	 * Zeroing the load timestamps makes each badge refresh request new data the next time it runs.
	 */
	public static void cleanCounts() {
		String cguid = Constant.getCommunity_guid();
		PreferenceUtil.get().setInt("key_counts_notice_" + cguid, 0);
		PreferenceUtil.get().setInt("key_counts_bx_" + cguid, 0);
		PreferenceUtil.get()
				.setInt("key_count_system_notice_" + cguid, 0);
		PreferenceUtil.get().setInt("key_count_system_feedback_" + cguid,
				0);
		PreferenceUtil.get().setInt("key_count_bill_" + cguid, 0);

		PreferenceUtil.get()
				.setLong("key_time_load_count_notice_" + cguid, 0);
		PreferenceUtil.get()
				.setLong("key_time_load_count_bx_" + cguid, 0);
		PreferenceUtil.get().setLong(
				"key_time_load_count_system_" + cguid, 0);
		PreferenceUtil.get().setLong("key_time_load_count_bill_" + cguid,
				0);

	}

	public void onTg_Readed() {
		String cguid = Constant.getCommunity_guid();
		int count = PreferenceUtil.get().getInt(
				"key_counts_notice_" + cguid, 0);
		// The count never goes below 0, even if more reads are reported than were counted.
		if (count > 0) {
			PreferenceUtil.get().setInt("key_counts_notice_" + cguid,
					count - 1);
		}
		refreshCount_tg();
	}

	/**
	 * 刷新 通告
	 */
	public void refreshCount_tg() {
		String cguid = Constant.getCommunity_guid();
		TO_Permission permission = Constant.getPermissions();
		// HomeUI.ui is dereferenced before any null check, so this must not run before the home UI
		// exists. The later null checks do not guard this line.
		RedHintView tg = HomeUI.ui.getRedHintView(HomeUI.names[2]);
		if (cguid != null && permission != null
				&& permission.getType("notice") > 1 && tg != null) {
			int count = PreferenceUtil.get().getInt(
					"key_counts_notice_" + cguid, 0);
			LOG.t8("通告 本地 数量：" + count + "   " + cguid);
			HomeUI.ui.showRed(HomeUI.names[2], count);
			long time = PreferenceUtil.get().getLong(
					"key_time_load_count_notice_" + cguid, 0);

			// The cached count is shown first, and the server is asked only if the last load is
			// more than 10 minutes (600000 ms) old.
			if ((System.currentTimeMillis() - time) > 10 * 60 * 1000) {
				if (HomeUI.ui != null) {
					RedHintProperty job = new RedHintProperty(cguid, tg,
							getContext());
					job.startGetData();
				}
			}
		} else {
			LOG.t8("通告 不符合条件 数量：" + 0);
			if (HomeUI.ui != null) {
				HomeUI.ui.showRed(HomeUI.names[2], 0);
			}
		}
	}

	/**
	 * 刷新 报修
	 */
	public void refreshCount_bx() {
		String cguid = Constant.getCommunity_guid();
		TO_Permission permission = Constant.getPermissions();
		// HomeUI.ui is dereferenced here with no null check, as in the notice badge.
		RedHintView tg = HomeUI.ui.getRedHintView(HomeUI.names[1]);
		if (cguid != null && permission != null
				&& permission.getType("issueReport") > 1 && tg != null) {
			int count = PreferenceUtil.get().getInt(
					"key_counts_bx_" + cguid, 0);
			HomeUI.ui.showRed(HomeUI.names[1], count);
			long time = PreferenceUtil.get().getLong(
					"key_time_load_count_bx_" + cguid, 0);

			if ((System.currentTimeMillis() - time) > 10 * 60 * 1000) {
				if (HomeUI.ui != null) {
					RedHintBx job = new RedHintBx(cguid, tg, getContext());
					job.startGetData();
				}
			}
		} else {
			if (HomeUI.ui != null) {
				HomeUI.ui.showRed(HomeUI.names[1], 0);
			}
		}
	}

	/**
	 * 系统消息 阅读完成
	 */
	public void onSystemNoticeReaded() {
		int cn = PreferenceUtil.get()
				.getInt("key_count_system_notice_" + Constant.getCommunity_guid(), 0);
		// Decrements, but saves and displays only when the result is 0 or more, so a stored 0 is
		// left as it is.
		cn--;
		if (cn >= 0) {
			PreferenceUtil.get().setInt("key_count_system_notice_" + Constant.getCommunity_guid(), cn);
		if(ui!=null){
			ui.refreshRed(cn);
		}
		if (MyUI.ui != null) {
			MyUI.ui.refreshRed(cn);
		}
		}
	}

	/**
	 * 系统消息 通知
	 */
	public void refreshCount_system_cn(int cn) {
		PreferenceUtil.get().setInt("key_count_system_notice_" + Constant.getCommunity_guid(), cn);
		if (ui != null) {
			ui.refreshRed(cn);
		}
		if (MyUI.ui != null) {
			MyUI.ui.refreshRed(cn);
		}
	}

	/**
	 * 系统消息 物管回复
	 */
	public void refreshCount_system_cf(int cf) {
		PreferenceUtil.get().setInt("key_count_system_feedback_" + Constant.getCommunity_guid(), cf);
		if (HomeUI.ui != null) {
			// Feedback shows as a dot: -1 when any exist, 0 otherwise, never the number.
			HomeUI.ui.showRed(HomeUI.names[3],cf>0?-1:0);
		}
	}

	/**
	 * 刷新 系统消息
	 */
	public void refreshCount_system() {
		final String cguid = Constant.getCommunity_guid();
		// Logged out or without a community, every system badge is cleared and no request is made.
		if(cguid==null||!Constant.isLogined()||Constant.getCommunity()==null){
			if (ui != null) {
				ui.refreshRed(0);
			}
			if (MyUI.ui != null) {
				MyUI.ui.refreshRed(0);
			}
			if (HomeUI.ui != null) {
				HomeUI.ui.showRed(HomeUI.names[3], 0);
			}
			return;
		}
		int cn = PreferenceUtil.get().getInt(
				"key_count_system_notice_" + cguid, 0);
		int cf = PreferenceUtil.get().getInt(
				"key_count_system_feedback_" + cguid, 0);
		if (ui != null) {
			ui.refreshRed(cn);
		}
		if (MyUI.ui != null) {
			MyUI.ui.refreshRed(cn);
		}
		if (HomeUI.ui != null) {
			HomeUI.ui.showRed(HomeUI.names[3],cf>0?-1:0);
		}

		long time = PreferenceUtil.get().getLong(
				"key_time_load_count_system_" + cguid, 0);
		if ((System.currentTimeMillis() - time) > 10 * 60 * 1000) {
			String url = Constant.url_community + "/v1/user/notification";
			Parser_Java_new parse = new Parser_Java_new("notification");
			String body = null;
			try {
				JSONObject json = new JSONObject();
				json.put("community_guid",cguid);
				json.put("user_guid",Constant.getUser_guid());
				JSONArray menus = new JSONArray();
				menus.put(0, "sysNotice");
				menus.put(1, "feedback");
				json.put("menus",menus);
				body = json.toString();
			} catch (Exception e) {
			}
			DataManager.get().requestNewPost(url, body, true, parse,
					new DataLinstener() {
						
						@Override
						public void onFail(DataResult dataResult) {
							
						}

						@Override
						public void onCompleted(DataResult dataResult) {
							JSONObject js;
							try {
								js = new JSONObject(dataResult.to_json);
								// If either count is missing, nothing is stored and the timestamp
								// is not updated, so the next refresh asks again.
								if(js.isNull("sysNotice")||js.isNull("feedback")){
									return;
								}
								int cn = js.getInt("sysNotice");
								int cf = js.getInt("feedback");
								PreferenceUtil.get().setLong(
										"key_time_load_count_system_"
												+ cguid,
										System.currentTimeMillis());
								// The counts are applied only if the community has not changed
								// since the request was sent.
								if (Constant.getCommunity_guid() != null
										&& Constant.getCommunity_guid().equals(
												cguid)) {
									refreshCount_system_cn(cn);
									refreshCount_system_cf(cf);
								} 
							} catch (JSONException e) {
							}
							
							
						}
					});
		}
	}

	/**
	 * 账单刷新
	 */
	public void refreshCount_bill(int count) {
		// Storing the count also stamps the load time, so the server is not asked again for a day.
		PreferenceUtil.get().setInt(
				"key_count_bill_" + Constant.getCommunity_guid(),
				count);
		PreferenceUtil.get().setLong(
				"key_time_load_count_bill_"
						+ Constant.getCommunity_guid(),
				System.currentTimeMillis());
		if (HomeUI.ui != null) {
			HomeUI.ui.showRed(HomeUI.names[0],count);
		}
	}

	public void refreshCount_bill() {
		if (HomeUI.ui != null) {
			final String cguid = Constant.getCommunity_guid();
			if (cguid != null && Constant.isLogined()
					&& Constant.getPermissions() != null
					&& Constant.getPermissions().getType("billing") > 0) {
				long time = PreferenceUtil.get().getLong(
						"key_time_load_count_bill_"
								+ cguid, 0);
				// Bills are fetched at most once per 24 hours (86400000 ms). The badge reads 0
				// while the fetch is in flight.
				if (System.currentTimeMillis() - time > 24 * 3600 * 1000) {
					HomeUI.ui.showRed(HomeUI.names[0],0);
					String url = Constant.url_community
							+ "/v2/property/my_bills";
					Parser_Java_new parse = new Parser_Java_new();
					List<NameValuePair> params = DataManager.getParams();
					DataManager.addHid(params);
					// Assumes a logged-in user with a user record, which isLogined() above is
					// taken to ensure.
					params.add(new BasicNameValuePair("mobile", Constant
							.getUser().user.mobile));
					DataManager.get().requestNew(url, false, params, parse,
							new DataLinstener() {

								@Override
								public void onFail(DataResult dataResult) {

								}

								@Override
								public void onCompleted(DataResult dataResult) {
									MyBill myBills = ZDevBeanUtils.json2Bean(
											dataResult.resultString,
											MyBill.class);
									if (myBills != null && myBills.nopay!=null) {
										refreshCount_bill(myBills.nopay.size());
									}
								}
							});
				} else {
					int count = PreferenceUtil.get().getInt(
							"key_count_bill_"
									+ cguid, 0);
					HomeUI.ui.showRed(HomeUI.names[0],count);
				}
			} else {
				HomeUI.ui.hideRed(HomeUI.names[0]);
			}

		}
	}

	public static void createAddress(final String id) {
		if (Constant.getCommunity() != null
				&& Constant.getCommunity().isVerified()) {
			String url = Constant.url_community + "/v1/house/info?house_guid="
					+ id;
			final Parser_Java_new parse = new Parser_Java_new();
			DataManager.get().requestNewGet(url, true, parse,
					new DataLinstener() {

						@Override
						public void onFail(DataResult dataResult) {

						}

						@Override
						public void onCompleted(DataResult dataResult) {
							try {
								JSONObject json = new JSONObject(
										dataResult.resultString);
								TO_Role house = ZDevBeanUtils.json2Bean(
										json.getString("house"), TO_Role.class);

								TO_Community community = ZDevBeanUtils.json2Bean(
										json.getString("community"),
										TO_Community.class);
								// The fetched details are applied only if this house is still
								// current. role is dereferenced here without a null check.
								if (id.equals(Constant.getHouseGuid())) {
									TO_Role role = Constant.getRole();
									role.area = house.area;
									role.build = house.build;
									role.units = house.units;
									role.house_number = house.house_number;
									role.district_id = community.district_id;
									Constant.setRole(role);

									List<NameValuePair> params = DataManager
											.getZDAddressAddParams(
													Constant.getMobile(),
													community.address + " "
															+ community.name
															+ " "
															+ role.address,
													Constant.getMobile(),
													null, 1, "2", "52",
													role.district_id);
									String url = DataManager.URL_ZD_QT;
									DataManager
											.get()
											.request(url,
													false,
													false,
													0,
													new ParserResult(),
													params,
													true,
													new DataLinstener() {

														@Override
														public void
														onFail(DataResult dataResult) {

														}

														@Override
														public void
														onCompleted(DataResult dataResult) {
															LOG.t7("自动添加地址成功!");
														}
													});
								}
							} catch (JSONException e) {
							}
						}
					});
		}
	}
}
