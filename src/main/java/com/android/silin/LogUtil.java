/*
 * Sends any non-empty key to Umeng's MobclickAgent as an event, using the application context, and
 * writes it to the debug log; logEvent simply calls l.
 */
package com.android.silin;

import android.content.Context;
import android.text.TextUtils;

import cc.hj.android.labrary.utils.LOG;

import com.umeng.analytics.MobclickAgent;

public class LogUtil implements LogConstants {

    public static void l( String key){
        if(!TextUtils.isEmpty(key)){
        	MobclickAgent.onEvent(AppContext.get(), key);
        	LOG.test_1("log =====>   "+key);
        }
    }

    public static void logEvent(String key){
        l(key);
    }
	public static void log(Context context, String key) {
	}

	
}
