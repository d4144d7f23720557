/*
 * Shows one feedback conversation as a list of messages and lets the user add another message or
 * close the conversation. The static feedback_id is sent with every request, and hasButtons
 * decides whether the bottom bar can appear; because both are static, they must hold the right
 * values before this screen loads. initData calls requestList, whose callback replaces the
 * adapter's whole list, scrolls to the newest row and reveals the bar when feedback_status is 1.
 * Closing runs through close, a confirmation dialog and then doClose, which posts the close
 * request and, on a completed response, finishes the screen and asks the main feedback screen to
 * refresh.
 */
package com.android.silin.ui.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTO;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.view.BaseListView;
import com.android.silin.ui.view.NoDataView;
import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.custom.view.PullRefreshView;
import com.lanrilor.util.DialogBuildUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class H_FeedbackActivity extends ZDevActivity implements UIConstants {
    LinearLayout layout, blayout;
    RelativeLayout clayout;
    BaseListView baseListView;
    MyAdadpter adapter;
    /**
     * Static flags shared by every instance; hasButtons lets requestList show the bottom bar or
     * switch the main screen's list.
     */
    public static boolean hasButtons = false;
    public static boolean isTip = false;
    /**
     * Conversation id sent by both requestList and doClose and passed on by the continue button;
     * being static, it keeps whatever value was last assigned.
     */
    public static String feedback_id;
    /**
     * Set when the content view is built and cleared in onDestroy, so other code finds either the
     * live screen or null.
     */
    public static H_FeedbackActivity activeInstance;

    int last_id = 0;
    private Dialog progressDialog;
    private boolean isLoading = false;
    /**
     * Keeps doClose to one request in flight; both of its callbacks clear it.
     */
    boolean isClosing = false;

    public static void start(Context c) {
        Intent intent = new Intent(c, H_FeedbackActivity.class);
        c.startActivity(intent);
    }

    @Override
    public int initLayoutView() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activeInstance = null;
    }

    @Override
    public void initData() {
        requestList(false, true);
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public View initContentView() {
        activeInstance = this;
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // -1 is the ARGB value 0xFFFFFFFF, opaque white; the -1 and -2 sizes in the addView calls
        // are MATCH_PARENT and WRAP_CONTENT.
        layout.setBackgroundColor(-1);


        TitleView titleView = new TitleView(getContext());
        titleView.setText("反馈");
        layout.addView(titleView, -1, -2);


        clayout = new RelativeLayout(this);
        layout.addView(clayout, -1, -1);
        // The buttons are added before the list, which is placed above the bar through the bar's
        // id.
        initButtons();
        initListView();


        // Built once here and shown by doClose only while the close request runs.
        progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
                .setTitle("提示").setMessage("正在关闭对话，请稍后").create();
        return layout;
    }


    private void initButtons() {
        int p = SIZE_PADDING;

        // Button bar pinned to the bottom; the list is laid out above it via id 2002
        blayout = new LinearLayout(this);
        blayout.setGravity(Gravity.CENTER);
        // Stays hidden until requestList sees hasButtons set and feedback_status 1.
        blayout.setVisibility(View.GONE);
        blayout.setId(2002);
        blayout.setPadding(p * 2, p, p * 2, p);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clayout.addView(blayout, lp);

        // Both buttons share these scaled sizes, and the second gets a left margin of two paddings
        // to set them apart.
        final int w = UIUtil.scaleInt(420);
        final int bh = UIUtil.scaleInt(108);
        TextView t1 = new TextView(this);
        t1.setGravity(Gravity.CENTER);
        t1.setText("继续留言");
        t1.setTextSize(SIZE_TEXT);
        t1.setTextColor(COLOR_BG);
        t1.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_mainblue_corners, R.drawable.labrary_solid_mainbluepressed_corners));
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(w, bh);
        blayout.addView(t1, lp1);

        TextView t2 = new TextView(this);
        t2.setGravity(Gravity.CENTER);
        t2.setText("关闭对话");
        t2.setTextSize(SIZE_TEXT);
        t2.setTextColor(COLOR_BG);
        t2.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_main_corners, R.drawable.labrary_solid_mainpressed_corners));
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(w, bh);
        lp2.leftMargin = p * 2;
        blayout.addView(t2, lp2);


        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // H_FeedBackUpActivity takes its settings through static fields, so they are set
                // before startActivity.
                H_FeedBackUpActivity.isFirst = false;
                H_FeedBackUpActivity.feedback_id = feedback_id;
                Intent intent = new Intent(getContext(), H_FeedBackUpActivity.class);
                startActivity(intent);
            }
        });

        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Public reload: resets paging to page 1 and shows the full loading view. It passes isRefresh
     * false, unlike the pull listener, whose true value makes the callback end the pull animation.
     */
    public void refreshData() {
        baseListView.isLoading = true;
        baseListView.pn = 1;
        baseListView.isEnd = false;
        baseListView.showLoadingView();
        last_id = 0;
        requestList(false, true);
    }

    /**
     * Called from getView near the end of the list. The guards stop it while a request is pending,
     * and because every callback sets isEnd true, it stays idle until a refresh clears isEnd.
     * Raising pn also makes any older request's callback see a mismatch and drop its result.
     */
    private void next() {
        if (!baseListView.isLoading && !baseListView.isEnd) {
            baseListView.isLoading = true;
            baseListView.pn++;
            requestList(false, false);
        }
    }

    private void initListView() {
        baseListView = new BaseListView(this);
        baseListView.setBackgroundColor(COLOR_BG);
        baseListView.showLoadingView();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 2002 is the button bar's id, so the list ends where the bar begins.
        lp.addRule(RelativeLayout.ABOVE, 2002);
        clayout.addView(baseListView, lp);
        baseListView.committee_list.finishedLoad();
        baseListView.committee_list.setDividerHeight(0);

        baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                baseListView.isLoading = true;
                baseListView.pn = 1;
                baseListView.isEnd = false;
                last_id = 0;
                requestList(true, true);
            }
        });
        adapter = new MyAdadpter();
        baseListView.committee_list.setAdapter(adapter);
    }


    public void requestList(final boolean isRefresh, final boolean isClean) {
        // Snapshot of the page number. Each callback compares it with the current pn and ignores
        // the response once a later request has changed it.
        final int np = baseListView.pn;

        String url = Constant.url_community + "/v1/feedback/feedback_info";

        List<NameValuePair> p = new ArrayList<NameValuePair>();
        DataManager.addUid(p);
        DataManager.addCid(p);
        p.add(new BasicNameValuePair("feedback_id", "" + feedback_id));
        DataManager.get().requestData(url, Constant.getToken(), !isRefresh, false, p, new Parser_Feedback(), new DataLinstener() {
            @Override
            public void onFail(DataResult dataResult) {
                // On failure the old rows stay, loading ends and isEnd is set, so next does not
                // retry on its own.
                if (np == baseListView.pn) {
                    baseListView.isLoading = false;
                    baseListView.isEnd = true;
                    baseListView.hideLoadingView();
                    if (isRefresh) {
                        baseListView.pullRefreshView.finishRefresh();
                    }
                    baseListView.committee_list.finishedLoad("");
                }
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                if (np == baseListView.pn) {
                    baseListView.isLoading = false;
                    baseListView.hideLoadingView();
                    if (isRefresh) {
                        baseListView.pullRefreshView.finishRefresh();
                    }
                    // Each response replaces the whole list instead of appending, so the screen
                    // always shows the latest full thread.
                    adapter.list.clear();

                    int end = 0;
                    if (dataResult.list != null) {
                        adapter.list.addAll(dataResult.list);
                        // Index of the last message: with three messages end is 2 and the list
                        // jumps there, while one message gives 0 and no scroll.
                        end = dataResult.list.size() - 1;
                    }
                    baseListView.isEnd = true;
                    baseListView.committee_list.finishedLoad("");
                    adapter.notifyDataSetChanged();
                    if (end > 0)
                        baseListView.committee_list.setSelection(end);

                    // With buttons enabled, status 1 shows the continue and close bar, and status
                    // 2 asks the main screen to call showList(1).
                    if (hasButtons) {
                        if (dataResult.feedback_status == 1) {
                            blayout.setVisibility(View.VISIBLE);
                        } else if (dataResult.feedback_status == 2) {
                            if (H_FeedbackMainActivity.instance != null) {
                                H_FeedbackMainActivity.instance.showList(1);
                            }
                        }
                    }

                    // Any status other than 1 shows the server's message and closes this screen;
                    // concatenating with "" turns a null info into the text "null" instead of
                    // failing.
                    if (dataResult.status != 1) {
                        toast(dataResult.info + "");
                        finish();
                    }
                    // The main feedback screen is refreshed after every handled response, whatever
                    // its status.
                    if (H_FeedbackMainActivity.instance != null) {
                        H_FeedbackMainActivity.instance.onRefresh();
                    }
                }
            }
        });
    }

    /**
     * While isLoading is set, only a toast appears; otherwise a confirmation dialog opens in which
     * just the left button leads to doClose and the right one has no listener.
     */
    public void close() {
        if (isLoading) {
            toast("正在关闭对，请稍后");
        } else {
            new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示").setMessage("您确定要关闭对话吗？").setLeftButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doClose();
                }
            })
                    .setRigthButton("取消", null).create().show();
        }
    }

    private void doClose() {
        // Repeated taps send a single request; the flag is cleared in both callbacks, so a failed
        // close can be tried again.
        if (isClosing == false) {
            isClosing = true;
            progressDialog.show();
            String url = Constant.url_community + "/v1/feedback/close_feedback";
            List<NameValuePair> p = new ArrayList<NameValuePair>();
            DataManager.addUid(p);
            DataManager.addCid(p);
            p.add(new BasicNameValuePair("feedback_id", "" + feedback_id));
            DataManager.get().request(url, false, false, 0, new Parser_Feedback(), p, true, new DataLinstener() {
                @Override
                public void onFail(DataResult dataResult) {
                    isClosing = false;
                    progressDialog.dismiss();
                    toast("关闭对话失败！");
                }

                @Override
                public void onCompleted(DataResult dataResult) {
                    isClosing = false;
                    progressDialog.dismiss();
                    // On success the screen closes, the main list reloads and 0 is passed to
                    // IndexActivity.refreshCount_system_cf.
                    if (dataResult.status == 1) {
                        toast("关闭对话成功！");
                        finish();
                        if (H_FeedbackMainActivity.instance != null) {
                            H_FeedbackMainActivity.instance.onRefresh();
                        }
                        if (IndexActivity.instance != null) {
                            IndexActivity.instance.refreshCount_system_cf(0);

                        }
                    } else {
                        // The server's own message is preferred when present; even on refusal the
                        // main list reloads and this screen closes, so only onFail leaves the user
                        // here.
                        if (!TextUtils.isEmpty(dataResult.info))
                            toast(dataResult.info);
                        else
                            toast("关闭对话失败！");
                        if (H_FeedbackMainActivity.instance != null) {
                            H_FeedbackMainActivity.instance.onRefresh();
                        }
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Adapter over the conversation's messages. An empty list yields a single placeholder row, and
     * each message row is drawn by a FeedbackItem.
     */
    class MyAdadpter extends BaseAdapter {
        List<DataTO> list = new ArrayList<DataTO>();


        NoDataView nv;
        boolean isNull = false;

        @Override
        public int getCount() {

            // An empty list still reports one row, used for the "no data" view
            int size = 0;
            if (list != null) {
                size = list.size();
            }
            // isNull is stored here and read by getView, so getView relies on getCount having run
            // for the current data.
            if (size == 0) {
                isNull = true;
                size = 1;
            } else {
                isNull = false;
            }
            return size;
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
            BaseRelativeLayout nv;
            if (isNull) {
                // One NoDataView is created lazily and reused for every empty state.
                if (this.nv == null) {
                    this.nv = new NoDataView(getContext());
                }
                this.nv.onShow("未查询到会话");
                nv = this.nv;
            } else {
                // Prefetch trigger near the end: with 10 rows, positions 6 to 9 call next.
                if (position > getCount() - 5) {
                    next();
                }

                FeedbackItem item;
                // A recycled placeholder cannot be cast to FeedbackItem, so it is replaced with a
                // new item.
                if (convertView == null || convertView == this.nv) {
                    item = new FeedbackItem(getContext());
                    nv = item;
                } else {
                    item = (FeedbackItem) convertView;
                    nv = item;
                }

                TO_Feedback to = (TO_Feedback) list.get(position);
                item.name.setText(to.content + "");

                item.time.setText(to.create_date + "");

                // A row gets the large header when it starts the thread or when its reply_from
                // differs from the row above. Messages in a row from the same side share a compact
                // header, so reply_from values 0, 0, 1 give true, false, true.
                boolean isbig = true;
                if (position > 0) {
                    TO_Feedback lto = (TO_Feedback) list.get(position - 1);
                    if (lto.reply_from != to.reply_from) {
                        isbig = true;
                    } else {
                        isbig = false;
                    }
                }

                // The second argument marks the messages whose reply_from is 1.
                item.setTitle(isbig, to.reply_from == 1);
                item.setImages(to.images);

            }
            return nv;
        }
    }

}
