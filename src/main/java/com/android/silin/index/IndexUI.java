/*
 * Builds a bottom tab bar over a content area and swaps lazily created pages in that area by tab
 * position. refresh stores the permission object, rebuilds the tab buttons and selects position 0.
 * Tab clicks go through createButton's listener to toView, which recolors the tabs, shows the
 * chosen page and forwards lifecycle calls. Pages are cached in map, and tmap and imap hold each
 * tab's label and icon so selection can restyle them. Back presses go to the current page first,
 * then return to home, and a second press within two seconds shuts the app down.
 */
package com.android.silin.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.App;
import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.help.HelpMainActivity;
import com.android.silin.java_new.TO_Permission;
import com.belvirix.lst.activity.R_LoginActivity;
import com.belvirix.lst.activity.R_Verify1Activity;
import com.veldelor.single.R;

import java.util.HashMap;
import java.util.Map;

public class IndexUI extends BaseRelativeLayout {
    /**
     * Positions 0 to 4 index this array, res and res_f, and are the keys of map, tmap and imap;
     * position 2 is the center tab.
     */
    public static final String[] names = { "首页", "值得买", "邻妹妹", "理财", "我的" };
    /**
     * Normal icons by position, paired with the focused icons in res_f; entry 2 is the same
     * drawable in both.
     */
    private static final int[] res = { R.drawable.tab_m_normal, R.drawable.tab_w_normal, R.drawable.lmm3, R.drawable.tab_h_normal, R.drawable.tab_me_noraml };
    private static final int[] res_f = { R.drawable.tab_m_focus, R.drawable.tab_w_focus, R.drawable.lmm3, R.drawable.tab_h_focus, R.drawable.tab_me_focus };

    private RelativeLayout layout;
    private RelativeLayout blayout;
    private RelativeLayout clayout;

    private BaseRelativeLayout ui;
    private Map<Integer, BaseRelativeLayout> map = new HashMap<Integer, BaseRelativeLayout>();
    private Map<Integer, TextView> tmap = new HashMap<Integer, TextView>();
    private Map<Integer, ImageView> imap = new HashMap<Integer, ImageView>();
    /**
     * -1 means no tab has been selected yet, so the first toView(0) passes the equality check and
     * finds no previous tab to reset.
     */
    private int index = -1;

    RelativeLayout button_layout_guanjia;

    public IndexUI(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);

        layout = new RelativeLayout(getContext());
        addView(this, layout, -1, -1);

        blayout = new RelativeLayout(getContext());
        setBottomAlignParentR(blayout);
        addView(layout, blayout, -1, i(168));
        blayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拦截底栏空白处的点击，避免穿透到下层
            }
        });

        clayout = new RelativeLayout(getContext());
        // clayout sits above the bottom bar, so pages fill the space the bar leaves.
        setAbove(blayout, clayout);
        addView(layout, clayout, -1, -1);

        View line = new View(getContext());
        // A 2-pixel divider placed directly above the bar.
        setAbove(blayout, line);
        addView(layout, line, -1, 2);
        line.setBackgroundColor(UIUtil.getColor(0xf3, 0xf3, 0xf3));
    }

    TO_Permission permission;

    /**
     * Tab buttons exist only after this runs, and each call rebuilds them; it switches to position
     * 0 unless that tab is already shown.
     */
    public void refresh(TO_Permission p) {
        this.permission = p;
        initButtons();

        if (index != 0)
            toView(0);
    }

    /**
     * Reads Constant's permissions, not the field set by refresh; a type of 0 or more counts as
     * present, matching how negative types hide the mall and finance tabs.
     */
    private boolean hasLmm() {
        return Constant.getPermissions() != null && Constant.getPermissions().getType("lmm") >= 0;
    }

    private void initButtons() {
        blayout.removeAllViews();
        // Without the center tab the bar has four slots: a 1080-pixel screen gives 270 each, and
        // with it five slots give 216.
        int w = UIUtil.getScreenWidth() / (names.length - 1);
        if (hasLmm()) {
            w = UIUtil.getScreenWidth() / (names.length);

            // The center button is created once and kept across rebuilds; it is added to layout
            // rather than blayout, so its i(240) square can rise above the bar.
            if (button_layout_guanjia == null) {
                int bw = i(240);
                button_layout_guanjia = new RelativeLayout(getContext());
                addView(layout, button_layout_guanjia, bw, bw);
                setBottomAlignParentR(button_layout_guanjia);
                setCenterHorizontalR(button_layout_guanjia);
                button_layout_guanjia.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Does nothing while community or permissions is null; type 0 shows a
                        // no-permission toast and any other type opens HelpMainActivity.
                        if (Constant.getCommunity() != null && Constant.getPermissions() != null) {
                            if (Constant.getPermissions().getType("lmm") == 0) {
                                toast("您没有权限使用该功能！");
                            } else {
                                startActivity(new Intent(getContext(), HelpMainActivity.class));
                                LogUtil.l("25");
                            }
                        }
                    }
                });
                // Scales the icon to 140% with integer math: if i(128) were 128, the width would
                // be 128 * 140 / 100 = 179.
                int iw = i(128) * 140 / 100;
                int ih = i(114) * 140 / 100;
                ImageView im_lmm = new ImageView(getContext());
                im_lmm.setScaleType(ImageView.ScaleType.FIT_XY);
                setCenterHorizontalR(im_lmm);
                addView(button_layout_guanjia, im_lmm, iw, ih);
                im_lmm.setImageResource(R.drawable.lmm4);
            }

            // Only the label is recreated on each rebuild; it sits in the bar below the floating
            // button, and no icon is stored in imap for position 2.
            TextView tv_lmm = new TextView(getContext());
            addView(blayout, tv_lmm, -2, -2);

            setTopMarginR(tv_lmm, i(100));
            setCenterHorizontalR(tv_lmm);
            tv_lmm.setText(names[2]);
            tmap.put(2, tv_lmm);
            ts(tv_lmm, UIUtil.getTextSize(42));
            tc(tv_lmm, Color.parseColor("#a1a1a1"));

        } else if (button_layout_guanjia != null) {
            // Nulling the field makes a later refresh with the permission present build the center
            // button again.
            layout.removeView(button_layout_guanjia);
            button_layout_guanjia = null;
        }

        // 首页
        View home = createButton(0, LMM_OK);
        addView(blayout, home, w, -1);

        // 我的
        View my = createButton(4, Constant.isLogined() ? LMM_OK : LMM_NO);
        addView(blayout, my, w, -1);
        setRightAlignParentR(my);
        int tw = i(24);
        // The red dot is recreated hidden on every rebuild and is anchored to the top-right of the
        // my tab; only refreshRed shows it.
        tip = new View(getContext());
        tip.setBackgroundDrawable(UIUtil.getOvalDrawable(Color.RED));
        addView(blayout, tip, tw, tw);
        hide(tip);
        setTopAlign(my, tip);
        setRightAlign(my, tip);
        setRightMarginR(tip, i(60));
        setTopMarginR(tip, i(18));

        View mall = null;
        View finance = null;
        // The permission type becomes the button type, so a type of 0 makes the tab act as LMM_NO
        // and a negative type leaves it out.
        if (permission != null) {
            // 值得买
            {
                int type = permission.getType("mall");
                if (type >= 0) {
                    mall = createButton(1, type);
                    // Mall is placed right of home, just as finance is placed left of my below.
                    setRight(home, mall);
                    addView(blayout, mall, w, -1);
                }
            }

            // 理财
            {
                int type = permission.getType("finance");
                if (type >= 0) {
                    finance = createButton(3, type);
                    setLeft(my, finance);
                    addView(blayout, finance, w, -1);
                }
            }
        }
        // A missing side tab leaves a gap; a half-slot margin pulls home or my inward, for example
        // 135 pixels when w is 270.
        if (mall == null) {
            setLeftMarginR(home, w / 2);
        }
        if (finance == null) {
            setRightMarginR(my, w / 2);
        }

        // The rebuilt label and icon replaced the old map entries, so the selected tab's new views
        // must be given the focus style again.
        if (index >= 0) {
            TextView textView = tmap.get(index);
            ImageView icon = imap.get(index);
            tc(textView, COLOR_MAIN);
            icon.setImageResource(res_f[index]);
        }
    }

    /**
     * Click handlers compare only against LMM_NO; every other type, including 1, opens the page.
     */
    private static final int LMM_NO = 0; // 无权限
    private static final int LMM_OK = 2; // 可以直接进入

    /**
     * Registers the icon and label under position, overwriting the entries from any earlier
     * rebuild.
     */
    private View createButton(final int position, final int type) {
        final int target = position;
        LinearLayout ilayout = new LinearLayout(getContext());
        setVertical(ilayout);
        ilayout.setGravity(Gravity.CENTER);
        ilayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked in order: no login opens the login screen; a logged-in, unauthenticated
                // user in a verified community opens verification; otherwise a toast is shown.
                if (type == LMM_NO) {
                    if (!Constant.isLogined()) {
                        toast("您还没有登录");
                        R_LoginActivity.start((Activity) getContext(), 0);
                    } else if (permission != null && !permission.authentication && Constant.getCommunity() != null && Constant.getCommunity().isVerified()) {
                        toast("您还没有认证");
                        R_Verify1Activity.start(getContext(), 1);
                    } else
                        toast("您没有权限使用该功能！");
                } else {
                    toView(target);
                }
            }
        });

        int iw = i(66);
        ImageView icon = new ImageView(getContext());
        addView(ilayout, icon, iw, iw);
        setTopMarginL(icon, i(12));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        imap.put(position, icon);
        icon.setImageResource(res[position]);

        TextView textView = new TextView(getContext());
        addView(ilayout, textView, -2, -2);
        textView.setText(names[position]);
        tmap.put(position, textView);
        ts(textView, UIUtil.getTextSize(42));
        tc(textView, Color.parseColor("#a1a1a1"));
        setTopMarginL(textView, i(6));
        return ilayout;
    }

    /**
     * Selecting the shown tab is a no-op; the new page is resumed and started before the old one
     * is paused, stopped and hidden.
     */
    public void toView(int index) {
        if (this.index == index)
            return;

        BaseRelativeLayout lui = this.ui;
        int lindex = this.index;
        this.index = index;

        // On the first call lindex is -1, so both lookups return null and the reset is skipped.
        TextView ltextView = tmap.get(lindex);
        ImageView licon = imap.get(lindex);
        if (ltextView != null && licon != null) {
            tc(ltextView, Color.parseColor("#a1a1a1"));
            licon.setImageResource(res[lindex]);
        }

        TextView textView = tmap.get(index);
        ImageView icon = imap.get(index);
        tc(textView, COLOR_MAIN);
        icon.setImageResource(res_f[index]);

        // Creates the page on its first visit and adds it to clayout.
        this.ui = getUI(index);
        ui.onResume();
        ui.onStart();

        if (lui != null) {
            hide(lui);
            lui.onPause();
            lui.onStop();
        }

        show(ui);
        // Each position logs its own code; position 4 logs nothing.
        switch (index) {
            case 0:
                LogUtil.l("0");
                break;
            case 1:
                LogUtil.l("22");
                break;
            case 2:
                LogUtil.l("23");
                break;
            case 3:
                LogUtil.l("24");
                break;
        }
    }

    /**
     * Positions 1, 3 and 4 get their own pages, and any other key, including 0, gets a HomeMainUI;
     * each key is built once and then reused.
     */
    private BaseRelativeLayout getUI(int index) {
        BaseRelativeLayout bui = map.get(index);
        if (bui == null) {
            switch (index) {
                case 1:
                    bui = new ShopMainUI(getContext());
                    break;
                case 3:
                    bui = new BankMainUI(getContext());
                    break;
                case 4:
                    bui = new MyMainUI(getContext());
                    break;
                default:
                    bui = new HomeMainUI(getContext());
                    break;
            }
            map.put(index, bui);
            addView(clayout, bui, -1, -1);
        }
        return bui;
    }

    private long lastBackTime;

    /**
     * On a non-home tab the page handles back first, and if it returns false the home tab is
     * shown. Otherwise a press at 0 ms toasts, one at 1500 ms exits, and one at 2500 ms toasts
     * again and restarts the window. The method always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (this.index > 0 && ui != null) {
            if (!ui.onBackPressed()) {
                toView(0);
            }
        } else {
            long now = System.currentTimeMillis();
            if (now - lastBackTime > 2 * 1000) {
                toast("再按一次退出程序");
                lastBackTime = now;
            } else {
                AppContext.get().onTerminate();
                App.get().onAppDestroy();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Destroys every cached page, hidden ones included, while the lifecycle forwards below
        // reach only the visible page.
        for (int key : map.keySet()) {
            map.get(key).onDestroy();
        }
    }

    @Override
    public void onResume() {
        if (ui != null)
            ui.onResume();
    }

    @Override
    public void onPause() {
        if (ui != null)
            ui.onPause();
    }

    @Override
    public void onStart() {
        if (ui != null)
            ui.onStart();
    }

    @Override
    public void onStop() {
        if (ui != null)
            ui.onStop();
    }

    private View tip;

    /**
     * A count of 0 or less hides the dot; because a rebuild replaces the dot, it stays hidden
     * after refresh until this is called again.
     */
    public void refreshRed(int count) {
        setVisibility(tip, count > 0);
    }
}
