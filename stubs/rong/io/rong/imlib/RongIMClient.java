package io.rong.imlib;

import java.util.List;

import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the RongCloud chat library: the client whose conversations RongIM keeps.
 */
public class RongIMClient {
	private final List<Conversation> conversations;

	public RongIMClient(List<Conversation> conversations) {
		this.conversations = conversations;
	}

	/** The kept conversations, or null when there are none. */
	public List<Conversation> getConversationList() {
		return conversations.isEmpty() ? null : conversations;
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public enum ErrorCode {
		UNKNOWN
	}
}
