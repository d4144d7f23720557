/*
 * Shows an image banner that scrolls by itself on a ViewPager, with a row of indicator dots at the
 * bottom right. setUrls sets the url list, rebuilds one dot per url and starts the timer. The
 * adapter binds one ImageView per position, keeps it in a map and loads the url into it. Every 5 s
 * a Timer posts a step to the UI thread, which moves to the next page and wraps to the first. The
 * step is skipped while isLock is set, or when the last touch ended less than 5 s before. Touch
 * events, onStart and onStop set and clear the lock, and onDestroy stops the timer.
 */
package com.android.silin.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.silin.AppContext;
import com.lanrilor.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"ClickableViewAccessibility", "UseSparseArrays"})
public class BaseBanner extends BaseViewPager {
    // While true, auto-scrolling is paused. A touch down or move sets it, as does onStop; a touch
    // end or cancel clears it, as does onStart.
    public boolean isLock = false;
    protected Map<Integer, ImageView> imageMap;
    LinearLayout titleLayout;
    int titleH = i(12);
    int titleW = i(12);
    // Dot views in page order; refreshTitle matches their index to the current item.
    List<View> tipList = new ArrayList<View>();
    // Time the last touch ended. It starts at 0, so the first tick is not held back.
    long lockTime;

    @Override
    public void onDestroy() {
        cancelTimer();
    }

    @Override
    public void onStart() {
        isLock = false;
    }

    @Override
    public void onStop() {
        isLock = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a touch down sets the lock here; the pager's touch listener handles move, up and
        // cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isLock = true;
        }
        return super.onInterceptTouchEvent(event);
    }

    private Timer timer;

    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }

    private OnItemClickedListener onItemClickedListener;

    // Sets the field back to null so scheduleTimer can start a new timer later.
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // Does nothing while a timer is running. The first tick comes after 5000 ms and then every
    // 5000 ms. Each tick runs on the Timer thread and posts the page change to the UI thread,
    // where the pager must be changed.
    public void scheduleTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    BaseBanner.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isLock
                                    && (System.currentTimeMillis() - lockTime >= 5000)) {
                                // With 3 items and current item 2, next is 3, which is not less
                                // than 3, so it becomes 0. With no items it is also set to 0.
                                int next = viewPager.getCurrentItem() + 1;
                                if (next >= getItemCount()) {
                                    next = 0;
                                }
                                viewPager.setCurrentItem(next);
                            }
                        }
                    });
                }
            }, 5000, 5000);
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    public BaseBanner(Context context) {
        // The touch listener is added after onCreate, which must have built viewPager already.
        super(context, null);
        onCreate(null, null);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    isLock = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isLock = false;
                    lockTime = System.currentTimeMillis();
                }
                // Returns false so the pager still gets and handles the touch.
                return false;
            }
        });
    }

    /**
     * 图片列表
     *
     * @param urls
     */
    public void setUrls(List<String> urls) {
        // A null list clears the dots and the url list, and the adapter is set again so the pager
        // reads a count of 0. The timer is not stopped.
        if (urls == null) {
            titleLayout.removeAllViews();
            tipList.clear();
            this.uidList = null;
            viewPager.setAdapter(adapter);
        } else if (uidList == null || !urls.equals(uidList)) {
            this.uidList = urls;
            viewPager.setAdapter(adapter);
            titleLayout.removeAllViews();
            tipList.clear();
            for (int i = 0; i < urls.size(); i++) {
                View v = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(titleW, titleH);
                // The gap between dots uses titleH as the left margin, and the first dot has no
                // gap.
                if (i != 0) {
                    lp.leftMargin = titleH;
                }
                titleLayout.addView(v, lp);
                tipList.add(v);
            }
            refreshTitle();
            scheduleTimer();// 有新的图片，重新滚动
        }
    }

    @Override
    protected void initViewPage() {
        super.initViewPage();
        setBackgroundColor(COLOR_BG_GRAY);
        setWHR(viewPager, LayoutParams.MATCH_PARENT, SIZE_IMAGE_BANNER_H);
    }

    @Override
    protected Object onBindItem(ViewGroup container, final int position) {
        // The cached view for this position is reused when the page is built again.
        ImageView imageView = getImageView(position);
        container.addView(imageView, LayoutParams.MATCH_PARENT, SIZE_IMAGE_BANNER_H);
        // Empty urls are skipped, so the view keeps any image it already had.
        loadImage(imageView, uidList.get(position));
        return imageView;
    }

    protected ImageView getImageView(final int position) {
        if (imageMap == null) {
            imageMap = new HashMap<Integer, ImageView>();
        }
        ImageView imageView = imageMap.get(position);
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickedListener != null) {
                        onItemClickedListener.onItemClicked(position);
                    }
                }
            });
            imageMap.put(position, imageView);
        }
        return imageView;
    }

    public void loadImage(final ImageView imageView, final String url) {
        if (!ZDevStringUtils.isEmpty(url)) {
            AppContext.loadImage(url, imageView);
        }
    }

    @Override
    protected void onDestroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view for this position, not necessarily the object passed in.
        ImageView imageView = getImageView(position);
        container.removeView(imageView);
    }

    // Colours the current page's dot with the main colour and all other dots with the grey colour.
    // Any exception thrown here is caught and ignored.
    public void refreshTitle() {
        try {
            int p = viewPager.getCurrentItem();
            for (int i = 0; i < tipList.size(); i++) {
                View v = tipList.get(i);
                if (i == p) {
                    v.setBackgroundColor(COLOR_MAIN);
                } else {
                    v.setBackgroundColor(COLOR_BG_TB);
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void initTitleView() {
        // The dot row is aligned to the bottom right of the pager, with the standard padding above
        // the bottom edge.
        titleLayout = new LinearLayout(getContext());
        setBottomAlign(viewPager, titleLayout);
        setRightAlign(viewPager, titleLayout);
        setRightMarginR(titleLayout);
        setBottomMarginR(titleLayout, SIZE_PADDING);
        addView(this, titleLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    // Replaces the base handler without calling it, so paging here only updates the dots and does
    // not show a child UI.
    @Override
    public void onPageSelected(int position) {
        refreshTitle();
    }

    public void setOnItemClickedListener(OnItemClickedListener l) {
        onItemClickedListener = l;
    }
}
