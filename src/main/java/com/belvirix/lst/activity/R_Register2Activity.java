/*
 * Second registration step: the user enters the SMS code, can resend it after a 60-second
 * countdown, and on submit the phone, code and password are posted to create the account. A Timer
 * thread increments mTime once a second and posts a message to the Handler, which updates the
 * resend button until mTime reaches 60 and then calls stopTimer. A successful registration parses
 * a TO_User, attaches the password, refreshes the index screen's cached role, permission and user,
 * may open the community picker, closes this screen and the login screen, then logs in with the
 * same phone and password and saves the token. activeInstance is set while the screen is built and
 * cleared in onDestroy.
 */
package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.index.ShopMainUI;
import com.android.silin.java_new.TO_User;
import com.android.silin.ui.login.R_Register2UI;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class R_Register2Activity extends ZDevActivity implements UIConstants{
	private Timer timer;
	private R_Register2UI ui;
	/**
	 * Seconds since the last startTimer; written on the Timer thread, read by the Handler.
	 */
	private int mTime = 0;
	
	String tel;
	String pwd;
	
	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on that thread, where touching the button is allowed. mTime 1 shows "(59)", mTime 59
	 * shows "(1)", mTime 60 stops the countdown.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (mTime < 60) {
				ui.setButtonClickable(false);
				ui.buttonSend.setText("已发送(" + (60-mTime) + ")");
			}
			else {
				stopTimer();
			}
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p402");
	}
	
	@Override
	public int initLayoutView() {
		return -1;
	}
	
	@Override
	public void initData() {
	}
	
	@Override
	public void initViewListener() {
		
		
	}
	
	/**
	 * Called when the countdown ends and when resending fails, so the user can request a new code
	 * at once.
	 */
	private void stopTimer() {
		ui.buttonSend.setText("重新发送");
		ui.setButtonClickable(true);
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * Resetting mTime before scheduling makes every resend restart the count at 60; cancelling the
	 * old Timer first keeps two tasks from both incrementing mTime. The first tick comes after 1
	 * ms, then every 1000 ms.
	 */
	private void startTimer() {
		mTime = 0;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				mTime++;
				message.what = mTime;
				handler.sendMessage(message);
			}
		};
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(task, 1, 1000);
		ui.buttonSend.setClickable(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further messages reaching the Handler after the screen is gone.
		if (timer != null)
			timer.cancel();
		activeInstance = null;
	}
	
	/**
	 * Posts an empty body to the verify-code endpoint for tel; success only logs, because the
	 * countdown was already started by the click handler.
	 */
	private void resend(){
		String url = Constant.url_sso + "/v1/user/verify_code/" + tel;
		String body = null;
		DataManager.get().requestNewPost(url, body, false, null, new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				LogUtil.l("a147");  //短信已发送3
			}
			
			@Override
			public void onFail(DataResult dataResult) {
				if (dataResult.message == null) {
					dataResult.message = "获取短信验证码失败！";
				}
				toast(dataResult.message);
				stopTimer();
				LogUtil.l("a148");  //短信发送失败3
			}
		});
	}
	
	/**
	 * Sends mobile, verifyCode and password; the password is the value received in the extras,
	 * unchanged here.
	 */
	private void ok(final String code) {
		String url = Constant.url_sso + "/v1/user";
		String body = null;
		try {
			JSONObject json = new JSONObject();
			json.put("mobile", tel);
			json.put("verifyCode", code);
			json.put("password", pwd);
			body = json.toString();
		} catch (Exception e) {
		}

		DataManager.get().requestNewPost(url, body, false, null, new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				LOG.t7("注册成功!  " + dataResult.resultString);
				TO_User user = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_User.class);
				// The password is attached to the parsed user before onRegistered caches it.
				user.user.pwd = pwd;
				onRegistered(user);
				LogUtil.l("a144");  //注册成功3
			}
			
			@Override
			public void onFail(DataResult dataResult) {
				if (dataResult.message==null) {
					dataResult.message = "验证失败！";
				}
				toast(dataResult.message);
				LogUtil.l("a145");  //注册失败3
				// Re-enables the submit button that the click handler disabled.
				ui.button.setClickable(true);
			}
		});
	}
	
	@Override
	public View initContentView() {
		activeInstance = this;
		ui = new R_Register2UI(this);
		// The countdown starts as soon as the screen is built, before tel and pwd are read from
		// the extras.
		startTimer();
		tel = getIntent().getStringExtra("tel");
		pwd = getIntent().getStringExtra("pwd"); 
		ui.setTel(tel);
		ui.buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.l("a142");  //重新发送短信3
				startTimer();
				resend();
			}
		});
		ui.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.l("a143");  //下一步3
				// Disabled to block repeat submits; it is re-enabled on an empty code or a failed
				// request.
				ui.button.setClickable(false);
				String code = ui.codeEdit.getText().toString();
				
				if(TextUtils.isEmpty(code)){
					toast("请输入验证码！");
					ui.button.setClickable(true);
					return ;
				}
				
				ok(code);
			}
		});
		return ui;
	}
	static R_Register2Activity activeInstance ;
	public static String code;
	public static void start(Context c,String tel,String pwd) {
		Intent i = new Intent(c, R_Register2Activity.class);
		i.putExtra("tel", tel);
		i.putExtra("pwd", pwd);
		c.startActivity(i);
	}
	
	//注册成功
	private void onRegistered(TO_User user){
		LOG.t7("注册成功");
		IndexActivity.onRefreshRole(null);	 //初始化角色
		IndexActivity.onRefreshPermission(null); //初始化权限
		IndexActivity.onRefreshUser(user); 		//缓存用户信息
		toast("注册成功，请选择您的社区！");
		com.android.silin.java_new.CommunityActivity.type = 1;
		if(Constant.getCommunity()!=null){
			com.android.silin.java_new.CommunityActivity.start(this, 1);
		}
		finish();
		R_LoginActivity.instance.finish();
		login(tel,pwd);
		
	}
	
	/**
	 * On success stores the user in Constant and its token in preferences under "loginToken", then
	 * calls checkRegister; a response that parses to null is routed to onFail.
	 */
	public void login(final String tel,String pwd){
		String url = Constant.url_sso+"/v1/login/"+tel;
		String body = null;
		try {
			JSONObject json = new JSONObject();
			json.put("password", pwd);
			body = json.toString();
 		}catch (Exception e) {
		}
		DataManager.get().requestNewPost(url, body, false, null, new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				TO_User user = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_User.class);
				if (user==null){
					onFail(dataResult);
				}else{
					Constant.setUser(user);
					PreferenceUtil.get().setString("loginToken", user.user.token);
					ShopMainUI.checkRegister();
				}
	        }
			@Override
			public void onFail(DataResult dataResult) {
			}
		});
	}
	
	
}
