package com.app.config;

import com.android.silin.Constant;

/**
 * Settings read by the older screens. id_community is the numeric id (cid) of the current community;
 * Constant.setCommunity keeps it so.
 */
public class AppConfig {

	public static int id_community = Constant.getCid();
}
