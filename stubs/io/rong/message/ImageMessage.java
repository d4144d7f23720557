// Stand-in for the RongCloud image message body (io.rong.message.ImageMessage, object name "RC:ImgMsg"):
// a thumbnail, the local picture and, once sent or received, the remote address.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

	private final Uri thumUri;
	private final Uri localUri;
	private Uri remoteUri;

	private ImageMessage(Uri thumUri, Uri localUri) {
		this.thumUri = thumUri;
		this.localUri = localUri;
	}

	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		return new ImageMessage(thumUri, localUri);
	}

	public Uri getThumUri() {
		return thumUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	/** Set by the client stand-in when the image is sent, or by a test for an incoming image. */
	public void setRemoteUri(Uri remoteUri) {
		this.remoteUri = remoteUri;
	}

	@Override
	public String getObjectName() {
		return "RC:ImgMsg";
	}
}
