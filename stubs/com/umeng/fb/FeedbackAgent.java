// Stand-in for the Umeng feedback SDK's FeedbackAgent: the feedback service's own screen is not part of
// this build, so starting it opens nothing and is only written to android.util.Log.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private static boolean debug;

	public FeedbackAgent(Context context) {
	}

	public static void setDebug(boolean debug) {
		FeedbackAgent.debug = debug;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "startFeedbackActivity: no feedback screen in this build");
	}
}
