/*
 * One room binding of a user, as listed by RoleActivity. communityDesc and houseDesc label the
 * list row. communityGuid and houseGuid drive the community and permission requests. role supplies
 * the description shown beside authenticated rooms. house_guid sits beside houseGuid, but only
 * houseGuid is read by RoleActivity.
 */
package com.android.silin.java_new;

public class TO_Role {
    public boolean authentication;
    public String communityGuid;
    public String communityDesc;
    public String userGuid;
    public String houseGuid;
    public String house_guid;
    public String address;
    public String houseDesc;
    public String district_id;

    public String build;
    public String area;
    public String units;
    public String house_number;
    public TO_User.User user;
    public Role role;

    @Override
    public String toString() {
        // Used in RoleActivity's logs. The nested user has no toString of its own, so it prints in
        // Object's default form.
        return "TO_Role{" +
                "authentication=" + authentication +
                ", communityGuid='" + communityGuid + '\'' +
                ", communityDesc='" + communityDesc + '\'' +
                ", userGuid='" + userGuid + '\'' +
                ", houseGuid='" + houseGuid + '\'' +
                ", house_guid='" + house_guid + '\'' +
                ", address='" + address + '\'' +
                ", houseDesc='" + houseDesc + '\'' +
                ", district_id='" + district_id + '\'' +
                ", build='" + build + '\'' +
                ", area='" + area + '\'' +
                ", units='" + units + '\'' +
                ", house_number='" + house_number + '\'' +
                ", user=" + user +
                ", role=" + role +
                '}';
    }

    /**
     * A non-static inner class, so creating one needs an enclosing TO_Role instance.
     */
    public class Role {
        public String description;
        public String role;

        @Override
        public String toString() {
            return "Role{" +
                    "description='" + description + '\'' +
                    ", role='" + role + '\'' +
                    '}';
        }
    }
}
