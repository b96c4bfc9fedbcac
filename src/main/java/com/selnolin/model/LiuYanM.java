/*
 * Holds a reply whose data is a list of LiuYan entries. Each entry has its own id, the ids h_id
 * and receiver_id, the sender's avatar and user_name, a title, content and a creation time.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of RentHouse.RentMsgList. */
public class LiuYanM {
	private String msgcode;
	private ArrayList<LiuYan> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<LiuYan> getData() {
		return data;
	}
	public class LiuYan {
		private String id;
		/**
		 * These ids are kept as Strings; nothing here converts them to numbers.
		 */
		private String h_id;
		private String receiver_id;
		private String avatar;
		private String title;
		private String content;
		private String create_time;
		private String user_name;
		public String getId() {
			return id;
		}
		public String getH_id() {
			return h_id;
		}
		public String getReceiver_id() {
			return receiver_id;
		}
		public String getAvatar() {
			return avatar;
		}
		public String getTitle() {
			return title;
		}
		public String getContent() {
			return content;
		}
		public String getCreate_time() {
			return create_time;
		}
		public String getUser_name() {
			return user_name;
		}
	}
}
