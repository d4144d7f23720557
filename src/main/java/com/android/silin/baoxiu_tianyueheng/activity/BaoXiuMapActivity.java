/*
 * Shows a repair map: once the map has loaded, it finds the user's location and centres the map
 * there with a tappable info window. It then asks the server for repairer positions near that
 * point and adds a marker for each one. At the same time it fetches notice texts. If any arrive, a
 * bottom bar appears, and a background thread moves it on every three seconds by sending message
 * 199 to the handler, which cycles through newsList by a running counter. The map view's lifecycle
 * is forwarded from onResume, onPause and onDestroy, and a broadcast with action finsihMap closes
 * the screen.
 */
package com.android.silin.baoxiu_tianyueheng.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;

import com.alibaba.fastjson.JSON;
import com.android.silin.Constant;
import com.android.silin.baoxiu_tianyueheng.data.LocationData;
import com.android.silin.baoxiu_tianyueheng.utils.LocationUtils;
import com.android.silin.baoxiu_tianyueheng.utils.MarkerManagerUtils;
import com.android.silin.baoxiu_tianyueheng.views.AutoVerticalScrollTextView;
import com.android.silin.data.DataManager;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoXiuMapActivity extends Activity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Marker helper bound to mBaiduMap; each new marker hands it the whole accumulated makerlist.
     */
    private MarkerManagerUtils mUtils;
    private MyBraodCastReceiver receiver;
    /**
     * Collects every repairer marker option added so far and is never cleared.
     */
    private List<OverlayOptions> makerlist;

    private LocationUtils lUtils;

    /**
     * Set from the location fix, where the callback's x is stored as longitude and y as latitude.
     */
    private double longitude;
    private double latitude;

    /**
     * Notice texts in server order, only ever appended to; the handler picks from it by number
     * modulo its size.
     */
    private List<String> newsList;

    /**
     * Replaced as a whole by each repairer-position response.
     */
    private List<LocationData> repairsPositionList;

    private AutoVerticalScrollTextView textview_auto_roll;

    private RelativeLayout rel_bottom_news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map_baoxiu);

        // Runs after setContentView so that the map view and the other views exist; it also
        // registers the map-loaded callback that starts both network requests.
        findViews();

        makerlist = new ArrayList<>();
        newsList = new ArrayList<>();
        repairsPositionList = new ArrayList<>();

        receiver = new MyBraodCastReceiver();
        // Registered here and unregistered in onDestroy; any broadcast with action finsihMap
        // closes this screen.
        registerReceiver(receiver, new IntentFilter("finsihMap"));
    }

    private void findViews() {
        TextView tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        TextView tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_main_title.setText("物业报修");
        ImageView tv_function_ib = (ImageView) findViewById(R.id.tv_function_ib);
        // The function icon opens the repair list, tagged so that the list screen hides its
        // new-request button.
        tv_function_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaoXiuMapActivity.this, BaoXiu_List_Activty_TianYueHeng.class);
                intent.putExtra("fromWhere","BaoXIuMapActivity");
                startActivity(intent);
            }
        });
        tv_main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mMapView.setLogoPosition(LogoPosition.logoPostionRightTop);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        //设定缩放级别
        MapStatusUpdate mapstatusUpdate = MapStatusUpdateFactory.zoomTo(18);
        mBaiduMap.setMapStatus(mapstatusUpdate);

        // Location lookup and the notice request wait until the map reports that it has loaded.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                getCustomerLocation();
                getNews();
            }
        });
        mUtils = new MarkerManagerUtils(mBaiduMap);

        textview_auto_roll = (AutoVerticalScrollTextView)findViewById(R.id.textview_auto_roll);
        rel_bottom_news = (RelativeLayout)findViewById(R.id.rel_bottom_news);
    }


    /**
     * 获取当前用户的位置
     */
    private void getCustomerLocation() {
        // The callback gives x as longitude and y as latitude, which is why the LatLng values
        // below are built as (y, x).
        lUtils = new LocationUtils(this, new LocationUtils.LocCallback() {

            @Override
            public void response(double x, double y) {
                Log.e("LocationUtils", "----getCustomerLocation--x------>" + x + "---y--->" + y);
                longitude = x;
                latitude = y;
                // The info window goes on the user's own point before any repairer markers are
                // added.
                addInfoWindowToMark(y, x);


                // Location updates are stopped once a fix has been handled; onDestroy also stops
                // them if no fix ever arrived.
                lUtils.stop();
                // 地图移动
                MapStatusUpdate mapstatusUpdatePoint = MapStatusUpdateFactory.newLatLng(new LatLng(y, x));
                mBaiduMap.setMapStatus(mapstatusUpdatePoint);
                // Repairers are requested for the coordinates just received, longitude first,
                // matching the URL order.
                getRepairPeresonsPosition(longitude, latitude);
            }
        });
        lUtils.start();
    }

    /**
     * 添加点
     *
     * @param latitude
     * @param longitude
     */
    private void addMarkerToMap(double latitude, double longitude) {
        LatLng point = new LatLng(latitude, longitude);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.repair_iocn);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).draggable(false);

        //添加多个Marker
        makerlist.add(option);

        // The full list is passed, not just the new option, and then drawn; with three repairers
        // the helper is given lists of one, two and three options in turn.
        mUtils.addMarkerList(makerlist);
        mUtils.addToMap();
    }

    /**
     * 添加InfoWindow
     *
     * @param latitude
     * @param longitude
     */
    private void addInfoWindowToMark(double latitude, double longitude) {
        //创建InfoWindow展示的view
        // 填充布局文件
        View mInfoWindowView = getLayoutInflater().inflate(R.layout.infowindow_for_map, null);
        // Tapping the info window opens the new repair form, tagged with the map screen as its
        // source.
        LinearLayout lin_goBaoxiu = (LinearLayout) mInfoWindowView.findViewById(R.id.lin_goBaoxiu);
        lin_goBaoxiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mapIntent = new Intent(BaoXiuMapActivity.this, BaoXiuActiivity_TianYueHeng.class);
                mapIntent.putExtra("fromWhere","BaoXIuMapActivity");
                startActivity(mapIntent);
            }
        });
        //在map显示infowindow
        LatLng pt = new LatLng(latitude, longitude);

        // The window wraps the inner lin_goBaoxiu view, not the inflated root, with a y offset of
        // 0 at the user's point.
        InfoWindow mInfoWindow = new InfoWindow(lin_goBaoxiu, pt, 0);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 获取当前客户区域内维修人员位置信息
     */
    private void getRepairPeresonsPosition(double longitude, double latitude) {
        // Coordinates form the path longitude first, e.g. 116.4 and 39.9 give
        // .../repairer/116.4/39.9/.
        String url = Constant.aliyunPushUrl + "/api/v1/coordinates/repairer/" + longitude + "/" + latitude + "/";

        Log.e("baoxiuData", "-getRepairPeresonsPosition---->" + url);

        // An authenticated GET carrying Constant.getToken(), unlike the notice request.
        DataManager.get().requestNewGet(url, Constant.getToken(), null, new DataLinstener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("baoxiuData", "---获取维修人员位置信息--onCompleted--" + dataResult.resultString);
                if (dataResult.resultString != null) {
                    try {
                        JSONObject obj = new JSONObject(dataResult.resultString);
                        // The position array is re-serialised and parsed by fastjson into
                        // LocationData; a missing position key throws JSONException, which is
                        // caught below, and no markers are added.
                        repairsPositionList = JSON.parseArray(obj.getJSONArray("position").toString(), LocationData.class);
                        if (repairsPositionList != null && repairsPositionList.size() > 0) {
                            // Each entry adds one marker, and each time the whole list so far is
                            // redrawn.
                            for (LocationData ldata : repairsPositionList) {
                                addMarkerToMap(ldata.getLatitude(), ldata.getLongitude());
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("baoxiuData", "---获取维修人员位置信息--onFail--" + dataResult.resultString);
            }
        });
    }

    /**
     * 获取小区底部通知栏
     */
    private void getNews() {
        String url = Constant.NEWS_IN_MAP_URL;

        Log.e("baoxiuData", "-getNews---->" + url);

        // Plain GET without the token that the repairer request sends.
        DataManager.get().requestGet(url, null, new DataLinstener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("baoxiuData", "---获取底部通知栏信息--onCompleted--" + dataResult.resultString);
                if (dataResult.resultString != null) {
                    try {
                        JSONObject mJsonObject = new JSONObject(dataResult.resultString);
                        // Each tasks element is converted with toString, so an object element
                        // becomes its JSON text.
                        JSONArray array = mJsonObject.getJSONArray("tasks");
                        for (int i = 0; i < array.length(); i++) {
                            newsList.add(array.get(i).toString());
                        }

                        Log.e("newss", "news解析1" + String.valueOf(newsList));

                        // An empty tasks array hides the bar and starts no thread; otherwise the
                        // first notice shows at once.
                        if (newsList.size() > 0) {
                            textview_auto_roll.setText(newsList.get(0));
                            rel_bottom_news.setVisibility(View.VISIBLE);

                            // Ticker thread: every 3000 ms it posts message 199 until onDestroy
                            // clears isRunning.
                            new Thread() {
                                @Override
                                public void run() {
                                    while (isRunning) {
                                        SystemClock.sleep(3000);
                                        handler.sendEmptyMessage(199);
                                    }
                                }

                            }.start();
                        } else {
                            rel_bottom_news.setVisibility(View.GONE);
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("baoxiuData", "---获取底部通知栏信息--onFail--" + dataResult.resultString);
                // A failed request hides the notice bar.
                rel_bottom_news.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();

        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(receiver);

        if (lUtils != null) {
            lUtils.stop();
        }

        // Makes the ticker thread leave its loop on its next check, at most one 3000 ms sleep
        // later.
        isRunning = false;
    }

    /**
     * Tick counter; the first tick shows index 1, because index 0 was set when the bar appeared.
     */
    private int number = 0;
    private boolean isRunning = true;

    /**
     * Built during construction on the main thread, so handleMessage runs there and can touch the
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 199) {
                /**在这里设置信息动画，一般是显示下一条消息*/
                textview_auto_roll.next();
                number++;
                // With three notices the shown index goes 1, 2, 0, 1, ...
                textview_auto_roll.setText(newsList.get(number % newsList.size()));
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    class MyBraodCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 关闭掉当前的页面
            finish();
        }
    }
}
