/*
 * Drives phone-and-password sign-in inside a two-tab pager whose other tab holds the registration
 * form. It then runs a chain of asynchronous requests in which each success starts the next:
 * login, role lookup, an optional community fetch and a permission fetch. At the end it passes the
 * results to IndexActivity and finishes with result code -100. A failed step routes to onError,
 * which hides the progress dialog and re-enables the login button. The static instance lets other
 * screens prefill the phone field, and instance, user and ca are static fields cleared in
 * onDestroy.
 */
package com.belvirix.lst.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.MD5Util;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.baoxiu_tianyueheng.utils.InitALiYunPush;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.java_new.RoleActivity;
import com.android.silin.java_new.TO_Community;
import com.android.silin.java_new.TO_Permission;
import com.android.silin.java_new.TO_Role;
import com.android.silin.java_new.TO_User;
import com.android.silin.ui.login.LoginUI;
import com.android.silin.ui.login.R_Register1UI;
import com.android.silin.ui.view.BaseViewPager;
import com.android.silin.ui.view.MySlidingTabLayout;
import com.android.silin.ui.view.TitleView;
import com.google.gson.reflect.TypeToken;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**登录界面， 由各种入口进入,请用start，不要用startActivity*/
public class R_LoginActivity extends ZDevActivity implements View.OnClickListener {
    /**
     * Set in initLayoutView and cleared in onDestroy; setTel does nothing while it is null.
     */
    public static R_LoginActivity instance;
    private MySlidingTabLayout tabLayout;
    private Pager pager;
    private List<String> ids;
    private Map<Integer, View> views;

    private LinearLayout layout;
    private TitleView titleView;

    /**
     * Holds the phone number most recently passed to login.
     */
    private String tel;

    /**
     * Read from the "type" extra in initData; it is 0 when the intent carries no such extra.
     */
    private int type;

    // user
    public static TO_User user;
    /**
     * Filled by loadRole only when the user has exactly one role; otherwise it stays null, and the
     * permission cache key then ends in "null".
     */
    public TO_Role role;
    public TO_Permission permission;
    /**
     * Starts from the community already stored in Constant. login resets it the same way, and
     * loadCommunity may replace it with the role's community.
     */
    public TO_Community community = Constant.getCommunity();

    // 控件
    private EditText et_tel;
    private EditText et_password;
    private TextView tv_login;
    private TextView tv_forget_pwd;

    /**
     * Community screen that onLogined closes once a community is known; it is static so that
     * screen can be reached from here.
     */
    public static com.android.silin.java_new.CommunityActivity ca;

    /**
     * Made non-cancelable in initData, so back cannot dismiss it while the request chain runs;
     * only onError and exit hide it.
     */
    private Dialog progressDialog;

    /**
     * Prefills the phone field of the open login screen; it is ignored when no screen is open or
     * the number is empty.
     */
    public static void setTel(String tel) {
        if (instance != null && !TextUtils.isEmpty(tel)) {
            instance.et_tel.setText(tel);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        ca = null;
        user = null;
    }

    @Override
    public int initLayoutView() {
        instance = this;
        return -1;
    }

    /**
     * Tells IndexActivity there is no logged-in user, then closes as usual.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        IndexActivity.onRefreshUser(null);
    }

    /**
     * Uses tv_login, tv_forget_pwd and et_tel, so it must run after initContentView has assigned
     * them. The phone field starts with the number saved as "tel_last" on the last successful
     * login.
     */
    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 0);
        tv_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        et_tel.setText(PreferenceUtil.get().getString("tel_last", ""));
        progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在登录,请稍后").create();
        progressDialog.setCancelable(false);
    }

    @Override
    public void initViewListener() {

    }

    /**
     * The checks run in order and stop at the first failure, focusing the field to correct: an
     * empty phone, a phone failing validateMobileNO, then an empty password. The forgot-password
     * link passes the typed number through the static R_PwdFind1Activity.tel before opening that
     * screen.
     */
    @Override
    public void onClick(View v) {
        if (v == tv_login) {
            String tel = et_tel.getText().toString();
            String pwd = et_password.getText().toString();

            if (ZDevStringUtils.isEmpty(tel)) {
                toast("请输入手机号码!");
                et_tel.requestFocus();
            } else if (!ZDevStringUtils.validateMobileNO(tel)) {
                toast("请输入正确的手机号码!");
                et_tel.requestFocus();
            } else if (ZDevStringUtils.isEmpty(pwd)) {
                toast("请输入密码!");
                et_password.requestFocus();
            } else {
                // 登录
                login(tel, pwd);
            }
        } else if (v == tv_forget_pwd) {
            // 找回密码
            R_PwdFind1Activity.tel = et_tel.getText().toString();
            Intent intent = new Intent(getContext(), R_PwdFind1Activity.class);
            startActivity(intent);
        }

    }

    /**
     * Request code 100 lets the caller match the -100 result that exit sets after a login.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, R_LoginActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 100);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public View initContentView() {
        views = new HashMap<Integer, View>();
        ids = new ArrayList<String>();
        ids.add("登录");
        ids.add("注册");

        final LoginUI ui = new LoginUI(this);
        tv_login = ui.button;
        et_tel = ui.editListView.getEditText(0);
        et_password = ui.editListView.getEditText(1);
        tv_forget_pwd = ui.find;
        views.put(0, ui);

        final R_Register1UI rui = new R_Register1UI(this);
        views.put(1, rui);

        pager = new Pager(this);
        pager.setUIList(ids);
        pager.viewPager.setAdapter(pager.adapter);

        tabLayout = new MySlidingTabLayout(getContext());
        tabLayout.setViewPager(pager.viewPager);
        tabLayout.setCustomTabView(R.layout.tab_textview, R.id.textView);
        tabLayout.setSelectedIndicatorColors(UIConstants.COLOR_MAIN);
        // Marks the first tab, login, as selected when the screen opens.
        tabLayout.onSelected(0);

        // Calls onShow on the form whose tab was just selected.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                switch (index) {
                case 0:
                    ui.onShow();
                    break;
                case 1:
                    rui.onShow();
                    break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        LogUtil.l("p101");

        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        titleView = new TitleView(getContext());
        titleView.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        refreshTitle();
        layout.addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.addView(tabLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        titleView.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        return layout;
    }

    /**
     * Uses the current community name as the title and falls back to the app name when that name
     * is empty or null.
     */
    private void refreshTitle() {
        String title = Constant.getCommunity_name();
        if (TextUtils.isEmpty(title)) {
            titleView.setText(R.string.app_name);
        } else {
            titleView.setText(title);
        }
    }

    /**
     * Serves the two forms from the views map. The page count follows views.size(), and each
     * position maps to the view stored under the same key.
     */
    class Pager extends BaseViewPager {

        public Pager(Context context) {
            super(context, "Pager");

        }

        @Override
        public void setUIList(List<String> ids) {
            this.uidList = ids;
        }

        @Override
        protected int getItemCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        protected Object onBindItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        protected void onDestroyItem(ViewGroup container, int position, Object o) {
            container.removeView(views.get(position));
        }

    }

    /**
     * Fills in the phone number returned from password recovery and moves focus to the password
     * field.
     */
    public void onFindPwd(String tel, String finish_code) {
        et_tel.setText(tel);
        et_password.requestFocus();

    }

    // -----------------------------------------------------------------------------------------------------------------

    /** 登录 */
    public void login(final String tel, final String pwd) {
        // The dialog is shown and the button disabled first, so a second tap cannot start a
        // parallel chain. Earlier user, role and permission values are cleared so that leftovers
        // from a failed attempt cannot carry over. The password is sent as its MD5 hash in a JSON
        // body, POSTed to /v1/login/ followed by the phone number.
        progressDialog.show();

        tv_login.setClickable(false);
        user = null;
        role = null;
        permission = null;
        community = Constant.getCommunity();

        DataManager manager = DataManager.get();
        this.tel = tel;
        final String password = MD5Util.encode(pwd);
        String url = Constant.url_sso + "/v1/login/" + tel;
        String post = null;
        try {
            JSONObject json = new JSONObject();
            json.put("password", password);
            post = json.toString();

        } catch (Exception e) {

        }
        manager.requestNewPost(url, post, false, null, new DataLinstener() {

            @Override
            public void onFail(DataResult result) {
                onError(result.message);
            }

            @Override
            public void onCompleted(DataResult result) {

                // A body that does not parse to TO_User counts as a failure. On success the hashed
                // password is kept on the user, and the avatar URL gets a "?time=" query with the
                // current milliseconds so it differs on each login. The phone number and token are
                // saved for the next start and for later requests.
                user = ZDevBeanUtils.json2Bean(result.resultString, TO_User.class);
                if (user == null) {
                    onFail(result);
                } else {
                    user.user.pwd = password;
                    user.user.avatar += "?time=" + System.currentTimeMillis();
                    PreferenceUtil.get().setString("tel_last", tel);
                    PreferenceUtil.get().setString("loginToken", user.user.token);

                    // 推送账号绑定
                    CloudPushService pushService = PushServiceFactory.getCloudPushService();
                    // Binds the push alias to the user's guid only when both the service and the
                    // guid exist.
                    if (pushService != null && user.user.userGuid != null) { // user.user.userGuid 为登陆后状态，如未登陆则不需要绑定别名
                        final String alias = user.user.userGuid;
                        InitALiYunPush.bindAccountToDeviceId(pushService, alias);
                    }

                    // 加载角色信息
                    loadRole();
                }

            }
        });

        LogUtil.l("a4");
    }

    /**
     * Ends whichever step of the chain failed: it shows the message, or a generic one when the
     * message is null, hides the progress dialog and re-enables login.
     */
    public void onError(String msg) {
        LOG.t7("登录失败 : " + msg);
        toast((msg == null ? "登录失败！" : msg));
        progressDialog.dismiss();
        tv_login.setClickable(true);
    }

    // 加载角色信息
    private void loadRole() {
        // Fetches the user's room roles using the login token. No roles skips straight to
        // loadPermission with the community taken from Constant. Exactly one role becomes the role
        // field and leads to loadCommunity. Several roles hand the user to RoleActivity to choose,
        // leaving this screen open with the dialog shown and the login button disabled.
        String url = Constant.url_sso + "/v1/role/community/house";
        DataManager manager = DataManager.get();
        manager.requestNewGet(url, user.user.token, new Parser_Java_new("userHouse"), new DataLinstener() {

            @Override
            public void onFail(DataResult result) {
                onError("获取用户信息失败，请稍后重试！");
            }

            @Override
            public void onCompleted(DataResult result) {
                List<TO_Role> tos = ZDevBeanUtils.json2List(result.to_json, new TypeToken<List<TO_Role>>() {
                }.getType());

                if (tos == null || tos.isEmpty()) {
                    loadPermission(); // 加载权限
                    return;
                }

                if (tos.size() == 1) {
                    role = tos.get(0);
                    loadCommunity(); // 加载社区
                } else {
                    // 请选择自己的房间
                    toast("登录成功，请选择您的房间");

                    RoleActivity.user = user;
                    RoleActivity.start(getContext(), 1, tos);
                    tv_login.setClickable(false);
                }
            }
        });
    }

    /* 加载社区 */
    public void loadCommunity() {
        // 首先检查，是否已经加载了
        community = Constant.getCommunity(role.communityGuid);
        // Needs role to be set. A community that Constant already holds for role.communityGuid
        // skips the network request.
        if (community != null) {
            loadPermission(); // 选择社区，加载权限
            return;
        }

        // 加载社区
        String get = Constant.url_community + "/v1/community/info?community_guid=" + role.communityGuid;
        DataManager manager = DataManager.get();
        manager.requestNewGet(get, false, new Parser_Java_new("community"), new DataLinstener() {

            @Override
            public void onFail(DataResult result) {
                LOG.t7("加载 社区失败!");
                onError("获取用户信息失败，请稍后重试！");
            }

            @Override
            public void onCompleted(DataResult result) {
                // The reply counts only when response_code is "0000" and a JSON body is present.
                // Anything else, or a body that does not parse to TO_Community, goes through
                // onFail.
                if (result.response_code == null || result.to_json == null || !result.response_code.equals("0000")) {
                    onFail(result);
                    return;
                }

                community = ZDevBeanUtils.json2Bean(result.to_json, TO_Community.class);
                if (community == null) {
                    onFail(result);
                } else {
                    loadPermission(); // 选择社区，加载权限
                }
            }
        });
    }

    /* 加载权限 */
    public void loadPermission() {

        // Without a community, as when there is no role and none stored in Constant, login ends
        // here. IndexActivity gets the user and this screen closes without loading permissions.
        if (community == null) {
            Log.e("Info", "----**--第一次安装，还未选择社区   ");
            IndexActivity.onRefreshUser(user); //self.user--->R_LoginActivity 自己记录的
            toast("登录成功，请选择您的社区！");
            exit();
            return;
        }

        String action = "登录,加载权限";
        Log.e("Info", "----**--" + action);

        // 首先检查缓存,如果有,直接用
        String hid;
        // With no role hid is null, and string concatenation writes it as "null": community "c1"
        // and user "u1" give the key "to_permission_c1_u1_null".
        if (role == null) {
            hid = null;
        } else {
            hid = role.houseGuid;
        }

        String key = "to_permission_" + community.community_guid + "_" + Constant.getUser_guid() + "_" + hid;
        permission = Constant.getPermissionKey(key);
        // A permission cached under that key finishes login without a network request.
        if (permission != null) {
            Log.e("Info", "----**--登录，加载权限 本地");
            onLogined(); // 直接登录吧
            return;
        }

        Log.e("Info", "----**--登录，加载权限 网络");
        // 加载最新
        String url = Constant.url_sso + "/v1/user/permission";
        String post = null;
        // The body always carries communityGuid and adds houseGuid only when a role supplied one.
        try {
            JSONObject json = new JSONObject();
            json.put("communityGuid", "" + community.community_guid);
            if (hid != null) {
                json.put("houseGuid", hid);
            }
            post = json.toString();

            Log.e("Info", "----**--选社区，加载权限 网络 开始--->" + post);
        } catch (Exception e) {

        }

        DataManager dataManager = DataManager.get();
        final String key_f = key;
        dataManager.requestNewPost(url, post, true, null, new DataLinstener() {

            @Override
            public void onFail(DataResult result) {
                Log.e("Info", "----**--选社区，加载权限 网络  失败！" + result.errorMsg);

                onError("获取用户信息失败，请稍后重试！");
            }

            @Override
            public void onCompleted(DataResult result) {
                Log.e("Info", "----**--选社区，加载权限 网络  成功--->" + result.resultString);

                // A reply that does not parse to TO_Permission is treated as a failure. On success
                // the refresh time is saved under a key built from the same cache key.
                permission = ZDevBeanUtils.json2Bean(result.resultString, TO_Permission.class);
                if (permission == null) {
                    onFail(result);
                } else {
                    // 保存时间点
                    PreferenceUtil.get().setLong("KEY_LAST_REFRESHPERMISSION_TIME_" + key_f, System.currentTimeMillis());
                    onLogined(); // 登录成功
                }
            }
        });
    }

    /* 登录成功后 */
    public void onLogined() {

        // Passes the result to IndexActivity: always the user, and when a community is known also
        // the community, the role if present, and a fresh permission load whose outcome is
        // ignored. An open community screen is also closed in that case. Both branches end with
        // exit.
        IndexActivity.onRefreshUser(user);

        if (community != null) {
            toast("登录成功，欢迎回来！");
            // 刷新社区
            IndexActivity.onRefreshCommunity(community);
            // 刷新主界面 角色
            if (role != null)
                IndexActivity.onRefreshRole(role);
            // 刷新解析权限数据
            IndexActivity.loadPermissionNet(new DataLinstener() {

                @Override
                public void onFail(DataResult result) {
                }

                @Override
                public void onCompleted(DataResult result) {
                }
            });

            // 关闭社区界面(如果有)
            if (ca != null) {
                ca.exit();
            }
        } else {
            toast("登录成功，请选择您的社区！");
        }

        // 退出此界面
        exit();
    }

    private void exit() {
        // -100 is the result code the starter receives for request 100.
        setResult(-100);
        progressDialog.dismiss();
        finish();
    }

}
