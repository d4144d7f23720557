/*
 * Serializable user profile extending DataTO, holding credentials, token, house location, display
 * names and a permission level, plus a helper that checks for the ownership level.
 */
package com.belvirix.lst.to;

import cc.hj.android.labrary.data.DataTO;

import java.io.Serializable;

/**
 * 用户类
 */
public class R_User extends DataTO implements
		Serializable {
	private static final long serialVersionUID = 1L;
    public String comm_name;
	public String tel;
    public String pwd;
    public String areaName;
    public String buildName;
    public String unitsName;
    public String house_number;
    public String token;
    public int customer_pro;//1,所有权;2,使用权;3,查看权
    /**
     * Both start as empty strings instead of null.
     */
    public String name = "";
    public String nickname = "";
    public String avatar;
    public int error_code;//1,验证码无效;2客户端有新版本;3需管理员审核;4需物业档案管理员用管理页面进行档案创建;5 成功
    public String error_msg;
	public int succeed;
    public int uid;

    /**
     * True only when customer_pro is 1, the ownership level; 2, 3 and any unlisted value return
     * false.
     */
    public boolean isAreas(){
        return customer_pro == 1;
    };
    
}
