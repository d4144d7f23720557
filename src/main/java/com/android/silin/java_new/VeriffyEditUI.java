/*
 * A screen for submitting a building and door number for a community, which then loads that
 * house's permissions and closes the verification flow. init builds a title, a scroll area holding
 * a read-only community row, two length-limited inputs and a submit button. ok checks the inputs
 * and posts them; onOk passes the returned role to IndexActivity, then takes the permission from
 * Constant's cache or from a second request; exit closes the related activities. The community
 * field is set in initEdits and read by ok and onOk, so init must run before the button can be
 * used.
 */
package com.android.silin.java_new;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.data.zd.TOAddress;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.R_LoginActivity;
import com.belvirix.lst.activity.R_Verify1Activity;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class VeriffyEditUI extends BaseRelativeLayout {

    public VeriffyEditUI(Context context) {
        super(context);
        init();
    }

    TitleView titleView;
    ScrollView scrollView;
    LinearLayout clayout;

    /**
     * The layout takes focus itself in touch mode, so neither input is focused when the screen
     * opens.
     */
    protected void init() {
        setBackgroundColor(COLOR_BG_GRAY);
        setFocusableInTouchMode(true);
        requestFocus();
        titleView = new TitleView(getContext());
        // The sizes -1 and -2 are the platform values of MATCH_PARENT and WRAP_CONTENT.
        addView(this, titleView, -1, -2);
        titleView.setText("提交房间");

        scrollView = new ScrollView(getContext());
        // The below-title rule is set before the scroll view is added, so it is laid out under the
        // title bar.
        setBelow(titleView, scrollView);
        addView(this, scrollView, -1, -1);

        clayout = new LinearLayout(getContext());
        clayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(clayout, -1, -1);

        // Fields are created before the button is added, so the button ends up last in clayout,
        // under the inputs.
        initEdits();

        TextView button = createButton("提交");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
            }
        });
        setLeftMarginL(button, SIZE_PADDING);
        setRightMarginL(button, SIZE_PADDING);
        // The top margin is one and a half paddings; integer math makes a padding of 15 give 22.
        setTopMarginL(button, SIZE_PADDING * 3 / 2);
        addView(clayout, button, -1, SIZE_ITEM_SMALL_HIGHT);

    }

    /**
     * Checks the building first and the door number second, so only one toast shows at a time. It
     * then posts both with the community guid and name. The guid is turned into a string by
     * prefixing an empty string, so a guid of 12 is sent as "12".
     */
    private void ok() {
        String ld = ldEt.getText().toString().trim();
        String mp = mpEt.getText().toString().trim();
        if (TextUtils.isEmpty(ld)) {
            toast("请输入楼栋");
        } else if (TextUtils.isEmpty(mp)) {
            toast("请输入门牌");
        } else {
            String url = Constant.url_sso + "/v1/user/house";
            String body = null;
            try {
                JSONObject json = new JSONObject();
                json.put("communityGuid", "" + community.community_guid);
                json.put("communityDesc", community.name);
                json.put("houseDesc", ld);
                json.put("houseNo", mp);
                body = json.toString();
            } catch (Exception e) {
            }
            // The response goes through Parser_Java_new("userHouse"), and its to_json is mapped to
            // TO_Role. A null role is handed to onFail, so the user sees an error instead of
            // moving on.
            DataManager.get().requestNewPost(url, body, true, new Parser_Java_new("userHouse"), new DataLinstener() {
                @Override
                public void onCompleted(DataResult dataResult) {
                    LOG.t7("选社区，加载权限 网络  成功");
                    role = ZDevBeanUtils.json2Bean(dataResult.to_json, TO_Role.class);
                    if (role == null) {
                        onFail(dataResult);
                    } else {
                        onOk();
                    }
                }

                @Override
                public void onFail(DataResult dataResult) {
                    // Falls back to a fixed retry message when the server result has none.
                    if (dataResult.message == null) {
                        dataResult.message = "提交失败，请重试！";
                    }
                    toast(dataResult.message);
                }
            });
        }
    }

    TO_Role role;
    TO_Permission permission;

    /**
     * Refreshes the index screen with the community and new role, then resolves permissions. The
     * cache key joins community guid, user guid and house description, e.g. guid 12, user u7 and
     * house A3 give "to_permission_12_u7_A3". A cached value is used at once with no request;
     * otherwise communityGuid and houseGuid are posted.
     */
    private void onOk() {
        IndexActivity.onRefreshCommunity(community);//刷新社区
        IndexActivity.onRefreshRole(role);//刷新房间
        //权限
        final String key =
                "to_permission_" + community.community_guid + "_" + Constant.getUser_guid() + "_" + role.houseDesc;
        permission = Constant.getPermissionKey(key);
        if (permission != null) {
            IndexActivity.onRefreshPermission(permission);
            exit();
        } else {
            String url = Constant.url_sso + "/v1/user/permission";
            String body = null;
            try {
                JSONObject json = new JSONObject();
                json.put("communityGuid", "" + community.community_guid);
                json.put("houseGuid", role.houseGuid);
                body = json.toString();
            } catch (Exception ex) {
            }
            // No parser is passed here, so resultString is mapped directly to TO_Permission.
            DataManager.get().requestNewPost(url, body, true, null, new DataLinstener() {
                @Override
                public void onCompleted(DataResult dataResult) {
                    LOG.t7("提交房间，加载权限 网络  成功");
                    permission = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_Permission.class);
                    if (permission == null) {
                        onFail(dataResult);
                    } else {
                        // Stores the fetch time under the same cache key with a prefix, marking
                        // when this permission was last loaded.
                        PreferenceUtil.get().setLong("KEY_LAST_REFRESHPERMISSION_TIME_" + key,
                                System.currentTimeMillis());
                        IndexActivity.onRefreshPermission(permission); //刷新权限
                        exit();
                    }
                }

                // The house is already submitted at this point, so even a failed permission load
                // ends the flow. It passes null to the index screen.
                @Override
                public void onFail(DataResult dataResult) {
                    LOG.t7("提交房间，加载权限 网络  失败！" + dataResult.errorMsg);
                    IndexActivity.onRefreshPermission(null); //刷新权限
                    exit();
                }
            });
        }
    }

    /**
     * Sets result -100 for the caller and closes the verify, role and login screens through their
     * static references when they exist. It clears the shared to_community so a later verification
     * starts without it, then leaves this activity.
     */
    private void exit() {
        toast("提交成功，欢迎回来！");
        ((Activity) getContext()).setResult(-100);
        if (R_Verify1Activity.ca != null) {
            R_Verify1Activity.ca.exit();
        }
        if (RoleActivity.instance != null) {
            RoleActivity.instance.finish();
        }
        if (R_LoginActivity.instance != null) {
            R_LoginActivity.instance.finish();
        }
        R_Verify1Activity.to_community = null;
        exitActivity();
    }

    EditText ldEt, mpEt;
    TO_Community community;
    TOAddress to;

    /**
     * The community comes from the verify flow, falling back to Constant.getCommunity(). It is
     * shown as a row with no listener, so it is plain text with no arrow.
     */
    private void initEdits() {
        community = R_Verify1Activity.to_community;
        if (community == null) {
            community = Constant.getCommunity();
        }
        //社区
        createItem(clayout, "社区：" + community.name, null);
        createLine(clayout);

        //楼栋
        ldEt = createEditText("楼栋：", 50);
        createLine(clayout);

        //门牌
        mpEt = createEditText("门牌：", 50);
        createLine(clayout);

    }

    /**
     * Builds a row of a label and an EditText inflated from labrary_edit. The text is shown as the
     * label, not as the input's hint. A LengthFilter caps input at max characters, 50 for both
     * fields here. The row is always appended to the field clayout, and the EditText is returned
     * for reading in ok.
     */
    public EditText createEditText(String hint, int max) {
        LinearLayout elayout = new LinearLayout(getContext());
        elayout.setBackgroundColor(COLOR_BG);
        TextView name = new TextView(getContext());
        name.setGravity(Gravity.CENTER_VERTICAL);
        name.setTextColor(COLOR_TEXT);
        name.setTextSize(SIZE_TEXT);
        name.setPadding(SIZE_PADDING, SIZE_PADDING, 0, SIZE_PADDING);
        name.setText(hint);
        EditText editText = (EditText) inflate(R.layout.labrary_edit);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextColor(COLOR_TEXT_DEEP);
        editText.setHintTextColor(COLOR_TEXT_LIGHT);
        editText.setTextSize(SIZE_TEXT);
        editText.setBackgroundColor(COLOR_BG);
        editText.setPadding(0, SIZE_PADDING, SIZE_PADDING, SIZE_PADDING);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        addView(elayout, name, -2, -2);
        addView(elayout, editText, -1, -2);
        addView(clayout, elayout, -1, -2);
        return editText;
    }

    /**
     * Holds every name view built by createItem; it is created on first use.
     */
    ArrayList<TextView> tlist;

    @Override
    public View[] createItem(LinearLayout clayout, String name, OnClickListener l) {
        View[] views = new View[2];
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundDrawable(UIUtil.createSelector(R.color.bg, R.color.bg_pressed));
        layout.setPadding(SIZE_PADDING, SIZE_PADDING * 3 / 4, SIZE_PADDING, SIZE_PADDING * 3 / 4);
        addView(clayout, layout, -1, -2);
        if (l != null) {
            layout.setOnClickListener(l);
        }
        ImageView button = new ImageView(getContext());
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon is UIUtil.i(15) by UIUtil.i(25), each scaled by 3/2 with integer division; if
        // i(15) returned 30, the width would be 45.
        RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(UIUtil.i(15) * 3 / 2,
                UIUtil.i(25) * 3 / 2);
        blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        blp.addRule(RelativeLayout.CENTER_VERTICAL);
        button.setLayoutParams(blp);
        addView(layout, button);
        if (l != null) {
            button.setImageResource(R.drawable.go_evaluate);
        }
        TextView nameView = new TextView(getContext());
        nameView.setSingleLine();
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        ts(nameView, SIZE_TEXT);
        tc(nameView, COLOR_TEXT);

        if (l == null) {
            nameView.setText(name);
        } else {
            nameView.setHint(name);
        }
        setRightMarginR(nameView);
        // Keeping the single-line name left of the icon stops long names from running under it.
        setLeft(button, nameView);
        addView(layout, nameView, -1, -2);
        if (tlist == null) {
            tlist = new ArrayList<TextView>();
        }
        tlist.add(nameView);
        views[0] = layout;
        views[1] = nameView;
        return views;
    }
}
