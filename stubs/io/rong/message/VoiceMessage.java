// Stand-in for the RongCloud voice message body (io.rong.message.VoiceMessage, object name "RC:VcMsg"):
// the recorded file and its length in seconds.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Unlike the library class, this stub has no getUri or getDuration.
 */
public class VoiceMessage extends MessageContent {

	private final Uri uri;
	private final int duration;

	private VoiceMessage(Uri uri, int duration) {
		this.uri = uri;
		this.duration = duration;
	}

	public static VoiceMessage obtain(Uri uri, int duration) {
		return new VoiceMessage(uri, duration);
	}

	@Override
	public String getObjectName() {
		return "RC:VcMsg";
	}
}
