/*
 * Thin logging wrapper: each helper passes a fixed tag to log, which writes at info level only
 * while DEBUG is true. getStackTrace turns a Throwable into text for those messages.
 */
package cc.hj.android.labrary.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志，只在 DEBUG 时输出；每个方法用自己的 tag
 */
public class LOG {

	/**
	 * Public and mutable, starting false, so nothing is logged until some code sets it to true.
	 */
	public static boolean DEBUG = false;

	public static void log(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text "null".
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void t3(String msg) {
		log("t3", msg);
	}

	public static void t4(String msg) {
		log("t4", msg);
	}

	public static void t5(String msg) {
		log("t5", msg);
	}

	public static void t7(String msg) {
		log("t7", msg);
	}

	public static void t8(String msg) {
		log("t8", msg);
	}

	public static void th(String msg) {
		log("th", msg);
	}

	public static void bt(String msg) {
		log("bt", msg);
	}

	public static void test(String msg) {
		log("test", msg);
	}

	public static void test_1(String msg) {
		log("test_1", msg);
	}

	public static void test_2(String msg) {
		log("test_2", msg);
	}

	public static void test_help_1(String msg) {
		log("test_help_1", msg);
	}

	public static void test_help_13(String msg) {
		log("test_help_13", msg);
	}

	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		// printStackTrace writes the full trace, causes included, into the in-memory writer.
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
