/*
 * Defines the string keys that LogUtil, which implements this interface, reports as analytics
 * events through its l method. Because every field in an interface is implicitly public static
 * final, each entry is a compile-time constant, and implementers can use it unqualified. The keys
 * fall into three groups: an "a" series, a "p" series, and an "l" series whose values are bare
 * numbers. Within each series, every value is distinct.
 */
package com.android.silin;

public interface LogConstants {
	/**
	 * Because this is a compile-time constant, each class that reads it gets the value copied in,
	 * so changing it takes effect only after those classes are recompiled.
	 */
	public final static boolean isToast = false;

	/**
	 * In both the "a" and "p" series, each value is exactly the constant's own name, so a1 is sent
	 * as "a1". Renaming a constant is therefore safe, but changing its string changes the key that
	 * is reported.
	 */
	String a1 = "a1";//行签
	String p1 = "p1";//发布的签

	String a2 = "a2";// 行点赞
	String p2 = "p2";// 发布的赞

	/**
	 * Two of these keys share similar comments but have different values ("a4" and "p3"), so they
	 * are reported as separate events.
	 */
	String a4 = "a4";// 行关注
	String p3 = "p3";// 关注
	String p4 = "p4";// 取消关注

	String a5 = "a5";// 行取消关注
	String p11 = "p11";// 图片
	String p12 = "p12";// 描述
	String p13 = "p13";// 留言点赞
	String p14 = "p14";// 留言取消点赞
	String p15 = "p15";// 分享
	String p16 = "p16";// 交易类型
	String p17 = "p17";
	String p18 = "p18";
	String p19 = "p19";
	String p20 = "p20";// 物业缴费
	/**
	 * This key has the same comment as p20 but the value "a6", so the two are counted as separate
	 * keys.
	 */
	String a6 = "a6";// 物业缴费
	String p21 = "p21";// 继续缴费
	String p22 = "p22";// 联系人
	String p23 = "p23";// 电话
	String p26 = "p26";// 钱包
	String p27 = "p27";// 支付宝
	String p28 = "p28";// 线下缴费
	String a7 = "a7";// 水电燃缴费
	String p29 = "p29";// 手机号码

	String p30 = "p30";// 提交
	String p31 = "p31";
	String p32 = "p32";

	String p33 = "p33";// 投票项
	String p34 = "p34";// 提交投票
	String p35 = "p35";// 退出
	String a8 = "a8";// 意见反馈
	/**
	 * This key has the same comment as a8 but the value "a11", so events reported under a8 and a11
	 * are counted apart.
	 */
	String a11 = "a11";// 意见反馈
	String p36 = "p36";// 投诉
	String p37 = "p37";// 建议
	String p38 = "p38";// 反馈
	String p39 = "p39";// 反馈条目
	String p40 = "p40";// 留言
	String p41 = "p41";// 点刊
	String p42 = "p42";// 该期回复
	String p43 = "p43";// 往期回放
	String p44 = "p44";// 期刊条目
	String p45 = "p45";// 引用
	String a10 = "a10";// 物业报修
	String p46 = "p46";// 提交按钮
	String p47 = "p47";// 点击照片
	String p48 = "p48";// 保存草稿
	String p49 = "p49";// 草稿箱
	String p50 = "p50";// 清空

	String a21 = "a21";// 消息记录

	String a34 = "a34";
	String a33 = "a33";

	/**
	 * This key has a comment close to a7's, but its value is "a32", so it is a different key from
	 * "a7".
	 */
	String a32 = "a32";// 水电煤气缴费

	String a144 = "a144";// 各类报修

	/**
	 * These entries have no comments, so only their string values say which event they stand for;
	 * each value is unique across the interface.
	 */
	String p101 = "p101";
	String p102 = "p102";
	String p103 = "p103";
	String p302 = "p302";
	String p311 = "p311";
	String p312 = "p312";
	String p313 = "p313";
	String p314 = "p314";
	String p401 = "p401";
	String p402 = "p402";
	String p403 = "p403";
	String p404 = "p404";
	String p405 = "p405";
	String p500 = "p500";
	String p501 = "p501";
	String p502 = "p502";
	String p503 = "p503";
	String p504 = "p504";
	String p505 = "p505";
	String p506 = "p506";
	String p507 = "p507";
	String p508 = "p508";
	String p509 = "p509";
	String p510 = "p510";
	String p511 = "p511";
	String p520 = "p520";

	String a35 = "a35";
	String a36 = "a36";
	String a37 = "a37";
	String a38 = "a38";
	String a39 = "a39";
	String a40 = "a40";
	String a41 = "a41";
	String a42 = "a42";
	String a43 = "a43";
	String a44 = "a44";
	String a45 = "a45";
	String a46 = "a46";
	String a47 = "a47";
	String a48 = "a48";
	String a49 = "a49";
	String a50 = "a50";
	String a51 = "a51";
	String a52 = "a52";
	String a53 = "a53";
	String a54 = "a54";
	String a55 = "a55";
	String a56 = "a56";
	String a57 = "a57";
	String a58 = "a58";
	String a59 = "a59";
	String a60 = "a60";
	String a61 = "a61";
	String a62 = "a62";
	String a63 = "a63";
	String a64 = "a64";
	String a65 = "a65";
	String a66 = "a66";
	String a67 = "a67";
	String a68 = "a68";
	String a70 = "a70";
	String a71 = "a71";
	String a72 = "a72";
	String a78 = "a78";
	String a79 = "a79";
	String a80 = "a80";
	String a81 = "a81";
	String a82 = "a82";
	String a83 = "a83";
	String a84 = "a84";
	String a85 = "a85";
	String a96 = "a96";
	String a97 = "a97";
	String a98 = "a98";
	String a99 = "a99";
	String a100 = "a100";
	String a103 = "a103";
	String a104 = "a104";
	String a105 = "a105";
	String a106 = "a106";
	String a107 = "a107";
	String a108 = "a108";
	String a109 = "a109";
	String a110 = "a110";
	String a111 = "a111";
	String a112 = "a112";
	String a141 = "a141";
	String a142 = "a142";
	String a143 = "a143";
	String a145 = "a145";
	String a146 = "a146";
	String a147 = "a147";
	String a148 = "a148";
	String a149 = "a149";
	String a150 = "a150";
	String a151 = "a151";
	String a152 = "a152";
	String a153 = "a153";
	String a154 = "a154";
	String a155 = "a155";
	String a156 = "a156";
	String a157 = "a157";
	String a158 = "a158";
	String a200 = "a200";
	String a201 = "a201";

	/**
	 * Unlike the other series, this name and its value differ: the value is only the numeric
	 * suffix, so l12 holds "12" and l0 holds "0". None of these values collide with the prefixed
	 * "a" and "p" keys.
	 */
	String l0 = "0";
	String l1 = "1";
	String l2 = "2";
	String l3 = "3";
	String l4 = "4";
	String l5 = "5";
	String l6 = "6";
	String l7 = "7";
	String l8 = "8";
	String l9 = "9";
	String l10 = "10";
	String l11 = "11";
	String l12 = "12";
	String l13 = "13";
	String l14 = "14";
	String l15 = "15";
	String l16 = "16";
	String l17 = "17";
	String l18 = "18";
	String l19 = "19";
	String l20 = "20";
	String l21 = "21";
	String l22 = "22";
	String l23 = "23";
	String l24 = "24";
	String l25 = "25";
	String l26 = "26";
}
