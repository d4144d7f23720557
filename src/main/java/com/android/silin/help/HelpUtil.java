/*
 * Runs a customer-service chat over the RongIMClient SDK as one shared instance: it fetches and
 * caches an IM token, connects, receives and sends text, voice and image messages, and keeps them
 * both in a DBHelper database and in the list tos that the attached HelpUI shows. Incoming
 * messages and history pages pass through checkTo, which rewrites emoji codes, downloads media and
 * fetches order details, and then addTos merges them into tos on the main handler. Outgoing
 * messages go through onNewSend and then send, whose callbacks record the server's message id and
 * the final status. Emoji keys, drawables and replacement codes are read from three asset files
 * when the instance is built. The static init sets up the SDK per process, setHelpUI with a UI
 * connects, and setHelpUI(null) tears the instance down.
 */
package com.android.silin.help;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.BitmapUtil;
import cc.hj.android.labrary.utils.FileUtil;
import cc.hj.android.labrary.utils.HttpUtil;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.NetUtil;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.App;
import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.qq.xgdemo.receiver.MessageReceiver;
import com.veldelor.single.R;
import com.lanrilor.util.DialogBuildUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HelpUtil {
    /**
     * The single instance; get creates it lazily and onDestroy sets it back to null, so the next
     * get builds a fresh one that re-reads the token, reloads emoji and registers the receiver
     * again.
     */
    private static HelpUtil helpUtil;
    /**
     * Set to UIUtil.i(360) each time an instance is built; as a static field it is readable
     * without an instance.
     */
    public static int image_w;
    /**
     * Guards the main-process branch of init so the SDK is set up there only once; the
     * push-process branch does not check it.
     */
    static boolean isInited;

    static {
        HelpUtil.isInited = false;
    }

    /**
     * The kicked-offline dialog, kept so its button handlers can dismiss it; they reset it to null
     * afterwards.
     */
    Dialog dilaog;
    private HelpUI ui;
    /**
     * Page size: the number of records asked for per history request and per local database page.
     */
    private int ps;
    /**
     * loadHistory runs only while this is false; it stays true until the background loadUp after
     * the network request has finished.
     */
    private boolean isDataLoading;
    /**
     * Set once a local page comes back empty, after which loadHistory does nothing for this
     * instance.
     */
    private boolean isDataEnd;
    private boolean isDataLoaded;
    /**
     * Keeps loadToken to one request in flight; it is reset in both the failure and the completion
     * path.
     */
    private boolean isTokenLoading;

    /**
     * Marks a reconnect started from the kicked-offline dialog, so the next successful connect
     * shows a toast and clears it.
     */
    boolean isReC;
    private BroadcastReceiver mNetReceiver;

    /**
     * Emoji keys in the order of Emoji.plist; the lines of Emoji_res.plist are matched to them by
     * index.
     */
    public List<String> emoji_list;
    /**
     * Replacement codes from replaceEmoji.plist, mapping a bracketed code line to the text that
     * follows it.
     */
    public Map<String, String> emoji_map;
    public Map<String, Integer> emoji_res_map;
    /**
     * Scaled emoji bitmaps keyed by drawable id, filled on demand by getBitmap(int) and recycled
     * by cleanBitmaps.
     */
    public Map<Integer, Bitmap> emoji_bt_map;

    private AppContext app;
    private PreferenceUtil pu;

    /**
     * Request URL that returns the IM token for the current client.
     */
    private String URL_HELP_TOKEN;
    private String URL_HELP;
    /**
     * Prefix that checkTo completes with an order id to fetch that order's details.
     */
    public String URL_HELP_ORDER;
    public String URL_HELP_PAY;

    /**
     * The service account's user id: every outgoing message is addressed to it, so isMe is true
     * for messages sent from this client.
     */
    private String SERVER_ID;

    /**
     * Every message is sent and stamped with the customer-service conversation type.
     */
    private Conversation.ConversationType TYPE_C;

    private String PATH_DRI_VC;
    private String PATH_DRI_IM;

    /**
     * The IM token used to connect; null until it is read from preferences or loaded, and cleared
     * when the SDK reports it as incorrect.
     */
    private String TOKEN;
    /**
     * The user token, or the client id when no user token exists; it keys the cached IM token and
     * is the sender id of outgoing messages.
     */
    private String u_token;

    public DBHelper db;
    /**
     * Messages shown by the UI, oldest first: history pages are put at the front and new messages
     * go in by timestamp. It is changed inside synchronized blocks on itself.
     */
    public List<TO_Help> tos;


    /**
     * True only for a message addressed to SERVER_ID, which onNewSend sets on each outgoing
     * message; received messages carry u_token instead.
     */
    public boolean isMe(TO_Help to) {
        return to != null && to.toUserId != null && to.toUserId.equals(this.SERVER_ID);
    }

    /**
     * An order message is a text that begins with the order scheme prefix; null and empty text are
     * never orders.
     */
    public static boolean isOrder(String text) {
        return !TextUtils.isEmpty(text) && text.startsWith("silin://order@");
    }

    /**
     * Requires both a plain-text object name and order text, so an image or voice message is never
     * an order.
     */
    public static boolean isOrder(TO_Help to) {
        return to != null && to.objectName != null && to.objectName.equals("RC:TxtMsg") && isOrder(to.content);
    }

    /**
     * Lazily creates the instance on first call; the constructor already registers a network
     * receiver and reads the emoji assets.
     */
    public static HelpUtil get() {
        if (null == HelpUtil.helpUtil) {
            HelpUtil.helpUtil = new HelpUtil();
        }
        return HelpUtil.helpUtil;
    }

    /**
     * Both the main app process and the SDK's push process run this. The main process initialises
     * once, guarded by isInited; the push process takes the second branch on every call. Any other
     * process, or one whose name cannot be found, skips setup.
     */
    public static void init() {
        Context context = AppContext.get();
        if ((!HelpUtil.isInited && context.getApplicationInfo().packageName.equals(getCurProcessName(context))) || "io.rong.push".equals(getCurProcessName(context))) {
            LOG.t7("林妹妹初始化");
            HelpUtil.isInited = true;
            RongIMClient.init(context);
            initPush();
        }
    }

    /**
     * Finds this process's name by matching its pid against the running processes; returns null
     * when no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Disconnects the SDK, unregisters the connectivity receiver, recycles cached emoji bitmaps
     * and drops the instance, so later calls to get start from scratch.
     */
    public static void onDestroy() {
        if (null != HelpUtil.helpUtil) {
            LOG.t7("林妹妹 注销");
            if (RongIMClient.getInstance() != null) {
                RongIMClient.getInstance().disconnect();
            }
            AppContext.get().unregisterReceiver(HelpUtil.helpUtil.mNetReceiver);
            HelpUtil.helpUtil.cleanBitmaps();
            HelpUtil.helpUtil = null;
        }
    }

    /**
     * Empties the shown message list without touching the database or the connection.
     */
    public static void clean() {
        if (null != HelpUtil.helpUtil) {
            HelpUtil.helpUtil.tos.clear();
        }
    }

    private HelpUtil() {
        this.ps = 20;
        this.isDataLoading = false;
        this.isDataEnd = false;
        this.isDataLoaded = false;
        this.isTokenLoading = false;
        this.isReC = false;
        // Registered for connectivity changes at the end of the constructor and unregistered in
        // onDestroy.
        this.mNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        this.emoji_list = null;
        this.emoji_map = null;
        this.emoji_res_map = null;
        this.emoji_bt_map = null;
        this.app = AppContext.get();
        this.pu = PreferenceUtil.get();
        // The IM token is cached per user: the preference key ends with u_token, so switching
        // users reads a different token or none.
        HelpUtil.image_w = UIUtil.i(360);
        this.URL_HELP_TOKEN = Constant.url_community + "/v1/imchat/get_token";
        this.URL_HELP = Constant.url_help_list;
        this.URL_HELP_ORDER = Constant.url_help_order + "/order/";
        this.URL_HELP_PAY = this.app.getString(R.string.url_help_order) + "/payment/";
        this.SERVER_ID = this.app.getString(R.string.RONGCLOUD_SERVER_ID);
        this.TYPE_C = Conversation.ConversationType.CUSTOMER_SERVICE;
        this.PATH_DRI_VC = HelpManager.getVCCacheDir().getAbsolutePath() + "/";
        this.PATH_DRI_IM = HelpManager.getIMCacheDir().getAbsolutePath() + "/";
        this.u_token = Constant.getToken();
        // Without a user token the client id stands in, both for the preference key and as the
        // sender id.
        if (this.u_token == null) {
            this.u_token = Constant.getClint_id();
        }
        this.TOKEN = this.pu.getString("key_silin_help_token" + this.u_token, null);
        this.db = new DBHelper(this.app);
        this.tos = new ArrayList<TO_Help>();
        // The emoji maps must be filled before any message passes through checkTo, which calls
        // replaceEmoji.
        this.initEmoji();
        final IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        AppContext.get().registerReceiver(this.mNetReceiver, mFilter);
        this.initListener();
    }

    /**
     * A non-null UI starts a connection, loading the token first if none is cached. A null UI
     * destroys the whole instance rather than just detaching, so the next get builds a new one.
     */
    public void setHelpUI(final HelpUI ui) {
        this.ui = ui;
        if (null == this.ui) {
            LOG.test_help_1("ui退出");
            onDestroy();
        } else {
            LOG.test_help_1("ui进入");
            if (this.TOKEN == null) {
                this.loadToken();
            } else {
                this.connet();
            }
        }
    }

    /**
     * Only a kick-off by another device leads to action (the dialog in onTi); every other status
     * is just logged. This runs in the constructor and again after each successful connect.
     */
    private void initListener() {
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                switch (connectionStatus) {
                    case CONNECTED: {
                        LOG.test(" 连接成功");
                        break;
                    }
                    case DISCONNECTED: {
                        LOG.test(" 断开连接");
                        break;
                    }
                    case CONNECTING: {
                        LOG.test(" 连接中");
                        break;
                    }
                    case NETWORK_UNAVAILABLE: {
                        LOG.test("  网络不可用");
                        break;
                    }
                    case KICKED_OFFLINE_BY_OTHER_CLIENT: {
                        LOG.test("  用户账户在其他设备登录，本机会被踢掉线 ");
                        HelpUtil.this.onTi();
                        break;
                    }
                    default: {
                        LOG.test("default:  " + connectionStatus);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Posts to the UI's thread because the SDK calls this from its own callback. The dialog cannot
     * be cancelled, so the user must choose: the left button reconnects with isReC set so a toast
     * confirms success, and the right button leaves the activity.
     */
    private void onTi() {
        if (this.ui != null) {
            this.ui.post(new Runnable() {
                @Override
                public void run() {
                    final DialogBuildUtils buildUtils = new DialogBuildUtils(HelpUtil.this.ui.getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示").setMessage("该账号在其他设备上登录！").setLeftButton("重连", new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            HelpUtil.this.dilaog.dismiss();
                            HelpUtil.this.ui.toast("正在重新连接！");
                            HelpUtil.this.isReC = true;
                            HelpUtil.this.connet();
                            HelpUtil.this.dilaog = null;
                        }
                    }, false).setRigthButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            HelpUtil.this.ui.exitActivity();
                            HelpUtil.this.dilaog = null;
                        }
                    }, false);
                    HelpUtil.this.dilaog = buildUtils.create();
                    HelpUtil.this.dilaog.setCanceledOnTouchOutside(false);
                    HelpUtil.this.dilaog.setCancelable(false);
                    HelpUtil.this.dilaog.show();
                }
            });
            LOG.test("onTi  222");
        }
    }

    /**
     * The synchronized isTokenLoading check keeps concurrent callers to one request. On success
     * the token is saved under the per-user preference key and a connect follows at once; a null
     * result goes through onFail, so the flag is cleared either way.
     */
    private synchronized void loadToken() {
        if (!this.isTokenLoading) {
            LOG.test_help_1("加载token");
            this.isTokenLoading = true;
            final List<NameValuePair> p = new ArrayList<NameValuePair>();
            DataManager.addCid(p);
            DataManager.get().request(this.URL_HELP_TOKEN, false, false, 0, new Parser_Help(this), p, true, new DataLinstener() {
                @Override
                public void onFail(final DataResult dataResult) {
                    LOG.t7("客服 token 失败:" + dataResult.errorMsg);
                    HelpUtil.this.isTokenLoading = false;
                }

                @Override
                public void onCompleted(final DataResult dataResult) {
                    LOG.t7("客服 token  :");
                    if (dataResult.str != null) {
                        LOG.test_help_1("客服 token 成功");
                        HelpUtil.this.TOKEN = dataResult.str;
                        HelpUtil.this.pu.setString("key_silin_help_token" + HelpUtil.this.u_token, HelpUtil.this.TOKEN);
                        HelpUtil.this.connet();
                    } else {
                        this.onFail(dataResult);
                    }
                    HelpUtil.this.isTokenLoading = false;
                }
            });
        }
    }

    /**
     * Does nothing without a token or network, with no retry; the next setHelpUI, push message or
     * dialog reconnect tries again. An incorrect token is thrown away and reloaded, and loadToken
     * then connects again.
     */
    private void connet() {
        if (this.TOKEN != null) {
            if (NetUtil.isNetworkConnected()) {
                LOG.t7("连接融云 --- ");
                RongIMClient.connect(this.TOKEN, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        LOG.t7("连接融云失败 token错误 重试");
                        HelpUtil.this.TOKEN = null;
                        HelpUtil.this.loadToken();
                    }

                    @Override
                    public void onSuccess(final String userId) {
                        LOG.t7("连接融云成功  " + userId);
                        // Receive and status listeners are installed only after a successful
                        // connect.
                        HelpUtil.this.initReceive();
                        HelpUtil.this.initListener();
                        if (HelpUtil.this.isReC) {
                            if (HelpUtil.this.ui != null) {
                                HelpUtil.this.ui.toast("重新连接已成功！");
                            }
                            HelpUtil.this.isReC = false;
                        }
                    }

                    @Override
                    public void onError(final RongIMClient.ErrorCode errorCode) {
                        LOG.t7("连接融云失败 token失败 " + errorCode);
                    }
                });
            }
        }
    }

    /**
     * Each received message goes to onReceived; returning true is the value this listener always
     * hands back to the SDK.
     */
    private void initReceive() {
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(final Message message, final int code) {
                HelpUtil.this.onReceived(message, code);
                return true;
            }
        });
    }

    /**
     * Static so it can be installed from init before any instance exists. Every push shows a
     * notification whose intent restarts the task at IndexActivity with type 1; if the chat screen
     * is running, it also fetches the token or reconnects.
     */
    private static void initPush() {
        RongIMClient.setOnReceivePushMessageListener(new RongIMClient.OnReceivePushMessageListener() {
            @Override
            public boolean onReceivePushMessage(final PushNotificationMessage pushNotificationMessage) {
                final String title = pushNotificationMessage.getSenderName();
                // Concatenating with an empty string turns a null push content into the text
                // "null" rather than passing null on.
                final String desc = "" + pushNotificationMessage.getPushContent();
                final Context context = AppContext.get();
                final ComponentName ma = new ComponentName(context, IndexActivity.class);
                final Intent intent = Intent.makeRestartActivityTask(ma);
                intent.putExtra("type", 1);
                MessageReceiver.showDefaultNotification(context, title, desc, intent);
                if (HelpUtil.helpUtil != null && HelpUtil.helpUtil.ui != null && HelpUtil.helpUtil.ui.isRunning) {
                    if (HelpUtil.helpUtil.TOKEN == null) {
                        HelpUtil.helpUtil.loadToken();
                    } else {
                        HelpUtil.helpUtil.connet();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Resolves an emoji key through emoji_res_map; a key without a drawable gives null.
     */
    public Bitmap getBitmap(final String string) {
        final Integer res = HelpUtil.this.emoji_res_map.get(string);
        return (null == res) ? null : this.getBitmap(res.intValue());
    }

    /**
     * Returns the cached bitmap, or when the cache lacks one that BitmapUtil.is accepts, decodes
     * the drawable, scales it to a UIUtil.i(65) square, recycles the full-size decode and caches
     * the scaled copy.
     */
    public Bitmap getBitmap(final int res) {
        Bitmap bt = HelpUtil.this.emoji_bt_map.get(res);
        if (!BitmapUtil.is(bt)) {
            final int w = UIUtil.i(65);
            final Bitmap bitmap = BitmapFactory.decodeResource(this.app.getResources(), res);
            final Bitmap bt2 = Bitmap.createScaledBitmap(bitmap, w, w, true);
            BitmapUtil.recycled(bitmap);
            HelpUtil.this.emoji_bt_map.put(res, bt2);
            bt = bt2;
        }
        return bt;
    }

    /**
     * Puts an image span over every emoji key found in the text, in emoji_list order. When the
     * whole text is one key, that single span is set and the loop ends. Otherwise each occurrence
     * is found by indexOf and the search moves on one character, so "[a][a]" with key "[a]" gets
     * spans at 0 and 3. With an empty emoji_list the text comes back without spans.
     */
    public CharSequence getSpannableString(final Context c, final String str) {
        final SpannableString spannable = new SpannableString(str);
        for (final String key : this.emoji_list) {
            if (str.equals(key)) {
                final ImageSpan imageSpan = new ImageSpan(c, this.getBitmap(key));
                spannable.setSpan(imageSpan, 0, key.length(), 33);
                break;
            }
            if (str.contains(key)) {
                int start = 0;
                while (true) {
                    start = str.indexOf(key, start);
                    if (start < 0) {
                        break;
                    }
                    final ImageSpan imageSpan2 = new ImageSpan(c, this.getBitmap(key));
                    spannable.setSpan(imageSpan2, start, key.length() + start, 33);
                    ++start;
                }
            }
        }
        return spannable;
    }

    /**
     * Recycles each cached emoji bitmap before clearing the map, so later getBitmap calls decode
     * again.
     */
    private void cleanBitmaps() {
        for (final Integer key : HelpUtil.this.emoji_bt_map.keySet()) {
            BitmapUtil.recycled(HelpUtil.this.emoji_bt_map.get(key));
        }
        HelpUtil.this.emoji_bt_map.clear();
    }

    /**
     * Reads three asset files in order; each is wrapped on its own so a failure ends only that
     * file's reading. Closing is attempted in every path, and each close ignores its own error,
     * including the one from a reader that was never opened.
     */
    private void initEmoji() {
        this.emoji_list = new ArrayList<String>();
        this.emoji_map = new ConcurrentHashMap<String, String>();
        this.emoji_res_map = new ConcurrentHashMap<String, Integer>();
        this.emoji_bt_map = new ConcurrentHashMap<Integer, Bitmap>();
        InputStream in = null;
        BufferedReader br = null;
        try {
            in = this.app.getResources().getAssets().open("Emoji.plist");
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String str;
            while ((str = br.readLine()) != null) {
                // Each line becomes one key, duplicates included; the index of a key here is the
                // index used for Emoji_res.plist.
                this.emoji_list.add(str);
            }
            try {
                br.close();
            } catch (Exception ex) {
            }
            try {
                in.close();
            } catch (Exception ex2) {
            }
        } catch (Exception e2) {
            try {
                br.close();
            } catch (Exception ex3) {
            }
            try {
                in.close();
            } catch (Exception ex4) {
            }
        } finally {
            try {
                br.close();
            } catch (Exception ex5) {
            }
            try {
                in.close();
            } catch (Exception ex6) {
            }
        }
        try {
            in = this.app.getResources().getAssets().open("Emoji_res.plist");
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String str;
            // each line names a drawable, in the same order as the entries of Emoji.plist
            for (int i = 0; (str = br.readLine()) != null; ++i) {
                // The drawable id is found by reflection on the field named by the line. A missing
                // field or a line past the end of emoji_list throws, which ends the loop, so keys
                // after that point have no drawable and getBitmap(String) returns null for them.
                final int res = Integer.parseInt(R.drawable.class.getDeclaredField(str).get(null).toString());
                this.emoji_res_map.put(this.emoji_list.get(i), res);
                LOG.test(this.emoji_list.get(i) + ":" + res);
            }
            try {
                br.close();
            } catch (Exception ex7) {
            }
            try {
                in.close();
            } catch (Exception ex8) {
            }
        } catch (Exception e) {
            try {
                br.close();
            } catch (Exception ex9) {
            }
            try {
                in.close();
            } catch (Exception ex10) {
            }
        } finally {
            try {
                br.close();
            } catch (Exception ex11) {
            }
            try {
                in.close();
            } catch (Exception ex12) {
            }
        }
        try {
            in = this.app.getResources().getAssets().open("replaceEmoji.plist");
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String str;
            String key = null;
            // A line starting with "[" becomes the current code, and each following line maps that
            // code to its text, so a later line overwrites an earlier one for the same code. A
            // text line before any code would use a null key, which ConcurrentHashMap rejects,
            // ending the read.
            while ((str = br.readLine()) != null) {
                if (str.startsWith("[")) {
                    key = str;
                } else {
                    this.emoji_map.put(key, str);
                }
            }
            try {
                br.close();
            } catch (Exception ex13) {
            }
            try {
                in.close();
            } catch (Exception ex14) {
            }
        } catch (Exception e3) {
            try {
                br.close();
            } catch (Exception ex15) {
            }
            try {
                in.close();
            } catch (Exception ex16) {
            }
        } finally {
            try {
                br.close();
            } catch (Exception ex17) {
            }
            try {
                in.close();
            } catch (Exception ex18) {
            }
        }
    }

    /**
     * Runs only when the text has both "[" and "]"; each code in emoji_map is then replaced
     * everywhere in the text by its mapped value.
     */
    public String replaceEmoji(String te) {
        if (!TextUtils.isEmpty(te) && te.contains("[") && te.contains("]")) {
            for (final String key : this.emoji_map.keySet()) {
                final String va = this.emoji_map.get(key);
                te = te.replace(key, va);
            }
        }
        return te;
    }

    /**
     * Logged-out users get only a local page. For a logged-in user a remote page of ps records is
     * asked for, the result being handled by Parser_Help, and loadUp then reads the local page on
     * a new thread after success or failure. isDataLoading stays true until that thread ends,
     * which blocks overlapping loads.
     */
    public synchronized void loadHistory() {
        if (!this.isDataLoading && !this.isDataEnd) {
            if (!Constant.isLogined()) {
                this.loadUp();
            } else {
                this.isDataLoading = true;
                synchronized (this.tos) {
                    for (int i = 0; i < this.tos.size(); ++i) {
                        final TO_Help to = this.tos.get(i);
                        if (to.status == 1) {
                            final String msgUID = to.msgUID;
                            break;
                        }
                    }
                }
                final List<NameValuePair> p = DataManager.getParams();
                p.add(new BasicNameValuePair("count", "" + this.ps));
                DataManager.addCid(p);
                DataManager.get().request(this.URL_HELP, false, false, 0, new Parser_Help(this), p, true, new DataLinstener() {
                    private void onFinish() {
                        new Thread() {
                            @Override
                            public void run() {
                                HelpUtil.this.loadUp();
                                HelpUtil.this.isDataLoading = false;
                            }
                        }.start();
                    }

                    @Override
                    public void onFail(final DataResult dataResult) {
                        this.onFinish();
                    }

                    @Override
                    public void onCompleted(final DataResult dataResult) {
                        HelpUtil.this.isDataLoaded = true;
                        this.onFinish();
                    }
                });
            }
        }
    }

    /**
     * Pages backwards through the local database: an empty list starts from now, otherwise from
     * the timestamp of the oldest shown entry at index 0, and up to ps earlier records for this
     * user or client id are read. An empty page sets isDataEnd; otherwise entries that checkTo
     * rejects are dropped and the rest are put at the front of the list.
     */
    private void loadUp() {
        LOG.test_help_1("加载上一页 ---   ");
        String uid = null;
        boolean isToEnd = false;
        synchronized (HelpUtil.this.tos) {
            isToEnd = HelpUtil.this.tos.isEmpty();
        }
        long timestamp_start = 0L;
        if (isToEnd) {
            timestamp_start = System.currentTimeMillis();
        } else {
            timestamp_start = HelpUtil.this.tos.get(0).timestamp;
        }
        uid = Constant.getUser_guid();
        if (uid == null) {
            uid = Constant.getClint_id();
        }
        List<TO_Help> hlist = HelpUtil.this.db.queryBeforTimestamp(timestamp_start, this.ps, uid);
        if (hlist == null || hlist.isEmpty()) {
            this.isDataEnd = true;
        } else {
            hlist = checkTos(hlist);
            if (!hlist.isEmpty()) {
                this.addTos(true, hlist);
            }
        }
    }

    /**
     * Returns a new list with the entries checkTo rejected left out; null or empty input is
     * returned as it is.
     */
    private List<TO_Help> checkTos(List<TO_Help> hlist) {
        if (hlist != null && !hlist.isEmpty()) {
            List<TO_Help> rlist = new ArrayList<TO_Help>();
            for (TO_Help to : hlist) {
                to = this.checkTo(to);
                if (to != null) {
                    rlist.add(to);
                }
            }
            hlist = rlist;
        }
        return hlist;
    }

    /**
     * Prepares one message for display and returns null to reject it. Text has its emoji codes
     * rewritten and saved. Voice and image get a cache path of directory plus timestamp (".amr" or
     * ".jpg", so timestamp 12345 gives "12345.amr") when none is set, and their content URL is
     * downloaded when the file is missing. A failed write rejects the message. Any other kind that
     * is not an order is rejected.
     */
    private TO_Help checkTo(TO_Help to) {
        if (to == null) {
            to = null;
        } else if (to.isText()) {
            LOG.test_help_1("加载上一页 --- 文字聊天：" + to.content);
            if (!TextUtils.isEmpty(to.content) && to.content.contains("[") && to.content.contains("]")) {
                to.content = this.replaceEmoji(to.content);
                this.db.updata(to);
            }
        } else if (to.isVc()) {
            if (to.vc_resources == null) {
                to.vc_resources = this.PATH_DRI_VC + to.timestamp + ".amr";
                this.db.updata(to);
            }
            final File vc_file = new File(to.vc_resources);
            if (!vc_file.exists()) {
                // This download is blocking, which is why every caller runs on a background
                // thread.
                final byte[] data = HttpUtil.get(to.content, null, -1, -1, null);
                final File file = FileUtil.toFile(to.vc_resources, data);
                if (file == null || !file.exists()) {
                    to = null;
                }
            }
        } else if (to.isImage()) {
            if (to.img_resources == null) {
                to.img_resources = this.PATH_DRI_IM + to.timestamp + ".jpg";
                this.db.updata(to);
            }
            final File im_file = new File(to.img_resources);
            if (!im_file.exists()) {
                final byte[] data = HttpUtil.get(to.content, null, -1, -1, null);
                final File file = FileUtil.toFile(to.img_resources, data);
                if (file == null || !file.exists()) {
                    to = null;
                }
            }
        } else if (isOrder(to)) {
            LOG.t7("订单消息 000 " + to.content);
            // Details are fetched again when none are cached or the parsed order is not paid. A
            // response that fails to parse rejects the message, an exception is ignored, and a
            // message still without details is rejected after the block.
            to.parseOrder();
            orderCheck:
            {
                boolean isCheck = false;
                try {
                    if (to.type_resources == null || !to.isPayed()) {
                        isCheck = true;
                    }
                    if (isCheck) {
                        final String url = this.URL_HELP_ORDER + to.getOrder_id();
                        final byte[] data2 = HttpUtil.get(url);
                        if (data2 != null && data2.length > 0) {
                            to.type_resources = new String(data2);
                            if (!to.parseOrder()) {
                                to = null;
                                break orderCheck;
                            }
                            this.db.updata(to);
                        }
                    }
                } catch (Exception ex) {
                }
                if (to.type_resources == null) {
                    to = null;
                }
            }
        } else {
            to = null;
        }
        return to;
    }

    /**
     * Posts to the main handler so that tos changes and UI notices happen on that thread. Entries
     * already in tos, by equals, are skipped. A history page goes in at the front and
     * notifyListViewHold is told whether the list was empty and how many came in. A new message is
     * inserted after the last entry older than it: with timestamps [10, 20, 30] and 25, the walk
     * from the end stops at 20 and gives [10, 20, 25, 30].
     */
    private synchronized void addTos(final boolean isUp, final List<TO_Help> hlist) {
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (HelpUtil.this.tos) {
                    final List<TO_Help> rlist = new ArrayList<TO_Help>();
                    if (hlist != null && !hlist.isEmpty()) {
                        for (final TO_Help to : hlist) {
                            if (!HelpUtil.this.tos.contains(to)) {
                                rlist.add(to);
                            }
                        }
                    }
                    if (!rlist.isEmpty()) {
                        final boolean isToEnd = HelpUtil.this.tos.isEmpty();
                        if (isUp) {
                            HelpUtil.this.tos.addAll(0, rlist);
                            if (HelpUtil.this.ui != null) {
                                HelpUtil.this.ui.notifyListViewHold(isToEnd, rlist.size());
                            }
                        } else {
                            final TO_Help to2 = rlist.get(0);
                            // Only the first entry of rlist is placed, because onReceived always
                            // passes a one-element list. Into an empty list it simply goes in;
                            // otherwise the placement runs only when the list already holds an
                            // entry no newer than it, so a message older than everything shown is
                            // not added to the view here.
                            if (HelpUtil.this.tos.isEmpty()) {
                                HelpUtil.this.tos.add(to2);
                                if (HelpUtil.this.ui != null) {
                                    HelpUtil.this.ui.notifyOnReceived();
                                }
                            } else if (HelpUtil.this.tos.get(0).timestamp <= to2.timestamp) {
                                for (int i = HelpUtil.this.tos.size(); i <= HelpUtil.this.tos.size() && i > 0; --i) {
                                    final TO_Help vto = HelpUtil.this.tos.get(i - 1);
                                    if (vto.timestamp < to2.timestamp) {
                                        HelpUtil.this.tos.add(i, to2);
                                        if (HelpUtil.this.ui != null) {
                                            HelpUtil.this.ui.notifyOnReceived();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The SDK callback only starts a thread, because db.insert and checkTo's downloads block.
     * Received messages get status 1 and are addressed to u_token, so isMe is false for them.
     */
    private synchronized void onReceived(final Message message, final int code) {
        LOG.t7("收到数据：getUId: " + message.getUId());
        new Thread() {
            @Override
            public void run() {
                TO_Help to = new TO_Help();
                to.status = 1;
                to.toUserId = HelpUtil.this.u_token;
                to.timestamp = message.getSentTime();
                to.fromUserId = message.getSenderUserId();
                to.channelType = message.getConversationType().getName();
                to.objectName = message.getObjectName();
                to.msgUID = message.getUId();
                LOG.t7("接受消息：  " + to.msgUID);
                if (to.objectName.equals("RC:TxtMsg")) {
                    final TextMessage tm = (TextMessage) message.getContent();
                    to.content = tm.getContent();
                } else {
                    // Only text and image messages are kept; any other object name ends the thread
                    // before anything is stored.
                    if (!to.objectName.equals("RC:ImgMsg")) {
                        return;
                    }
                    final ImageMessage im = (ImageMessage) message.getContent();
                    to.imageUri = im.getRemoteUri().toString();
                    to.img_resources = im.getThumUri().toString();
                    if (to.img_resources != null && to.img_resources.startsWith("file://")) {
                        to.img_resources = to.img_resources.substring(7);
                    }
                }
                // Only a message that db.insert reports as inserted goes on to checkTo, the shown
                // list and a notification.
                if (HelpUtil.this.db.insert(to)) {
                    to = HelpUtil.this.checkTo(to);
                    if (to != null) {
                        final List<TO_Help> hlist = new ArrayList<TO_Help>();
                        hlist.add(to);
                        HelpUtil.this.addTos(false, hlist);
                        // A notification is shown only while a UI is attached but not running, and
                        // only for text, order or image messages, which have a summary text.
                        if (HelpUtil.this.ui != null && !HelpUtil.this.ui.isRunning) {
                            final String title = "客服";
                            String desc = null;
                            if (to.isText()) {
                                desc = to.content;
                            } else if (HelpUtil.isOrder(to)) {
                                desc = "[订单]";
                            } else if (to.isImage()) {
                                desc = "[图片]";
                            }
                            if (desc != null) {
                                final ComponentName ma = new ComponentName(HelpUtil.this.app, IndexActivity.class);
                                final Intent intent = Intent.makeRestartActivityTask(ma);
                                intent.putExtra("type", 1);
                                MessageReceiver.showDefaultNotification(HelpUtil.this.app, title, desc, intent);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * The returned object is the same one added to tos, so the UI can follow its status as the
     * send callbacks change it.
     */
    public synchronized TO_Help send(final String text) {
        TO_Help to = new TO_Help();
        to.objectName = "RC:TxtMsg";
        to.content = text;
        this.onNewSend(to);
        return to;
    }

    /**
     * The voice file at path is sent as it is, with time stored as its duration.
     */
    public synchronized TO_Help sendVoice(final String path, final int time) {
        TO_Help to = new TO_Help();
        to.objectName = "RC:VcMsg";
        to.duration = time;
        to.vc_resources = path;
        this.onNewSend(to);
        return to;
    }

    /**
     * Writes two JPEGs to the image cache, named by timestamp: the subsampled image at quality 100
     * as imageUri, and a thumbnail fitted and centred in 240 by 240 at quality 60 as
     * img_resources, so a 1000 by 500 image gives a 240 by 120 thumbnail. Any exception gives null
     * and nothing is sent.
     */
    public TO_Help sendImage(final String path) {
        TO_Help help = null;
        try {
            final long time = System.currentTimeMillis();
            help = new TO_Help();
            help.objectName = "RC:ImgMsg";
            help.timestamp = time;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            final int W = UIUtil.getScreenWidth();
            final int H = UIUtil.getScreenHeight();
            options.inSampleSize = 1;
            // The sample size is an integer ratio to the screen, on the longer side only. Example:
            // a 4000-pixel-wide landscape image on a 1080-pixel screen gives 4000/1080 = 3. A
            // square image is subsampled by height.
            if (options.outWidth > options.outHeight && options.outWidth > W) {
                options.inSampleSize = options.outWidth / W;
            } else if (options.outWidth <= options.outHeight && options.outHeight > H) {
                options.inSampleSize = options.outHeight / H;
            }
            if (options.inSampleSize <= 0) {
                options.inSampleSize = 1;
            }
            options.inJustDecodeBounds = false;
            options.inDither = false;
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, which lowers the memory the
            // full decode needs.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            final Bitmap bitmap1 = BitmapFactory.decodeFile(path, options);
            final File imageFileSource = new File(HelpManager.getIMCacheDir(), help.timestamp + "_source.jpg");
            final File imageFileThumb = new File(HelpManager.getIMCacheDir(), help.timestamp + "_thumb.jpg");
            help.imageUri = imageFileSource.getAbsolutePath();
            help.img_resources = imageFileThumb.getAbsolutePath();
            imageFileSource.delete();
            imageFileSource.createNewFile();
            final FileOutputStream fosSource = new FileOutputStream(imageFileSource);
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fosSource);
            final int thumb = 240;
            final Matrix m = new Matrix();
            m.setRectToRect(new RectF(0.0f, 0.0f, (float) bitmap1.getWidth(), (float) bitmap1.getHeight()), new RectF(0.0f, 0.0f, (float) thumb, (float) thumb), Matrix.ScaleToFit.CENTER);
            final Bitmap bmpThumb = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), m, true);
            imageFileThumb.delete();
            imageFileThumb.createNewFile();
            final FileOutputStream fosThumb = new FileOutputStream(imageFileThumb);
            bmpThumb.compress(Bitmap.CompressFormat.JPEG, 60, fosThumb);
            this.onNewSend(help);
            LOG.test_help_1("sendImage   " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            help = null;
        }
        return help;
    }

    /**
     * Fills the fields of an outgoing message: a timestamp if none is set, a local msgUID from
     * that timestamp, and status 2 (sending) when a token exists or 0 (failed, open to resend)
     * when not. It is added to tos and the UI is notified before the database insert, and only
     * status 2 messages are sent now.
     */
    private synchronized void onNewSend(TO_Help to) {
        if (to.timestamp == 0L) {
            to.timestamp = System.currentTimeMillis();
        }
        if (to.msgUID == null) {
            to.msgUID = "" + to.timestamp;
        }
        to.channelType = this.TYPE_C.getName();
        to.toUserId = this.SERVER_ID;
        to.fromUserId = this.u_token;
        if (this.TOKEN != null) {
            to.status = 2;
        } else {
            to.status = 0;
        }
        synchronized (this.tos) {
            this.tos.add(to);
            if (this.ui != null) {
                this.ui.notifySend();
            }
        }
        this.db.insert(to);
        if (to.status == 2) {
            this.send(to);
        }
    }

    private synchronized void send(final TO_Help to) {
        this.send(to, false);
    }

    /**
     * Fails at once without token, client or network, with a one-second delay on resends so the
     * sending state shows briefly before it reverts. Images use sendImageMessage and return early;
     * text and voice build a MessageContent for sendMessage. The attach callback stores the local
     * message id mid; on success that id fetches the stored message to get its server UID.
     */
    private synchronized void send(final TO_Help to, final boolean isReSend) {
        LOG.test_help_1("发送 TO_Help：" + to);
        if (this.TOKEN == null || RongIMClient.getInstance() == null || !NetUtil.isNetworkConnected()) {
            this.onSendFail(to, isReSend ? 1000L : 0L);
        } else {
            final RongIMClient rc = RongIMClient.getInstance();
            MessageContent mc = null;
            if (to.objectName.equals("RC:TxtMsg")) {
                mc = TextMessage.obtain(to.content);
            } else if (to.objectName.equals("RC:VcMsg")) {
                mc = VoiceMessage.obtain(Uri.fromFile(new File(to.vc_resources)), to.duration);
            } else if (to.objectName.equals("RC:ImgMsg")) {
                final ImageMessage imc = ImageMessage.obtain(Uri.parse("file://" + to.img_resources), Uri.parse("file://" + to.imageUri));
                rc.sendImageMessage(this.TYPE_C, this.SERVER_ID, imc, null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(final Message message) {
                        LOG.t7("发送图片：111  " + message.getUId());
                        to.toUserId = message.getTargetId();
                        to.fromUserId = message.getSenderUserId();
                        // mid is what the success callback later uses to look up the stored
                        // message and its server UID.
                        to.mid = message.getMessageId();
                        HelpUtil.this.db.updata(to);
                    }

                    @Override
                    public void onError(final Message message, final RongIMClient.ErrorCode errorCode) {
                        HelpUtil.this.onSendFail(to, 0L);
                    }

                    @Override
                    public void onSuccess(final Message message) {
                        RongIMClient.getInstance().getMessage(to.mid, new RongIMClient.ResultCallback<Message>() {
                            @Override
                            public void onSuccess(final Message message) {
                                // The row is deleted before msgUID and status change and inserted
                                // again afterwards.
                                HelpUtil.this.db.delete(to);
                                to.msgUID = message.getUId();
                                to.status = 1;
                                // A resent message moves to the end of the list, where the newest
                                // entries are.
                                if (isReSend) {
                                    synchronized (HelpUtil.this.tos) {
                                        HelpUtil.this.tos.remove(to);
                                        HelpUtil.this.tos.add(to);
                                    }
                                }
                                if (HelpUtil.this.ui != null) {
                                    HelpUtil.this.ui.notifyListView(false);
                                }
                                HelpUtil.this.db.insert(to);
                                LOG.t7("发送成功：222 " + message.getUId().length());
                            }

                            @Override
                            public void onError(final RongIMClient.ErrorCode errorCode) {
                            }
                        });
                    }

                    @Override
                    public void onProgress(final Message message, final int progress) {
                    }
                });
                return;
            }
            if (mc != null) {
                rc.sendMessage(this.TYPE_C, this.SERVER_ID, mc, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(final Integer integer) {
                        RongIMClient.getInstance().getMessage(to.mid, new RongIMClient.ResultCallback<Message>() {
                            @Override
                            public void onSuccess(final Message message) {
                                HelpUtil.this.db.delete(to);
                                to.msgUID = message.getUId();
                                to.status = 1;
                                if (isReSend) {
                                    synchronized (HelpUtil.this.tos) {
                                        HelpUtil.this.tos.remove(to);
                                        HelpUtil.this.tos.add(to);
                                    }
                                }
                                if (HelpUtil.this.ui != null) {
                                    HelpUtil.this.ui.notifyListView(false);
                                }
                                HelpUtil.this.db.insert(to);
                                LOG.t7("发送成功：222 " + message.getUId().length());
                            }

                            @Override
                            public void onError(final RongIMClient.ErrorCode errorCode) {
                            }
                        });
                    }

                    @Override
                    public void onError(final Integer integer, final RongIMClient.ErrorCode errorCode) {
                        HelpUtil.this.onSendFail(to, 0L);
                    }
                }, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(final Message message) {
                        LOG.t7("发送成功：111   " + message.getUId());
                        to.toUserId = message.getTargetId();
                        to.fromUserId = message.getSenderUserId();
                        to.mid = message.getMessageId();
                        HelpUtil.this.db.updata(to);
                    }

                    @Override
                    public void onError(final RongIMClient.ErrorCode e) {
                        HelpUtil.this.onSendFail(to, 0L);
                    }
                });
            } else {
                this.onSendFail(to, isReSend ? 1000L : 0L);
            }
        }
    }

    /**
     * Saves the message at once, then after the delay sets status 0 on the main handler so resend
     * accepts it and the list is redrawn.
     */
    private synchronized void onSendFail(final TO_Help to, final long time) {
        this.db.updata(to);
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                to.status = 0;
                if (HelpUtil.this.ui != null) {
                    HelpUtil.this.ui.notifyListView(false);
                }
            }
        }, time);
    }

    /**
     * Only a failed message, status 0, can be resent; it is marked sending and the UI is refreshed
     * before the send, whose callbacks later set the final status.
     */
    public synchronized void resend(final TO_Help to) {
        if (to != null && to.status == 0) {
            to.status = 2;
            if (this.ui != null) {
                this.ui.notifyUI(false);
            }
            this.send(to, true);
        }
    }
}
