// Stand-in for the RongCloud IMLib message body base class (io.rong.imlib.model.MessageContent).
package io.rong.imlib.model;

public abstract class MessageContent {

	/** The RongCloud object name of this kind of body, e.g. "RC:TxtMsg". */
	public abstract String getObjectName();
}
