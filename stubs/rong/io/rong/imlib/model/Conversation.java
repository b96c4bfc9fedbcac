package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud chat library: a conversation with one user.
 */
public class Conversation {
	private final String targetId;

	public Conversation(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetId() {
		return targetId;
	}

	public enum ConversationType {
		PRIVATE("private"), GROUP("group"), DISCUSSION("discussion"), SYSTEM("system");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
