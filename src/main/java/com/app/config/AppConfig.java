package com.app.config;

import com.android.silin.Constant;

/**
 * Settings read by the older screens. id_community is the numeric id (cid) of the chosen community,
 * taken when one of those screens first loads this class.
 */
public class AppConfig {

	public static int id_community = Constant.getCid();
}
