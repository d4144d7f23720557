package com.belvirix.lst.to;

import java.util.List;

/**
 * Repair order detail: repairer, cost, rating scores and process steps, all kept as strings.
 */
public class BaoXiuInfo {

    public String order_no;//订单编号
    public String status;//4:处理中；5:待评价；6：已完成

    public String weixiu_name;//维修人员名称
    public String weixiu_mobile;//维修人员手机
    public String weixiu_time;//维修时间
    public String weixiu_cost;//维修收费
    public String weixiu_cailiao;//维修材料
    public List<String> weixiu_pics;//附图

    public String remark;//客户留言
    public List<String> thumb;

    public String comment;//评价内容
    public String rate_total;//综合评分
    public String rate_speed;//服务速度评分
    public String rate_service;//服务态度评分
    public String rate_quality;//维修质量评分
    public String comment_time;
    public String summary;


    public List<BaoxiuPro> baoxiu_process;

    /**
     * Inner class that is not static, so creating one needs an enclosing BaoXiuInfo instance.
     */
    public class BaoxiuPro{
          public String time;// 时间
            public String operator_name;//  (跟进人姓名)
            public String result;// (跟进内容)
    }
}
