/*
 * Shows a paged, pull-to-refresh list of communities near the device and handles the user's
 * choice. init first asks the location client for a fix; its callback stores the coordinates in
 * static fields and calls next, which advances the page counter and calls requestList, whose URL
 * carries the page and the position. Each reply is checked against the live page counter so late
 * replies are dropped, then merged into ZdAdapter's list, whose getView asks for the next page as
 * the last rows are bound. Tapping a row saves the community through Constant and, depending on
 * login state and the static type, opens room verification, loads rooms through loadRole, or loads
 * permissions through loadPermission before ok hands the results to IndexActivity and exit closes
 * the screen with result -100. The isLocking flag blocks taps and back presses while those
 * requests run.
 */
package com.android.silin.java_new;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.NoDataView;
import com.android.silin.ui.view.TitleView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.activity.R_LoginActivity;
import com.belvirix.lst.activity.R_Verify1Activity;
import com.belvirix.lst.activity.R_Verify_CodeActivity;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.PullRefreshView;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommunityActivity extends ZDevActivity {

    /**
     * 切换社区界面
     *
     * @param activity
     */
    public static void start(Activity activity, int t) {
        Intent intent = new Intent(
                activity, CommunityActivity.class);
        // The type extra is read back in initContentView into the static type field, which then
        // steers the title text and the branches in onItem.
        intent.putExtra("type", t);
        // Request code 100 is the one onActivityResult checks, so an instance started here closes
        // its caller when it ends through exit with -100.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public int initLayoutView() {
        // The view tree is built in code by initContentView, not from this value.
        return -1;
    }

    protected BaseListView baseListView;
    protected LinearLayout layout;

    @Override
    public void initData() {
    }

    /**
     * Filled as the selection proceeds: to_community by onItem, role by loadRole when exactly one
     * room comes back, to_permission by loadPermission; ok passes all three to IndexActivity.
     */
    protected TO_Role role;// 选择社区 时的 房间
    protected TO_Permission to_permission;// 用户权限
    protected TO_Community to_community;// 选择的社区

    @Override
    public void initViewListener() {
    }

    /**
     * Set by init; when true, the saved current community is put at the head of an empty list and
     * row 0 gets the section headers.
     */
    private boolean hasFenZu = false;

    @Override
    public View initContentView() {
        // type is static, so the value from the latest launch is shared by every instance and read
        // again in onResume.
        type = getIntent().getIntExtra("type", 0);
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(COLOR_BG_GRAY);

        initTitle();

        baseListView = new BaseListView(getContext());
        baseListView.setBackgroundColor(COLOR_BG);
        baseListView.pullRefreshView.setBackgroundColor(COLOR_BG);
        layout.addView(
                baseListView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        baseListView.committee_list.setDividerHeight(0);

        baseListView.committee_list.finishedLoad("");

        baseListView.pullRefreshView
                .setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {

                    @Override
                    public void onRefresh() {
                        refresh();
                    }

                });

        baseListView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long lid) {
                try {
                    // When the list is empty, the only row is the no-data view at position 0 and
                    // list.get(0) throws; the exception is swallowed so that tap does nothing.
                    onItem(adapter.list.get(position));
                } catch (Exception e) {
                }
            }
        });

        // The adapter must exist before init, because the location callback chain ends in
        // requestList, which writes to adapter.list.
        adapter = new ZdAdapter();
        baseListView.committee_list.setAdapter(adapter);

        init();

        return layout;
    }

    TitleView titleView;

    protected void initTitle() {
        titleView = new TitleView(getContext());
        layout.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        int p = SIZE_PADDING;

        LinearLayout slayout1 = new LinearLayout(getContext());
        layout.addView(slayout1, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        slayout1.setPadding(p, p, p, p);
        slayout1.setBackgroundColor(COLOR_BG_GRAY);
        // The whole search bar acts as one button that opens the search screen with the same type.
        slayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunitySearchActivity.start(CommunityActivity.this, type);
            }
        });

        LinearLayout slayout2 = new LinearLayout(getContext());
        slayout1.addView(slayout2, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        slayout2.setGravity(Gravity.CENTER);
        slayout2.setBackgroundResource(R.drawable.labrary_solid_bg_corners);

        TextView tn = new TextView(getContext());
        tn.setTextSize(SIZE_TEXT);
        tn.setTextColor(UIUtil.getColor(0xaa, 0xaa, 0xaa));
        tn.setText("搜索小区  ");
        slayout2.addView(tn, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tn.setPadding(p / 2, p / 2, p / 2, p / 2);
        int iw = UIUtil.i(48);
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(R.drawable.img_serach);
        slayout2.addView(icon, iw, iw);

        // The invite-code button appears only once a community is saved; users who are not logged
        // in go to login first, otherwise this screen closes after opening the code screen.
        if (Constant.getCommunity() != null) {
            titleView.setRightButton("邀请码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Constant.isLogined()) {
                        toast("您还没有登录，请先登录！");
                        R_LoginActivity.ca = CommunityActivity.this;
                        R_LoginActivity
                                .start(CommunityActivity.this, 0);
                    } else {
                        R_Verify_CodeActivity.ca = CommunityActivity.this;
                        R_Verify_CodeActivity.start(getContext());
                        CommunityActivity.this.finish();
                    }
                }
            });
        }
    }

    protected void refresh() {
        // Marks loading so next cannot start a second request during the refresh; resetting isEnd
        // lets paging resume after a failure or after the last page.
        baseListView.isLoading = true;
        baseListView.pn = 1;
        baseListView.isEnd = false;
        requestList(true);
    }


    private void next() {
        // Guarded by isLoading and isEnd, so repeated calls from getView while a page is loading
        // do nothing.
        if (!baseListView.isLoading && !baseListView.isEnd) {
            baseListView.isLoading = true;
            baseListView.pn++;
            // The full loading view appears only for the first page; for later pages it is hidden.
            if (baseListView.pn <= 1) {
                baseListView.showLoadingView();
            } else {
                baseListView.hideLoadingView();
            }
            requestList(false);
        }
    }

    protected boolean isLoaded = false;

    protected String getUrl() {
        // The server's page_index is zero-based: pn 1 becomes page_index=0 and pn 3 becomes
        // page_index=2. The coordinates are the static values from requestLL, still 0 if no fix
        // has arrived.
        String url = Constant.url_community + "/v1/community/lists" + "?page_index=" + (baseListView.pn - 1) +
                "&latitude=" + latitude + "&longitude=" + longitude;
        return url;
    }

    protected void requestList(boolean isRefresh) {
        // pn is captured for each request; both callbacks compare it with the live counter and
        // drop the reply if it moved, for example a page-3 reply arriving after a refresh has
        // reset pn to 1.
        final int pn = baseListView.pn;
        String url = getUrl();

        DataManager.get().requestNewGet(url, false, new Parser_Java_new("communities"),
                new DataLinstener() {


            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("requestList", "----dataResult.resultString---" + dataResult.resultString);
                // 忽略已过期页码的返回
                if (pn == baseListView.pn) {

                    if (!dataResult.isCompleted) {
                        onFail(dataResult);
                        return;
                    }
                    isLoaded = true;

                    // has_more false ends paging, which stops next and the prefetch in getView.
                    baseListView.isEnd = dataResult.has_more == false;
                    baseListView.hideLoadingView();
                    List<TO_Community> tos = ZDevBeanUtils.json2List(
                            dataResult.to_json,
                            new TypeToken<List<TO_Community>>() {
                            }.getType());
                    if (isRefresh) {
                        adapter.list.clear();
                        baseListView.pullRefreshView.finishRefresh();
                        baseListView.committee_list.setSelection(0);
                    }

                    // A fresh network page 1 that is not a refresh replaces a cached page 1 shown
                    // earlier. Rows loaded beyond the cached size_1 are kept by inserting them at
                    // the front of tos before the list is emptied. Example: 10 cached rows plus 10
                    // from page 2 give a size of 20, so rows 10 to 19 go in front of the new page.
                    if (pn == 1 && !dataResult.isCache && !isRefresh) {
                        if (adapter.list.size() >= size_1 && size_1 > 0 && tos != null) {
                            tos.addAll(0, adapter.list.subList(size_1,
                                    adapter.list.size()));
                        }
                        LOG.t7("------------------------------------   从网络返回数据了  --  " + size_1);
                        adapter.list.clear();
                    }

                    // The list is empty only on the first batch after start, a refresh or the
                    // network page-1 reset above, so the saved community lands at row 0, ahead of
                    // the nearby results.
                    if (hasFenZu && adapter.list.isEmpty()) {// 加为自己的 小区
                        if (Constant.getCommunity() != null) {
                            adapter.list.add(Constant.getCommunity());
                        }
                    }

                    if (tos != null && tos.size() > 0) {

                        adapter.list.addAll(tos);

                    }
                    // Records how many rows the cached page 1 filled, which the later network page
                    // 1 uses in the merge above.
                    if (pn == 1 && dataResult.isCache) {
                        size_1 = adapter.list.size();
                    }
                    // Lists of 10 rows or fewer end with a blank footer; longer ones show the
                    // load-complete text.
                    if (baseListView.isEnd) {
                        if (adapter.list.size() <= 10) {
                            baseListView.committee_list.finishedLoad("");
                        } else {
                            baseListView.committee_list.finishedLoad("加载已完成");
                        }
                    }
                    adapter.notifyDataSetChanged();
                    baseListView.isLoading = false;
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("requestList", "----onFail--" + dataResult.resultString);
                // A failure sets isEnd, so scrolling does not retry; only a pull-to-refresh, which
                // resets isEnd, requests again.
                if (pn == baseListView.pn) {
                    isLoaded = true;

                    baseListView.hideLoadingView();
                    baseListView.committee_list.finishedLoad("");
                    if (isRefresh) {
                        baseListView.pullRefreshView.finishRefresh();

                    }
                    baseListView.isLoading = false;
                    baseListView.isEnd = true;


                    baseListView.committee_list.finishedLoad();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -100 is the result exit sets, so a screen started with code 100 that exits this way also
        // closes this one.
        if (requestCode == 100 && resultCode == -100) {
            finish();
        }
    }

    public void exit() {
        setResult(-100);
        finish();
    }

    private void lock() {
        isLocking = true;
    }

    private void unlock() {
        isLocking = false;
    }

    /**
     * Paging waits for the location fix: nothing is requested until the listener in requestLL
     * calls next.
     */
    protected void init() {
        hasFenZu = true;

        baseListView.showLoadingView();


        requestLL();// 首先请求 定位
    }

    protected ZdAdapter adapter;
    private int size_1 = 0;

    class ZdAdapter extends BaseAdapter {
        List<TO_Community> list = new ArrayList<TO_Community>();

        @Override
        public int getCount() {
            // Returns 0 until the first reply, success or failure, sets isLoaded; after that an
            // empty list counts as one row so the no-data view can be shown.
            if (!isLoaded) {
                return 0;
            }
            int k = list == null ? 0 : list.size();
            if (k == 0) {
                isNull = true;
                return 1;
            }
            isNull = false;
            return k;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        boolean isNull = false;

        NoDataView nv;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isNull) {
                if (nv == null) {
                    nv = new NoDataView(getContext());
                }
                nv.onShow("未找到社区信息！");
                return nv;
            }
            // Prefetch: with 20 rows, binding any of positions 16 to 19 calls next, which ignores
            // the call while a page is loading.
            if (position > getCount() - 5 && !baseListView.isEnd) {
                next();
            }
            CommunityItem item;
            // The no-data view is never reused as a community row; a new item is built in its
            // place.
            if (convertView == null || convertView == nv) {
                item = new CommunityItem(getContext());
            } else {
                item = (CommunityItem) convertView;
            }
            TO_Community to = list.get(position);
            item.name.setText(to.name);
            item.address.setText(to.address);
            // Row 0 holds the saved community only when hasFenZu put it there; every other row
            // hides the headers because rows are recycled.
            if (hasFenZu && position == 0 && Constant.getCommunity() != null) {
                item.showTitlte();
            } else {
                item.hideTitle();
            }

            return item;
        }

    }

    public static int type = 0;
    /**
     * 用户当前纬度
     */
    private static double latitude = 0;
    /**
     * 用户当前经度
     */
    private static double longitude = 0;

    /**
     * True while loadPermission or loadRole is waiting; onItem and onBackPressed ignore input
     * meanwhile.
     */
    private boolean isLocking = false;

    @Override
    public void onResume() {
        super.onResume();

        if (titleView != null) {
            if (type == 1) {
                titleView.setText("选择社区（3/5）");
            } else {
                titleView.setText("选择社区");
            }

            // Without a saved community the user cannot leave: the back button is hidden here and
            // the back press is refused in onBackPressed.
            if (Constant.getCommunity() == null) {
                titleView.hideBackButton();
            } else {
                titleView.showBackButton();
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (!isLocking) {
            if (Constant.getCommunity() == null) {
                toast("请选择您所在的社区！");
            } else {
                super.onBackPressed();
            }
        }
    }

    public void onItem(TO_Community to) {
        if (!isLocking) {
            to_community = to;
            // The choice is saved through Constant before any request, so it stays saved even if
            // the later steps fail.
            Constant.setCommunity(to.community_guid, to);
            // Type 3, or type 1 with a logged-in user, goes to room verification (type 3 opens it
            // in mode 1); logged-in users of other types load their rooms; users who are not
            // logged in, with type other than 3, load permissions without a room.
            if (Constant.isLogined() || type == 3) {
                if (type == 3 || type == 1) {
                    // With type 1 the index screen gets the community with permission and role
                    // cleared, and exit closes this screen with -100 before the verification
                    // screen is started.
                    if (type == 1) {
                        IndexActivity.onRefreshCommunity(to_community);
                        IndexActivity.onRefreshPermission(null);
                        IndexActivity.onRefreshRole(null);
                        exit();
                    }
                    R_Verify1Activity.to_community = to_community;
                    R_Verify1Activity.ca = CommunityActivity.this;
                    R_Verify1Activity.start(getContext(), type == 3 ? 1 : 0);
                    if (to_community != null && to_community.isVerified()) {
                        toast("请选择您的房间！");
                    } else {
                        toast("请填写您的房间！");
                    }
                } else {
                    loadRole();
                }
            } else {
                loadPermission();
            }
        }
    }

    private void ok() {
        // onRefreshRole is skipped when no role was chosen.
        if (role != null) {
            IndexActivity.onRefreshRole(role);
        }
        IndexActivity.onRefreshCommunity(to_community);
        IndexActivity.onRefreshPermission(to_permission);

        exit();
        toast("欢迎回来！");
    }

    public void loadPermission() {
        lock();
        String hid = role == null ? null : role.houseGuid;
        // Permissions are cached per community, user and house; with no role the key ends in
        // "_null", for example to_permission_c1_u1_null.
        final String key = "to_permission_" + to_community.community_guid + "_" + Constant.getUser_guid() + "_" + hid;

        to_permission = Constant.getPermissionKey(key);
        // A cached permission completes at once through ok; the lock is left on because exit
        // follows.
        if (to_permission != null) {
            LOG.t7("选社区，加载权限 本地");
            ok();
            return;
        }


        String url = Constant.url_sso + "/v1/user/permission";
        String b = null;
        try {
            JSONObject json = new JSONObject();
            json.put("communityGuid", "" + to_community.community_guid);
            if (hid != null) {
                json.put("houseGuid", hid);
            }
            // If building the JSON throws, b stays null and is sent that way.
            b = json.toString();
        } catch (Exception e) {
        }
        DataManager.get().requestNewPost(url, b, true, null, new DataLinstener() {

            @Override
            public void onCompleted(DataResult dataResult) {
                to_permission = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_Permission.class);
                // A body that does not parse into TO_Permission is treated as a failure, which
                // shows a toast and unlocks so the user can choose again.
                if (to_permission == null) {
                    onFail(dataResult);
                } else {

                    PreferenceUtil.get().setLong("KEY_LAST_REFRESHPERMISSION_TIME_" + key, System.currentTimeMillis());

                    ok();
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                LOG.t7("选社区，加载权限 网络" + "  失败！" + dataResult.errorMsg);
                toast("加载社区信息失败，请重试！");
                unlock();
            }

        });
    }

    private void loadRole() {
        lock();
        String url = Constant.url_sso + "/v1/role/community/" + to_community.community_guid + "/house";
        DataManager.get().requestNewGet(url, true, new Parser_Java_new("userHouse"), new DataLinstener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                // Unlocks first; the one-room path then calls loadPermission, which locks again.
                unlock();
                List<TO_Role> tos = ZDevBeanUtils.json2List(dataResult.to_json, new TypeToken<List<TO_Role>>() {
                }.getType());
                LOG.t7("选社区 获取房间成功！  " + tos);

                // No rooms: the community is published with empty permission and role, the
                // verification screen opens so a room can be added, and this screen exits.
                if (tos == null || tos.isEmpty()) {
                    IndexActivity.onRefreshCommunity(to_community);
                    IndexActivity.onRefreshPermission(null);
                    IndexActivity.onRefreshRole(null);
                    R_Verify1Activity.to_community = to_community;
                    R_Verify1Activity.ca = CommunityActivity.this;
                    R_Verify1Activity.start(getContext(), 0);
                    if (to_community != null && to_community.isVerified()) {
                        toast("请选择您的房间！");
                    } else {
                        toast("请填写您的房间！");
                    }
                    exit();
                    return;
                }
                // Exactly one room is taken automatically and its permission is loaded; with two
                // or more the room picker gets the list and this screen exits.
                if (tos.size() == 1) {
                    LOG.t7("选社区 获取房间成功！  一个房间 -------- " + " ");
                    role = tos.get(0);
                    loadPermission();
                } else {
                    toast("请选择您的房间");
                    RoleActivity.cguid = to_community.community_guid;
                    RoleActivity.community = to_community;
                    RoleActivity.ca = CommunityActivity.this;
                    RoleActivity.start(getContext(), 2, tos);
                    exit();
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                LOG.t7("选社区 获取房间失败！");
                unlock();
                toast("获取社区信息失败，请稍后重试！");
            }
        });
    }

    private void requestLL() {
        LocationClient locationClient = new LocationClient(getContext().getApplicationContext());
//定义一个客户端定位的配置对象，可以用来详细设置定位的各项参数
        final LocationClientOption option = new LocationClientOption();
//返回的定位结果是百度经纬度
        option.setCoorType("bd09ll");
//设置是不是使用gps定位
        option.setOpenGps(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
//设置是不是模拟定位传感器
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        // Handles one fix: it stores the coordinates, starts the first page through next, and
        // stops the client.
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (null != location) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                Log.e("CommunityActivity", "--onReceiveLocation--latitude-->" + latitude + "---->" + longitude);
                // The reset happens only when both values are negative; a point with one negative
                // coordinate is kept as it is.
                if (latitude < 0 && longitude < 0) {
                    longitude = 0;
                    latitude = 0;
                }
                // Stores the position under initLocation in preferences, then next loads the first
                // page near it.
                saveInitLocationInfo();
                next();
                locationClient.stop();
            }
        });
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * 把最开始的位置信息写入缓存
     */
    private void saveInitLocationInfo() {
        // If building the JSON throws, info stays null and null is what gets stored.
        String info = null;
        try {
            JSONObject object = new JSONObject();
            object.put("longitude", longitude);
            object.put("latitude", latitude);
            info = object.toString();
        } catch (Exception e) {

        }
        PreferenceUtil.get().setString("initLocation", info);
    }
}
