package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the RongCloud chat kit: no chat server. connect answers on the main looper, taking
 * a non-empty token as the user's id; the user-info cache and the conversations are kept in memory.
 * startPrivateChat opens no chat screen: it puts the conversation with that user in the list
 * (once), which ConversationListFragment then shows.
 */
public class RongIM {
	private static final RongIM instance = new RongIM();
	private final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private final RongIMClient client = new RongIMClient(conversations);
	private String currentUserId;

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		instance.currentUserId = TextUtils.isEmpty(token) ? null : token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
				} else {
					callback.onSuccess(token);
				}
			}
		});
	}

	/** The user id of the last connect, or null. */
	public String getCurrentUserId() {
		return currentUserId;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void refreshUserInfoCache(UserInfo info) {
		users.put(info.getUserId(), info);
	}

	/** The cached user info of an id, or null. */
	public UserInfo getUserInfo(String userId) {
		return users.get(userId);
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		for (Conversation c : conversations) {
			if (c.getTargetId().equals(targetId)) {
				return;
			}
		}
		conversations.add(new Conversation(targetId));
	}
}
