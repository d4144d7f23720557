/*
 * Community record parsed from the community info response; isVerified is true only when
 * is_verified equals exactly "Y".
 */
package com.android.silin.java_new;

public class TO_Community
{
    public String address;
    public String community_guid;
    public int cid;
    public String district_id;
    public String is_verified;
    public String name;
    public String issue_phone;
    public boolean has_area;

    public boolean isVerified()
    {
        return is_verified != null && is_verified.equals("Y");
    }
}
