// Stand-in for the iFlytek speech recognizer (com.iflytek.cloud.SpeechRecognizer): a cloud dictation
// service that cannot be reached here. startListening/stopListening report the start and end of speech to
// the listener; results and errors reach the listener only through a test's own call.
// Callbacks run on the main thread, as the real recognizer runs them.
// Test hooks (to the recognizer that is listening, or has stopped and waits for its last result):
//   SpeechRecognizer.resultForTest(String resultJson, boolean isLast) -> boolean (false when none is listening)
//   SpeechRecognizer.errorForTest(int errorCode, String description) -> boolean
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	private static SpeechRecognizer current;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final Map<String, String> params = new HashMap<String, String>();
	private RecognizerListener listener;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
		current = new SpeechRecognizer();
		if (initListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(0);
				}
			});
		}
		return current;
	}

	/**
	 * Parameters are stored but never read, so language, accent and timeout settings change
	 * nothing here, unlike the real recognizer.
	 */
	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		this.listener = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		return 0;
	}

	/** Ends the recording; the result still comes (from the test) afterwards. */
	public void stopListening() {
		final RecognizerListener l = listener;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onEndOfSpeech();
				}
			});
		}
	}

	/** Drops the session: nothing more reaches the listener. */
	public void cancel() {
		listener = null;
	}

	public static boolean resultForTest(final String resultJson, final boolean isLast) {
		final SpeechRecognizer r = current;
		if (r == null || r.listener == null) {
			return false;
		}
		final RecognizerListener l = r.listener;
		if (isLast) {
			r.listener = null;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onResult(new RecognizerResult(resultJson), isLast);
			}
		});
		return true;
	}

	public static boolean errorForTest(final int errorCode, final String description) {
		final SpeechRecognizer r = current;
		if (r == null || r.listener == null) {
			return false;
		}
		final RecognizerListener l = r.listener;
		r.listener = null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onError(new SpeechError(errorCode, description));
			}
		});
		return true;
	}
}
