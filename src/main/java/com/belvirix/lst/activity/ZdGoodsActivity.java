/*
 * Shows one product's detail page and handles rating, adding to the cart and opening the comment
 * list. The static gid and to are set from outside before launch: initData shows any preloaded
 * values from to, then requests the full record and replaces to with it. onLoaded fills GoodsView
 * and wires its buttons once that data is in. A broadcast receiver, registered in initViewListener
 * and unregistered in onDestroy, updates the cart badge and the comment count. The isGooding and
 * putting flags allow only one rating request and one add-to-cart request at a time.
 */
package com.belvirix.lst.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.App;
import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.Result;
import com.android.silin.data.zd.ParserGoods;
import com.android.silin.data.zd.ParserResult;
import com.android.silin.data.zd.TOGoods;
import com.android.silin.data.zd.TOSpecification;
import com.android.silin.data.zd.TOSpecificationItem;
import com.android.silin.index.ShopMainUI;
import com.android.silin.ui.zd.GoodsView;
import com.lanrilor.activity.ZDevActivity;

import java.util.Date;
import java.util.List;

public class ZdGoodsActivity extends ZDevActivity implements UIConstants {

    /**
     * Static fields are shared by every instance of this screen. The last one created is kept in
     * instance so that finishActivity can close it from elsewhere.
     */
    public static ZdGoodsActivity instance;
    public static int gid;
    public static TOGoods to;

    String desc;
    String brand_name;
    int comment_count;

    GoodsView goodsView;

    long time;

    private boolean isGooding = false;

    boolean putting = false;

    @Override
    public int initLayoutView() {
        // Set here so the screen can be closed through finishActivity; onDestroy clears it.
        instance = this;
        return -1;
    }

    public static void finishActivity() {
        if (instance != null)
            instance.finish();
    }


    @Override
    public void onStart() {
        LogUtil.l("p502");
        super.onStart();
        // Asks for a fresh cart count each time the screen becomes visible, for example on
        // returning from the cart.
        DataManager.get().requestCartCount();
    }

    @Override
    public void initData() {
        // Uses the preloaded record, when present, for brand, time and comment count until the
        // request below returns.
        if (to != null) {
            brand_name = to.brand;
            time = to.time;
            comment_count = to.commentCount;
        }
        DataManager
                .get()
                .requestData(
                        DataManager.URL_ZD_QT,
                        Constant
                                .getToken(), true, false,
                        DataManager.getZDGoodsParams(gid),
                        new ParserGoods(), new DataLinstener() {

                            @Override
                            public void onFail(DataResult dataResult) {
                                goodsView.hideLoadingView();
                                // With no preloaded record there is nothing to show, so the screen
                                // closes. With one, the failure is silent and the old data stays.
                                if (to == null) {
                                    finish();
                                    toast("获取商品信息失败！");
                                }
                            }

                            @Override
                            public void onCompleted(DataResult dataResult) {
                                goodsView.hideLoadingView();
                                to = (TOGoods) dataResult.to;
                                brand_name = to.brand;
                                time = to.time;
                                comment_count = to.commentCount;
                                onLoaded();
                            }
                        });
    }

    @Override
    public void initViewListener() {
        IntentFilter filter = new IntentFilter("KEY_CART_COUNT");
        filter.addAction("KEY_COMMENT_COUNT");
        registerReceiver(receiver, filter);
    }

    private void refreshGood() {
        // The rating text is good votes over all votes: 8 good and 2 bad gives "8/10".
        goodsView.setGood(to.gnum + "/" + (to.bnum + to.gnum));
        goodsView.setGoodCount(to.gnum + "");
        goodsView.setBadCount(to.bnum + "");
    }

    public void onRefresh(TOGoods to) {
        if (to.gid == to.gid) {
            refreshCommentCount(to.commentCount);
        }
    }

    /**
     * Stores the count as well, so a later onLoaded redraws the value that was last received.
     */
    public void refreshCommentCount(int count) {
        comment_count = count;
        goodsView.setComment(comment_count + "");
    }

    private void onLoaded() {
        AppContext.loadImage(to.thumb, goodsView.getImageView());
        goodsView.setName(to.name);
        goodsView.setPrice(to.shop_price);
        goodsView.setFrom(brand_name);
        // time is read as milliseconds. getMonth is zero-based, so month index 0 is shown as 1,
        // followed by " - " and the day of the month.
        Date date = new Date(time);
        goodsView.setTime((date.getMonth() + 1) + " - " + date.getDate());

        // The market price line is filled only when both its label and its value are present.
        if (!TextUtils.isEmpty(to.marketcname) && !TextUtils.isEmpty(to.marketcprice)) {
            goodsView.marketPrice.setText(to.marketcname + "：" + to.marketcprice);
        }
        refreshCommentCount(comment_count);
        refreshGood();
        if (!TextUtils.isEmpty(to.goods_desc))
            goodsView.setDesc(to.goods_desc);
        //截图
        if (to.pictures != null && !to.pictures.isEmpty()) {
            // Asks the view for one image view per picture and loads each picture into the one at
            // the same index.
            List<ImageView> imageViews = goodsView.getScreenshotList(to.pictures.size());
            ImageView im;
            for (int i = 0; i < to.pictures.size(); i++) {
                im = imageViews.get(i);
                AppContext.loadImage(to.pictures.get(i), im);
            }
        }


        // Rating type 0 is a good vote and 1 is a bad vote, matching what good() sends.
        goodsView.setGoodListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                good(0);
            }
        });
        goodsView.setBadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                good(1);
            }
        });

        goodsView.setGoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cart actions run only when ShopMainUI.checkVerify passes for this context.
                if (ShopMainUI.checkVerify(getContext())) {
                    put();
                }
            }
        });

        goodsView.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShopMainUI.checkVerify(getContext())) {
                    toCart();
                }
            }
        });

        goodsView.setCommentListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen takes the id as a string.
                ZdCommentActivity.start(getContext(), "" + gid);
            }
        });

        refreshTip();
    }

    /**
     * 好评，差评参数
     *
     * @param gtype
     */
    private void good(final int gtype) {
        //0是好评，1是差评
        if (gtype == 0) {
            LogUtil.l("a111");
        } else {
            LogUtil.l("a112");
        }
        // While a vote is in flight, further taps are ignored. Both callbacks clear the flag.
        if (!isGooding) {
            isGooding = true;
            DataManager
                    .get()
                    .request(
                            DataManager.URL_ZD_QT,
                            false, false, 0, new ParserResult(),
                            DataManager.getZDGoodsGoodParams(gid + "", gtype),
                            true, new DataLinstener() {

                                @Override
                                public void onFail(DataResult dataResult) {
                                    LOG.test_1("onFail  " + dataResult.errorMsg);
                                    isGooding = false;
                                    if (!TextUtils.isEmpty(dataResult.error_desc))
                                        toast(dataResult.error_desc);
                                    else
                                        Toast.makeText(getContext(),
                                                "评价失败，请重试！", Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onCompleted(DataResult dataResult) {
                                    isGooding = false;
                                    goodsView.hideGoodLayout();
                                    Result r = (Result) dataResult;
                                    // Any code other than 1 is a failure. Error type 110 means the
                                    // user has already voted; every other failure goes through
                                    // onFail, which shows the server message or a generic one.
                                    if (r.code != 1) {
                                        if (r.errorType == 110) {
                                            Toast.makeText(getContext(),
                                                    " 您已经评价过了，不能重复评价！", Toast.LENGTH_SHORT).show();
                                        } else
                                            onFail(dataResult);
                                    } else {
                                        // On success only the local tally is raised by one and
                                        // redrawn, without fetching the record again.
                                        if (gtype == 1) {
                                            to.bnum += 1;
                                        } else {
                                            to.gnum += 1;
                                        }
                                        refreshGood();
                                        Toast.makeText(getContext(),
                                                "评价成功！", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

        }
    }

    private void toCart() {
        Intent intent = new Intent(this, ZdCactActivity.class);
        intent.putExtra("is_from_goods", true);
        startActivity(intent);
    }

    private void put() {
        LogUtil.l("a99");
        if (putting) {
            Toast.makeText(getContext(),
                    "上一件商品正在添加，请稍后！", Toast.LENGTH_SHORT).show();
        } else {
            // Items with specifications open the chooser first and its button calls ok(). Items
            // without them go straight to ok().
            if (to.specitications != null && !to.specitications.isEmpty()) {
                goodsView.showChoose();
                goodsView.chooseView.setTO(to);
                goodsView.chooseView.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ok();
                    }
                });
            } else
                ok();
        }
    }

    private void ok() {
        if (!putting) {
            String spec = null;
            // Builds a comma-separated list of chosen item ids in the order the specifications are
            // listed: choices 12 and 40 give "12,40". Items without specifications send a null
            // spec.
            if (to.specitications != null && !to.specitications.isEmpty()) {
                spec = "";
                for (int i = 0; i < to.specitications.size(); i++) {
                    TOSpecification sto = to.specitications.get(i);
                    TOSpecificationItem ito = goodsView.chooseView.chooseMap.get(sto.name);
                    // A specification with no choice stops the whole add with a toast naming it,
                    // and no request is sent.
                    if (ito == null) {
                        Toast.makeText(getContext(), "请选择" + sto.name + "！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        spec += ito.id;
                        if (i != to.specitications.size() - 1)
                            spec += ",";
                    }
                }
            }
            int c = goodsView.getCount();
            // The flag is set before the request, so a second tap during the request gets the
            // "please wait" toast in put().
            putting = true;
            DataManager
                    .get()
                    .request(
                            DataManager.URL_ZD_QT,
                            false, false, 0, new ParserResult(),
                            DataManager.getZDPutParams(gid + "", c, spec),
                            true, new DataLinstener() {

                                @Override
                                public void onFail(DataResult dataResult) {
                                    LOG.test_1("onFail  " + dataResult.errorMsg);
                                    putting = false;
                                    if (!TextUtils.isEmpty(dataResult.error_desc))
                                        toast(dataResult.error_desc);
                                    else
                                        Toast.makeText(getContext(),
                                                "添加失败，请重试！", Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onCompleted(DataResult dataResult) {
                                    Result r = (Result) dataResult;
                                    // A code other than 1 goes through onFail, which clears
                                    // putting so the user can try again.
                                    if (r.code != 1) {
                                        onFail(dataResult);
                                    } else {
                                        putting = false;
                                        LogUtil.l("a100");
                                        // After a successful add, the cart count is requested
                                        // again and the chooser is closed.
                                        DataManager.get().requestCartCount();
                                        goodsView.hideChoose();
                                        Toast.makeText(getContext(),
                                                "添加购物车成功！", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

        }
    }

    private void refreshTip() {
        if (goodsView != null) {
            // The cart count is kept per user under "KEY_CART_COUNT_" plus the user's guid. A
            // missing or zero value hides the badge.
            int count = App.getPreferenceUtil().getInt("KEY_CART_COUNT_" + Constant.getUser_guid(), 0);
            if (count <= 0)
                goodsView.tip.setVisibility(View.GONE);
            else {
                goodsView.tip.setVisibility(View.VISIBLE);
                goodsView.tip.setText(count + "");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (goodsView != null)
            goodsView.onDestroy();
        // Undoes the registration made in initViewListener.
        unregisterReceiver(receiver);
        instance = null;

    }

    @Override
    public void onResume() {
        super.onResume();
        if (goodsView != null)
            goodsView.onResume();
    }

    @Override
    public View initContentView() {
        goodsView = new GoodsView(this);
        goodsView.showLoadingView();
        return goodsView;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (goodsView != null)
            goodsView.onStop();
    }

    /**
     * hide the choose layout when back key is pressed
     */
    @Override
    public void onBackPressed() {
        // While the specification chooser is open, the first back press only closes it.
        if (goodsView.isChoosing()) {
            goodsView.hideChoose();
            return;
        }
        super.onBackPressed();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("Info", "---接收广播-----");
            if (action.equals("KEY_CART_COUNT")) {
                refreshTip();
            } else if (action.equals("KEY_COMMENT_COUNT")) {
                // Comment count updates apply only when the broadcast's gid matches the static gid
                // of the product shown. A missing extra is read as 0.
                int gid = intent.getIntExtra("gid", 0);
                if (gid == ZdGoodsActivity.gid) {
                    int count = intent.getIntExtra("count", 0);
                    refreshCommentCount(count);
                }
            }
        }
    };

}
