/*
 * Holds three strings, communityGuid, permission and houseGuid, each with a getter and setter that
 * store and return it unchanged; each field stays null until its setter is called.
 */
package com.android.silin.baoxiu_tianyueheng.data;

public class PushData {

    private String communityGuid;

    private String permission;

    private String houseGuid;

    public String getCommunityGuid() {
        return communityGuid;
    }

    public void setCommunityGuid(String communityGuid) {
        this.communityGuid = communityGuid;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getHouseGuid() {
        return houseGuid;
    }

    public void setHouseGuid(String houseGuid) {
        this.houseGuid = houseGuid;
    }
}

/*
* 推送带的参数
* */
