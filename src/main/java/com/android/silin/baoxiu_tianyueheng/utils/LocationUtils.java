/*
 * Wraps the Baidu LocationClient to deliver longitude and latitude to a LocCallback, falling back
 * to a saved position when a fix is unusable. start sets up high-accuracy, GPS-enabled requests in
 * bd09ll coordinates, registers a listener and starts the client; stop halts it. Each result is
 * logged by its type code. It is then passed to the callback, or replaced by the "initLocation"
 * preference.
 */
package com.android.silin.baoxiu_tianyueheng.utils;

import android.content.Context;
import android.util.Log;

import cc.hj.android.labrary.utils.PreferenceUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {

    private Context context;
    private LocationClient locClient;
    private boolean isFirst = true;
    /**
     * Receives every position, real or fallback. It is called from the listener, so it can fire
     * repeatedly until stop is called.
     */
    private LocCallback lCallback;

    public LocationUtils(Context context, LocCallback lCallback) {
        super();
        this.context = context;
        locClient = new LocationClient(context);
        this.lCallback = lCallback;
    }

    public void start() {

        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); //百度经纬度坐标系：bd09ll(百度经纬度坐标);gcj02(国测局经纬度坐标);bd09(百度墨卡托坐标)
        option.setOpenGps(true);//打开GPS
        option.setIsNeedAddress(false);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // A scan span of 10 * 1000 = 10000 ms requests periodic updates rather than a single fix.
        option.setScanSpan(10 * 1000);//扫描间隔
        option.setIgnoreKillProcess(true);
        locClient.setLocOption(option);
        locClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLoc) {
                if (bdLoc != null) {
                    // The codes matched below only choose a log message, with unlisted codes
                    // logged raw. Every branch continues to the coordinate check.
                    if (bdLoc.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                        Log.i("LocationUtils", "LocationUtils--GPS定位成功！");
                    } else if (bdLoc.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                        Log.i("LocationUtils", "LocationUtils---网络定位成功！");
                    } else if (bdLoc.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                        Log.i("LocationUtils", "LocationUtils---离线位成功！");
                    } else if (bdLoc.getLocType() == 167) {
                        Log.i("LocationUtils", "LocationUtils---服务端网络定位失败！");
                    } else if (bdLoc.getLocType() == 63) {
                        Log.i("LocationUtils", "LocationUtils---网络不同导致定位失败，请检查网络是否通畅！");
                    } else if (bdLoc.getLocType() == 62) {
                        Log.i("LocationUtils", "LocationUtils---无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机！");
                    } else if (bdLoc.getLocType() == 162) {
                        Log.i("LocationUtils", "LocationUtils---请求串密文解析失败，一般是由于客户端SO文件加载失败造成！");
                    } else if (bdLoc.getLocType() == 167) {
                        Log.i("LocationUtils", "LocationUtils---服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位！");
                    } else if (bdLoc.getLocType() == 502) {
                        Log.i("LocationUtils", "LocationUtils--- key参数错误，请按照说明文档重新申请KE！");
                    } else if (bdLoc.getLocType() == 505) {
                        Log.i("LocationUtils", "LocationUtils--- key不存在或者非法，请按照说明文档重新申请KEY！");
                    } else if (bdLoc.getLocType() == 602) {
                        Log.i("LocationUtils", "LocationUtils--- key mcode不匹配，您的ak配置过程中安全码设置有问题，请确保：sha1正确，“;”分号是英文状态；且包名是您当前运行应用的包名，请按照说明文档重新申请KEY！");
                    } else {
                        Log.i("LocationUtils", "LocationUtils---定位返回码：" + bdLoc.getLocType());
                    }

                    double latitude = bdLoc.getLatitude();
                    double longitude = bdLoc.getLongitude();

                    Log.i("LocationUtils", "????latitude????longitude??????????" + latitude + "," + longitude);
                    // Only positive latitude and longitude count as a fix. Zero or negative
                    // values, e.g. 0.0 and 0.0, use the stored fallback instead.
                    if (latitude > 0 && longitude > 0) {
                        lCallback.response(longitude, latitude);
                    } else {
                        Log.e("LocationUtils", "LocationUtils---定位失败给默认值--");
                        backInitLocationInfo();
                    }
                } else {
                    Log.e("LocationUtils", "LocationUtils-----bdLoc == null");
                    backInitLocationInfo();
                }
            }
        });
        locClient.start();
    }

    /**
     * 初始经纬度
     */
    private void backInitLocationInfo() {
        // The fallback is a JSON string such as {"longitude":1.5,"latitude":2.5}. When it is
        // missing, empty or malformed, the callback is not called at all.
        String loc_info = PreferenceUtil.get().getString("initLocation", "");
        if (null != loc_info && !"".equals(loc_info)) {
            try {
                JSONObject json = new JSONObject(loc_info);
                double longitude = json.getDouble("longitude");
                double latitude = json.getDouble("latitude");
                lCallback.response(longitude, latitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        locClient.stop();
    }

    private double calculateDistance(double latitude01, double longitude01,
                                     double latitude02, double longitude02) {
        double distance = 0.00;
        // Returns whatever GeoHasher.GetDistance computes for the two points, passing latitude
        // before longitude for each.
        distance = GeoHasher.GetDistance(latitude01, longitude01, latitude02, longitude02);
        return distance;
    }

    public interface LocCallback {
        /**
         * Longitude comes first, unlike the latitude-first order of calculateDistance.
         */
        public void response(double longitude, double latitude);
    }
}
