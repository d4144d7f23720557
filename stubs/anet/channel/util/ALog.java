// Stand-in for the ALog logger of the network library (anet.channel) that comes with the Aliyun push
// SDK: writes to android.util.Log under the tag "anet". a() logs at debug level, b() and c() at error
// level; a(Level) tells whether that level is logged.
package anet.channel.util;

import android.util.Log;

public class ALog {

	private static final String TAG = "anet";

	public enum Level {
		D(Log.DEBUG);

		final int priority;

		Level(int priority) {
			this.priority = priority;
		}
	}

	public static boolean a(Level level) {
		return Log.isLoggable(TAG, level.priority);
	}

	public static void a(String msg, String seq, Object... args) {
		Log.d(TAG, text(msg, seq, args));
	}

	public static void b(String msg, String seq, Throwable e, Object... args) {
		Log.e(TAG, text(msg, seq, args), e);
	}

	public static void c(String msg, String seq, Object... args) {
		Log.e(TAG, text(msg, seq, args));
	}

	private static String text(String msg, String seq, Object... args) {
		StringBuilder sb = new StringBuilder();
		if (seq != null) {
			sb.append('[').append(seq).append("] ");
		}
		sb.append(msg);
		for (Object arg : args) {
			sb.append(' ').append(arg);
		}
		return sb.toString();
	}
}
