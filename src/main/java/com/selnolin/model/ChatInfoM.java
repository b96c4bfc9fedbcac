/*
 * Gson target for chat names: each ChatInfo gives an id, name and avatar path. WeiLiaofragment
 * turns each one into a chat-kit UserInfo, with HttpIp.Ip put before the avatar path.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Classify.MyAdmin. */
public class ChatInfoM {
	private String msgcode;
	private ArrayList<ChatInfo> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<ChatInfo> getData() {
		return data;
	}
	public class ChatInfo {
		private String id;
		private String name;
		private String avatar;
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getAvatar() {
			return avatar;
		}
	}
}
