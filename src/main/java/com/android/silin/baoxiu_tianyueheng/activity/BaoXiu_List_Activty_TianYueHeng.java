/*
 * Tabbed list of the user's repair requests. Four BaoXiuListFragment pages, given the status all,
 * unpaid, doing or done, sit in a ViewPager. Four tab views above it stay in step: tapping a tab
 * selects the page, and swiping moves the highlight. The new-request button is hidden when the map
 * screen opened this one. Otherwise it opens the request form with code 888, and if the form
 * returns result code 888 with isBaoXiuUp true, this screen closes too.
 */
package com.android.silin.baoxiu_tianyueheng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.silin.baoxiu_tianyueheng.fragment.BaoXiuListFragment;
import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的报修
 *
 */

public class BaoXiu_List_Activty_TianYueHeng extends FragmentActivity
        implements View.OnClickListener {

    // 返回 我要报修
    private TextView tv_main_back, tv_baxoiu;
    // 全部 未支付 已处理 已完成
    private View tv_repair_all, tv_repair_notPay, tv_repair_on, tv_repair_off;
    // 内容
    private ViewPager viewPagerId;
    private MyFragmentPageAdapter pageAdapter;
    private List<BaoXiuListFragment> dataList;

    /**
     * Source tag from the launching intent; only the map screen's value changes anything.
     */
    private String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu_list);
        tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        tv_baxoiu = (TextView) findViewById(R.id.tv_baxoiu);


        // 全部 未支付 已处理 已完成
        tv_repair_all = findViewById(R.id.tv_repair_all);
        tv_repair_notPay = findViewById(R.id.tv_repair_notPay);
        tv_repair_on = findViewById(R.id.tv_repair_on);
        tv_repair_off = findViewById(R.id.tv_repair_off);
        // 内容
        viewPagerId = (ViewPager) findViewById(R.id.viewPagerId);

        tv_main_back.setOnClickListener(this);
        tv_baxoiu.setOnClickListener(this);
        tv_repair_all.setOnClickListener(this);
        tv_repair_notPay.setOnClickListener(this);
        tv_repair_off.setOnClickListener(this);
        tv_repair_on.setOnClickListener(this);

        // Sets the labels once; later highlight changes use the overload that leaves the text
        // alone.
        initBar();

        fromWhere = getIntent().getStringExtra("fromWhere");

        // Must match the map screen's extra exactly, including its capital I.
        if("BaoXIuMapActivity".equals(fromWhere)){
            tv_baxoiu.setVisibility(View.GONE);
        }else{
            tv_baxoiu.setVisibility(View.VISIBLE);
        }

        // The order added here fixes page indexes 0 to 3, which onPageSelected and onClick map to
        // tabs.
        dataList = new ArrayList<>();
        BaoXiuListFragment fragmentAll = new BaoXiuListFragment();
        Bundle bundleAll = new Bundle();
        // Each fragment receives its filter under the key status.
        bundleAll.putString("status", "all");
        fragmentAll.setArguments(bundleAll);
        dataList.add(fragmentAll);

        BaoXiuListFragment fragmentNouPay = new BaoXiuListFragment();
        Bundle bundlenotpay = new Bundle();
        bundlenotpay.putString("status", "unpaid");
        fragmentNouPay.setArguments(bundlenotpay);
        dataList.add(fragmentNouPay);

        BaoXiuListFragment fragmentDoing = new BaoXiuListFragment();
        Bundle bundledoing = new Bundle();
        bundledoing.putString("status", "doing");
        fragmentDoing.setArguments(bundledoing);
        dataList.add(fragmentDoing);

        BaoXiuListFragment fragmentDone = new BaoXiuListFragment();
        Bundle bundledone = new Bundle();
        bundledone.putString("status", "done");
        fragmentDone.setArguments(bundledone);
        dataList.add(fragmentDone);

        // The adapter keeps this list, so the pager's pages are exactly these four fragments.
        viewPagerId.setAdapter(new MyFragmentPageAdapter(
                getSupportFragmentManager(), dataList));

        viewPagerId.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int selectedPosition) {
                // Swiping keeps the highlight in step: 0 all, 1 unpaid, 2 processed, 3 completed.
                if (selectedPosition == 0) {
                    setSelectedView(tv_repair_all);
                } else if (selectedPosition == 1) {
                    setSelectedView(tv_repair_notPay);
                } else if (selectedPosition == 2) {
                    setSelectedView(tv_repair_on);
                } else if (selectedPosition == 3) {
                    setSelectedView(tv_repair_off);
                }
            }

            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 is already current and initBar has already highlighted its tab.
        viewPagerId.setCurrentItem(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.tv_baxoiu:
                // Request code 888; onActivityResult checks only the result code.
                startActivityForResult(new Intent(this, BaoXiuActiivity_TianYueHeng.class), 888);
                break;
            case R.id.tv_repair_all:
                // Highlights at once; onPageSelected repeats it if the page actually changes.
                setSelectedView(tv_repair_all);
                viewPagerId.setCurrentItem(0);
                break;
            case R.id.tv_repair_notPay:
                setSelectedView(tv_repair_notPay);
                viewPagerId.setCurrentItem(1);
                break;
            case R.id.tv_repair_on:
                setSelectedView(tv_repair_on);
                viewPagerId.setCurrentItem(2);
                break;
            case R.id.tv_repair_off:
                setSelectedView(tv_repair_off);
                viewPagerId.setCurrentItem(3);
                break;
            default:
                break;
        }
    }


    /**
     * 初始化报修状态bar
     */
    private void initBar() {
        setViewNoSelected(tv_repair_all, "全部");
        setViewNoSelected(tv_repair_notPay, "未支付");
        setViewNoSelected(tv_repair_on, "已处理");
        setViewNoSelected(tv_repair_off, "已完成");
        setSelectedView(tv_repair_all);
    }

    /**
     * 选中bar
     *
     * @param selected
     */
    public void setSelectedView(View selected) {
        setViewNoSelected(tv_repair_all);
        setViewNoSelected(tv_repair_notPay);
        setViewNoSelected(tv_repair_on);
        setViewNoSelected(tv_repair_off);
        setViewSelected(selected);
    }

    /**
     * 显示未选中的状态
     *
     * @param v
     * @param text
     */
    public void setViewNoSelected(View v, String text) {
        TextView tv = (TextView) v.findViewById(R.id.tv_community);
        View view = (View) v.findViewById(R.id.line_orgine);
        view.setVisibility(View.INVISIBLE);
        tv.setText(text);
        // Grey text and a hidden underline mark a tab as unselected.
        tv.setTextColor(Color.parseColor("#888888"));
    }

    /**
     * 显示未选中的状态
     *
     * @param v
     */
    public void setViewNoSelected(View v) {
        TextView tv = (TextView) v.findViewById(R.id.tv_community);
        View view = (View) v.findViewById(R.id.line_orgine);
        view.setVisibility(View.INVISIBLE);
        tv.setTextColor(Color.parseColor("#888888"));
    }

    /**
     * 显示选中的状态
     *
     * @param v
     */
    public void setViewSelected(View v) {
        TextView tv = (TextView) v.findViewById(R.id.tv_community);
        View view = (View) v.findViewById(R.id.line_orgine);
        view.setVisibility(View.VISIBLE);
        // Darker text plus a visible underline mark the selected tab.
        tv.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * viewPager 适配器
     *
     */
    class MyFragmentPageAdapter extends FragmentPagerAdapter {

        List<BaoXiuListFragment> list;

        /**
         * FragmentPagerAdapter calls getItem only when it has no fragment for that position yet.
         */
        public MyFragmentPageAdapter(FragmentManager fm,
                                     List<BaoXiuListFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when the form reports a submitted request; a cancelled or plain return
        // leaves this list open.
        if (resultCode == 888 && data != null && data.getBooleanExtra("isBaoXiuUp", false)) {

            finish();// 返回到上一级页面
        }
    }

}
