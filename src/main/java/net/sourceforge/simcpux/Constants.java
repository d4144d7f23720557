package net.sourceforge.simcpux;

import com.android.silin.Constant;

/**
 * WeChat pay settings. The app id is the one the app reads from R.string.wx_app_id
 * (Constant.wx_app_id, set in Constant's static block).
 */
public class Constants {

	/**
	 * Read once, when this class initializes. Later changes to Constant.wx_app_id are not seen
	 * here.
	 */
	public static final String APP_ID = Constant.wx_app_id;
}
