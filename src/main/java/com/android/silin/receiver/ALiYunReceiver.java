/*
 * Handles push events by keeping an unread count in preferences and on the launcher badge, and by
 * routing the user when a notification is opened. Arrival adds one, and opening subtracts one; the
 * badge is removed when the count is zero or less. An opened payload is parsed into PushData, and
 * its fields are copied into ChangeCommunity's static fields before any branch. "notify" opens
 * system info. Otherwise the current community with the current or no house calls intentType, and
 * any other match asks ChangeCommunity to switch. intentType opens a screen only if
 * checkPermission finds a type of zero or more.
 */
package com.android.silin.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cc.hj.android.labrary.utils.PreferenceUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.android.silin.Constant;
import com.android.silin.baoxiu_tianyueheng.activity.BaoXiu_List_Activty_TianYueHeng;
import com.android.silin.baoxiu_tianyueheng.data.PushData;
import com.android.silin.baoxiu_tianyueheng.utils.ChangeCommunity;
import com.android.silin.java_new.TO_Permission;
import com.belvirix.lst.activity.HB_BillActivity;
import com.belvirix.lst.activity.H_SystemInfoActivity;
import com.belvirix.lst.activity.PropertyNotificationActivity;

import java.util.Map;

import shortcutbadger.ShortcutBadger;

public class ALiYunReceiver extends MessageReceiver {

    @Override
    public void onHandleCall(Context context, Intent intent) {
        super.onHandleCall(context, intent);
    }

    @Override
    protected void onNotificationOpened(Context context, String s, String s1, String extraMap) {
        Log.e("ALiYunReceiver","--onNotificationOpened--->"+s+"---s1--"+s1+"------s2---->"+extraMap);
        // Counts down one unread item for each opened notification, e.g. 3 becomes 2 and the badge
        // shows 2.
        int curCount = PreferenceUtil.get().getInt("appUnReadNumCommunity", 0) - 1;
        PreferenceUtil.get().setInt("appUnReadNumCommunity", curCount);
        if (curCount > 0) {
            ShortcutBadger.with(context).count(curCount);
        } else {
            ShortcutBadger.with(context).remove();
        }

        // With no extras there is no routing, but the count update above and the super call still
        // happen.
        if (extraMap != null) {
            try {
                PushData pData = JSON.parseObject(extraMap, PushData.class);
                String communityGuid = pData.getCommunityGuid();
                String permissionName = pData.getPermission();
                String houseGuid = pData.getHouseGuid();

                // These static fields are set before branching, so every ChangeCommunity call
                // below sees this payload and context.
                ChangeCommunity.context =  context ;
                ChangeCommunity.communityGuid = communityGuid ;
                ChangeCommunity.houseGuid = houseGuid ;
                ChangeCommunity.permissionName = permissionName ;
                ChangeCommunity.community = Constant.getCommunity(); // until loadCommunity loads another

                // "notify" is handled before any community or house check, and also sends a
                // broadcast.
                if ("notify".equals(permissionName)) {
                    Intent sysIntent = new Intent(context, H_SystemInfoActivity.class);
                    sysIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sysIntent);
                    context.sendBroadcast(new Intent("isNotifacationOpenednotify"));
                } else {
                    // A payload without a community guid opens nothing.
                    if (communityGuid != null) { //判断 社区
                        if (isCurrentCommunity(communityGuid)) { //是当前社区
                            if(houseGuid != null) {  //判断 房间
                                // Only when both community and house match are the cached
                                // permissions used to open a screen directly.
                                if (isCurrentHouse(houseGuid)) { //是当前房间
                                    intentType(context, Constant.getPermissions(), permissionName);
                                } else {
                                    ChangeCommunity.ChangeHouse(); //切换房间
                                    Log.e("ALiYunReceiver", "==== 2---//切换房间----");
                                }
                            }else{
                                intentType(context, Constant.getPermissions(), permissionName); //没有房间 直接请求
                                Log.e("ALiYunReceiver", "====2 ///没有房间----");
                            }

                        } else {
                            // For another community, a house guid leads to loading the community
                            // and then switching house; without one, only that community's house
                            // list is loaded.
                            if(houseGuid != null){
                                ChangeCommunity.loadCommunity(); //非当前社区
                                ChangeCommunity.ChangeHouse();
                                Log.e("ALiYunReceiver", "====//非当前社区 2 //切社区，切房间----");
                            }else{
                                ChangeCommunity.loadHouseListByCommunityGuid(); //非当前社区
                                Log.e("ALiYunReceiver", "===//非当前社区= 2 //切社区----");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The parent handler runs after routing, whether or not the payload parsed.
        super.onNotificationOpened(context, s, s1, extraMap);
    }

    @Override
    protected void onNotificationRemoved(Context context, String s) {
        super.onNotificationRemoved(context, s);
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        super.onMessage(context, cPushMessage);
    }

    @Override
    protected void onNotification(Context context, String s, String s1, Map<String, String> map) {
        super.onNotification(context, s, s1, map);
        Log.e("ALiYunReceiver","--onNotification--->"+s+"---s1--"+s1+"------map---->"+map);
        // Each arriving notification adds one to the stored count and updates the badge.
        int curCount = PreferenceUtil.get().getInt("appUnReadNumCommunity", 0) + 1;
        PreferenceUtil.get().setInt("appUnReadNumCommunity", curCount);
        ShortcutBadger.with(context).count(curCount);
    }

    private boolean isCurrentHouse(String houseGuidId) {
        Log.e("ALiYunReceiver", "---Constant.getHouseGuid()--->" + Constant.getHouseGuid());
        // A null current house guid always counts as a mismatch.
        return Constant.getHouseGuid() != null && Constant.getHouseGuid().equals(houseGuidId);
    }

    private boolean isCurrentCommunity(String communityGuid) {
        Log.e("ALiYunReceiver", "---(Constant.getCommunity_guid()--->" + Constant.getCommunity_guid());
        boolean isCurrent = false;
        if (Constant.getCommunity_guid() != null && Constant.getCommunity_guid().equals(communityGuid)) {
            Log.e("ALiYunReceiver", "---(Constant.getCommunity_guid()  -----true--->" + Constant.getCommunity_guid());
            isCurrent = true;
        }
        return isCurrent;
    }

    /**
     * The refreshMyUI broadcast is sent before the permission check, so it goes out even when
     * nothing opens. Only "issueReportv2", "notice" and "billing" map to screens; other names open
     * nothing. NEW_TASK is needed because the context may not be an Activity.
     */
    public static void intentType(Context context, TO_Permission permissionData,String permissionName) {

        context.sendBroadcast(new Intent("refreshMyUI"));
        if (checkPermission(permissionData,permissionName)) { // 有权限
            Log.e("ALiYunReceiver", "--intentType-permissionName----" + permissionName);
            if (permissionName.equals("issueReportv2")) {
                Log.e("ALiYunReceiver", "--2---intentType-permissionName----" + permissionName);
                Intent bIntent = new Intent(context, BaoXiu_List_Activty_TianYueHeng.class);
                bIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(bIntent);
                context.sendBroadcast(new Intent("isNotifacationOpenedissueReportv2")); //跳到特定界面
            } else if (permissionName.equals("notice")) {
                Intent cIntent = new Intent(context, PropertyNotificationActivity.class);
                cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(cIntent);
                Log.e("ALiYunReceiver", "--3---intentType-permissionName----" + permissionName);
            } else if (permissionName.equals("billing")) {
                Intent dIntent = new Intent(context, HB_BillActivity.class);
                dIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dIntent);
                Log.e("ALiYunReceiver", "--3---intentType-permissionName----" + permissionName);
            }
        }
    }

    /**
     * 是否有权限
     *
     * @param permission 特定权限
     */
    private static boolean checkPermission(TO_Permission permissionData,String permission) {
        // Returns false if either argument is null; a negative getType result also counts as no
        // permission.
        boolean hasPermission = false;
        if (permissionData != null && permission != null) {
            if (permissionData.getType(permission) >= 0) {
                Log.e("ALiYunReceiver", "--checkPermission--" + permissionData.getType(permission));
                hasPermission = true;
            }
        }
        return hasPermission;
    }
}
