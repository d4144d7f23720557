package com.belvirix.lst.to;

/**
 * Status code for account actions; 1 means success.
 */
public class ResponseCode {
	public int status;// 0 验证码错误
						// 1 成功
						// 2 登陆失败
						// 3用户不存在
						// 4用户已存在
						// 5 密码有误
						// 6 验证码失效
						// 7 验证码不存在
	public String info;
	public String avatar;
}
