package com.belvirix.lst.to;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Repair orders split into handled (yes) and in-progress (no) lists.
 */
public class BaoXius implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<BaoXiuCase> yes;// 已处理
	public List<BaoXiuCase> no;// 处理中

	/**
	 * Inner class that is not static, so serializing it also writes the enclosing BaoXius
	 * instance.
	 */
	public class BaoXiuCase implements Serializable {
		private static final long serialVersionUID = 1L;

		public int id;
		public String build;// 楼号
		public String units;// 单元号
		public String house_number;// 房号
		public String contact;// 联系人 联系方式
		public int status;// 状态（4：处理中；5：待评价；6：已完成）
		public String order_no;// 订单编号
		public String summary;// 描述
		public String published;// 时间
		/**
		 * Starts empty, not null, so it can be shown before any comment exists.
		 */
		public String comment = "";// 评论
		/**
		 * Starts at 4, so a case with no rating received shows 4 rather than 0.
		 */
		public float rate_total = 4;// 总体评分
		/**
		 * Starts empty, not null, for the same display reason as comment.
		 */
		public String title = "";// 维修标题
		public String weixiu_cost;// 维修收费
		public String weixiu_cailiao;// 维修材料
		public ArrayList<String> weixiu_pics;// 维修图片
		public List<Repairer> repairers;

		public class Repairer implements Serializable {
			public String name;// 维修人
			public String repair_times;// 维修次数
			public String mobile;
			public float rate;// 评分
			public String worktime;// 工作时长
			public String avatar;// 头像
			public String rate_total;
		}
	}
}
