// Stand-in for the RongCloud IMLib conversation model (io.rong.imlib.model.Conversation): only the
// conversation type that this app talks in.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		CUSTOMER_SERVICE;

		public String getName() {
			return name();
		}
	}
}
