/*
 * Handles the first step of password recovery: it checks the phone number, asks the server to text
 * a reset code, and verifies the typed code. A valid code opens the second step with the number
 * and code. Sending a code starts a once-per-second timer whose ticks reach the handler, which
 * counts down a 60-second wait on the send button. The static tel carries the number in from the
 * login screen and is rewritten by each check.
 */
package com.belvirix.lst.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.TO_Result;
import com.android.silin.ui.login.R_TelCodeUI;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class R_PwdFind1Activity extends ZDevActivity {

    public static String tel;
    private Timer timer;
    private int mTime = 0;
    R_TelCodeUI ui;
    /**
     * Created with the activity on the main thread, so ticks posted from the timer thread update
     * the button there. mTime counts elapsed seconds: after the first tick mTime is 1 and the
     * button shows 59, and at 60 the button is re-enabled and the timer cancelled.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mTime < 60) {
                ui.setButtonClickable(false);
                ui.buttonSend.setText("重新发送(" + (60 - mTime) + ")");
            } else {
                ui.buttonSend.setText("重新发送");
                ui.setButtonClickable(true);
                timer.cancel();
            }
        };
    };

    @Override
    public int initLayoutView() {
        return -1;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.l("p102");
    }

    /**
     * Restarts the countdown from zero and cancels any earlier timer so that only one drives the
     * button. The first tick fires after 1 ms and then every 1000 ms.
     */
    private void startTimer() {
        mTime = 0;
        TimerTask timerTask = new TimerTask() {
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
        timer.schedule(timerTask, 1, 1 * 1000);
        ui.buttonSend.setClickable(false);
    }

    /**
     * Stores the trimmed number in tel, which send and ok use to build their URLs. Returns true
     * only when the number is non-empty and passes validateMobileNO.
     */
    private boolean checkTel() {

        tel = ui.phoneEdit.getText().toString().trim();

        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(getContext(), "请输入手机号！", Toast.LENGTH_SHORT).show();
        } else if (!ZDevStringUtils.validateMobileNO(tel)) {
            Toast.makeText(getContext(), "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the handler no longer updates a closed screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void send() {
        DataManager manager = DataManager.get();
        // 找回密码--获取短信验证码
        String url = Constant.url_sso + "/v1/user/" + tel + "/reset_code/";
        String post = null;

        // POSTs with no body. Only a successful send starts the countdown, and a failure without a
        // message gets a default one.
        manager.requestNewPost(url, post, false, null, new DataLinstener() {

            @Override
            public void onFail(DataResult result) {
                if (result.message == null) {
                    result.message = "获取短信验证码失败！";
                }
                toast(result.message);
            }

            @Override
            public void onCompleted(DataResult result) {
                startTimer();
                toast("短信验证码已发送！");
            }
        });
    }

    private void ok(final String code) {
        DataManager manager = DataManager.get();
        // 找回密码1
        String url = Constant.url_sso + "/v1/user/" + tel + "/reset_code/" + code;
        // Checks the code with a GET on the same path followed by the code. When the reply marks
        // it valid, the second recovery step opens and this screen closes.
        manager.requestNewGet(url, false, null, new DataLinstener() {

            @Override
            public void onFail(DataResult result) {
                if (result.message == null) {
                    result.message = "验证失败！";
                }
                toast(result.message);
            }

            @Override
            public void onCompleted(DataResult result) {
                TO_Result to = ZDevBeanUtils.json2Bean(result.resultString, TO_Result.class);
                if (!to.valid) {
                    toast("验证码错误或已过期！");
                } else {
                    // 打开找回密码2界面
                    R_PwdFind2Activity.start(getContext(), tel, code);
                    finish();
                }
            }
        });
    }

    @Override
    public View initContentView() {

        ui = new R_TelCodeUI(this);
        ui.setTitleText("密码找回");

        ui.phoneEdit.setText(tel);

        ui.buttonSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.l("a8");
                if (checkTel()) {
                    send();
                }
            }
        });

        // A valid phone number and a non-empty code are both required before verification.
        ui.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.l("a7");
                if (checkTel()) {
                    String code = ui.codeEdit.getText().toString().trim();

                    if (ZDevStringUtils.isEmpty(code)) {
                        toast("请输入验证码！");
                        return;
                    }

                    ok(code);

                }
            }
        });

        return ui;
    }

}
