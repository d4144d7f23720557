/*
 * Receives callbacks from the push SDK. The register, unregister, tag and click callbacks only log
 * their result; the click callback also shows a toast. onTextMessage is the working path, and it
 * runs only when the user is logged in. It parses the message's custom JSON for msgType and id,
 * and for types 1 to 3 it posts a notification that reopens IndexActivity with those extras. It
 * then zeroes a per-community preference value and asks a live IndexActivity to refresh the
 * matching count. showDefaultNotification builds that notification and sets the launcher badge.
 */
package com.qq.xgdemo.receiver;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.App;
import com.android.silin.Constant;
import com.android.silin.index.IndexActivity;
import com.veldelor.single.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

import shortcutbadger.ShortcutBadger;

/**
 * 功能：信鸽消息广播接收器
 */

public class MessageReceiver extends XGPushBaseReceiver
{

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt)
	{
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode)
	{
		// With no context the callback returns without logging anything.
		if (context == null)
		{
			return;
		}
		String text = "";
		if (errorCode == 0)
		{
			text = "信鸽反注册成功";
		}
		else
		{
			text = "信鸽反注册失败" + errorCode;
		}
		LOG.t7(text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName)
	{
		LOG.t7("------------------------onSetTagResult ");
		if (context == null)
		{
			return;
		}
		String text = "";
		if (errorCode == 0)
		{
			text = "\"" + tagName + "\"设置成功";
		}
		else
		{
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		LOG.test_1(text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName)
	{

		LOG.t7("------------------------onDeleteTagResult ");

		if (context == null)
		{
			return;
		}
		String text = "";
		if (errorCode == 0)
		{
			text = "\"" + tagName + "\"删除成功";
		}
		else
		{
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		LOG.test_1(text);

	}

	// 通知被打开触发的结果
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message)
	{
		LOG.t7("------------------------onNotifactionClickedResult ");
		if (context == null || message == null)
		{
			return;
		}
		String text = "";
		// Any action type other than 0 or 2 leaves text empty, so the final log line prints an
		// empty string.
		if (message.getActionType() == 0L)
		{
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;

		}
		else if (message.getActionType() == 2L)
		{
			// 通知被清除
			text = "通知被清除 :" + message;

		}

		// The toast appears for every action type, cleared notifications included.
		Toast.makeText(context, "广播接收到通知被点击:" + message.toString(), Toast.LENGTH_SHORT).show();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Only the "key" field is read, and only when present and not null. Malformed JSON is
		// swallowed, so nothing is logged for it.
		if (customContent != null && customContent.length() != 0)
		{
			try
			{
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key"))
				{
					String value = obj.getString("key");
					LOG.test_1("get custom value:" + value);
				}
			} catch (JSONException e)
			{

			}
		}
		LOG.test_1(text);

	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message)
	{
		LOG.t7("------------------------onRegisterResult ");
		if (context == null || message == null)
		{
			return;
		}
		String text = "";
		if (errorCode == 0)
		{
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
			text += "   token:  " + token;
		}
		else
		{
			text = message + "注册失败，错误码：" + errorCode;
		}
		LOG.test_1(text);

	}

	// 消息透传
	@Override
	@TargetApi(11)
	public void onTextMessage(Context context, XGPushTextMessage message)
	{
		LOG.t7("------------------------监听   收到信鸽消息pl:   0000000    ");
		// Pass-through messages are dropped unless the user is logged in and both arguments are
		// non-null.
		if (null != context && null != message && App.get().isLogined())
		{
			String customContent = message.getCustomContent();
			if (!TextUtils.isEmpty(customContent))
			{
				LOG.t7("------------------------监听  收到信鸽消息pl:" + customContent);
				try
				{
					JSONObject obj = new JSONObject(customContent);
					// getInt or getString throws if msgType or id is missing. The catch below
					// swallows it, so no notification is shown.
					int msgType = obj.getInt("msgType");
					String id = obj.getString("id");
					// Only msgType 1 requires a community to be set; types 2 and 3 proceed without
					// that check, and any other value does nothing.
					if (msgType == 1)
					{
						if (null == Constant.getCommunity())
						{
							return;
						}
						// The restart-task intent clears the existing task, so tapping the
						// notification opens IndexActivity as the new task root.
						Intent i = Intent.makeRestartActivityTask(new ComponentName(context, IndexActivity.class));
						i.putExtra("id", id);
						i.putExtra("msgType", msgType);
						showDefaultNotification(context, message.getTitle(), message.getContent(), i);
						// The key is suffixed with the current community guid; for guid "abc" it
						// is "key_time_load_count_notice_abc", set to 0.
						PreferenceUtil.get().setLong("key_time_load_count_notice_" + Constant.getCommunity_guid(), 0);
						// instance is a static reference, so the count is only refreshed when that
						// screen currently exists.
						if (IndexActivity.instance != null)
							IndexActivity.instance.refreshCount_tg();
					}
					else if (msgType == 2)
					{
						Intent i = Intent.makeRestartActivityTask(new ComponentName(context, IndexActivity.class));
						i.putExtra("id", id);
						i.putExtra("msgType", msgType);
						showDefaultNotification(context, message.getTitle(), message.getContent(), i);
						PreferenceUtil.get().setLong("key_time_load_count_bill_" + Constant.getCommunity_guid(), 0);
						if (IndexActivity.instance != null)
							IndexActivity.instance.refreshCount_bill();
					}
					else if (msgType == 3)
					{
						Intent i = Intent.makeRestartActivityTask(new ComponentName(context, IndexActivity.class));
						i.putExtra("id", id);
						i.putExtra("msgType", msgType);
						showDefaultNotification(context, message.getTitle(), message.getContent(), i);
						PreferenceUtil
								.get().setLong("key_time_load_count_system_" + Constant.getCommunity_guid(), 0);
						if (IndexActivity.instance != null)
							IndexActivity.instance.refreshCount_system();
					}

				} catch (Exception e)
				{
				}
			}
		}

	}

	public static void showDefaultNotification(Context context, String title, String sub_title, Intent intent)
	{
		LOG.t7("------------------------showDefaultNotification ");
		// Delegates to the full overload, passing FLAG_ACTIVITY_NEW_TASK as the flag value.
		showDefaultNotification(context, title, sub_title, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * 以默认通知栏样式显示通知
	 * 
	 * @param context
	 *            应用上下文
	 * @param title
	 *            标题
	 * @param sub_title
	 *            副标题
	 * @param intent
	 *            点击通知栏操作
	 * @param flag
	 *            传给PendingIntent的flag
	 */
	@SuppressLint("NewApi")
	public static void showDefaultNotification(Context context, String title, String sub_title, Intent intent, int flag)
	{
		LOG.t7("------------------------showDefaultNotification-------------------------------");

		// getActivities takes an array, so the single intent is wrapped in one.
		Intent[] intents = { intent };
		Notification.Builder builder = new Notification.Builder(context);
		// The request code is fixed at 10 for every notification built here.
		PendingIntent pendintent = PendingIntent.getActivities(context, 10, intents, flag);

		// 点击消失
		builder.setContentIntent(pendintent).setSmallIcon(R.drawable.ic_launcher).setTicker(title)
				.setContentTitle(title).setContentText(sub_title).setWhen(System.currentTimeMillis()).setAutoCancel(true);
		Notification mNotification = builder.build();
		// 声音
		mNotification.defaults = Notification.DEFAULT_SOUND;
		//震动
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1000 makes each new notification replace the previous one instead of
		// stacking.
		notificationManager.notify(1000, mNotification);
		try
		{
			// The badge is always set to 1, however many messages arrived; any exception from the
			// badge library is ignored.
			ShortcutBadger.with(App.get()).count(1);
		} catch (Exception e)
		{
		}
	}
}
