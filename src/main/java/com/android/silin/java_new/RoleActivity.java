/*
 * Shows the user's rooms and switches to the one they tap. A tap locks the screen, then resolves
 * the community from the local cache or a network request. Next it resolves the permissions from
 * the cache or a POST request. Finally ok() hands all three to the login screen (type 1) or to
 * IndexActivity, and the screen closes. Static fields (list, type, community, ca, cguid, user)
 * carry state in from the launcher and are partly cleared on destroy. isLocking stops back
 * presses, new-room clicks and further taps while a chain is running.
 */
package com.android.silin.java_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.NoDataView;
import com.android.silin.ui.view.TitleView;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.activity.R_LoginActivity;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.PullRefreshView;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoleActivity extends ZDevActivity {
    /**
     * Set by start before launch. When it is non-null, init shows it directly without requesting
     * the list again.
     */
    public static List<TO_Role> list;
    public static RoleActivity instance;
    /**
     * When set, ok() exits this activity together with this screen after a successful switch.
     */
    public static CommunityActivity ca;
    //   0 首页直接切房间
    //   1 登录返回 切房间
    public static int type;
    /**
     * Static and cleared on every tap. loadCommunity skips the lookup only when it is already
     * filled.
     */
    public static TO_Community community;
    TO_Role role;
    TO_Permission permission;
    String token;
    String uguid;
    /**
     * The adapter reports zero rows until a load has finished, so the "no rooms" row does not
     * flash during loading.
     */
    boolean isload = false;
    private LinearLayout layout;

    /**
     * type is stored statically because the rest of this class reads the static field, not the
     * intent extra. c must be an Activity, or the cast throws.
     */
    public static void start(Context c, int type, List<TO_Role> tos) {
        RoleActivity.type = type;
        list = tos;
        Intent intent = new Intent(c, RoleActivity.class);
        intent.putExtra("type", type);
        ((Activity) c).startActivityForResult(intent, 100);
    }

    @Override
    public int initLayoutView() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * When set, it is appended as the last path segment of the room list URL.
     */
    public static String cguid;
    public static TO_User user;

    @Override
    public void initData() {
    }

    @Override
    public void initViewListener() {
    }

    /**
     * Clears the static state so a later launch does not reuse this instance's selection or list;
     * a screen recreated for a configuration change keeps it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        if (!isChangingConfigurations()) {
            cguid = null;
            user = null;
            list = null;
            ca = null;
        }
    }

    BaseListView baseListView;

    @Override
    public View initContentView() {
        // Published for other code. onDestroy clears it again.
        instance = this;
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(COLOR_BG);
        initTitle();
        baseListView = new BaseListView(getContext());
        layout.addView(baseListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        baseListView.setBackgroundColor(COLOR_BG);
        baseListView.committee_list.setDividerHeight(0);
        baseListView.committee_list.finishedLoad("");
        // A pull-to-refresh reloads the list. Both callbacks of requestList(true) stop the refresh
        // indicator.
        baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                requestList(true);
            }
        });
        baseListView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long lid) {
                // Taps on the no-data row land here too. With an empty list, position 0 makes
                // list.get throw, and that is caught and logged instead of crashing.
                try {
                    onItem((TO_Role) adapter.list.get(position));
                } catch (Exception e) {
                    LOG.t7("onItem Exception: " + LOG.getStackTrace(e));
                }
            }
        });
        // The click listener reads adapter only when a tap happens, so creating the adapter after
        // registering the listener is fine.
        adapter = new ZdAdapter();
        baseListView.committee_list.setAdapter(adapter);
        baseListView.showLoadingView();
        // Runs after the loading view is shown, so the reuse path in init can hide it again.
        init();
        return layout;
    }

    protected void initTitle() {
        TitleView titleView = new TitleView(getContext());
        layout.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setText("我的房间");
        titleView.setRightButton("新增", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a switch is in progress. Before opening the community picker with
                // type 3, the login screen's user is copied into Constant when nobody is logged in
                // yet.
                if (!isLocking) {
                    if (!Constant.isLogined() && R_LoginActivity.user != null) {
                        Constant.to_user = R_LoginActivity.user;
                    }
                    CommunityActivity.start(RoleActivity.this, 3);
                }
            }
        });
        titleView.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void init() {
        if (list == null) {
            requestList(true);
        } else {
            isload = true;
            adapter.list = list;
            baseListView.hideLoadingView();
            adapter.notifyDataSetChanged();
        }
    }

    ZdAdapter adapter;

    /**
     * isRefresh only decides whether the pull-to-refresh indicator is stopped. Both outcomes mark
     * the list as loaded and hide the loading view.
     */
    protected void requestList(final boolean isRefresh) {
        String url = Constant.url_sso + "/v1/role/community/house/";
        if (cguid != null) {
            url += cguid;
        }

        // The parser puts the "userHouse" value text into to_json, which json2List turns into
        // TO_Role objects.
        DataManager.get().requestNewGet(url, true, new Parser_Java_new("userHouse"), new DataLinstener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("Info", "获取房间成功！");
                if (isRefresh) {
                    baseListView.pullRefreshView.finishRefresh();
                }
                // The list is replaced wholesale. A null result from json2List shows the single
                // no-data row.
                adapter.list = ZDevBeanUtils.json2List(dataResult.to_json, new TypeToken<List<TO_Role>>() {
                }.getType());
                Log.e("Info", "--RoleActivity--requestList---adapter.list--" + adapter.list);
                isload = true;
                adapter.notifyDataSetChanged();
                baseListView.hideLoadingView();
            }

            @Override
            public void onFail(DataResult dataResult) {
                if (isRefresh) {
                    baseListView.pullRefreshView.finishRefresh();
                }
                // On failure the previous list is kept but marked loaded, so an empty list shows
                // the no-data row.
                isload = true;
                adapter.notifyDataSetChanged();
                baseListView.hideLoadingView();
            }
        });
    }

    /**
     * Set by onItem and cleared only on the failure paths. The success path finishes the activity
     * instead of unlocking.
     */
    private boolean isLocking = false;

    private void lock() {
        isLocking = true;
    }

    private void unlock() {
        isLocking = false;

    }

    @Override
    public void onBackPressed() {
        // Back does nothing during a switch. When this screen came from login (type 1), the login
        // screen is told that login failed before this screen closes.
        if (!isLocking) {
            if (type == 1) {
                if (R_LoginActivity.instance != null) {
                    R_LoginActivity.instance.onError("未选择房间，登录失败！");
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * The previous community and permission are cleared so a new tap never reuses another room's
     * data.
     */
    public void onItem(TO_Role to) {
        if (!isLocking) {
            lock();
            community = null;
            permission = null;

            role = to;
            Log.e("Info", "--RoleActivity--onItem--" + role);
            loadCommunity();
        }
    }

    /**
     * Looks in Constant's cache first, keyed by role.communityGuid. A cache miss fetches community
     * info. Success needs code "0000", a non-null to_json and a bean that parses. Every failure
     * goes through onFail, which shows a toast and unlocks.
     */
    public void loadCommunity() {
        if (community == null) {
            community = Constant.getCommunity(role.communityGuid);
        }
        if (community != null) { // 本地
            LOG.t7("本地 社区：" + community.name);
            Log.e("Info", "--RoleActivity--本地 社区：");

            loadPermission();
        } else {
            String url = Constant.url_community + "/v1/community/info" + "?community_guid=" + role.communityGuid;
            String key = "community";
            Log.e("Info", "--RoleActivity--loadCommunity---url--" + url);
            DataManager.get().requestNewGet(url, false, new Parser_Java_new(key), new DataLinstener() {
                @Override
                public void onCompleted(DataResult dataResult) {
                    Log.e("Info", "--RoleActivity--网络加载 社区成功!" + dataResult);
                    if (dataResult.response_code == null || dataResult.to_json == null || !dataResult.response_code.equals("0000")) {
                        onFail(dataResult);
                    } else {
                        community = ZDevBeanUtils.json2Bean(dataResult.to_json, TO_Community.class);
                        if (community == null) {
                            onFail(dataResult);
                        } else {
                            LOG.t7("网络 社区：" + community.name);
                            loadPermission();
                        }
                    }
                }

                @Override
                public void onFail(DataResult dataResult) {
                    Log.e("Info", "--RoleActivity--加载 社区失败!" + dataResult);
                    RoleActivity.this.toast("获取房间信息失败，请稍后重试！");
                    unlock();
                }
            });
        }
    }

    public void loadPermission() {
        LOG.t7("切房间,加载权限");
        Log.e("Info", "--RoleActivity--切房间,加载权限----");

        // During login (type 1) the login screen's user guid and token replace the ones in
        // Constant.
        uguid = Constant.getUser_guid();
        token = Constant.getToken();
        if (type == 1 && R_LoginActivity.user != null) {
            uguid = R_LoginActivity.user.user.userGuid;
            token = R_LoginActivity.user.user.token;
        }
        String hid = role == null ? null : role.houseGuid;
        // The cache key joins community guid, user guid and house guid. For example, community c1,
        // user u1 and no house give "to_permission_c1_u1_null".
        String key = "to_permission_" + community.community_guid + "_" + uguid + "_" + hid;
        LOG.t7("切房间 key：" + key);
        permission = Constant.getPermissionKey(key);
        if (permission != null) { // 本地
            Log.e("Info", "--RoleActivity--切房间，加载权限 本地-----");

            ok();
        } else {
            Log.e("Info", "--RoleActivity--切房间，加载权限 网络-----");

            String url = Constant.url_sso + "/v1/user/permission";
            String body = null;
            try {
                JSONObject json = new JSONObject();
                // Concatenating with "" sends a null community guid as the text "null". houseGuid
                // is left out when the role has none.
                json.put("communityGuid", "" + community.community_guid);// 社区
                if (hid != null) {
                    json.put("houseGuid", hid);
                }
                body = json.toString();
            } catch (Exception e) {
            }

            DataManager.get().requestNewPost(url, body, token, null, new DataLinstener() {
                @Override
                public void onCompleted(DataResult dataResult) {
                    Log.e("Info", "--RoleActivity--切房间，加载权限 网络  成功！---adapter.list--" + dataResult);
                    // The whole response body is parsed as the permission, not a sub-key. If it
                    // cannot be parsed, the request is treated as failed.
                    permission = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_Permission.class);
                    if (permission == null) {
                        onFail(dataResult);
                    } else {
                        // Only the refresh time is recorded here, under a key derived from the
                        // same cache key.
                        PreferenceUtil.get().setLong("KEY_LAST_REFRESHPERMISSION_TIME_" + key, System.currentTimeMillis());
                        ok();
                    }
                }

                @Override
                public void onFail(DataResult dataResult) {
                    Log.e("Info", "--RoleActivity--切房间，加载权限 网络  失败！---adapter.list--" + dataResult.errorMsg);
                    RoleActivity.this.toast("获取房间信息失败，请稍后重试！");
                    unlock();
                }
            });
        }
    }

    /**
     * type 1 writes the selection into R_LoginActivity.instance, so that instance must still
     * exist. Otherwise the three values go to IndexActivity, and a welcome toast shows the house
     * description.
     */
    private void ok() {
        if (type == 1) {
            R_LoginActivity.instance.role = role;
            R_LoginActivity.instance.community = community;
            R_LoginActivity.instance.permission = permission;
            R_LoginActivity.instance.onLogined();
        } else {
            IndexActivity.onRefreshCommunity(community);
            IndexActivity.onRefreshRole(role);
            IndexActivity.onRefreshPermission(permission);
            toast("欢迎回来：" + role.houseDesc);
        }
        if (ca != null) {
            ca.exit();
        }
        exit();
    }

    private void exit() {
        // A completed switch returns result code -100. A back press leaves the default cancelled
        // result.
        setResult(-100);
        finish();
    }

    /**
     * Shows one CommunityItem per room, or a single NoDataView row once a load has finished with
     * no rooms.
     */
    class ZdAdapter extends BaseAdapter {
        NoDataView nv;
        List<TO_Role> list = new ArrayList();

        boolean isNull = false;

        /**
         * Sets isNull, which getView relies on, so getCount must run before getView. For example,
         * a loaded empty list gives 1 row with isNull true.
         */
        @Override
        public int getCount() {
            if (!isload) {
                return 0;
            }
            int s = list == null ? 0 : list.size();
            if (s == 0) {
                isNull = true;
                return 1;
            } else {
                isNull = false;
            }
            return s;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isNull) {
                if (nv == null) {
                    nv = new NoDataView(getContext());
                }
                nv.onShow("未找到房间信息！");
                return nv;
            }

            CommunityItem item;
            // The no-data view is never reused as a room row, because casting it to CommunityItem
            // would fail.
            if (convertView == null || convertView == nv) {
                item = new CommunityItem(getContext());
            } else {
                item = (CommunityItem) convertView;
            }
            TO_Role to = list.get(position);
            item.name.setText(to.communityDesc);
            // Authenticated rooms with role info get a suffix. For example, houseDesc "3-101" and
            // description "Owner" give "3-101  （Owner）".
            if (to.authentication && to.role != null) {
                item.address.setText(to.houseDesc + "  （" + to.role.description + "）");
            } else {
                item.address.setText(to.houseDesc);
            }
            return item;
        }
    }

}
