/*
 * Holds a user's permissions in one community and house, parsed from the permission response.
 * getType maps a permission name to a numeric type through its permissionType string.
 */
package com.android.silin.java_new;

public class TO_Permission
{
    public boolean authentication;
    public Permission[] permissions;

    public int getType(String key)
    {
        // "lmm" always gives -1. For example, an entry with permission "door" and type "QUERY"
        // makes getType("door") return 1.
        return key != null && "lmm".equals(key) ? -1 : getPermissionTypeInt(getPermissionType(key));
    }

    public String getPermissionType(String key)
    {
        if (permissions != null)
        {
            for (Permission permision : permissions)
            {
                // The first matching entry wins. Null entries are skipped, and a null key never
                // matches.
                if (permision != null && permision.permission != null && permision.permission.equals(key))
                {
                    return permision.permissionType;
                }
            }
        }
        return null;
    }

    public int getPermissionTypeInt(String key)
    {
        // Case-sensitive mapping: ICON is 0, QUERY is 1, ACCESS is 2, and anything else or null is
        // -1.
        int i = -1;
        if (key != null)
        {
            if (key.equals("ICON"))
            {
                i = 0;
            }
            else if (key.equals("QUERY"))
            {
                i = 1;
            }
            else if (key.equals("ACCESS"))
            {
                i = 2;
            }
        }
        return i;
    }

    public static class Permission
    {
        public String permissionType;
        public String permission;
    }
}
