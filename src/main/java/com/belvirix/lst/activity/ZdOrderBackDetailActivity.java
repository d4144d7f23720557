/*
 * Shows the detail of one return order, whose id arrives as the "oid" intent extra. initData reads
 * the id and calls refresh, which sends the detail request with ParserOrder(1). A successful
 * response hands the parsed TOOraderReturn to OrderBackDetailView. A failure, or a response with
 * no parsed object, closes the screen and shows a toast.
 */
package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.data.zd.ParserOrder;
import com.android.silin.data.zd.TOOraderReturn;
import com.android.silin.ui.zd.OrderBackDetailView;

public class ZdOrderBackDetailActivity extends ZdActivity {

    private String oid;
    private OrderBackDetailView ui;

    @Override
    public int initLayoutView() {
        return -1;
    }

    @Override
    public void initData() {
        oid = getIntent().getStringExtra("oid");
        refresh();
    }

    @Override
    public void onStart() {
        LogUtil.l("p508");
        super.onStart();
    }

    @Override
    public View initContentView() {
        ui = new OrderBackDetailView(getContext());
        return ui;
    }

    @Override
    public void initViewListener() {

    }

    /**
     * The id is passed as a string extra and read back in initData before the request.
     */
    public static void start(Context c, String oid) {
        Intent intent = new Intent(c, ZdOrderBackDetailActivity.class);
        intent.putExtra("oid", oid);
        c.startActivity(intent);
    }


    public void refresh() {
        DataManager
                .get()
                .request(
                        DataManager.URL_ZD_QT,
                        false, false, 0, new ParserOrder(1),
                        DataManager.getZDOrderReturnDetailParams(oid),
                        true, new DataLinstener() {

                            @Override
                            public void onFail(DataResult dataResult) {
                                LOG.test_1("ZdOrderCreateActivity onFail "
                                        + dataResult.errorMsg);
                                finish();
                                ui.hideLoadingView();
                                toast("获取退货单详情失败！");
                            }

                            @Override
                            public void onCompleted(DataResult dataResult) {
                                // A response that parses to no object is treated like a failed
                                // request, so the screen closes and a toast is shown.
                                if (dataResult.to == null) {
                                    onFail(dataResult);
                                } else
                                    ui.setOrder((TOOraderReturn) dataResult.to);
                            }
                        });
    }
}
