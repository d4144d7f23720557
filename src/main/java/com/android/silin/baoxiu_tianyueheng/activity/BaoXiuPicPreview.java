package com.android.silin.baoxiu_tianyueheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.silin.ui.feedback.ImageManager;
import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览界面
 */

public class BaoXiuPicPreview extends Activity implements View.OnClickListener {

    private TextView tv_main_back, tv_function, tv_main_title;
    private ViewPager viewPagerId;
    private ArrayList<String> picList;
    private int position;
    private int curSelectedPosition;// 当前选中的页
    /**
     * One ImageView per picList path, in the same order; del relies on both lists staying
     * index-aligned.
     */
    private List<ImageView> views = new ArrayList<ImageView>();// 界面列表也就是图片

    // 删除功能
    private static final int DEL_REQUEST = 999;
    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_preview);
        viewPagerId = (ViewPager) findViewById(R.id.viewPagerId);
        tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(this);
        tv_function = (TextView) findViewById(R.id.tv_function);
        tv_function.setText("删除");
        tv_function.setOnClickListener(this);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_main_title.setText("查看大图");
        picList = new ArrayList<String>();
        if (getIntent().getStringArrayListExtra("picList") != null) {
            picList.addAll(getIntent().getStringArrayListExtra("picList"));
        }

        // Defaults to the first page when no position is passed.
        position = getIntent().getIntExtra("position", 0);
        // Seeded because opening at page 0 changes no page, so onPageSelected does not fire and
        // del would otherwise have no index.
        curSelectedPosition = position;
        Log.e("Info","---%%%%%%%%position--"+position);
        delList = new ArrayList<>();
        // Must run before the adapter is set, so that getCount already sees every page.
        initData();
        adapter = new MyPagerAdapter();
        viewPagerId.setAdapter(adapter);
        viewPagerId.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int selectedPosition) {
                //现在滑到第几页
                curSelectedPosition = selectedPosition;
                Log.e("Info","---%%%%%%%%--onPageSelected--curSelectedPosition--"+curSelectedPosition);
            }

            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPagerId.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.tv_function:
                del();
                break;

            default:
                break;
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {
        if (picList != null && picList.size() > 0) {
            for (String path : picList) {
                ImageView view = new ImageView(this);
                if (path.startsWith("imageManager://")) {
                    ImageManager.get().show(view, path.substring(15, path.length()));
                }
                // Added even when nothing was loaded, so that views keeps one entry per picList
                // path.
                views.add(view);

            }
        }
    }

    /**
     * Builds up across deletes; each result intent carries the whole list so far.
     */
    private ArrayList<String> delList;

    /**
     * 删除功能
     */
    private void del() {
        // Removes the path at the current page and records it in one step.
        delList.add(picList.remove(curSelectedPosition));
        Intent delIntent = new Intent();
        delIntent.putStringArrayListExtra("delImgPath", delList);
        delIntent.putExtra("hasDel", true);
        // Set again after every delete, so the latest call holds all deletions.
        setResult(DEL_REQUEST, delIntent);
        Log.e("Info","---%%%%%%%%--del--curSelectedPosition--"+curSelectedPosition+"---views.size()-->"+views.size());
        // Same index as the picList removal, keeping both lists aligned.
        views.remove(curSelectedPosition);
        adapter.notifyDataSetChanged();
        Log.e("Info","--预览--&&&&views.size()-->"+views.size());
        if(views==null||views.size()<=0){
            finish();
        }else{
            // Moves to the previous page, e.g. deleting page 2 of 4 shows page 1; after deleting
            // page 0, ViewPager clamps the requested -1 to 0.
            viewPagerId.setCurrentItem(curSelectedPosition-1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports each built page's current index in views, or none once it has been removed,
            // so pages move or are dropped after notifyDataSetChanged.
            int index = views.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page object itself, which stays correct even after a delete has
            // shortened the views list.
            container.removeView((View) object);
        }
    }

}
