package com.android.silin.tyh;

/**
 * 缴费详情实体
 */
public class TO_GN {
    /** 用户号 */
    public String userCode;
    /** 住户姓名 */
    public String name;
    /** 地址 */
    public String address;
    /** 暖气单位 */
    public String heatingUnits;
    /** 单价 */
    public String unitPrice;
    /** 面积 */
    public String area;
    /** 应交年费 */
    public String dueAnnualPayment;
    /** 前欠暖费 */
    public String owedPayment;
    /** 应交合计 */
    public String totalPayment;
    /** 已交年费 */
    public String paidAnnualPayment;
    /** 滞纳金 */
    public String overduePayment;
    /** 状态 */
    public String status;
}
