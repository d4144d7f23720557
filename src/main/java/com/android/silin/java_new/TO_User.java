/*
 * Wraps the user record. During login, RoleActivity reads user.userGuid and user.token from the
 * login screen's copy to request permissions.
 */
package com.android.silin.java_new;

public class TO_User {

    public User user;

    public static class User
    {
        public String userGuid;
        public String type;
        public String pwd;
        public String token;
        public String state;
        public String avatar;
        public String mobile;
        public int uid;
        public String nickName;

    }
}
