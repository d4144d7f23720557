/*
 * Supplies a stored list of overlay options to the OverlayManager base for a BaiduMap, and returns
 * false from both the marker and the polyline click handlers. The list is set with addMarkerList
 * and handed back from getOverlayOptions, which creates and keeps an empty list if none has been
 * set.
 */
package com.android.silin.baoxiu_tianyueheng.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MarkerManagerUtils extends OverlayManager {

    /**
     * Null until addMarkerList is called or getOverlayOptions creates an empty list.
     */
    private List<OverlayOptions> makerlist;


    /**
     * 通过一个BaiduMap 对象构造
     *
     * @param map
     */
    public MarkerManagerUtils(BaiduMap map) {
        super(map);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }



    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }



    /**
     * 设置Marker覆盖物数据
     */
    public void addMarkerList(List<OverlayOptions> marks) {

        // Stores the caller's list reference, not a copy, so later edits to that list show through
        // getOverlayOptions; passing null makes the next getOverlayOptions call create an empty
        // list.
        this.makerlist=marks;

    }




    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (makerlist!=null) {

            return makerlist;
        }else {
            makerlist=new ArrayList<>();
            return makerlist;
        }
    }
}
