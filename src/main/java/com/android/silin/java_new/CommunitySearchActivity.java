/*
 * Lets the user search communities by name. The list stays hidden until the title's search button
 * is pressed. Pressing it stores the trimmed text in key, shows the list with a loading state and
 * refreshes it. getUrl then builds the lists request from that key and the list's page counter.
 */
package com.android.silin.java_new;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.Constant;
import com.android.silin.ui.view.SearchTitle;

public class CommunitySearchActivity extends CommunityActivity {
    String key;



    @Override
    protected void init() {
        // The list is hidden until a search runs, because key is still unset before then.
        baseListView.setVisibility(View.GONE);
    }

    /**
     * 初始化自定义标题
     */
    @Override
    protected void initTitle() {
        final SearchTitle titleView = new SearchTitle(this);
        titleView.setRightButton("搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseListView.setVisibility(View.VISIBLE);
                // The key is read only on the button press, so later typing has no effect until
                // the next press.
                key = titleView.editText.getText().toString().trim();
                search();
                titleView.hideEdit(titleView.editText);
            }
        });
        titleView.editText.requestFocus(); // 设置焦点
        layout.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.scaleInt(147));
    }

    protected void search() {
        baseListView.setVisibility(View.VISIBLE);
        baseListView.showLoadingView();
        refresh();
    }

    @Override
    protected String getUrl() {
        // The page index sent is one less than the list's pn counter, so pn 1 requests
        // page_index=0. The name is URL-encoded so spaces and non-ASCII text survive the query
        // string.
        return Constant.url_community + "/v1/community/lists?page_index=" + (baseListView.pn - 1) + "&name=" + Uri.encode(key);
    }

    public static void start(Activity c, int type) {
        Intent intent = new Intent(c, CommunitySearchActivity.class);
        intent.putExtra("type", type);
        // The chosen type travels as an intent extra, and the caller gets the result under request
        // code 100.
        c.startActivityForResult(intent,100);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of going through the parent's back handling.
        finish();
    }
}
